package com.norrefen.logic;

import android.app.Activity;
import android.os.Handler;

public class CoreControl {
    public enum WORK_STATUS { NET_INIT }
    public static boolean isWorkWaiting;
    public static boolean isWeldingWaiting;
    public static boolean isFireCorrection;
    public static boolean isHighAccuracy;
    public static boolean isSinglemode;
    public static WORK_STATUS Work_Status = WORK_STATUS.NET_INIT;
    public static int work_step = 1;
    public static void init() { }
    public static Handler initialize(Activity activity) { return new Handler(); }
}
