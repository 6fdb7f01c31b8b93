/*
 * Starts the app here: the stand-ins of stubs/ (web API, splicer, splicer preview) on loopback
 * ports, the settings pointed at them, then the home screen under Robolectric, which plays the
 * host's part. Prints the texts the home screen shows.
 * Run: mvn -B test -Dtest=HomeScreenExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.norrefen;

import android.app.Application;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.standin.SplicerPreviewServer;
import com.norrefen.standin.SplicerStandIn;
import com.norrefen.standin.WebApiStandIn;
import com.norrefen.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

    @Test
    public void start() throws Exception {
        WebApiStandIn web = new WebApiStandIn(0, "1.0", new File("target/app.apk"), "", new File("stubs/data/records.json"));
        SplicerStandIn splicer = new SplicerStandIn(0);
        SplicerPreviewServer preview = new SplicerPreviewServer(0);
        preview.start();
        Application app = RuntimeEnvironment.getApplication();
        MyPreference.set(app, "API_BASE_URL", web.baseUrl());
        MyPreference.set(app, "SPLICER_HOST", "127.0.0.1");
        MyPreference.set(app, "SPLICER_PORT", splicer.getPort());
        MyPreference.set(app, "SPLICER_PREVIEW_PORT", preview.getPort());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.homepage_gridView);
        System.out.println("Home screen of " + home.getString(R.string.app_name) + ":");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("  " + ((TextView) grid.getAdapter().getView(i, null, grid)).getText());
        }

        preview.stop();
        splicer.close();
        web.stop();
    }
}
