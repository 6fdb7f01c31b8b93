/*
 * Shows short toasts from text or a string resource, or with a chosen duration. Toast needs a
 * looper, so these calls belong on the main thread.
 */
package com.norrefen.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class UIHelper {

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(Context context, String msg, int time) {
        Toast.makeText(context, msg, time).show();
    }

    public static void ToastMessage(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the app from the home screen.
     */
    public static void Exit(Activity activity) {
        // Ends only this activity; other activities in the task stay.
        activity.finish();
    }
}
