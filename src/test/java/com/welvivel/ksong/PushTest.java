/*
 * Sends the push service's broadcasts to the app and checks what follows. A bind upload sends the
 * user id to /profile/token with app_type 1. A message becomes notification 100 only while a user
 * is stored, and tapping it opens the web page with the uid appended or the live room of the given
 * uid.
 */
package com.welvivel.ksong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.standin.HttpStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push: the service's broadcasts reach PushMessageContentReceiver through the stand-in's base class. */
public class PushTest extends AppTestBase {

	/**
	 * Action prefix of the push service's broadcasts; MESSAGE and RECEIVE are appended to it.
	 */
	private static final String ACTION = "com.baidu.android.pushservice.action.";

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Returns notification id 100 after the broadcast is handled, or null if none was posted.
	 */
	private Notification push(String json) {
		app.sendBroadcast(new Intent(ACTION + "MESSAGE").putExtra("message_string", json));
		AppHost.idle(100);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
	}

	@Test
	public void bindUploadsThePushId() {
		// The bind result arrives as JSON bytes in the content extra, with method_bind.
		app.sendBroadcast(new Intent(ACTION + "RECEIVE").putExtra("method", "method_bind").putExtra("content",
				"{\"response_params\":{\"appid\":\"a1\",\"user_id\":\"778899\",\"channel_id\":\"c1\"}}".getBytes()));
		HttpStandIn.Request r = null;
		// The upload runs asynchronously, so the test polls for up to about 100×20 ms until the
		// request appears.
		for (int i = 0; i < 100 && r == null; i++) {
			AppHost.idle(20);
			r = request("/profile/token");
		}
		assertNotNull(r);
		assertEquals("778899", r.query.get("id"));
		assertEquals("1", r.query.get("app_type"));
	}

	@Test
	public void messageBecomesANotificationWhoseTapOpensThePageOrTheRoom() throws Exception {
		// Runs before signIn: with no stored user, no notification is posted.
		assertNull("no user stored: no notification", push("{\"type\":\"adv\",\"url\":\"http://web.example/act\"}"));
		signIn();
		Notification n = push("{\"type\":\"adv\",\"title\":\"新活动\",\"msg\":\"快来\",\"url\":\"http://web.example/act\"}");
		// The notification sound is the app's raw qixinotice resource.
		assertEquals("android.resource://com.welvivel.ksong/" + R.raw.qixinotice, n.sound.toString());
		assertEquals("快来", n.tickerText);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CommonWebActivity.class.getName(), tap.getComponent().getClassName());
		WebView page = (WebView) AppHost.launch(tap).findViewById(R.id.mActivityAdWebView);
		// The page URL gets uid=10001, the uid of the user stored by signIn.
		assertEquals("http://web.example/act?uid=10001", shadowOf(page).getLastLoadedUrl());

		// A live-type message opens the room, with the pushed uid as the target id.
		tap = shadowOf(push("{\"type\":\"live\",\"title\":\"开播了\",\"uid\":\"10086\"}").contentIntent).getSavedIntent();
		assertEquals(VideoInstanceActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("10086", tap.getStringExtra(VideoInstanceActivity.INTENT_TARGET_ID_KEY));
	}
}
