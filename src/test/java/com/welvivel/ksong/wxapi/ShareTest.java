/*
 * Drives the share screen, WXEntryActivity, from the task list and from a web page. It checks
 * which channel taps send a report to /index/share and which toasts and done marks follow. The
 * helpers share state through the share controller field: tap and the web test replace it, view
 * reads from it, and shareByWeChat feeds the next started intent back into it. A last test checks
 * that the manifest routes WeChat's refresh broadcast to an exported AppRegister.
 */
package com.welvivel.ksong.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.task.TaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ShareTest extends AppTestBase {

	/**
	 * Toast text expected after a share report's reply; reported compares the latest toast against
	 * it.
	 */
	private static final String SHARED = "分享成功，获得500元宝奖励"; // data/index/share.json

	private ActivityController<WXEntryActivity> share;

	/** The task screen with a share task (WeChat friends already used) and an invite task. */
	private TaskActivity openTasks() {
		signIn();
		http.reply("/index/task", "{\"stat\":200,\"tasks\":["
				+ "{\"type\":2,\"title\":\"分享给好友\",\"yuanbao\":100,\"status\":0,\"share\":\"3\"},"
				+ "{\"type\":6,\"title\":\"邀请好友注册\",\"yuanbao\":1000,\"status\":0,\"share\":\"\"}]}");
		TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
		// Polls up to 100 rounds of AppHost.idle(30) until both task rows from the reply are in
		// the adapter; after that the test goes on with whatever loaded.
		for (int i = 0; i < 100 && ((ListView) task.findViewById(R.id.bangLsv)).getAdapter().getCount() < 2; i++) {
			AppHost.idle(30);
		}
		return task;
	}

	/** Taps a task row; the task screen opens the share screen. */
	private void tap(TaskActivity task, int row) {
		ListView list = (ListView) task.findViewById(R.id.bangLsv);
		// performItemClick needs a row view, so one is built from the adapter for the given row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		// The intent the task screen started, waited for up to 1000, becomes the share screen's
		// intent; each tap replaces share with a new screen.
		share = Robolectric.buildActivity(WXEntryActivity.class, AppHost.nextStarted(task, 1000)).setup();
	}

	private View view(int id) {
		return share.get().findViewById(id);
	}

	/** Taps a channel; WeChat's answer comes back to the share screen on top (single top). */
	private void shareByWeChat(int id) {
		view(id).performClick();
		// WeChat's answer is passed through newIntent, so the same share screen instance handles
		// it rather than a new one.
		share.newIntent(AppHost.nextStarted(share.get(), 1000));
	}

	/** Waits for the share report of a channel type and the toast of its reply. */
	private void reported(String type) {
		// The loop ends once the latest /index/share request carries this type and the success
		// toast has shown, or after 100 rounds; the asserts below then show which part is missing.
		for (int i = 0; i < 100 && !(request("/index/share") != null && type.equals(request("/index/share").query.get("type"))
				&& SHARED.equals(ShadowToast.getTextOfLatestToast())); i++) {
			AppHost.idle(30);
		}
		assertEquals(type, request("/index/share").query.get("type"));
		assertEquals(SHARED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taskInviteAndShareReportOnlyTheShare() {
		TaskActivity task = openTasks();
		// In openTasks' reply, row 1 is the invite task (type 6) and row 0 is the share task (type
		// 2).
		tap(task, 1); // invite
		shareByWeChat(R.id.shareToWeiXin);
		assertEquals(share.get().getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		view(R.id.shareToQQZone).performClick();
		AppHost.idle(500);
		assertEquals("分享空间成功", ShadowToast.getTextOfLatestToast());
		assertNull("an invite is no share task", request("/index/share"));

		tap(task, 0); // share
		// The share task's share value "3" marks WeChat friends as already used, so its done mark
		// shows and a tap only toasts the already-shared prompt.
		assertEquals(View.VISIBLE, view(R.id.shareToWeiXinState).getVisibility());
		view(R.id.shareToWeiXin).performClick();
		assertEquals(share.get().getString(R.string.share_already_prompt), ShadowToast.getTextOfLatestToast());
		shareByWeChat(R.id.shareToFriend);
		reported("4"); // moments, not the WeChat friends share of the invite
		assertEquals(View.VISIBLE, view(R.id.shareToFriendState).getVisibility());
	}

	@Test
	public void webPageShareGoesThroughQqAndQzone() throws Exception {
		signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
				.putExtra("key_ad_entity", new AdEntity("http://web.example/activity/summer", "", "夏日活动"));
		Activity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
		WebView page = (WebView) web.findViewById(R.id.mActivityAdWebView);
		// The page's client is handed a share link carrying an encoded url, title, cont and img;
		// the intent it starts is used to build the share screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://web.example/share?url="
				+ "http%3A%2F%2Fweb.example%2Fa&title=Summer&cont=%E5%BF%AB%E6%9D%A5&img=http%3A%2F%2Fimg.example%2Fa.png");
		share = Robolectric.buildActivity(WXEntryActivity.class, AppHost.nextStarted(web, 1000)).setup();

		view(R.id.shareToQQ).performClick();
		// QQ is reported as type 1 and QQ zone as type 2, each followed by its done mark.
		reported("1");
		assertEquals(View.VISIBLE, view(R.id.shareToQQState).getVisibility());
		view(R.id.shareToQQZone).performClick();
		reported("2");
		assertEquals(View.VISIBLE, view(R.id.shareToQQZoneState).getVisibility());
	}

	@Test
	public void weChatRefreshBroadcastReachesAppRegister() {
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), 0);
		// Only the first match is checked, so AppRegister must be the first receiver listed for
		// this action.
		assertEquals(AppRegister.class.getName(), found.get(0).activityInfo.name);
		assertTrue(found.get(0).activityInfo.exported);
	}
}
