/*
 * Handles push-service callbacks for the app. A successful bind sends the push user id and the
 * device id to the profile token endpoint, and a flag blocks a second upload while one is in
 * flight. Each pass-through message is parsed as a PushEntity and, only while a user profile is
 * available, becomes a system notification. Tapping it opens the web page activity for "adv" or
 * the video activity for "live". Two helpers test whether the app is in the foreground, one by
 * process importance and one by top task.
 */
package com.welvivel.ksong;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.pushentity.PushEntity;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.Trace;

import java.util.List;

public class PushMessageContentReceiver extends PushMessageReceiver {
	/**
	 * Set when an upload starts and cleared by both callbacks, so this instance has at most one
	 * token request pending.
	 */
	private boolean isUpload = false;

	/**
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Only a successful bind passes its userId to the token upload.
		if (errorCode == 0) {
			uploadUserId(userId);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Trace.d("message:"+message);
		// Only the message body is used; customContentString is ignored.
		startNotification(message, context);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> succeedTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int arg1, List<String> list,
			String arg2) {
	}

	@Override
	public void onNotificationArrived(Context context, String message,
			String description, String customContent) {
	}

	private void startNotification(String message, Context context) {
		// With no user in memory or preferences, the push is dropped without a notification.
		if(	CaoLiuApplication.getUserInfo()!=null ){
			// The message is read as JSON supplying the type, url, img, title, msg and uid fields
			// used below.
			PushEntity pushEntity = JsonParser.deserializeByJson(message,
					PushEntity.class);
			Trace.d("pushEntity type:"+pushEntity.getType());
			NotificationManager mNotifMan = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = null;
			// "adv" packs url, image and title into an AdEntity extra and "live" passes the uid as
			// target_id; any other type leaves intent null and returns without a notification.
			if("adv".equals(pushEntity.getType())){
				intent = new Intent(context, CommonWebActivity.class);
				AdEntity entity = new AdEntity(pushEntity.getUrl(),
						pushEntity.getImg(), pushEntity.getTitle());
				intent.putExtra("key_ad_entity", entity);
			}else if("live".equals(pushEntity.getType())){
				//直播推送
				intent = new Intent(context,VideoInstanceActivity.class);
				intent.putExtra("target_id", pushEntity.getUid());
			}
			if(intent == null){
				return;
			}
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so each push overwrites the previous payload.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification.Builder(context)
					.setContentTitle(pushEntity.getTitle()).setContentText(pushEntity.getMsg())
					.setContentIntent(pendingIntent).build();
			// Auto-cancel removes the notification when it is tapped; the lights flag asks for the
			// LED.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			// Android pattern in milliseconds: no delay, vibrate 100, pause 200, vibrate 300.
			notification.vibrate = new long[] { 0, 100, 200, 300 };
			int sound = R.raw.qixinotice;
			Uri mUri = Uri.parse("android.resource://"
					+ MobileConfig.getMobileConfig(context).getPackageName()
					+ "/" + sound);
			notification.sound = mUri;

			notification.icon = R.drawable.app_icon;
			notification.when = System.currentTimeMillis();
			notification.tickerText = pushEntity.getMsg();

			// Fixed id, so a new push replaces the one already shown instead of stacking.
			mNotifMan.notify(100, notification);
		}
		
	}
	/**
	 * True only when a process named com.welvivel.ksong runs with foreground importance; a null
	 * process list gives false.
	 */
	public boolean isAppOnForeground(Context context) {
		// Returns a list of application processes that are running on the
		// device
		
		ActivityManager activityManager = (ActivityManager) context
		.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches the exact process name, so an app process with a suffixed name is not counted.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();

		boolean isAppRunning = false;
		
		if (appProcesses != null) {
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		if (appProcess.processName.equals("com.welvivel.ksong")
		&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		Log.d(TAG, "running on foreground");
		isAppRunning = true;
		break;
		} } }
		
		return isAppRunning;
		} 
	
	
	/**
	 * True only when the screen is on and the top activity of the first running task belongs to
	 * com.welvivel.ksong.
	 */
	private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // Only the top task is fetched; it counts as foreground when it has running activities,
        // the screen is on and its top activity is in the app's package.
        ActivityManager.RunningTaskInfo task = activityManager.getRunningTasks(1).get(0);
        ComponentName componentName = task.topActivity;
        if (task.numRunning > 0 && pm.isScreenOn()
                && componentName != null
                && componentName.getPackageName().equals("com.welvivel.ksong")) {
            // 在顶层
            return true;
        }
        return false;
    }

	//上传用户token信息
	private void uploadUserId(String user_id) {
		// A bind arriving while a request is pending skips the upload; the flag resets on success
		// or failure, so later binds upload again.
		if(!isUpload){
			isUpload = true;
			// The user id and device id go into the query string as they are, without URL
			// encoding.
			RequestInformation requestInfo = new RequestInformation(
					"http://api.karaoke.example/profile/token"+"?id="+user_id+"&app_type=1&udid="+MobileConfig.getMobileConfig(CaoLiuApplication.mContext).getIemi(),
					"GET");
			requestInfo.setCallback(new StringCallback() {
	
				@Override
				public void onFailure(AppException ex) {
					isUpload = false;
				}
	
				@Override
				public void onCallback(String str) {
					isUpload = false;
					Trace.d("上传token成功");
				}
			});
			requestInfo.execute();
		}
	}
}
