/*
 * Checks the task list of a signed-in user: its six rows and rewards, claiming a finished task,
 * and the screens that unfinished tasks open. open() keeps the ActivityController so a test can
 * pause and resume the screen. It also idles 400 ms so the list has loaded before list is read.
 */
package com.welvivel.ksong.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TaskActivityTest extends AppTestBase {

	private ActivityController<TaskActivity> task;
	private ListView list;

	@Before
	public void open() {
		signIn();
		task = Robolectric.buildActivity(TaskActivity.class).setup();
		AppHost.idle(400);
		list = (ListView) task.get().findViewById(R.id.bangLsv);
	}

	private Intent tap(int row) {
		// Clicks by position and returns what that row started within 300 ms, or null.
		list.performItemClick(null, row, row);
		return AppHost.nextStarted(task.get(), 300);
	}

	@Test
	public void listsTasksWithTheirRewards() {
		assertEquals(6, list.getAdapter().getCount());
		String texts = AppHost.texts(task.get()).toString();
		assertTrue(texts.contains("明天签到可得 300 元宝") && texts.contains("100 元宝/次")
				&& texts.contains("500 元宝"));
		// Row 4's view is built from the adapter rather than found on screen, so this works
		// whatever rows are laid out.
		assertEquals("豪华大礼包", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.taskAwardTv)).getText().toString());
	}

	@Test
	public void claimingAFinishedTaskAddsItsRewardAndReloads() {
		// Cleared so the task request checked below can only come from the reload after claiming.
		http.clearRequests();
		// Row 2 is a finished task, so its button claims the reward, sent as type 3.
		list.getAdapter().getView(2, null, list).findViewById(R.id.getTaskBtn).performClick();
		AppHost.idle(400);
		assertEquals("3", request("/index/receive").query.get("type"));
		assertEquals(1000, CaoLiuApplication.getUserInfo().getMoney());
		assertTrue(request("/index/task") != null);

		// A refusal leaves the money at 1000 and shows the reply's msg.
		http.reply("/index/receive", "{\"stat\":403,\"msg\":\"今日已领取\"}");
		list.getAdapter().getView(2, null, list).findViewById(R.id.getTaskBtn).performClick();
		AppHost.idle(400);
		assertEquals("今日已领取", ShadowToast.getTextOfLatestToast());
		assertEquals(1000, CaoLiuApplication.getUserInfo().getMoney());
	}

	@Test
	public void anUnfinishedTaskOpensItsScreenAndTheListReloadsOnReturn() {
		assertNull("a finished task opens nothing", tap(2));
		// Rows 1, 3, 4 and 5 open sharing, a user space, the pay page and inviting, in that order.
		Intent share = tap(1);
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("3", share.getStringExtra("SHARE_CHANNEL_KEY"));
		assertEquals("10086", tap(3).getStringExtra(UserSpaceActivity.KEY_USER_ID));
		AdEntity pay = (AdEntity) tap(4).getSerializableExtra("key_ad_entity");
		assertTrue(pay.getUrl().contains("/h5pay?"));
		assertTrue(tap(5).getBooleanExtra("INVITE_KEY", false));

		http.clearRequests();
		// Coming back to the screen reloads the list.
		task.pause().resume();
		AppHost.idle(400);
		assertTrue(request("/index/task") != null);
	}
}
