package com.norrefen.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

public class CustomProgressDialog {
    public static void show(Context context, DialogInterface.OnCancelListener listener) { }
    public static void finish() { }
}
