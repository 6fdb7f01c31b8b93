/*
 * Checks two BaseFragment behaviours using a minimal subclass added to a plain FragmentActivity. A
 * progress dialog shown with a tick count of 2 closes on its own after time has passed, and each
 * Destroyable registered with the fragment runs exactly once when the host activity is destroyed,
 * even one registered twice.
 */
package com.norrefen.ui.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrefen.app.R;
import com.norrefen.utils.Destroyable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Implements each abstract hook with nothing and uses an existing layout, so only
     * BaseFragment's own code runs.
     */
    public static class Plain extends BaseFragment {
        protected int getLayoutId() { return R.layout.phone_group_item; }
        protected void initView(View rootView, Bundle savedInstanceState) { }
        public void loadData() { }
        protected void refresh() { }
        protected void pause() { }
        protected void stop() { }
    }

    @Test
    public void progressDialogClosesAfterTicksAndDestroyablesDieOnce() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Plain fragment = new Plain();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Idling commits the transaction, so the fragment is attached before it shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        long start = System.currentTimeMillis();
        fragment.showProgressDialog(host.get(), "Wait", 2);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Polls up to 300 times, 10 ms apart, idling the main looper each time so posts from the
        // dialog's timer can run.
        for (int i = 0; i < 300 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // At least 900 ms passed before the dialog closed.
        assertTrue(System.currentTimeMillis() - start >= 900);

        // n[0] counts calls to first and n[1] to the second callback; first is registered twice
        // but must run only once.
        int[] n = new int[2];
        Destroyable first = () -> n[0]++;
        fragment.registToDistroyable(first);
        fragment.registToDistroyable(first);
        fragment.registToDistroyable(() -> n[1]++);
        host.destroy();
        assertArrayEquals(new int[] {1, 1}, n);
    }
}
