package com.norrefen.bean;

public class BitmapCacheBean {
    public BitmapCacheBean(String key, String path, String lang) { }
    public String getKey() { return null; }
}
