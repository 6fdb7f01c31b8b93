package com.norrefen.common;

import android.content.Context;

import java.util.Locale;

public class DeviceUtil {

    /**
     * The country code for Chinese locales (CN, HK, TW), else the language code (es, en, ...).
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if ("zh".equalsIgnoreCase(locale.getLanguage())) {
            return locale.getCountry();
        }
        return locale.getLanguage();
    }
}
