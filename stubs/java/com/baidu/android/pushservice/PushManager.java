package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Baidu push client: it records the API key and tags it is given and
 * talks to no push server, so no bind or message arrives unless the host sends the push
 * service's broadcasts (see PushMessageReceiver).
 */
public class PushManager {

	static String apiKey;
	static final List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
	}

	public static void setTags(Context context, List<String> newTags) {
		tags.addAll(newTags);
	}
}
