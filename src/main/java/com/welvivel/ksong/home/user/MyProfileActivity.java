/*
 * Lets the logged-in user edit nickname, sex, birthday and region, then posts them to the server.
 * initializeData fills the form from the detail info cached in CaoLiuApplication. The birthday
 * field opens a date picker and the region field opens a province and city list; each choice
 * writes back into the form, and a region choice also sets the prov and city fields. save sends
 * the form, and after a 200 reply copies the same values into the cached detail info and the
 * cached nickname before closing the screen.
 */
package com.welvivel.ksong.home.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.MyInfo;
import com.welvivel.ksong.home.entity.UserCenterInfo;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.MyDatePickerDialog;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 编辑个人资料：昵称、性别（1 男，2 女）、生日、省市，提交到 profile/save。
 * 初值取自用户中心页保存的资料（CaoLiuApplication.getUserDetailInfo）。
 */
public class MyProfileActivity extends BaseFragmentActivity implements TitleNavView.TitleListener,
		View.OnClickListener, DatePickerDialog.OnDateSetListener, CustomDialogListener {

	private EditText nicknameEt;
	private RadioButton manRb, womanRb;
	private TextView birthdayTv, areaTv;
	/**
	 * Start empty, so when there is no cached info and no region is picked, save posts empty
	 * strings for both.
	 */
	private String prov = "", city = "";
	/**
	 * Kept in a field so the list's child-click listener can dismiss the dialog once a region is
	 * chosen.
	 */
	private AlertDialog areaDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.my_profile_layout);
	}

	@Override
	protected void initializeViews() {
		new TitleNavView(findViewById(R.id.top), 0, this, false).setTitle("编辑资料");
		nicknameEt = (EditText) findViewById(R.id.nicknameEt);
		manRb = (RadioButton) findViewById(R.id.manRb);
		womanRb = (RadioButton) findViewById(R.id.womanRb);
		birthdayTv = (TextView) findViewById(R.id.birthdayTv);
		areaTv = (TextView) findViewById(R.id.areaTv);
		birthdayTv.setOnClickListener(this);
		areaTv.setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		UserCenterInfo info = CaoLiuApplication.getUserDetailInfo();
		if (info != null) {
			nicknameEt.setText(info.getNickname());
			// Only "2" checks female; any other sex value, null included, checks male.
			if ("2".equals(info.getSex()))
				womanRb.setChecked(true);
			else
				manRb.setChecked(true);
			birthdayTv.setText(info.getBirthday());
			prov = info.getProv();
			city = info.getCity();
			areaTv.setText(prov + "  " + city);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birthdayTv:
			Calendar c = Calendar.getInstance();
			try {
				// The text must be yyyy-MM-dd; an empty or malformed birthday fails to parse, and
				// the picker then opens on today's date.
				c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthdayTv.getText().toString()));
			} catch (ParseException e) {
			}
			new MyDatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), this).show();
			break;
		case R.id.areaTv:
			ExpandableListView areaLsv = new ExpandableListView(this);
			areaLsv.setGroupIndicator(null);
			areaLsv.setAdapter(new AreaAdapter(this));
			areaLsv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// The chosen row's province comes back at index 0 and its city at index 1.
					String[] area = AreaAdapter.getArea(groupPosition, childPosition);
					prov = area[0];
					city = area[1];
					areaTv.setText(prov + "  " + city);
					areaDialog.dismiss();
					return true;
				}
			});
			areaDialog = new AlertDialog.Builder(this).setTitle("选择地区").setView(areaLsv).show();
			break;
		case R.id.saveBtn:
			save();
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so one is added; 2000, 0, 5 becomes 2000-01-05, the same
		// format onClick parses.
		birthdayTv.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
	}

	@Override
	public void onDialogClosed(int button) {
	}

	private void save() {
		// The nickname is trimmed but not checked, so an empty one is still posted.
		final String nickname = nicknameEt.getText().toString().trim();
		// Female is sent as 2 and anything else as 1, the same codes initializeData reads.
		final String sex = womanRb.isChecked() ? "2" : "1";
		final String birthday = birthdayTv.getText().toString();
		showProgressDialog("正在保存,请稍候...");
		RequestInformation request = new RequestInformation(UrlUtil.UP_USER_DETAIL, "POST");
		request.addPostParams("nickname", nickname);
		request.addPostParams("sex", sex);
		request.addPostParams("birthday", birthday);
		request.addPostParams("prov", prov);
		request.addPostParams("city", city);
		// The captured nickname, sex and birthday are the values from send time, while prov and
		// city are read from the fields when the reply arrives.
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				// A null parsed reply only closes the progress dialog and leaves the screen open.
				if (callback == null)
					return;
				// The cached data is changed only after a 200 reply; any other status shows the
				// server's message and keeps the form for another try.
				if (callback.getStat() == 200) {
					UserCenterInfo info = CaoLiuApplication.getUserDetailInfo();
					if (info != null) {
						info.setNickname(nickname);
						info.setSex(sex);
						info.setBirthday(birthday);
						info.setProv(prov);
						info.setCity(city);
						CaoLiuApplication.setUserDetailInfo(info);
					}
					// 我的页面头部显示的昵称
					MyInfo myInfo = CaoLiuApplication.getUserInfo();
					if (myInfo != null) {
						myInfo.setNickname(nickname);
						CaoLiuApplication.setUserInfo(myInfo, CaoLiuApplication.checkVerifiedUrl());
					}
					Utils.showMessage("保存成功");
					finish();
				} else
					Utils.showMessage(callback.getMsg());
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				// A network failure shows the generic error string and keeps the screen open, with
				// the cache unchanged.
				Utils.showMessage(Utils.getResorcString(R.string.net_error));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
	}
}
