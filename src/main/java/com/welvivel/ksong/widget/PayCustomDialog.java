/*
 * Recharge dialog that lets the user pick one of five fixed amounts or type a custom one, then
 * hands the price and amount to a RechargeListener. It also holds a payment flow. After a login
 * succeeds, it reloads the login fields, rebinds the Unipay plugin and posts a purchase request. A
 * success reply supplies url_params, which onQQRecharge passes to SaveGoods together with the
 * stored login fields. Plugin results arrive on a binder thread and reach the UI through handler;
 * login expiry at any step opens a re-login prompt. The plugin is bound in onStart and unbound in
 * onStop.
 */
package com.welvivel.ksong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.login.TecentLogin;
import com.welvivel.ksong.home.login.TecentLoginListener;
import com.welvivel.ksong.login.QQLoginInfo;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.Trace;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PayCustomDialog
 * @Description: 支付dailog
 */
public class PayCustomDialog extends Dialog implements View.OnClickListener {
	private RadioGroup radiogroup;
	private RadioButton radio1, radio2, radio3, radio4, radio5, radio6;
	private TextView oldMoneyTv, newMoneyTv;
	private EditText rechargeEt;
	private Context context;
	private RechargeListener listener;
	/**
	 * These start as empty strings and are filled only by setParams when login info exists; an
	 * empty userId makes onQQRecharge ask for login again.
	 */
	private String userId, userKey, sessionId, sessionType, zoneId, pf, pfKey,
			tokenUrl;
	private int resId, retCode;
	private byte[] appResData;
	private QQLoginInfo qqLoginInfo;
	/**
	 * Selected option, 1 to 6, kept in step by both the radio group listener and the row clicks in
	 * onClick.
	 */
	private int currType = FIRST_TYPE;
	private static final int FIRST_TYPE = 1, SECOND_TYPE = 2,
			THREE_TYPE = 3, FOUR_TYPE = 4, FIVE_TYPE = 5, SIX_TYPE = 6;
	private String roomId;
	private ProgressDialog progressDialog;
	private UnipayPlugAPI unipayAPI;
	private String resultMsg;
	/**
	 * Amount saved when the server asks for a new login, so onLoginSucc can repeat the same
	 * request.
	 */
	private int yuanbao;

	public PayCustomDialog(Context context, RechargeListener listener,
			String roomId) {
		super(context, R.style.Theme_dialog);
		this.userId = "";
		this.userKey = "";
		this.sessionId = "";
		this.sessionType = "";
		this.zoneId = "";
		this.pf = "";
		this.pfKey = "";
		this.tokenUrl = "";
		this.resId = 0;
		this.appResData = null;
		this.unipayAPI = null;
		this.context = context;
		this.listener = listener;
		this.roomId = roomId;
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		TecentLogin.getInstance().setmActivity((Activity) context,
				new TecentLoginListener() {

					@Override
					public void onUpdateLoginUI() {
					}

					@Override
					public void onLoginSucc() {
						// Login fields are reloaded before rebinding so that requestRecharge and
						// SaveGoods use the new token.
						setParams();
						unipayAPI = null;
						unipayAPI = new UnipayPlugAPI(PayCustomDialog.this.context);
						unipayAPI.setCallBack(unipayStubCallBack);
						unipayAPI.bindUnipayService();
						unipayAPI.setEnv("release");
						unipayAPI.setOfferId("YOUR_OFFER_ID");
						unipayAPI.setLogEnable(true);
						requestRecharge(yuanbao);
					}

					@Override
					public void onLoginFail() {
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_dialog);
		findViewById(R.id.rootLayout).setOnClickListener(this);
		findViewById(R.id.rechargeFirstLayout).setOnClickListener(this);
		findViewById(R.id.rechargeTwoLayout).setOnClickListener(this);
		findViewById(R.id.rechargeThreeLayout).setOnClickListener(this);
		findViewById(R.id.rechargeFourLayout).setOnClickListener(this);
		findViewById(R.id.rechargeFiveLayout).setOnClickListener(this);
		findViewById(R.id.rechargeSixLayout).setOnClickListener(this);
		findViewById(R.id.rechargeBtn).setOnClickListener(this);
		oldMoneyTv = (TextView) findViewById(R.id.oldMoneyTv);
		newMoneyTv = (TextView) findViewById(R.id.newMoneyTv);
		// setParams also runs here so the login fields are ready before any payment step.
		setParams();
		rechargeEt = (EditText) findViewById(R.id.rechargeEt);
		rechargeEt.setOnClickListener(this);
		rechargeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s.toString().trim().length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The custom field starts at 3; it counts only once option 6 is selected.
		rechargeEt.setText("3");
		rechargeEt.requestFocus();
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
		radio1 = (RadioButton) findViewById(R.id.radiobutton1);
		radio2 = (RadioButton) findViewById(R.id.radiobutton2);
		radio3 = (RadioButton) findViewById(R.id.radiobutton3);
		radio4 = (RadioButton) findViewById(R.id.radiobutton4);
		radio5 = (RadioButton) findViewById(R.id.radiobutton5);
		radio6 = (RadioButton) findViewById(R.id.radiobutton6);
		radio1.setChecked(true);
		oldMoneyTv.setText(Utils.trans(R.string.pay_old_money));
		newMoneyTv.setText(Utils.trans(R.string.pay_new_money));
		// Any checked id other than the first five buttons maps to option 6.
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == radio1.getId()) {
							currType = FIRST_TYPE;
						} else if (checkedId == radio2.getId()) {
							currType = SECOND_TYPE;
						} else if (checkedId == radio3.getId()) {
							currType = THREE_TYPE;
						} else if (checkedId == radio4.getId()) {
							currType = FOUR_TYPE;
						} else if (checkedId == radio5.getId()) {
							currType = FIVE_TYPE;
						} else {
							currType = SIX_TYPE;
						}
					}
				});
	}

	@Override
	protected void onStart() {
		// Binding happens before super.onStart so the plugin is set up whenever the dialog becomes
		// visible.
		onQQPayStart();
		super.onStart();
	}

	public void onQQPayStart() {
		Trace.d("pay onstart");
		unipayAPI = new UnipayPlugAPI(context);
		unipayAPI.setCallBack(unipayStubCallBack);
		unipayAPI.bindUnipayService();
		unipayAPI.setEnv("release");
		unipayAPI.setOfferId("YOUR_OFFER_ID");
		unipayAPI.setLogEnable(true);
	}

	@Override
	protected void onStop() {
		Trace.d("pay onstop");
		// Unbinding here pairs with the bind in onStart.
		unipayAPI.unbindUnipayService();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background only hides the soft keyboard.
		case R.id.rootLayout:
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rechargeEt.getWindowToken(), 0);
			break;

		case R.id.rechargeFirstLayout:
			// The check avoids setting the radio again when the option is already selected.
			if (currType != FIRST_TYPE) {
				radio1.setChecked(true);
				currType = FIRST_TYPE;
			}
			break;
		case R.id.rechargeTwoLayout:
			if (currType != SECOND_TYPE) {
				radio2.setChecked(true);
				currType = SECOND_TYPE;
			}
			break;
		case R.id.rechargeThreeLayout:
			if (currType != THREE_TYPE) {
				radio3.setChecked(true);
				currType = THREE_TYPE;
			}
			break;
		case R.id.rechargeFourLayout:
			if (currType != FOUR_TYPE) {
				radio4.setChecked(true);
				currType = FOUR_TYPE;
			}
			break;
		case R.id.rechargeFiveLayout:
			if (currType != FIVE_TYPE) {
				radio5.setChecked(true);
				currType = FIVE_TYPE;
			}
			break;
		case R.id.rechargeSixLayout:
		// Tapping the entry field also selects the custom option, so typed amounts are always read
		// as option 6.
		case R.id.rechargeEt:
			if (currType != SIX_TYPE) {
				radio6.setChecked(true);
				currType = SIX_TYPE;
			}
			break;
		case R.id.rechargeBtn:
			// A custom amount must be non-empty and above zero; otherwise a prompt is shown and no
			// recharge is reported.
			if (currType == SIX_TYPE) {
				if (rechargeEt.getText().toString().trim().length() <= 0
						|| Integer.parseInt(rechargeEt.getText().toString()
								.trim()) <= 0) {
					Utils.showMessage("请输入购买元宝数");
					break;
				}
			}
			InputMethodManager imm1 = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(rechargeEt.getWindowToken(), 0);
			int num = 0;
			double money = 0.0;
			// Each option sets price and amount at 1000 per unit. For example, option 2 gives
			// money 50 and num 50000, and a custom entry of 3 gives money 3 and num 3000.
			switch (currType) {
			case FIRST_TYPE:
				num = 10000;
				money = 10;
				break;
			case SECOND_TYPE:
				num = 50000;
				money = 50;
				break;
			case THREE_TYPE:
				num = 100000;
				money = 100;
				break;
			case FOUR_TYPE:
				num = 200000;
				money = 200;
				break;
			case FIVE_TYPE:
				num = 500000;
				money = 500;
				break;
			case SIX_TYPE:
				num = Integer.parseInt(rechargeEt.getText().toString().trim()) * 1000;
				money = Integer.parseInt(rechargeEt.getText().toString()
						.trim());
				break;
			default:
				break;
			}
			// No request is sent here; the listener decides how to act on the price and amount.
			listener.onRecharge(money, num);
			break;
		default:
			break;
		}
	}

	/**
	 * This expects setParams to have loaded qqLoginInfo, since the pf key and pay token are read
	 * from it. A progress dialog stays up until the callback or a failure dismisses it.
	 */
	private void requestRecharge(final int num) {
		showProgressDialog("正在请求，请稍候...");
		RequestInformation request = new RequestInformation(
				"https://pay.example/pay/buy", "POST");
		request.addPostParams("yuanbao", num + "");
		request.addPostParams("pf_key", qqLoginInfo.getPfkey());
		request.addPostParams("pay_token", qqLoginInfo.getPay_token());
		request.addPostParams("room_id", roomId);
		Trace.d("支付 room_id:" + roomId);
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				Utils.showMessage("网络异常");
			}

			@Override
			public void onCallback(String callback) {
				cancelProgressDialog();
				Trace.d("callback:" + callback);
				JSONObject json;
				try {
					json = new JSONObject(callback);
					// Return code 0 stores url_params and starts the plugin purchase. Codes 1001,
					// 1059 and 1008 save num and ask for a new login. Any other code shows the
					// server msg.
					if (json.optInt("ret") == 0) {
						tokenUrl = json.optString("url_params");
						Trace.d("url_params:" + tokenUrl);
						onQQRecharge();
					} else if (json.optInt("ret") != 1001) {
						if (json.optInt("ret") == 1059 || json.optInt("ret") == 1008) {
							yuanbao = num;
							showAgainLoginHomePrompt();
						} else {
							Utils.showMessage(json.optString("msg"));
						}
					} else if (json.optInt("ret") == 1001) {
						yuanbao = num;
						showAgainLoginHomePrompt();
					}
				} catch (JSONException e) {
					// A reply that is not JSON is only logged; the progress dialog has already
					// been dismissed.
					e.printStackTrace();
				}

			}
		});
		request.execute();
	}

	private void showAgainLoginHomePrompt() {
		CustomDialog againLoginPromptDialog = new CustomDialog(context,
				new CustomDialogListener() {

					@Override
					public void onDialogClosed(int closeType) {
						// Close type 1 runs the login check again; 2 and any other value just
						// close the prompt.
						switch (closeType) {
						case 1:
							TecentLogin.getInstance().checkQQLogin();
							break;
						case 2:
							break;
						default:
							break;
						}
					}
				});
		againLoginPromptDialog.setCustomMessage("您登录过期，为了支付安全，请重新登录");
		againLoginPromptDialog.setCancelable(true);
		againLoginPromptDialog.setType(1);
		if (againLoginPromptDialog != null) {
			againLoginPromptDialog.show();
		}
	}

	private void showProgressDialog(String msg) {
		progressDialog = ProgressDialog.show(context, "提示", msg);
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * If no login info exists, every field keeps its earlier value. The bundled image is encoded
	 * to PNG bytes for appResData, and the bitmap is then recycled because only the bytes are
	 * needed.
	 */
	private void setParams() {
		qqLoginInfo = CaoLiuApplication.getQQLoginInfo();
		if (qqLoginInfo != null) {
			userId = qqLoginInfo.getOpenid();
			userKey = qqLoginInfo.getPay_token();
			sessionId = "openid";
			sessionType = "kp_actoken";
			zoneId = "0";
			pf = qqLoginInfo.getPf();
			pfKey = qqLoginInfo.getPfkey();
			resId = R.drawable.sample_yuanbao;
			Bitmap bmp = BitmapFactory.decodeResource(
					CaoLiuApplication.mContext.getResources(), resId);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			appResData = baos.toByteArray();
			bmp.recycle();
		}
	}

	public void onQQRecharge() {
		// An empty userId means setParams found no login, so the user is asked to log in instead
		// of starting a purchase.
		if (userId == null || userId.trim().length() <= 0) {
			showAgainLoginHomePrompt();
			return;
		}
		Trace.d("userId=" + userId + " sessionId="
				+ sessionId + " sessionType=" + sessionType + " zoneId="
				+ zoneId + " pf=" + pf + " tokenUrl="
				+ tokenUrl);
		try {
			// tokenUrl must already hold url_params from a successful requestRecharge reply;
			// otherwise an empty string is sent.
			unipayAPI.SaveGoods(userId, userKey, sessionId, sessionType, zoneId,
					pf, pfKey, tokenUrl, appResData, "");
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	// 支付回调
	IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {
		@Override
		public void UnipayCallBack(int resultCode, int payChannel,
				int payState, int providerState, int saveNum, String resultMsg,
				String extendinfo) throws RemoteException {
			Trace.d("UnipayCallBack "
					+ "\n\n" + "resultCode = "
					+ resultCode + "\npayChannel = "
					+ payChannel + "\npayState = "
					+ payState + "\nproviderState = "
					+ providerState + "\nextendInfo="
					+ extendinfo + "\nresultMsg="
					+ resultMsg);
			// On success the user info is marked for refresh; on failure the message is kept for
			// handler to show.
			if (resultCode == 0) {
				Utils.isUpdateUserInfo = true;
				CaoLiuApplication.getUserInfo().setQcoins(1);
			} else {
				PayCustomDialog.this.resultMsg = resultMsg;
			}
			// retCode is set before the message is sent, so handleMessage reads the result of this
			// call.
			retCode = resultCode;
			handler.sendEmptyMessage(0);
		}

		@Override
		public void UnipayNeedLogin() throws RemoteException {
			Trace.d("UnipayNeedLogin 需要重新登录");
			handler.post(new Runnable() {
				@Override
				public void run() {
					showAgainLoginHomePrompt();
				}
			});
		}
	};

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the dialog; it
	 * shows resultMsg only when the last result was not 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (retCode != 0) {
				Utils.showMessage(resultMsg);
			}
		};
	};

	/**
	 * Receives the price and the amount (num) chosen in onClick.
	 */
	public interface RechargeListener {
		public void onRecharge(double yuan, int num);
	}

	/**
	 * 支付服务执行前的回调接口
	 * 
	 */
	public interface QQPayOnStartListener {
		void onStartInitPay();
	}
}
