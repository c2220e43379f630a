/*
 * Checks the settings screen of a signed-in user: the push toggle and its server call, the about
 * and update rows, feedback and logout. Each test gets a fresh screen from open(). click() taps a
 * row and returns the intent started within a second. Screens reached that way are built with
 * AppHost.launch.
 */
package com.welvivel.ksong.home.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.login.LoginActivity;
import com.welvivel.ksong.home.mine.SettingActivity;
import com.welvivel.ksong.utilities.PrefsAccessor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {

	private Activity settings;

	@Before
	public void open() {
		signIn();
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private Intent click(int id) {
		settings.findViewById(id).performClick();
		// Null when nothing was started within 1000 ms, as the task list's finished row relies on.
		return AppHost.nextStarted(settings, 1000);
	}

	/** Taps the push toggle; gives the stored setting once the server answered. */
	private boolean push() {
		settings.findViewById(R.id.pushMsgBtn).performClick();
		// 400 ms lets the pushset reply arrive; the stored value flips only after a successful
		// answer.
		AppHost.idle(400);
		// With the default true, an unset key counts as on, so the first tap stores false.
		return PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true);
	}

	@Test
	public void pushToggleAsksTheServerThenFlipsTheSetting() {
		// Turning off sends type 0 and turning on sends type 1.
		assertFalse(push());
		assertEquals("0", request("/profile/pushset").query.get("type"));
		assertTrue(push());
		assertEquals("1", request("/profile/pushset").query.get("type"));
		// the whole row toggles too
		settings.findViewById(R.id.push_message_layout).performClick();
		AppHost.idle(400);
		assertFalse(PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true));
		assertTrue(push());
		// With a failing reply the setting stays at true and the reply's msg is shown.
		http.reply("/profile/pushset", "{\"stat\":500,\"msg\":\"设置失败\"}");
		assertTrue(push());
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutOpensTheAboutPageAndUpdateCheckAnswers() {
		Intent about = click(R.id.ksong_about_layout);
		assertEquals(CommonWebActivity.class.getName(), about.getComponent().getClassName());
		assertTrue(((AdEntity) about.getSerializableExtra("key_ad_entity")).getUrl().endsWith("/other/about"));

		// The new-version mark is set first, so the null background below proves the update check
		// removed it.
		settings.findViewById(R.id.updateIcon).setBackgroundResource(R.drawable.new_update_app);
		click(R.id.update_app_layout);
		AppHost.idle(100);
		assertNull("no update: the new-version mark goes", settings.findViewById(R.id.updateIcon).getBackground());
	}

	@Test
	public void feedbackRefusesEmptyTextThenSendsIt() throws Exception {
		Activity sug = AppHost.launch(click(R.id.sug_layout));
		EditText text = (EditText) sug.findViewById(R.id.sugEt);
		// Text made only of spaces counts as empty and sends nothing.
		text.setText("   ");
		sug.findViewById(R.id.commitSug).performClick();
		AppHost.idle(200);
		assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
		assertNull(request("/other/idea"));

		text.setText("希望增加夜间模式");
		sug.findViewById(R.id.commitSug).performClick();
		AppHost.idle(400);
		assertEquals("希望增加夜间模式", request("/other/idea").query.get("cont"));
		assertEquals("提交建议成功", ShadowToast.getTextOfLatestToast());
		// A successful send clears the field.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void logoutForgetsTheUserAndGoesBackToLogin() throws Exception {
		// Logout first opens another screen; that screen then starts login.
		Activity exit = AppHost.launch(click(R.id.logoutTv));
		Intent login = AppHost.nextStarted(exit, 1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// CLEAR_TASK drops the existing back stack, so the settings screen cannot be returned to.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(exit.isFinishing());
		assertNull(CaoLiuApplication.getUserInfo());
		// String.valueOf turns a missing value into "null", so this passes whether the stored user
		// info is gone or just no longer holds 10001.
		assertFalse(String.valueOf(PrefsAccessor.getInstance().getString("key_current_userinfo")).contains("10001"));
	}
}
