package com.norrefen.bean;

public class CommunityPhone {
    public String getName() { return null; }
    public int getCall_number() { return 0; }
    public String getNumber() { return null; }
    public int getId() { return 0; }
}
