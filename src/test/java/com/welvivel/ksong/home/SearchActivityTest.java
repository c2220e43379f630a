/*
 * Tests the search screen. Typing sends a query once the user pauses, the button searches at once,
 * and an empty key sends nothing. Results and refusals update the label and the list. type sets
 * the text and then advances the main looper by a chosen pause, so the test can step through the
 * typing delay exactly.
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
import android.widget.EditText;
import android.widget.ListView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.video.VideoInstanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class SearchActivityTest extends AppTestBase {

	private Activity search;

	/**
	 * Sets the text, advances the main looper's clock by pauseMs, then idles 300 more so that a
	 * request sent during the pause can be answered.
	 */
	private void type(String text, long pauseMs) {
		((EditText) search.findViewById(R.id.mFragmentSearchSearchEdt)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseMs));
		AppHost.idle(300);
	}

	private String label() {
		return ((android.widget.TextView) search.findViewById(R.id.mFragmentSearchResultLabel)).getText().toString();
	}

	@Test
	public void theHallsSearchButtonOpensSearchTypingFindsAnchorsAndARowOpensTheRoom() throws Exception {
		signIn();
		Activity home = Robolectric.buildActivity(CaoLiuHomeActivity.class).setup().get();
		AppHost.idle(500);
		home.findViewById(R.id.topRightBtn).performClick();
		search = AppHost.launch(AppHost.nextStarted(home, 500));
		type("小雨", 500);
		assertEquals("小雨", request("/index/search").query.get("key"));
		List<String> texts = AppHost.texts(search);
		assertTrue(texts.contains("“小雨”的搜索结果：共 2 位主播"));
		assertTrue(texts.contains("小雨点") && texts.contains("ID : 888888"));
		ListView list = (ListView) search.findViewById(R.id.mFragmentSearchLsv);
		// getChildAt(2) is the third row, and position 2 is expected to hold the anchor with uid
		// 10091.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent room = AppHost.nextStarted(search, 500);
		assertEquals(VideoInstanceActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("10091", room.getStringExtra("target_id"));
	}

	@Test
	public void typingWaitsForAPauseTheButtonSearchesAtOnceAnEmptyKeySendsNothing() {
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Each change restarts the wait: after two pauses of 300 nothing is sent, and 200 more
		// sends one request, for the latest text only.
		type("小", 300);
		type("小雨", 300);
		assertNull(request("/index/search"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AppHost.idle(300);
		// Exactly one request proves that the first, shorter text was never sent.
		assertEquals(1, http.requests().size());
		assertEquals("小雨", request("/index/search").query.get("key"));

		// Clearing the field hides the result label, and the button click after it sends no
		// request either.
		type("", 600);
		assertFalse(search.findViewById(R.id.mFragmentSearchResultLabel).isShown());
		search.findViewById(R.id.mFragmentSearchSearchBtn).performClick();
		AppHost.idle(300);
		assertEquals(1, http.requests().size());
		((EditText) search.findViewById(R.id.mFragmentSearchSearchEdt)).setText("阿杰");
		search.findViewById(R.id.mFragmentSearchSearchBtn).performClick();
		AppHost.idle(300);
		assertEquals("阿杰", request("/index/search").query.get("key"));
	}

	@Test
	public void noResultsOrARefusalHideTheListAndSaySo() {
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// A reply without a list counts as zero anchors: the label says 0 and the result area is
		// hidden.
		http.reply("/index/search", "{\"stat\":200,\"msg\":\"ok\"}");
		type("无人", 500);
		assertEquals("“无人”的搜索结果：共 0 位主播", label());
		assertFalse(search.findViewById(R.id.searchRLayout).isShown());
		type("小雨", 500);
		// The refusal is set after the typed search so that only the button's request gets it; its
		// msg replaces the label.
		http.reply("/index/search", "{\"stat\":429,\"msg\":\"搜索太频繁\"}");
		search.findViewById(R.id.mFragmentSearchSearchBtn).performClick();
		AppHost.idle(300);
		assertEquals("搜索太频繁", label());
		assertFalse(search.findViewById(R.id.searchRLayout).isShown());
	}
}
