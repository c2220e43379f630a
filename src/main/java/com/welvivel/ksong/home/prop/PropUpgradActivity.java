/*
 * Lets the user buy one of two VIP tiers, each offered as four choices: three fixed options and a
 * custom month count typed into a field. setContentView wires each group's row layouts, radio
 * buttons and month field to shared state (currExpretType, currCommonType), which onClick and the
 * radio-group listeners keep in step. A purchase button checks the custom count, then buyVip posts
 * uid, tier, month and room to the server. On a 200 status it updates the cached user's money and
 * VIP level and, when the screen was opened with an anchor id, relays the purchase over the
 * socket. Text watchers keep a price label in line with each month field.
 */
package com.welvivel.ksong.home.prop;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.video.entity.BuyPropSuccEntity;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.socket.SocketManager;
import com.welvivel.ksong.socket.entity.SocketBuyVip;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.JsonParser;
import com.umeng.analytics.MobclickAgent;

public class PropUpgradActivity extends BaseFragmentActivity implements
		View.OnClickListener, TitleNavView.TitleListener {
	/**
	 * Selected choice of the first group, 1 to 4, matching the EXPRET_VIP_* constants. It starts
	 * at 1 to agree with radio1, which setContentView checks, and the vipShenBtn branch reads it
	 * to pick the month sent.
	 */
	private int currExpretType = 1;// 尊贵vip类型
	private int currCommonType = 1;// 普通vip类型
	private static final int EXPRET_VIP_1 = 1;// 尊贵vip 1个月
	private static final int EXPRET_VIP_2 = 2;// 尊贵vip 12个月
	private static final int EXPRET_VIP_3 = 3;// 尊贵vip 终身
	private static final int EXPRET_VIP_4 = 4;// 尊贵vip 指定月份
	private static final int COMMON_VIP_1 = 1;// 普通vip 1个月
	private static final int COMMON_VIP_2 = 2;// 普通vip 12个月
	private static final int COMMON_VIP_3 = 3;// 普通vip 终身
	private static final int COMMON_VIP_4 = 4;// 普通vip 指定月份

	/**
	 * Room id from the launching intent. buyVip passes it to the request as room_id, and a null or
	 * blank value stops the socket message after a purchase.
	 */
	private String anchorId;
	private EditText numExpretEt;//购买尊贵vip的月份
	private TextView numExpretMoneyTv;//购买尊贵vip花费的金额
	private RadioGroup radiogroup;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	private EditText numCommonEt;//购买普通Vip的月份
	private TextView numCommonMoneyTv;//购买普通vip花费的金额
	private RadioGroup commRadiogroup;
	private RadioButton commRadio1;
	private RadioButton commRadio2;
	private RadioButton commRadio3;
	private RadioButton commRadio4;
	private ScrollView scrollView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.vip_layout);
		new TitleNavView(findViewById(R.id.top), R.string.up_vip_title, this,
				true);

		// Read before any purchase can run, because buyVip uses it both as a request parameter and
		// to decide whether to notify the anchor.
		anchorId = getIntent().getStringExtra("ANCHOR_ID_KEY");
		
		Button upgradBtn = (Button) findViewById(R.id.vipShenBtn);
		Button commonBtn = (Button) findViewById(R.id.vipCommonShenBtn);
		
		LinearLayout expreLayout1 = (LinearLayout) findViewById(R.id.expretLayout1);
		LinearLayout expreLayout2 = (LinearLayout) findViewById(R.id.expretLayout2);
		LinearLayout expreLayout3 = (LinearLayout) findViewById(R.id.expretLayout3);
		LinearLayout expreLayout4 = (LinearLayout) findViewById(R.id.expretLayout4);
		expreLayout1.setOnClickListener(this);
		expreLayout2.setOnClickListener(this);
		expreLayout3.setOnClickListener(this);
		expreLayout4.setOnClickListener(this);
		numExpretEt = (EditText) findViewById(R.id.expretVipEt);
		numExpretEt.setOnClickListener(this);
		numExpretMoneyTv = (TextView) findViewById(R.id.numMoneyTv);
		// The watcher is attached before the initial text is set, so setText("3") fires it and the
		// price label starts at 3 × 16000 = 48000.
		numExpretEt.addTextChangedListener(watcher);
		numExpretEt.setText("3");
		
		// 单选按钮组
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
		radio1 = (RadioButton) findViewById(R.id.radiobutton1);
		radio2 = (RadioButton) findViewById(R.id.radiobutton2);
		radio3 = (RadioButton) findViewById(R.id.radiobutton3);
		radio4 = (RadioButton) findViewById(R.id.radiobutton4);
		// No listener fires here because radiogroup's listener is attached further down;
		// currExpretType already defaults to 1, so the two agree.
		radio1.setChecked(true);
		
		
		LinearLayout commLayout1 = (LinearLayout) findViewById(R.id.commLayout1);
		LinearLayout commLayout2 = (LinearLayout) findViewById(R.id.commLayout2);
		LinearLayout commLayout3 = (LinearLayout) findViewById(R.id.commLayout3);
		LinearLayout commLayout4 = (LinearLayout) findViewById(R.id.commLayout4);
		commLayout1.setOnClickListener(this);
		commLayout2.setOnClickListener(this);
		commLayout3.setOnClickListener(this);
		commLayout4.setOnClickListener(this);
		
		numCommonEt = (EditText) findViewById(R.id.commonVipEt);
		numCommonEt.setOnClickListener(this);
		numCommonMoneyTv = (TextView) findViewById(R.id.commonMoneyTv);
		numCommonEt.addTextChangedListener(watcher2);
		// Same ordering as the first field, so this label starts at 3 × 8000 = 24000.
		numCommonEt.setText("3");
		
		// 单选按钮组
		commRadiogroup = (RadioGroup) findViewById(R.id.radiogroup2);
		commRadio1 = (RadioButton) findViewById(R.id.radiobutton2_1);
		commRadio2 = (RadioButton) findViewById(R.id.radiobutton2_2);
		commRadio3 = (RadioButton) findViewById(R.id.radiobutton2_3);
		commRadio4 = (RadioButton) findViewById(R.id.radiobutton2_4);
		commRadio1.setChecked(true);
		
		
		// Keeps currCommonType in step when a radio button is tapped directly; any id other than
		// the first three buttons maps to option 4.
		commRadiogroup
				.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == commRadio1.getId()) {
							currCommonType = COMMON_VIP_1;
						} else if (checkedId == commRadio2.getId()) {
							currCommonType = COMMON_VIP_2;
						} else if (checkedId == commRadio3.getId()) {
							currCommonType = COMMON_VIP_3;
						} else {
							currCommonType = COMMON_VIP_4;
						}
					}
				});
		
		radiogroup
				.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == radio1.getId()) {
							currExpretType = EXPRET_VIP_1;
						} else if (checkedId == radio2.getId()) {
							currExpretType = EXPRET_VIP_2;
						} else if (checkedId == radio3.getId()) {
							currExpretType = EXPRET_VIP_3;
						} else {
							currExpretType = EXPRET_VIP_4;
						}
					}
				});
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Touching the scroll area moves focus onto the ScrollView, taking it from both month
		// fields, and hides the keyboard for each.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollView.setFocusable(true);
				scrollView.setFocusableInTouchMode(true);
				scrollView.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(numExpretEt.getWindowToken(), 0);
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(numCommonEt.getWindowToken(), 0);
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});

		upgradBtn.setOnClickListener(this);
		commonBtn.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	protected void initializeViews() {
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		// The top-right title action goes home through the shared helper, while the back action
		// only finishes this screen.
		new CommonMethodUtils().backHome(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so analytics records time spent on this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Row clicks check the matching radio button and record the type directly, so the state is
	 * right even before the group listener runs.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.expretLayout1:
			radio1.setChecked(true);
			currExpretType = EXPRET_VIP_1;
			break;
		case R.id.expretLayout2:
			radio2.setChecked(true);
			currExpretType = EXPRET_VIP_2;
			break;
		case R.id.expretLayout3:
			radio3.setChecked(true);
			currExpretType = EXPRET_VIP_3;
			break;
		case R.id.expretLayout4:
			radio4.setChecked(true);
			currExpretType = EXPRET_VIP_4;
			break;
		case R.id.expretVipEt://点击输入框时，指定月份单选按钮也被点中
			if(currExpretType != EXPRET_VIP_4){
				radio4.setChecked(true);
				currExpretType = EXPRET_VIP_4;
			}
			break;
		case R.id.vipShenBtn:
			// Only the custom option is checked: an empty field or a value of 0 or less shows a
			// prompt and breaks out without hiding the keyboard or sending anything. Fixed options
			// ignore the field.
			if(currExpretType==EXPRET_VIP_4){
				if(numExpretEt.getText().toString().trim().length()<=0||
						Integer.parseInt(numExpretEt.getText().toString().trim())<=0){
					Utils.showMessage("请输入购买的月数");
					break;
				}
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(numExpretEt.getWindowToken(), 0);
			// This group posts tier 2; options 1 and 2 send "1" and "12", option 3 sends "0", and
			// option 4 sends the trimmed field text, e.g. "5".
			if(currExpretType == EXPRET_VIP_1){
				buyVip(2,"1");
			}else if(currExpretType == EXPRET_VIP_2){
				buyVip(2,"12");
			}else if(currExpretType == EXPRET_VIP_3){
				buyVip(2,"0");
			}else{
				buyVip(2,numExpretEt.getText().toString().trim());
			}
			break;
		case R.id.commLayout1:
			commRadio1.setChecked(true);
			currCommonType = COMMON_VIP_1;
			break;
		case R.id.commLayout2:
			commRadio2.setChecked(true);
			currCommonType = COMMON_VIP_2;
			break;
		case R.id.commLayout3:
			commRadio3.setChecked(true);
			currCommonType = COMMON_VIP_3;
			break;
		case R.id.commLayout4:
			commRadio4.setChecked(true);
			currCommonType = COMMON_VIP_4;
			break;
		case R.id.commonVipEt:
			if(currCommonType != COMMON_VIP_4){
				commRadio4.setChecked(true);
				currCommonType = COMMON_VIP_4;
			}
			break;
		case R.id.vipCommonShenBtn:
			// Same check and dispatch as the vipShenBtn branch, but for the second group, which
			// posts tier 1.
			if(currCommonType==COMMON_VIP_4){
				if(numCommonEt.getText().toString().trim().length()<=0||
						Integer.parseInt(numCommonEt.getText().toString().trim())<=0){
					Utils.showMessage("请输入购买的月数");
					break;
				}
			}
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(numCommonEt.getWindowToken(), 0);
			if(currCommonType == COMMON_VIP_1) {
				buyVip(1,"1");
			} else if(currCommonType == COMMON_VIP_2) {
				buyVip(1,"12");
			} else if(currCommonType == COMMON_VIP_3) {
				buyVip(1,"0");
			}else{
				buyVip(1,numCommonEt.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 购买vip
	 * 
	 * @param type
	 *            :1=普通 2=尊贵
	 */
	private void buyVip(final int type,String month) {
		
		// The dialog stays up until one of the two callback methods dismisses it.
		showProgressDialog("正在购买vip,请稍候...");
		RequestInformation request = new RequestInformation(
				"http://api.vipshop.example/shop/buyvip", "POST");
		request.addPostParams("uid", CaoLiuApplication.getUserInfo().getUid()
				.trim());
		request.addPostParams("type", type + "");
		request.addPostParams("month", month);
		request.addPostParams("room_id", anchorId);
		// The response is parsed into BuyPropSuccEntity through setReturnType; onCallback handles
		// parsed results and onFailure handles request errors.
		request.setCallback(new JsonCallback<BuyPropSuccEntity>() {

			@Override
			public void onCallback(BuyPropSuccEntity callback) {
				cancelProgressDialog();
				// A null result only dismisses the dialog and shows the user no message.
				if (callback != null) {
					// Status 200 means success; the server's new money and VIP values replace the
					// cached user's, so later reads of the user info see them.
					if (callback.getStat() == 200) {
						CaoLiuApplication.getUserInfo().setMoney(callback.getMoney());
						CaoLiuApplication.getUserInfo().setVip(callback.getVip());

						// The anchor is told only when a non-blank room id came with the intent.
						// The message uses that id as both group and recipient and carries the
						// server's toanchor amount, token, time, VIP level and title.
						if (anchorId != null && anchorId.trim().length() > 0) {
							// 给主播发送购买的信息
							SocketBuyVip socketEntity = new SocketBuyVip();
							socketEntity.setGid(anchorId);
							socketEntity.setUid(CaoLiuApplication.getUserInfo()
									.getUid());
							socketEntity.setType(EnumMsgType.buyvip);
							socketEntity.setRecv(anchorId);
							socketEntity.setYuanbao(callback.getToanchor());
							socketEntity.setToken(callback.getToken());
							socketEntity.setTime(callback.getTime());
							socketEntity.setVip(callback.getVip());
							socketEntity.setMsg(callback.getTitle());
							SocketManager.getInstance(PropUpgradActivity.this)
									.sendMsg(
											JsonParser
													.serializeToJson(socketEntity));
						}

						Utils.showMessage("购买vip成功");
					} else {
						// Any other status shows the server's own message text.
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				// On a network or parsing failure the dialog is dismissed and a fixed failure
				// message is shown.
				cancelProgressDialog();
				Utils.showMessage("购买vip失败");
			}
		}.setReturnType(BuyPropSuccEntity.class));
		request.execute();
	}
	
	/*
	 * 尊贵vip月数改变时更新金额
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit. An empty field leaves the previous price in place rather than
			// clearing it; typing "12" shows 12 × 16000 = 192000.
			if(s.toString().trim().length()>0){
				numExpretMoneyTv.setText(String.valueOf(Integer.parseInt(s.toString().trim())*16000));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/*
	 * 普通vip月数改变时更新金额
	 */
	private TextWatcher watcher2 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same as the first watcher but with a rate of 8000, so "12" shows 96000.
			if(s.toString().trim().length()>0){
				numCommonMoneyTv.setText(String.valueOf(Integer.parseInt(s.toString().trim())*8000));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
