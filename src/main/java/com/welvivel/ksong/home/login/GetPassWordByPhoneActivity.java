/*
 * Resets a password by phone. The phone number is checked, an SMS code is requested, and then the
 * code, the encrypted new password and the phone are posted to the reset endpoint. After a code is
 * sent, the shared handler runs timeback every second to count handlerTime down and then re-enable
 * the button. A registered SMS receiver fills in the code field by itself. A successful reset
 * shows a dialog the user cannot cancel; closing it saves the phone for prefill and opens the
 * login screen.
 */
package com.welvivel.ksong.home.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.SMSBroadcastReceiver;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.CustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.stay.lib.AppException;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用手机号码重置密码
 */
public class GetPassWordByPhoneActivity extends BaseFragmentActivity implements
		View.OnClickListener, TitleNavView.TitleListener {
	/**
	 * 获取验证码
	 */
	private Button getAuthCodeBtn;
	/**
	 * 重置密码
	 */
	private Button resetPwdBtn;

	private EditText phone_num;
	private EditText passwordEt;
	/**
	 * 验证码
	 */
	private EditText authCodeEt;

	/** 验证码倒计时 */
	private Handler handler;
	/**
	 * Seconds left before a new code can be requested. It is set to 60 after each successful send
	 * and counted down by timeback.
	 */
	private int handlerTime = 60;

	@Override
	protected void setContentView() {
		setContentView(R.layout.login_forgetpassword_phoneway);

		new TitleNavView(findViewById(R.id.topLayout), 0, this, false)
				.setTitle("重置密码");

		TextView enterPhoneInstroTv = (TextView) findViewById(R.id.enterPhoneInstroTv);
		enterPhoneInstroTv.setText("请输入注册时填写的手机号或与"
				+ Utils.trans(R.string.app_name) + "帐号绑定的手机号");

		phone_num = (EditText) findViewById(R.id.phone_edittext);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		getAuthCodeBtn = (Button) findViewById(R.id.getAuthCodeBtn);
		getAuthCodeBtn.setOnClickListener(this);
		authCodeEt = (EditText) findViewById(R.id.authCodeEt);
		resetPwdBtn = (Button) findViewById(R.id.resetPwdBtn);
		resetPwdBtn.setOnClickListener(this);

		// The handler is created during activity setup, so timeback runs on this thread's looper
		// and may touch the button directly.
		handler = new Handler();
	}

	@Override
	protected void initializeViews() {
		init();
	}

	@Override
	protected void initializeData() {
		// The phone saved by showLoginDialog after an earlier reset is used to prefill the field.
		// When there is one, focus moves straight to the password field.
		String phone = SharedPreferenceTool.getInstance().getString(
				"login_user_phone", "");
		phone_num.setText(phone);
		if (!phone.equals("")) {
			passwordEt.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secondBack:
			finish();
			break;
		case R.id.getAuthCodeBtn:// 获取验证码
			if (checkPhone()) {
				// The button is disabled before the request so repeat taps cannot send more codes.
				// It is re-enabled on failure or when the countdown ends.
				getAuthCodeBtn.setEnabled(false);
				sendCode();
			}
			break;
		case R.id.resetPwdBtn:// 重置密码
			if (checkPhone()) {
				// Both checks use trimmed text and set only a minimum: the password needs at least
				// 6 characters and the code at least 4, and longer input passes.
				if (passwordEt.getText().toString().trim().length() < 6) {
					Utils.showMessage("请输入6位新密码");
					break;
				}
				if (authCodeEt.getText().toString().trim().length() < 4) {
					Utils.showMessage("请输入获取的4位验证码");
					break;
				}

				// The button stays disabled until either callback path of resetPwd turns it back
				// on.
				resetPwdBtn.setEnabled(false);
				resetPwd();

			}
			break;
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {

	}

	private boolean checkPhone() {
		if (!matchPhone(phone_num.getText().toString())) {
			Utils.showMessage("您输入正确手机号");
			return false;
		}
		return true;
	}

	private boolean matchPhone(String str) {
		// matches() needs the whole string to match: either exactly 11 digits, or '+' followed by
		// 3 or more digits. So "+123" passes and "+12" fails. The text is not trimmed here, so a
		// leading space fails the check.
		String regEx = "(\\d{11})|(\\+\\d{3,})";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * 获取验证码
	 */
	private void sendCode() {
		RequestInformation request = new RequestInformation(
				"https://api.ksong.example/reg/sendsms", "POST");
		request.addPostParams("phone", phone_num.getText().toString().trim());
		request.addPostParams("udid", MobileConfig
				.getMobileConfig(GetPassWordByPhoneActivity.this).getIemi());
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				// A null result counts as a failure and lets the user try again, as does any stat
				// other than 200.
				if (callback == null) {
					getAuthCodeBtn.setEnabled(true);
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				} else if (callback.getStat() == 200) {
					// The countdown restarts from 60 and its first tick runs right away, while the
					// button stays disabled until timeback finishes.
					handlerTime = 60;
					handler.post(timeback);
					getAuthCodeBtn.setEnabled(false);  
					Utils.showMessage(callback.getMsg());
				} else {
					getAuthCodeBtn.setEnabled(true);
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException exception) {
				getAuthCodeBtn.setEnabled(true);
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	Runnable timeback = new Runnable() {

		@Override
		public void run() {
			// Each tick shows the current count, schedules the next tick after 1000 ms, then
			// subtracts one. Starting at 60, the button shows 60 down to 1, and the tick that
			// finds 0 shows the resend text and enables the button, about 60 seconds later.
			if (handlerTime > 0) {
				getAuthCodeBtn.setText("验证码(" + handlerTime + ")");
				handler.postDelayed(this, 1000);
				handlerTime--;
			} else {
				getAuthCodeBtn.setText("重新发送");
				getAuthCodeBtn.setEnabled(true);
			}

		}
	};

	private void init() {
		// When an SMS comes in, the code is taken out with Utils.getDynamicPassword and put into
		// the code field.
		SMSBroadcastReceiver mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		mSMSBroadcastReceiver
				.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {

					@Override
					public void OnReceived(String message) {
						if (authCodeEt != null) {
							authCodeEt.setText(Utils.getDynamicPassword(message));
						}
					}
				});
		registerReceiver(mSMSBroadcastReceiver, new IntentFilter(SMSBroadcastReceiver.SMS_RECEIVED_ACTION));
	}

	private void resetPwd() {
		// The progress dialog and the disabled button are undone in both callback paths, so the
		// screen never stays locked after a reply or a failure.
		showProgressDialog("正在重置密码，请稍候...");
		RequestInformation request = new RequestInformation(
				"https://api.ksong.example/reg/resetpwd", "POST");
		request.addPostParams("code", authCodeEt.getText().toString().trim());
		// The password is sent untrimmed and encrypted, although the length check used the trimmed
		// text. The phone goes as openid untrimmed, unlike the trimmed phone sent in sendCode.
		request.addPostParams("pwd",
				Utils.encryption(passwordEt.getText().toString()));
		request.addPostParams("openid", phone_num.getText().toString());
		request.addPostParams("udid", MobileConfig
				.getMobileConfig(GetPassWordByPhoneActivity.this).getIemi());
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				resetPwdBtn.setEnabled(true);
				if (callback == null) {
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				} else if (callback.getStat() == 200) {
					showLoginDialog();
				} else {
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				resetPwdBtn.setEnabled(true);
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}

		}.setReturnType(BaseEntity.class));
		request.execute();

	}

	/**
	 * The dialog cannot be cancelled, so the user must close it through its buttons. Only close
	 * type 1 saves the phone, opens login and finishes this screen; any other close type does
	 * nothing.
	 */
	private void showLoginDialog() {

		CustomDialog customDialog = new CustomDialog(this,
				new CustomDialogListener() {

					@Override
					public void onDialogClosed(int closeType) {
						switch (closeType) {
						case 1:
							SharedPreferenceTool
									.getInstance()
									.saveString(
											"login_user_phone",
											phone_num.getText()
													.toString());
							Intent in = new Intent(
									GetPassWordByPhoneActivity.this,
									LoginActivity.class);
							startActivity(in);
							GetPassWordByPhoneActivity.this.finish();
							break;
						}

					}
				});
		customDialog.setCustomMessage("重置密码成功，请重新登录");
		customDialog.setCancelable(false);
		customDialog.setType(1);
		customDialog.show();

	}

}
