/*
 * Holds timing constants, the UpdateTime ones in milliseconds as their comments show, and two
 * logging helpers gated by the isDebug flag.
 */
package com.norrefen.common;

import android.content.Context;
import android.util.Log;

public final class Consts {

	public static final int SCAN_PERIOD = 5000;

	// 小于等于多少秒算自动发送给单片机
	public static final int AutoSendMS = 300;

	// 重新读模式间隔时间
	public final static int ReReadMS = 1500;
	public final static int SendDelay = 600;
	// 取默认值的次数
	public static final int DefaultValues = 600;
	public static final int setNotify = 600;
	public static final int setUpdate = 600;
	// 在线程中主动更新数据的时间间隔(从发送命令开始算起)
	public static final int UpdateTime_3s = 3000;

	// 在线程中主动更新数据的时间间隔(从发送命令开始算起)
	public static final int UpdateTime_2s = 2000;

	// 在线程中主动更新数据的时间间隔(从发送命令开始算起)1s
	public static final int UpdateTime_1s = 1000;

	// 在线程中主动更新数据的时间间隔(从发送命令开始算起)300ms
	public static final int UpdateTime_300ms = 300;

	// 在线程中主动更新数据的时间间隔(从发送命令开始算起)500ms
	public static final int UpdateTime_500ms = 500;

	public static final int UpdateTime_5s = 5000;

	public static final int UpdateTime_10s = 10000;

	/**
	 * isDebug is not final and is visible across the package, so other classes in this package can
	 * switch logging at run time.
	 */
	static boolean isDebug = true;

	public static void DebugLogE(Context mContext, String Msg) {
		try {
			if (isDebug) {
				// The tag is the simple class name of the passed context; a null context throws
				// inside the try and the exception is only printed, while "" + Msg logs "null" for
				// a null message.
				Log.e(mContext.getClass().getSimpleName(), "" + Msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void DebugLogI(Context mContext, String Msg) {
		try {
			if (isDebug) {
				Log.i(mContext.getClass().getSimpleName(), "" + Msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
