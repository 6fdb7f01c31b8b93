package com.norrefen.ui.fragment;

import android.os.Bundle;

import com.norrefen.common.DeviceUtil;
import com.norrefen.ui.base.BaseActivityApp;

/**
 * Base of the app's screens: the device language and the state shared between screens.
 */
public abstract class AppActivity extends BaseActivityApp {

    /**
     * The home grid item last opened, counted from 1.
     */
    public static int currentCheckIndex = 0;

    /**
     * True while the link to the splicer is up; the service sets it.
     */
    public static boolean IsConnectedToAI = false;

    /**
     * DeviceUtil's language code of this device.
     */
    protected String LANG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LANG = DeviceUtil.getLanguage(this);
        super.onCreate(savedInstanceState);
    }
}
