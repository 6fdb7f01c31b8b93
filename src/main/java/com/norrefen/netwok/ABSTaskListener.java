/*
 * The callback HTTPRequest makes on the main thread with the outcome, raw body, data, message and
 * parsed answer.
 */
package com.norrefen.netwok;

import com.norrefen.bean.JSONBase;

public abstract class ABSTaskListener {
    public abstract void onTaskFinished(HTTPRequest request, boolean isOk, String jsonObj, String datastr,
                                        String message, JSONBase<String> response);
}
