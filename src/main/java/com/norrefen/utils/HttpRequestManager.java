package com.norrefen.utils;

import android.content.Context;

import com.norrefen.netwok.HTTPRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's one manager of web API requests: runs them and cancels the ones still pending.
 */
public class HttpRequestManager {

    private static HttpRequestManager manager;

    private final List<HTTPRequest> requests = new ArrayList<HTTPRequest>();

    public static synchronized HttpRequestManager getAppManager() {
        if (manager == null) {
            manager = new HttpRequestManager();
        }
        return manager;
    }

    public static HttpRequestManager getAppManager(Context context) {
        return getAppManager();
    }

    /**
     * Starts the request; it stays cancellable until its answer is handed on.
     */
    public synchronized void addHTTPRequest(HTTPRequest request) {
        for (Iterator<HTTPRequest> it = requests.iterator(); it.hasNext(); ) {
            if (it.next().isFinished()) {
                it.remove();
            }
        }
        requests.add(request);
        request.start();
    }

    /**
     * Pending requests call nothing when their answers come.
     */
    public synchronized void cancelAllHttpRequest() {
        for (HTTPRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }
}
