package com.norrefen.bean;

/**
 * The newest app version the web API offers: version name, APK address and what is new.
 */
public class UpgradeInfo {

    private String a_ver;
    private String a_uri;
    private String a_features;

    public String getA_ver() {
        return a_ver;
    }

    public void setA_ver(String a_ver) {
        this.a_ver = a_ver;
    }

    public String getA_uri() {
        return a_uri;
    }

    public void setA_uri(String a_uri) {
        this.a_uri = a_uri;
    }

    public String getA_features() {
        return a_features;
    }

    public void setA_features(String a_features) {
        this.a_features = a_features;
    }
}
