package com.norrefen.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrefen.app.MyPreference;
import com.norrefen.app.R;
import com.norrefen.common.MediaPlayerUtils;
import com.norrefen.common.SystemUtils;
import com.norrefen.logic.CoreControl;
import com.norrefen.logic.CoreControlTest;
import com.norrefen.standin.SplicerPreviewServer;
import com.norrefen.ui.SurfaceViewM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Fiber_AutoAITest {
    private Application app;
    private SplicerPreviewServer server;
    private final List<Fiber_AutoAI> opened = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new SplicerPreviewServer(0);
        server.start();
        MyPreference.set(app, "SPLICER_HOST", "127.0.0.1");
        MyPreference.set(app, "SPLICER_PREVIEW_PORT", server.getPort());
        CoreControl.init();
        CoreControl.isFireCorrection = false;
        SurfaceViewM.pauseFetchImage = false;
    }

    @After
    public void tearDown() {
        for (Fiber_AutoAI f : opened) {
            f.stop();
        }
        server.stop();
    }

    private Fiber_AutoAI open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fiber_AutoAI f = new Fiber_AutoAI(null, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        opened.add(f);
        return f;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(Fiber_AutoAI f, int id) {
        return ((TextView) f.getRootView().findViewById(id)).getText().toString();
    }

    private int shown(Fiber_AutoAI f, int id) {
        return f.getRootView().findViewById(id).getVisibility();
    }

    @Test
    public void modeLineAndFlagsFollowSettings() {
        Fiber_AutoAI f = open();
        boolean[] tf = {true, false};
        for (boolean single : tf) {
            for (boolean normal : tf) {
                MyPreference.set(app, "Default_Modle", single);
                MyPreference.set(app, "Normal_Hight", normal);
                f.refresh();
                assertEquals(app.getString(single ? R.string.single_mode_v1 : R.string.multi_mode_v1)
                        + app.getString(normal ? R.string.ordinary_welding_v1 : R.string.high_precision_welding_v1),
                        text(f, R.id.textView_mode));
                assertEquals(single, CoreControl.isSinglemode);
                assertEquals(!normal, CoreControl.isHighAccuracy);
            }
        }
    }

    @Test
    public void previewFetchesFramesAndBatteryUntilStopped() throws Exception {
        server.setBattery(57);
        Fiber_AutoAI f = open();
        waitFor(() -> server.getFramesFetched() > 0 && "57%".equals(text(f, R.id.textView_battery)));
        f.pause();
        Thread.sleep(600);
        int paused = server.getFramesFetched();
        Thread.sleep(600);
        assertEquals(paused, server.getFramesFetched());
        f.refresh();
        waitFor(() -> server.getFramesFetched() > paused);
        f.stop();
        Thread.sleep(600);
        int stopped = server.getFramesFetched();
        Thread.sleep(600);
        assertEquals(stopped, server.getFramesFetched());
    }

    @Test
    public void continueButtonSetsFlagThatIsSentOnce() throws Exception {
        MyPreference.set(app, "WeldingPause", true);
        MyPreference.set(app, "Work_Pause", false);
        Fiber_AutoAI f = open();
        CoreControl.Work_Status = CoreControl.WORK_STATUS.WORKING;
        CoreControlTest.Recorder rec = new CoreControlTest.Recorder();
        android.os.Handler handler = CoreControl.initialize(rec.robot());
        int[][] cases = {{0, R.string.welding_continue, CoreControl.CMD_WELDING_CONTINUE},
                {1, R.string.work_continue, CoreControl.CMD_WORK_CONTINUE}};
        for (int[] c : cases) {
            MyPreference.set(app, "Work_Pause", c[0] == 1);
            f.refresh();
            View button = f.getRootView().findViewById(R.id.btn_work_waiting);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(app.getString(c[1]), text(f, R.id.btn_work_waiting));
            button.performClick();
            assertTrue(c[0] == 1 ? CoreControl.isWorkWaiting : CoreControl.isWeldingWaiting);
            assertEquals(View.GONE, button.getVisibility());
            rec.frames.clear();
            handler.handleMessage(new Message());
            handler.handleMessage(new Message());
            assertEquals(1, rec.frames.size());
            assertEquals(c[2], rec.frames.get(0)[3] & 0xFF);
            assertFalse(CoreControl.isWorkWaiting || CoreControl.isWeldingWaiting);
        }
    }

    @Test
    public void dischargeCorrectionShowsStatePlaysPromptAndExits() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MyPreference.set(app, "WeldingPause", true);
        CoreControl.isFireCorrection = true;
        Fiber_AutoAI f = open();
        assertEquals(app.getString(R.string.discharge_correction_v1), text(f, R.id.textView_state));
        assertEquals(app.getString(R.string.message_break_adapter_arc), text(f, R.id.textView_correction));
        assertEquals(View.VISIBLE, shown(f, R.id.textView_correction));
        assertEquals(View.VISIBLE, shown(f, R.id.btn_exit_corection));
        assertEquals(View.GONE, shown(f, R.id.btn_work_waiting));
        assertTrue(MediaPlayerUtils.getInstance(activity).isPlaying());
        f.getRootView().findViewById(R.id.btn_exit_corection).performClick();
        assertFalse(CoreControl.isFireCorrection);
        assertEquals(View.GONE, shown(f, R.id.btn_exit_corection));
        assertEquals(View.GONE, shown(f, R.id.textView_correction));
        assertFalse(MediaPlayerUtils.getInstance(activity).isPlaying());
        assertFalse(text(f, R.id.textView_mode).isEmpty());
        SystemUtils.lockScreen(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void cleanVReminderAfterHalfADayOnly() {
        long hour = 60 * 60 * 1000L;
        MyPreference.set(app, "CLEAN_V_DATE", System.currentTimeMillis() - hour);
        open();
        assertNull(ShadowDialog.getLatestDialog());
        MyPreference.set(app, "CLEAN_V_DATE", System.currentTimeMillis() - 13 * hour);
        open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MyPreference.get(app, "CLEAN_V_DATE", 0L) > System.currentTimeMillis() - hour);
    }
}
