package com.welvivel.ksong;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的界面栈
 */
public class ActivityStackManager {
	private static ActivityStackManager instance;

	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.push(activity);
	}
}
