package com.norrefen.common;

import android.app.Activity;

public class SystemUtils {
    public static void lockScreen(Activity activity) { }
}
