/*
 * Checks that DialogUtils' alert and prompt show the given text, using the app's string resources
 * for the close button and the prompt title, and that the prompt's OK button calls the listener
 * and dismisses the dialog. It also checks that Consts debug logging writes under the AppContext
 * tag, including for a null message. Finally, SoundPoolUtil must set up and play without an error.
 */
package com.norrefen.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.norrefen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void alertAndPromptShowTextsAndOkRunsListener() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog alert = DialogUtils.showAlert(a, "Title", "Body");
        assertEquals("Title: Body", shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
        assertEquals(a.getString(R.string.close), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        int[] which = {0};
        AlertDialog prompt = DialogUtils.showPrompt(a, "Go on?", (d, w) -> which[0] = w, null);
        assertEquals(a.getString(R.string.hint) + ": Go on?", shadowOf(prompt).getTitle() + ": " + shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's dispatch and dismissal are posted to the main looper, so the looper must run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void debugLogsUseCallerNameAndSoundPoolPlays() {
        Application app = RuntimeEnvironment.getApplication();
        // A null message is logged as the text null instead of throwing.
        Consts.DebugLogE(app, null);
        Consts.DebugLogI(app, "hi");
        assertEquals(Arrays.asList(Log.ERROR + " null", Log.INFO + " hi"),
                ShadowLog.getLogsForTag("AppContext").stream().map(l -> l.type + " " + l.msg).collect(Collectors.toList()));

        SoundPoolUtil.initSoundPool(app);
        SoundPoolUtil.startPlay();
    }
}
