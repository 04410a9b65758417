/*
 * Writes messages under the fixed tag FDSDK, at info level for i and at debug level for d.
 */
package com.bridevan.sdk.utils;

import android.util.Log;

public class L {
	private static final String TAG = "FDSDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
