package com.norrefen.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi scans.
 */
public class WifiUtil {

    /**
     * The networks of the latest scan (a new one is asked for), or null when Wi-Fi is off or
     * missing.
     */
    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }
}
