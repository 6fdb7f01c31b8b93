package com.norrefen.common;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class WriteExcelTest {
static HashMap map = new HashMap();
 public static void main(String[] args) {
  try {
   excelCreate("/Users/someuser/Desktop/format.xls", "test");

  } catch (Exception e) {
   e.printStackTrace();
  }
 }
 
 /**
  * Creates a .xls file with one sheet at index 0. Its first row holds the seven headers in columns
  * 0 to 6, with no data rows.
  */
 public static void excelCreate(String outputFilePath,String outputFileSheetName){ 
  String[] title = {"序号","姓名","机器编号","损耗值","熔接时间","备注","操作"} ;
  Label label; 
  try(OutputStream os=new FileOutputStream(outputFilePath)){  
   long start=System.currentTimeMillis();
   WritableWorkbook wwb = Workbook.createWorkbook(os);   
   WritableSheet sheet = wwb.createSheet(outputFileSheetName, 0);
   for(int i = 0 ; i < title.length ; i++){
    
    // Label takes column, row and text, so row 0 is the header row.
    label=new Label(i,0,title[i]);        
    sheet.addCell(label);          
   }

   // Cells reach the stream only on write(). close() then finishes the file; the stream, which
   // closing the workbook leaves open, is closed on leaving the try.
   wwb.write();           
   wwb.close();
   long end=System.currentTimeMillis();
   // Integer division gives whole seconds, so runs shorter than one second print 0.
   System.out.println("----完成该操作共用的时间是:"+(end-start)/1000);
  }catch(Exception e){ 
   System.out.println("--出现异常--") ; 
   e.printStackTrace();  
  } 
 }
}
