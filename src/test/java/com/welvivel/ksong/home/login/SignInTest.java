/*
 * Covers the third-party sign-in paths: the QQ button, the pay dialog asking for a fresh QQ login
 * before a recharge, the pay callback called from a background thread, and the WeChat entry
 * screen. Each test builds its own LoginActivity or plain host Activity. Both QQ paths are
 * expected to end with uid 10087 stored as the user, and the WeChat path ends with a token request
 * carrying the code from the event.
 */
package com.welvivel.ksong.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.widget.PayCustomDialog;
import com.welvivel.ksong.wxapi.WXEntryActivity;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class SignInTest extends AppTestBase {

	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void qqLoginSendsTheQqReplyAndOpensHome() {
		LoginActivity login = open();
		login.findViewById(R.id.layout_two).performClick();
		Intent next = AppHost.nextStarted(login, 3000);
		assertEquals(CaoLiuHomeActivity.class.getName(), next.getComponent().getClassName());
		// Only checks that an openid was forwarded in the request to the root path, not its value.
		assertNotNull(request("/").query.get("openid"));
		assertEquals("10087", CaoLiuApplication.getUserInfo().getUid());
	}

	@Test
	public void payDialogReloginSignsInByQqAndRetriesTheRecharge() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Room 10086 is the value the later buy request must carry as room_id.
		PayCustomDialog pay = new PayCustomDialog(host, null, "10086");
		pay.onQQRecharge(); // no QQ login stored: the dialog asks to log in again
		// Confirming the prompt starts the QQ login, after which the recharge is retried.
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogLeftBtn).performClick();
		// Polls up to 100 times 30 ms for the buy request, since it comes only after the login
		// finishes.
		for (int i = 0; i < 100 && request("/pay/buy") == null; i++) {
			AppHost.idle(30);
		}
		assertNotNull("the QQ login was sent", request("/"));
		assertEquals("10087", CaoLiuApplication.getUserInfo().getUid());
		assertEquals("10086", request("/pay/buy").form.get("room_id"));
	}

	@Test
	public void payServiceAskingForLoginOnItsOwnThreadGetsThePrompt() throws Exception {
		PayCustomDialog pay = new PayCustomDialog(Robolectric.buildActivity(Activity.class).setup().get(), null, "10086");
		// The callback field is private, so reflection fetches the instance the pay service would
		// call.
		Field callback = PayCustomDialog.class.getDeclaredField("unipayStubCallBack");
		callback.setAccessible(true);
		IUnipayServiceCallBack service = (IUnipayServiceCallBack) callback.get(pay);
		// A plain thread stands for the service's own thread; the prompt can only show if the
		// callback hands its work to the main looper, which the idle then runs.
		Thread binder = new Thread(() -> {
			try {
				service.UnipayNeedLogin();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		binder.start();
		binder.join();
		AppHost.idle(50);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals("您登录过期，为了支付安全，请重新登录",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customDialogMsgTv)).getText().toString());
	}

	@Test
	public void weChatLoginDeclinedShowsItsMessage() throws Exception {
		LoginActivity login = open();
		login.findViewById(R.id.layout_one).performClick();
		Intent answer = AppHost.nextStarted(login, 2000);
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The entry screen must be exported so another app can start it.
		assertTrue("WeChat can call it", login.getPackageManager().getActivityInfo(answer.getComponent(), 0).exported);
		AppHost.launch(answer);
		// Launching the entry screen with only this intent ends as a denied sign-in, leaving no
		// stored user.
		assertEquals(login.getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
		assertNull(CaoLiuApplication.getUserInfo());

		// an accepted sign-in's code reaches LoginActivity's handler, which asks WeChat for a token
		WeiXinRegEvent event = new WeiXinRegEvent();
		event.token = "0a1Bc2";
		EventBus.getDefault().post(event);
		// Polls up to 50 times 30 ms; the token request's code parameter must equal the event's
		// token field.
		for (int i = 0; i < 50 && request("/sns/oauth2/access_token") == null; i++) {
			AppHost.idle(30);
		}
		assertEquals("0a1Bc2", request("/sns/oauth2/access_token").query.get("code"));
	}
}
