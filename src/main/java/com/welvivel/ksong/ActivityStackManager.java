package com.welvivel.ksong;

import android.app.Activity;

import java.util.Iterator;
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
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
		activities.push(activity);
	}
}
