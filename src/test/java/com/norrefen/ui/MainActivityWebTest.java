/*
 * Runs MainActivity against the local web API set up by WebApiTestBase, covering the update check
 * made on resume, the APK download and its cleanup, a check run again after a cancelled one, and
 * saving the ad picture. Each test first calls the base class's start with a version string and
 * RECORDS: with "1.1" an update dialog appears, with "1.0" only a toast. resume() builds the
 * activity and calls settle(), so background responses are handled before the assertions.
 */
package com.norrefen.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.app.R;
import com.norrefen.bean.BitmapCacheBean;
import com.norrefen.common.DownNotifycationUtil;
import com.norrefen.common.UpdateManager;
import com.norrefen.database.BitmapCacheDB;
import com.norrefen.netwok.WebApiTestBase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityWebTest extends WebApiTestBase {

    /**
     * settle() after setup lets the update check and ad fetch finish before the activity is
     * returned.
     */
    private MainActivity resume() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    @Test
    public void newerVersionDownloadsAndDeletesAForeignApk() throws Exception {
        downloadAndDeleteForeignApk(true);
    }

    @Test
    public void aDownloadWithoutLengthEndsWithItsStream() throws Exception {
        downloadAndDeleteForeignApk(false);
    }

    /**
     * sized chooses whether the server sends the APK's length; both tests reach the same end
     * state.
     */
    private void downloadAndDeleteForeignApk(boolean sized) throws Exception {
        start("1.1", RECORDS);
        api.sendApkLength(sized);
        // The private static field is set to null so this test does not reuse an instance left by
        // an earlier one.
        Field single = DownNotifycationUtil.class.getDeclaredField("mDownNotifycationUtil");
        single.setAccessible(true);
        single.set(null, null);
        MainActivity a = resume();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's custom view: its second child shows the "Faster sync" text and its third
        // child starts the download.
        ViewGroup box = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Faster sync", ((TextView) box.getChildAt(1)).getText().toString());
        box.getChildAt(2).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download shows exactly one notification while it runs.
        assertEquals(1, shadowOf(nm).size());
        File apk = new File(Environment.getExternalStorageDirectory(), "ZhuoShi/Update/hbmobile_APP.apk");
        // Polls up to 300 times, 10 ms apart, for the file to appear before comparing its bytes
        // with APK.
        for (int i = 0; i < 300 && !apk.exists(); i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // After the download ends, the file is deleted, the notification removed and no activity
        // is started for it.
        settle();
        assertFalse(apk.exists());
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aCheckAfterACancelledOneShowsItsResult() throws Exception {
        start("1.1", RECORDS);
        MainActivity a = resume();
        // The update dialog from resume is dismissed, then a manual check is started and its
        // dialog cancelled.
        ShadowDialog.getLatestDialog().dismiss();
        UpdateManager.getUpdateManager().checkAppUpdate(a, null, true, "", UpdateManager.UPDATESTATEOTHER);
        ShadowDialog.getLatestDialog().cancel();
        settle();
        // A second manual check after the cancelled one closes its progress dialog and shows the
        // notice dialog.
        UpdateManager.getUpdateManager().checkAppUpdate(a, null, true, "", UpdateManager.UPDATESTATEOTHER);
        Dialog checking = ShadowDialog.getLatestDialog();
        settle();
        assertFalse(checking.isShowing());
        assertTrue(UpdateManager.noticeDialog.isShowing());
    }

    @Test
    public void equalVersionShowsNoDialog() throws Exception {
        start("1.0", RECORDS);
        resume();
        // Exactly one update request is made, and an equal version ends with the final-version
        // toast instead of a dialog.
        assertEquals(1, api.hits("/api/checkUpdate"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.update_state_final), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adPictureIsSavedOncePerUrl() throws Exception {
        start("1.0", RECORDS);
        resume();
        File jpg = new File(app.getFilesDir(), "xqbb/imageTemp.jpg");
        BitmapCacheBean cached = BitmapCacheDB.get(app);
        // The cache row's key is the ad URL built from the API base URL; its path is the saved jpg
        // and its language is "en".
        assertEquals(api.baseUrl().replace("/api/", "/files/ad.png"), cached.getKey());
        assertEquals(jpg.getPath(), cached.getPath());
        assertEquals("en", cached.getLang());
        // With the file deleted, a second resume fetches the URL again (two hits in all), but the
        // file is not written again for the same URL.
        jpg.delete();
        resume();
        assertEquals(2, api.hits("/files/ad.png"));
        assertFalse(jpg.exists());
    }
}
