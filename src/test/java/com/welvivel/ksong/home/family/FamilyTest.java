/*
 * Tests the family screens: FamilyDetailActivity opened with a family id, its member and applicant
 * grids with their item menus, the edit screen reached from the title button, and creating a
 * family from FamilyFragment. shows and toast poll through until, so each check waits for the
 * server reply. menu clicks a grid row and then an item of the alert dialog that row opens. The
 * signed-in user's uid decides the role; open sets it before the activity loads, and 20001 is the
 * owner.
 */
package com.welvivel.ksong.home.family;

import static com.welvivel.ksong.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Family detail (opened as the hall opens it), its edit screen, and creation. */
public class FamilyTest extends AppTestBase {

	private ActivityController<FamilyDetailActivity> ctl;
	private FamilyDetailActivity d;


	/**
	 * Waits until the text is shown, or is gone when shown is false, and returns whether that
	 * happened within until's limit.
	 */
	private boolean shows(Activity a, String text, boolean shown) {
		return until(() -> AppHost.texts(a).contains(text) == shown);
	}

	private boolean toast(String text) {
		return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Family 102 for a signed-in user: family/info makes every user a manager and 20001 the owner. */
	private void open(String uid) {
		// The uid is set after signIn and before the activity starts, so the detail screen reads
		// it when it loads. The method waits for a member name to be sure the detail has loaded.
		signIn();
		CaoLiuApplication.getUserInfo().setUid(uid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailActivity.class);
		ctl = Robolectric.buildActivity(FamilyDetailActivity.class, intent.putExtra("FAMILY_FID", "102")).setup();
		d = ctl.get();
		assertTrue(shows(d, "铁杆粉丝", true));
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void menu(int grid, int row, int item) {
		((AdapterView<?>) d.findViewById(grid)).performItemClick(null, row, row);
		shadowOf(dialog()).clickOnItem(item);
	}

	private TextView rightBtn() {
		return (TextView) d.findViewById(R.id.topRightBtn);
	}

	@Test
	public void detailShowsTheFamilyAndLoadsMoreMembers() {
		open("10001");
		assertTrue(AppHost.texts(d).containsAll(Arrays.asList("星光大道", "追星少年", "二级帮派", "6/15", "88/200",
				"星光", "欢迎各位朋友加入星光大道，每晚八点帮派聚会！", "甜甜", "月光宝盒", "想入帮的小白", "退出帮派")));
		d.findViewById(R.id.familyDeputyLayout).performClick();
		assertTrue(shows(d, "夜空中最亮的星", true));
		ScrollView scroll = (ScrollView) d.findViewById(R.id.familyScrollView);
		// Scrolls to the bottom and then sends a finger-up event, which is what the scroll view is
		// expected to react to by loading more members.
		scroll.scrollTo(0, d.findViewById(R.id.familyDetailLayout).getHeight() - scroll.getHeight());
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue("a last page of three is kept", shows(d, "新来的小张", true));
		assertEquals("1", request("/family/elite").query.get("page"));
	}

	@Test
	public void theEliteTabAfterAFailedDetailShowsNoOne() {
		signIn();
		// With the info call failing, the elite tab must show an empty grid afterwards.
		http.reply("/family/info", "{\"stat\":500}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailActivity.class);
		d = Robolectric.buildActivity(FamilyDetailActivity.class, intent.putExtra("FAMILY_FID", "102")).setup().get();
		AppHost.idle(300);
		d.findViewById(R.id.familyFlexLayout).performClick();
		assertEquals(0, ((AdapterView<?>) d.findViewById(R.id.memberGrd)).getCount());
	}

	@Test
	public void managerRejectsAnApplicantGrantsAnOfficeAndRemovesAMember() {
		open("10001");
		// Item 2 of the applicant menu rejects the applicant, who disappears from the list, and
		// sends the applicant's uid.
		menu(R.id.familyApplyAddMemberGrd, 0, 2);
		assertTrue(shows(d, "想入帮的小白", false));
		assertEquals("20010", request("/family/reject").query.get("uid"));

		menu(R.id.familyMemberGrd, 0, 0);
		ListView offices = dialog().getListView();
		// The office dialog opens with the member's current office checked.
		assertEquals("普通", offices.getAdapter().getItem(offices.getCheckedItemPosition()));
		// The office list is searched by label, so the test does not depend on the order of the
		// offices.
		int elite = 0;
		while (!"精英".equals(offices.getAdapter().getItem(elite)))
			elite++;
		shadowOf(dialog()).clickOnItem(elite);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(shows(d, "铁杆粉丝", false));
		// The elite office is sent as officer 5. The member then leaves the normal list and
		// appears under the elite tab.
		assertEquals("{fid=102, officer=5, user=20020}", request("/family/officer/").query.toString());
		d.findViewById(R.id.familyFlexLayout).performClick();
		assertTrue(shows(d, "铁杆粉丝", true));

		// Item 2 of the member menu removes that member and sends their uid.
		menu(R.id.familyMemberGrd, 0, 2);
		assertTrue(shows(d, "快乐每一天", false));
		assertEquals("20021", request("/family/del").query.get("uid"));
	}

	@Test
	public void memberQuitsAndJoinsAndARefusalShowsItsMsg() {
		open("10001");
		http.reply("/family/quit", "{\"stat\":403,\"msg\":\"帮派战期间不能退出\"}");
		// A refused quit shows the server's msg as a toast and leaves the button text as it was.
		rightBtn().performClick();
		assertTrue(toast("帮派战期间不能退出"));
		assertEquals("退出帮派", rightBtn().getText().toString());
		// With the replies cleared, the default answers apply: quitting works, the button turns to
		// join, and the stored money reads 40000.
		http.clearReplies();
		rightBtn().performClick();
		assertTrue(shows(d, "加入帮派", true));
		assertEquals(40000, CaoLiuApplication.getUserInfo().getMoney());
		rightBtn().performClick();
		assertTrue(shows(d, "退出帮派", true));
		assertEquals("102", request("/family/apply").query.get("fid"));
	}

	@Test
	public void ownerUpgradesAndEditsBadgeAndNoticeShownOnReturn() throws Exception {
		open("20001");
		// Upgrading asks for confirmation first; the positive button sends upgrade type 1.
		d.findViewById(R.id.upLevelFamilyBtn).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(toast("帮派升级成功"));
		assertEquals("1", request("/family/upgrade").query.get("type"));
		assertEquals(40000, CaoLiuApplication.getUserInfo().getMoney());

		assertEquals("修改帮派", rightBtn().getText().toString());
		rightBtn().performClick();
		// The detail is paused while the edit screen runs, so it must show the edits once it
		// resumes.
		ctl.pause();
		Activity modify = AppHost.launch(AppHost.nextStarted(d, 500));
		assertTrue(AppHost.texts(modify).contains("星光"));
		// Each pair holds a new value and the name of the R.id field for the row that edits it;
		// the id is read by reflection.
		String[][] edits = { { "新星", "familyBadgeLayout" }, { "今晚九点集合", "familyNoticeLayout" } };
		for (String[] e : edits) {
			modify.findViewById(R.id.class.getField(e[1]).getInt(null)).performClick();
			((EditText) shadowOf(dialog()).getView()).setText(e[0]);
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(shows(modify, e[0], true));
		}
		assertEquals("新星", request("/family/modifybadge").query.get("badge"));
		assertEquals("102", request("/family/savememo").form.get("fid"));
		ctl.resume();
		assertTrue(shows(d, "新星", true) && shows(d, "今晚九点集合", true));
	}

	private String create(Activity form, String name, String badge) {
		((EditText) form.findViewById(R.id.familyTitleTv)).setText(name);
		((EditText) form.findViewById(R.id.familyBadgeTv)).setText(badge);
		((EditText) form.findViewById(R.id.familyNoticeTv)).setText("唱歌交友");
		form.findViewById(R.id.createFamilyBtn).performClick();
		AppHost.idle(300);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theOtherVersionsHallCreatesAFamily() throws Exception {
		signIn();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// FamilyFragment is hosted in a bare FragmentActivity; executePendingTransactions makes
		// its views exist before the click.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FamilyFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.mFamilyTopTitleRightImg).performClick();
		Activity tiers = AppHost.launch(AppHost.nextStarted(host, 500));
		tiers.findViewById(R.id.createMiddleFamily).performClick();
		Activity form = AppHost.launch(AppHost.nextStarted(tiers, 500));
		// A blank name and a one-character badge are each rejected with a toast and no request.
		// The valid form then sends type 2 for the tier chosen above.
		assertEquals("请填写帮派名称", create(form, "  ", "麦霸"));
		assertEquals("请填写徽章名称", create(form, "麦霸联盟", "麦"));
		assertNull(request("/family/create"));
		assertEquals("创建帮派成功", create(form, "麦霸联盟", "麦霸"));
		assertEquals("{type=2, title=麦霸联盟, memo=唱歌交友, badge=麦霸}", request("/family/create").query.toString());
		assertEquals(40000, CaoLiuApplication.getUserInfo().getMoney());
		// A successful create finishes the form.
		assertTrue(form.isFinishing());
	}
}
