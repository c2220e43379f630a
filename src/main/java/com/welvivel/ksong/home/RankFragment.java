/*
 * Builds the ranking menu from a TitleNavView title bar and eight rows, each of which opens one
 * ranking activity. onCreateView registers this fragment as the listener for every row and as the
 * title bar's TitleListener. onClick maps each row id to its activity. The title bar's back and
 * right buttons are forwarded to the OnActionListener.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.ProfileActionEntity;
import com.welvivel.ksong.home.rankbang.GiftKingActivity;
import com.welvivel.ksong.home.rankbang.KSongKingActivity;
import com.welvivel.ksong.home.rankbang.LuckKingActivity;
import com.welvivel.ksong.home.rankbang.MainPlayerStarActivity;
import com.welvivel.ksong.home.rankbang.ReChargeKingActivity;
import com.welvivel.ksong.home.rankbang.RichRankBangActivity;
import com.welvivel.ksong.home.rankbang.RichStarActivity;
import com.welvivel.ksong.home.rankbang.StarRankBangActivity;
import com.welvivel.ksong.utilities.Utils;

/**
 * 排行榜一级页面
 * 
 */
public class RankFragment extends BaseFragment implements View.OnClickListener,
		TitleNavView.TitleListener {

	/**
	 * Set only by the one-argument constructor. onBack and onTopRightClick both call it when it
	 * is set, and do nothing otherwise.
	 */
	private OnActionListener mActionListener;

	/**
	 * With this constructor no listener is set, so the title bar buttons have no effect.
	 */
	public RankFragment() {
		super();
	}

	public RankFragment(OnActionListener listener) {
		super();
		mActionListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flagment_rank_menu, null);
		// The TitleNavView instance is not kept; it calls back onBack and onTopRightClick on this
		// fragment.
		new TitleNavView(view.findViewById(R.id.top), R.string.rank_bang_title, this, true);
		RelativeLayout starRank = (RelativeLayout) view
				.findViewById(R.id.star_rank_layout);
		RelativeLayout richRank = (RelativeLayout) view
				.findViewById(R.id.rich_rank_layout);
		RelativeLayout giftKing = (RelativeLayout) view
				.findViewById(R.id.gift_king_layout);
		RelativeLayout luckKing = (RelativeLayout) view
				.findViewById(R.id.award_king_layout);
		RelativeLayout ksongKing = (RelativeLayout) view
				.findViewById(R.id.sing_king_layout);
		RelativeLayout rechargeKing = (RelativeLayout) view
				.findViewById(R.id.recharge_king_layout);
		RelativeLayout mainStar = (RelativeLayout) view
				.findViewById(R.id.play_star_layout);
		RelativeLayout richStar = (RelativeLayout) view
				.findViewById(R.id.rick_star_layout);
		
		// Each row uses this fragment as its listener, so onClick needs a case for the row's id or
		// the tap is ignored.
		starRank.setOnClickListener(this);
		richRank.setOnClickListener(this);
		giftKing.setOnClickListener(this);
		luckKing.setOnClickListener(this);
		ksongKing.setOnClickListener(this);
		rechargeKing.setOnClickListener(this);
		mainStar.setOnClickListener(this);
		richStar.setOnClickListener(this);
		return view;
	}

	
	@Override
	public void onBack() {
		if (mActionListener == null) {
			return;
		}
		// Sends ACTION_LEFT to the host, as the other menu fragments do for their back button.
		mActionListener.action(EnumAction.ACTION_LEFT);
	}

	@Override
	public void onTopRightClick() {
		if (mActionListener == null) {
			return;
		}
		// Builds a new ProfileActionEntity on every tap, naming the hall label, its two icons,
		// VideoHallFragment and the frame id the host places it in.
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
		// Row ids and activities pair one to one, and an id with no case does nothing.
		switch (v.getId()) {
		case R.id.star_rank_layout:
			startActivity(new Intent(getActivity(), StarRankBangActivity.class));
			break;
		case R.id.rich_rank_layout:
			startActivity(new Intent(getActivity(), RichRankBangActivity.class));
			break;
		case R.id.gift_king_layout:
			startActivity(new Intent(getActivity(), GiftKingActivity.class));
			break;
		// The award_king_layout row opens LuckKingActivity.
		case R.id.award_king_layout:
			startActivity(new Intent(getActivity(), LuckKingActivity.class));
			break;
		case R.id.sing_king_layout:
			startActivity(new Intent(getActivity(), KSongKingActivity.class));
			break;
		case R.id.recharge_king_layout:
			startActivity(new Intent(getActivity(), ReChargeKingActivity.class));
			break;
		case R.id.play_star_layout:
			startActivity(new Intent(getActivity(), MainPlayerStarActivity.class));
			break;
		case R.id.rick_star_layout:
			startActivity(new Intent(getActivity(), RichStarActivity.class));
			break;
		}
	}
}
