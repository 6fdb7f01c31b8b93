/*
 * Exercises MainActivity under Robolectric: clearing old logs and starting AutoSyncService on
 * launch, the home grid opening its four screens, key handling, the permission explanation and
 * request flow, and the fast-mode redirect that happens only once. setUp marks external storage as
 * mounted and sets API_BASE_URL before any activity exists. Each test builds a fresh activity and
 * reads results through Robolectric shadows, whose started-activity and started-service queues
 * give up each entry once it is read.
 */
package com.norrefen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.common.FileUtils;
import com.norrefen.service.AutoSyncService;
import com.norrefen.service.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Code that checks the storage state sees it as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No web API listens here, so the resume-time update check and ad fetch find nothing.
        MyPreference.set(app, "API_BASE_URL", "http://127.0.0.1:9/api/");
    }

    private MainActivity start() {
        // setup() runs create, start and resume, so the resume-time work has already run when the
        // activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeScreenOpensFeaturesAndStartsSync() throws Exception {
        // An existing file under the log folder, made before launch, so the launch can be seen
        // deleting it.
        File log = new File(FileUtils.getAppPath() + "log/old.log");
        log.getParentFile().mkdirs();
        log.createNewFile();
        MainActivity activity = start();

        assertFalse(log.exists());
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(AutoSyncService.class.getName(), sync.getComponent().getClassName());
        // The default passed to getBooleanExtra is true, so this passes only if the extra is
        // present and false.
        assertFalse(sync.getBooleanExtra("skip_messages", true));

        GridView grid = activity.findViewById(R.id.homepage_gridView);
        String[] items = app.getResources().getStringArray(R.array.main_activity_gridview_item);
        Class<?>[] screens = {ChooseWIFIAct.class, StudyOperationAct.class, ReadRecordAct.class, AftersalesServiceAct.class};
        // items and screens pair by index; each cell's text is checked, the cell is clicked, and
        // getNextStartedActivity pops that start so the next turn sees only its own.
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            assertEquals(items[i], cell.getText().toString());
            grid.performItemClick(cell, i, i);
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // volume keys are left to the default handling
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The back key finishes the home screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsAreExplainedThenRequestedAndADenialIsShown() {
        MainActivity activity = start();
        // On launch with no permissions granted, an explanation dialog appears before any request
        // is made.
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.message_access_your_location),
                shadowOf(explanation).getMessage().toString());
        explanation.dismiss();
        // The request is made only after the explanation is dismissed, so the looper is idled
        // before the request is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(6, request.requestedPermissions.length);

        // Only the first of the six results is denied; that is enough for the denial dialog.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0, 0, 0});
        assertEquals(app.getString(R.string.message_access_your_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void noExplanationWhenOnePermissionIsGranted() {
        // Granting only READ_PHONE_STATE is enough to skip both the explanation and the request.
        shadowOf(app).grantPermissions(permission.READ_PHONE_STATE);
        MainActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void laterSyncsCarryNoSkipMessagesExtra() {
        PrefStore.setFirstSyncDone(app);
        start();
        // Once the first sync is marked done, the extra is left out entirely, not just set to
        // false.
        assertFalse(shadowOf(app).getNextStartedService().hasExtra("skip_messages"));
    }

    @Test
    public void fastModeOpensTheWifiChooserOnce() {
        MyPreference.set(app, "IS_FAST_MODE", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Fast mode opens the Wi-Fi chooser straight from launch; reading it here takes it off the
        // queue.
        assertEquals(ChooseWIFIAct.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        // After pause and resume nothing new is queued, so the chooser is opened only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
