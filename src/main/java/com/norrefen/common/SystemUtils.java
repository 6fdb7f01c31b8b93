package com.norrefen.common;

import android.app.Activity;
import android.view.WindowManager;

public class SystemUtils {

    /**
     * Keeps the screen on while the activity's window is shown.
     */
    public static void lockScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
