package com.welvivel.ksong;

import com.welvivel.ksong.standin.HttpStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Runs each test with the stand-ins started, their replies and request logs cleared, and the user
 * that the app keeps in memory forgotten (the app's statics outlive one test in Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected HttpStandIn http;

	@Before
	public void startServers() throws Exception {
		http = AppHost.servers();
		for (String name : new String[] { "mCurrentUserInfo", "mCurrentUserDataInfo" }) {
			Field field = CaoLiuApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Stores a signed-in user as the app does after a login. */
	protected void signIn() {
		com.welvivel.ksong.home.entity.MyInfo user = com.stay.lib.utilities.JsonParser.deserializeByJson(
				"{\"uid\":\"10001\",\"account\":\"10001\",\"nickname\":\"小明\",\"money\":500}",
				com.welvivel.ksong.home.entity.MyInfo.class);
		CaoLiuApplication.setmCurrentUserInfo(user);
	}

	/** The last request the stand-in got for a path, or null. */
	protected HttpStandIn.Request request(String path) {
		HttpStandIn.Request last = null;
		for (HttpStandIn.Request r : http.requests()) {
			if (r.path.equals(path)) {
				last = r;
			}
		}
		return last;
	}
}
