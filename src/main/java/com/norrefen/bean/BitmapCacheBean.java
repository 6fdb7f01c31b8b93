package com.norrefen.bean;

/**
 * The cached ad picture: its URL (the key), the saved file and the language it was fetched for.
 */
public class BitmapCacheBean {

    private String key;
    private String path;
    private String lang;

    public BitmapCacheBean(String key, String path, String lang) {
        this.key = key;
        this.path = path;
        this.lang = lang;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public String getLang() {
        return lang;
    }
}
