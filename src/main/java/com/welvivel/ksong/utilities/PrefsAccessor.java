/*
 * Thin wrapper over one private SharedPreferences file. Each getInstance call builds a new
 * wrapper, but every wrapper reads and writes the same file.
 */
package com.welvivel.ksong.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvivel.ksong.CaoLiuApplication;

/**
 * 应用本地配置（用户信息、推送开关、礼物缓存等）
 */
public class PrefsAccessor {

	private final SharedPreferences prefs;

	private PrefsAccessor(Context context) {
		prefs = context.getSharedPreferences("ksong_prefs", Context.MODE_PRIVATE);
	}

	public static PrefsAccessor getInstance() {
		// Requires CaoLiuApplication.mContext to be set.
		return new PrefsAccessor(CaoLiuApplication.mContext);
	}

	public String getString(String key) {
		// Returns null when the key is absent.
		return prefs.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously, so every save call blocks the calling thread until the disk
		// write completes.
		prefs.edit().putString(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void saveInteger(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
