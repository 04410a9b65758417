/*
 * Every call goes straight to android.util.Log.
 */
package com.umeng.socialize.utils;

/**
 * Stand-in for umeng's log helper, over android.util.Log.
 */
public class Log {
	private static final String TAG = "umeng";

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
