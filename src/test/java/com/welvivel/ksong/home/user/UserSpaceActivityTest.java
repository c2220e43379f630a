/*
 * Opens user pages through UserSpaceActivity.startUserSpaceActivity from a blank activity and
 * checks what they show and send. Another user's page shows the profile, a wealth-level progress
 * bar, a favourite toggle and a way into the room. The own page is reached by giving the signed-in
 * user uid 10086; it lists good ids and opens the profile editor with area and date pickers.
 */
package com.welvivel.ksong.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.video.VideoInstanceActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserSpaceActivityTest extends AppTestBase {

	private Activity open(String uid) throws Exception {
		// The blank activity only supplies a context for the start call; the intent it then starts
		// is launched as the page.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		UserSpaceActivity.startUserSpaceActivity(from, uid, false);
		Activity page = AppHost.launch(AppHost.nextStarted(from, 1000));
		// 500 ms lets the profile reply arrive before views are read.
		AppHost.idle(500);
		return page;
	}

	@Test
	public void anotherUsersPageShowsHimAndFavouritesAndEntersHisRoom() throws Exception {
		signIn();
		Activity page = open("10086");
		// The profile is requested for the page's uid.
		assertEquals("10086", request("/profile").query.get("uid"));
		String texts = AppHost.texts(page).toString();
		assertTrue(texts.contains("夜空中最亮的星") && texts.contains("金牛座") && texts.contains("广东  广州")
				&& texts.contains("星光") && texts.contains("128"));
		// consume 12000 is wealth level 1 (8000..16000): half way, 4000 to go
		assertEquals(50, ((ProgressBar) page.findViewById(R.id.userRichProgressBer)).getProgress());
		assertEquals("还差 : 4000元宝", ((TextView) page.findViewById(R.id.shenUserLevelMoney)).getText().toString());

		// The same button adds the favourite on the first tap and removes it on the second, each
		// through its own path.
		page.findViewById(R.id.collectionMainPlayImg).performClick();
		AppHost.idle(300);
		assertEquals("10086", request("/home/fav").query.get("room_id"));
		page.findViewById(R.id.collectionMainPlayImg).performClick();
		AppHost.idle(300);
		assertEquals("10086", request("/index/delfav").query.get("uid"));

		page.findViewById(R.id.enterHomeBtn).performClick();
		Intent room = AppHost.nextStarted(page, 1000);
		assertEquals(VideoInstanceActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("10086", room.getStringExtra(VideoInstanceActivity.INTENT_TARGET_ID_KEY));
	}

	@Test
	public void aLocaleWithADecimalCommaShowsTheSameProgress() throws Exception {
		signIn();
		// Saved before the change so the finally block restores it even when an assertion fails;
		// without that, later tests would run under the German locale.
		Locale before = Locale.getDefault();
		// Germany writes decimals with a comma; the progress must still read 50, as it does by
		// default.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity page = open("10086");
			assertEquals(50, ((ProgressBar) page.findViewById(R.id.userRichProgressBer)).getProgress());
		} finally {
			Locale.setDefault(before);
		}
	}

	private Activity openOwn() throws Exception {
		signIn();
		CaoLiuApplication.getUserInfo().setUid("10086"); // the user of profile.json
		return open("10086");
	}

	@Test
	public void ownPageListsGoodIdsAndUsesOne() throws Exception {
		Activity page = openOwn();
		// On one's own page there is no room to enter.
		assertEquals(View.GONE, page.findViewById(R.id.enterHomeBtn).getVisibility());
		assertTrue("own wealth level shows", page.findViewById(R.id.shenUserLevelMoney).isShown());
		ListView ids = (ListView) page.findViewById(R.id.accountLsv);
		assertEquals(3, ids.getAdapter().getCount());
		// Row 1 is built from the adapter; using it sends its id, and the page's account label
		// switches to it.
		View row = ids.getAdapter().getView(1, null, ids);
		assertEquals("888888", ((TextView) row.findViewById(R.id.goodIdTv)).getText().toString());
		row.findViewById(R.id.useGoodBtn).performClick();
		AppHost.idle(300);
		assertEquals("888888", request("/profile/usegoodid").query.get("goodid"));
		assertEquals("888888", ((TextView) page.findViewById(R.id.accountUserId)).getText().toString());
	}

	@Test
	public void ownPageEditsTheProfileWithTheAreaAndDatePickers() throws Exception {
		Activity page = openOwn();
		page.findViewById(R.id.editUserImg).performClick();
		Intent edit = AppHost.nextStarted(page, 1000);
		assertEquals(MyProfileActivity.class.getName(), edit.getComponent().getClassName());
		Activity profile = AppHost.launch(edit);
		assertEquals("广东  广州", ((TextView) profile.findViewById(R.id.areaTv)).getText().toString());
		((EditText) profile.findViewById(R.id.nicknameEt)).setText("大明");
		((RadioButton) profile.findViewById(R.id.manRb)).setChecked(true);

		profile.findViewById(R.id.areaTv).performClick();
		// The area picker is an AlertDialog whose custom view is the expandable list.
		ExpandableListView areas = (ExpandableListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		// With group 0 collapsed, flat positions 0 and 1 are the groups, so position 5 is the
		// fourth child of group 1.
		areas.expandGroup(1);
		areas.performItemClick(null, 5, 0); // 天津 > 南开
		profile.findViewById(R.id.birthdayTv).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so month 6 is July and the form later shows 1995-07-08.
		date.updateDate(1995, 6, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted work so the picked date reaches its text view before saving.
		AppHost.idle(0);

		profile.findViewById(R.id.saveBtn).performClick();
		AppHost.idle(300);
		// manRb gives sex=1; prov, city and birthday come from the pickers.
		assertEquals("{nickname=大明, sex=1, birthday=1995-07-08, prov=天津, city=南开}", request("/profile/save").form.toString());
		assertEquals("大明", CaoLiuApplication.getUserInfo().getNickname());
		// A successful save closes the editor.
		assertTrue(profile.isFinishing());
	}
}
