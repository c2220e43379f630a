/*
 * Covers WeChat pay started from a room's recharge page. Setup clears three static Utils flags and
 * opens room 10086. It taps the pay layout to open the web page, stops the room, and has the page
 * load a wxpay link for bill B77. Teardown destroys the room and the socket manager singleton and
 * clears the flags again, so no state carries into the next test. One test follows the unpaid
 * answer, which arrives as the next started screen; the other calls onResp directly with a
 * pay-type response.
 */
package com.welvivel.ksong.wxapi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.socket.SocketManager;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat pay asked by the room's recharge page: the stand-in answers unpaid; a paid answer is delivered here. */
public class WXPayTest extends AppTestBase {

	/**
	 * URL the page is expected to reload after a paid answer; it is also passed as the callback
	 * parameter of the wxpay link.
	 */
	private static final String CALLBACK = "http://live.example/paid";

	private ActivityController<VideoInstanceActivity> room;
	private Activity web;
	private WebView page;

	@Before
	public void payFromTheRoom() throws Exception {
		// The flags are static and outlive a test, so they are cleared first; otherwise a flag
		// left set earlier could change what the room does on resume.
		Utils.isWXPaySucc = Utils.isWXWebPay = Utils.isUpdateUserInfo = false;
		signIn();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		VideoInstanceActivity.startVideoHallActivity(from, "10086");
		room = Robolectric.buildActivity(VideoInstanceActivity.class, AppHost.nextStarted(from, 1000)).setup();
		AppHost.idle(500);
		room.get().findViewById(R.id.payWebLayout).performClick();
		web = AppHost.launch(AppHost.nextStarted(room.get(), 2000));
		// The room is stopped as if covered by the web page, so room.start().resume() in a test
		// runs its resume handling afterwards.
		room.pause().stop();
		page = (WebView) web.findViewById(R.id.mActivityAdWebView);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://web.example/wxpay?billno=B77&money=6&title=%E5%85%83%E5%AE%9D&callback=" + CALLBACK);
	}

	/** Leaves the room as the user does; the next room gets a new socket manager. */
	@After
	public void leaveRoom() {
		room.pause().stop().destroy();
		SocketManager.getInstance(null).destroySocketManager();
		Utils.isWXPaySucc = Utils.isWXWebPay = Utils.isUpdateUserInfo = false;
	}

	@Test
	public void unpaidAnswerShowsTheCodeAndNothingIsCredited() throws Exception {
		Intent answer = AppHost.nextStarted(web, 2000);
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Activity wx = AppHost.launch(answer);
		// The pay result message carries the error code -2, and the screen stays open until that
		// dialog is dismissed.
		assertEquals(wx.getString(R.string.pay_result_callback_msg, "-2"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(wx.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertTrue(AppHost.until(() -> wx.isFinishing()));
		// The bill number from the wxpay link is kept as the order id even when nothing is paid.
		assertEquals("B77", Utils.WX_ORDER_ID);
		room.start().resume();
		assertFalse(Utils.isUpdateUserInfo);
		// With no payment, the page goes back to the recharge URL built from the room id and the
		// uid.
		assertEquals("http://live.example/h5pay?bundleid=com.welvivel.ksong&roomid=10086&pf=android&uid=10001",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void paidAnswerReloadsTheCallbackAndTheRoomTakesTheSuccess() {
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		BaseResp paid = new BaseResp() {
			@Override
			public int getType() {
				// Type 5 makes onResp treat this as a pay response; errCode keeps its default 0,
				// which is handled as paid.
				return 5;
			}
		};
		wx.onResp(paid);
		AppHost.idle(200);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(CALLBACK, shadowOf(page).getLastLoadedUrl());
		// The room's resume is where it takes the stored success and runs its success handling.
		room.start().resume();
		assertFalse("the success is taken once", Utils.isWXPaySucc);
		assertTrue("onPaySucc ran", Utils.isUpdateUserInfo);
	}
}
