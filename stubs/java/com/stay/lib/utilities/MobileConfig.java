package com.stay.lib.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Stand-in for the stay.lib device/package info helper, a small working replacement on
 * Android's APIs (Build, TelephonyManager, Settings.Secure, PackageManager, DisplayMetrics).
 */
public class MobileConfig {

	private static MobileConfig sInstance;
	private final Context context;

	public MobileConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized MobileConfig getMobileConfig(Context context) {
		if (sInstance == null) {
			sInstance = new MobileConfig(context);
		}
		return sInstance;
	}

	public String getOS() {
		return "android";
	}

	public String getMobileOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getMobileModel() {
		return Build.MODEL;
	}

	public String getSimOperatorName() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getSimOperatorName();
		return name == null ? "" : name;
	}

	/** The IMEI where the system gives it, else getDeviceId(). */
	public String getIemi() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// not permitted for this app
		}
		return imei != null && imei.length() > 0 ? imei : getDeviceId();
	}

	/** ANDROID_ID, else getOnlyDevice(). */
	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null && id.length() > 0 ? id : getOnlyDevice();
	}

	/** An id made once for this install and kept. */
	public String getOnlyDevice() {
		SharedPreferences prefs = context.getSharedPreferences("stay_lib_device", Context.MODE_PRIVATE);
		String id = prefs.getString("device_uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_uuid", id).commit();
		}
		return id;
	}

	private PackageInfo packageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public int getPkgVerCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public String getPkgVerName() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The channel named by the manifest meta-data UMENG_CHANNEL, "" when none. */
	public String getCurrMarketName() {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object channel = ai.metaData == null ? null : ai.metaData.get("UMENG_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public int getWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}
}
