/*
 * Lets the user pick one of four room rental lengths and submits the purchase to the server. The
 * chosen option is held in currCommonType, which both the radio group listener and the row click
 * handler keep in step. The buy button turns that option into a number of hours and passes it to
 * buyRoom, which posts the request and reports the server's answer as a message. The title bar's
 * back button finishes the activity and its right button returns home.
 */
package com.welvivel.ksong.home.prop;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.umeng.analytics.MobclickAgent;

public class PropBuyRoomActivity extends BaseFragmentActivity implements View.OnClickListener,TitleNavView.TitleListener{
	
	private RadioButton commRadio1;
	private RadioButton commRadio2;
	private RadioButton commRadio3;
	private RadioButton commRadio4;
	private RadioGroup commRadiogroup;//radio组
	
	private static final int BUY_ROOM_1=1;//购买3小时
	private static final int BUY_ROOM_2=2;//购买1天
	private static final int BUY_ROOM_3=3;//购买7天
	private static final int BUY_ROOM_4=4;//购买30天
	/**
	 * Holds a value from 1 to 4 that matches the checked radio button. It starts at 1 to agree
	 * with the first button being checked in setContentView.
	 */
	private int currCommonType=1;//默认选中
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.prop_buy_room);
		new TitleNavView(findViewById(R.id.top),
				R.string.buy_room_title, this, true);
		
		// All view lookup and listener wiring happens here, which is why initializeViews and
		// initializeData are empty.
		commRadiogroup=(RadioGroup) findViewById(R.id.radiogroup1);
		commRadio1=(RadioButton)findViewById(R.id.radiobutton1);
		commRadio2=(RadioButton)findViewById(R.id.radiobutton2);
		commRadio3=(RadioButton)findViewById(R.id.radiobutton3);
		commRadio4=(RadioButton)findViewById(R.id.radiobutton4);
		
		// The group listener is attached later, so this call does not fire it; the field's initial
		// value of 1 already covers this default.
		commRadio1.setChecked(true);//第一条为默认选中
		
		LinearLayout commLayout1 = (LinearLayout) findViewById(R.id.commLayout1);
		LinearLayout commLayout2 = (LinearLayout) findViewById(R.id.commLayout2);
		LinearLayout commLayout3 = (LinearLayout) findViewById(R.id.commLayout3);
		LinearLayout commLayout4 = (LinearLayout) findViewById(R.id.commLayout4);
		
		// The whole row is clickable, not only its radio button, and onClick checks the matching
		// button.
		commLayout1.setOnClickListener(this);
		commLayout2.setOnClickListener(this);
		commLayout3.setOnClickListener(this);
		commLayout4.setOnClickListener(this);
		Button buyRoomBtn = (Button) findViewById(R.id.buyRoomBtn);
		buyRoomBtn.setOnClickListener(this);
		commRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any checked id other than the first three buttons falls through to type 4.
					if(checkedId==commRadio1.getId()){
						currCommonType=1;
					}else if(checkedId==commRadio2.getId()){
						currCommonType=2;
					}else if(checkedId==commRadio3.getId()){
						currCommonType=3;
					}else{
						currCommonType=4;
					}
			}
		});
	
	}
	
	@Override
	protected void initializeViews() {
		
	}

	@Override
	protected void initializeData() {
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so analytics sees when this screen starts and stops.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {// 监听生命周期
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.commLayout1:
				// Checking the button also fires the group listener, which sets the same type. The
				// explicit assignment keeps the value right either way.
				commRadio1.setChecked(true);
				currCommonType=1;
				break;
			case R.id.commLayout2:
				commRadio2.setChecked(true);
				currCommonType=2;
				break;
			case R.id.commLayout3:
				commRadio3.setChecked(true);
				currCommonType=3;
				break;
			case R.id.commLayout4:
				commRadio4.setChecked(true);
				currCommonType=4;
				break;
			case R.id.buyRoomBtn:
				int time=0;
				// Hours per type: 1 gives 3, 2 gives 24, 3 gives 24*7 = 168, and 4 or any other
				// value gives 24*30 = 720.
				if(currCommonType==1){
					time=3;
				}else if(currCommonType==2){
					time=24;
				}else if(currCommonType==3){
					time=24*7;
				}else{
					time=24*30;
				}
				buyRoom(time);
				break;
		}
	}
	/**
	 * 购买房间
	 * @param time 购买时长(小时)
	 */
	private void buyRoom(int time) {
		showProgressDialog("正在购买房间,请稍候...");
		RequestInformation request=new RequestInformation("http://api.example/shop/buyroom","POST");
		// The duration is sent as a decimal string, for example "168" for seven days.
		request.addPostParams("time", time+"");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				// Both callbacks dismiss the progress dialog, so it does not stay open after the
				// request ends.
				cancelProgressDialog();
				// Status 200 means success; otherwise the server's message is shown. A null result
				// only dismisses the progress dialog and shows nothing.
				if(callback!=null){
					if(callback.getStat()==200){
						Utils.showMessage("购买房间成功");
					}else{
						Utils.showMessage(callback.getMsg());
					}
				}
			}
			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				Utils.showMessage("购买房间失败");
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
		CommonMethodUtils methodUtils = new CommonMethodUtils();
		methodUtils.backHome(this);
	}
	
}
