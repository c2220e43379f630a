/*
 * Shows the signed-in user's profile header (avatar, nickname, account, money and level, VIP and
 * shield badges) above a list of menu rows, and forwards row taps to an OnActionListener. onCreate
 * builds the rows and, when CaoLiuApplication holds a user, starts a GET request for that user's
 * info. A reply with stat 200 replaces the stored user, and success or failure then redraws the
 * header through refreshUserInfo. onCreateView binds the views and attaches the adapter, which
 * draws rows from mActionEntities and highlights the one at currentSelected. onResume rereads the
 * stored user and either refetches it or only redraws.
 */
package com.welvivel.ksong.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.LoginInfo;
import com.welvivel.ksong.home.entity.MyInfo;
import com.welvivel.ksong.home.entity.ProfileActionEntity;
import com.welvivel.ksong.home.family.FamilyFragment;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.RoundImageView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.Trace;

import java.util.ArrayList;

/**
 * 自定义的fragment，通过回调的形式实现和外界activity的交互
 * 
 */
public class ProfileFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private RoundImageView mFragmentProfileAvatarImg;
	private TextView   mFragmentProfileNameLabel;
	private ImageView  mFragmentProfileActionUserVipImg;
	private ImageView  mFragmentProfileActionUserGradeImg;
	private ImageView  mFragmentProfileActionUserShiledImg;
	private TextView   mFragmentProfileActionUserAccountlabel;
	private TextView   mFragmentProfileActionUserMoneylabel;
	private ListView   mFragmentProfileLsv;

	private Adapter    adapter;
	/**
	 * Index into mActionEntities that the adapter highlights; it starts at 0, so the hall row,
	 * added first, shows as selected.
	 */
	public int         currentSelected;
	private LinearLayout contentLayout;
	private ArrayList<ProfileActionEntity> mActionEntities;
	/**
	 * Screen height read in onCreate; each row is drawn at height / 11, so a height of 1920 gives
	 * rows of 174 pixels.
	 */
	private int        height;
	private OnActionListener mActionListener;
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	/**
	 * Header data; it is replaced by the application's user in onResume and by a stat-200 reply in
	 * verifyToServer.
	 */
	private MyInfo mCurrentUserInfo;
	
	/**
	 * A fragment the system recreates comes through this constructor, so mActionListener starts
	 * null and actionable row clicks fall back to the host activity if it is an OnActionListener.
	 */
	public ProfileFragment() {
		
	}
	
	public ProfileFragment(OnActionListener listener) {
		this.mActionListener = listener;
	}

	/**
	 * Needs the adapter created in onCreateView; calling it earlier throws on the null adapter.
	 */
	public void setCurrentSelected(int position) {
		this.currentSelected = position;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows are built here, before onCreateView attaches the adapter, so getCount never sees a
		// null list.
		height = MobileConfig.getMobileConfig(getActivity()).getHeight();
		initializeData();
		initializeUserInfo();
	}

    /**
     * Reads the money from the application's user, not from mCurrentUserInfo, and does nothing
     * until onCreateView has bound the label; a money of 150 shows as "元宝：150".
     */
    public void updateUserMoney(){
    	if(mFragmentProfileActionUserMoneylabel != null){
    		String moneyStr = "元宝：" + CaoLiuApplication.getUserInfo().getMoney();
    		mFragmentProfileActionUserMoneylabel.setText(moneyStr);
    	}
    }
	
	
	private void initializeUserInfo() {
		
		mCurrentUserInfo = CaoLiuApplication.getUserInfo();
		if (mCurrentUserInfo != null) {
			
			// A non-blank verify address stored in the application is preferred; otherwise an
			// address is built from the user's uid.
			String url = CaoLiuApplication.checkVerifiedUrl();
			if (url != null && url.trim().length()>0) {
				
				
			} else {
				
				url = "http://phone.example/reg/userinfo?uid="+mCurrentUserInfo.getUid();
			}
			Trace.d("verUrl:"+url);
			verifyToServer(url);
		}
		
	}
	
	
	private void verifyToServer(final String checkVerifiedUrl) {

		RequestInformation request = new RequestInformation(
				checkVerifiedUrl, "GET");
		request.setCallback(new JsonCallback<LoginInfo>() {
			@Override
			public void onCallback(LoginInfo info) {
				
				// Only a reply with stat 200 replaces the user, and the same address is stored
				// with it in the application.
				if (info != null && info.getStat() == 200) {
					
					mCurrentUserInfo = info.getUserinfo();
					CaoLiuApplication.setUserInfo(info.getUserinfo(), checkVerifiedUrl);
				}
				// A null reply or another stat still redraws the header from the user already
				// held.
				if (mCurrentUserInfo != null) {
				
				    refreshUserInfo();
					
				}
			}

			@Override
			public void onFailure(AppException exception) {
				// On failure the header is drawn from the user held before the request.
				if (mCurrentUserInfo != null) {
					
					refreshUserInfo();
				}
			}
		}.setReturnType(LoginInfo.class));
		
		request.execute();

	}

	protected void refreshUserInfo() {

		// The header block becomes visible only once a user is known; this method dereferences the
		// bound views, so it relies on onCreateView having run.
		contentLayout.setVisibility(View.VISIBLE);
		
		// A level of 0, computed from the consume value, hides the grade badge; any other level
		// picks its badge image.
		if(commMethod.getUserLevel(mCurrentUserInfo.getConsume()) == 0){
			mFragmentProfileActionUserGradeImg.setVisibility(View.GONE);
		} else {
			mFragmentProfileActionUserGradeImg.setVisibility(View.VISIBLE);
			mFragmentProfileActionUserGradeImg.setBackgroundResource(commMethod
					.getUserLevelResourceId(commMethod.getUserLevel(mCurrentUserInfo
							.getConsume())));
		}
		
		// The VIP badge shows only for a VIP value above 0; the shield badge below follows the
		// same rule.
		if (mCurrentUserInfo.getVip() > 0) {
			mFragmentProfileActionUserVipImg.setBackgroundResource(commMethod
					.getUserVipResourceId(mCurrentUserInfo
							.getVip()));
			mFragmentProfileActionUserVipImg.setVisibility(View.VISIBLE);
		} else {
			mFragmentProfileActionUserVipImg.setVisibility(View.GONE);
		}
		
		//处理vip 等相关逻辑
		if (mCurrentUserInfo.getShield() > 0) {
			//显示特殊标识
			mFragmentProfileActionUserShiledImg.setVisibility(View.VISIBLE);
			mFragmentProfileActionUserShiledImg.setBackgroundResource(commMethod.getDunResorce(mCurrentUserInfo.getShield()));
		} else {
			mFragmentProfileActionUserShiledImg.setVisibility(View.GONE);
		}
		
		
		ImageLoader.getInstance().displayImage(
				Utils.getImgUrl(mCurrentUserInfo.getFace()),
				mFragmentProfileAvatarImg,
				CaoLiuApplication.getGlobalImgOptions());

		mFragmentProfileNameLabel.setText(mCurrentUserInfo.getNickname());
		commMethod.changeAccountTextView(mFragmentProfileActionUserAccountlabel, 
				String.valueOf(mCurrentUserInfo.getAccount()), false);
		mFragmentProfileActionUserVipImg
				.setBackgroundResource(commMethod
						.getUserVipResourceId(mCurrentUserInfo
								.getVip()));
		
		String moneyStr = "元宝：" + mCurrentUserInfo.getMoney();
		mFragmentProfileActionUserMoneylabel.setText(moneyStr);

	}

	/**
	 * 菜单行：大厅、本版的各个页面（各在 activity_home 中自己的框里）和充值
	 */
	private void initializeData() {
		// List order fixes the row positions that onItemClick and currentSelected use. The hall
		// row must stay at index 0 to match the default selection. The charge row, added last, has
		// no target class and is recognised in onItemClick by its translated label.
		mActionEntities = new ArrayList<ProfileActionEntity>();
		mActionEntities.add(new ProfileActionEntity(Utils.trans(R.string.mFragmentProfileHall), R.drawable.ic_fragment_profile_hall,
				R.drawable.ic_fragment_profile_hall_f, VideoHallFragment.class, R.id.mActivityHomeHallFrame, true));
		mActionEntities.add(new ProfileActionEntity(Utils.trans(R.string.person_center_title), R.drawable.user_center,
				R.drawable.user_center, PersonCenterFlagment.class, R.id.mActivityHomePersonCenterFrame));
		mActionEntities.add(new ProfileActionEntity("我的收藏", R.drawable.user_favorite, R.drawable.user_favorite,
				MyFavoriteFragment.class, R.id.mActivityHomeFavoriteFrame));
		mActionEntities.add(new ProfileActionEntity("排行榜", R.drawable.star_bang, R.drawable.star_bang, RankFragment.class,
				R.id.mActivityHomeRankFrame));
		mActionEntities.add(new ProfileActionEntity("道具商城", R.drawable.driver_this_car, R.drawable.driver_this_car,
				PropShopFragment.class, R.id.mActivityHomePropShopFrame));
		mActionEntities.add(new ProfileActionEntity("家族", R.drawable.faction_bang_1, R.drawable.faction_bang_1,
				FamilyFragment.class, R.id.mActivityHomeFamilyFrame));
		mActionEntities.add(new ProfileActionEntity("关注", R.drawable.is_fav_icon, R.drawable.is_fav_icon, FucationFragment.class,
				R.id.mActivityHomeFucationFrame));
		mActionEntities.add(new ProfileActionEntity(Utils.trans(R.string.setting_title), R.drawable.user_setting,
				R.drawable.user_setting, SettingFragment.class, R.id.mActivityHomeSettingFrame));
		mActionEntities.add(new ProfileActionEntity(Utils.trans(R.string.mFragmentProfileCharge), R.drawable.user_recharge_center,
				R.drawable.user_recharge_center));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile, null);
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);

		mFragmentProfileAvatarImg = (RoundImageView) view
				.findViewById(R.id.mItemUserInfoFragmentProfileAvatarImg);
		mFragmentProfileNameLabel = (TextView) view
				.findViewById(R.id.mFragmentProfileActionUserNicknameLabel);
		mFragmentProfileActionUserVipImg = (ImageView) view
				.findViewById(R.id.mFragmentProfileActionUserVipImg);
		mFragmentProfileActionUserGradeImg = (ImageView) view
				.findViewById(R.id.mFragmentProfileActionUserGradeImg);
		mFragmentProfileActionUserAccountlabel = (TextView) view
				.findViewById(R.id.mFragmentProfileActionUserAccountLabel);
		mFragmentProfileActionUserMoneylabel = (TextView) view
				.findViewById(R.id.mFragmentProfileActionUserMoneyLabel);
		mFragmentProfileActionUserShiledImg = (ImageView) view
				.findViewById(R.id.mFragmentProfileActionUserShiledImg);
		mFragmentProfileLsv = (ListView) view
				.findViewById(R.id.mFragmentProfileLsv);

		// The list and the avatar share this fragment as their click handler.
		mFragmentProfileLsv.setOnItemClickListener(this);
		mFragmentProfileAvatarImg.setOnClickListener(this);
		adapter = new Adapter();
		mFragmentProfileLsv.setAdapter(adapter);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selection moves for every row, even when no listener handles the tap.
		currentSelected = position;

		ProfileActionEntity entity = mActionEntities.get(position);
		// A listener passed to the constructor wins; otherwise the host activity is taken once, if
		// it implements OnActionListener.
		if (mActionListener == null && getActivity() instanceof OnActionListener) {
			mActionListener = (OnActionListener) getActivity();
		}
		// Only rows with a target class, or the charge row matched by label, reach the listener.
		// The hall row then also gets onItemHall, after action.
		if (mActionListener != null && (entity.getTargetClass() != null
				|| entity.getActionName().equals(
						Utils.trans(R.string.mFragmentProfileCharge)))) {
			mActionListener.action(entity);
			if (entity.getActionName().equals(
					Utils.trans(R.string.mFragmentProfileHall))) {
				mActionListener.onItemHall();
			}

		}

		// Redraws the rows so the highlight follows currentSelected.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.mItemUserInfoFragmentProfileAvatarImg:
			// Opens the user space of the application's current user, not of mCurrentUserInfo.
			UserSpaceActivity.startUserSpaceActivity(getActivity(), CaoLiuApplication.getUserInfo().getUid(), false);
			break;

		default:
			break;
		}
	}

	class Adapter extends BaseAdapter {

		private ViewHolder mViewHolder;

		@Override
		public int getCount() {
			return mActionEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it carries a holder tag; otherwise a fresh row
			// is inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				mViewHolder = (ViewHolder) convertView.getTag();
			} else {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_list_fragment_profile, null);
				mViewHolder.rootLayout = (RelativeLayout) convertView
						.findViewById(R.id.rootLayout);
				mViewHolder.mFragmentProfileActionIconImg = (ImageView) convertView
						.findViewById(R.id.mFragmentProfileActionIconImg);
				mViewHolder.mFragmentProfileActionLabel = (TextView) convertView
						.findViewById(R.id.mFragmentProfileActionLabel);
				mViewHolder.mFragmentProfileActionForwardBtn = (TextView) convertView
						.findViewById(R.id.mFragmentProfileActionForwardBtn);
				convertView.setTag(mViewHolder);
			}

			// Row height is set on every bind, so recycled rows also take the screen-relative
			// height.
			mViewHolder.rootLayout.getLayoutParams().height = height / 11;

			ProfileActionEntity entity = mActionEntities.get(position);
			mViewHolder.mFragmentProfileActionLabel.setText(entity
					.getActionName());
			// The selected row switches its background, text colour and icon to the focus
			// variants; every other row is reset to the normal ones, because recycled views keep
			// their old styling.
			if (currentSelected == position) {
				mViewHolder.rootLayout
						.setBackgroundColor(-480058);
				mViewHolder.mFragmentProfileActionLabel
						.setTextColor(getActivity().getResources().getColor(
								R.color.profile_font_focus));
				mViewHolder.mFragmentProfileActionIconImg
						.setBackgroundResource(entity.getActionFoucusResId());
			} else {
				mViewHolder.rootLayout.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.ksong_bg_color));
				mViewHolder.mFragmentProfileActionLabel
						.setTextColor(getActivity().getResources().getColor(
								R.color.profile_font_normal));
				mViewHolder.mFragmentProfileActionIconImg
						.setBackgroundResource(entity.getActionResId());
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		RelativeLayout rootLayout;
		ImageView mFragmentProfileActionIconImg;
		TextView mFragmentProfileActionLabel;
		TextView mFragmentProfileActionForwardBtn;
	}

	@Override
	public void onResume() {
		super.onResume();
		Trace.d("profileFragment onResume");
		// Rereads the user, since other screens may have changed it while this fragment was
		// paused.
		mCurrentUserInfo = CaoLiuApplication.getUserInfo();
		if (mCurrentUserInfo != null) {
			//修改过用户信息，重新加载基本信息
			if (Utils.isUpdateUserInfo) {
				Trace.d("更新用户信息");
				// The flag is cleared before the refetch, so one change triggers exactly one new
				// request.
				Utils.isUpdateUserInfo = false;
				initializeUserInfo();
			} else {
				refreshUserInfo();
			}
			
		}
		
	}
	
}
