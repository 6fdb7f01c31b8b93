/*
 * Stand-in for the LiteSuits log library (com.litesuits.android.log.Log), which no registry
 * serves: the two calls the app makes, forwarded to android.util.Log.
 */
package com.litesuits.android.log;

public final class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
