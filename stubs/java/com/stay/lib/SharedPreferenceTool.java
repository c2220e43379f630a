package com.stay.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the stay.lib preference helper, a small working replacement on Android's
 * SharedPreferences (file "stay_lib_prefs" of the application Context).
 */
public class SharedPreferenceTool {

	private final SharedPreferences prefs;

	private SharedPreferenceTool(Context context) {
		prefs = context.getSharedPreferences("stay_lib_prefs", Context.MODE_PRIVATE);
	}

	public static SharedPreferenceTool getInstance() {
		return new SharedPreferenceTool(MyApplication.getContext());
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
