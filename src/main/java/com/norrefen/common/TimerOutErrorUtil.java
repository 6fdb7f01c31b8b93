/*
 * Raises a one-shot timeout: startTimer swaps any running timer for a daemon Timer that polls
 * every 10 ms, and the task sends a message carrying the given what to the handler once elapsed
 * time exceeds times milliseconds, then cancels the timer. Timer and task are static, so only one
 * timeout is pending and each start replaces the previous one. This state is separate from
 * TimerUtil's.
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
 */

public class TimerOutErrorUtil {

	private static final String TAG = "TimerOutErrorUtil";

	private static TimerTask task_out_error = null;

	private static Timer timer_out_error = null;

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

		// Cancelling before reassigning stops an earlier timer from going on polling after a
		// second start.
		if (timer_out_error != null) {
			timer_out_error.cancel();
		}
		if (task_out_error != null) {
			task_out_error.cancel();
		}
		task_out_error = new MyTimerOutErrorTask(mHandler, times, what);

		/*
		 * Timer.schedule (参数1：重复执行的任务 参数2：首次执行任务的延迟时间 参数3：重复执行的时间间隔)
		 */

		timer_out_error = new Timer(true);

		// Delay 0, period 10 ms: the task runs at once and then about every 10 ms until it cancels
		// the timer.
		timer_out_error.schedule(task_out_error, 0, 10);

	}

	/**
	 * 取消定时器。
	 */
	public static void cancelTimer() {

		if (timer_out_error != null) {
			timer_out_error.cancel();
		}

	}

	/**
	 * 自定义TimerTask
	 */

	@SuppressLint("SimpleDateFormat")
	public static class MyTimerOutErrorTask extends TimerTask {

		private Handler mHandler = null;

		private int times = 0;

		/**
		 * Set when the task is constructed inside startTimer, so elapsed time counts from the
		 * start call.
		 */
		private long init_timer = System.currentTimeMillis();

		private long elapsedTime = 0;

		private int what = 0;

		public MyTimerOutErrorTask(Handler mHandler, int times, int what) {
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
				// times is read as milliseconds and formatted like the elapsed value. The pattern
				// keeps only minutes, seconds and milliseconds, so 61 minutes compares as 1
				// minute.
				String updateSetTime = formatter.format(new Date(times));
				// 现在时间
				Date currentDate = formatter.parse(updateCurrentTime);
				Date timeoutDate = formatter.parse(updateSetTime);
				// Strictly after: with times 1500, elapsed 1500 does not fire, 1510 does.
				if (currentDate.after(timeoutDate)) {

					Log.i(TAG, "时间到！:");
					// Cancelling first stops further runs, so the message is sent once.
					TimerOutErrorUtil.cancelTimer();
					Message message = new Message();
					message.what = what;
					message.obj = "";
					mHandler.sendMessage(message);

				}
			} catch (Exception e) {
				// Format or parse errors are only printed; the timer keeps running and retries 10
				// ms later.
				e.printStackTrace();
			}

		}

	}

}
