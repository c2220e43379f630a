/*
 * Tests HomeActivity, a home with sliding panels: a profile menu on the left, a centre page, and
 * panels to the right with the hall channels and a search. The helpers drive it as a user would.
 * swipe sends raw touch events to the window, tap clicks rows of the profile menu, view finds a
 * view on whichever centre frame is visible, and shows polls the texts on screen until all the
 * expected ones appear. The tests cover each menu row's page and its server data, server refusals,
 * back navigation, the recharge dialogs, invite codes and push payloads passed in the launch
 * intent.
 */
package com.welvivel.ksong.home;

import static com.welvivel.ksong.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.login.LoginActivity;
import com.welvivel.ksong.home.rankbang.KSongKingActivity;
import com.welvivel.ksong.home.setting.AboutKSongActivity;
import com.welvivel.ksong.home.setting.ExitAppKSongActivity;
import com.welvivel.ksong.home.user.GiftDetailActivity;
import com.welvivel.ksong.home.prop.BuyCarsActivity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.FristRechargePromptDialog;
import com.welvivel.ksong.widget.PayCustomDialog;
import com.welvivel.ksong.wxapi.WXEntryActivity;
import com.welvivel.ksong.wxapi.pay.ChoosePayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The other version's home: HomeActivity, its sliding menus and the pages of its profile menu. */
public class KSongHomeTest extends AppTestBase {

	/**
	 * Set by open; tests that need onNewIntent or lifecycle changes use the controller.
	 */
	private ActivityController<HomeActivity> ctl;
	private HomeActivity home;

	private static Intent homeIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
	}

	/**
	 * Every test signs in first. Taking the intent as a parameter lets a test add extras, such as
	 * the invite flag or push data, before the activity is created.
	 */
	private void open(Intent intent) {
		signIn();
		ctl = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		home = ctl.get();
	}

	/** Idles until the activity shows all the texts (at most 3 s); gives the texts shown. */
	private static List<String> shows(Activity activity, String... texts) {
		// The deadline is wall-clock time. Each round idles 50 and reads all the texts again, so a
		// slow load only adds polling rounds, up to 3 s.
		long end = System.currentTimeMillis() + 3000;
		List<String> shown;
		while (true) {
			shown = AppHost.texts(activity);
			boolean all = true;
			for (String t : texts) {
				// &= keeps any false for the rest of the loop; short-circuiting is not needed
				// because contains has no side effects.
				all &= shown.contains(t);
			}
			if (all || System.currentTimeMillis() > end) {
				break;
			}
			AppHost.idle(50);
		}
		// Asserting after the loop gives a failure message that names the missing text and what
		// was on screen when the wait ran out.
		for (String t : texts) {
			assertTrue(t + " not in " + shown, shown.contains(t));
		}
		return shown;
	}


	/** Swipes a finger dx pixels across the middle of the home's window. */
	private void swipe(int dx) {
		View window = home.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// A rightward swipe starts at x 40 and a leftward one at x 280, so swipe(200) moves from
		// 40 to 240 and swipe(-200) from 280 to 80. All three events share one timestamp, and MOVE
		// and UP both sit at x + dx.
		int x = dx > 0 ? 40 : 280;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? x : x + dx, 240, 0));
		}
		AppHost.idle(100);
	}

	/** Taps a row of the profile menu. */
	private void tap(int row) {
		((ListView) home.findViewById(R.id.mFragmentProfileLsv)).performItemClick(null, row, row);
		AppHost.idle(100);
	}

	/** A view of the page shown in the centre (each page has its own frame). */
	private View view(int id) {
		// The centre frames are siblings of the hall frame, and one of them is expected to be
		// visible. If none is, the loop runs past the last child, getChildAt gives null and the
		// test fails with a NullPointerException.
		ViewGroup frames = (ViewGroup) home.findViewById(R.id.mActivityHomeHallFrame).getParent();
		for (int i = 0;; i++) {
			if (frames.getChildAt(i).getVisibility() == View.VISIBLE) {
				return frames.getChildAt(i).findViewById(id);
			}
		}
	}

	/**
	 * Clicks a view on the visible page and returns the intent that the click started.
	 */
	private Intent click(int id) {
		view(id).performClick();
		return AppHost.nextStarted(home, 3000);
	}

	@Test
	public void startedByIntentShowsHallProfileMenuAndChannelsWithSearch() {
		open(homeIntent());
		shows(home, "直播大厅", "小雨", "甜甜");
		assertNull("no invite dialog unless asked", ShadowDialog.getLatestDialog());
		// A rightward swipe opens the profile menu, whose header shows the user requested through
		// /reg/userinfo.
		swipe(200);
		shows(home, "夜空中最亮的星", "元宝：52000", "个人中心", "我的收藏", "家族", "设置");
		assertEquals("10001", request("/reg/userinfo").query.get("uid"));
		// A leftward swipe closes the menu, so the hall is shown and the profile rows are gone.
		swipe(-200);
		assertFalse(shows(home, "直播大厅").contains("个人中心"));

		// From the hall, a left swipe opens the channel panel; the next left swipe opens the
		// search panel.
		swipe(-200);
		assertFalse("the menu has no dead back button", shows(home, "超级红人", "我的关注").contains("返回"));
		// The reply is registered before the row click so that the channel's request gets this
		// list; row 2 is expected to ask for hall type 4.
		http.reply("/index/hall", "{\"stat\":200,\"list\":[{\"uid\":10095,\"nickname\":\"红人阿紫\",\"live\":1}]}");
		((ListView) home.findViewById(R.id.operateAreaLsv)).performItemClick(null, 2, 2);
		shows(home, "超级红人", "红人阿紫");
		assertEquals("4", request("/index/hall").query.get("type"));

		swipe(-200);
		((EditText) home.findViewById(R.id.mFragmentSearchSearchEdt)).setText("小雨");
		home.findViewById(R.id.mFragmentSearchSearchBtn).performClick();
		shows(home, "“小雨”的搜索结果：共 2 位主播", "小雨点");
		assertEquals("小雨", request("/index/search").query.get("key"));
	}

	@Test
	public void eachProfileRowOpensItsPageWithTheServersData() {
		open(homeIntent());
		shows(home, "小雨");
		// Rows 1 to 7 are tapped in order. Each tap replaces the centre page, and shows waits for
		// texts that come from that page's server data.
		tap(1);
		shows(home, "个人中心", "礼物明细", "消费记录", "领取奖励");
		tap(2);
		shows(home, "收藏的主播", "小雨", "阿杰唱情歌");
		assertEquals("10086", request("/index/fav").query.get("uid"));
		tap(3);
		shows(home, "排行榜", "明星排行榜", "K歌之王");
		tap(4);
		shows(home, "道具商城", "购买VIP", "购买座驾");
		tap(5);
		shows(home, "江湖", "天下第一帮", "星光大道");
		// Row 6 opens no page: the test waits for a toast that names the family, then checks the
		// family request's user and page parameters.
		tap(6);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("天下第一帮"));
		assertEquals("10086", request("/family").query.get("user"));
		assertEquals("1", request("/family").query.get("page"));
		tap(7);
		shows(home, "设置", "接收推送消息", "检查更新");
	}

	@Test
	public void pagesShowTheServersRefusals() {
		// The replies are set before open so that the requests get them: an empty favourites list,
		// a failing family call and a refused push setting.
		http.reply("/index/fav", "{\"stat\":200,\"list\":[]}");
		http.reply("/family", "{\"stat\":500,\"msg\":\"系统繁忙\"}");
		http.reply("/profile/pushset", "{\"stat\":403,\"msg\":\"操作太频繁\"}");
		open(homeIntent());
		tap(2);
		shows(home, "您还没有收藏的主播");
		tap(5);
		shows(home, "获取信息失败，请稍后重试");
		tap(7);
		view(R.id.pushMsgBtn).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("操作太频繁", ShadowToast.getTextOfLatestToast());
		// The refusal must leave the stored push flag still true.
		assertTrue(PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true));
	}

	@Test
	public void reopenedPagesHallButtonAndBackShowTheirOwnPage() {
		open(homeIntent());
		// Pages that are opened again must show their own content and not a page left over from an
		// earlier tap.
		tap(0);
		shows(home, "美女直播", "热门直播", "小雨");
		tap(1);
		tap(7);
		tap(1);
		assertFalse(shows(home, "礼物明细").contains("检查更新"));
		// The hall button on a page's title switches the centre back to the hall page.
		view(R.id.secondHallVideo).performClick();
		assertFalse(shows(home, "美女直播", "热门直播", "小雨").contains("礼物明细"));
		tap(7);
		// The first back press leaves the settings page for the hall. The second only shows a
		// toast and keeps the activity open.
		home.onBackPressed();
		assertFalse(shows(home, "小雨").contains("检查更新"));
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void pagesOpenTheirScreens() throws Exception {
		open(homeIntent());
		tap(1);
		assertEquals(GiftDetailActivity.class.getName(), click(R.id.gift_detail_layout).getComponent().getClassName());
		tap(4);
		assertEquals(BuyCarsActivity.class.getName(), click(R.id.buy_car_layout).getComponent().getClassName());
		tap(3);
		Intent next = click(R.id.sing_king_layout);
		assertEquals(KSongKingActivity.class.getName(), next.getComponent().getClassName());
		shows(AppHost.launch(next), "K歌之王", "阿杰唱情歌");

		tap(7);
		next = click(R.id.ksong_about_layout);
		assertEquals(AboutKSongActivity.class.getName(), next.getComponent().getClassName());
		shows(AppHost.launch(next), "关于我们", "当前版本：1.0");
		// The push button turns the setting off: the test waits for the stored flag to become
		// false, then expects type 0 in the request.
		view(R.id.pushMsgBtn).performClick();
		until(() -> !PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true));
		assertEquals("0", request("/profile/pushset").query.get("type"));
		assertFalse(PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true));
		// Logging out opens the exit screen; launching it clears the user and starts login.
		next = click(R.id.logoutTv);
		assertEquals(ExitAppKSongActivity.class.getName(), next.getComponent().getClassName());
		Activity exit = AppHost.launch(next);
		assertNull(CaoLiuApplication.getUserInfo());
		assertEquals(LoginActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeGoesFromFirstPromptToPayDialogToChoosePayAndStaysUnpaid() throws Exception {
		open(homeIntent());
		// Row 8 starts the recharge; a user with no earlier recharge gets the first-recharge
		// prompt before the pay dialog.
		tap(8);
		FristRechargePromptDialog prompt = (FristRechargePromptDialog) ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.firstRechargeBtn).performClick();
		assertFalse(prompt.isShowing());
		PayCustomDialog pay = (PayCustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		// The second amount option is chosen before the recharge button. The choose-pay screen
		// then shows its price and coin count, and the order request sends num 50000.
		pay.findViewById(R.id.rechargeTwoLayout).performClick();
		pay.findViewById(R.id.rechargeBtn).performClick();
		Intent next = AppHost.nextStarted(home, 1000);
		assertEquals(ChoosePayActivity.class.getName(), next.getComponent().getClassName());
		Activity choose = AppHost.launch(next);
		shows(choose, "支付 50.0 元，获得 50000 元宝");
		choose.findViewById(R.id.wxPayBtn).performClick();
		next = AppHost.nextStarted(choose, 3000);
		assertEquals("50000", request("/pay/wxorder").form.get("num"));
		assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
		// Launching the pay entry screen ends the flow without a payment, so the static flag in
		// Utils must stay false.
		AppHost.launch(next);
		assertFalse("the billing stand-in answers unpaid", Utils.isWXPaySucc);
	}

	@Test
	public void userWhoRechargedBeforeGetsThePayDialogAtOnce() {
		// qcoins 1 marks a user who has recharged before. The test waits until this reply reaches
		// the stored user, so that row 8 reads the new value.
		http.reply("/reg/userinfo", "{\"stat\":200,\"userinfo\":{\"uid\":\"10001\",\"qcoins\":1}}");
		open(homeIntent());
		until(() -> CaoLiuApplication.getUserInfo().getQcoins() == 1);
		tap(8);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PayCustomDialog);
	}

	@Test
	public void inviteCodeIsAskedForAndVerified() {
		// With INVITE_KEY set, home asks for a code in an alert dialog when it starts.
		open(homeIntent().putExtra(HomeActivity.INVITE_KEY, true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("A 8");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("A 8", request("/index/invite_code").query.get("invite_uid"));
		assertEquals("邀请码验证成功，获得1000元宝奖励", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushDataOpensTheAdPageOrTheRoom() {
		// Push payloads are JSON strings in the key_notify_data extra. Type adv opens
		// CommonWebActivity with an AdEntity for the url, and type live opens the anchor's room.
		open(homeIntent().putExtra("key_notify_data",
				"{\"type\":\"adv\",\"url\":\"http://ad.example/spring\",\"img\":\"\",\"title\":\"春季活动\"}"));
		Intent next = AppHost.nextStarted(home, 500);
		assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://ad.example/spring", ((AdEntity) next.getSerializableExtra("key_ad_entity")).getUrl());

		// newIntent delivers a second payload to the running activity, so onNewIntent must handle
		// it the same way onCreate does.
		ctl.newIntent(homeIntent().putExtra("key_notify_data", "{\"type\":\"live\",\"uid\":\"10088\"}"));
		next = AppHost.nextStarted(home, 500);
		assertEquals(VideoInstanceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10088", next.getStringExtra(VideoInstanceActivity.INTENT_TARGET_ID_KEY));
		// Malformed JSON must start nothing; the wait is short because no intent is expected.
		ctl.newIntent(homeIntent().putExtra("key_notify_data", "{broken"));
		assertNull(AppHost.nextStarted(home, 200));
	}
}
