/*
 * Exercises the live room screen against the local chat server and the HTTP replies, with Peer
 * objects acting as other clients in room 10086. A test signs in or sets the user, may start
 * Peers, then calls enter(), which opens the room through the app's own intent and waits for an
 * entry line in the public chat. Checks read the room's views as text through shown() and said(),
 * the frames a Peer receives through Peer.next(), and the latest HTTP request per path. Every
 * screen opened and socket made is recorded so leave() can close them after each test.
 */
package com.welvivel.ksong.home.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.stay.lib.utilities.JsonParser;
import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.entity.MyInfo;
import com.welvivel.ksong.home.prop.BuyCarsActivity;
import com.welvivel.ksong.home.prop.BuyGoodIDActivity;
import com.welvivel.ksong.home.prop.PropUpgradActivity;
import com.welvivel.ksong.home.task.TaskActivity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.socket.SocketManager;
import com.welvivel.ksong.standin.HttpStandIn;
import com.welvivel.ksong.widget.EmoticonView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/** The live room 10086, with the chat stand-in and a second client (Peer) in the same room. */
public class VideoInstanceActivityTest extends AppTestBase {
	/**
	 * Every screen this class builds; leave() tears each one down.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Peer sockets; leave() closes these first so the reader threads end.
	 */
	private final List<Socket> sockets = new ArrayList<Socket>();
	/**
	 * The room under test. shown(), say(), click() and the other helpers act on it, so enter() or
	 * open() must have set it.
	 */
	private VideoInstanceActivity room;

	@After
	public void leave() throws IOException {
		// Closing a socket makes its reader's blocked read throw, which ends that thread's loop.
		for (Socket s : sockets) {
			s.close();
		}
		for (ActivityController<?> c : opened) {
			// Walks each screen down through pause, stop and destroy, the order the lifecycle
			// requires.
			c.pause().stop().destroy();
		}
		SocketManager.getInstance(null).destroySocketManager();
	}

	/** A second client in room 10086, speaking the chat server's framing. */
	private class Peer {
		/**
		 * Raw connection to the chat server; a test closes it to make this client leave.
		 */
		final Socket socket;
		/**
		 * Frames decoded by the reader thread. A blocking queue is used because the test thread
		 * polls it while the reader adds to it.
		 */
		final LinkedBlockingQueue<JSONObject> frames = new LinkedBlockingQueue<JSONObject>();

		Peer(String uid, String nickname) throws IOException {
			// Joins with car 0; the audience test passes 1 to get the car arrival line.
			this(uid, nickname, 0);
		}

		Peer(String uid, String nickname, int car) throws IOException {
			socket = new Socket("127.0.0.1", AppHost.chat.port());
			sockets.add(socket);
			// A plain-text header block ending in a blank line goes out before the first frame.
			socket.getOutputStream().write("tgw_l7_forward\r\nHost: h:p\r\n\r\n".getBytes());
			// The first frame is the login, carrying uid, room 10086, nickname, vip 2 and car; it
			// has no type field.
			send("{\"uid\":\"" + uid + "\",\"gid\":\"10086\",\"nickname\":\"" + nickname + "\",\"vip\":2,\"car\":" + car + "}");
			Thread reader = new Thread(() -> {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						// Each frame is a 2-byte big-endian length, read unsigned so lengths up to
						// 65535 work, followed by that many UTF-8 bytes of JSON.
						byte[] body = new byte[in.readUnsignedShort()];
						// readFully blocks until the whole body is in, even when it arrives in
						// pieces.
						in.readFully(body);
						frames.add(new JSONObject(new String(body, "UTF-8")));
					}
				} catch (Exception e) {
					// closed
				}
			});
			// Daemon, so a reader still blocked does not keep the JVM running after the tests.
			reader.setDaemon(true);
			reader.start();
		}

		void send(String json) throws IOException {
			// The length counts UTF-8 bytes, not characters; each Chinese character takes three
			// bytes.
			byte[] body = json.getBytes("UTF-8");
			byte[] data = new byte[body.length + 2];
			// High byte then low byte: a 300-byte body gives 1 and 44. A body over 65535 bytes
			// does not fit in the two bytes.
			data[0] = (byte) (body.length >> 8);
			data[1] = (byte) body.length;
			System.arraycopy(body, 0, data, 2, body.length);
			socket.getOutputStream().write(data);
		}

		/** The next frame of this type from this uid; the main looper runs meanwhile. */
		JSONObject next(String type, String uid) {
			// Waits up to 8 s of wall time, idling the main looper 20 ms between passes so the app
			// can do the work that sends the frame.
			for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; AppHost.idle(20)) {
				// Frames that do not match are consumed and lost. A later next() for a frame
				// already skipped fails, so calls must follow the order in which frames arrive.
				for (JSONObject f; (f = frames.poll()) != null;) {
					if (type.equals(f.optString("type")) && uid.equals(f.optString("uid"))) {
						return f;
					}
				}
			}
			// fail throws, so the return after it is never reached.
			fail("no " + type + " frame from " + uid);
			return null;
		}
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// The controller is kept so leave() can tear this screen down.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private Intent roomIntent() {
		// The app's own start method builds the room intent from a blank activity, so the room is
		// entered the way other screens enter it.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		VideoInstanceActivity.startVideoHallActivity(from, "10086");
		return AppHost.nextStarted(from, 1000);
	}

	/** Enters room 10086 by the intent the app builds and waits for the socket login's line. */
	private void enter() {
		room = open(VideoInstanceActivity.class, roomIntent());
		// Waits until the public chat shows an entry line.
		until(() -> shown(R.id.mVideoInstanceChatView).contains("进入房间"));
	}

	private void until(BooleanSupplier c) {
		// A second full wait before failing gives slow socket steps more time; the failure message
		// carries the whole public chat.
		if (!AppHost.until(c) && !AppHost.until(c)) {
			fail("not met; chat: " + shown(R.id.mVideoInstanceChatView));
		}
	}

	private String shown(int id) {
		StringBuilder b = new StringBuilder();
		collect(room.findViewById(id), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// TextViews, EditText included, add their text and a newline; groups are walked depth
		// first in child order.
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** Whether a line of the public chat holds head and ends with tail (icons sit between names). */
	private boolean said(String head, String tail) {
		// trim() drops trailing spaces before the tail check, so a line ending in the tail plus a
		// space still matches.
		for (String line : shown(R.id.mVideoInstanceChatView).split("\n")) {
			if (line.contains(head) && line.trim().endsWith(tail)) {
				return true;
			}
		}
		return false;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private void say(String text) {
		((EditText) room.findViewById(R.id.mChatToolEdt)).setText(text);
		room.findViewById(R.id.mChatToolSendBtn).performClick();
		// 100 ms lets the send and any toast happen before the caller checks.
		AppHost.idle(100);
	}

	/** Taps a nickname (as its span does) and picks a row of the action bar. */
	private void pop(String uid, String name, int row) {
		// Calls the room's tap handler directly instead of clicking a span; it opens the action
		// popup for that user.
		room.onTap(uid, name);
		// The latest popup is the action bar just opened, and row picks the action.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
	}

	private String dialogText() {
		// Only works when the latest dialog is one that has customDialogMsgTv.
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.customDialogMsgTv));
	}

	private void confirm() {
		// The left button is the one that accepts.
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogLeftBtn).performClick();
	}

	private void frame() {
		// Advances the main looper by 100 ms so posted layout and UI work runs; used before
		// reading lists or grids just shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private Intent click(int id) {
		room.findViewById(id).performClick();
		return AppHost.nextStarted(room, 1000);
	}

	@Test
	public void enterShowsTheAnchorPlaysTheVideoAndLogsIn() throws Exception {
		signIn();
		// The Peer joins before the room does, so it receives the user's login frame.
		Peer other = new Peer("10002", "大熊");
		enter();
		// The room data comes from path /10086, asked with the user's uid.
		assertEquals("10001", request("/10086").query.get("user"));
		assertEquals("小雨", text(room.findViewById(R.id.nickNameTv)));
		assertEquals("视频号 : 10086", text(room.findViewById(R.id.accountTv)));
		assertEquals("level 6 for 320000", R.drawable.heart7, shadowOf(room.findViewById(R.id.mainLevelImg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.is_no_fav_icon, shadowOf(room.findViewById(R.id.favAnchorrBtn).getBackground()).getCreatedFromResId());
		assertEquals("the player is prepared", View.GONE, room.findViewById(R.id.loadingLayout).getVisibility());
		assertTrue(shown(R.id.mVideoInstanceChatView).contains("公告：欢迎来到小雨的直播间"));
		// The peer receives the login sent for uid 10001 with nickname 小明.
		assertEquals("小明", other.next("login", "10001").getString("nickname"));
		until(() -> said("大熊", "进入房间"));
		// play 0 from the anchor's uid shows the offline prompt; play 1 prepares the player again
		// and hides the loading layout.
		other.send("{\"type\":\"play\",\"uid\":\"10086\",\"gid\":\"10086\",\"play\":0}");
		until(() -> text(room.findViewById(R.id.promptTv)).equals("主播现在不在直播，先看看别的房间吧"));
		other.send("{\"type\":\"play\",\"uid\":\"10086\",\"gid\":\"10086\",\"play\":1}");
		until(() -> room.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
	}

	@Test
	public void kickedOrVipOnlyRoomShowsItsDialog() throws Exception {
		signIn();
		Intent intent = roomIntent();
		// Set before the room opens, so the screen's first room request gets the kick refusal.
		http.reply("/10086", "{\"stat\":505,\"msg\":\"你已被踢出房间\"}");
		room = open(VideoInstanceActivity.class, intent);
		AppHost.idle(500);
		// The dialog adds the re-entry price to the reply's msg.
		assertEquals("你已被踢出房间，如现在进入要50000元宝", dialogText());
		// Accepting sends /home/relieve for this room.
		confirm();
		AppHost.idle(500);
		assertEquals("10086", request("/home/relieve").query.get("room_id"));
		http.reply("/10086", "{\"stat\":503,\"msg\":\"本房间只对VIP开放\"}");
		// The same intent opens a second room screen, this time with the VIP-only reply; accepting
		// leads to the VIP page.
		room = open(VideoInstanceActivity.class, intent);
		AppHost.idle(500);
		assertEquals("本房间只对VIP开放", dialogText());
		confirm();
		assertEquals(PropUpgradActivity.class.getName(), AppHost.nextStarted(room, 500).getComponent().getClassName());
	}

	@Test
	public void audienceFollowsLoginsAndQuitsAndARowOpensItsActions() throws Exception {
		signIn();
		enter();
		// Switches to the audience tab, whose label carries the count.
		room.findViewById(R.id.mVideoInstanceAudienceBtn).performClick();
		TextView tab = (TextView) room.findViewById(R.id.mVideoInstanceAudienceBtn);
		ListView list = (ListView) room.findViewById(R.id.mVideoInstanceAudienceLsv);
		assertEquals("3 from userlist, me and a passer-by", "观众区(5)", tab.getText().toString());
		assertEquals(5, list.getAdapter().getCount());
		// A new peer raises the count to 6; closing its socket brings it back to 5.
		Peer p = new Peer("10005", "阿飞");
		until(() -> said("阿飞", "进入房间"));
		assertEquals("观众区(6)", tab.getText().toString());
		p.socket.close();
		until(() -> tab.getText().toString().equals("观众区(5)"));
		// Lays out the list so its rows exist before they are searched.
		frame();
		View row = null;
		// Only rows currently on screen are scanned; row stays null if 大熊 is not among them.
		for (int i = 0; i < list.getChildCount(); i++) {
			if ("大熊".equals(text(list.getChildAt(i).findViewById(R.id.mItemFragmentSearchNameLabel)))) {
				row = list.getChildAt(i);
			}
		}
		// Tapping the row opens its action strip; send gift then opens the gift panel with the
		// spinner set to that user.
		row.findViewById(R.id.audienceLayout).performClick();
		frame();
		assertEquals(View.VISIBLE, row.findViewById(R.id.userOperaLayout).getVisibility());
		row.findViewById(R.id.sendGiftLayout).performClick();
		assertEquals(View.VISIBLE, room.findViewById(R.id.mChatToolGiftLayout).getVisibility());
		assertEquals("大熊", ((Spinner) room.findViewById(R.id.chooseSendNameSp)).getSelectedItem());
		// A Peer with car 1 produces the car arrival line instead of a plain entry line.
		new Peer("10006", "老王", 1);
		until(() -> said("老王", "开着豪华跑车光临本房间"));
	}

	@Test
	public void chatGoesOverTheSocketAndComesBackWithEmoticons() throws Exception {
		signIn();
		// VIP 1 lifts the length and rate limits that the non-VIP test checks.
		CaoLiuApplication.getUserInfo().setVip(1);
		Peer other = new Peer("10002", "大熊");
		enter();
		// This message has more than 15 characters and still goes through for a VIP.
		say("大家好，这是一条超过十五个字的公聊消息");
		assertEquals("大家好，这是一条超过十五个字的公聊消息", other.next("msg", "10001").getString("msg"));
		until(() -> said("小明", "大家好，这是一条超过十五个字的公聊消息"));
		// priv with quietly 1 addressed to 10001 lands in the whisper view.
		other.send("{\"type\":\"priv\",\"uid\":\"10002\",\"gid\":\"10086\",\"recv\":\"10001\",\"msg\":\"悄悄话\",\"quietly\":1}");
		until(() -> shown(R.id.mVideoInstanceWhisperView).contains("悄悄话"));
		assertEquals("the whisper tab's dot", View.VISIBLE, room.findViewById(R.id.privateStateImg).getVisibility());
		// Picks 大熊, then another user, then 大熊 again; 大熊 is already listed as a recipient, and the
		// next priv frame must still go to 10002.
		pop("10002", "大熊", R.id.mPopActionSendMsgLayout);
		pop("10003", "路过的猫", R.id.mPopActionSendMsgLayout);
		pop("10002", "大熊", R.id.mPopActionSendMsgLayout);
		say("只对你说");
		assertEquals("a recipient already listed is picked again", "10002", other.next("priv", "10001").getString("recv"));
		// Back on the public tab before opening the emoticons, so the next send is a public msg.
		room.findViewById(R.id.mVideoInstanceChatBtn).performClick();
		room.findViewById(R.id.mChatToolEmoticonBtn).performClick();
		frame();
		// The EmoticonView's first child is the grid of the first page.
		GridView page = (GridView) ((EmoticonView) room.findViewById(R.id.mChatToolEmoticonView)).getChildAt(0);
		// Item 0 inserts its 4-character code, [加油], into the input.
		page.performItemClick(null, 0, page.getAdapter().getItemId(0));
		assertEquals("[加油]", text(room.findViewById(R.id.mChatToolEdt)));
		room.findViewById(R.id.mChatToolSendBtn).performClick();
		assertEquals("[加油]", other.next("msg", "10001").getString("msg"));
		until(() -> said("小明", "[加油]"));
		ViewGroup chat = (ViewGroup) room.findViewById(R.id.mVideoInstanceChatView);
		// The chat view's first child holds the lines, and its last child is the newest line.
		TextView last = (TextView) ((ViewGroup) chat.getChildAt(0)).getChildAt(((ViewGroup) chat.getChildAt(0)).getChildCount() - 1);
		// The span range is the line's last 4 characters, where [加油] sits, and it must hold one
		// ImageSpan.
		assertEquals(1, ((Spanned) last.getText()).getSpans(last.length() - 4, last.length(), ImageSpan.class).length);
	}

	@Test
	public void nonVipChatIsShortAndRareAndWhisperNeedsVip() throws Exception {
		signIn();
		Peer other = new Peer("10002", "大熊");
		enter();
		// More than 15 characters is refused for a non-VIP.
		say("这是一条超过十五个字的公聊消息哦");
		assertEquals("非vip用户发送消息不能超过15个字！", ShadowToast.getTextOfLatestToast());
		// The first short message goes out; a second within the minute is refused.
		say("你好");
		say("再来");
		assertEquals("非vip用户一分钟只能发送一条消息", ShadowToast.getTextOfLatestToast());
		// The first msg frame from 10001 is 你好, so the over-long message before it did not go out.
		assertEquals("only the allowed message went out", "你好", other.next("msg", "10001").getString("msg"));
		// On the whisper tab a non-VIP gets a dialog; accepting opens the VIP page with the room
		// id passed on.
		room.findViewById(R.id.mVideoInstanceWhisperBtn).performClick();
		say("悄悄话");
		confirm();
		Intent vip = AppHost.nextStarted(room, 500);
		assertEquals(PropUpgradActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals("10086", vip.getStringExtra("ANCHOR_ID_KEY"));
	}

	@Test
	public void othersGaggingOrKickingMeShowTheirDialogs() throws Exception {
		signIn();
		CaoLiuApplication.getUserInfo().setVip(1);
		Peer other = new Peer("10002", "大熊");
		enter();
		// The gag frame names the gagger in uid and the target in recv.
		other.send("{\"type\":\"gag\",\"uid\":\"10002\",\"gid\":\"10086\",\"recv\":\"10001\"}");
		until(() -> said("小明 被", "大熊 禁言5分钟"));
		assertEquals("你被 大熊 禁言5分钟", dialogText());
		say("还能说话吗");
		// Sending while gagged shows the remaining time instead of sending.
		assertEquals("你被禁言，还要过4分钟解禁", ShadowToast.getTextOfLatestToast());
		other.send("{\"type\":\"kickout\",\"uid\":\"10002\",\"gid\":\"10086\",\"recv\":\"10001\"}");
		until(() -> said("小明 被", "大熊 踢出此房间"));
		assertEquals("你被 大熊 踢出此房间，如现在进入要50000元宝", dialogText());
	}

	@Test
	public void aGagOrKickFromSomeoneOutsideTheAudienceListDoesNotStopTheRoom() throws Exception {
		signIn();
		Peer other = new Peer("10002", "大熊");
		enter();
		// uid 99999 is not in the audience, so no nickname is found, and the kick dialog shows an
		// empty name between 你被 and 踢出. The gag frame has no recv.
		other.send("{\"type\":\"gag\",\"uid\":\"99999\",\"gid\":\"10086\",\"gag\":1}");
		other.send("{\"type\":\"kickout\",\"uid\":\"99999\",\"gid\":\"10086\",\"recv\":\"10001\"}");
		// Waits for a custom dialog specifically, not just any dialog.
		until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.customDialogMsgTv) != null);
		assertEquals("你被 踢出此房间，如现在进入要50000元宝", dialogText());
	}

	@Test
	public void giftPanelSendsAndTheGiftComesBackWithItsAward() throws Exception {
		signIn();
		Peer other = new Peer("10002", "大熊");
		enter();
		// Opens the gift panel; frame() then lays out its grid.
		room.findViewById(R.id.sendGiftImg).performClick();
		frame();
		// Each gift cell's texts join as name, price and unit, for example 玫瑰花, 10, 元宝.
		assertTrue("the hot gifts of the catalogue", shown(R.id.mChatToolGiftLayout).contains("玫瑰花\n10\n元宝\n么么哒\n100"));
		// Switching to another category loads it through /home/store.
		room.findViewById(R.id.sixStateTv).performClick();
		until(() -> shown(R.id.mChatToolGiftLayout).contains("幸运草"));
		assertTrue(request("/home/store") != null);
		room.findViewById(R.id.oneStateTv).performClick();
		frame();
		// Set before sending, so the reply carries the new balance, token t1 and award 10.
		http.reply("/gift/send", "{\"stat\":200,\"money\":51500,\"consume\":12500,\"token\":\"t1\",\"time\":1765951500,\"award\":10}");
		((EditText) room.findViewById(R.id.numGiftEt)).setText("50");
		room.findViewById(R.id.sendBtn).performClick();
		// The frame carries token t1 from the reply, so it only goes out after the HTTP call has
		// answered.
		JSONObject gift = other.next("gift", "10001");
		assertEquals("{uid=10001, touser=10086, gift_nums=50, gift_id=1, room_id=10086, effect=1, gift_gid=1}", request("/gift/send").query.toString());
		// Frame fields checked in order: recv 10086, gift 1, 50 gifts, effect 1, the reply's token
		// and the award.
		assertEquals("10086 1 50 1 t1 10", gift.get("recv") + " " + gift.get("gift_id") + " " + gift.get("gift_nums") + " "
				+ gift.get("effect") + " " + gift.get("token") + " " + gift.get("award"));
		until(() -> shown(R.id.mVideoInstanceGiftView).contains("小明 赠送 小雨 : 50个"));
		assertTrue("51500 after paying, 5000 won", shown(R.id.mChatToolGiftLayout).contains("余额：\n56500\n"));
		// The award popup is the latest PopupWindow.
		PopupWindow award = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(award.isShowing());
		assertEquals("小明  中奖了 5000", text(award.getContentView().findViewById(R.id.nameTv)) + " " + text(award.getContentView().findViewById(R.id.awardMoneyTv)));
	}

	@Test
	public void anchorModeratesThroughUrlsAndTheSocket() throws Exception {
		// The user is the anchor, uid 10086, so the moderation actions are offered.
		CaoLiuApplication.setmCurrentUserInfo(JsonParser.deserializeByJson(
				"{\"uid\":\"10086\",\"nickname\":\"小雨\",\"vip\":1,\"money\":52000}", MyInfo.class));
		// The room data is room.json with uid 10001 replaced by 10086; \\s* allows any spacing
		// after the colon.
		http.reply("/10086", new String(Files.readAllBytes(Paths.get("stubs/server/data/room.json")), "UTF-8")
				.replaceAll("\"uid\":\\s*\"10001\"", "\"uid\":\"10086\""));
		Peer other = new Peer("10005", "阿飞");
		enter();
		until(() -> said("阿飞", "进入房间"));
		// Gagging needs confirmation; after it, a socket frame and an HTTP call both go out.
		pop("10003", "路过的猫", R.id.bandLayout);
		confirm();
		// next() consumes frames in order, so these checks must follow the order of the actions.
		assertEquals("10003", other.next("gag", "10086").getString("recv"));
		assertEquals("{room_id=10086, recv=10003, uid=10086}", request("/home/gag").query.toString());
		until(() -> said("路过的猫 被", "小雨 禁言5分钟"));
		// Lifting a gag needs no confirmation.
		pop("10003", "路过的猫", R.id.removeGagLayout);
		assertEquals("10003", other.next("removegag", "10086").getString("recv"));
		assertEquals("10003", request("/home/removegag").query.get("recv"));
		until(() -> said("路过的猫 被", "小雨 解除禁言"));
		pop("10005", "阿飞", R.id.setManageLayout);
		// Making a manager sends msg 1 over the socket and touser with type 1 as a form.
		assertEquals("1", other.next("manage", "10086").getString("msg"));
		assertEquals("{touser=10005, type=1}", request("/home/manageset").form.toString());
		until(() -> said("小雨 升级", "阿飞 为管理员"));
		// The sticker action opens a dialog grid; item 0 sends stickers_time 1800 and type 1.
		pop("10003", "路过的猫", R.id.mPopActionSendStickerLayout);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.strickerLsv)).performItemClick(null, 0, 0);
		assertEquals(1800, other.next("stickers", "10086").getInt("stickers_time"));
		assertEquals("{touser=10003, type=1, room_id=10086}", request("/home/tostick").query.toString());
		until(() -> said("路过的猫 被", "小雨  贴条了"));
		pop("10003", "路过的猫", R.id.kickLayout);
		confirm();
		assertEquals("10003", other.next("kickout", "10086").getString("recv"));
		assertEquals("10003", request("/home/kickout").query.get("recv"));
		until(() -> said("路过的猫 被", "小雨 踢出此房间"));
		assertEquals("the kicked one left the audience", "观众区(4)", text(room.findViewById(R.id.mVideoInstanceAudienceBtn)));
	}

	@Test
	public void favouriteLuckyWheelAndFlyScreen() throws Exception {
		signIn();
		Peer other = new Peer("10002", "大熊");
		enter();
		// A successful favourite switches the button to the favourite icon.
		room.findViewById(R.id.favAnchorrBtn).performClick();
		until(() -> "收藏主播成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10086", request("/home/fav").query.get("room_id"));
		assertEquals(R.drawable.is_fav_icon, shadowOf(room.findViewById(R.id.favAnchorrBtn).getBackground()).getCreatedFromResId());
		room.findViewById(R.id.luckBtnImg).performClick();
		// Clicking the pointer spins the wheel; the prize is reported in a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.lotteryPointerImg).performClick();
		until(() -> "恭喜你抽中了888元宝！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("the balance after the spin", shown(R.id.mChatToolGiftLayout).contains("余额：\n52888\n"));
		// The fly-screen action sits in the more menu.
		room.findViewById(R.id.mVideoInstanceMoreBtn).performClick();
		room.findViewById(R.id.flyScreenLayout).performClick();
		// The text goes into the AlertDialog's custom EditText.
		AlertDialog fly = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(fly).getView()).setText("小雨的歌太好听了");
		fly.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The frame wraps the text with the nickname and a fixed tail, while /home/flyscreen gets
		// the raw text as memo.
		assertEquals("小明：小雨的歌太好听了，大家快来捧场！", other.next("flyscreen", "10001").getString("msg"));
		assertEquals("小雨的歌太好听了", request("/home/flyscreen").query.get("memo"));
		until(() -> text(room.findViewById(R.id.flyScreenMsg)).equals("小明：小雨的歌太好听了，大家快来捧场！"));
		assertEquals(View.VISIBLE, room.findViewById(R.id.flyScreenMsg).getVisibility());
	}

	@Test
	public void shortcutsRechargeAndFansListOpenTheirScreens() throws Exception {
		signIn();
		enter();
		// Opens the more menu that holds these shortcuts.
		room.findViewById(R.id.mVideoInstanceMoreBtn).performClick();
		Intent vip = click(R.id.buyVipLayout);
		assertEquals(PropUpgradActivity.class.getName() + " 10086", vip.getComponent().getClassName() + " " + vip.getStringExtra("ANCHOR_ID_KEY"));
		assertEquals(BuyGoodIDActivity.class.getName(), click(R.id.buyGoodIdLayout).getComponent().getClassName());
		assertEquals(BuyCarsActivity.class.getName(), click(R.id.buyCarLayout).getComponent().getClassName());
		assertEquals(TaskActivity.class.getName(), click(R.id.getMoneyImgBtn).getComponent().getClassName());
		Intent space = click(R.id.lookMainInfoLayout);
		assertEquals(UserSpaceActivity.class.getName() + " 10086", space.getComponent().getClassName() + " " + space.getStringExtra(UserSpaceActivity.KEY_USER_ID));
		// The pay page's address carries the room id; the web screen then adds uid 10001 before
		// loading it.
		Intent pay = click(R.id.payWebLayout);
		assertEquals("http://live.example/h5pay?bundleid=com.welvivel.ksong&roomid=10086&pf=android",
				((AdEntity) pay.getSerializableExtra("key_ad_entity")).getUrl());
		Activity web = open(CommonWebActivity.class, pay);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.mActivityAdWebView)).getLastLoadedUrl().endsWith("&pf=android&uid=10001"));
		// The fans list is built from the intent its shortcut started.
		Activity fans = open(VideoFansBangActivity.class, click(R.id.fansLayout));
		// Each round waits 300 ms for the previous load and then switches tab.
		for (int tab : new int[] { R.id.nowWeekLayout, R.id.nowMouthLayout, R.id.countBangLayout, R.id.expriedBangLayout }) {
			AppHost.idle(300);
			fans.findViewById(tab).performClick();
		}
		AppHost.idle(300);
		StringBuilder types = new StringBuilder();
		// Collects this room's /gift/tops/ type values in request order: opening gives 0 and the
		// four tabs give 1 to 4.
		for (HttpStandIn.Request r : http.requests()) {
			if (r.path.equals("/gift/tops/") && "10086".equals(r.query.get("gid"))) {
				types.append(r.query.get("type"));
			}
		}
		assertEquals("day, week, month, total, last", "01234", types.toString());
		assertTrue(AppHost.texts(fans).containsAll(java.util.Arrays.asList("大熊", "消费 : 860000", "土豪金")));
	}

	@Test
	public void webPanelShowsTheRoomPageAndTheNewsFeedShowsDynamics() throws Exception {
		signIn();
		Peer other = new Peer("10002", "大熊");
		enter();
		// Tapping the video opens a dialog whose WebView loads the room page.
		room.findViewById(R.id.videoLayout).performClick();
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.mActivityAdWebView);
		assertEquals("the userlist's web_url", "http://live.example/room/activity?room_id=10086", shadowOf(web).getLastLoadedUrl());
		// A dynamic frame with award 1 shows the award panel; its HTML msg appears with the tags
		// removed and a prefix added.
		other.send("{\"type\":\"dynamic\",\"uid\":\"10002\",\"gid\":\"10086\",\"award\":1,"
				+ "\"msg\":\"<div>恭喜 <a href='/u/10002'>大熊</a> 抽中5000元宝</div>\"}");
		until(() -> room.findViewById(R.id.awardFrameLayout).getVisibility() == View.VISIBLE);
		assertTrue(shown(R.id.mAwardInstanceChatView).contains("【中奖】 恭喜 大熊 抽中5000元宝"));
	}

	@Test
	public void callsStopTheVideoAndTheRoomFollowsTheNetwork() throws Exception {
		signIn();
		Peer other = new Peer("10002", "大熊");
		enter();
		// loadingVideo is private, so reflection reads it.
		java.lang.reflect.Field field = VideoInstanceActivity.class.getDeclaredField("loadingVideo");
		field.setAccessible(true);
		LoadingVideo video = (LoadingVideo) field.get(room);
		assertTrue(video.checkIsPlaying());
		// A ringing call plus the phone-state broadcast stops playback.
		shadowOf((TelephonyManager) room.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		room.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		AppHost.idle(100);
		assertFalse(video.checkIsPlaying());
		ConnectivityManager cm = (ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored below.
		NetworkInfo up = cm.getActiveNetworkInfo();
		// With no active network the room sends quit, which the peer sees, then shows the failure
		// toast and the loading layout.
		shadowOf(cm).setActiveNetworkInfo(null);
		room.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		other.next("quit", "10001");
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, room.findViewById(R.id.loadingLayout).getVisibility());
		// Restoring the network logs in again and resumes the video.
		shadowOf(cm).setActiveNetworkInfo(up);
		room.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		other.next("login", "10001");
		until(() -> video.checkIsPlaying() && room.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
	}

	@Test
	public void socketBroadcastsGateSending() throws Exception {
		signIn();
		CaoLiuApplication.getUserInfo().setVip(1);
		Peer other = new Peer("10002", "大熊");
		enter();
		// The shutdown broadcast stops sending, so the next message fails with a toast.
		room.sendBroadcast(new Intent("com.welvivel.ksong.socket.shutdown"));
		AppHost.idle(100);
		say("断线时");
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		// The connect broadcast lets messages go out again.
		room.sendBroadcast(new Intent("com.welvivel.ksong.socket.connect"));
		AppHost.idle(100);
		say("连上了");
		assertEquals("连上了", other.next("msg", "10001").getString("msg"));
	}
}
