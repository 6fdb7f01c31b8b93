package com.norrefen.common;

import android.content.Context;

public class GpsUtil {
    public static boolean isOpen(Context context) { return false; }
}
