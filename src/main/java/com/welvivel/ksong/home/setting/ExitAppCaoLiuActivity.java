/*
 * Logs out as soon as it is created: it clears the stored user, detail info and cookies, then
 * opens the login screen and closes itself.
 */
package com.welvivel.ksong.home.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.home.login.LoginActivity;

/**
 * 退出登录：清除保存的用户和 cookie，关闭其他界面并回到登录页
 */
public class ExitAppCaoLiuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CaoLiuApplication.setmCurrentUserInfo(null);
		CaoLiuApplication.setUserDetailInfo(null);
		CaoLiuApplication.removeAllCookie();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK empties the task, so Back from the login screen cannot return
		// to a logged-in page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
