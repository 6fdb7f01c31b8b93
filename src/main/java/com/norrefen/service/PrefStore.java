package com.norrefen.service;

import android.content.Context;

import com.norrefen.app.MyPreference;

/**
 * What the sync service keeps between runs.
 */
public class PrefStore {

    private static final String FIRST_SYNC_DONE = "FIRST_SYNC_DONE";

    /**
     * True until a sync has written the records once.
     */
    public static boolean isFirstSync(Context context) {
        return !MyPreference.get(context, FIRST_SYNC_DONE, false);
    }

    public static void setFirstSyncDone(Context context) {
        MyPreference.set(context, FIRST_SYNC_DONE, true);
    }
}
