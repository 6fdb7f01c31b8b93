package com.norrefen.ui;

import static com.norrefen.ui.ChooseWIFIActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.logic.CoreControl;
import com.norrefen.service.BackService;
import com.norrefen.standin.SplicerPreviewServer;
import com.norrefen.standin.SplicerStandIn;
import com.norrefen.ui.fragment.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FiberRobotTest {

    /**
     * The twelve parameter-tab fields, in the order used by the shown and typed arrays in the
     * tests: index i here pairs with index i there, so reordering one means reordering the others.
     */
    private static final int[] FIELDS = {R.id.ClearEditText_heating_time, R.id.ClearEditText_welding_strong,
            R.id.ClearEditText_welding_time, R.id.ClearEditText_welding_advance_amount, R.id.ClearEditText_correction_1,
            R.id.ClearEditText_correction_2, R.id.ev_engine_reset_distance, R.id.ev_clean_current, R.id.et_13, R.id.et_14,
            R.id.edt_aa_01, R.id.edt_aa_02};

    private Application app;
    /**
     * Records every frame the screen sends, and holds the param and value tables that the screen
     * reads and writes; the tests assert on both.
     */
    private SplicerStandIn splicer;
    private SplicerPreviewServer preview;
    /**
     * Replaced by bind() whenever a new screen must bind, because the previous service is
     * destroyed with its screen.
     */
    private ServiceController<BackService> service;
    /**
     * Stays null until a test builds a screen, which is why tearDown checks it before destroying.
     */
    private ActivityController<FiberRobot> controller;
    private FiberRobot robot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Created with port 0; the port actually in use is read back through getPort() and stored
        // below, so the screen connects to it.
        splicer = new SplicerStandIn(0);
        preview = new SplicerPreviewServer(0);
        preview.start();
        // These keys are set before bind() and open(), so the very first connection the screen
        // makes already uses them.
        MyPreference.set(app, "SPLICER_HOST", "127.0.0.1");
        MyPreference.set(app, "SPLICER_PORT", splicer.getPort());
        MyPreference.set(app, "SPLICER_PREVIEW_PORT", preview.getPort());
        bind();
    }

    /** A new BackService for the next screen to bind, as after the last one was unbound. */
    private void bind() {
        service = Robolectric.buildService(BackService.class).create();
        // Hands the created service's binder to any bindService call for BackService, so the
        // screen binds to this instance rather than getting nothing back under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // The guard covers a test that fails before any screen was built.
        if (controller != null) {
            controller.destroy();
        }
        service.destroy();
        splicer.close();
        preview.stop();
        // The flag is static and outlives the test, so it is reset here;
        // settingsTabStoresSendsAndOpensTheOtherTabs leaves it true.
        CoreControl.isFireCorrection = false;
    }

    /**
     * Every test that drives the UI starts here, so helpers that read views can assume the
     * connection is up and the auto tab's restart has reached the splicer.
     */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(FiberRobot.class).setup();
        robot = controller.get();
        waitFor(() -> AppActivity.IsConnectedToAI);
        // The auto tab's restart reads end with 0xB5; their replies go to that tab, as when a user
        // changes tab once the screen has settled.
        waitFor(() -> splicer.frames().contains("5A,4A,03,D8,B5,01,A5"));
        // The short sleep plus an idle lets work queued for the main thread while connecting run
        // before the test reads or clicks any view.
        Thread.sleep(200);
        shadowOf(robot.getMainLooper()).idle();
    }

    /**
     * Clicks the tab's radio button and idles so the fragment switch has finished before the next
     * step.
     */
    private void tab(int index) {
        ((RadioGroup) robot.findViewById(R.id.fiber_robot_tabs)).getChildAt(index).performClick();
        shadowOf(robot.getMainLooper()).idle();
    }

    /**
     * Checks that three things agree: robot.index, the checked radio button, and the fragment with
     * the matching tag being visible; names maps index 0 to Fiber_AutoAI, 1 to Fiber_Setting and 2
     * to Fiber_PARM_Setting.
     */
    private void assertTab(int index) {
        assertEquals(index, robot.index);
        RadioGroup tabs = robot.findViewById(R.id.fiber_robot_tabs);
        assertTrue(((RadioButton) tabs.getChildAt(index)).isChecked());
        String[] names = {"Fiber_AutoAI", "Fiber_Setting", "Fiber_PARM_Setting"};
        assertFalse(robot.getSupportFragmentManager().findFragmentByTag(names[index]).isHidden());
    }

    private String text(int id) {
        return ((TextView) robot.findViewById(id)).getText().toString();
    }

    /**
     * Only sets the text without idling; the values are picked up when a save button is clicked
     * later.
     */
    private void set(int id, String text) {
        ((TextView) robot.findViewById(id)).setText(text);
    }

    private void click(int id) {
        robot.findViewById(id).performClick();
        shadowOf(robot.getMainLooper()).idle();
    }

    /**
     * Dispatches a bare touch event at 0,0 with down time 0 and does not idle the looper, so
     * several touches can be queued before confirm().
     */
    private void touch(int id, int action) {
        robot.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    private void confirm() {
        // Presses the positive button of the most recently shown AlertDialog, so it must follow
        // the step that opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void waitForFrame(String frame) throws InterruptedException {
        waitFor(() -> splicer.frames().contains(frame));
    }

    private void waitForParam(int key, int value) throws InterruptedException {
        waitFor(() -> splicer.param(key) == value);
    }

    @Test
    public void parametersTabShowsTheSplicerValuesAndDrivesItsMotors() throws Exception {
        open();
        assertTab(0);
        tab(2);
        assertTab(2);
        // edt_aa_02 is the last entry of FIELDS; waiting for it to fill is the sign that the tab's
        // reads have come back.
        waitFor(() -> text(R.id.edt_aa_02).length() > 0);
        assertTrue(splicer.frames().contains("5A,4A,03,91,01,00,A5"));
        String[] shown = {"45", "38", "5", "23", "114", "140", "2.17", "52", "280", "280", "3.0", "2.0"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(shown[i], text(FIELDS[i]));
        }
        // The same replies are also stored as preferences, checked here after the reads complete.
        assertEquals("S1504170070036", MyPreference.get(app, "machine_id", ""));
        assertEquals(36, MyPreference.get(app, "changeElectrodeTimes", 0));
        assertEquals(1234, MyPreference.get(app, "weldingTimes", 0));
        assertEquals("200", MyPreference.get(app, "versionNumber", ""));

        // Two buttons are held down and btn_aa_01 is released before the confirmation; the waits
        // below check for presence only, not the order of the frames.
        touch(R.id.btn_29, MotionEvent.ACTION_DOWN);
        touch(R.id.btn_32, MotionEvent.ACTION_DOWN);
        touch(R.id.btn_aa_01, MotionEvent.ACTION_UP);
        confirm();
        waitForFrame("5A,4A,03,98,00,00,A5");
        // right motor, start 60 (0xA2), length 280 * 0.6
        waitForFrame("5A,4A,06,9A,00,00,3C,01,A8,A5");
        waitForFrame("5A,4A,02,46,00,A5");
    }

    @Test
    public void saveAndRestoreDefaultsReachTheSplicerAndReadBackOnTheNextVisit() throws Exception {
        open();
        tab(2);
        waitFor(() -> text(R.id.edt_aa_02).length() > 0);
        // Pairs by index with FIELDS, so "0.8" goes into ev_engine_reset_distance, the value later
        // read back on the second visit.
        String[] typed = {"30", "40", "7", "25", "120", "150", "0.8", "60", "300", "250", "2.5", "1.5"};
        for (int i = 0; i < FIELDS.length; i++) {
            set(FIELDS[i], typed[i]);
        }
        // work_step is static; resetting it first means the assertion after the click shows that
        // the save set it to 1.
        CoreControl.work_step = 0;
        // Snapshot of the live threads, so Timer- threads started by the saves can be told apart
        // from any that already existed.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        click(R.id.relativelayout_6);
        assertEquals(1, CoreControl.work_step);
        // 0xB7 reaching 25 is the wait condition; the remaining values are then asserted directly.
        waitForParam(0xB7, 25);
        assertEquals(3000, (int) splicer.value(0xD0));
        assertEquals(1638, (int) splicer.value(0xD1));
        assertEquals(700, (int) splicer.value(0xD2));
        int[] keys = {0xB1, 0xB2, 0xB3, 0xD5, 0xB8, 0xAC, 0xAD, 0xB6};
        int[] held = {25, 120, 150, 251, 60, 30, 25, 35};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(held[i], (int) splicer.param(keys[i]));
        }
        // a cleared discharge strength is saved as 0
        set(R.id.ClearEditText_welding_strong, "");
        click(R.id.relativelayout_6);
        waitFor(() -> splicer.value(0xD1) == 0);
        // the saving dialogs close and their timers end
        Dialog saving = ShadowDialog.getLatestDialog();
        // Passes only once the last dialog is closed and no Timer- thread missing from the
        // snapshot is still alive.
        waitFor(() -> !saving.isShowing() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !threads.contains(t)));

        // Left from this tab: the next screen starts on the auto tab, restarts the splicer and
        // fetches the preview as the first one did.
        controller.destroy();
        // The service is destroyed with the screen because bind() registers a new one for the next
        // screen.
        service.destroy();
        // The first open already sent these frames, so each wait below needs a count above the one
        // taken here rather than mere presence.
        String[] restart = {"5A,4A,03,91,01,00,A5", "5A,4A,03,93,01,00,A5", "5A,4A,03,92,00,00,A5"};
        int[] before = new int[restart.length];
        for (int i = 0; i < restart.length; i++) {
            before[i] = Collections.frequency(splicer.frames(), restart[i]);
        }
        // Likewise the preview counter is taken first, so the wait shows a fetch made by the new
        // screen.
        int fetched = preview.getFramesFetched();
        bind();
        open();
        assertTab(0);
        for (int i = 0; i < restart.length; i++) {
            int frame = i;
            waitFor(() -> Collections.frequency(splicer.frames(), restart[frame]) > before[frame]);
        }
        waitFor(() -> preview.getFramesFetched() > fetched);
        tab(2);
        // Seeing "0.8" again shows the value saved on the first visit came back from the splicer
        // on the second.
        waitFor(() -> "0.8".equals(text(R.id.ev_engine_reset_distance)));

        // This button restores the defaults after the confirmation; waiting for 0xAD to become 28
        // signals the restore has landed.
        click(R.id.relativelayout_7);
        confirm();
        // firmware 2.00 takes the second set of compensation and corrections
        waitForParam(0xAD, 28);
        assertEquals(4500, (int) splicer.value(0xD0));
        assertEquals(1556, (int) splicer.value(0xD1));
        assertEquals(500, (int) splicer.value(0xD2));
        // Pairs by index with keys, like held above.
        int[] defaults = {20, 146, 163, 681, 52, 28, 28, 40};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(defaults[i], (int) splicer.param(keys[i]));
        }
        assertEquals(30, (int) splicer.param(0xB7));
        // The reset distance returns to 2.17, the value shown on the first visit.
        waitFor(() -> "2.17".equals(text(R.id.ev_engine_reset_distance)));
    }

    @Test
    public void aRestoredScreenStartsOnTheAutoTab() throws Exception {
        open();
        tab(1);
        tab(2);
        Bundle state = new Bundle();
        // Runs the whole pause, stop, save-state and destroy sequence while tab 2 is selected,
        // filling state for the rebuild.
        controller.pause().stop().saveInstanceState(state).destroy();
        service.destroy();
        bind();
        // setup(state) hands the saved Bundle to the new activity; only the selected tab is
        // checked, so the test does not wait for the connection.
        controller = Robolectric.buildActivity(FiberRobot.class).setup(state);
        robot = controller.get();
        shadowOf(robot.getMainLooper()).idle();
        assertTab(0);
    }

    @Test
    public void baseRepliesResolveTheAaMarkersInFrameOrder() throws Exception {
        MyPreference.set(app, "CHANGE_ELECTRODE_TIMES_2", 0xAA);
        splicer.setValue(0x44, 0xAA);
        splicer.setParam(0xB5, 0xF0);
        splicer.setValue(0x49, 0xAA05);
        splicer.setParam(0xB8, 90);
        open();
        tab(2);
        waitFor(() -> text(R.id.edt_aa_02).length() > 0);
        // These differ from the values in the first test, showing that the seeded values changed
        // what the replies resolved to.
        assertEquals("S1504170070015", MyPreference.get(app, "machine_id", ""));
        assertEquals(15, MyPreference.get(app, "CHANGE_ELECTRODE_TIMES_2", 0));
        assertEquals(0x0511, MyPreference.get(app, "weldingTimes", 0));
        // clean strength out of range shows discharge strength + 12: the 209 reply came first
        assertEquals("50", text(R.id.ev_clean_current));
    }

    @Test
    public void settingsTabStoresSendsAndOpensTheOtherTabs() throws Exception {
        open();
        tab(1);
        assertTab(1);
        // click() idles the looper, so the preference is already written when it is read back.
        click(R.id.radioButton_voice_close);
        assertFalse(MyPreference.get(app, "isPlayVoice", true));
        // Closing and then opening saving mode sends frames differing only in the value, 00 and
        // then 01.
        click(R.id.radioButton_savingmode_close);
        waitForFrame("5A,4A,03,96,00,00,A5");
        click(R.id.radioButton_savingmode_open);
        waitForFrame("5A,4A,03,96,01,00,A5");
        assertTrue(MyPreference.get(app, "deviceScreenOn", false));

        // This layout on the settings tab switches the screen to the parameter tab.
        click(R.id.layout_para_setup);
        assertTab(2);
        tab(1);
        // work_step is static, so it is set to 0 here rather than left at whatever an earlier test
        // stored.
        CoreControl.work_step = 0;
        click(R.id.btn_discharge_correction);
        // Starting discharge correction sets the static flag and moves the screen back to the auto
        // tab.
        assertTrue(CoreControl.isFireCorrection);
        assertTab(0);
    }

    @Test
    public void withNoSplicerTheScreenClosesAndHomeShowsTheDialogOnce() throws Exception {
        // The splicer is closed before the screen exists, so the first connection attempt fails.
        splicer.close();
        controller = Robolectric.buildActivity(FiberRobot.class).setup();
        waitFor(() -> controller.get().isFinishing());
        // The failure is recorded in static flags that the home screen reads later.
        assertTrue(MainActivity.isShowConnectFailed);
        assertFalse(AppActivity.IsConnectedToAI);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's custom view is the first child of the content frame; its second child holds
        // the message text.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.connecte_is_faild_reset), ((TextView) content.getChildAt(1)).getText().toString());
        // The flag is cleared once the dialog is shown, so the pause and resume below bring up no
        // second dialog and the same one stays the latest.
        assertFalse(MainActivity.isShowConnectFailed);
        home.pause().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        home.destroy();
    }

    @Test
    public void aDroppedLinkClosesTheScreen() throws Exception {
        open();
        // Cleared first, so the assertion below shows that the dropped link set the flag itself.
        MainActivity.isShowConnectFailed = false;
        splicer.close();
        waitFor(() -> robot.isFinishing());
        assertTrue(MainActivity.isShowConnectFailed);
        assertFalse(AppActivity.IsConnectedToAI);
        // Static flag reset so it does not leak into other tests.
        MainActivity.isShowConnectFailed = false;
    }
}
