/*
 * Drives the home screen's mine tab and the screens its rows open: personal centre, album, watched
 * anchors, favourites, the pay web page and settings. tap builds one home activity per test,
 * signing in first when no user is stored, then clicks a row and returns the started intent. open
 * launches that intent and idles so the screen's load completes. roomOf reads the next started
 * intent and returns the room id it carries. showsMarkAndReadableName checks a row's live mark and
 * that its name contrasts enough with the list background.
 */
package com.welvivel.ksong.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** The mine tab, and the album and anchor lists its rows open. */
public class MineFragmentTest extends AppTestBase {

	/**
	 * Null until the first tap in a test; JUnit makes a new instance for each test, so every test
	 * builds home afresh.
	 */
	private Activity home;

	private Intent tap(int row) {
		if (home == null) {
			// Signs in only when no user is stored, so a test that signed in and then changed the
			// user's fields keeps those changes.
			if (CaoLiuApplication.getUserInfo() == null)
				signIn();
			home = Robolectric.buildActivity(CaoLiuHomeActivity.class).setup().get();
			home.findViewById(R.id.maintab_layout_3).performClick();
			AppHost.idle(300);
		}
		((ListView) home.findViewById(R.id.mineListView)).performItemClick(null, row, row);
		return AppHost.nextStarted(home, 1000);
	}

	private Activity open(int row) throws Exception {
		Activity screen = AppHost.launch(tap(row));
		AppHost.idle(400);
		return screen;
	}

	private static String roomOf(Activity from) {
		Intent room = AppHost.nextStarted(from, 1000);
		assertEquals(VideoInstanceActivity.class.getName(), room.getComponent().getClassName());
		return room.getStringExtra(VideoInstanceActivity.INTENT_TARGET_ID_KEY);
	}

	/** The anchor row at a list position shows the live mark, and its name reads on the list. */
	private static void showsMarkAndReadableName(ListView list, int position) {
		// Asks the adapter for a fresh row view, so the check does not depend on the list having
		// laid out that row.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mItemFragmentSearchStatusImg).getVisibility());
		int name = ((TextView) row.findViewById(R.id.mItemFragmentSearchNameLabel)).getCurrentTextColor();
		// 4.5 is the WCAG AA minimum contrast ratio for normal text; white on black, for
		// comparison, gives 21.
		assertTrue(AppHost.contrast(name, ((ColorDrawable) list.getBackground()).getColor()) >= 4.5);
	}

	@Test
	public void mineTabShowsTheUserAndEachRowOpensItsScreen() {
		signIn();
		// These values are set before the first tap builds home, so its header shows 元宝：1234 and
		// the vip and grade icons.
		CaoLiuApplication.getUserInfo().setMoney(1234);
		CaoLiuApplication.getUserInfo().setVip(1);
		CaoLiuApplication.getUserInfo().setConsume(12000);
		Class<?>[] screens = { PersonCenterActivity.class, PhotosActivity.class, BrowseAnchorActivity.class,
				MyFavoriteActivity.class, CommonWebActivity.class, SettingActivity.class };
		for (int i = 0; i < 6; i++) {
			Intent next = tap(i);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Row 4 opens the pay page as a web screen, and its url must carry the app's bundle
			// id.
			if (i == 4)
				assertTrue(((AdEntity) next.getSerializableExtra("key_ad_entity")).getUrl().contains("/h5pay?bundleid=com.welvivel.ksong"));
		}
		assertTrue(AppHost.texts(home).contains("元宝：1234") && AppHost.texts(home).contains("小明"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.userVipImg).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.userGradeImg).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.userShiledImg).getVisibility());
		// Tapping the avatar area opens the user's own space for uid 10001.
		home.findViewById(R.id.imageLayout).performClick();
		assertEquals("10001", AppHost.nextStarted(home, 1000).getStringExtra(UserSpaceActivity.KEY_USER_ID));
	}

	@Test
	public void albumListsPhotosDeletesOneAndUploadsAPickedOne() throws Exception {
		Activity album = open(1);
		GridView grid = (GridView) album.findViewById(R.id.photoGv);
		// The album request returns 3 photos; deleting position 1 sends photo id 502 and leaves 2.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(400);
		assertEquals("502", request("/photo/del").query.get("id"));
		assertEquals(2, grid.getAdapter().getCount());

		album.findViewById(R.id.topRightBtn).performClick();
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Registering three bytes under the picked uri lets the activity read an image through the
		// content resolver.
		shadowOf(album.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		// Delivers the pick result with RESULT_OK, as the gallery would on return.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		AppHost.idle(400);
		assertEquals("AQID", request("/photo/upload").form.get("img")); // Base64 of 1, 2, 3
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Polls up to 30 times 100 ms until the reload after upload brings the count back to 3.
		for (int i = 0; i < 30 && grid.getAdapter().getCount() != 3; i++)
			AppHost.idle(100); // the album is reloaded
		assertEquals(3, grid.getAdapter().getCount());
	}

	@Test
	public void watchedAnchorsListThemAndARowOpensTheRoom() throws Exception {
		Activity seen = open(2);
		assertTrue(AppHost.texts(seen).contains("ID : 10089"));
		showsMarkAndReadableName((ListView) seen.findViewById(R.id.browseLsv), 0);
		((ListView) seen.findViewById(R.id.browseLsv)).performItemClick(null, 0, 0);
		assertEquals("10087", roomOf(seen));

		// An empty list reply makes the reopened screen show its empty message; open(2) reuses the
		// same home.
		http.reply("/index/visit", "{\"stat\":200,\"list\":[]}");
		seen = open(2);
		assertTrue(AppHost.texts(seen).contains(seen.getString(R.string.NO_BrowseFavorite)));
	}

	@Test
	public void favouritesListTheAnchorsAndARowOpensTheRoom() throws Exception {
		Activity fav = open(3);
		assertEquals("10001", request("/index/fav").query.get("uid"));
		assertTrue(AppHost.texts(fav).contains("阿杰唱情歌"));
		// Adapter row 1 is checked here, while the click below uses list position 2 because the
		// header takes position 0, so both refer to the anchor with room 10088.
		showsMarkAndReadableName((ListView) fav.findViewById(R.id.mFragmentFavoriteLsv), 1);
		((ListView) fav.findViewById(R.id.mFragmentFavoriteLsv)).performItemClick(null, 2, 0); // under the pull header
		assertEquals("10088", roomOf(fav));
		// browsePlayTv leads from favourites to the watched anchors screen.
		fav.findViewById(R.id.browsePlayTv).performClick();
		assertEquals(BrowseAnchorActivity.class.getName(), AppHost.nextStarted(fav, 1000).getComponent().getClassName());
	}

	@Test
	public void emptyFavouritesShowTheMessageUntilAReloadFindsSome() throws Exception {
		http.reply("/index/fav", "{\"stat\":200,\"list\":[]}");
		// The favourites screen is built from the intent tap(3) returns, under a controller so it
		// can be paused and resumed.
		ActivityController<MyFavoriteActivity> c = Robolectric.buildActivity(MyFavoriteActivity.class, tap(3)).setup();
		Activity fav = c.get();
		AppHost.idle(400);
		assertTrue(AppHost.texts(fav).contains(fav.getString(R.string.NO_favorite)));
		// Dropping the empty reply means the reload on resume gets the default list, so the error
		// view hides.
		http.clearReplies();
		c.pause().resume();
		AppHost.idle(400);
		assertEquals(View.GONE, fav.findViewById(R.id.errorInfo).getVisibility());
	}
}
