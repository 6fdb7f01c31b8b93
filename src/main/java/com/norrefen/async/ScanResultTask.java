/*
 * Fetches Wi-Fi scan results off the main thread and then updates the screen with the outcome.
 * doInBackground gets the results through WifiUtil. onPostExecute runs on the UI thread: it shows
 * a help button, and possibly a GPS hint, when nothing was found. It hides the list when the
 * result is null, and otherwise fills the adapter with only the networks whose names pass a
 * filter.
 */
package com.norrefen.async;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norrefen.adapter.WifiScanResultAdapter;
import com.norrefen.app.R;
import com.norrefen.common.GpsUtil;
import com.norrefen.common.WifiUtil;
import com.norrefen.ui.Hint_GPS_Act;
import com.norrefen.ui.WIFIHelpAct;

import java.util.ArrayList;
import java.util.List;

public class ScanResultTask extends AsyncTask<Void, Void, List<ScanResult>> {
	private final static String TAG = ScanResultTask.class.getSimpleName();

	private Button mButton;

	private ListView mListView;

	private WifiScanResultAdapter mAdapter;

	private Context mContext;

	public ScanResultTask(Context mContext, Button mButton, ListView mListView, WifiScanResultAdapter mAdapter) {
		this.mButton = mButton;
		this.mListView = mListView;
		this.mAdapter = mAdapter;
		this.mContext = mContext;
	}

	@Override
	protected List<ScanResult> doInBackground(Void... params) {
		List<ScanResult> result = WifiUtil.getWifiScanResult(mContext);
		return result;
	}

	@Override
	protected void onPostExecute(List<ScanResult> result) {
		// 扫描结果不为null
		if (result != null) {
			// 如果一个结果都没扫描到
			if (result.size() == 0) {

				try {
					boolean isOpen = GpsUtil.isOpen(mContext);
					Log.e(TAG, ">>>isOpen: " + isOpen);
					if (!isOpen) {
						Hint_GPS_Act.show(mContext);// 弹出gps提示根据需求
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				mButton.setText(mContext.getString(R.string.please_open_wifi_help));
				mButton.setVisibility(View.VISIBLE);
				mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WIFIHelpAct.class);
						mContext.startActivity(intent);
					}
				});
			} else {
				// 有结果 ，隐藏按钮
				mButton.setVisibility(View.GONE);
			}
			// The list is shown for any non-null result, even an empty one, so the adapter below
			// is refreshed with an empty list and old entries go away.
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
			}

			try {
				List<ScanResult> mScanResult = new ArrayList<ScanResult>();
				for (int i = 0; i < result.size(); i++) {
					ScanResult mScanResultTemp = result.get(i);
					// SSIDs can arrive wrapped in quotes, which are stripped before matching. Only
					// the exact prefixes "AI" or "ai" pass, so names starting "Ai" or "aI" are
					// dropped; one exact name, compared ignoring case, also passes.
					String ssid = mScanResultTemp.SSID.replace("\"", "");
					if (ssid.startsWith("AI") || ssid.startsWith("ai") || ssid.equalsIgnoreCase("S150123002")) {
						mScanResult.add(mScanResultTemp);
					}
				}
				mAdapter.refreshList(mScanResult);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			mButton.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		super.onPostExecute(result);
	}
}
