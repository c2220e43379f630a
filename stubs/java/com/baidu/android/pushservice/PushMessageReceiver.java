package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Plain stand-in for the Baidu push receiver base: turns the push service's broadcasts into the
 * callbacks. Action ...action.MESSAGE (extras message_string, extra_extra_custom_content) gives
 * onMessage; ...action.RECEIVE with method "method_bind" (extras error_msg int, content byte[]
 * JSON {"response_params":{"appid","user_id","channel_id"},"request_id"}) gives onBind;
 * ...action.notification.CLICK (extras notification_title, notification_content,
 * extra_extra_custom_content) gives onNotificationClicked.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static String TAG = "PushMessageReceiver";

	private static final String ACTION = "com.baidu.android.pushservice.action.";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra("extra_extra_custom_content");
		if ((ACTION + "MESSAGE").equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"), custom);
		} else if ((ACTION + "notification.CLICK").equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"), custom);
		} else if ((ACTION + "RECEIVE").equals(action) && "method_bind".equals(intent.getStringExtra("method"))) {
			byte[] content = intent.getByteArrayExtra("content");
			JSONObject reply = new JSONObject();
			try {
				if (content != null) {
					reply = new JSONObject(new String(content, "UTF-8"));
				}
			} catch (JSONException | java.io.UnsupportedEncodingException e) {
				// not a bind reply: the ids stay null
			}
			JSONObject params = reply.optJSONObject("response_params");
			if (params == null) {
				params = new JSONObject();
			}
			onBind(context, intent.getIntExtra("error_msg", 0), params.optString("appid", null),
					params.optString("user_id", null), params.optString("channel_id", null),
					reply.optString("request_id", null));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);
}
