/*
 * Shows one user's profile page for a user id passed in the launching intent, with extras that
 * decide whether the enter button closes the screen, whether edit tips show and whether the enter
 * button may appear. setContentView reads these extras and binds the views. initializeData and
 * onResume both call getData, whose stat-200 response replaces the shared entity field and is
 * drawn by updateUserInfo. The favorite toggle, the profile editor and the good-id list all read
 * that entity, so before a response arrives they do nothing or show an error. When the viewed id
 * is the logged-in user's, favorite and anchor parts are hidden and extra account ids may be
 * listed for switching through useGoodId.
 */
package com.welvivel.ksong.home.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.UserCenterInfo;
import com.welvivel.ksong.home.entity.UserDataEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.RoundImageView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.Trace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Serves as the click listener for its own buttons and as the title bar callback for the back and
 * top-right actions.
 */
public class UserSpaceActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener {
	public static final String KEY_USER_ID = "KEY_USER_ID";
	/**
	 * Stored under the string "KEY_ANCHOR", so readers must use this constant rather than its
	 * name.
	 */
	public static final String KEY_DESTROY_CURR_UI = "KEY_ANCHOR";
	/**
	 * startUserSpaceActivity sets only the id and destroy extras, so this flag and
	 * KEY_SHOW_ENTER_ZONE keep their defaults, false and true, unless a caller adds them.
	 */
	public static final String KEY_SHOW_TIPS = "KEY_SHOW_TIPS";
	public static final String KEY_SHOW_ENTER_ZONE = "KEY_SHOW_ENTER_ZONE";
	private LinearLayout loadingLayout;
	private RoundImageView headImg;
	private TextView nickName, xingzuoTv, accountUserIdTv, numPeopleTv, userAddressTv, shenMainLevelMoney,
			shenUserLevelMoney, factionNameTv;
	/**
	 * Last stat-200 response from getData; null until one arrives, and kept when a later request
	 * fails.
	 */
	private UserDataEntity entity;
	private ImageView sexImg, editUserImg, editUserImgTips, mainPlayLevelImg, collectionMainPlayImg, mainPlayNextLevelImg,
			userRichLevelImg, userRichNextLevelImg, factionLevelImg, userVipImg;
	private String userId;
	/**
	 * When true, the enter button finishes this screen instead of opening the video hall.
	 */
	private boolean isFinish = false;
	private boolean isShowTips = false;
	private boolean isShowEnterAnchorZone = true;
	private ProgressBar mainPlayProgressBer, userRichProgressBer;
	private LinearLayout mainPlayLayout, shenLayout, familyInfoLayout;
	private Button enterHomeBtn;
	private ListView accountLsv;
	private AccountAdapter adapter;
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	/**
	 * Does nothing when the id is null, empty or only whitespace; for example "  " trims to length
	 * zero.
	 */
	public static void startUserSpaceActivity(Activity act, String userid, boolean destroy) {
		if (userid == null || userid.trim().length() <= 0)
			return;
		Intent intent = new Intent(act, UserSpaceActivity.class);
		intent.putExtra(UserSpaceActivity.KEY_USER_ID, userid);
		intent.putExtra(KEY_DESTROY_CURR_UI, destroy);
		act.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		// Extras are read before inflating so the title choice below can compare userId with the
		// logged-in uid.
		userId = getIntent().getStringExtra(KEY_USER_ID);
		isFinish = getIntent().getBooleanExtra(KEY_DESTROY_CURR_UI, false);
		isShowTips = getIntent().getBooleanExtra(KEY_SHOW_TIPS, false);
		isShowEnterAnchorZone = getIntent().getBooleanExtra(KEY_SHOW_ENTER_ZONE, true);
		setContentView(R.layout.user_info_layout);

		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		headImg = (RoundImageView) findViewById(R.id.mItemUserInfoFragmentProfileAvatarImg);
		nickName = (TextView) findViewById(R.id.userName);
		numPeopleTv = (TextView) findViewById(R.id.numPeopleTv);
		editUserImg = (ImageView) findViewById(R.id.editUserImg);
		editUserImgTips = (ImageView) findViewById(R.id.showEtTips);
		collectionMainPlayImg = (ImageView) findViewById(R.id.collectionMainPlayImg);
		sexImg = (ImageView) findViewById(R.id.sexImg);
		xingzuoTv = (TextView) findViewById(R.id.xingzuoTv);
		accountUserIdTv = (TextView) findViewById(R.id.accountUserId);
		userAddressTv = (TextView) findViewById(R.id.userAddress);

		mainPlayLayout = (LinearLayout) findViewById(R.id.mainPlayLayout);
		mainPlayLevelImg = (ImageView) findViewById(R.id.mainPlayLevelImg);
		mainPlayProgressBer = (ProgressBar) findViewById(R.id.mainPlayProgressBer);
		mainPlayNextLevelImg = (ImageView) findViewById(R.id.mainPlayNextLevelImg);

		shenLayout = (LinearLayout) findViewById(R.id.shenLayout);
		shenMainLevelMoney = (TextView) findViewById(R.id.shenMainLevelMoney);

		userRichLevelImg = (ImageView) findViewById(R.id.userRichLevelImg);
		userRichProgressBer = (ProgressBar) findViewById(R.id.userRichProgressBer);
		userRichNextLevelImg = (ImageView) findViewById(R.id.userRichNextLevelImg);
		shenUserLevelMoney = (TextView) findViewById(R.id.shenUserLevelMoney);

		accountLsv = (ListView) findViewById(R.id.accountLsv);
		// Stays hidden until updateUserInfo finds more than one good id on the user's own profile.
		accountLsv.setVisibility(View.GONE);

		familyInfoLayout = (LinearLayout) findViewById(R.id.familyInfoLayout);
		factionNameTv = (TextView) findViewById(R.id.factionNameTv);
		factionLevelImg = (ImageView) findViewById(R.id.factionLevelImg);

		userVipImg = (ImageView) findViewById(R.id.userVipImg);
		enterHomeBtn = (Button) findViewById(R.id.enterHomeBtn);
		enterHomeBtn.setOnClickListener(this);

		editUserImg.setOnClickListener(this);
		// The other-user title is used when nobody is logged in or the logged-in uid differs from
		// the extra; both titles get the same listener.
		if (CaoLiuApplication.getUserInfo() == null || !CaoLiuApplication.getUserInfo().getUid().equals(userId))
			new TitleNavView(findViewById(R.id.top), R.string.other_info_title, this, true);
		else
			new TitleNavView(findViewById(R.id.top), R.string.person_center_title, this, true);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {
		// onResume also calls getData, so each return to this screen reloads the profile too.
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Sets the shared update flag before reloading; the reload lets changes made in
		// MyProfileActivity show once it returns.
		Utils.isUpdateUserInfo = true;
		getData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		commMethod.backHome(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editUserImg:
			// Editing needs a loaded profile; MyProfileActivity is started without extras.
			if (entity == null || entity.getUser() == null) {
				Utils.showMessage("获取用户信息失败");
				return;
			}

			Intent inte = new Intent(UserSpaceActivity.this, MyProfileActivity.class);
			startActivity(inte);
			break;
		// This view gets its listener only in updateUserInfo's branch for other users, so this
		// case cannot fire on one's own profile.
		case R.id.collectionMainPlayImg:
			onFavMainPlay();
			break;
		case R.id.enterHomeBtn:
			// isFinish comes from KEY_DESTROY_CURR_UI; when it is false, a video hall for the
			// viewed user opens.
			if (isFinish)
				finish();
			else
				VideoInstanceActivity.startVideoHallActivity(this, userId);
			break;
		}
	}

	/**
	 * Picks the request from is_fav: a value above zero sends the cancel request keyed by uid,
	 * otherwise the add request passes the same uid as room_id. Only stat 200 flips the local
	 * state via changeFavStateSucc; other stats show the server message, and a null result just
	 * closes the dialog. On failure is_fav is still unchanged, so its value picks the matching
	 * error text.
	 */
	private void onFavMainPlay() {
		if (entity == null)
			return;

		RequestInformation request = null;
		if (entity.getIs_fav() > 0) {
			// 取消收藏
			showProgressDialog("正在取消收藏,请稍候...");
			request = new RequestInformation("http://phone.api.example/index/delfav?uid=" + entity.getUser().getUid(), "GET");
		} else {
			// 收藏主播
			showProgressDialog("正在收藏主播,请稍候...");
			request = new RequestInformation("http://phone.api.example/home/fav?room_id=" + entity.getUser().getUid(), "GET");
		}

		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				if (callback == null)
					return;
				if (callback.getStat() == 200) {
					changeFavStateSucc();
				} else
					Utils.showMessage(callback.getMsg());
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				if (entity.getIs_fav() > 0)
					Utils.showMessage("取消收藏主播失败！");
				else
					Utils.showMessage("收藏主播失败！");
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	/**
	 * Flips is_fav between 0 and 1 and swaps the icon to match; any positive value counts as
	 * favorited, so 3 becomes 0 and shows the collect icon.
	 */
	private void changeFavStateSucc() {
		if (entity.getIs_fav() > 0) {
			entity.setIs_fav(0);
			collectionMainPlayImg.setBackgroundResource(R.drawable.collect_favorite_main_play);
		} else {
			entity.setIs_fav(1);
			collectionMainPlayImg.setBackgroundResource(R.drawable.cancel_favorite_main_play);
		}
	}

	/**
	 * Both callbacks hide the loading layout. On stat 200 the response becomes entity and, on the
	 * logged-in user's own page, is also stored as the app-wide user detail. On another stat the
	 * earlier entity is redrawn if it has a nickname; otherwise the server message is shown.
	 */
	private void getData() {
		RequestInformation request = new RequestInformation(UrlUtil.loadUserDetailInfo(userId), "GET");
		request.setCallback(new JsonCallback<UserDataEntity>() {
			@Override
			public void onCallback(UserDataEntity callback) {
				loadingLayout.setVisibility(View.GONE);
				if (callback == null)
					return;
				if (callback.getStat() == 200) {
					if (CaoLiuApplication.getUserInfo() != null && CaoLiuApplication.getUserInfo().getUid().equals(userId)) {
						CaoLiuApplication.setUserDetailInfo(callback.getUser());
					}
					entity = callback;
					updateUserInfo();
				} else {
					if (entity == null || entity.getUser().getNickname() == null)
						Utils.showMessage(callback.getMsg());
					else
						updateUserInfo();
				}
			}

			@Override
			public void onFailure(AppException e) {
				loadingLayout.setVisibility(View.GONE);
				// A failed request leaves the previous entity and the views as they were.
				Utils.showMessage("获取用户信息失败");
			}
		}.setReturnType(UserDataEntity.class));
		request.execute();
	}

	/**
	 * Fills the profile views from entity and returns early when the user part is null.
	 * Long.parseLong and Integer.parseInt below throw on non-numeric income, consume or vip
	 * strings.
	 */
	private void updateUserInfo() {
		UserCenterInfo userDetailInfo = entity.getUser();
		if (userDetailInfo == null || entity == null)
			return;
		// 修改头像的显示，其实主播和普通用户的展示是一样的，除了主播会多展示一些数据，所以如果是主播，就多做隐藏一些即可！

		// 判断是否是喜欢的主播，如果是喜欢的主播，就显示喜欢的按钮，如果是自己的主播，就不显示
		if (CaoLiuApplication.getUserInfo() != null && CaoLiuApplication.getUserInfo().getUid() != null
				&& CaoLiuApplication.getUserInfo().getUid().equals(userId)) {
			// On one's own profile there is no favorite or enter button; edit tips appear only
			// when KEY_SHOW_TIPS was true.
			collectionMainPlayImg.setVisibility(View.GONE);
			enterHomeBtn.setVisibility(View.GONE);
			editUserImg.setVisibility(View.VISIBLE);
			if (isShowTips)
				editUserImgTips.setVisibility(View.VISIBLE);
			else
				editUserImgTips.setVisibility(View.GONE);
		} else {
			collectionMainPlayImg.setVisibility(View.VISIBLE);
			editUserImg.setVisibility(View.GONE);
			if (entity.getIs_fav() > 0)
				collectionMainPlayImg.setBackgroundResource(R.drawable.cancel_favorite_main_play);
			else
				collectionMainPlayImg.setBackgroundResource(R.drawable.collect_favorite_main_play);

			// The favorite click listener is attached only here.
			collectionMainPlayImg.setOnClickListener(this);
		}
		
		//收藏主播人数
		numPeopleTv.setText(Utils.trans(R.string.UINFO_favorite_main_player, entity.getFav_total()));
		
		//家族信息
		if (userDetailInfo.getFamily() != null && userDetailInfo.getFamily().trim().length() > 0) {
			// The family name and badge show only for a non-blank family string.
			familyInfoLayout.setVisibility(View.VISIBLE);
			new CommonMethodUtils().showBadgeImg(userDetailInfo.getFamily(), factionNameTv, factionLevelImg);
		} else
			familyInfoLayout.setVisibility(View.GONE);

		// 图像
		if (userDetailInfo.getFace().indexOf("http") >= 0)
			ImageLoader.getInstance().displayImage(userDetailInfo.getFace(), headImg, CaoLiuApplication.getGlobalImgOptions());
		else
			ImageLoader.getInstance().displayImage(Utils.getImgUrl(userDetailInfo.getFace()), headImg,
					CaoLiuApplication.getGlobalImgOptions());

		// 星座
		if (userDetailInfo.getXingzuo() != null && "false".equals(userDetailInfo.getXingzuo()))
			xingzuoTv.setVisibility(View.GONE);
		else {
			// Also reached when xingzuo is null; only the literal text "false" hides the field.
			xingzuoTv.setVisibility(View.VISIBLE);
			xingzuoTv.setText(userDetailInfo.getXingzuo());
		}

		// 昵称和性别
		nickName.setText(userDetailInfo.getNickname());
		// Sex "2" gets the woman icon; every other value, such as "1", gets the man icon.
		if (userDetailInfo.getSex().equals("2"))
			sexImg.setBackgroundResource(R.drawable.woman);
		else
			sexImg.setBackgroundResource(R.drawable.man);

		//ID
		commMethod.changeAccountTextView(accountUserIdTv, userDetailInfo.getAccount(), false);

		// 地址
		userAddressTv.setText(userDetailInfo.getProv() + "  " + userDetailInfo.getCity());

		// 主播等级
		if (userDetailInfo.getIs_anchor().equals("0")
				|| (CaoLiuApplication.getUserInfo() != null && CaoLiuApplication.getUserInfo().getUid().equals(userId))) {
			// Runs for non-anchors and for one's own page, and overrides the visibility set above,
			// so a non-anchor's page shows no favorite button either.
			mainPlayLayout.setVisibility(View.GONE);
			shenLayout.setVisibility(View.GONE);
			enterHomeBtn.setVisibility(View.GONE);
			collectionMainPlayImg.setVisibility(View.GONE);
		} else {
			mainPlayLayout.setVisibility(View.VISIBLE);
			shenLayout.setVisibility(View.VISIBLE);
			enterHomeBtn.setVisibility(View.VISIBLE);
			// The level comes from income; getMainPlayerResourceId maps it to an icon, and the
			// next-level icon below uses that level plus one.
			mainPlayLevelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(commMethod.getMainPlayLevel(Long.parseLong(userDetailInfo.getIncome()))));
			// The fraction is scaled for the progress bar; for example 0.375 becomes 37.5, and the
			// int cast keeps 37.
			mainPlayProgressBer.setProgress((int) (commMethod.getMainLevelProgress(Long.parseLong(userDetailInfo.getIncome())) * 100));
			mainPlayNextLevelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(commMethod.getMainPlayLevel(Long.parseLong(userDetailInfo.getIncome())) + 1));
			// Follows the same rule as the rich-level text below: the list entry at the current
			// level, minus income, is the amount still needed.
			shenMainLevelMoney.setText("还差 : "
					+ (commMethod.getMainLevelNumList().get(commMethod.getMainPlayLevel(Long.parseLong(userDetailInfo.getIncome()))) - Long.parseLong(userDetailInfo.getIncome())) + "元宝");
		}

		// Applied after the anchor block so that this extra can hide the button even for anchors.
		if (!isShowEnterAnchorZone)
			enterHomeBtn.setVisibility(View.GONE);

		// 用户富豪等级
		if (commMethod.getUserLevel(Long.parseLong(userDetailInfo.getConsume())) == 0)
			userRichLevelImg.setVisibility(View.GONE);
		else {
			// A rich level of zero hides the current-level icon, while the progress bar and
			// next-level icon below are set for every level.
			userRichLevelImg.setVisibility(View.VISIBLE);
			userRichLevelImg.setBackgroundResource(commMethod.getUserLevelResourceId(commMethod.getUserLevel(Long.parseLong(userDetailInfo.getConsume()))));
		}
		userRichProgressBer.setProgress((int) (commMethod.getUserLevelProgress(Long.parseLong(userDetailInfo.getConsume())) * 100));
		userRichNextLevelImg.setBackgroundResource(commMethod.getUserLevelResourceId(commMethod.getUserLevel(Long.parseLong(userDetailInfo.getConsume())) + 1));

		// The remaining amount is the threshold of the next level (index level) minus consume, as
		// in the anchor text above. For example, consume 300 at level 0 reads "还差 : 7700元宝".
		shenUserLevelMoney.setText("还差 : "
				+ (commMethod.getLevelNumList().get(commMethod.getUserLevel(Long.parseLong(userDetailInfo.getConsume()))) - Long.parseLong(userDetailInfo.getConsume())) + "元宝");
		// Debug log only; it changes no view.
		Trace.d("consume=" + Long.parseLong(userDetailInfo.getConsume()) + " levvel=" + commMethod.getUserLevel(Long.parseLong(userDetailInfo.getConsume())) + " next="
				+ String.valueOf(commMethod.getLevelNumList().get(commMethod.getUserLevel(Long.parseLong(userDetailInfo.getConsume()) + 1L))));

		// 贵族等级
		userVipImg.setBackgroundResource(commMethod.getUserVipResourceId(Integer.parseInt(userDetailInfo.getVip())));

		// The id list is offered only on one's own profile and only when goodids is non-blank.
		if (CaoLiuApplication.getUserInfo() != null
				&& userDetailInfo.getUid().equals(CaoLiuApplication.getUserInfo().getUid()) && entity.getGoodids() != null
				&& entity.getGoodids().trim().length() > 0) {
			// 当前为自己
			String[] goodids = entity.getGoodids().split(",");
			// String.split drops trailing empty strings, so "888," gives one entry and hides the
			// list, while "888,999" gives two and shows it.
			if (goodids.length > 1) {
				updateAdapter(goodids);
			} else {
				accountLsv.setVisibility(View.GONE);
			}
		} else {
			accountLsv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a new adapter on each call, with the uid first and then each good id, so uid "100"
	 * with "888,999" lists "100", "888" and "999".
	 */
	private void updateAdapter(String[] goodids){
		accountLsv.setVisibility(View.VISIBLE);
		adapter = new AccountAdapter();
		ArrayList<String> arrs = new ArrayList<String>();
		arrs.add(entity.getUser().getUid());
		for(int i = 0; i < goodids.length; i++)
			arrs.add(goodids[i]);
		adapter.setGoodids(arrs);
		accountLsv.setAdapter(adapter);
	}

	/**
	 * On stat 200 the new id becomes the stored account and label, and the list refresh moves the
	 * in-use mark to it without refetching entity. goodid is final so the callback can use it.
	 */
	private void useGoodId(final String goodid){
		showProgressDialog("正在请求数据，请稍候...");
		RequestInformation request = new RequestInformation("http://phone.api.example/profile/usegoodid?goodid=" + goodid, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				if(callback == null)
					return;
				if(callback.getStat() == 200){
					//修改成功
					entity.getUser().setAccount(goodid);
					commMethod.changeAccountTextView(accountUserIdTv, goodid, false);
					if(adapter != null)
						adapter.notifyDataSetChanged();
				}else
					Utils.showMessage(callback.getMsg());
			}
			
			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				Utils.showMessage("请求数据失败");
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}
	/**
	 * Holds one row's views and is stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		private TextView accountTv;
		private TextView useBtn;
	}
	/**
	 * Rows are id strings from setGoodids; each row compares its id with entity's current account
	 * to pick its button state.
	 */
	private class AccountAdapter extends BaseAdapter{
		private ArrayList<String> goodids;
		public void setGoodids(ArrayList<String> goodids){
			this.goodids = goodids;
		}
		@Override
		public int getCount() {
			// Reports zero rows until setGoodids is called with a list.
			return goodids != null ? goodids.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer rather than the id string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a holder tag is inflated anew rather than cast.
			if(convertView == null || convertView.getTag() == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UserSpaceActivity.this).inflate(R.layout.goodid_item, null);
				holder.accountTv = (TextView) convertView.findViewById(R.id.goodIdTv);
				holder.useBtn = (TextView) convertView.findViewById(R.id.useGoodBtn);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			holder.accountTv.setText(goodids.get(position));
			// The row whose id equals the current account shows as in use and has no click
			// listener (a recycled row may carry another id's). Every other row offers a switch
			// to its own id.
			if(entity.getUser().getAccount().equals(goodids.get(position))) {
				holder.useBtn.setBackgroundResource(R.drawable.is_using_good_id);
				holder.useBtn.setOnClickListener(null);
			} else{
				holder.useBtn.setBackgroundResource(R.drawable.is_use_goodid);
				// The listener reads goodids at click time, using the captured position.
				holder.useBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						useGoodId(goodids.get(position));
					}
				});
			}
			
			return convertView;
		}
		
	}
}
