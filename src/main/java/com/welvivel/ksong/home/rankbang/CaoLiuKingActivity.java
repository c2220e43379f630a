/*
 * Shows a two-tab weekly ranking of users, before-week and current-week, in a pull-to-refresh
 * list, and keeps each tab's users in its own cache list. A tab click in onClick points the
 * Adapter at the selected cache and calls onRefresh only when that cache is empty. onRefresh
 * fetches the tab that was selected when it was called, refills that cache, and rebinds the
 * Adapter to whichever tab is selected when the response arrives. The Adapter holds a reference to
 * a cache list, not a copy, so each change to a cache is followed by notifyDataSetChanged. Tapping
 * a row opens that user's space unless its uid is 0.
 */
package com.welvivel.ksong.home.rankbang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * <h1>描述: 草榴王榜单类</h1>
 * 
 */
public class CaoLiuKingActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnRefreshListener,
		TitleNavView.TitleListener, AdapterView.OnItemClickListener {

	private PullToRefreshView caoliuListView;
	private Adapter myAdapter;
	private static final int BEFORE_WEEK_BANG = 0;
	private static final int NOW_WEEK_BANG = 1;
	/**
	 * The selected tab, one of the two constants above; it decides which cache the Adapter shows,
	 * which cache onItemClick reads and which ranking onRefresh requests.
	 */
	private int currBangType = BEFORE_WEEK_BANG;
	/**
	 * Shown at creation and hidden by the first response or failure; later refreshes started by a
	 * tab switch do not show it again.
	 */
	private LinearLayout loadingLayout;
	private TextView errorInfoTv;
	private TextView beforeWeekTv, nowWeekTv;
	/**
	 * Per-tab caches, created empty and never replaced, so the Adapter can keep a reference to
	 * either one while onRefresh clears and refills them in place.
	 */
	private ArrayList<UserEntity> beforeWeekBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> nowWeekUsers = new ArrayList<UserEntity>();
	/**
	 * Helper the Adapter uses to pick each row's level badge and to format its account text.
	 */
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	@Override
	protected void setContentView() {

		// Views are looked up and listeners attached here, so every view field above is null until
		// this method has run.
		setContentView(R.layout.king_bang_layout);
		new TitleNavView(findViewById(R.id.top), R.string.ksong_king_title,
				this, true);

		LinearLayout beforeWeekLayout = (LinearLayout) findViewById(R.id.beforeWeekLayout);
		beforeWeekTv = (TextView) findViewById(R.id.beforeWeekTv);
		LinearLayout nowWeekLayout = (LinearLayout) findViewById(R.id.nowWeekLayout);
		nowWeekTv = (TextView) findViewById(R.id.nowWeekBangTv);
		nowWeekLayout.setOnClickListener(this);
		beforeWeekLayout.setOnClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);
		caoliuListView = (PullToRefreshView) findViewById(R.id.bangLsv);
		caoliuListView.setOnRefreshListener(this);
		caoliuListView.setOnItemClickListener(this);
		myAdapter = new Adapter();
		caoliuListView.setAdapter(myAdapter);
		// beforeWeekBangUsers is still the fresh empty list at this point, so initRefresh(0) is
		// called on each creation, with the before-week tab selected.
		if (!TextUtil.isValidate(beforeWeekBangUsers)) {
			caoliuListView.initRefresh(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
		// The flag is set before finish(), so code that reads Utils.isBackVideoHall after this
		// screen closes sees that the top-right button was used.
		Utils.isBackVideoHall = true;
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowWeekLayout:
			// A tap on the tab that is already selected does nothing, so it never starts a second
			// request for the same tab.
			if (currBangType != NOW_WEEK_BANG) {
				currBangType = NOW_WEEK_BANG;
				nowWeekState();
				// The Adapter is rebound before any fetch, so the list shows the new tab's cached
				// rows at once, or no rows while its first request is pending.
				myAdapter.setEntities(nowWeekUsers);
				myAdapter.notifyDataSetChanged();
				if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
					errorInfoTv.setVisibility(View.GONE);
					caoliuListView.setVisibility(View.VISIBLE);
				} else {
					// An empty cache starts a request for the tab just selected. The loading view
					// is not shown again, and the list keeps its current visibility, which means
					// it stays hidden after an earlier failure until the response arrives.
					onRefresh(0);
				}
				// Scrolls back to the top, so a new tab does not open part way down at the
				// previous tab's scroll position.
				caoliuListView.setSelection(0);
			}
			break;
		case R.id.beforeWeekLayout:
			if (currBangType != BEFORE_WEEK_BANG) {
				currBangType = BEFORE_WEEK_BANG;
				beforeWeekState();
				myAdapter.setEntities(beforeWeekBangUsers);
				myAdapter.notifyDataSetChanged();
				if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
					errorInfoTv.setVisibility(View.GONE);
					caoliuListView.setVisibility(View.VISIBLE);
				} else {
					onRefresh(0);
				}
				caoliuListView.setSelection(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserEntity entity = null;
		// The cache is chosen by currBangType, which matches the list the Adapter is showing for
		// the selected tab.
		switch (currBangType) {
		case BEFORE_WEEK_BANG:
			// The list's header row takes position 0, so position 1 is index 0 of the cache.
			entity = beforeWeekBangUsers.get(position - 1);
			break;
		case NOW_WEEK_BANG:
			entity = nowWeekUsers.get(position - 1);
			break;
		default:
			break;
		}
		if (entity != null) {
			// Rows whose uid is 0 are ignored; any other uid is passed as a string to
			// UserSpaceActivity.
			if (entity.getUid() == 0)
				return;
			UserSpaceActivity.startUserSpaceActivity(this,
					entity.getUid() + "", false);
		}
	}

	@Override
	public synchronized void onRefresh(final int which) {
		// The tab is captured now, so the rows go into the cache of the tab that was requested
		// even if the user switches tabs first. Example: request before-week, switch to
		// current-week, and the response still fills beforeWeekBangUsers.
		final int bangType = currBangType;
		RequestInformation request = new RequestInformation(
				UrlUtil.loadSongBangInfo(bangType),
				"GET");
		request.setCallback(new JsonCallback<VideoHallEntity>() {

			@Override
			public void onCallback(VideoHallEntity callback) {
				// The requested tab's cache is cleared before the result is checked. A non-200
				// status or an empty list leaves that tab empty.
				switch (bangType) {
				case BEFORE_WEEK_BANG:
					if (beforeWeekBangUsers != null
							&& beforeWeekBangUsers.size() > 0)
						beforeWeekBangUsers.clear();
					break;
				case NOW_WEEK_BANG:
					if (nowWeekUsers != null && nowWeekUsers.size() > 0)
						nowWeekUsers.clear();
					break;
				default:
					break;
				}

				// A null result leaves that cache empty.
				if (callback != null) {

					if (callback.getStat() == 200) {
						if (TextUtil.isValidate(callback.getList())) {
							switch (bangType) {
							case BEFORE_WEEK_BANG:
								beforeWeekBangUsers.addAll(callback.getList());
								myAdapter.setEntities(beforeWeekBangUsers);
								break;
							case NOW_WEEK_BANG:
								nowWeekUsers.addAll(callback.getList());
								myAdapter.setEntities(nowWeekUsers);
								break;
							default:
								break;
							}
						}
					}
				}
				// Rebinding to the tab selected now overrides the setEntities calls above. A late
				// response for the other tab therefore fills only that tab's cache, and the list
				// keeps showing the current tab.
				myAdapter.setEntities(currBangType == BEFORE_WEEK_BANG ? beforeWeekBangUsers
						: nowWeekUsers);
				// These lines also run for a null, non-200 or empty result, so such a response
				// clears the error text and shows an empty list rather than an error.
				errorInfoTv.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				caoliuListView.setVisibility(View.VISIBLE);
				myAdapter.notifyDataSetChanged();
				// Both callbacks end with onRefreshComplete(which), passing back the value this
				// request was started with.
				caoliuListView.onRefreshComplete(which);
			}

			@Override
			public void onFailure(AppException e) {
				// A failure leaves both caches untouched and hides the list behind the network
				// error text; a later switch to a tab with a non-empty cache shows the list again.
				errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
				errorInfoTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				caoliuListView.setVisibility(View.GONE);
				caoliuListView.onRefreshComplete(which);
			}
		}.setReturnType(VideoHallEntity.class));
		request.execute();
	}

	/**
	 * Row adapter over whichever cache setEntities last received. It keeps that reference, so
	 * clear() or addAll() on the cache change its rows directly.
	 */
	class Adapter extends BaseAdapter {
		private ViewHolder holder;
		private ArrayList<UserEntity> entities;

		public void setEntities(ArrayList<UserEntity> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows.
			return entities == null ? 0 : entities.size();
		}

		@Override
		public Object getItem(int position) {

			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		private ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view without a ViewHolder tag is treated like no view at all, and a fresh
			// row is inflated.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CaoLiuKingActivity.this)
						.inflate(R.layout.week_bang_item, null);
				holder.lineImg = (ImageView) convertView
						.findViewById(R.id.bang_line);
				holder.itemIconImg = (ImageView) convertView
						.findViewById(R.id.mItemIcon);
				holder.mItemHeadImg = (ImageView) convertView
						.findViewById(R.id.mHeaderImg);
				holder.levelImg = (ImageView) convertView
						.findViewById(R.id.levelImg);
				holder.userNickName = (TextView) convertView
						.findViewById(R.id.mItemNickNameTv);
				holder.accountTv = (TextView) convertView
						.findViewById(R.id.mItemCountTv);
				holder.totalLayout = (LinearLayout) convertView
						.findViewById(R.id.totalLayout);
				holder.totalPrompt = (TextView) convertView
						.findViewById(R.id.totalPrompt);
				holder.totalTv = (TextView) convertView
						.findViewById(R.id.totalTv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The separator line is hidden only on the first row, so it appears only between rows.
			// It is set both ways because row views are recycled.
			if (position == 0)
				holder.lineImg.setVisibility(View.GONE);
			else
				holder.lineImg.setVisibility(View.VISIBLE);

			UserEntity entity = entities.get(position);

			// In this ranking the icon slot always shows the same king drawable rather than a
			// per-row image.
			holder.itemIconImg
					.setBackgroundResource(R.drawable.ksong_king_icon);
			holder.itemIconImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg,
					CaoLiuApplication.getGlobalImgOptions());
			// The level badge comes from the row's getAgrade value, mapped to a drawable by
			// commMethod.
			holder.levelImg.setBackgroundResource(commMethod
					.getMainPlayerResourceId(entity.getAgrade()));
			holder.userNickName.setText(entity.getNickname());
			commMethod.changeAccountTextView(holder.accountTv,
					entity.getAccount(), true);
			// The count row shows only for a total above zero. For example, a total of 5 shows
			// "数量：" and "5"; a total of 0 or less hides the row, which also hides a recycled row's
			// old count.
			if (entity.getTotal() > 0) {
				holder.totalPrompt.setText("数量：");
				holder.totalTv.setText(entity.getTotal() + "");
				holder.totalLayout.setVisibility(View.VISIBLE);
			} else {
				holder.totalLayout.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView lineImg;
			TextView userNickName, accountTv;
			ImageView itemIconImg, levelImg;
			ImageView mItemHeadImg;
			LinearLayout totalLayout;
			TextView totalTv;
			TextView totalPrompt;
		}
	}

	/**
	 * Highlights the before-week label and dims the current-week one; nowWeekState does the
	 * reverse, and onClick calls one of them on each real tab change.
	 */
	private void beforeWeekState() {
		beforeWeekTv
				.setTextColor(getResources().getColor(R.color.rank_focus_font));
		nowWeekTv
				.setTextColor(getResources().getColor(R.color.rank_normal_font));
	}

	private void nowWeekState() {
		beforeWeekTv
				.setTextColor(getResources().getColor(R.color.rank_normal_font));
		nowWeekTv
				.setTextColor(getResources().getColor(R.color.rank_focus_font));
	}

}
