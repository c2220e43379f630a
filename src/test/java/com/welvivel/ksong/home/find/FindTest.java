/*
 * Drives the home screen's find tab, and the screens its head list opens, under Robolectric. It
 * checks the requests sent, the screens started, the badges shown and the menu cached in shared
 * preferences. openFind builds a new home activity, taps the second main tab and returns every
 * text shown. tap clicks a list row and returns the intent that follows, and opens compares that
 * intent with the expected activity class. The cache test depends on the list and update time that
 * an earlier openFind stored.
 */
package com.welvivel.ksong.home.find;

import static com.welvivel.ksong.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.stay.lib.SharedPreferenceTool;
import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.family.FamilyDetailActivity;
import com.welvivel.ksong.home.prop.*;
import com.welvivel.ksong.home.rankbang.*;
import com.welvivel.ksong.home.task.TaskActivity;
import com.welvivel.ksong.widget.pull.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The find tab and the screens of its head list: rank menu, shop menu, family hall. */
public class FindTest extends AppTestBase {

	/**
	 * Replaced on every openFind call, so later taps in a test act on the most recently built home
	 * screen.
	 */
	private CaoLiuHomeActivity home;


	/**
	 * Each call builds a new activity instead of reusing home, so a second call shows whether a
	 * fresh screen reads the cache or requests again; the 600 ms idle lets the tab's load finish
	 * before texts are read.
	 */
	private List<String> openFind() {
		home = Robolectric.buildActivity(CaoLiuHomeActivity.class).setup().get();
		home.findViewById(R.id.maintab_layout_2).performClick();
		AppHost.idle(600);
		return AppHost.texts(home);
	}

	/** Taps a row of a list and gives the intent it started. */
	private Intent tap(Activity a, int list, int row) {
		((ListView) a.findViewById(list)).performItemClick(null, row, row);
		// performItemClick gets no view and the row number as both position and id; waits up to
		// 1000 ms for a started activity.
		return AppHost.nextStarted(a, 1000);
	}

	/**
	 * Compares class names through the intent's component, so a null intent or one without an
	 * explicit component ends in a NullPointerException rather than an assertion message.
	 */
	private void opens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void findTabShowsItsGroupsOpensEachTypeAndClearsTappedBadges() {
		signIn();
		List<String> texts = openFind();
		// The find request must carry the uid that signIn leaves on the user.
		assertEquals("10001", request("/find").query.get("uid"));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("排行", "新榜单", "3个新帮派", "领元宝",
				"春季活动", "热", "主播招募", "报名中")));
		// Head rows 0 to 3 in order; home stays open, so each tap's intent is read separately.
		Class<?>[] head = { RankActivity.class, PropShopActivity.class, FamilyActivity.class, TaskActivity.class };
		for (int i = 0; i < head.length; i++) {
			opens(head[i], tap(home, R.id.findHeadListView, i));
		}
		Intent web = tap(home, R.id.findMiddleListView, 0);
		opens(CommonWebActivity.class, web);
		// The web screen gets the tapped advert as a serialized extra; title and url are joined
		// with a space so one assertEquals checks both.
		AdEntity ad = (AdEntity) web.getSerializableExtra("key_ad_entity");
		assertEquals("春季活动 http://live.example/activity/spring", ad.getTitle() + " " + ad.getUrl());
		// colour 1 and 2 badges clear when tapped and the cache is saved without them; grey ones stay
		AppHost.idle(100);
		// The idle lets the tapped rows redraw before their texts are read again.
		texts = AppHost.texts(home);
		assertFalse(texts.contains("新榜单") || texts.contains("3个新帮派") || texts.contains("热"));
		assertTrue(texts.contains("领元宝"));
		String cache = SharedPreferenceTool.getInstance().getString("find_cache_list_str", "");
		// The quote after 热 ties the match to a whole quoted value in the cache, not just any text
		// that starts with that character.
		assertFalse(cache.contains("新榜单") || cache.contains("热\""));
		assertTrue(cache.contains("领元宝") && cache.contains("报名中"));
	}

	@Test
	public void withinTheHourTheMenuComesFromTheCache() {
		signIn();
		openFind();
		// Clearing recorded requests means request("/find") afterwards reflects only the second
		// build, and null shows it used the cache.
		http.clearRequests();
		List<String> texts = openFind();
		assertNull(request("/find"));
		assertTrue(texts.containsAll(Arrays.asList("春季活动", "主播招募", "新榜单")));
		// Backdates the stored update time by exactly one hour, saved as a decimal string of
		// milliseconds (now minus 3 600 000), so the next openFind treats the cache as expired and
		// requests again.
		SharedPreferenceTool.getInstance().saveString("find_update_flag",
				(System.currentTimeMillis() - 60 * 60 * 1000) + "");
		openFind();
		assertEquals("10001", request("/find").query.get("uid"));
	}

	@Test
	public void rankMenuOpensItsSevenBoards() {
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		// Each row holds a list view id followed by the screens its rows open; position i-1 of
		// that list must open row[i], giving 2 + 3 + 2 = 7 boards.
		Object[][] rows = { { R.id.headListView, StarRankBangActivity.class, RichRankBangActivity.class },
				{ R.id.middleListView, GiftKingActivity.class, LuckKingActivity.class, ReChargeKingActivity.class },
				// 主播之星 (weekanchor), then 富豪之星 (weekaward)
				{ R.id.extendListView, MainPlayerStarActivity.class, RichStarActivity.class } };
		for (Object[] row : rows) {
			for (int i = 1; i < row.length; i++) {
				opens((Class<?>) row[i], tap(rank, (Integer) row[0], i - 1));
			}
		}
	}

	@Test
	public void shopMenuOpensItsFiveScreens() {
		// The shop uses separate layouts instead of a list, so each id is clicked directly and
		// paired with the screen at the same index.
		PropShopActivity shop = Robolectric.buildActivity(PropShopActivity.class).setup().get();
		int[] rows = { R.id.ksong_vip_binding_layout, R.id.buy_video_layout, R.id.buy_car_layout,
				R.id.buy_room_layout, R.id.prop_center_layout };
		Class<?>[] screens = { PropUpgradActivity.class, BuyGoodIDActivity.class, BuyCarsActivity.class,
				PropBuyRoomActivity.class, PropCenterActivity.class };
		for (int i = 0; i < rows.length; i++) {
			shop.findViewById(rows[i]).performClick();
			opens(screens[i], AppHost.nextStarted(shop, 500));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a phone does
	public void familyHallPagesReloadsAndDropsAFamilyDisbandedInItsDetail() throws Exception {
		signIn();
		CaoLiuApplication.getUserInfo().setUid("20001"); // the owner in family/info
		// The controller is kept so the hall can be paused and resumed around the detail screen
		// later.
		ActivityController<FamilyActivity> ctl = Robolectric.buildActivity(FamilyActivity.class).setup();
		FamilyActivity hall = ctl.get();
		PullToRefreshGridView pull = (PullToRefreshGridView) hall.findViewById(R.id.mFragmentFamilyHallGrd);
		GridView grid = pull.getRefreshableView();
		// until polls until the condition holds and returns whether it did, so asserting it turns
		// a timeout into a failure.
		assertTrue(until(() -> AppHost.texts(hall).contains("天下第一帮")));
		assertTrue("the badge's word shows", AppHost.readsWhole((TextView) grid.getChildAt(0).findViewById(R.id.familyBadgeImg)));
		assertEquals("0", request("/family").query.get("page"));
		// The counts show what each refresh does: page 0 gives 4 families, refresh 2 appends page
		// 1 for 8, and refresh 1 reloads page 0 back to 4.
		pull.setRefreshing(2);
		assertTrue("next page appended", until(() -> grid.getAdapter().getCount() == 8));
		assertEquals("1", request("/family").query.get("page"));
		pull.setRefreshing(1);
		assertTrue("pull reloads page 0", until(() -> grid.getAdapter().getCount() == 4));

		// Position 1 is the second family, whose fid 102 must reach the detail screen.
		grid.performItemClick(null, 1, 1);
		Intent open = AppHost.nextStarted(hall, 500);
		assertEquals("102", open.getStringExtra(FamilyDetailActivity.FAMILY_FID_KEY));
		// The hall is paused while the detail runs and resumed after it finishes, as a real return
		// would do; 3 rows right after resume shows family 102 was dropped from the 4 by then.
		ctl.pause();
		Activity detail = AppHost.launch(open);
		assertTrue(until(() -> AppHost.texts(detail).contains("解散帮派")));
		detail.findViewById(R.id.familyRemoveTv).performClick();
		// The dialog's left button confirms the disband, which sends the dismiss request and
		// closes the detail.
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogLeftBtn).performClick();
		assertTrue(until(detail::isFinishing));
		assertEquals("102", request("/family/dismiss").query.get("fid"));
		ctl.resume();
		assertEquals(3, grid.getAdapter().getCount());
		AppHost.idle(100);
		assertFalse(AppHost.texts(hall).contains("星光大道"));
	}
}
