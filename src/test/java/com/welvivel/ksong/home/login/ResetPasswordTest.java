/*
 * Reaches the reset password screen through the login screen's link and drives it end to end. It
 * requests an SMS code, runs the button's countdown, fills the code from an incoming SMS
 * broadcast, sends the reset and returns to login with the phone filled in. open must run first in
 * each test, since fill and the assertions use the reset field it sets. The second test checks the
 * local field checks, then a server refusal, relying on request returning null while a path has
 * not been called.
 */
package com.welvivel.ksong.home.login;

import static com.welvivel.ksong.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.R;
import com.welvivel.ksong.standin.HttpStandIn;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

public class ResetPasswordTest extends AppTestBase {

	private Activity reset;

	/** Opens the reset screen from the login screen's "forget password" link. */
	private void open() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		// The started intent is launched as its own activity, so reset is the screen the link
		// opens.
		reset = AppHost.launch(AppHost.nextStarted(login, 1000));
	}

	private void fill(int id, String text) {
		((EditText) reset.findViewById(id)).setText(text);
	}


	/** An incoming SMS as the phone broadcasts it (one GSM deliver PDU, UCS2 text). */
	private static Intent sms(String body) throws Exception {
		// UTF-16BE gives two bytes per character, so a body such as "abc" becomes 6 bytes and the
		// length byte written just before the text is 6.
		byte[] text = body.getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0, 0x04, 0x0B, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0x21, (byte) 0xF3, 0, 0x08,
				0x52, 0x10, 0x12, 0x11, 0x22, 0x33, 0, (byte) text.length });
		pdu.write(text);
		// The pdus extra holds a single message, and format 3gpp selects the PDU layout the
		// platform parser reads.
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp");
	}

	@Test
	public void smsCodeResetsThePasswordAndReturnsToLoginWithThePhone() throws Exception {
		open();
		fill(R.id.phone_edittext, "13800138000");
		Button getCode = (Button) reset.findViewById(R.id.getAuthCodeBtn);
		getCode.performClick();
		// Waits until the button leaves its initial label, which means the code request went out
		// and the countdown began.
		until(() -> !getCode.getText().toString().startsWith("获取"));
		assertEquals("13800138000", request("/reg/sendsms").form.get("phone"));
		assertEquals("验证码(60)", getCode.getText().toString());
		// Advancing the main looper by 61 seconds runs the whole 60-second countdown at once,
		// after which the button offers a resend and is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// The code 4821 must be picked out of the SMS text and written into the code field without
		// typing.
		reset.sendBroadcast(sms("【K歌直播】您的验证码是4821，5分钟内有效。"));
		AppHost.idle(100);
		assertEquals("4821", ((TextView) reset.findViewById(R.id.authCodeEt)).getText().toString());

		fill(R.id.passwordEt, "newpass88");
		reset.findViewById(R.id.resetPwdBtn).performClick();
		// The reset request is read only once the result dialog appears, since the request is sent
		// off the click.
		until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		HttpStandIn.Request r = request("/reg/resetpwd");
		assertEquals("4821", r.form.get("code"));
		assertEquals(Utils.encryption("newpass88"), r.form.get("pwd"));

		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogLeftBtn).performClick(); // 重置密码成功
		Activity login = AppHost.launch(AppHost.nextStarted(reset, 1000));
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.editAccount)).getText().toString());
	}

	@Test
	public void fieldsAreCheckedAndRefusalsShown() throws Exception {
		open();
		// An empty phone is refused before the code request, so no sendsms call is recorded.
		fill(R.id.phone_edittext, "");
		reset.findViewById(R.id.getAuthCodeBtn).performClick();
		assertEquals("您输入正确手机号", ShadowToast.getTextOfLatestToast());
		fill(R.id.phone_edittext, "13800138000");
		// Code 4821 is valid here, so only the five-character password is refused.
		fill(R.id.passwordEt, "12345");
		fill(R.id.authCodeEt, "4821");
		reset.findViewById(R.id.resetPwdBtn).performClick();
		assertEquals("请输入6位新密码", ShadowToast.getTextOfLatestToast());
		fill(R.id.passwordEt, "newpass88");
		// A two-digit code is refused, since the prompt asks for four digits.
		fill(R.id.authCodeEt, "48");
		reset.findViewById(R.id.resetPwdBtn).performClick();
		assertEquals("请输入获取的4位验证码", ShadowToast.getTextOfLatestToast());
		assertNull(request("/reg/sendsms"));
		assertNull(request("/reg/resetpwd"));

		// With every field valid, the overridden reply makes the server refuse; the button must be
		// enabled again afterwards so the user can retry.
		http.reply("/reg/resetpwd", "{\"stat\":403,\"msg\":\"验证码错误\"}");
		fill(R.id.authCodeEt, "9999");
		reset.findViewById(R.id.resetPwdBtn).performClick();
		until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.findViewById(R.id.resetPwdBtn).isEnabled());
	}
}
