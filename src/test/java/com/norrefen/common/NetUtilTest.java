/*
 * Feeds NetUtil fake connectivity states through Robolectric's ConnectivityManager shadow. It
 * checks all six of its checks at once by joining them into one string of names, each marked + or
 * -. One test covers wifi only, mobile only and nothing connected. The other test removes the
 * mobile NetworkInfo entirely, to check that the answers then come from wifi alone.
 */
package com.norrefen.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void checksAnswerFromConnectivityState() {
        // NETWORK_TYPE_LTE is 13, which getNetParameter reports as its second entry.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        state(true, false);
        assertEquals("state+ wifi+ present+ mobile- available+ connect+", answers());
        assertArrayEquals(new String[] {"1", "13"}, new NetUtil(app).getNetParameter());
        state(false, true);
        assertEquals("state+ wifi- present+ mobile+ available+ connect+", answers());
        state(false, false);
        assertEquals("state- wifi- present- mobile- available- connect-", answers());
    }

    @Test
    public void aDeviceWithoutMobileRadioAnswersFromWifiAlone() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        state(true, false);
        // A null entry for TYPE_MOBILE models a device with no mobile radio, and the checks must
        // still answer from the wifi state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("state+ wifi+ present+ mobile- available+ connect+", answers());
        state(false, false);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("state- wifi- present- mobile- available- connect-", answers());
    }

    /**
     * Wifi wins as the active network when both are on; with neither on there is no active network
     * at all.
     */
    private void state(boolean wifiOn, boolean mobileOn) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, wifiOn);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, mobileOn);
        shadowOf(cm).setActiveNetworkInfo(wifiOn ? wifi : mobileOn ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    private static NetworkInfo info(int type, boolean on) {
        // Both infos are marked available, so only the connected flag and the detailed state
        // follow the on argument.
        return ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, on);
    }

    /**
     * Builds one string such as state+ wifi- present+, so that a mismatch shows exactly which
     * check differs.
     */
    private String answers() {
        NetUtil n = new NetUtil(app);
        return flag("state", n.CheckNetState()) + flag(" wifi", n.iswificonnect()) + flag(" present", n.netWorkPresence())
                + flag(" mobile", n.ismobNetWorkConnected()) + flag(" available", NetUtil.isNetworkConnected(app))
                + flag(" connect", NetUtil.isConnect(app));
    }

    private static String flag(String name, boolean on) {
        return name + (on ? "+" : "-");
    }
}
