/*
 * Static helpers used across the app: network and manifest meta-data checks, string resource
 * lookups, image URL building, toasts, density conversion, MD5 hex hashing and pulling a
 * four-digit code out of text. Many of them read the static context held by CaoLiuApplication, so
 * that context must be set before they are called. A daily free-use record is kept as one
 * underscore-joined string, uid_day_canUse_leaving, under a single preference key.
 * getLeavingUseCount and getCanUseCount read that record and reset it when it is stale, and
 * saveLeaveAndUseFreeCount writes it back. Public static flags and constants hold process-wide
 * state that other classes read and set.
 */
package com.welvivel.ksong.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.stay.lib.SharedPreferenceTool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	public static boolean isUpdateUserInfo = false;
	public static boolean isInitVideoEnvorinment = false;

	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network getActiveNetworkInfo returns null and the result is false.
	 */
	public static boolean checkNetworkIsAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) CaoLiuApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isAvailable();
	}

	/**
	 * Reads a string value from this application's manifest meta-data. Returns null when either
	 * argument is null, the package lookup throws NameNotFoundException, there is no meta-data
	 * bundle, or the key is absent.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;

		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * Transfer a resource ID to a string, or null if the ID is 0.
	 */
	public static String trans(int id) {
		if (id == 0) {
			return null;
		}
		return CaoLiuApplication.mContext.getString(id);
	}

	/**
	 * Transfer a resource ID to a formatted string, or null if the ID is 0.
	 */
	public static String trans(int id, Object... args) {
		if (id == 0) {
			return null;
		}
		return CaoLiuApplication.mContext.getString(id, args);
	}

	private static final String HEAD_FACE_URL = "http://img.example/";

	/**
	 * Any value that does not contain "http" anywhere gets the image host base prefixed, so a
	 * relative path like avatar/1.png becomes base plus avatar/1.png. A null input also takes this
	 * branch, and string concatenation renders the null as the text null.
	 */
	public static String getImgUrl(String imgUrl) {
		String url = "";
		if(imgUrl == null || !imgUrl.contains("http")){
			url = HEAD_FACE_URL + imgUrl;
		} else {
			url = imgUrl;
		}
		return url;
	}

	/**
	 * Get a string's id.
	 * 
	 * @param name
	 *            the string's identifier.
	 * @return the resource id, or 0 if not found
	 */
	public static int getStringResId(String name) {
		return CaoLiuApplication.mContext.getResources().getIdentifier(name, "string", CaoLiuApplication.mContext.getPackageName());
	}

	/**
	 * Builds SyncObjectKPI_ plus the description and looks it up as a string resource by that name
	 * in another package. When an id is found, the text from trans is returned; otherwise the
	 * built key itself is returned, e.g. Order gives SyncObjectKPI_Order.
	 */
	public static String translateCustomerInformation(String description) {
		String pluralName = "SyncObjectKPI_" + description;
		int id = CaoLiuApplication.mContext.getResources().getIdentifier(pluralName, "string", "com.coresuite.android");
		if (id != 0) {
			pluralName = trans(id);
		}
		return pluralName;
	}

	/**
	 * Returns false at the first non-null argument and true when every argument is null, which
	 * includes a call with no arguments.
	 */
	public static boolean assertAllNULL(Object... objs) {
		boolean bResult = false;
		for (Object obj : objs) {
			if (obj != null) {
				return false;
			}
		}
		bResult = true;
		return bResult;
	}

	public static void showMessage(String msg) {
		Toast.makeText(CaoLiuApplication.mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Multiplies by the display density and truncates toward zero, e.g. 10 dip at density 1.5
	 * gives 15, while 3 dip at density 1.5 gives 4 because 4.5 is cut down.
	 */
	public static int dip2px(Context context, float dip) {
		int intResult = (int) (context.getResources().getDisplayMetrics().density * dip);
		return intResult;
	}

	public static String getResorcString(int resId) {
		return CaoLiuApplication.mContext.getResources().getString(resId);
	}

	/**
	 * The transition override only takes effect when this is called right after finish() or
	 * startActivity() on that activity.
	 */
	public static void exitAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}

	protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
	public static final String EXTRA_MESSAGE = "message";
	public static final String TAG = "PushDemoActivity";

	public static final String RESPONSE_CONTENT = "content";
	public static final String RESPONSE_ERRCODE = "errcode";
	public static final String RESPONSE_METHOD = "method";
	protected static final String EXTRA_ACCESS_TOKEN = "access_token";

	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	public static final String AppID = "YOUR_APP_ID";

	public static boolean isWXWebPay = false;

	public static boolean isWXPaySucc = false;

	public static boolean isBackVideoHall = false;

	public static String WX_ORDER_ID;

	/**
	 * Deletion runs on a new background thread, so this returns at once and does not wait for the
	 * directory removal to finish.
	 */
	public static void clearCacheImg() {
		new Thread() {
			public void run() {
				FileUtil.deleteFileDir(FileUtil.ROOTPATH, true);
			};
		}.start();

	}

	/**
	 * Returns the fourth field for the current uid and today's date. If nothing is stored, or the
	 * stored uid or day differs, a fresh record uid_today_0_10 is saved and 10 is returned. A
	 * stored value with fewer than four fields is left untouched, and the default 10 is returned.
	 * For example, a stored uid_today_3_7 returns 7.
	 */
	public static int getLeavingUseCount() {
		int leavingUseCount = 10;
		String valueStr = SharedPreferenceTool.getInstance().getString("GAME_FREE_COUNT_KEY", null);
		if (valueStr == null) {
			// Comparing against this yyyy-MM-dd string in the default time zone means the record
			// resets on the first call of each new local calendar day.
			String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			valueStr = CaoLiuApplication.getUserInfo().getUid() + "_" + time + "_0" + "_" + 10;
			SharedPreferenceTool.getInstance().saveString("GAME_FREE_COUNT_KEY", valueStr);
		} else {
			String[] strs = valueStr.split("_");
			if (strs != null && strs.length >= 4) {
				if (strs[0].equals(CaoLiuApplication.getUserInfo().getUid()) && strs[1].equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
					// A non-numeric fourth field makes Integer.parseInt throw
					// NumberFormatException.
					leavingUseCount = Integer.parseInt(strs[3]);
				} else {
					String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					valueStr = CaoLiuApplication.getUserInfo().getUid() + "_" + time + "_0" + "_" + 10;
					SharedPreferenceTool.getInstance().saveString("GAME_FREE_COUNT_KEY", valueStr);
				}
			}
		}

		return leavingUseCount;
	}

	/**
	 * Follows the same read and reset rules as getLeavingUseCount but returns the third field. For
	 * a new, stale or malformed record it returns 0, not 10; e.g. uid_today_3_7 returns 3.
	 */
	public static int getCanUseCount() {
		int canUseCount = 0;
		String valueStr = SharedPreferenceTool.getInstance().getString("GAME_FREE_COUNT_KEY", null);
		if (valueStr == null) {
			String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			valueStr = CaoLiuApplication.getUserInfo().getUid() + "_" + time + "_0" + "_" + 10;
			SharedPreferenceTool.getInstance().saveString("GAME_FREE_COUNT_KEY", valueStr);
		} else {
			String[] strs = valueStr.split("_");
			if (strs != null && strs.length >= 4) {
				if (strs[0].equals(CaoLiuApplication.getUserInfo().getUid()) && strs[1].equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
					canUseCount = Integer.parseInt(strs[2]);
				} else {
					String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					valueStr = CaoLiuApplication.getUserInfo().getUid() + "_" + time + "_0" + "_" + 10;
					SharedPreferenceTool.getInstance().saveString("GAME_FREE_COUNT_KEY", valueStr);
				}
			}
		}

		return canUseCount;
	}

	/**
	 * Expects a stored record to exist already, which either getter creates on its first call. The
	 * given leaving count is kept only when the record belongs to the current uid and today;
	 * otherwise leaving is reset to 10. For example, with a record from a previous day, saving
	 * leaving 5 and canUse 2 writes uid_today_2_10.
	 */
	public static void saveLeaveAndUseFreeCount(int leavingCount, int canUseCount) {
		String valueStr = SharedPreferenceTool.getInstance().getString("GAME_FREE_COUNT_KEY", null);
		String[] strs = valueStr.split("_");
		if (strs[0].equals(CaoLiuApplication.getUserInfo().getUid()) && strs[1].equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
			valueStr = CaoLiuApplication.getUserInfo().getUid() + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + canUseCount + "_" + leavingCount;
		} else {
			valueStr = CaoLiuApplication.getUserInfo().getUid() + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + canUseCount + "_" + 10;
		}
		SharedPreferenceTool.getInstance().saveString("GAME_FREE_COUNT_KEY", valueStr);
	}

	/**
	 * Hashes the text's bytes in the platform default charset with MD5 and returns 32 lowercase
	 * hex characters, or an empty string if MD5 is unavailable.
	 */
	public static String encryption(String plainText) {
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so negatives get 256 added, and values under 16 get a leading
				// zero. For example, byte -1 becomes 255 and prints ff, and byte 10 prints 0a.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			re_md5 = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}
	
	
	/**
	 * Keeps overwriting the match, so the last run of exactly four digits wins, or an empty string
	 * if there is none. The lookarounds reject longer runs, so in "1234, 98765, 5678" the result
	 * is 5678.
	 */
	public static String getDynamicPassword(String str) {
		Pattern continuousNumberPattern = Pattern.compile(
				"(?<![0-9])([0-9]{4})(?![0-9])");
		Matcher m = continuousNumberPattern.matcher(str); 
		String dynamicPassword = "";
		while (m.find()) {
			dynamicPassword = m.group();
        }
		return dynamicPassword;
	}
}
