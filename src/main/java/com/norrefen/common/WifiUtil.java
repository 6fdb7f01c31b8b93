package com.norrefen.common;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.List;

public class WifiUtil {
    public static List<ScanResult> getWifiScanResult(Context context) { return null; }
}
