/*
 * Raises a one-shot timeout: startTimer replaces any running timer with a daemon Timer polling
 * every 10 ms, and once elapsed time passes times milliseconds the task sends what to the given
 * handler and stops the timer. Timer and task live in static fields, so one timeout is pending at
 * a time, kept apart from TimerOutErrorUtil's, and both can run together.
 */
package com.norrefen.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimeZone;
import java.util.TimerTask;

/**
 * 超时判断。
 * 可以设置固定时间，到了指定时间后给指定的handler发指定的消息
 */

public class TimerUtil {

	private static final String TAG = "TimerUtil";

	private static TimerTask task = null;

	private static Timer timer = null;

	/**
	 * 开启定时器， 紧紧检测一次时间。
	 * 
	 * @param mHandler
	 *            判断超时后，要给handler发消息。
	 * @param times
	 *            时间设置。
	 * @param what
	 *            给handler发送的what
	 */
	public static void startTimer(Handler mHandler, int times, int what) {

		// The old timer and task are cancelled before new ones are assigned, so a restart leaves
		// no earlier timer running.
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		task = new MyTimerTask(mHandler, times, what);

		/*
		 * Timer.schedule (参数1：重复执行的任务 参数2：首次执行任务的延迟时间 参数3：重复执行的时间间隔)
		 */

		timer = new Timer(true);

		// First run immediately, then about every 10 ms until the task cancels the timer.
		timer.schedule(task, 0, 10);

	}

	/**
	 * 取消定时器。
	 */
	public static void cancelTimer() {

		if (timer != null) {
			timer.cancel();
		}

	}

	/**
	 * 自定义TimerTask
	 */

	@SuppressLint("SimpleDateFormat")
	public static class MyTimerTask extends TimerTask {

		private Handler mHandler = null;

		private int times = 0;

		/**
		 * Captured when startTimer constructs the task, which is the point elapsed time is
		 * measured from.
		 */
		private long init_timer = System.currentTimeMillis();

		private long elapsedTime = 0;

		private int what = 0;

		public MyTimerTask(Handler mHandler, int times, int what) {
			super();
			this.times = times;
			this.mHandler = mHandler;
			this.what = what;
		}

		@Override
		public void run() {

			try {

				long current_timer = System.currentTimeMillis();

				elapsedTime = current_timer - init_timer;

				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat formatter = new SimpleDateFormat(
						"mm \uff1as : S");
				// UTC: a zone with a half-hour offset would shift the minutes of a duration.
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				String updateCurrentTime = formatter.format(new Date(elapsedTime));
				// times counts milliseconds. Both values are reduced to minutes, seconds and
				// milliseconds and parsed back, so e.g. times 2000 matches a parsed 2 s and any
				// hour part is dropped.
				String updateSetTime = formatter.format(new Date(times));
				// 现在时间
				Date currentDate = formatter.parse(updateCurrentTime);
				Date timeoutDate = formatter.parse(updateSetTime);
				// Fires only once elapsed is strictly greater, e.g. times 2000 fires at 2010 ms,
				// not at 2000.
				if (currentDate.after(timeoutDate)) {

					Log.i(TAG, "时间到！:");
					// Stopping the timer before sending keeps the message from going out on later
					// ticks.
					TimerUtil.cancelTimer();
					Message message = new Message();
					message.what = what;
					message.obj = "";
					mHandler.sendMessage(message);

				}
			} catch (Exception e) {
				// Errors are only printed; polling goes on and the check repeats on the next tick.
				e.printStackTrace();
			}

		}

	}

}
