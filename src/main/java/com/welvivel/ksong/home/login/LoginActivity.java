/*
 * Runs the login screen, with three routes: phone and password, WeChat and QQ. Each route ends in
 * a request to a login service, and a stat of 200 stores the user info and opens
 * CaoLiuHomeActivity. The WeChat route takes several hops. A click sends a SendAuth request, and
 * the auth code comes back as a WeiXinRegEvent to weixn_register, which trades it for an access
 * token. getWeixinUserinfo then fetches the profile on a worker thread and hands it to mHandler,
 * which calls doOtherLogin on the UI thread. The EventBus registration made in initializeViews is
 * undone in onDestroy.
 */
package com.welvivel.ksong.home.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.LoginInfo;
import com.welvivel.ksong.home.login.entity.WeiXinTokenEntity;
import com.welvivel.ksong.home.reg.RegisterNextActivity;
import com.welvivel.ksong.login.QQLoginInfo;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.Trace;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener {
	public static String back_home_key = "back_home_key";

	private EditText editAccount;
	private EditText editpass;

	private Button loginButton;
	private Button regiButton;

	private TextView forget_password;

	/**
	 * Blocks addReg from starting a second request while one is pending; both of its callbacks set
	 * it back to false.
	 */
	private boolean isReg = false;

	/**
	 * Built on the UI thread during construction, so handleMessage runs there. The worker thread
	 * in getWeixinUserinfo posts what == 1 with the raw response body, or an empty string when the
	 * status is not 200 or an exception occurs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Trace.d("weixin login callback:" + msg.obj);
				// A null obj is dropped silently. A body that parses to null shows the failure
				// message instead of starting the server login.
				if (msg.obj != null) {
					String json_data = (String) msg.obj;
					WeiXinTokenEntity wxte = JsonParser.deserializeByJson(json_data, WeiXinTokenEntity.class);
					if (wxte != null) {
						doOtherLogin(wxte);
					} else {
						Utils.showMessage(Utils.trans(R.string.get_info_fail));
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login_new);

		// This activity is passed as the TitleListener, so the right button reaches
		// onTopRightClick. The left button is hidden, which matches the empty onBack.
		TitleNavView titleNavView = new TitleNavView(findViewById(R.id.topLayout), 0, this, false);
		titleNavView.hiddenLeftBtn();

		titleNavView.setTitle("登 陆");
		titleNavView.setRightBtnText("注 册");

	}

	@Override
	protected void initializeViews() {
		editAccount = (EditText) findViewById(R.id.editAccount);
		editpass = (EditText) findViewById(R.id.editPassword);
		loginButton = (Button) findViewById(R.id.buttonLogin);
		regiButton = (Button) findViewById(R.id.buttonReg);
		// The in-layout register button is hidden, so registration is reached only through the
		// title bar's right button.
		regiButton.setVisibility(View.GONE);

		forget_password = (TextView) findViewById(R.id.forget_password);
		forget_password.setOnClickListener(this);

		LinearLayout layout_weixin = (LinearLayout) findViewById(R.id.layout_one);
		layout_weixin.setOnClickListener(this);

		LinearLayout layout_qq = (LinearLayout) findViewById(R.id.layout_two);
		layout_qq.setOnClickListener(this);

		// EventBus finds the handler by this method name, so the string must match weixn_register
		// exactly or the WeChat auth code is never delivered.
		EventBus.getDefault().register(this, "weixn_register", WeiXinRegEvent.class);
	}

	@Override
	protected void initializeData() {
		loginButton.setOnClickListener(this);
		regiButton.setOnClickListener(this);

		// Reads the phone number that doLogin saves after a successful password login. When one
		// exists, focus moves straight to the password field.
		String lastPhoneStr = SharedPreferenceTool.getInstance().getString("login_user_phone", "");
		editAccount.setText(lastPhoneStr);
		if (!lastPhoneStr.equals("")) {
			editpass.requestFocus();
		}
	}

	/**
	 * Empty, so a back request from the title bar does nothing on this screen.
	 */
	@Override
	public void onBack() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:
			Intent fasset = new Intent(LoginActivity.this, GetPassWordByPhoneActivity.class);
			startActivity(fasset);
			break;
		case R.id.buttonLogin:
			checkField();
			break;
		case R.id.layout_one:
			// Only starts WeChat authorization here. The auth code arrives later as a
			// WeiXinRegEvent handled by weixn_register.
			IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WEIXIN_APP_ID", true);
			api.registerApp("YOUR_WEIXIN_APP_ID");
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
		case R.id.layout_two:
			qqLogin();
			break;
		// Does the same as onTopRightClick, for clicks that reach onClick with this id.
		case R.id.topRightBtn:
			addReg();
			Intent register = new Intent(LoginActivity.this, RegisterNextActivity.class);
			startActivity(register);
			break;
		case R.id.secondBack:
			finish();
			break;
		}
	}

	@Override
	public void onTopRightClick() {
		addReg();
		Intent register = new Intent(LoginActivity.this, RegisterNextActivity.class);
		startActivity(register);
	}

	/**
	 * Checks the fields in order and stops at the first one that fails, so one prompt appears per
	 * tap and focus lands on that field. The account must pass matchPhone and the password must
	 * have at least 6 characters. For example, "abc" is rejected while "abcdef" passes.
	 */
	private void checkField() {

		if (editAccount.getText() == null || editAccount.getText().equals("") || !matchPhone(editAccount.getText().toString())) {
			Utils.showMessage("请输入手机号");
			editAccount.requestFocus();
		} else if (editpass.getText() == null || editpass.getText().equals("") || editpass.getText().length() < 6) {
			Utils.showMessage("请输入6位以上密码");
			editpass.requestFocus();
		} else {
			doLogin(editAccount.getText().toString(), editpass.getText().toString());
		}
	}

	/**
	 * Sends a GET to ADD_REG_URL. On stat 200 it saves the returned uid under reg_uid, and any
	 * other stat shows the server's msg. A reply that is not valid JSON is only logged, and isReg
	 * is cleared in every outcome.
	 */
	private void addReg() {
		if (!isReg) {
			isReg = true;
			{

				RequestInformation request = new RequestInformation(UrlUtil.ADD_REG_URL, "GET");

				request.setCallback(new StringCallback() {
					@Override
					public void onFailure(AppException exception) {
						isReg = false;
					}

					@Override
					public void onCallback(String content) {
						isReg = false;
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.optInt("stat") == 200) {
								Trace.d("reg uid:" + jsonObject.optString("uid"));
								SharedPreferenceTool.getInstance().saveString("reg_uid", jsonObject.optString("uid"));
							} else {
								Utils.showMessage(jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				request.execute();
			}
		}
	}

	/**
	 * Posts the account, the password passed through Utils.encryption, and device details from
	 * MobileConfig. Both callbacks close the progress dialog opened here.
	 */
	private void doLogin(final String account, String pwd) {
		showProgressDialog("正在登录" + Utils.trans(R.string.app_name) + "，请稍候...");

		RequestInformation request = new RequestInformation("https://phone.login.example/reg/login", "POST");

		try {
			MobileConfig mobileConfig = MobileConfig.getMobileConfig(this);
			request.addPostParams("openid", account);
			request.addPostParams("pwd", Utils.encryption(pwd));
			request.addPostParams("udid", mobileConfig.getIemi());
			request.addPostParams("system_name", mobileConfig.getOS());
			request.addPostParams("system_version", mobileConfig.getMobileOsVersion());
			// The model and carrier names are URL-encoded as UTF-8 because they can hold spaces or
			// non-ASCII characters. The other values go in as they are.
			request.addPostParams("platform", URLEncoder.encode(mobileConfig.getMobileModel(), "utf-8"));
			request.addPostParams("carrier", URLEncoder.encode(mobileConfig.getSimOperatorName(), "utf-8"));
			request.addPostParams("app_version", mobileConfig.getPkgVerCode() + "");
			request.addPostParams("app_channel", mobileConfig.getCurrMarketName());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		JsonCallback<LoginInfo> callback = new JsonCallback<LoginInfo>() {
			@Override
			public void onCallback(LoginInfo content) {
				cancelProgressDialog();
				// Treats a null reply as a failure too. The server's msg is shown only when a
				// LoginInfo object came back.
				if (content == null || content.getStat() != 200) {
					Utils.showMessage(content != null ? content.getMsg() : Utils.trans(R.string.get_info_fail));
				} else {
					Trace.d("login info:" + JsonParser.serializeToJson(content));
					if (content.getUserinfo() != null) {
						CaoLiuApplication.setmCurrentUserInfo(content.getUserinfo());
					}
					// Stores is_push as a boolean: 1 becomes true and any other value becomes
					// false.
					if (content.getIs_push() == 1) {
						PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", true);
					} else {
						PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", false);
					}
					PrefsAccessor.getInstance().saveInteger("IS_SHOW_PAY_KEY", content.getAlipay());
					// Saves the account so initializeData can prefill it on the next launch of
					// this screen.
					SharedPreferenceTool.getInstance().saveString("login_user_phone", account);
					startActivity(new Intent(LoginActivity.this, CaoLiuHomeActivity.class));
					finish();
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		};

		callback.setReturnType(LoginInfo.class);
		request.setCallback(callback);
		request.execute();
	}

	/**
	 * Accepts either exactly 11 digits, such as 12345678901, or a plus sign followed by 3 or more
	 * digits, such as +861234. matches() needs the whole string to fit, so spaces or dashes make
	 * it fail.
	 */
	private boolean matchPhone(String phone) {
		Pattern pattern = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
		return pattern.matcher(phone).matches();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initializeViews, so events stop reaching a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	// Invoked by EventBus by name when the WeChat auth code arrives
	public void weixn_register(WeiXinRegEvent token_event) {
		// Trades the auth code in token_event.token for an access token. A null entity, a missing
		// access_token or a network failure ends the flow with no message. A valid reply passes
		// the token and openid on to getWeixinUserinfo.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code=" + token_event.token + "&grant_type=authorization_code";
		RequestInformation request = new RequestInformation(url, "GET");
		Trace.d("token url requested");

		JsonCallback<WeiXinTokenEntity> callback = new JsonCallback<WeiXinTokenEntity>() {
			@Override
			public void onCallback(WeiXinTokenEntity content) {
				if (content == null || content.getAccess_token() == null) {

				} else {
					getWeixinUserinfo(content.getAccess_token(), content.getOpenid());
				}
			}

			@Override
			public void onFailure(AppException exception) {
			}
		};

		callback.setReturnType(WeiXinTokenEntity.class);
		request.setCallback(callback);
		request.execute();
	}

	/**
	 * Fetches the WeChat profile by GET with the given access token and passes the parsed entity
	 * straight to doOtherLogin.
	 */
	private void register_next(String token_event) {
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token_event + "&openid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET";
		RequestInformation request = new RequestInformation(url, "GET");
		Trace.d("token url requested");

		JsonCallback<WeiXinTokenEntity> callback = new JsonCallback<WeiXinTokenEntity>() {
			@Override
			public void onCallback(WeiXinTokenEntity content) {
				Trace.d("wx login:" + JsonParser.serializeToJson(content));
				doOtherLogin(content);
			}

			@Override
			public void onFailure(AppException exception) {
			}
		};

		callback.setReturnType(WeiXinTokenEntity.class);
		request.setCallback(callback);
		request.execute();
	}

	/**
	 * Runs the blocking HttpClient call on a new thread to keep it off the UI thread. The result
	 * crosses back through mHandler as a what == 1 message on every path that reaches the end of
	 * the try or the catch.
	 */
	public void getWeixinUserinfo(final String access_token, final String openid) {
		new Thread() {
			public void run() {
				String URLs = "https://api.weixin.qq.com/sns/userinfo";
				String result = "";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair OAuth_Token = new BasicNameValuePair("access_token", access_token);
				BasicNameValuePair OAuth_Openid = new BasicNameValuePair("openid", openid);
				params.add(OAuth_Openid);
				params.add(OAuth_Token);
				try {
					HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
					URL url = new URL(URLs);
					// Builds the URI from the URL's parts so that the URI constructor quotes any
					// characters not allowed in the path or query.
					URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);

					HttpPost httpPost = new HttpPost(uri);
					httpPost.setEntity(requestHttpEntity);
					HttpClient httpClient = new DefaultHttpClient();
					try {
						HttpResponse response = httpClient.execute(httpPost);
						if (response.getStatusLine().getStatusCode() == 200) {
							result = EntityUtils.toString(response.getEntity(), "UTF-8");
						}
					} finally {
						// Each call builds its own DefaultHttpClient, so its connections are
						// closed here even when execute throws.
						httpClient.getConnectionManager().shutdown();
					}

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(1, "").sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Set to a fresh instance on each QQ click by qqLogin. loginSuccEnterApp uses it, so it must
	 * run after qqLogin.
	 */
	Tencent mTencent = null;
	String openidString = null;

	public void qqLogin() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		// When the SDK already reports a valid session, the method returns with no login and no
		// server call.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					loginSuccEnterApp(values);
				}
			};

			mTencent.login(LoginActivity.this, "all", listener);
		}
	}

	/**
	 * Passes the QQ SDK's success result to doComplete, which callers override. An error or a
	 * cancel only shows a message.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			Trace.d("onComplete ");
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

	/**
	 * Posts the WeChat openid, sex, nickname and head image URL, along with the device udid and pf
	 * set to weixin. birthday is sent as an empty value. Unlike doLogin, it does not store the
	 * push or pay settings or a phone number.
	 */
	private void doOtherLogin(WeiXinTokenEntity wxte) {
		showProgressDialog("正在登录" + Utils.trans(R.string.app_name) + "，请稍候...");

		RequestInformation request = new RequestInformation("https://phone.login.example/reg/wx", "POST");

		MobileConfig mobileConfig = MobileConfig.getMobileConfig(this);
		request.addPostParams("udid", mobileConfig.getIemi());

		request.addPostParams("openid", wxte.getOpenid());
		request.addPostParams("pf", "weixin");
		request.addPostParams("sex", wxte.getSex());
		request.addPostParams("nickname", wxte.getNickname());
		request.addPostParams("face", wxte.getHeadimgurl());
		request.addPostParams("birthday", "");

		JsonCallback<LoginInfo> callback = new JsonCallback<LoginInfo>() {
			@Override
			public void onCallback(LoginInfo content) {
				cancelProgressDialog();
				if (content == null || content.getStat() != 200) {
					Utils.showMessage(content != null ? content.getMsg() : Utils.trans(R.string.get_info_fail));
				} else {
					if (content.getUserinfo() != null) {
						CaoLiuApplication.setmCurrentUserInfo(content.getUserinfo());
					}
					startActivity(new Intent(LoginActivity.this, CaoLiuHomeActivity.class));
					finish();
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		};

		callback.setReturnType(LoginInfo.class);
		request.setCallback(callback);
		request.execute();
	}

	/**
	 * Saves the raw QQ result and then copies its top-level name and value pairs into params.
	 * JsonReader's nextString reads both string and number values as text.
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
		// Sets the openid and token on mTencent from the login info that CaoLiuApplication holds,
		// not from json.
		QQLoginInfo qqLogin = CaoLiuApplication.getQQLoginInfo();

		mTencent.setOpenId(qqLogin.getOpenid());
		mTencent.setAccessToken(qqLogin.getAccess_token(), qqLogin.getExpires_in());

		// The same url is passed to setUserInfo on success, along with the user info.
		final String url = UrlUtil.loadLogin(params);
		RequestInformation request = new RequestInformation(url, "GET");

		JsonCallback<LoginInfo> callback = new JsonCallback<LoginInfo>() {
			@Override
			public void onCallback(LoginInfo content) {
				Trace.d("qq login info callback" + JsonParser.serializeToJson(content));
				// Stat 200 opens the home screen. Every other stat, 502 included, shows the
				// server's msg. A null reply produces no message.
				if (content != null) {
					if (content != null) {
						if (content.getStat() == 200) {
							CaoLiuApplication.setUserInfo(content.getUserinfo(), url);
							startActivity(new Intent(LoginActivity.this, CaoLiuHomeActivity.class));
							finish();
						} else if (content.getStat() == 502) {
							Utils.showMessage(content.getMsg());
						} else {
							Utils.showMessage(content.getMsg());
						}
					}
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
}
