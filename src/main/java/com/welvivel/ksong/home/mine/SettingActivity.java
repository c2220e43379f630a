/*
 * Settings screen: about page, push toggle, feedback, update check and logout. The push state
 * lives in PrefsAccessor under PUSH_MSG_KEY, defaulting to true. initializeViews draws the toggle
 * from that state, and setPush asks the server to flip it. The stored flag and the icon change
 * only after a 200 reply. isStartSet stops a second toggle request from starting while one is
 * pending.
 */
package com.welvivel.ksong.home.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.setting.ExitAppCaoLiuActivity;
import com.welvivel.ksong.home.setting.SugActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;

/**
 * 设置activity 
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener {

	private ImageView pushMsgBtn;
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	/**
	 * True while a push request is in flight; both callbacks reset it to false.
	 */
	private boolean isStartSet = false;
	@Override
	protected void setContentView() {
		setContentView(R.layout.setting_layout);
	}

	private ImageView updateAppImg;
	@Override
	protected void initializeViews() {
		new TitleNavView(findViewById(R.id.top), R.string.setting_title, this, false);
		pushMsgBtn = (ImageView)findViewById(R.id.pushMsgBtn);
		pushMsgBtn.setOnClickListener(this);
		findViewById(R.id.ksong_about_layout).setOnClickListener(this);
		findViewById(R.id.push_message_layout).setOnClickListener(this);
		findViewById(R.id.sug_layout).setOnClickListener(this);
		findViewById(R.id.update_app_layout).setOnClickListener(this);
		findViewById(R.id.logoutTv).setOnClickListener(this);
		
		updateAppImg = (ImageView) findViewById(R.id.updateIcon);
		TextView verTv = (TextView) findViewById(R.id.versionTv);
		// The version name comes from MobileConfig for this package.
		verTv.setText("版本：" + MobileConfig.getMobileConfig(this).getPkgVerName());
		// Defaults to true, so a missing preference shows push as open.
		boolean isOpenPush = PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true);
		if (isOpenPush) {
			pushMsgBtn.setBackgroundResource(R.drawable.push_msg_open);
		} else {
			pushMsgBtn.setBackgroundResource(R.drawable.push_msg_close);
		}
	}

	@Override
	protected void initializeData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ksong_about_layout:
			// The about page opens as a web page: an AdEntity carries the title and address to
			// CommonWebActivity under "key_ad_entity".
			AdEntity entity = new AdEntity();
			entity.setTitle("关于" + Utils.trans(R.string.app_name));
			entity.setUrl("http://phone.app-server.example/other/about");
			Intent intent = new Intent(this, CommonWebActivity.class);
			intent.putExtra("key_ad_entity", entity);
			startActivity(intent);
			break;
		// Both the button and its row toggle push.
		case R.id.pushMsgBtn:
		case R.id.push_message_layout:
			setPush();
			break;
		case R.id.sug_layout:
			startActivity(new Intent(this, SugActivity.class));
			break;
		case R.id.update_app_layout:
			// 检查并更新
			commMethod.updateApp(this, updateAppImg);
			break;
		case R.id.logoutTv:
			startActivity(new Intent(this, ExitAppCaoLiuActivity.class));
			break;
		default:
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
	
	/**
	 * 设置推送
	 */
	private void setPush() {
		// A tap while a request is pending is ignored, so two flips cannot race.
		if (isStartSet) {
			return;
		}
		isStartSet = true;
		boolean isOpen = PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true);
		// Sends the opposite of the stored state: stored true sends type=0, and stored false sends
		// type=1.
		RequestInformation request = new RequestInformation("http://phone.app-server.example/profile/pushset?type=" + (isOpen ? 0 : 1), "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			
			@Override
			public void onCallback(BaseEntity callback) {
				isStartSet = false;
				// A null result only clears the in-flight flag, with no message and no state
				// change.
				if (callback != null) {
					if (callback.getStat() == 200) {
						// Re-reads the preference instead of using the value captured before the
						// request, then stores and draws its opposite.
						boolean isOpen = PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true);
						if (isOpen) {
							pushMsgBtn.setBackgroundResource(R.drawable.push_msg_close);
							PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", false);
						} else {
							pushMsgBtn.setBackgroundResource(R.drawable.push_msg_open);
							PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", true);
						}
					} else {
						// For a non-200 stat the server's message is shown and the stored state is
						// unchanged.
						Utils.showMessage(callback.getMsg());
					}
				}
			}
			
			@Override
			public void onFailure(AppException e) {
				// Clearing the flag on failure lets the user try again.
				isStartSet = false;
				Utils.showMessage("网络异常");
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}
}
