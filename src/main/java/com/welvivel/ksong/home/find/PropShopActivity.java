/*
 * Shows the prop shop menu: five rows, each opening its own purchase or prop screen through
 * onClick. The title bar's back action closes the screen, and its right action does nothing.
 */
package com.welvivel.ksong.home.find;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.prop.BuyCarsActivity;
import com.welvivel.ksong.home.prop.BuyGoodIDActivity;
import com.welvivel.ksong.home.prop.PropBuyRoomActivity;
import com.welvivel.ksong.home.prop.PropCenterActivity;
import com.welvivel.ksong.home.prop.PropUpgradActivity;

public class PropShopActivity extends BaseFragmentActivity implements
		View.OnClickListener, TitleNavView.TitleListener {

	@Override
	protected void setContentView() {
		// This layout must contain the five row ids looked up in initializeViews, or findViewById
		// returns null and setting the listener fails.
		setContentView(R.layout.flagment_prop);
	}

	@Override
	protected void initializeViews() {
		// The title bar only needs to exist and report back and right taps, so its reference is
		// not kept.
		new TitleNavView(findViewById(R.id.top), R.string.prop_city_title,
				this, false);
		RelativeLayout vipLayout = (RelativeLayout) findViewById(R.id.ksong_vip_binding_layout);
		RelativeLayout buyVideoLayout = (RelativeLayout) findViewById(R.id.buy_video_layout);
		RelativeLayout buyCarLayout = (RelativeLayout) findViewById(R.id.buy_car_layout);
		RelativeLayout buyRoomLayout = (RelativeLayout) findViewById(R.id.buy_room_layout);
		RelativeLayout buyPropLayout = (RelativeLayout) findViewById(R.id.prop_center_layout);
		vipLayout.setOnClickListener(this);
		buyVideoLayout.setOnClickListener(this);
		buyCarLayout.setOnClickListener(this);
		buyRoomLayout.setOnClickListener(this);
		buyPropLayout.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		// The tapped row's id picks the target screen. Any other id, which cannot occur with only
		// these five listeners registered, is ignored.
		switch (v.getId()) {
		case R.id.ksong_vip_binding_layout:// Vip
			startActivity(new Intent(PropShopActivity.this,
					PropUpgradActivity.class));
			break;
		case R.id.buy_video_layout:
			startActivity(new Intent(PropShopActivity.this,
					BuyGoodIDActivity.class));
			break;
		case R.id.buy_car_layout:// 座驾
			startActivity(new Intent(PropShopActivity.this,
					BuyCarsActivity.class));
			break;
		case R.id.buy_room_layout:// 房间
			startActivity(new Intent(PropShopActivity.this,
					PropBuyRoomActivity.class));
			break;
		case R.id.prop_center_layout:// 道具中心
			startActivity(new Intent(PropShopActivity.this,
					PropCenterActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onTopRightClick() {

	}

	@Override
	public void onBack() {
		// Back only closes this screen and returns to the screen that opened it.
		finish();
	}
}
