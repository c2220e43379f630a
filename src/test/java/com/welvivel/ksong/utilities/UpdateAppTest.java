/*
 * Checks the settings screen's update badge through a real check and a later reply. After sign-in,
 * a tap on the update row runs a check whose no-update answer clears the badge's background. The
 * listener that check left in UmengUpdateAgent's static field is then called directly with an
 * update reply, which must set the new-update drawable again.
 */
package com.welvivel.ksong.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class UpdateAppTest extends AppTestBase {

	@Test
	public void theCheckFindsNoUpdateAndClearsTheBadgeAnUpdateReplyShowsIt() throws Exception {
		signIn();
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ImageView badge = (ImageView) settings.findViewById(R.id.updateIcon);
		// The badge is preset so that the null background asserted below can only come from the
		// check clearing it.
		badge.setBackgroundResource(R.drawable.new_update_app);
		settings.findViewById(R.id.update_app_layout).performClick();
		// Gives the check's answer time to be handled before the badge is read.
		AppHost.idle(100);
		assertNull("the update service answered: no update", badge.getBackground());

		// The listener the check registered, given the reply the update service sends for a new version.
		Field listener = UmengUpdateAgent.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((UmengUpdateListener) listener.get(null)).onUpdateReturned(0, new UpdateResponse());
		assertEquals(R.drawable.new_update_app, shadowOf(badge.getBackground()).getCreatedFromResId());
	}
}
