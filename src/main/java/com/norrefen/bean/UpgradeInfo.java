package com.norrefen.bean;

public class UpgradeInfo {
    public String getA_ver() { return null; }
    public String getA_uri() { return null; }
    public String getA_features() { return null; }
}
