package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the Umeng update agent: there is no update server, so update() reports
 * "no update" (status 1, no response) to the listener set at that time, on the main thread.
 * Nothing is shown or downloaded.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
