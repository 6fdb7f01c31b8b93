package com.norrefen.ui;

import android.app.Activity;
import android.os.Bundle;

import com.norrefen.app.R;

/**
 * Tells how to turn Wi-Fi on so the splicer can be found.
 */
public class WIFIHelpAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wifi_help_title);
        setContentView(R.layout.wifi_help_act);
    }
}
