/*
 * A small screen that sends the user to the system location settings; show starts it from a given
 * context.
 */
package com.norrefen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.norrefen.app.R;

/**
 * Asks to turn location on, with a button to the location settings.
 */
public class Hint_GPS_Act extends Activity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, Hint_GPS_Act.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hint_gps_act);
        findViewById(R.id.button_location_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                // Finishing here means coming back from the settings lands on the previous screen,
                // not on this hint again.
                finish();
            }
        });
    }
}
