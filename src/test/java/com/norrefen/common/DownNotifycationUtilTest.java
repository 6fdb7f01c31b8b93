/*
 * Drives DownNotifycationUtil's download notification through create, progress, failure and
 * finish. After each step it inflates the posted RemoteViews to read the text of one view. Every
 * step reuses one notification id, so the shadow manager ends up holding a single notification.
 */
package com.norrefen.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrefen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownNotifycationUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
    private final DownNotifycationUtil util = DownNotifycationUtil.getInstance(app);

    @Test
    public void createUpdateFailAndFinishReachNotificationManager() {
        util.createDownNotification("App");
        assertEquals("App", text(R.id.status_down_title_name));
        assertEquals(app.getString(R.string.update), text(R.id.status_down_fail));

        // The percent text drops the fraction, so 42.9 is shown as 42%.
        util.updataNotifycation(42.9f);
        assertEquals("42%", text(R.id.status_down_showpercent_textView));

        util.downFailNotification("App", 10);
        assertEquals(app.getString(R.string.update_downfail), text(R.id.status_down_title_name));

        // Finishing sets the progress text to 100% whatever value was shown before.
        util.finishNotification("App", "", "", "");
        assertEquals(app.getString(R.string.updating), text(R.id.status_down_fail));
        assertEquals("100%", text(R.id.status_down_showpercent_textView));
        assertEquals(1, nm.size());
    }

    /**
     * Takes the latest contentView posted under the util's id and applies it to a throwaway
     * parent, which yields real TextViews to read.
     */
    private String text(int id) {
        View shown = nm.getNotification(util.getmNotificationId()).contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(id)).getText().toString();
    }
}
