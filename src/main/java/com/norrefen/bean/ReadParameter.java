package com.norrefen.bean;

public class ReadParameter {
    public static void readParameter(ReadParameter readParameter, String[] reply) { }
    public int getLeft_push_S0() { return 0; }
}
