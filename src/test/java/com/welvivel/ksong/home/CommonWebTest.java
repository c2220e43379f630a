/*
 * Tests the in-app web pages. openAbout reaches CommonWebActivity the way a user does, through the
 * settings screen, after storing a cookie string in preferences. The tests then check the loaded
 * URL, the title and the cookies. They also fire links at the shadow WebViewClient to see which
 * links become intents for other screens and which load in place, and they check the file chooser
 * and the ad page. controller and web are set only in openAbout, so every test that uses them
 * calls it first.
 */
package com.welvivel.ksong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.stay.lib.SharedPreferenceTool;
import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.mine.SettingActivity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CommonWebTest extends AppTestBase {

	/**
	 * The URL the about page is expected to load: the signed-in user's uid is appended as a query
	 * parameter.
	 */
	private static final String ABOUT = "http://phone.app-server.example/other/about?uid=10001";

	/**
	 * Kept so that tests can pause and resume the page; both fields stay null until openAbout
	 * runs.
	 */
	private ActivityController<CommonWebActivity> controller;
	private CommonWebActivity web;

	/** Opens the about page from the settings screen, as the app does. */
	private WebView openAbout() throws Exception {
		signIn();
		// Stored before the page opens, since the cookies are expected to be set when the page
		// loads; pageOpensWithUidCookiesAndTitle checks that both pairs reach the cookie of ABOUT.
		SharedPreferenceTool.getInstance().saveString("web.example", "sid=s1;lang=zh");
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.ksong_about_layout).performClick();
		// The intent started by the settings click is given to a new controller, so the web
		// activity gets the extras that settings put in it.
		controller = Robolectric.buildActivity(CommonWebActivity.class, AppHost.nextStarted(setting, 2000)).setup();
		web = controller.get();
		return (WebView) web.findViewById(R.id.mActivityAdWebView);
	}

	/**
	 * A true return means the client handles the link and the WebView does not load it itself. The
	 * helper then returns the next intent the page started.
	 */
	private Intent follow(WebView view, String url) {
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
		return AppHost.nextStarted(web, 1000);
	}

	@Test
	public void pageOpensWithUidCookiesAndTitle() throws Exception {
		WebView view = openAbout();
		assertEquals(ABOUT, shadowOf(view).getLastLoadedUrl());
		assertTrue(AppHost.texts(web).contains("关于" + web.getString(R.string.app_name)));
		String cookie = CookieManager.getInstance().getCookie(ABOUT);
		assertTrue(cookie, cookie.contains("sid=s1") && cookie.contains("lang=zh"));
	}

	@Test
	public void pageLinksAreHandedOn() throws Exception {
		WebView view = openAbout();
		// The query values are URL-encoded, and the test expects the share extras to hold them
		// decoded.
		Intent share = follow(view, "http://web.example/share?url=http%3A%2F%2Fs.example%2F1&title=%E5%A5%BD&cont=c&img=i");
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://s.example/1", share.getStringExtra(WXEntryActivity.SHARE_URL_KEY));
		assertEquals("好", share.getStringExtra(WXEntryActivity.SHARE_TITLE_KEY));
		Intent user = follow(view, "http://web.example/userinfo?uid=20002");
		assertEquals(UserSpaceActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("20002", user.getStringExtra(UserSpaceActivity.KEY_USER_ID));
		// App-scheme pay links are passed on unchanged as the started intent's data.
		assertEquals("weixin://wap/pay?prepay=1", follow(view, "weixin://wap/pay?prepay=1").getDataString());
		assertEquals("alipays://platformapi/pay", follow(view, "alipays://platformapi/pay").getDataString());
		// a pay link whose money is no whole number pays nothing
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://web.example/wxpay?billno=B1&money=6.5&title=t"));
		// the Alipay stand-in intercepts nothing: the page itself loads
		follow(view, "https://mclient.alipay.com/cashier?no=1");
		// follow asserted that the link was intercepted, yet the last loaded URL is the link
		// itself, so the client must call loadUrl on the view rather than start another screen.
		assertEquals("https://mclient.alipay.com/cashier?no=1", shadowOf(view).getLastLoadedUrl());
		// back from the pay app unpaid: the page it left is shown again
		controller.pause().resume();
		assertEquals(ABOUT, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void aFileInputOpensTheChooser() throws Exception {
		WebView view = openAbout();
		// The null callback and params are accepted here; returning true tells the WebView that a
		// chooser is being shown.
		assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, null, null));
		assertEquals(Intent.ACTION_CHOOSER, AppHost.nextStarted(web, 1000).getAction());
	}

	@Test
	public void adPageShowsItsTitleAndKeepsLinksInside() {
		// This preference key is the host of the ad URL, and the test expects exactly that stored
		// string as the URL's cookie.
		String url = "http://phone.app100646015.twsapp.com/ad/1";
		SharedPreferenceTool.getInstance().saveString("phone.app100646015.twsapp.com", "sid=a9");
		// The third constructor argument is the title that the ad page shows in its bar; the
		// second argument is left null.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdWebViewActivity.class)
				.putExtra("key_ad_entity", new AdEntity(url, null, "春节活动"));
		Activity ad = Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get();
		WebView view = (WebView) ad.findViewById(R.id.mActivityAdWebView);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertTrue(AppHost.texts(ad).contains("春节活动"));
		assertEquals("sid=a9", CookieManager.getInstance().getCookie(url));
		// Unlike the about page, a link on the ad page stays in the same view: the client returns
		// true and loads the new URL itself.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "?p=2"));
		assertEquals(url + "?p=2", shadowOf(view).getLastLoadedUrl());
	}
}
