/*
 * Fills the login screen's phone and password fields, clicks login and checks what follows: the
 * login request's form, the stored user, the server's refusal toast and the checks made before any
 * request. submit returns the next started intent, or null when nothing starts within 3000 ms, so
 * null marks a rejected attempt. Each test gets a fresh LoginActivity from open.
 */
package com.welvivel.ksong.home.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.standin.HttpStandIn;
import com.welvivel.ksong.utilities.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	private LoginActivity login;

	@Before
	public void open() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private Intent submit(String phone, String password) {
		((EditText) login.findViewById(R.id.editAccount)).setText(phone);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return AppHost.nextStarted(login, 3000);
	}

	@Test
	public void phoneAndPasswordLogInAndOpenHome() {
		Intent next = submit("13800138000", "secret123");
		assertNotNull(next);
		assertEquals(CaoLiuHomeActivity.class.getName(), next.getComponent().getClassName());
		HttpStandIn.Request r = request("/reg/login");
		assertEquals("13800138000", r.form.get("openid"));
		// The password is only sent after Utils.encryption, so the expected value is computed the
		// same way rather than written out.
		assertEquals(Utils.encryption("secret123"), r.form.get("pwd"));
		assertNotNull("the user is stored", CaoLiuApplication.getUserInfo());
	}

	@Test
	public void refusedLoginShowsTheServersMessage() {
		// Overrides the reply for this path so the server refuses with stat 403; its msg field is
		// what the toast must show.
		http.reply("/reg/login", "{\"stat\":403,\"msg\":\"密码错误\"}");
		assertNull(submit("13800138000", "secret123"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(CaoLiuApplication.getUserInfo());
	}

	@Test
	public void fieldsAreCheckedBeforeAnyRequest() {
		assertNull(submit("", "secret123"));
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A five-digit number gets the same prompt as an empty field, so a short number counts as
		// missing.
		assertNull(submit("12345", "secret123"));
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A three-character password fails the six-character minimum named in the prompt.
		assertNull(submit("13800138000", "123"));
		assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());
		// Null shows that none of the three rejected attempts reached the server.
		assertNull(request("/reg/login"));
	}
}
