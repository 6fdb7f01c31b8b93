/*
 * Writes two spreadsheets through the WriteExcelTest helpers, one in the ui package and one in
 * this package, and reads them back with jxl. The records sheet gets a header and one numbered row
 * per record in the external storage folder. The template sheet gets only a header row, under the
 * requested sheet name. Each file must also be closed after writing, which is checked by looking
 * for it among this process's open descriptors.
 */
package com.norrefen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.norrefen.bean.Record_Version1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class SpreadsheetTest {
    @Test
    public void recordsAndTemplateSheetsReadBack() throws Exception {
        com.norrefen.ui.WriteExcelTest.writeExcel(Arrays.asList(record("2024-01-02", "0.02", "M1"), record("2024-01-03", "0.05", "M2")));
        // The ui helper picks this file name itself; only the records are passed in.
        File xls = new File(Environment.getExternalStorageDirectory(), "熔接记录.xls");
        assertFalse(isOpen(xls));
        Sheet s = Workbook.getWorkbook(xls).getSheet(0);
        // One header row plus one row per record gives 3.
        assertEquals(3, s.getRows());
        assertEquals("序号 日期 损耗值 机器编号", row(s, 0));
        assertEquals("1 2024-01-02 0.02 M1", row(s, 1));
        assertEquals("2 2024-01-03 0.05 M2", row(s, 2));

        File out = new File(Environment.getExternalStorageDirectory(), "format.xls");
        WriteExcelTest.excelCreate(out.getPath(), "test");
        assertFalse(isOpen(out));
        Sheet t = Workbook.getWorkbook(out).getSheet(0);
        assertEquals("test", t.getName());
        assertEquals(1, t.getRows());
        assertEquals("序号 姓名 机器编号 损耗值 熔接时间 备注 操作", row(t, 0));
    }

    /** Whether this process still holds a descriptor on the file. */
    private static boolean isOpen(File f) throws IOException {
        // Resolved to a real path, so that it compares equal to the targets that the descriptor
        // links point to.
        Path file = f.toPath().toRealPath();
        // Each entry under /proc/self/fd is a link to whatever that descriptor has open, so this
        // check depends on Linux's proc filesystem.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return file.equals(Files.readSymbolicLink(fd));
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    private static String row(Sheet s, int r) {
        StringBuilder b = new StringBuilder();
        for (jxl.Cell c : s.getRow(r)) {
            // Joins the cell contents with single spaces, with none before the first cell.
            b.append(b.length() > 0 ? " " : "").append(c.getContents());
        }
        return b.toString();
    }

    /**
     * An anonymous subclass that overrides only the three getters whose values the test checks.
     */
    private static Record_Version1 record(String time, String loss, String machine) {
        return new Record_Version1() {
            public String getOptime() { return time; }
            public String getLoss_val() { return loss; }
            public String getMachine_id() { return machine; }
        };
    }
}
