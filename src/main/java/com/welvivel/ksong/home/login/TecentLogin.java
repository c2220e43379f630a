/*
 * Wraps a single shared Tencent instance so that any activity can run a QQ login and get the
 * result through a TecentLoginListener. Call setmActivity before checkQQLogin, because login uses
 * mActivity and the callbacks read listener. When the SDK completes, onUpdateLoginUI fires first.
 * The QQ result is then sent to the server through UrlUtil.loadLogin, and the reply becomes
 * onLoginSucc or onLoginFail.
 */
package com.welvivel.ksong.home.login;

import android.app.Activity;

import com.google.gson.stream.JsonReader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.home.entity.LoginInfo;
import com.welvivel.ksong.login.QQLoginInfo;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.Trace;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONObject;

public class TecentLogin {
	private static TecentLogin instance = null;

	private Activity mActivity;
	private TecentLoginListener listener;

	private Tencent mTencent = null;

	private TecentLogin() {
		// Created once with the application context, so it lives beyond any activity passed in
		// later.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", CaoLiuApplication.mContext);
	}

	/**
	 * Creates the instance on first use, with no locking.
	 */
	public static TecentLogin getInstance() {
		if (instance == null) {
			instance = new TecentLogin();
		}

		return instance;
	}

	/**
	 * Replaces both fields. Callbacks read them when they fire, so a later call redirects the
	 * results of a login that is still running.
	 */
	public void setmActivity(Activity mContext, TecentLoginListener listener) {
		mActivity = mContext;
		this.listener = listener;
	}

	public void checkQQLogin() {
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				loginSuccEnterApp(values);
			}
		};

		mTencent.login(mActivity, "all", listener);
	}

	public void qqLogOut() {
		mTencent.logout(CaoLiuApplication.mContext);
	}

	/**
	 * Makes the same server call as the QQ route in LoginActivity. Stat 200 calls onLoginSucc, and
	 * any other stat or a null reply calls onLoginFail; 502 also shows the server's msg. A network
	 * failure shows a message but does not call the listener.
	 */
	private void loginSuccEnterApp(JSONObject json) {
		Trace.d("login json received");
		PrefsAccessor.getInstance().saveString("QQ_LOGIN_INFO_KEY", json.toString());

		HashMap<String, String> params = new HashMap<String, String>();
		JsonReader reader = new JsonReader(new StringReader(json.toString()));
		try {
			reader.beginObject();
			while (reader.hasNext()) {

				String key = reader.nextName();
				String value = reader.nextString();

				params.put(key, value);
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		QQLoginInfo qqLogin = CaoLiuApplication.getQQLoginInfo();

		mTencent.setOpenId(qqLogin.getOpenid());
		mTencent.setAccessToken(qqLogin.getAccess_token(), qqLogin.getExpires_in());

		final String url = UrlUtil.loadLogin(params);
		RequestInformation request = new RequestInformation(url, "GET");

		JsonCallback<LoginInfo> callback = new JsonCallback<LoginInfo>() {
			@Override
			public void onCallback(LoginInfo content) {
				if (content != null) {
					if (content != null) {
						if (content.getStat() == 200) {
							CaoLiuApplication.setUserInfo(content.getUserinfo(), url);
							listener.onLoginSucc();
						} else if (content.getStat() == 502) {
							Utils.showMessage(content.getMsg());
							listener.onLoginFail();
						} else {
							listener.onLoginFail();
						}
					}
				} else {
					listener.onLoginFail();
				}
			}

			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage("登录失败");
			}
		};

		callback.setReturnType(LoginInfo.class);
		request.setCallback(callback);
		request.execute();

	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			Trace.d("onComplete ");
			// Fires before the server request, so the caller can update its UI while the login is
			// still running.
			listener.onUpdateLoginUI();
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			Trace.d("doComplete ");
		}

		@Override
		public void onError(UiError e) {
			Utils.showMessage("onError: " + e.errorDetail);
		}

		@Override
		public void onCancel() {
			Utils.showMessage("onCancel: ");
		}
	}

}
