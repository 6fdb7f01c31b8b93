package com.norrefen.database;

import android.content.Context;

import com.norrefen.bean.BitmapCacheBean;

public class BitmapCacheDB {
    public static BitmapCacheBean get(Context context) { return null; }
    public static void save(Context context, BitmapCacheBean bean) { }
}
