/*
 * Shows a two-tab ranking of users, with one cached list per tab and a single adapter pointed at
 * the list of the selected tab. onSegAction switches tabs: it reuses a filled list, or fetches
 * when the list is empty. onRefresh sends a GET for the current tab; its callback refills that
 * tab's list, rebinds the adapter only if the tab is still selected, and updates the loading,
 * error and list views. Tapping a row opens the user space for that row's uid, read from the same
 * list the adapter shows.
 */
package com.welvivel.ksong.home.rankbang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.common.view.SegView;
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

public class RichStarActivity extends BaseFragmentActivity implements PullToRefreshView.OnRefreshListener,
		TitleNavView.TitleListener, AdapterView.OnItemClickListener, SegView.SegListener {

	/**
	 * These values double as the SegView index in onSegAction and as the argument to
	 * UrlUtil.loadRichStarInfo.
	 */
	private static final int BEFORE_WEEK_BANG = 0;
	private static final int NOW_WEEK_BANG = 1;

	private ListView listView;
	private LinearLayout loadingLayout;
	private TextView errorInfoTv;

	/**
	 * onItemClick reads rows from the list chosen by this value, so it must change together with
	 * myAdapter.setEntities.
	 */
	private int currBangType = BEFORE_WEEK_BANG;

	private Adapter myAdapter;

	/**
	 * The adapter holds a reference to one of these lists, so clear and addAll in the callback
	 * change what is drawn on the next notifyDataSetChanged.
	 */
	private ArrayList<UserEntity> beforeWeekBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> nowWeekUsers = new ArrayList<UserEntity>();

	private CommonMethodUtils commMethod = new CommonMethodUtils();

	@Override
	protected void setContentView() {
		setContentView(R.layout.week_bang_layout);
		new TitleNavView(findViewById(R.id.top), R.string.rich_star_title, this, false);

		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("上周");
		titleArray.add("本周");

		SegView segView = (SegView)findViewById(R.id.segView);
		// Index 0 of titleArray maps to BEFORE_WEEK_BANG and index 1 to NOW_WEEK_BANG, so the
		// title order must match the constants.
		segView.setTitleArrayAndListener(titleArray, this);

		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// Only the two callback paths hide the loading layout, and no tab switch shows it again.
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.bangLsv);
		listView.setOnItemClickListener(this);
		myAdapter = new Adapter();
		listView.setAdapter(myAdapter);

		currBangType = BEFORE_WEEK_BANG;
		// The adapter has no list yet, so getCount returns 0 until this first response arrives.
		onRefresh(0);
	}

	@Override
	protected void initializeViews() {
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
		// Unlike onBack, this sets the static Utils.isBackVideoHall flag before closing.
		Utils.isBackVideoHall = true;
		finish();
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
	public void onSegAction(int index) {
		switch (index) {
		case 0:
			currBangType = BEFORE_WEEK_BANG;
			// An empty tab still binds the adapter to its empty list, so the other tab's rows
			// disappear while the fetch runs.
			if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
				myAdapter.setEntities(beforeWeekBangUsers);
				myAdapter.notifyDataSetChanged();
				errorInfoTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				myAdapter.setEntities(beforeWeekBangUsers);
				myAdapter.notifyDataSetChanged();
				onRefresh(0);
			}
			listView.setSelection(0);
			break;
		case 1:
			currBangType = NOW_WEEK_BANG;
			if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
				myAdapter.setEntities(nowWeekUsers);
				myAdapter.notifyDataSetChanged();
				errorInfoTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				myAdapter.setEntities(nowWeekUsers);
				myAdapter.notifyDataSetChanged();
				onRefresh(0);
			}
			listView.setSelection(0);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserEntity entity = null;
		switch (currBangType) {
		case BEFORE_WEEK_BANG:
			// position indexes the list the adapter shows, because onSegAction sets currBangType
			// and the adapter's list together.
			entity = beforeWeekBangUsers.get(position);
			break;
		case NOW_WEEK_BANG:
			entity = nowWeekUsers.get(position);
			break;
		}
		UserSpaceActivity.startUserSpaceActivity(this, entity.getUid() + "", false);
	}

	@Override
	public synchronized void onRefresh(int which) {
		// The callback fills the list of the tab that was current when the request was sent.
		final int bangType = currBangType;
		RequestInformation request = new RequestInformation(UrlUtil.loadRichStarInfo(bangType), "GET");
		request.setCallback(new JsonCallback<VideoHallEntity>() {

			@Override
			public void onCallback(VideoHallEntity callback) {
				// Clearing happens before the null check, so a null response empties the requested
				// tab's list but leaves the views unchanged.
				switch (bangType) {
				case BEFORE_WEEK_BANG:
					if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
						beforeWeekBangUsers.clear();
					}
					break;
				case NOW_WEEK_BANG:
					if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
						nowWeekUsers.clear();
					}
					break;
				}

				if (callback != null) {
					// Example: the user sends a fetch for tab 0 and then switches to tab 1. Tab
					// 0's list is refilled, but bangType 0 differs from currBangType 1, so the
					// adapter stays on tab 1.
					if (callback.getStat() == 200 && TextUtil.isValidate(callback.getList())) {
						switch (bangType) {
						case BEFORE_WEEK_BANG:
							beforeWeekBangUsers.addAll(callback.getList());
							if (bangType == currBangType) {
								myAdapter.setEntities(beforeWeekBangUsers);
							}
							break;
						case NOW_WEEK_BANG:
							nowWeekUsers.addAll(callback.getList());
							if (bangType == currBangType) {
								myAdapter.setEntities(nowWeekUsers);
							}
							break;
						}
					}
					// This runs for any non-null reply, so a rejected reply shows an empty list
					// with no error text.
					errorInfoTv.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(AppException e) {
				// The cached lists are left untouched on failure, and only the views change.
				errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
				errorInfoTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		}.setReturnType(VideoHallEntity.class));
		request.execute();
	}

	class ViewHolder {
		ImageView itemIconImg;
		ImageView mItemHeadImg;
		ImageView levelImg;
		ImageView lineImg;
		TextView userNickName;
		TextView accountTv;
	}

	class Adapter extends BaseAdapter {

		private ArrayList<UserEntity> entities;
		/**
		 * Shared across getView calls, so it is valid only for the row being bound.
		 */
		private ViewHolder holder;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public Adapter() {
		}

		public void setEntities(ArrayList<UserEntity> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is reused only if it carries a holder tag; otherwise week_bang_item is
			// inflated and its view lookups are stored in the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(RichStarActivity.this).inflate(R.layout.week_bang_item, null);
				holder.lineImg = (ImageView)convertView.findViewById(R.id.bang_line);
				holder.itemIconImg = (ImageView) convertView.findViewById(R.id.mItemIcon);
				holder.mItemHeadImg = (ImageView) convertView.findViewById(R.id.mHeaderImg);
				holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
				holder.userNickName = (TextView) convertView.findViewById(R.id.mItemNickNameTv);
				holder.accountTv = (TextView) convertView.findViewById(R.id.mItemCountTv);
				convertView.setTag(holder);
			}

			// Both branches are needed because a recycled row keeps the divider visibility of its
			// last position.
			if(position == 0){
				holder.lineImg.setVisibility(View.GONE);
			}else{
				holder.lineImg.setVisibility(View.VISIBLE);
			}
			final UserEntity entity = entities.get(position);
			// Every row in this screen gets the same icon, whatever its position.
			holder.itemIconImg.setBackgroundResource(R.drawable.rich_star_icon);
			holder.itemIconImg.setVisibility(View.VISIBLE);

			imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg,
					CaoLiuApplication.getGlobalImgOptions());

			// A nonzero grade selects the main-player level icon; zero falls back to the
			// user-level icon for ugrade.
			if(entity.getGrade() != 0){
				holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
			}else{
				holder.levelImg.setBackgroundResource(commMethod.getUserLevelResourceId(entity.getUgrade()));
			}
			holder.userNickName.setText(entity.getNickname());
			commMethod.changeAccountTextView(holder.accountTv, entity.getAccount(), true);

			return convertView;
		}

	}
}
