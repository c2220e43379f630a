/*
 * Builds the prop shop menu, a set of rows that each open one purchase or prop activity, plus a
 * title bar with back and hall-video buttons. onCreateView sets the title and registers this
 * fragment as the listener for each of these views. onClick then dispatches on the view id. The
 * back and hall buttons need an OnActionListener, which actionListener() takes from the host
 * activity when the constructor supplied none.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.ProfileActionEntity;
import com.welvivel.ksong.home.prop.BuyCarsActivity;
import com.welvivel.ksong.home.prop.BuyGoodIDActivity;
import com.welvivel.ksong.home.prop.PropBuyRoomActivity;
import com.welvivel.ksong.home.prop.PropCenterActivity;
import com.welvivel.ksong.home.prop.PropUpgradActivity;
import com.welvivel.ksong.utilities.Utils;

/**
 * 道具商店一级页面
 * 
 */
public class PropShopFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set by the one-argument constructor, or taken from the host activity when recreated. The
	 * back and hall buttons in onClick forward to it.
	 */
	private OnActionListener mActionListener;

	public PropShopFragment() {
		super();
	}

	public PropShopFragment(OnActionListener listener) {
		super();
		mActionListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title bar is wired by id here rather than through TitleNavView, so onClick also has
		// to handle the back and hall buttons.
		View view = inflater.inflate(R.layout.flagment_prop, null);
		TextView mGeneralTopTitleLeftImg = (TextView) view
				.findViewById(R.id.secondBack);
		TextView mGeneralTopTitleLabel = (TextView) view
				.findViewById(R.id.secondTitle);
		TextView hallRight = (TextView) view.findViewById(R.id.secondHallVideo);
		RelativeLayout mKSongPersonInfoLayout = (RelativeLayout) view
				.findViewById(R.id.ksong_vip_binding_layout);
		RelativeLayout mKSongPasswordLayout = (RelativeLayout) view
				.findViewById(R.id.buy_video_layout);
		RelativeLayout mKSongGiftLayout = (RelativeLayout) view
				.findViewById(R.id.buy_car_layout);
		RelativeLayout awardLayout = (RelativeLayout) view
				.findViewById(R.id.buy_room_layout);
		RelativeLayout propLayout = (RelativeLayout) view
				.findViewById(R.id.prop_center_layout);
		mGeneralTopTitleLabel.setText(R.string.prop_city_title);
		mKSongPersonInfoLayout.setOnClickListener(this);
		mKSongPasswordLayout.setOnClickListener(this);
		mKSongGiftLayout.setOnClickListener(this);
		awardLayout.setOnClickListener(this);
		propLayout.setOnClickListener(this);
		mGeneralTopTitleLeftImg.setOnClickListener(this);
		hallRight.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ksong_vip_binding_layout:
			startActivity(new Intent(getActivity(), PropUpgradActivity.class));
			break;
		case R.id.buy_video_layout:
			startActivity(new Intent(getActivity(), BuyGoodIDActivity.class));
			break;
		case R.id.buy_car_layout:
			startActivity(new Intent(getActivity(), BuyCarsActivity.class));
			
			break;
		case R.id.buy_room_layout:
			startActivity(new Intent(getActivity(), PropBuyRoomActivity.class));
			break;
		case R.id.prop_center_layout:
			startActivity(new Intent(getActivity(), PropCenterActivity.class));
			break;
		// actionListener() may fill mActionListener from the activity, so the field is non-null
		// when it is used directly on the next line.
		case R.id.secondBack:
			if (actionListener() != null)
				mActionListener.action(EnumAction.ACTION_LEFT);
			break;
		case R.id.secondHallVideo:
			// Requests the video hall from the host with the same kind of ProfileActionEntity that
			// the other menu fragments send.
			if (actionListener() != null)
			mActionListener
			.action(new ProfileActionEntity(
					Utils.trans(R.string.mFragmentProfileHall),
					R.drawable.ic_fragment_profile_hall,
					R.drawable.ic_fragment_profile_hall_f,
					VideoHallFragment.class,
					R.id.mActivityHomeHallFrame, true));
			break;
		}
	}

	/**
	 * Falls back to the host activity when it implements OnActionListener and no listener was set.
	 * It returns null when neither is available, for example before the fragment is attached and
	 * getActivity() is null.
	 */
	private OnActionListener actionListener() {
		if (mActionListener == null && getActivity() instanceof OnActionListener) {
			mActionListener = (OnActionListener) getActivity();
		}
		return mActionListener;
	}
}
