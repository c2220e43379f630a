/*
 * Tests the hall fragment inside CaoLiuHomeActivity: its tabs, pull-to-reload and load-more paging
 * for each tab, the cache each tab keeps, the empty states and the rotating ads. drag sends a
 * scripted touch gesture to the grid and reports the latest hall request as type/page, so each
 * assertion reads which tab and page were fetched. openHall clears the recorded requests after the
 * first load, so later checks see only what a gesture caused.
 */
package com.welvivel.ksong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.widget.VideoHallItemView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class VideoHallFragmentTest extends AppTestBase {

	private Activity home;
	private View grid;

	/**
	 * Idles for the first load, then clears the requests so that the first-page fetch does not
	 * count in later checks.
	 */
	private void openHall() {
		signIn();
		home = Robolectric.buildActivity(CaoLiuHomeActivity.class).setup().get();
		grid = home.findViewById(R.id.mFragmentVideoHallGrd);
		AppHost.idle(1000);
		http.clearRequests();
	}

	/**
	 * Depth-first search for a VideoHallItemView tagged with the anchor's uid; tiles that are not
	 * shown are skipped because isShown is false for them.
	 */
	private View tile(View v, String uid) {
		if (v instanceof VideoHallItemView && uid.equals(v.getTag()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tile(((ViewGroup) v).getChildAt(i), uid);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger drag on the list: downwards pulls to reload, upwards scrolls to the end. */
	private String drag(int fromY, int toY) {
		// DOWN at fromY, then ten MOVE events 10 ms apart stepping evenly towards toY, then UP at
		// 200 ms. drag(10, 400) moves down 39 px per step (390 * i / 10), and drag(240, 0) moves
		// up 24 px per step.
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
		AppHost.idle(500);
		return request("/index/hall").query.get("type") + "/" + request("/index/hall").query.get("page");
	}

	@Test
	public void hallShowsRoomsAndTabsReloadsLoadsMoreAndATileOpensTheRoom() {
		openHall();
		assertTrue(AppHost.texts(home).containsAll(Arrays.asList("热门直播", "超级红人", "新晋主播", "我的关注", "小雨", "甜甜", "夏天的风")));
		// Pulling down reloads tab type 0 from page 1; pushing up then asks for page 2.
		assertEquals("0/1", drag(10, 400));
		assertEquals("0/2", drag(240, 0));
		drag(10, 400);
		tile(grid, "10087").performClick();
		Intent room = AppHost.nextStarted(home, 1000);
		assertEquals(VideoInstanceActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("10087", room.getStringExtra("target_id"));
	}

	@Test
	public void eachTabKeepsItsOwnPageAndCacheAndTheMenuIsBuiltOnce() {
		openHall();
		assertEquals("0/2", drag(240, 0));
		// This reply also carries a menu with another tab. The test expects the tab bar to stay as
		// built, and the list to replace the grid's tiles.
		http.reply("/index/hall", "{\"stat\":200,\"menu\":[{\"name\":\"别的\",\"type\":1}],\"list\":["
				+ "{\"uid\":20001,\"nickname\":\"红人甲\",\"grade\":30,\"live\":1},{\"uid\":20002,\"nickname\":\"红人乙\",\"grade\":9,\"live\":1},"
				+ "{\"uid\":20003,\"nickname\":\"红人丙\",\"grade\":2,\"live\":0},{\"uid\":20004,\"nickname\":\"红人丁\",\"grade\":5,\"live\":1}]}");
		home.findViewById(R.id.twoStateTv).performClick();
		AppHost.idle(500);
		assertEquals("4/1", request("/index/hall").query.get("type") + "/" + request("/index/hall").query.get("page"));
		List<String> texts = AppHost.texts(home);
		// The first text on screen is expected to be the selected tab's name.
		assertEquals("超级红人", texts.get(0));
		assertTrue(texts.containsAll(Arrays.asList("红人甲", "红人乙", "新晋主播")));
		assertFalse(texts.contains("小雨") || texts.contains("别的"));
		assertEquals("4/2", drag(240, 0));

		http.clearRequests();
		// Back on the first tab, its rooms are cached, so no request is sent, and its next
		// load-more continues at page 3 from that tab's own count.
		home.findViewById(R.id.oneStateTv).performClick();
		AppHost.idle(300);
		assertNull("a tab with rooms shows its cache", request("/index/hall"));
		assertTrue(AppHost.texts(home).contains("小雨"));
		assertEquals("the first tab goes on from its own page", "0/3", drag(240, 0));
	}

	@Test
	public void anEmptyPageStopsLoadingMoreAndAnEmptyFollowedTabSaysNoData() {
		openHall();
		// A reply without a list ends the paging: the old tiles stay and the load-more footer is
		// gone.
		http.reply("/index/hall", "{\"stat\":200,\"msg\":\"ok\"}");
		drag(240, 0);
		List<String> texts = AppHost.texts(home);
		assertTrue(texts.contains("小雨"));
		assertFalse(texts.contains("点击加载更多"));
		home.findViewById(R.id.fourStateTv).performClick(); // 我的关注, with no followed anchors
		AppHost.idle(500);
		// Type 3 is the followed tab; with no rooms, the grid is hidden and a no-data text is
		// shown.
		assertEquals("3", request("/index/hall").query.get("type"));
		assertTrue(AppHost.texts(home).contains("暂无数据"));
		assertFalse(grid.isShown());
	}

	@Test
	public void theHallShowsItsAdsALiveAdOpensTheRoomAnyOtherTheWebPage() throws Exception {
		openHall();
		View ad = home.findViewById(R.id.mActivityView);
		assertTrue(ad.isShown());
		// The first ad is expected to be a live one, which opens the room of uid 10086.
		home.findViewById(R.id.mAdViewImg).performClick();
		assertEquals("10086", AppHost.nextStarted(home, 500).getStringExtra("target_id"));
		// Advancing the main looper by six seconds lets the ad move on to the next one, which
		// opens CommonWebActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		home.findViewById(R.id.mAdViewImg).performClick();
		Intent web = AppHost.nextStarted(home, 500);
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("春季充值送好礼", ((AdEntity) web.getSerializableExtra("key_ad_entity")).getTitle());
		Activity page = AppHost.launch(web);
		String url = shadowOf((WebView) page.findViewById(R.id.mActivityAdWebView)).getLastLoadedUrl();
		// startsWith allows the page to append query parameters to the ad's url.
		assertTrue(url, url.startsWith("http://live.example/activity/spring"));
	}
}
