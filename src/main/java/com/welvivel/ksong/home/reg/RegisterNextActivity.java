package com.welvivel.ksong.home.reg;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.LoginInfo;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;

/**
 * 手机号注册：用登录页打开本页时申请的注册号（reg_uid），获取短信验证码后用手机号、密码和验证码注册
 */
public class RegisterNextActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener {
	private EditText phoneEt;
	private EditText passwordEt;
	private EditText authCodeEt;
	private Button getAuthCodeBtn;
	private Button regBtn;

	/** 验证码倒计时 */
	private Handler handler = new Handler();
	private int handlerTime = 60;

	@Override
	protected void setContentView() {
		setContentView(R.layout.register_next_layout);
		new TitleNavView(findViewById(R.id.topLayout), 0, this, false).setTitle("注 册");
	}

	@Override
	protected void initializeViews() {
		phoneEt = (EditText) findViewById(R.id.regPhoneEt);
		passwordEt = (EditText) findViewById(R.id.regPasswordEt);
		authCodeEt = (EditText) findViewById(R.id.regAuthCodeEt);
		getAuthCodeBtn = (Button) findViewById(R.id.regGetAuthCodeBtn);
		getAuthCodeBtn.setOnClickListener(this);
		regBtn = (Button) findViewById(R.id.regBtn);
		regBtn.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regGetAuthCodeBtn:
			if (checkPhone()) {
				getAuthCodeBtn.setEnabled(false);
				sendCode();
			}
			break;
		case R.id.regBtn:
			if (checkPhone()) {
				if (passwordEt.getText().toString().trim().length() < 6) {
					Utils.showMessage("请输入6位以上密码");
				} else if (authCodeEt.getText().toString().trim().length() < 4) {
					Utils.showMessage("请输入获取的4位验证码");
				} else {
					regBtn.setEnabled(false);
					doReg();
				}
			}
			break;
		}
	}

	private boolean checkPhone() {
		if (!phoneEt.getText().toString().matches("(\\d{11})|(\\+\\d{3,})")) {
			Utils.showMessage("请输入正确的手机号");
			return false;
		}
		return true;
	}

	/** 获取验证码 */
	private void sendCode() {
		RequestInformation request = new RequestInformation(UrlUtil.caoliu_SEND_AUTHCODE_URL, "POST");
		request.addPostParams("phone", phoneEt.getText().toString().trim());
		request.addPostParams("udid", MobileConfig.getMobileConfig(this).getIemi());
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				if (callback != null && callback.getStat() == 200) {
					handlerTime = 60;
					handler.post(timeback);
					Utils.showMessage(callback.getMsg());
				} else {
					getAuthCodeBtn.setEnabled(true);
					Utils.showMessage(callback != null ? callback.getMsg() : Utils.trans(R.string.get_info_fail));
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

	private Runnable timeback = new Runnable() {
		@Override
		public void run() {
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

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(timeback);
		super.onDestroy();
	}

	/** 注册，成功后保存用户并进入首页 */
	private void doReg() {
		showProgressDialog("正在注册，请稍候...");
		final String phone = phoneEt.getText().toString().trim();
		RequestInformation request = new RequestInformation(UrlUtil.PHONE_REG_URL, "POST");
		request.addPostParams("uid", SharedPreferenceTool.getInstance().getString("reg_uid", ""));
		request.addPostParams("openid", phone);
		request.addPostParams("pwd", Utils.encryption(passwordEt.getText().toString()));
		request.addPostParams("code", authCodeEt.getText().toString().trim());
		request.addPostParams("udid", MobileConfig.getMobileConfig(this).getIemi());
		request.setCallback(new JsonCallback<LoginInfo>() {
			@Override
			public void onCallback(LoginInfo content) {
				cancelProgressDialog();
				regBtn.setEnabled(true);
				if (content == null || content.getStat() != 200) {
					Utils.showMessage(content != null ? content.getMsg() : Utils.trans(R.string.get_info_fail));
				} else {
					CaoLiuApplication.setmCurrentUserInfo(content.getUserinfo());
					SharedPreferenceTool.getInstance().saveString("login_user_phone", phone);
					startActivity(new Intent(RegisterNextActivity.this, CaoLiuHomeActivity.class));
					finish();
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				regBtn.setEnabled(true);
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(LoginInfo.class));
		request.execute();
	}
}
