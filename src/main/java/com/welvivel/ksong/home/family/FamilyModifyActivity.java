/*
 * Edits the badge and notice of an existing group whose fid and current values arrive as intent
 * extras. Tapping either row opens a dialog pre-filled with the current value, and confirming
 * calls modifyBadgeName or modifyNotice. The badge goes out as a GET request and the notice as a
 * POST with fid and memo, parsed into a BaseEntity. On success, each path updates its local field,
 * its TextView and a static field on FamilyDetailActivity, so that screen can show the new value.
 * Neither request shows a progress dialog.
 */
package com.welvivel.ksong.home.family;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.net.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyModifyActivity extends BaseFragmentActivity implements
		View.OnClickListener, TitleNavView.TitleListener {

	/**
	 * The caller is expected to set all three extras; initializeData reads them with no defaults.
	 */
	public static final String FAMILY_FID_KEY = "FAMILY_FID_KEY";
	public static final String FAMILY_BADGE_KEY = "FAMILY_BADGE_KEY";
	public static final String FAMILY_NOTICE_KEY = "FAMILY_NOTICE_KEY";
	private TitleNavView titleView;
	private LinearLayout familyBadgeLayout;
	private LinearLayout familyNoticeLayout;
	private TextView badgeNameTv;
	private TextView noticeTv;
	/**
	 * These fields hold the current badge and notice. They pre-fill the dialogs, the badge field
	 * is also compared against new input, and both are overwritten only after the server reports
	 * success.
	 */
	private String badgeNameStr;
	private String noticeStr;

	private String fid;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.family_modify_layout);
	}

	@Override
	protected void initializeViews() {
		titleView = new TitleNavView(findViewById(R.id.top),
				R.string.other_info_title, this, false);
		titleView.setTitle("修改江湖信息");
		familyBadgeLayout = (LinearLayout) findViewById(R.id.familyBadgeLayout);
		familyNoticeLayout = (LinearLayout) findViewById(R.id.familyNoticeLayout);
		familyNoticeLayout.setOnClickListener(this);
		familyBadgeLayout.setOnClickListener(this);
		badgeNameTv = (TextView) findViewById(R.id.familyBadgeTv);
		noticeTv = (TextView) findViewById(R.id.familyNoticeTv);
	}

	@Override
	protected void initializeData() {
		fid = getIntent().getStringExtra(FAMILY_FID_KEY);
		badgeNameStr = getIntent().getStringExtra(FAMILY_BADGE_KEY);
		noticeStr = getIntent().getStringExtra(FAMILY_NOTICE_KEY);
		badgeNameTv.setText("" + badgeNameStr);
		noticeTv.setText("" + noticeStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.familyNoticeLayout:
			showChangeNoticeDialog();
			break;
		case R.id.familyBadgeLayout:
			showChangeBadgeNameDialog();
			break;
		case R.id.backBtn:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack() {
		this.finish();
	}

	@Override
	public void onTopRightClick() {

	}

	/**
	 * 修改徽章
	 */
	private void showChangeBadgeNameDialog() {
		// A fresh EditText is built for each dialog and made final so that the positive-button
		// listener can read its text when the user confirms.
		final EditText text = new EditText(this);
		text.setText(badgeNameStr);
		text.requestFocus();
		new AlertDialog.Builder(this).setTitle("修改帮派徽章(2个字)").setView(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						modifyBadgeName(text.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showChangeNoticeDialog() {
		final EditText text = new EditText(this);
		text.setText(noticeStr);
		text.requestFocus();
		new AlertDialog.Builder(this).setTitle("修改帮派公告").setView(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						modifyNotice(text.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void modifyBadgeName(final String badgeName) {
		// The new badge must be exactly two characters after trimming and must differ from the
		// current one. For example, with current "AB", entering "AB" is rejected and entering "CD"
		// is sent.
		if (badgeName.trim().length() != 2
				|| badgeName.equals(badgeNameStr)) {
			Utils.showMessage("请输入正确的徽章名称");
			return;
		}
		RequestInformation request = new RequestInformation(
				UrlUtil.getFamilyUpdatebadge(fid, badgeName), "GET");
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException ex) {
				Utils.showMessage("网络连接失败");
			}

			@Override
			public void onCallback(String content) {
				try {
					JSONObject json = new JSONObject(content);
					int stat = json.optInt("stat");
					if (stat == 200) {
						// A successful badge change also sets the user's money from the response,
						// which becomes 0 if the key is absent.
						CaoLiuApplication.getUserInfo().setMoney(
								json.optInt("money"));
						// This static field is how FamilyDetailActivity learns the new badge; it
						// is set only on success.
						FamilyDetailActivity.FAMILY_BADGE_NAME_STR = badgeName;
						badgeNameStr = badgeName;
						badgeNameTv.setText(badgeName);
					} else {
						Utils.showMessage(json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showMessage("网络连接失败");
					return;
				}
			}
		});
		request.execute();
	}

	private void modifyNotice(final String noticeStr) {
		// Unlike the badge, the notice is only checked for being non-blank and may equal the
		// current notice.
		if (noticeStr.trim().length() <= 0) {
			Utils.showMessage("请输入公告内容");
			return;
		}
		RequestInformation request = new RequestInformation(
				UrlUtil.getFamilyUpdateNoticeUrl(), "POST");
		request.addPostParams("fid", "" + fid);
		request.addPostParams("memo", noticeStr);
		// setReturnType makes the library deserialize the response into a BaseEntity. A null
		// result is treated as a network failure.
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity t) {
				if (t == null) {
					Utils.showMessage("网络连接失败");
					return;
				}
				if (t.getStat() == 200) {
					FamilyDetailActivity.FAMILY_NOTICE_STR = noticeStr;
					// The parameter shadows the field of the same name, so the field must be
					// qualified with the outer instance. An unqualified assignment would only
					// change the parameter, and later dialogs would keep pre-filling the old
					// notice.
					FamilyModifyActivity.this.noticeStr = noticeStr;
					noticeTv.setText(noticeStr);
				} else {
					Utils.showMessage(t.getMsg());
				}
			}

			@Override
			public void onFailure(AppException ex) {
				Utils.showMessage("网络连接失败");
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}
}
