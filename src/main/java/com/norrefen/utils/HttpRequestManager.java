package com.norrefen.utils;

import android.content.Context;

import com.norrefen.netwok.HTTPRequest;

public class HttpRequestManager {
    public static HttpRequestManager getAppManager() { return new HttpRequestManager(); }
    public static HttpRequestManager getAppManager(Context context) { return getAppManager(); }
    public void addHTTPRequest(HTTPRequest request) { }
    public void cancelAllHttpRequest() { }
}
