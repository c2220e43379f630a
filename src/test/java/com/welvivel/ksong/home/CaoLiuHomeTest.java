/*
 * Robolectric tests of the home screen. The start screen hands off to home, whose pager holds
 * three fragments, and the tab bar and the pager must stay in step whichever of them moves. The
 * first test also reads private static fields of PushManager by reflection, to check that the app
 * registered its key and tagged the user. The second test checks that a title bar button on
 * another screen sends a stopped home back to its first page once it resumes.
 */
package com.welvivel.ksong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.baidu.android.pushservice.PushManager;
import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.find.FindFragment;
import com.welvivel.ksong.home.mine.MineFragment;
import com.welvivel.ksong.home.rankbang.StarRankBangActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

public class CaoLiuHomeTest extends AppTestBase {

	/**
	 * Reads a private static field of PushManager by reflection. The null target works only
	 * because the field is static, and a wrong name makes getDeclaredField throw
	 * NoSuchFieldException, which fails the test.
	 */
	private static Object pushState(String name) throws Exception {
		Field f = PushManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void homeShowsThreePagesTheBarSwitchesAndFollowsThemAndPushIsRegistered() throws Exception {
		((List<?>) pushState("tags")).clear();
		signIn();
		// MainActivity is only the start screen, so the test launches the intent it starts next in
		// order to reach home.
		Activity home = AppHost.launch(AppHost.nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get(), 5000));
		AppHost.idle(800);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(3, pages.getCount());
		assertTrue(pages.getItem(0) instanceof VideoHallFragment);
		assertTrue(pages.getItem(1) instanceof FindFragment);
		assertTrue(pages.getItem(2) instanceof MineFragment);
		assertEquals("ksong-push-api-key", pushState("apiKey"));
		assertTrue(((List<?>) pushState("tags")).contains("10001"));

		// This is checked before any tab click, so the assertNotNull below proves the request
		// comes from selecting the page and not from building it.
		assertNull("the find page is refreshed only when shown", request("/find"));
		home.findViewById(R.id.maintab_layout_2).performClick();
		AppHost.idle(300);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(home.findViewById(R.id.tab_item_find).isSelected());
		assertNotNull("selecting find calls updateFindItem", request("/find"));

		home.findViewById(R.id.maintab_layout_3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(home.findViewById(R.id.tab_item_mine).isSelected());
		assertFalse(home.findViewById(R.id.tab_item_find).isSelected());

		pager.setCurrentItem(0); // a swipe back to the hall
		assertTrue(home.findViewById(R.id.tab_item_live_hall).isSelected());
		assertFalse(home.findViewById(R.id.tab_item_mine).isSelected());
		// The pager moved by itself, so the bar has to follow pager changes and not only its own
		// clicks for this click to move the pager again.
		home.findViewById(R.id.maintab_layout_3).performClick();
		assertEquals("the bar knows the page a swipe chose", 2, pager.getCurrentItem());
	}

	@Test
	public void aTitleBarsHallButtonBringsHomeBackToTheHall() {
		signIn();
		// Home is built directly here, without the start screen, and is left on the third page so
		// that a return to page 0 can be seen.
		ActivityController<CaoLiuHomeActivity> home = Robolectric.buildActivity(CaoLiuHomeActivity.class).setup();
		ViewPager pager = (ViewPager) home.get().findViewById(R.id.vPager);
		home.get().findViewById(R.id.maintab_layout_3).performClick();
		// Home is paused and stopped before the other screen opens. The hall button finishes that
		// screen, and the resumed home must then be on page 0.
		home.pause().stop();
		Activity board = Robolectric.buildActivity(StarRankBangActivity.class).setup().get();
		board.findViewById(R.id.secondHallVideo).performClick();
		assertTrue(board.isFinishing());
		home.restart().start().resume();
		assertEquals(0, pager.getCurrentItem());
	}
}
