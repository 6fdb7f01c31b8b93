/*
 * Drives a single status-bar notification that shows the progress of an update download, using a
 * custom RemoteViews layout. Each stage (start, failure, stop, finish) builds a fresh Notification
 * and calls init to attach a new layout, title, progress bar and tap intent to the main screen. It
 * then posts the notification under the same mNotificationId, so it replaces the previous one.
 * updataNotifycation and setTitle change the current layout in place, so one of the stage methods
 * must run first or mNotification is null. getInstance returns a shared object created on first
 * use, though the constructor is also public.
 */
package com.norrefen.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.norrefen.app.R;
import com.norrefen.ui.MainActivity;

import java.util.Random;

public class DownNotifycationUtil {

	private Context mContext;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private int mNotificationId;
	/**
	 * PROGRESS is never assigned in this class, so it keeps its default of 0 and a new download
	 * notification starts with an empty bar.
	 */
	private static int PROGRESS;
	private static int PROGRESS_MAX = 100;
	private static DownNotifycationUtil mDownNotifycationUtil = null;
	private RemoteViews remoteView;
	private Intent videoPlayIntent;
	private Intent downIntent;
	private PendingIntent downPendingIntent;

	public int getmNotificationId() {
		return mNotificationId;
	}

	public void setmNotificationId(int mNotificationId) {
		this.mNotificationId = mNotificationId;
	}

	public static DownNotifycationUtil getInstance(Context context) {
		if (mDownNotifycationUtil == null) {
			mDownNotifycationUtil = new DownNotifycationUtil(context);
		}
		return mDownNotifycationUtil;
	}

	public DownNotifycationUtil(Context context) {
		mContext = context;
		Random r = new Random();
		// The id is picked once per instance and reused by every notify and cancel call, so all
		// stages share one notification slot.
		mNotificationId = r.nextInt();
		mNotification = null;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 创建下载提示的Notifycation
	 * 
	 * @param downtitle
	 *            标题
	 */
	public void createDownNotification(String downtitle) {
		mNotification = new Notification(R.drawable.update_download_anim, downtitle + mContext.getString(R.string.update), System.currentTimeMillis());
		// FLAG_NO_CLEAR keeps the in-progress notification from being swiped away, unlike the
		// FLAG_AUTO_CANCEL used by the end stages.
		mNotification.flags |= Notification.FLAG_NO_CLEAR;
		init(downtitle, PROGRESS);
		mNotification.contentView.setTextViewText(R.id.status_down_fail, mContext.getResources().getString(R.string.update));// 设置开始下载界面
		mNotificationManager.notify(mNotificationId, mNotification);
	}

	/**
	 * 
	 * 更新Notifycation的UI
	 * 
	 * @param downpercent
	 *            更新后百分多少
	 */
	public void updataNotifycation(float downpercent) {
		// The float is truncated, not rounded: 42.9 gives a bar at 42 of 100 and the text "42%".
		mNotification.contentView.setProgressBar(R.id.DownloadProgressBar, PROGRESS_MAX, (int) downpercent, false);
		mNotification.contentView.setTextViewText(R.id.status_down_showpercent_textView, String.valueOf((int) downpercent) + "%");// 设置下载进度
		mNotificationManager.notify(mNotificationId, mNotification);
	}

	/**
	 * 
	 * 创建一个下载失败的提示Notifycation
	 * 
	 * @param downtitle
	 *            标题
	 */
	public void downFailNotification(String downtitle, int progress) {
		mNotification = new Notification(R.drawable.update_download_anim, downtitle + mContext.getString(R.string.update), System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The layout title here becomes the failure text, while downtitle appears only in the
		// ticker text passed to the constructor.
		init(mContext.getResources().getString(R.string.update_downfail), progress);
		mNotification.contentView.setViewVisibility(R.id.status_down_title_text, View.VISIBLE);
		mNotification.contentView.setTextViewText(R.id.status_down_title_text, mContext.getResources().getString(R.string.update_downfail));
		mNotificationManager.notify(mNotificationId, mNotification);
	}
	/**
	 * 
	 * 创建一个停止下载时的提示Notifycation
	 * 
	 * @param downtitle
	 *            标题
	 */
	public void StopNotification(String downtitle, int progress) {
	    mNotification = new Notification(R.drawable.update_download_anim, downtitle + mContext.getString(R.string.update), System.currentTimeMillis());
	    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	    init(downtitle, progress);
	    mNotification.contentView.setViewVisibility(R.id.status_down_fail, View.VISIBLE);
	    mNotification.contentView.setTextViewText(R.id.status_down_fail, mContext.getString(R.string.update));
	    mNotificationManager.notify(mNotificationId, mNotification);
	}
	
	public void setTitle(String title) {
		mNotification.contentView.setTextViewText(R.id.status_down_title_name, title);
	}

	public void cancelNotification() {
		try {
			mNotificationManager.cancel(mNotificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPendingIntent() {
		// 程序主界面
		downIntent = new Intent(mContext.getApplicationContext(), MainActivity.class);
		downIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and refreshes
		// its extras; FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and
		// closes the activities above it.
		downPendingIntent = PendingIntent.getActivity(mContext, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = downPendingIntent;// 设定PendingIntent
	}

	public void setPlayPendingIntent(String pid, String vid, String urlpath) {
		// 播放视频界面
		videoPlayIntent = new Intent(mContext.getApplicationContext(), MainActivity.class);
		// The extras mark the launch as coming from the notification and carry the given pid and
		// vid, with an empty uid and isHW set to false.
		videoPlayIntent.putExtra("isnotify", true);
		videoPlayIntent.putExtra("string_pid", pid);
		videoPlayIntent.putExtra("string_vid", vid);
		videoPlayIntent.putExtra("string_uid", "");
		videoPlayIntent.putExtra("isHW", false);
		videoPlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public void finishNotification(String downtitle, String pid, String vid, String urlpath) {
		mNotification = new Notification(R.drawable.update_download_anim, downtitle + mContext.getString(R.string.updating), System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		init(downtitle, PROGRESS_MAX);
		mNotification.contentView.setTextViewText(R.id.status_down_fail, mContext.getString(R.string.updating));// 设置文件下载完成后界面
		mNotification.contentView.setTextViewText(R.id.status_down_showpercent_textView, String.valueOf(PROGRESS_MAX) + "%");// 设置下载进度
		mNotificationManager.notify(mNotificationId, mNotification);
	}

	/**
	 * init must run after mNotification has been created, because it writes into that object; each
	 * call replaces the whole layout, so text set on the old view is dropped.
	 */
	public void init(String downtitle, int progress) {
		setPendingIntent();
		remoteView = new RemoteViews(mContext.getPackageName(), R.layout.down_notifycation_status);
		mNotification.contentView = remoteView;
		setTitle(downtitle);
		mNotification.contentView.setProgressBar(R.id.DownloadProgressBar, PROGRESS_MAX, progress, false);
	}
}
