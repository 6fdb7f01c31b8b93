/*
 * Writes records to an .xls workbook at the root of external storage, replacing any file of the
 * same name. The single sheet gets a header row of four titles, then one row per record with a
 * sequence number, optime, loss value and machine id. MainActivity calls writeExcel from a
 * background thread.
 */
package com.norrefen.ui;

import android.os.Environment;

import com.norrefen.bean.Record_Version1;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class WriteExcelTest {
    static HashMap map = new HashMap();
    public static void main(String[] args) {


    }

    /**
     * Null or empty records still produce a workbook holding only the header row.
     */
    public static void writeExcel(List<Record_Version1> records) {
        WritableWorkbook wwb = null;
        OutputStream os = null;

        try {
            String filePath = Environment.getExternalStorageDirectory() + "/熔接记录.xls";
            os = new FileOutputStream(filePath);
            wwb = Workbook.createWorkbook(os);

            WritableSheet ws = wwb.createSheet("熔接记录表", 0);
            // 以下开始添加单元格
            // Label(x,y,z) 代表单元格的第x+1列，第y+1行, 内容z
            // 在Label对象的构造子中指名单元格位置是第一列第一行(0,0)
            String[] title = {"序号", "日期", "损耗值", "机器编号"};
            for (int i = 0; i < title.length; i++) {
                Label label = new Label(i, 0, title[i]);
                ws.addCell(label);
            }

            if (records != null && !records.isEmpty()) {
                // 第0行是表头，记录从第1行开始
                for (int i = 0; i < records.size(); i++) {
                    int row = i + 1;
                    // The sequence number is 1-based and equals the row; for example the record at
                    // index 0 lands on row 1 with the text 1.
                    Label label = new Label(0, row, row + "");
                    ws.addCell(label);

                    label = new Label(1, row, records.get(i).getOptime());
                    ws.addCell(label);

                    label = new Label(2, row, records.get(i).getLoss_val());
                    ws.addCell(label);

                    label = new Label(3, row, records.get(i).getMachine_id());
                    ws.addCell(label);
                }
            }

            wwb.write();

        } catch (Exception e) {
            // Any failure, such as an unwritable path, is printed and the method returns normally;
            // the finally block still closes the workbook and then the stream.
            System.out.println(e);
        } finally {
            if (wwb != null) {
                try {
                    wwb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closing the workbook leaves its stream open.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
