/*
 * Handles broadcasts from the Baidu push service: payload messages become a status bar
 * notification when the app is not on screen, and a bind result uploads the push user id to the
 * server. onReceive dispatches on the intent action. A MESSAGE intent goes to startNotification,
 * which checks isAppInForeground before building a notification that opens MainActivity with the
 * raw payload. A RECEIVE intent whose method is method_bind has its JSON content parsed, and
 * uploadUserId is called when there is no current user or its device token is null or blank. The
 * isUpload flag stops a second upload from starting while one request is outstanding.
 */
package com.welvivel.ksong;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.welvivel.ksong.home.MainActivity;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.Trace;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收百度推送的透传消息和绑定结果的receiver
 */
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = "pushrec";
	/**
	 * Set while an upload request is in flight and cleared by either callback; it belongs to this
	 * receiver instance.
	 */
	private boolean isUpload = false;
	@Override
	public void onReceive(Context context, Intent intent) {
	
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			// 透传消息内容
			Bundle b = intent.getExtras();
			// The payload is passed on unparsed; startNotification reads it as JSON.
			String customContentString = b.getString("message_string");
				startNotification(customContentString,context);
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据
			String method = intent
					.getStringExtra("method");
			// 方法返回错误码（未使用）
			intent.getIntExtra("error_msg",
					0);
			String content = "";
			// content stays empty when the extra is missing, and new JSONObject then throws a
			// JSONException, which the catch below handles.
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}

			try {
				// 绑定
				if ("method_bind".equals(method)) {
					JSONObject jsonContent = new JSONObject(content);
					JSONObject params = jsonContent
							.getJSONObject("response_params");
					String userId = params.optString("user_id");
					// Requires a non-blank id, and either no current user or a device token that
					// is null or blank; e.g. a user whose token is "  " still triggers an upload.
					if(userId!=null&&userId.trim().length()>0&&(CaoLiuApplication.getUserInfo()==null||(CaoLiuApplication.getUserInfo()!=null&&CaoLiuApplication.getUserInfo().getDevice_token()==null)||(CaoLiuApplication.getUserInfo().getDevice_token().trim().length()<=0)))
					uploadUserId(userId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			// 通知点击无需处理
		}
	}

	private void startNotification(String buffer, Context context) {
		// Notifications are posted only when isAppInForeground reports false, so a visible app
		// gets no system notification for the message.
		if (!isAppInForeground(context)) {
			String msg = null;
			try {
				// If the payload is not JSON, msg stays null and the notification has no text; a
				// JSON object without msg gives an empty string.
				msg = new JSONObject(buffer).optString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			NotificationManager mNotifMan;
			/**
			 * 通过通知管理器来发起通知。如果id不同，则每click，在statu那里增加一个提示
			 */
			mNotifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = new Intent(context,MainActivity.class);//这里定义了要发送给第一个Activity的intent

			// MainActivity receives the whole raw payload under key_notify_data, not just the
			// extracted msg.
			intent.putExtra("key_notify_data", buffer);

			// With request code 0 and FLAG_UPDATE_CURRENT, each new message updates the extras of
			// the existing pending intent instead of creating a separate one.
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0,

					intent,//定义打开第一个Activity
					PendingIntent.FLAG_UPDATE_CURRENT);

			/**创建一个Notification对象，并设置其属性**/

			Notification n = new Notification.Builder(context)
					.setContentTitle(Utils.trans(R.string.app_name)).setContentText(msg)//通知的标题和内容
					.setContentIntent(pendingNotificationIntent).build();//点击该通知后要跳转的Activity

			n.flags |= Notification.FLAG_AUTO_CANCEL;//通知被点击后，自动消失

			n.flags |= Notification.FLAG_SHOW_LIGHTS;//屏幕灯光闪烁

			n.defaults |= Notification.DEFAULT_VIBRATE;//默认的振动
			n.icon = R.drawable.app_icon;

			n.when = System.currentTimeMillis();

			n.tickerText=msg;//通知首次出现在通知栏，带上升动画效果的


			// The fixed id means a newer message replaces the previous notification instead of
			// stacking beside it.
			mNotifMan.notify(12314, n);//把通知发出去
		}
	}

	/**
	 * Scans running processes for one named after the package with foreground importance; a null
	 * process list counts as background.
	 */
	public boolean isAppOnForeground(Context context) {
		// Returns a list of application processes that are running on the
		// device

		boolean isOnForeground = false;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = "com.welvivel.ksong";

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				Log.d(TAG, "running on foreground");
				break;
			}
		}

		return isOnForeground;
	}
	/**
	 * Looks only at the top running task: the result is true only when the screen is on and that
	 * task's top activity belongs to this package, so a screen-off device counts as background.
	 */
	private boolean isAppInForeground(Context context){  
		ActivityManager activityManager = (ActivityManager)context  
				.getSystemService (Context.ACTIVITY_SERVICE );  
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1); 
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ActivityManager.RunningTaskInfo task = tasks.get(0);  
		ComponentName topActivity = task.topActivity;
		// A task with no running activities counts as background.
		if(task.numRunning <= 0) {
			return false;
		}
		if (pm.isScreenOn() && topActivity != null &&topActivity.getPackageName().equals("com.welvivel.ksong") ){ 
			return  true;  
		}  
		return  false;  
	}  


	private void uploadUserId(String id) {

		// Calls that arrive while a request is pending are ignored; both callbacks reset the flag,
		// so a later bind can retry after a failure.
		if(!isUpload){
			isUpload  = true;
			// The push id is URL-encoded before it goes into the query; udid comes from
			// MobileConfig's getIemi.
			RequestInformation requestInformation = new RequestInformation("http://app-server.example/profile/token?id=" + encodeQueryValue(id) + "&udid="+MobileConfig.getMobileConfig(CaoLiuApplication.mContext).getIemi(), "GET");
			requestInformation.setCallback(new StringCallback() {
				@Override
				public void onFailure(AppException ex) {
					isUpload  = false;
				}
				@Override
				public void onCallback(String callback) {
					isUpload  = false;
					Trace.d("上传token成功");
				}
			});
			requestInformation.execute();			
		}

	}

	/**
	 * Java requires UTF-8 support, so the checked exception is wrapped in an unchecked one rather
	 * than declared.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
