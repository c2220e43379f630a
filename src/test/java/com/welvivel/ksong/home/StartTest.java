/*
 * Tests the start screen's routing. With no stored user it syncs and opens login; with a stored
 * user it opens home and stores flags from the sync reply. start builds MainActivity and returns
 * the first intent it starts, and fails if none comes.
 */
package com.welvivel.ksong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welvivel.ksong.AppHost;
import com.welvivel.ksong.AppTestBase;
import com.welvivel.ksong.home.login.LoginActivity;
import com.welvivel.ksong.utilities.PrefsAccessor;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	private Intent start() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = AppHost.nextStarted(main, 5000);
		assertNotNull("the start opened no screen", next);
		return next;
	}

	@Test
	public void withoutUserTheStartSyncsThenOpensLogin() {
		Intent next = start();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(request("/index/sync"));
		// The gift catalogue request may come after login has opened, hence the extra idle before
		// it is checked.
		AppHost.idle(300);
		assertNotNull("the gift catalogue is refreshed", request("/gift/mall"));
	}

	@Test
	public void withStoredUserTheStartOpensHomeAndStoresSyncFlags() {
		signIn();
		// is_push 1 must end up as the stored push flag, and the default false in the check proves
		// that it was written. The nickname in the reply replaces the stored user's nickname.
		http.reply("/index/sync", "{\"stat\":200,\"msg\":\"ok\",\"is_push\":1,\"alipay\":1,"
				+ "\"userinfo\":{\"uid\":\"10001\",\"nickname\":\"新名字\"}}");
		Intent next = start();
		assertEquals(CaoLiuHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", false));
		assertEquals("新名字", com.welvivel.ksong.CaoLiuApplication.getUserInfo().getNickname());
	}
}
