package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Plain stand-in for the QQ open SDK (sign-in and share), so the app's QQ flows run without QQ.
 * login signs in a stand-in user made here: openid from a random UUID, random access_token,
 * pay_token and pfkey, pf "openmobile_android", expires_in "7776000" seconds (all strings, as
 * the app reads every value with nextString). shareToQQ and shareToQzone complete with an empty
 * JSONObject: the share itself is handed to QQ, which is out of reach here, and the app then does
 * its own part (marks the channel and reports index/share). Listeners are called on the main
 * thread; nothing here touches the network.
 */
public class Tencent {

	private String openId;
	private String accessToken;
	private long expiresAt;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + (expiresIn == null ? 0 : Long.parseLong(expiresIn) * 1000L);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject reply = new JSONObject();
		try {
			reply.put("openid", randomHex().toUpperCase());
			reply.put("access_token", randomHex().toUpperCase());
			reply.put("pay_token", randomHex().toUpperCase());
			reply.put("expires_in", "7776000");
			reply.put("pf", "openmobile_android");
			reply.put("pfkey", randomHex());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		setOpenId(reply.optString("openid"));
		setAccessToken(reply.optString("access_token"), reply.optString("expires_in"));
		complete(listener, reply);
		return 0;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	private static String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void complete(final IUiListener listener, final JSONObject reply) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(reply);
			}
		});
	}
}
