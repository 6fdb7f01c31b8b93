/*
 * Builds a PhoneListAdapter from two groups and shows it expanded in an ExpandableListView under
 * Robolectric. It checks the row texts, the divider rule for a group's last row, and that the call
 * button asks first and then starts a call intent.
 */
package com.norrefen.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norrefen.app.R;
import com.norrefen.bean.CommunityPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PhoneListAdapterTest {

    @Test
    public void listShowsGroupsAndRowsAndCallButtonDials() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, ArrayList<CommunityPhone>> map = new HashMap<>();
        // The Service rows carry call counts 3 and 0; only the first is read back below.
        map.put("Service", new ArrayList<>(Arrays.asList(
                new CommunityPhone(1, "Desk", "5550101", 3), new CommunityPhone(2, "Repair", "5550102", 0))));
        map.put("Sales", new ArrayList<>(Arrays.asList(new CommunityPhone(3, "Shop", "5550103", 7))));
        PhoneListAdapter adapter = new PhoneListAdapter(activity, new ArrayList<>(Arrays.asList("Service", "Sales")), map);
        ExpandableListView list = new ExpandableListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        // With both groups expanded and the looper idled, the visible children are, in order:
        // Service header, Desk, Repair, Sales header, Shop.
        list.expandGroup(0);
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Service", text(list.getChildAt(0), R.id.title));
        assertEquals("Desk", text(list.getChildAt(1), R.id.name));
        assertEquals("3次拨打", text(list.getChildAt(1), R.id.callNum));
        View last = list.getChildAt(2);
        // Repair is the last row of its group, so its divider is hidden.
        assertEquals(View.GONE, last.findViewById(R.id.devider).getVisibility());
        assertEquals("7次拨打", text(list.getChildAt(4), R.id.callNum));
        // Handing that same view back for child 0, which is not last, must show the divider again,
        // so the adapter resets visibility on reused rows.
        assertEquals(View.VISIBLE, adapter.getChildView(0, 0, false, last, list).findViewById(R.id.devider).getVisibility());

        list.getChildAt(4).findViewById(R.id.callBtr).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt names the contact and its number before any call is made.
        assertEquals("是否需要拨打Shop电话?\n电话号码:5550103", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts ACTION_CALL with a tel: URI of the number; the looper is idled so the
        // start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550103", call.getDataString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
