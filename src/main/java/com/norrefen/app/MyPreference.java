/*
 * Wraps the app's default SharedPreferences with typed get and set overloads and names the keys
 * the rest of the program stores under. Each get reads the value or returns the caller's default
 * when the key is absent. Each set writes one key with commit and returns whether the write
 * succeeded. A key must be read with the same type it was written with, since SharedPreferences
 * throws ClassCastException when the stored type differs. The double getter reads a string value
 * and parses it.
 */
package com.norrefen.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreference {
	private static String SharedPreferencesName = "MypreferenceZhuoshi";
	public final static String IS_FIRST_CONNECT_WIFI = "IS_FIRST_CONNECT_WIFI";
	public final static String IS_FAST_MODE = "IS_FAST_MODE";
	public final static String FAST_MODE_SINGLE_OR_MULTI = "FAST_MODE_SINGLE_OR_MULTI";
	public final static String FAST_MODE_IS_HIGH_ACCURACY = "FAST_MODE_IS_HIGH_ACCURACY";
	public final static String FAST_MODE_WIFI_NAME = "FAST_MODE_WIFI_NAME";
	// 设备ID
	public static final String MACHINE_ID = "machine_id";
	public static final String MACHINE_ID_Temp = "machine_id_temp";

	// 电极改变次数
	public final static String CHANGE_ELECTRODE_TIMES = "changeElectrodeTimes";

	public final static String isPlayVoice = "isPlayVoice";

	public final static String isCapCompensation = "isCapCompensation";

	// 焊接次数
	public final static String WELDING_TIMES = "weldingTimes";

	public static final String MOBILE = "MOBILE";

	public final static String LOGIN_DATE = "LOGIN_DATE";
	public final static String CLEAN_V_DATE = "CLEAN_V_DATE";

	/**
	 * Short key strings; any other constant with the same text would read and write the same
	 * stored entry.
	 */
	public final static String LAST_X1 = "x1";
	public final static String LAST_X2 = "x2";
	public final static String LAST_Y1 = "y1";
	public final static String LAST_Y2 = "y2";

	public final static String VERSION_NUMBER = "versionNumber";// 版本号名称

	public final static String isPullTest = "isPullTest";

	public final static String isEndFaceJudge = "isEndFaceJudge";

	public final static String deviceScreenOn = "deviceScreenOn";

	public final static String TOKEN = "Token";
	public final static String FuseFail = "FuseFail";
	public final static String IsFireCorrection = "IsFireCorrection";

	public final static String IsNormal_Modle = "Normal_Hight";

	public final static String Default_Modle = "Default_Modle";

	// 第一次锁屏
	public final static String isFirstLockScreen = "isFirstLockScreen";
	public final static String WIFI_SSID = "WIFI_SSID";

	// 电极头数
	public final static String ELECTRODE_NUMBER = "ELECTRODE_NUMBER";

	public final static int Correction_Firepower_X1_defaultValue = 116;

	public final static int Correction_Firepower_X2_defaultValue = 140;

	public final static String WeldingPause = "WeldingPause";

	public final static String Hint_V_Clean = "Hint_V_Clean";

	public static final String CHANGE_ELECTRODE_TIMES_2 = "CHANGE_ELECTRODE_TIMES_2";

	public final static String RestoreDefaultParameter = "RestoreDefaultParameter";

	public final static String Welding_Ratio = "Welding_Ratio";
	public final static int Welding_Ratio_defaultValue = 10;

	// 节能模式
	public final static String Work_Pause = "Work_Pause";
	public final static String savingMode = "savingMode";

	// 电容配比
	public final static String CAP_RATIO = "CAP_RATIO";
	public final static String CAP_SAVE = "CAP_SAVE";

	public static String get(Context context, String name, String defaultValue) {
		// Every accessor goes through the default preferences file for the context's package, so
		// all keys here share one namespace.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String value = prefs.getString(name, defaultValue);
		return value;
	}

	public static boolean get(Context context, String name, boolean defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean value = prefs.getBoolean(name, defaultValue);
		return value;
	}

	/**
	 * getInt throws ClassCastException if the key was stored as another type, so a value saved
	 * with set(ctx, name, 5L) must be read back through the long overload.
	 */
	public static int get(Context context, String name, int defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int value = prefs.getInt(name, defaultValue);
		return value;
	}

	public static long get(Context context, String name, long defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long value = prefs.getLong(name, defaultValue);
		return value;
	}

	public static double get(Context context, String name, double defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is turned into text first, so 2.5 becomes "2.5" and parses back to 2.5 when
		// the key is absent; a stored string that is not a number makes parseDouble throw
		// NumberFormatException, which is not caught here.
		String valueTemp = prefs.getString(name, "" + defaultValue);
		double value = Double.parseDouble(valueTemp);
		return value;
	}

	/**
	 * 保存数据
	 * 
	 * @param name
	 * @param value
	 */
	public static boolean set(Context mContext, String name, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, value);
		// commit writes to disk synchronously on the calling thread and returns false if the write
		// fails, so a caller on the main thread waits until it completes.
		return editor.commit();
	}

	/**
	 * Each set opens its own editor and commits one key, so writing several keys costs one disk
	 * write per call and they are not saved together.
	 */
	public static boolean set(Context mContext, String name, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(name, value);
		return editor.commit();
	}

	public static boolean set(Context mContext, String name, long value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(name, value);
		return editor.commit();
	}

	public static boolean set(Context mContext, String name, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(name, value);
		return editor.commit();
	}
}
