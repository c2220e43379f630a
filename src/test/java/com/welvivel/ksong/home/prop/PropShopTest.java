/*
 * Drives the shop screens for a signed-in user (VIP upgrade, room time, shields, cars and good
 * ids) by clicking their views. It then checks the requests the HTTP side recorded, the stored
 * user info and the toasts. Screens that belong to a room are opened with a room id only after the
 * chat socket has logged into that room. Each frame string the socket hands back is appended to
 * frames, which sent() searches to prove the room was told. leaveRoom() runs after every test and
 * again before each room login, so a socket left over from earlier never feeds frames.
 */
package com.welvivel.ksong.home.prop;

import static com.welvivel.ksong.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.MyInfo;
import com.welvivel.ksong.socket.SocketManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class PropShopTest extends AppTestBase {

	/**
	 * Screen built by open(); click() and every view lookup in the tests act on it, so open() must
	 * run first.
	 */
	private Activity a;
	/**
	 * Frame strings from the room socket in arrival order; nothing clears them within a test, so
	 * sent() and the final buyvip count see every frame since open().
	 */
	private final List<String> frames = new ArrayList<String>();


	/**
	 * Only the latest toast is compared, so an older toast with the same text already satisfies
	 * the wait; the room-time loop resets toasts before each round for that reason.
	 */
	private boolean toast(String text) {
		return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens a screen for a signed-in user; with a room id, as the room does, whose chat it has joined. */
	private void open(Class<? extends Activity> screen, String room) {
		// Signing in comes before the activity is built, so the screen starts with user info
		// already stored.
		signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (room != null) {
			// Drops any socket from an earlier open, so only this room's frames reach the list.
			leaveRoom();
			// Logs in as uid 10001 to the given room on the local chat server, with a callback
			// that appends each received frame to frames.
			socket().startSocket((e, json) -> frames.add(json),
					"127.0.0.1", AppHost.chat.port(), "{\"type\":\"login\",\"uid\":\"10001\",\"gid\":\"" + room + "\"}");
			// The first frame back proves the login reached the server before the screen is built.
			assertTrue(until(() -> !frames.isEmpty()));
			// The screen reads the room id from this extra; the VIP test expects it to come back
			// as room_id in the buy request.
			intent.putExtra("ANCHOR_ID_KEY", room);
		}
		// setup() runs the activity up to resumed, so its views exist when this returns.
		a = Robolectric.buildActivity(screen, intent).setup().get();
	}

	private SocketManager socket() {
		return SocketManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void leaveRoom() {
		socket().shutdown();
		socket().destroySocketManager();
	}

	/** Whether the room got a message holding all these parts. */
	private boolean sent(String... parts) {
		// Each frame is tested on its own and passes only if it contains every part, so parts
		// split across two frames do not count. Quoted parts such as "\"buyvip\"" match the quoted
		// JSON token, not a longer word.
		return until(() -> frames.stream().anyMatch(f -> Arrays.stream(parts).allMatch(f::contains)));
	}

	private void click(int id) {
		// performClick runs the view's click listener synchronously.
		a.findViewById(id).performClick();
	}

	/** Confirms the shown buy dialog, or the give dialog for friend. */
	private void confirm(String friend) {
		// The most recently shown dialog; the caller must have just opened the buy or give dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With null the recipient field is left untouched, which is how buys are confirmed.
		if (friend != null) {
			((EditText) dialog.findViewById(R.id.giveUserIDTv)).setText(friend);
		}
		dialog.findViewById(R.id.button_yes).performClick();
	}

	/** Name and price in the shown buy dialog. */
	private String shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Joins name and price with a space and trims, so the silver shield gives "银盾 80000". An
		// empty price would leave only the name.
		return (((TextView) dialog.findViewById(R.id.buyPropNameTv)).getText() + " "
				+ ((TextView) dialog.findViewById(R.id.moneyTv)).getText()).trim();
	}

	private MyInfo me() {
		// Read again on every call, so assertions see the values after a purchase changed them.
		return CaoLiuApplication.getUserInfo();
	}

	@Test
	public void vipBuysEachKindAndTermStoresBalanceAndVipAndTellsTheRoom() {
		// Room 10086 makes purchases carry room_id and announce themselves to the room socket.
		open(PropUpgradActivity.class, "10086");
		// Totals shown before any months are typed.
		assertEquals("48000 24000", ((TextView) a.findViewById(R.id.numMoneyTv)).getText() + " " + ((TextView) a.findViewById(R.id.commonMoneyTv)).getText());
		((EditText) a.findViewById(R.id.expretVipEt)).setText("5");
		((EditText) a.findViewById(R.id.commonVipEt)).setText("2");
		// Typing months recomputes both totals: 5 in the first field gives 80000 and 2 in the
		// second gives 16000, which fits 16000 and 8000 a month.
		assertEquals("80000", ((TextView) a.findViewById(R.id.numMoneyTv)).getText().toString());
		assertEquals("16000", ((TextView) a.findViewById(R.id.commonMoneyTv)).getText().toString());
		// The first purchase is checked in full: the form, the balance 36000, VIP level 2 and the
		// room frame.
		click(R.id.vipShenBtn);
		assertTrue(toast("购买vip成功"));
		assertEquals("{uid=10001, type=2, month=1, room_id=10086}", request("/shop/buyvip").form.toString());
		assertEquals(36000, me().getMoney());
		assertEquals(2, me().getVip());
		assertTrue(sent("\"buyvip\"", "开通了尊贵VIP"));
		// Each pair is a term row to select and the buy button of that kind. The fragment at the
		// same index in sent is what that purchase's form must hold.
		int[][] picks = { { R.id.expretLayout4, R.id.vipShenBtn }, { R.id.commLayout3, R.id.vipCommonShenBtn },
				{ R.id.commLayout4, R.id.vipCommonShenBtn }, { R.id.expretLayout2, R.id.vipShenBtn } };
		String[] sent = { "type=2, month=5", "type=1, month=0", "type=1, month=2", "type=2, month=12" };
		for (int i = 0; i < picks.length; i++) {
			click(picks[i][0]);
			click(picks[i][1]);
			String want = sent[i];
			// Waits instead of reading once, because the latest buyvip request only changes when
			// this purchase has gone out. On failure the message names the expected fragment.
			assertTrue(want, until(() -> request("/shop/buyvip").form.toString().contains(want)));
		}
		// One frame from the first purchase plus one for each of the 4 picks makes 5.
		assertTrue("each purchase tells the room", until(() -> frames.stream().filter(f -> f.contains("\"buyvip\"")).count() == 5));
	}

	@Test
	public void roomTimeIsBoughtInHoursAndARefusalShowsTheServersMsg() {
		// Room time needs no room socket, so no room id is passed.
		open(PropBuyRoomActivity.class, null);
		// Rows and hours pair by index: the fourth row buys 720 hours and the first buys 3.
		int[] rows = { R.id.commLayout4, R.id.commLayout3, R.id.commLayout2, R.id.commLayout1 };
		String[] hours = { "720", "168", "24", "3" };
		for (int i = 0; i < rows.length; i++) {
			// Without this reset, the previous round's identical success toast would pass the wait
			// at once.
			ShadowToast.reset();
			click(rows[i]);
			click(R.id.buyRoomBtn);
			assertTrue(toast("购买房间成功"));
			assertEquals(hours[i], request("/shop/buyroom").form.get("time"));
		}
		// Later buyroom requests get a refusal, and the page must show that reply's msg as its
		// toast.
		http.reply("/shop/buyroom", "{\"stat\":402,\"msg\":\"元宝不足，请先充值\"}");
		click(R.id.buyRoomBtn);
		assertTrue(toast("元宝不足，请先充值"));
	}

	@Test
	public void shieldsAreBoughtAndGivenBehindTheDialog() {
		open(PropCenterActivity.class, null);
		// The buy buttons open a confirmation dialog before any request is sent.
		click(R.id.buySilveryBtn);
		assertEquals("银盾 80000", shown());
		confirm(null);
		assertTrue(toast("购买成功"));
		// Silver goes out as type 3, and the stored shield reads 3 after it and 4 after gold,
		// matching the type bought.
		assertEquals("3", request("/shop/buyshield").query.get("type"));
		assertEquals(3, me().getShield());
		assertEquals(36000, me().getMoney());
		click(R.id.buyGoldenBtn);
		assertEquals("金盾 160000", shown());
		confirm(null);
		// Waits, since the second purchase has no toast check to synchronise on.
		assertTrue(until(() -> me().getShield() == 4));
		// Giving uses the dialog's recipient field; 20001 comes back as touser.
		click(R.id.givenGoldenBtn);
		confirm("20001");
		assertTrue(toast("赠送成功"));
		assertEquals("{type=4, touser=20001}", request("/shop/sendshield").query.toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a phone does
	public void carsAreBoughtGivenAndDriven() {
		// Cars are listed by the screen after a load, and each row has its own buy and give
		// buttons.
		open(BuyCarsActivity.class, null);
		ViewGroup list = (ViewGroup) a.findViewById(R.id.carLsv);
		// A row showing 500000 means the catalogue has loaded into the list.
		assertTrue(until(() -> AppHost.texts(a).contains("500000")));
		// Row 1 buys car_id 2 and row 2 gives car_id 3, so in this data the position and the id
		// differ by one.
		list.getChildAt(1).findViewById(R.id.buyCarBtn).performClick();
		confirm(null);
		assertTrue(toast("购买兰博基尼成功"));
		assertEquals("2", request("/shop/buycar").query.get("car_id"));
		assertEquals(36000, me().getMoney());
		list.getChildAt(2).findViewById(R.id.givenCarBtn).performClick();
		confirm("20001");
		assertTrue(toast("赠送宝马成功"));
		assertEquals("{car_id=3, touser=20001}", request("/shop/sendcar").query.toString());

		// Switches the same list to the user's own cars. The wait therefore checks for two rows
		// that carry a use button, not just any two rows.
		click(R.id.myCarMarket);
		assertTrue(until(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.useBtn) != null));
		assertTrue(AppHost.readsWhole((TextView) list.getChildAt(0).findViewById(R.id.useBtn)));
		list.getChildAt(0).findViewById(R.id.useBtn).performClick(); // the car driven: stop
		// The first usecar request exists only after the click above.
		assertTrue(until(() -> request("/shop/usecar") != null));
		assertEquals("0", request("/shop/usecar").query.get("car_id"));
		AppHost.idle(300); // the list reloads
		list.getChildAt(1).findViewById(R.id.useBtn).performClick();
		// The latest usecar request stays the stop one until this second click's request goes out,
		// so the wait is for car_id to become 1.
		assertTrue(until(() -> "1".equals(request("/shop/usecar").query.get("car_id"))));
	}

	/** The good id views a list shows. */
	private List<View> ids(int listId) {
		List<View> out = new ArrayList<View>();
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		// Each row holds two item slots and hidden slots are skipped, so a list can show an odd
		// count, such as 3 in the six list.
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int item : new int[] { R.id.mItemView1, R.id.mItemView2 }) {
				View v = list.getChildAt(i).findViewById(item);
				if (v.getVisibility() == View.VISIBLE) {
					out.add(v);
				}
			}
		}
		return out;
	}

	private String tags(int listId) {
		// Tags are the id strings, for example "[168168]" for the search result. Comparing these
		// strings tells whether a batch changed.
		return ids(listId).stream().map(View::getTag).collect(Collectors.toList()).toString();
	}

	@Test
	public void goodIdsAreListedSwappedSearchedBoughtAndGiven() {
		// Room 10086 makes the buy carry room_id and both deals send room frames.
		open(BuyGoodIDActivity.class, "10086");
		// Only the first list's load is waited on; the other two are then read without waiting.
		assertTrue(until(() -> ids(R.id.fiveListView).size() == 4));
		assertEquals(3, ids(R.id.sixListView).size());
		assertEquals(4, ids(R.id.sevenListView).size());
		String first = tags(R.id.fiveListView);
		// A new batch can repeat the old picks, so the button is clicked up to 30 times, idling 20
		// ms each, until the tags differ. The assert after the loop reports if none did.
		for (int i = 0; i < 30 && first.equals(tags(R.id.fiveListView)); i++) {
			click(R.id.changeBtn);
			AppHost.idle(20);
		}
		assertNotEquals("换一批 shows other picks", first, tags(R.id.fiveListView));
		// The other two lists only have to keep their sizes after a change.
		click(R.id.changeSixBtn);
		click(R.id.changeSevenBtn);
		assertTrue(until(() -> ids(R.id.sixListView).size() == 3 && ids(R.id.sevenListView).size() == 4));

		((EditText) a.findViewById(R.id.searchGoodIdEt)).setText("168168");
		click(R.id.searchBtn);
		// The search list must show exactly the searched id.
		assertTrue(until(() -> tags(R.id.searchListView).equals("[168168]")));

		// each dialog is opened for one id and closed, then confirmed for another: the second is used
		List<View> six = ids(R.id.sixListView);
		// bought is row 1 and given is row 0, the indexes that steps confirms.
		String bought = (String) six.get(1).getTag(), given = (String) six.get(0).getTag();
		// Each step holds the button, the index opened and then cancelled, and the index
		// confirmed. Buying opens on 0, cancels, then confirms on 1; giving opens on 2, cancels,
		// then confirms on 0.
		int[][] steps = { { R.id.buyGoodIDBtn, 0, 1 }, { R.id.givenGoodIDBtn, 2, 0 } };
		for (int[] s : steps) {
			six.get(s[1]).findViewById(s[0]).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
			six.get(s[2]).findViewById(s[0]).performClick();
			// The success toast names the id, so a buy expects 购买 plus bought and a give expects
			// 赠送 plus given.
			boolean buy = s[0] == R.id.buyGoodIDBtn;
			confirm(buy ? null : "20001");
			assertTrue(toast((buy ? "购买" + bought : "赠送" + given) + "成功"));
		}
		// The queries must name the confirmed ids, not those of the cancelled dialogs.
		assertEquals("{goodid=" + bought + ", room_id=10086}", request("/shop/buygoodid").query.toString());
		assertEquals("{goodid=" + given + ", touser=20001}", request("/shop/sendgoodid").query.toString());
		assertEquals("12345", me().getAccount());
		assertEquals(36000, me().getMoney());
		// Both deals are announced in the room; the buy frame carries the account 12345 asserted
		// above.
		assertTrue(sent("\"buygoodid\"", "\"account\":\"12345\""));
		assertTrue(sent("\"sendgoodid\"", "\"touser\":\"20001\""));
	}
}
