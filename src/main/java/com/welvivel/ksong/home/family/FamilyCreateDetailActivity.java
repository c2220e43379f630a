/*
 * Collects a name, a badge and a notice for a new group, checks them, and sends one GET request
 * whose URL UrlUtil.getFamilyCreateUrl builds from these values and the type taken from the
 * launching intent. A progress dialog covers the request. On a response with stat 200, the user's
 * money is replaced with the value in the response and the screen closes. Any other stat shows the
 * server's msg.
 */
package com.welvivel.ksong.home.family;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyCreateDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, TitleNavView.TitleListener {

	public static final String FAMILY_CREATE_TYPE_KEY = "FAMILY_CREATE_TYPE_KEY";
	private TitleNavView titleView;
	private Button createFamilyBtn;
	private EditText familyNameEt;
	private EditText familyBadgeEt;
	private EditText familyNoticeEt;
	private InputMethodManager imm;

	/**
	 * Stays 0 until initializeData runs, and remains 0 if the activity was started without the
	 * extra; FamilyCreateActivity always supplies 1, 2 or 3.
	 */
	private int type = 0;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.family_create_content_layout);

	}

	@Override
	protected void initializeViews() {
		titleView = new TitleNavView(findViewById(R.id.top),
				R.string.other_info_title, this, false);
		titleView.setTitle("创建江湖");
		familyNameEt = (EditText) findViewById(R.id.familyTitleTv);
		familyBadgeEt = (EditText) findViewById(R.id.familyBadgeTv);
		familyNoticeEt = (EditText) findViewById(R.id.familyNoticeTv);
		createFamilyBtn = (Button) findViewById(R.id.createFamilyBtn);
		createFamilyBtn.setOnClickListener(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initializeData() {
		type = getIntent().getIntExtra(FAMILY_CREATE_TYPE_KEY, 0);
	}

	@Override
	public void onBack() {
		this.finish();
	}

	@Override
	public void onTopRightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createFamilyBtn:
			String familyName = familyNameEt.getText().toString();
			String familyBadgeStr = familyBadgeEt.getText().toString();
			String familyNoticStr = familyNoticeEt.getText().toString();
			// The name needs at least one non-whitespace character, so "   " trims to length 0 and
			// is rejected. The untrimmed text is what gets sent.
			if (familyName.trim().length() <= 0) {
				Utils.showMessage("请填写帮派名称");
				break;
			}
			// The badge must be exactly two characters after trimming: "AB" passes, while "A" and
			// "ABC" are rejected. " AB " also passes, and its spaces are sent as typed.
			if (familyBadgeStr.trim().length() != 2) {
				Utils.showMessage("请填写徽章名称");
				break;
			}
			// The keyboard is hidden for all three fields before the progress dialog appears.
			imm.hideSoftInputFromWindow(familyNameEt.getWindowToken(), 0); // 强制隐藏键盘
			imm.hideSoftInputFromWindow(familyBadgeEt.getWindowToken(), 0); // 强制隐藏键盘
			imm.hideSoftInputFromWindow(familyNoticeEt.getWindowToken(), 0); // 强制隐藏键盘
			// The notice is not validated and is passed as the memo argument, so it may be empty.
			createFmaily(familyName, familyNoticStr, familyBadgeStr);
			break;

		case R.id.backBtn:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void createFmaily(String familyName, String memo, String badge) {
		// Both callbacks dismiss this dialog first, so it closes whether the request succeeds,
		// fails or returns unusable content.
		this.showProgressDialog("正在创建帮派，请稍候...");
		RequestInformation request = new RequestInformation(
				UrlUtil.getFamilyCreateUrl(type, familyName, memo, badge), "GET");
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException ex) {
				cancelProgressDialog();
				Utils.showMessage("网络连接失败");
			}

			@Override
			public void onCallback(String content) {
				cancelProgressDialog();
				// Content that TextUtil rejects ends the callback with no message, after the
				// dialog is already gone.
				if (!TextUtil.isValidate(content)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					int stat = json.optInt("stat");
					// With org.json's optInt, a missing "money" key yields 0, and that 0 is
					// written into the user info.
					if (stat == 200) {
						Utils.showMessage("创建帮派成功");
						CaoLiuApplication.getUserInfo().setMoney(
								json.optInt("money"));
						finish();
					} else {
						Utils.showMessage(json.optString("msg"));
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is only logged, and the user sees no message.
					e.printStackTrace();
					return;
				}
			}
		});
		request.execute();
	}
}
