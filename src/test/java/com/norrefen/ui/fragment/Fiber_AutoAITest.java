/*
 * Tests the auto tab of FiberRobot against a local SplicerStandIn and SplicerPreviewServer: the
 * restart frames sent on open, the mode line that follows the settings, the preview pausing and
 * ending, the continue buttons, discharge correction and the clean-V reminder. Each open() call
 * binds a new BackService and builds a new screen, keeping every controller, so a test can open
 * the screen twice. tearDown destroys screens not yet destroyed and every service, and resets the
 * static CoreControl and connection flags. The helpers count recorded frames and watch the
 * preview's fetch counter to show that something was sent once or that fetching has stopped.
 */
package com.norrefen.ui.fragment;

import static com.norrefen.ui.ChooseWIFIActTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.common.MediaPlayerUtils;
import com.norrefen.logic.CoreControl;
import com.norrefen.service.BackService;
import com.norrefen.standin.SplicerPreviewServer;
import com.norrefen.standin.SplicerStandIn;
import com.norrefen.ui.FiberRobot;
import com.norrefen.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Fiber_AutoAITest {
    private Application app;
    private SplicerStandIn splicer;
    private SplicerPreviewServer preview;
    /**
     * Every service and screen opened in a test is kept here so tearDown can destroy them all.
     */
    private final List<ServiceController<BackService>> services = new ArrayList<>();
    private final List<ActivityController<FiberRobot>> robots = new ArrayList<>();
    private FiberRobot robot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        splicer = new SplicerStandIn(0);
        preview = new SplicerPreviewServer(0);
        preview.start();
        MyPreference.set(app, "SPLICER_HOST", "127.0.0.1");
        MyPreference.set(app, "SPLICER_PORT", splicer.getPort());
        MyPreference.set(app, "SPLICER_PREVIEW_PORT", preview.getPort());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<FiberRobot> c : robots) {
            // A test may already have destroyed a screen, as the preview test does; those are
            // skipped.
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
        services.forEach(ServiceController::destroy);
        splicer.close();
        preview.stop();
        // The chained assignment sets all three static flags to false.
        CoreControl.isFireCorrection = CoreControl.isHighAccuracy = CoreControl.isSinglemode = false;
        AppActivity.IsConnectedToAI = MainActivity.isShowConnectFailed = false;
    }

    private void open() throws InterruptedException {
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create();
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackService.class), service.get().onBind(null));
        robots.add(Robolectric.buildActivity(FiberRobot.class).setup());
        robot = robots.get(robots.size() - 1).get();
        // Waits only for the connection, not for the restart frames; tests that need those wait
        // for them themselves.
        waitFor(() -> AppActivity.IsConnectedToAI);
    }

    private void tab(int index) {
        ((RadioGroup) robot.findViewById(R.id.fiber_robot_tabs)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) robot.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return robot.findViewById(id).getVisibility();
    }

    /**
     * Fills code and value into the frame as two hex digits each, e.g. cmd(0x96, 1) gives
     * 5A,4A,03,96,01,00,A5.
     */
    private static String cmd(int code, int value) {
        return String.format("5A,4A,03,%02X,%02X,00,A5", code, value);
    }

    /**
     * Counts exact matches, so a frame sent twice gives 2.
     */
    private long count(String frame) {
        return splicer.frames().stream().filter(frame::equals).count();
    }

    /** Lets the preview loop run a few more turns, so a frame sent twice would have arrived. */
    private void turns() throws InterruptedException {
        int fetched = preview.getFramesFetched();
        waitFor(() -> preview.getFramesFetched() >= fetched + 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNoFetching() throws InterruptedException {
        // The first sleep lets a fetch already under way finish; then the counter must not move
        // for 700 ms.
        Thread.sleep(400);
        int fetched = preview.getFramesFetched();
        Thread.sleep(700);
        assertEquals(fetched, preview.getFramesFetched());
    }

    @Test
    public void openRestartsTheSplicerOnceAndTheModeLineFollowsTheSettings() throws Exception {
        MyPreference.set(app, "Default_Modle", false);
        MyPreference.set(app, "Normal_Hight", false);
        open();
        // After the eighth frame, turns() gives any repeat time to arrive, so the exact comparison
        // shows each frame was sent once and in this order.
        waitFor(() -> splicer.frames().size() >= 8);
        turns();
        assertEquals(List.of(cmd(0x91, 4), cmd(0x93, 4), cmd(0x92, 1), cmd(0x44, 0), cmd(0x48, 0), cmd(0x49, 0),
                cmd(0xC1, 0), "5A,4A,03,D8,B5,01,A5"), splicer.frames());
        for (int i = 0; i < 4; i++) {
            // The four turns cover each pair: i=0 multi and high precision, i=1 single and high
            // precision, i=2 multi and normal, i=3 single and normal.
            boolean single = i % 2 == 1, normal = i > 1;
            if (i > 0) {
                // Leaving and returning to the auto tab makes it read the preferences just
                // changed.
                tab(1);
                MyPreference.set(app, "Default_Modle", single);
                MyPreference.set(app, "Normal_Hight", normal);
                tab(0);
            }
            assertEquals(app.getString(single ? R.string.single_mode_v1 : R.string.multi_mode_v1)
                    + app.getString(normal ? R.string.ordinary_welding_v1 : R.string.high_precision_welding_v1),
                    text(R.id.textView_mode));
            assertEquals(single, CoreControl.isSinglemode);
            assertEquals(!normal, CoreControl.isHighAccuracy);
        }
    }

    @Test
    public void previewShowsFramesAndBatteryPausesOnAnotherTabAndEndsOnDestroy() throws Exception {
        preview.setBattery(57);
        open();
        // A battery value of 57 set on the preview server shows as "57%".
        waitFor(() -> preview.getFramesFetched() > 0 && "57%".equals(text(R.id.textView_battery)));
        tab(1);
        assertNoFetching();
        // Counter taken after fetching has stopped, so returning to tab 0 must raise it again.
        int paused = preview.getFramesFetched();
        tab(0);
        waitFor(() -> preview.getFramesFetched() > paused);
        // Destroying the screen ends fetching for good, checked by the second assertNoFetching.
        robots.get(0).destroy();
        assertNoFetching();
    }

    @Test
    public void continueButtonsSendTheirFrameOnce() throws Exception {
        // WeldingPause on and Work_Pause off make the first case the welding continue button with
        // 0x97; after Work_Pause is set in the loop, the second case is work continue with 0x95.
        MyPreference.set(app, "WeldingPause", true);
        MyPreference.set(app, "Work_Pause", false);
        open();
        int[][] cases = {{R.string.welding_continue, 0x97}, {R.string.work_continue, 0x95}};
        for (int[] c : cases) {
            assertEquals(View.VISIBLE, shown(R.id.btn_work_waiting));
            assertEquals(app.getString(c[0]), text(R.id.btn_work_waiting));
            robot.findViewById(R.id.btn_work_waiting).performClick();
            // Clicking raises the matching waiting flag and hides the button at once; the frame is
            // sent afterwards.
            assertTrue(c[1] == 0x97 ? CoreControl.isWeldingWaiting : CoreControl.isWorkWaiting);
            assertEquals(View.GONE, shown(R.id.btn_work_waiting));
            waitFor(() -> count(cmd(c[1], 1)) > 0);
            turns();
            // After more preview turns the frame still counts one, and both waiting flags are
            // clear again.
            assertEquals(1, count(cmd(c[1], 1)));
            assertFalse(CoreControl.isWorkWaiting || CoreControl.isWeldingWaiting);
            tab(1);
            MyPreference.set(app, "Work_Pause", true);
            tab(0);
        }
    }

    @Test
    public void dischargeCorrectionFromTheSettingsTabShowsPlaysSendsAndExits() throws Exception {
        // Media lasting 300 ms lets the correction sound count as playing under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MyPreference.set(app, "WeldingPause", true);
        open();
        waitFor(() -> splicer.frames().containsAll(List.of(cmd(0x91, 1), cmd(0x93, 1), cmd(0x92, 0))));
        tab(1);
        robot.findViewById(R.id.btn_discharge_correction).performClick();
        // Starting correction from the settings tab moves the screen to the auto tab.
        assertEquals(0, robot.index);
        assertTrue(MediaPlayerUtils.getInstance(robot).isPlaying());
        assertEquals(app.getString(R.string.discharge_correction_v1), text(R.id.textView_state));
        assertEquals(app.getString(R.string.message_break_adapter_arc), text(R.id.textView_correction));
        assertEquals(View.VISIBLE, shown(R.id.textView_correction));
        assertEquals(View.VISIBLE, shown(R.id.btn_exit_corection));
        assertEquals(View.GONE, shown(R.id.btn_work_waiting));
        waitFor(() -> count(cmd(0x94, 1)) == 1);
        robot.findViewById(R.id.btn_exit_corection).performClick();
        assertFalse(CoreControl.isFireCorrection || MediaPlayerUtils.getInstance(robot).isPlaying());
        assertEquals(View.GONE, shown(R.id.btn_exit_corection));
        assertEquals(View.GONE, shown(R.id.textView_correction));
        assertFalse(text(R.id.textView_mode).isEmpty());
        // Exiting restarts the splicer: cmd(0x91, 1) reaches three in all, counting the one sent
        // on open; turns() then shows 0x94 was not sent again.
        waitFor(() -> count(cmd(0x91, 1)) == 3);
        turns();
        assertEquals(1, count(cmd(0x94, 1)));
    }

    @Test
    public void cleanVReminderAfterHalfADayOnly() throws Exception {
        // One hour in milliseconds, 3,600,000.
        long hour = 60 * 60 * 1000L;
        MyPreference.set(app, "Hint_V_Clean", true);
        MyPreference.set(app, "CLEAN_V_DATE", System.currentTimeMillis() - hour);
        open();
        // A reminder date one hour old shows no dialog; thirteen hours old on the second open
        // shows one.
        assertNull(ShadowDialog.getLatestDialog());
        MyPreference.set(app, "CLEAN_V_DATE", System.currentTimeMillis() - 13 * hour);
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the reminder also moves the stored date to within the last hour.
        assertTrue(MyPreference.get(app, "CLEAN_V_DATE", 0L) > System.currentTimeMillis() - hour);
    }
}
