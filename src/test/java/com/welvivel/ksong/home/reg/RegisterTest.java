/*
 * Walks phone registration from the login screen: opening it, asking for an SMS code and signing
 * up, and checks the requests the screen sends and what it refuses. open() returns only once the
 * reg_uid preference is non-empty. fill() sets all three fields at once, so every call replaces
 * earlier input.
 */
package com.welvivel.ksong.home.reg;

import static com.welvivel.ksong.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.stay.lib.SharedPreferenceTool;
import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.home.login.LoginActivity;
import com.welvivel.ksong.standin.HttpStandIn;
import com.welvivel.ksong.utilities.Utils;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

	private Activity reg;

	/** Opens registration from the login screen's title button, as the user does. */
	private void open() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The title button starts registration; nextStarted catches that intent and launch builds
		// the screen from it.
		login.findViewById(R.id.topRightBtn).performClick();
		reg = AppHost.launch(AppHost.nextStarted(login, 1000));
		// Waits for the stored registration uid. The result is not asserted, so a missing uid only
		// shows up in later checks.
		until(() -> SharedPreferenceTool.getInstance().getString("reg_uid", "").length() > 0);
	}


	private void fill(String phone, String code, String password) {
		((EditText) reg.findViewById(R.id.regPhoneEt)).setText(phone);
		((EditText) reg.findViewById(R.id.regAuthCodeEt)).setText(code);
		((EditText) reg.findViewById(R.id.regPasswordEt)).setText(password);
	}

	@Test
	public void registerBySmsCodeSignsUpAndOpensHome() throws Exception {
		open();
		fill("13912345678", "", "");
		Button getCode = (Button) reg.findViewById(R.id.regGetAuthCodeBtn);
		getCode.performClick();
		// The button leaves its initial label once the countdown starts, and then reads 60
		// seconds.
		until(() -> !getCode.getText().toString().startsWith("获取"));
		assertEquals("13912345678", request("/reg/sendsms").form.get("phone"));
		assertEquals("验证码(60)", getCode.getText().toString());

		// The same phone with a 4-digit code and an 8-character password, all of which pass the
		// checks.
		fill("13912345678", "4821", "secret123");
		reg.findViewById(R.id.regBtn).performClick();
		Intent next = AppHost.nextStarted(reg, 3000);
		assertEquals(CaoLiuHomeActivity.class.getName(), next.getComponent().getClassName());
		HttpStandIn.Request sign = request("/reg/sign");
		assertEquals("20001", sign.form.get("uid")); // the number that register/start handed out
		assertEquals("4821", sign.form.get("code"));
		// The password is sent as Utils.encryption's output for it, not as typed.
		assertEquals(Utils.encryption("secret123"), sign.form.get("pwd"));
		assertEquals("20001", CaoLiuApplication.getUserInfo().getUid());
	}

	@Test
	public void fieldsAreCheckedBeforeAnyRequest() throws Exception {
		open();
		// Each fill leaves exactly one field wrong so the toast names it: first a 7-digit phone,
		// then a 5-character password, then a 2-digit code.
		fill("1391234", "4821", "secret123");
		reg.findViewById(R.id.regGetAuthCodeBtn).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		fill("13912345678", "4821", "12345");
		reg.findViewById(R.id.regBtn).performClick();
		assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());
		fill("13912345678", "48", "secret123");
		reg.findViewById(R.id.regBtn).performClick();
		assertEquals("请输入获取的4位验证码", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the server.
		assertNull(request("/reg/sendsms"));
		assertNull(request("/reg/sign"));
	}
}
