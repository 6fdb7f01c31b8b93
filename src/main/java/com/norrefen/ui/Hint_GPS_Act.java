package com.norrefen.ui;

import android.app.Activity;
import android.content.Context;

public class Hint_GPS_Act extends Activity {
    public static void show(Context context) { }
}
