/*
 * Opens rows of the personal centre and checks the screens they start: gift details with sent and
 * received tabs and a month search, the award and consume logs, the user's own page, and the
 * reward claim list. row signs in, builds a new centre, clicks the given row and launches the
 * started intent. The centre is kept in a field, so a test can click more rows on it afterwards.
 * shown joins every text on a screen into one string for contains checks.
 */
package com.welvivel.ksong.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.user.GiftDetailActivity;
import com.welvivel.ksong.home.user.PersonConsumeOrAwardActivity;
import com.welvivel.ksong.home.user.UserDrawGiftActivity;
import com.welvivel.ksong.home.user.UserSpaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class PersonCenterActivityTest extends AppTestBase {

	private Activity centre;

	/** Opens a row of the personal centre and shows the screen it starts. */
	private Activity row(int id) throws Exception {
		signIn();
		centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		centre.findViewById(id).performClick();
		Activity screen = AppHost.launch(AppHost.nextStarted(centre, 1000));
		AppHost.idle(400);
		return screen;
	}

	private static String shown(Activity a) {
		return AppHost.texts(a).toString();
	}

	@Test
	public void giftDetailListsSentThenReceivedGiftsByMonth() throws Exception {
		Activity gifts = row(R.id.gift_detail_layout);
		assertTrue(gifts instanceof GiftDetailActivity);
		// Sent gifts load first, starting from page 1.
		assertEquals("1", request("/gift/sendlog").query.get("page"));
		assertTrue(shown(gifts).contains("阿杰唱情歌"));
		// recGiftTv switches to the received list, which includes 月光宝盒.
		gifts.findViewById(R.id.recGiftTv).performClick();
		AppHost.idle(400);
		assertTrue(shown(gifts).contains("月光宝盒"));

		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the +1, and the month has no leading zero: a MONTH
		// value of 2 gives the year, a dash and 3.
		String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
		http.reply("/gift/recvlog", "{\"stat\":200,\"list\":[]}");
		gifts.findViewById(R.id.searchBtn).performClick();
		AppHost.idle(400);
		assertEquals(month, request("/gift/recvlog").query.get("month"));
		// With an empty reply the no-gift prompt follows the searched month and a space.
		assertTrue(shown(gifts).contains(month + " " + gifts.getString(R.string.PN_no_rec_gift_prompt)));
		gifts.findViewById(R.id.sendGiftTv).performClick();
		AppHost.idle(100);
		// Switching back to sent shows the sent list again without the empty prompt.
		assertTrue(shown(gifts).contains("阿杰唱情歌") && !shown(gifts).contains(month + " " + gifts.getString(R.string.PN_no_rec_gift_prompt)));
	}

	@Test
	public void logsOpenOnTheirTabsAndInfoOpensOwnPage() throws Exception {
		Activity award = row(R.id.award_log_layout);
		assertTrue(award instanceof PersonConsumeOrAwardActivity);
		assertTrue(shown(award).contains("幸运转盘获得元宝") && !shown(award).contains("800"));

		centre.findViewById(R.id.purser_log_layout).performClick();
		Activity consume = AppHost.launch(AppHost.nextStarted(centre, 1000));
		AppHost.idle(400);
		// The consume screen opens on the list holding the -30000 entry.
		assertTrue(shown(consume).contains("-30000"));
		// On this screen sendGiftTv loads winnings from /pay/winning; the empty reply shows the
		// no-award prompt, and recGiftTv then returns to the consume list.
		http.reply("/pay/winning", "{\"stat\":200,\"list\":[]}");
		consume.findViewById(R.id.sendGiftTv).performClick();
		AppHost.idle(400);
		assertTrue(shown(consume).contains(consume.getString(R.string.PN_no_award_log_prompt)));
		consume.findViewById(R.id.recGiftTv).performClick();
		AppHost.idle(100);
		assertTrue(shown(consume).contains("-30000") && !shown(consume).contains(consume.getString(R.string.PN_no_award_log_prompt)));

		centre.findViewById(R.id.ksong_person_info_layout).performClick();
		assertEquals("10001", AppHost.nextStarted(centre, 1000).getStringExtra(UserSpaceActivity.KEY_USER_ID));
	}

	@Test
	public void drawGiftListsRewardsClaimsOneAndReloads() throws Exception {
		Activity draw = row(R.id.get_award_layout);
		assertTrue(draw instanceof UserDrawGiftActivity);
		ListView list = (ListView) draw.findViewById(R.id.bangLsv);
		assertEquals(3, list.getAdapter().getCount());
		// Clearing earlier requests means the reward request checked below must be the reload that
		// follows the claim.
		http.clearRequests();
		list.getAdapter().getView(0, null, list).findViewById(R.id.drawBtn).performClick();
		AppHost.idle(400);
		// Claiming row 0 sends its id 3001, then the reward list is requested again.
		assertEquals("3001", request("/profile/rewardget").query.get("id"));
		assertTrue(request("/profile/reward") != null);
		// Row 2's button has no click listener, so that reward cannot be claimed.
		assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.drawBtn).hasOnClickListeners());
	}
}
