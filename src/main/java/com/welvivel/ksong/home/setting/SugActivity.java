/*
 * Collects free-text feedback and sends it to a server. Tapping the commit button first rejects
 * blank input, then hides the keyboard, shows a progress dialog and sends a GET request with the
 * text URL-encoded as UTF-8 in the cont parameter. The JSON reply is parsed into a BaseEntity. A
 * stat of 200 clears the field and confirms success, another stat shows the server's msg, and a
 * request failure shows a generic error.
 */
package com.welvivel.ksong.home.setting;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 建议反馈
 * 
 */
public class SugActivity extends BaseFragmentActivity implements
		TitleNavView.TitleListener, View.OnClickListener {

	private EditText sugEt;
	private TextView commitBtn;

	@Override
	protected void setContentView() {
		setContentView(R.layout.sug_layout);
		new TitleNavView(findViewById(R.id.top), R.string.sugg_prompt_ksong,
				this, true);
		sugEt = ((EditText) findViewById(R.id.sugEt));
		// Focusing the editor on creation lets the user start typing without tapping it first.
		sugEt.requestFocus();
		commitBtn = (TextView) findViewById(R.id.commitSug);
		commitBtn.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes input of only spaces count as empty, but the untrimmed text is what gets
		// encoded and sent.
		if (sugEt.getText().toString().trim().length() <= 0) {
			Utils.showMessage("请输入您的建议");
		} else {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sugEt.getWindowToken(), 0);
			showProgressDialog("正在提交您的建议，请稍候...");
			try {
				RequestInformation request = new RequestInformation(
						"http://phone.ksong.example/other/idea?cont="
								+ URLEncoder.encode(sugEt.getText().toString(), "utf-8"),
						"GET");
				// The callback is given the reply type BaseEntity so the JSON body is parsed into
				// that class.
				request.setCallback(new JsonCallback<BaseEntity>() {
					@Override
					public void onCallback(BaseEntity callback) {
						// The dialog is dismissed before any checks, so a null reply also closes
						// it, although no message is shown in that case.
						cancelProgressDialog();
						if (callback != null) {
							if (callback.getStat() == 200) {
								// Clearing the field only on success keeps the user's text when
								// the server rejects it.
								sugEt.setText("");
								Utils.showMessage("提交建议成功");
							} else {
								Utils.showMessage(callback.getMsg());
							}
						}
					}

					@Override
					public void onFailure(AppException e) {
						Utils.showMessage("提交失败");
						cancelProgressDialog();
					}
				}.setReturnType(BaseEntity.class));
				request.execute();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		// As in the about screen, the shared Utils.isBackVideoHall flag is set before closing.
		Utils.isBackVideoHall = true;
		finish();
	}
}
