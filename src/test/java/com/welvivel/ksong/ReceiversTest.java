/*
 * Each test opens the live room for uid 10086 as the signed-in user, then sends broadcasts and
 * checks how the room responds. Losing the network shows the error and the no-data prompt, and
 * getting it back shows the loading prompt. Outgoing and ringing calls stop playback. Chat only
 * sends while the socket is marked connected. After each test the room is destroyed and the socket
 * manager is torn down, so the next test starts fresh.
 */
package com.welvivel.ksong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivel.ksong.home.video.LoadingVideo;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.socket.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The receivers that the live room registers: network, phone calls and the chat socket's state. */
public class ReceiversTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<VideoInstanceActivity> room;

	@Before
	public void openRoom() {
		signIn();
		// A plain activity starts the room through startVideoHallActivity, so the room is built
		// from the intent the app itself makes.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		VideoInstanceActivity.startVideoHallActivity(from, "10086");
		room = Robolectric.buildActivity(VideoInstanceActivity.class, AppHost.nextStarted(from, 1000)).setup();
		// Gives the room a second to load before the test begins.
		AppHost.idle(1000);
	}

	/** Leaves the room as the user does; the next room gets a new socket manager. */
	@After
	public void leaveRoom() {
		room.pause().stop().destroy();
		// The shared socket manager is torn down so its state does not carry over into the next
		// test.
		SocketManager.getInstance(null).destroySocketManager();
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		AppHost.idle(100);
	}

	private String prompt() {
		return ((TextView) room.get().findViewById(R.id.promptTv)).getText().toString();
	}

	/**
	 * Reads the room's private loadingVideo field to ask whether playback is running.
	 */
	private boolean playing() throws Exception {
		Field f = VideoInstanceActivity.class.getDeclaredField("loadingVideo");
		f.setAccessible(true);
		return ((LoadingVideo) f.get(room.get())).checkIsPlaying();
	}

	@Test
	public void networkLossStopsTheRoomAndItsReturnReloadsIt() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting a null active network makes the device look offline to the room's connectivity
		// receiver.
		shadowOf(cm).setActiveNetworkInfo(null);
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.no_play_data), prompt());
		// A connected Wi-Fi network makes the room reload, and the prompt changes to the loading
		// text.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(app.getString(R.string.loading_video_data), prompt());
	}

	@Test
	public void ringingAndOutgoingCallsStopThePlayback() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The default call state is idle, so this broadcast must leave playback running.
		send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		assertTrue("idle line: still playing", playing());
		send(Intent.ACTION_NEW_OUTGOING_CALL);
		assertFalse(playing());
		// Pausing and resuming the room starts playback again before the ringing case is tested.
		room.pause().resume();
		AppHost.idle(100);
		assertTrue(playing());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		assertFalse(playing());
	}

	@Test
	public void chatSendsOnlyWhileTheSocketIsConnected() {
		EditText edit = (EditText) room.get().findViewById(R.id.mChatToolEdt);
		// While the socket is marked as interrupted, a send leaves the typed text in the field.
		send(SocketConnectReceiver.INTERRUP_CONNECT);
		edit.setText("大家好");
		room.get().findViewById(R.id.mChatToolSendBtn).performClick();
		assertEquals("大家好", edit.getText().toString());
		// After the connect broadcast, the same send goes through and clears the field.
		send(SocketConnectReceiver.SUCC_CONNECT);
		room.get().findViewById(R.id.mChatToolSendBtn).performClick();
		assertEquals("", edit.getText().toString());
	}
}
