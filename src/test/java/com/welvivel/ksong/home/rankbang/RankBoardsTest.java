/*
 * Opens each ranking board and checks that it loads rows, asks its path with type set to the tab
 * index, and opens the user space of a tapped row. Tabs are switched through SegView.setSelection.
 * asked() looks only at the latest request to a path, so each tab's wait passes once that tab's
 * request is the newest one.
 */
package com.welvivel.ksong.home.rankbang;

import static com.welvivel.ksong.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.common.view.SegView;
import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.standin.HttpStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;


public class RankBoardsTest extends AppTestBase {


	/**
	 * False when the path was never requested; otherwise it compares only the latest request's
	 * type.
	 */
	private boolean asked(String path, String type) {
		HttpStandIn.Request r = request(path);
		return r != null && type.equals(r.query.get("type"));
	}

	@Test
	public void everyBoardLoadsEachTabShowsRowsAndOpensTheUser() {
		// board, path, tabs, first row's name and uid in the stand-in's data
		Object[][] boards = { { StarRankBangActivity.class, "/tops/income/", 4, "小雨", "10086" },
				{ RichRankBangActivity.class, "/tops/consume/", 4, "土豪大哥", "30001" },
				{ GiftKingActivity.class, "/tops/giftanchor/", 2, "小雨", "10086" },
				{ LuckKingActivity.class, "/tops/giftaward/", 2, "土豪大哥", "30001" },
				{ ReChargeKingActivity.class, "/tops/weekqcoins/", 2, "土豪大哥", "30001" },
				{ MainPlayerStarActivity.class, "/tops/weekanchor/", 2, "小雨", "10086" },
				{ RichStarActivity.class, "/tops/weekaward/", 2, "财神到", "30002" } };
		for (Object[] b : boards) {
			@SuppressWarnings("unchecked")
			Activity board = Robolectric.buildActivity((Class<? extends Activity>) b[0]).setup().get();
			assertTrue(b[0] + " rows", until(() -> AppHost.texts(board).contains(b[3])));
			assertTrue(b[1] + " type 0", asked((String) b[1], "0"));
			((ListView) board.findViewById(R.id.bangLsv)).performItemClick(null, 0, 0);
			// Row 0 was clicked by position; the intent it started within 500 ms must carry row
			// 0's uid.
			Intent user = AppHost.nextStarted(board, 500);
			assertEquals(UserSpaceActivity.class.getName(), user.getComponent().getClassName());
			assertEquals(b[4], user.getStringExtra(UserSpaceActivity.KEY_USER_ID));
			// Tab 0 was checked above, so tabs run from 1 to count − 1; a board with 2 tabs asks
			// type 1 once.
			for (int tab = 1; tab < (Integer) b[2]; tab++) {
				((SegView) board.findViewById(R.id.segView)).setSelection(tab);
				// Copied into an effectively final local so the lambda can use it.
				String type = tab + "";
				assertTrue(b[1] + " type " + tab, until(() -> asked((String) b[1], type)));
			}
		}
	}

	@Test
	public void weekBoardsOpenOnLastWeekAndShownRowsStayTappableWhileTheNextTabLoads() {
		Class<?>[] boards = { GiftKingActivity.class, LuckKingActivity.class, ReChargeKingActivity.class,
				MainPlayerStarActivity.class, RichStarActivity.class, StarRankBangActivity.class,
				RichRankBangActivity.class };
		for (int i = 0; i < boards.length; i++) {
			@SuppressWarnings("unchecked")
			Activity board = Robolectric.buildActivity((Class<? extends Activity>) boards[i]).setup().get();
			// Only the first five boards show the last-week label; the last two are not checked
			// for it.
			if (i < 5) {
				// type 0 is last week, type 1 this week
				assertEquals(boards[i] + " first tab", "上周",
						((TextView) board.findViewById(R.id.oneStateTv)).getText().toString());
			}
			ListView list = (ListView) board.findViewById(R.id.bangLsv);
			// Waits until the first tab's rows have arrived.
			assertTrue(boards[i] + " rows", until(() -> list.getCount() > 0));
			((SegView) board.findViewById(R.id.segView)).setSelection(1);
			// The tab was switched just above without waiting, so these clicks hit rows of the
			// first tab while the second loads; the test fails only if a click throws. getCount()
			// is read again on each pass.
			for (int row = 0; row < list.getCount(); row++) {
				list.performItemClick(null, row, row);
			}
		}
	}
}
