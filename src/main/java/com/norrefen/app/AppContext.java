package com.norrefen.app;

import android.app.Application;

/**
 * The application object. Fragments cast getApplicationContext() to it.
 */
public class AppContext extends Application {

    /**
     * Lets the home screen open the Wi-Fi chooser by itself when fast mode is on.
     */
    public static boolean appContextIsAutoRedirect = true;
}
