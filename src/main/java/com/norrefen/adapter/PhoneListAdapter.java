/*
 * Feeds an expandable list with phone entries grouped by category: the ordered phoneType list
 * gives the groups and their order, and phoneMap holds each group's entries under the same string.
 * Group and child views are inflated once and then reused. Each child's call icon carries its
 * CommunityPhone as a tag, and the adapter itself handles the icon's click. A click asks for
 * confirmation in a prompt and, on confirm, starts a phone call to the entry's number.
 */
package com.norrefen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.app.R;
import com.norrefen.bean.CommunityPhone;
import com.norrefen.common.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	private ArrayList<String> phoneType;
	private HashMap<String, ArrayList<CommunityPhone>> phoneMap;
	private Context context;

	public PhoneListAdapter(Context context, ArrayList<String> phoneType, HashMap<String, ArrayList<CommunityPhone>> phoneMap) {
		this.context = context;
		this.phoneType = phoneType;
		this.phoneMap = phoneMap;

	}

	@Override
	public CommunityPhone getChild(int groupPosition, int childPosition) {
		// Looks the group's key up in phoneMap, so every string in phoneType needs a matching list
		// there; a missing key gives null and a NullPointerException, as it also does in
		// getChildrenCount.
		return phoneMap.get(phoneType.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.phone_child_item, null);
		}

		CommunityPhone communityPhone = getChild(groupPosition, childPosition);

		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(communityPhone.getName());

		TextView callNum = (TextView) convertView.findViewById(R.id.callNum);
		// Shows the stored call count followed by a fixed suffix, so a count of 3 is shown as
		// "3次拨打".
		callNum.setText(communityPhone.getCall_number() + "次拨打");

		ImageView callBtr = (ImageView) convertView.findViewById(R.id.callBtr);
		// The tag ties the reused icon to the entry bound right now, so onClick reads the right
		// phone even after the row has been recycled for another position.
		callBtr.setTag(communityPhone);
		callBtr.setOnClickListener(this);

		TextView devider = (TextView) convertView.findViewById(R.id.devider);
		if (isLastChild) {

			devider.setVisibility(View.GONE);
		} else {
			// 复用的视图可能之前被隐藏了分隔线
			devider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return phoneMap.get(phoneType.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return phoneType.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return phoneType.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.phone_group_item, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		// 设置标题内容
		title.setText(phoneType.get(groupPosition).toString());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		final CommunityPhone communityPhone = (CommunityPhone) v.getTag();
		final String phoneNumber = communityPhone.getNumber();
		final String phonetag = String.valueOf(communityPhone.getId());
		String msg = String.format("是否需要拨打%s电话?\n电话号码:%s", communityPhone.getName(), phoneNumber);
		DialogUtils.showPrompt(context, msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL starts the call at once without the dialer screen, which needs the
				// CALL_PHONE permission; FLAG_ACTIVITY_NEW_TASK lets the call start from a context
				// that is not an activity.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri data = Uri.parse("tel:" + phoneNumber);
				intent.setData(data);
				context.startActivity(intent);
			}
		}, null);
	}
}
