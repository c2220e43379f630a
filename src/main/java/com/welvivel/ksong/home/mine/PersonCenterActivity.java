/*
 * Shows the user's avatar and routes taps on the account rows to their screens. initializeViews
 * loads the avatar only when user info exists and registers this activity as the click listener on
 * every row. onClick then dispatches by view id. The award-log row and the purse-log row open the
 * same activity and differ only in the boolean INTENT_LOG_KEY extra.
 */
package com.welvivel.ksong.home.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.user.GiftDetailActivity;
import com.welvivel.ksong.home.user.PersonConsumeOrAwardActivity;
import com.welvivel.ksong.home.user.UserDrawGiftActivity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.RoundImageView;

/**
 * 我的个人 中心activity
 */
public class PersonCenterActivity extends BaseFragmentActivity implements View.OnClickListener,
		TitleNavView.TitleListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.fragment_person_center);
	}

	@Override
	protected void initializeViews() {
		// The instance is not kept: it is built only to set up the top bar and to report
		// back-button and right-button taps to this activity.
		new TitleNavView(findViewById(R.id.top), R.string.person_center_title, 
				this, false);
		RelativeLayout personLayout = (RelativeLayout) findViewById(R.id.ksong_person_info_layout);
		RelativeLayout passwordLayout = (RelativeLayout) findViewById(R.id.login_password_layout);
		RelativeLayout giftDetailLayout =(RelativeLayout) findViewById(R.id.gift_detail_layout);
		RelativeLayout awardLogLayout = (RelativeLayout) findViewById(R.id.award_log_layout);
		RelativeLayout purserLogLayout = (RelativeLayout) findViewById(R.id.purser_log_layout);
		RelativeLayout getAwardLayout = (RelativeLayout) findViewById(R.id.get_award_layout);
		RoundImageView img = (RoundImageView) findViewById(R.id.mItemFragmentPersonImg);
		// Without user info the default image stays in place. Otherwise the face value goes
		// through Utils.getImgUrl before loading.
		if (CaoLiuApplication.getUserInfo() != null) {
			ImageLoader.getInstance().displayImage(Utils.getImgUrl(
					CaoLiuApplication.getUserInfo().getFace()), img
					, CaoLiuApplication.getGlobalImgOptions());
		}
		
		personLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		giftDetailLayout.setOnClickListener(this);
		awardLogLayout.setOnClickListener(this);
		purserLogLayout.setOnClickListener(this);
		getAwardLayout.setOnClickListener(this);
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
		case R.id.ksong_person_info_layout:
			// Opening the user space needs a non-blank uid; without one the tap does nothing.
			if (CaoLiuApplication.getUserInfo() == null 
				|| CaoLiuApplication.getUserInfo().getUid() == null 
				|| CaoLiuApplication.getUserInfo().getUid().trim().length() <= 0) {
				return ;
			}
			// Opens the current user's own space, with false as the third argument.
			UserSpaceActivity.startUserSpaceActivity(this, 
					CaoLiuApplication.getUserInfo().getUid(), false);
			break;
		case R.id.gift_detail_layout:
			startActivity(new Intent(this, GiftDetailActivity.class));
			break;
		case R.id.award_log_layout:
			Intent intent = new Intent(this, PersonConsumeOrAwardActivity.class);
			// true is passed for the award-log row, and false for the purse-log row below.
			intent.putExtra("INTENT_LOG_KEY", true);
			startActivity(intent);
			break;
		case R.id.purser_log_layout:
			intent = new Intent(this, PersonConsumeOrAwardActivity.class);
			intent.putExtra("INTENT_LOG_KEY", false);
			startActivity(intent);
			break;
		case R.id.get_award_layout:
			startActivity(new Intent(this, UserDrawGiftActivity.class));
			break;
		default:
			break;
		}
	}

}
