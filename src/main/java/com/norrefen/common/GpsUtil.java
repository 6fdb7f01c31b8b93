package com.norrefen.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location state; Wi-Fi scans find nothing while location is off.
 */
public class GpsUtil {

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
