package com.norrefen.netwok;

import android.content.Context;

public class Net {
    public static HTTPRequest checkUpdate(Context context, ABSTaskListener listener) { return null; }
    public static HTTPRequest adpic(Context context, ABSTaskListener listener) { return null; }
    public static HTTPRequest getFusionlist(Context context, int page, String pageSize, ABSTaskListener listener) { return null; }
    public static HTTPRequest validate_electrode(Context context, String machine_id, String pwds, String elec_id,
                                                 String pre_counts, String total_counts, ABSTaskListener listener) { return null; }
}
