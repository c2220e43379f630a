package com.stay.lib.utilities;

import android.util.Log;

/**
 * Stand-in for the stay.lib log helper, a small working replacement on android.util.Log.
 */
public class Trace {

	private static final String TAG = "Trace";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
