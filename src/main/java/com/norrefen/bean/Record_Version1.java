package com.norrefen.bean;

public class Record_Version1 {
    public String getOptime() { return null; }
    public String getLoss_val() { return null; }
    public String getMachine_id() { return null; }
}
