/*
 * Builds the personal-center menu from a title bar, the signed-in user's avatar, and rows that
 * each open a user screen. onCreateView registers this fragment as the click listener for the rows
 * and as TitleNavView's listener. onClick starts the activity that matches the row. The title
 * bar's back and right buttons are forwarded to the OnActionListener passed to the constructor, if
 * one was given.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.ProfileActionEntity;
import com.welvivel.ksong.home.user.GiftDetailActivity;
import com.welvivel.ksong.home.user.PersonConsumeOrAwardActivity;
import com.welvivel.ksong.home.user.UserDrawGiftActivity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.RoundImageView;

/**
 * 个人中心一级页面
 * 
 */
public class PersonCenterFlagment extends BaseFragment implements View.OnClickListener, TitleNavView.TitleListener {

	/**
	 * Null when the fragment is created through the no-argument constructor, and in that case
	 * onBack and onTopRightClick do nothing.
	 */
	private OnActionListener mActionListener;

	public PersonCenterFlagment() {
		super();
	}

	public PersonCenterFlagment(OnActionListener listener) {
		super();
		mActionListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_center, null);
		// The TitleNavView is not kept; it reports back and right-button clicks through this
		// fragment's TitleListener methods.
		new TitleNavView(view.findViewById(R.id.top), R.string.person_center_title, this, true);
		RelativeLayout mKSongPersonInfoLayout = (RelativeLayout) view
				.findViewById(R.id.ksong_person_info_layout);
		RelativeLayout mKSongPasswordLayout = (RelativeLayout) view
				.findViewById(R.id.login_password_layout);
		RelativeLayout mKSongGiftLayout = (RelativeLayout) view
				.findViewById(R.id.gift_detail_layout);
		RelativeLayout awardLogLayout = (RelativeLayout) view
				.findViewById(R.id.award_log_layout);
		RelativeLayout pursLogLayout = (RelativeLayout) view
				.findViewById(R.id.purser_log_layout);
		RelativeLayout getAwardLayout = (RelativeLayout) view
				.findViewById(R.id.get_award_layout);
		RoundImageView mFragmentPersonImg = (RoundImageView) view.findViewById(R.id.mItemFragmentPersonImg);
		// The avatar is left as the layout has it when no user info is present; otherwise
		// Utils.getImgUrl turns the face value into the image address to load.
		if(CaoLiuApplication.getUserInfo() != null){
			ImageLoader.getInstance().displayImage(Utils.getImgUrl(CaoLiuApplication.getUserInfo().getFace()), mFragmentPersonImg,
					CaoLiuApplication.getGlobalImgOptions());
		}
		mKSongPersonInfoLayout.setOnClickListener(this);
		mKSongPasswordLayout.setOnClickListener(this);
		mKSongGiftLayout.setOnClickListener(this);
		awardLogLayout.setOnClickListener(this);
		pursLogLayout.setOnClickListener(this);
		getAwardLayout.setOnClickListener(this);
		return view;
	}


	@Override
	public void onBack() {
		if (mActionListener == null) {
			return;
		}
		mActionListener.action(EnumAction.ACTION_LEFT);
	}

	@Override
	public void onTopRightClick() {
		if (mActionListener == null) {
			return;
		}
		// Asks the host to switch to the video hall, described by its label, normal and focused
		// icons, VideoHallFragment and the frame to place it in.
		mActionListener
				.action(new ProfileActionEntity(
						Utils.trans(R.string.mFragmentProfileHall),
						R.drawable.ic_fragment_profile_hall,
						R.drawable.ic_fragment_profile_hall_f,
						VideoHallFragment.class,
						R.id.mActivityHomeHallFrame, true));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ksong_person_info_layout:
			// The user space needs a non-blank uid, so the tap is ignored when no user is signed
			// in.
			if (CaoLiuApplication.getUserInfo() == null
					|| CaoLiuApplication.getUserInfo().getUid() == null
					|| CaoLiuApplication.getUserInfo().getUid().trim().length() <= 0) {
				return;
			}
			UserSpaceActivity.startUserSpaceActivity(getActivity(), CaoLiuApplication
					.getUserInfo().getUid(), false);

			break;
		case R.id.gift_detail_layout:
			startActivity(new Intent(getActivity(), GiftDetailActivity.class));
			break;
		case R.id.award_log_layout:
			Intent intent = new Intent(getActivity(), PersonConsumeOrAwardActivity.class);
			// Both log rows open PersonConsumeOrAwardActivity: award_log_layout passes
			// INTENT_LOG_KEY as true and purser_log_layout passes false.
			intent.putExtra("INTENT_LOG_KEY", true);
			startActivity(intent);
			break;
		case R.id.purser_log_layout:
			Intent intent1 = new Intent(getActivity(), PersonConsumeOrAwardActivity.class);
			intent1.putExtra("INTENT_LOG_KEY", false);
			startActivity(intent1);
			break;
		case R.id.get_award_layout:
			startActivity(new Intent(getActivity(), UserDrawGiftActivity.class));
			break;
		}
	}
}
