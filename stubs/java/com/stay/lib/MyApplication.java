package com.stay.lib;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the stay.lib base Application, a small working replacement: keeps the
 * application Context for the library's helpers that take none (SharedPreferenceTool).
 */
public class MyApplication extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
