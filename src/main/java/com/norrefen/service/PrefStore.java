package com.norrefen.service;

import android.content.Context;

public class PrefStore {
    public static boolean isFirstSync(Context context) { return true; }
}
