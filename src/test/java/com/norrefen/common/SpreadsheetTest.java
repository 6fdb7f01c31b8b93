package com.norrefen.common;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.norrefen.bean.Record_Version1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class SpreadsheetTest {
    @Test
    public void recordsAndTemplateSheetsReadBack() throws Exception {
        com.norrefen.ui.WriteExcelTest.writeExcel(Arrays.asList(record("2024-01-02", "0.02", "M1"), record("2024-01-03", "0.05", "M2")));
        Sheet s = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "熔接记录.xls")).getSheet(0);
        assertEquals(3, s.getRows());
        assertEquals("序号 日期 损耗值 机器编号", row(s, 0));
        assertEquals("1 2024-01-02 0.02 M1", row(s, 1));
        assertEquals("2 2024-01-03 0.05 M2", row(s, 2));

        File out = new File(Environment.getExternalStorageDirectory(), "format.xls");
        WriteExcelTest.excelCreate(out.getPath(), "test");
        Sheet t = Workbook.getWorkbook(out).getSheet(0);
        assertEquals("test", t.getName());
        assertEquals(1, t.getRows());
        assertEquals("序号 姓名 机器编号 损耗值 熔接时间 备注 操作", row(t, 0));
    }

    private static String row(Sheet s, int r) {
        StringBuilder b = new StringBuilder();
        for (jxl.Cell c : s.getRow(r)) {
            b.append(b.length() > 0 ? " " : "").append(c.getContents());
        }
        return b.toString();
    }

    private static Record_Version1 record(String time, String loss, String machine) {
        return new Record_Version1() {
            public String getOptime() { return time; }
            public String getLoss_val() { return loss; }
            public String getMachine_id() { return machine; }
        };
    }
}
