/*
 * Opens ChooseWIFIAct over a faked wifi scan and checks what it shows and what it starts. From
 * five scanned names, only AI-01, ai02 and S150123002 are listed, and tapping one starts
 * FiberRobot and finishes the chooser. An empty scan with the location providers off starts
 * Hint_GPS_Act and shows the help button, which opens WIFIHelpAct. With wifi disabled, the list is
 * hidden and empty. The activity fills in its views after opening, so each test waits by idling
 * the main looper.
 */
package com.norrefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChooseWIFIActTest {

    private Application app;
    private WifiManager wifi;
    private ListView list;
    private Button button;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The scan results are set before the activity is built, so they are already in place when it
     * opens.
     */
    private ChooseWIFIAct open(String... ssids) {
        List<ScanResult> scan = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            scan.add(result);
        }
        shadowOf(wifi).setScanResults(scan);
        ChooseWIFIAct chooser = Robolectric.buildActivity(ChooseWIFIAct.class).setup().get();
        list = chooser.findViewById(R.id.listView_wifi);
        button = chooser.findViewById(R.id.button_wifi_help);
        return chooser;
    }

    /**
     * Fails after 10 seconds of real time. Each round idles the main looper, so that work posted
     * from other threads gets to run.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsOnlyTheAiNetworksAndATapOpensTheSplicerScreen() throws Exception {
        // Home and Ai03 must be left out, while the rest keep their scan order.
        ChooseWIFIAct chooser = open("AI-01", "Home", "ai02", "Ai03", "S150123002");
        // The help button going away is taken as the sign that the list is filled.
        waitFor(() -> button.getVisibility() == View.GONE);
        assertEquals(3, list.getAdapter().getCount());
        String[] expected = {"AI-01", "ai02", "S150123002"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // Taps the second row, ai02; the view argument is null.
        list.performItemClick(null, 1, 1);
        assertEquals(FiberRobot.class.getName(), nextStarted());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void emptyScanWithLocationOffShowsTheGpsHintAndTheHelpButton() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so location is off as a whole.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        // Peeks so the queued start stays in place for nextStarted to read.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Hint_GPS_Act.class.getName(), nextStarted());
        assertEquals(app.getString(R.string.please_open_wifi_help), button.getText().toString());
        // The list stays visible here, unlike in the wifi-off case.
        assertEquals(View.VISIBLE, list.getVisibility());
        button.performClick();
        assertEquals(WIFIHelpAct.class.getName(), nextStarted());
    }

    @Test
    public void noScanHidesTheListAndShowsTheButton() throws Exception {
        // With wifi off, the scan result set below must not show up in the list.
        wifi.setWifiEnabled(false);
        open("AI-01");
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }
}
