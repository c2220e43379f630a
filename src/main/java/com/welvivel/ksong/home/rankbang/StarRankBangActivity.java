/*
 * Shows a four-tab star ranking, with one cached user list per tab and a single adapter bound to
 * the selected tab's list. onSegAction rebinds the adapter to the chosen list and calls onRefresh
 * only when that list is empty. The request callback refills the list of the tab it was sent for,
 * rebinds only if that tab is still selected, and toggles the loading, error and list views. Rows
 * draw a rank icon from their position, and tapping a row with a nonzero uid opens that user's
 * space.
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

public class StarRankBangActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshView.OnRefreshListener,
		TitleNavView.TitleListener, AdapterView.OnItemClickListener, SegView.SegListener {

	/**
	 * These values are used as SegView indexes, as currBangType, and as the argument to
	 * UrlUtil.loadStarBangInfo.
	 */
	private static final int DAY_BANG = 0;
	private static final int WEEK_BANG = 1;
	private static final int MOUTH_BANG = 2;
	private static final int COUNT_BANG = 3;

	private ListView starListView;
	private LinearLayout loadingLayout;
	private TextView errorInfoTv;

	private int currBangType = DAY_BANG;

	private Adapter myAdapter;

	/**
	 * One list per tab. The adapter references the selected list rather than a copy, so later
	 * clear and addAll calls show up after notifyDataSetChanged.
	 */
	private ArrayList<UserEntity> dayBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> weekBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> mouthBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> countBangUsers = new ArrayList<UserEntity>();

	private CommonMethodUtils commMethod = new CommonMethodUtils();

	@Override
	protected void setContentView() {
		setContentView(R.layout.star_rank_bang);
		new TitleNavView(findViewById(R.id.top), R.string.star_rank_title, this, false);

		ArrayList<String> titleArray = new ArrayList<String>();
		// Title order must match the constants 0 to 3, because onSegAction maps the tapped index
		// straight to a tab.
		titleArray.add("今日");
		titleArray.add("本周");
		titleArray.add("本月");
		titleArray.add("总榜");

		SegView segView = (SegView)findViewById(R.id.segView);
		segView.setTitleArrayAndListener(titleArray, this);


		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);

		starListView = (ListView) findViewById(R.id.bangLsv);
		starListView.setOnItemClickListener(this);
		myAdapter = new Adapter();
		starListView.setAdapter(myAdapter);

		currBangType = DAY_BANG;
		// This is the first fetch for the day tab, while the adapter still has no list and shows
		// zero rows.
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
			currBangType = DAY_BANG;
			// The adapter is rebound before the emptiness check, so an empty tab shows no rows
			// from the previous tab while its fetch runs.
			myAdapter.setEntities(dayBangUsers);
			myAdapter.notifyDataSetChanged();
			if (dayBangUsers != null && dayBangUsers.size() > 0) {
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			} else {
				onRefresh(0);
			}
			// Each tab switch scrolls back to the first row.
			starListView.setSelection(0);
			break;
		case 1:
			currBangType = WEEK_BANG;
			myAdapter.setEntities(weekBangUsers);
			myAdapter.notifyDataSetChanged();
			if (weekBangUsers != null && weekBangUsers.size() > 0) {
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			} else {
				onRefresh(0);
			}
			starListView.setSelection(0);
			break;
		case 2:
			currBangType = MOUTH_BANG;
			myAdapter.setEntities(mouthBangUsers);
			myAdapter.notifyDataSetChanged();
			if (mouthBangUsers != null && mouthBangUsers.size() > 0) {
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			} else {
				onRefresh(0);
			}
			starListView.setSelection(0);
			break;
		case 3:
			currBangType = COUNT_BANG;
			myAdapter.setEntities(countBangUsers);
			myAdapter.notifyDataSetChanged();
			if (countBangUsers != null && countBangUsers.size() > 0) {
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			} else {
				onRefresh(0);
			}
			starListView.setSelection(0);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowDayLayout:
			if (currBangType == DAY_BANG)
				return;
			break;
		case R.id.nowWeekLayout:
			if (currBangType == WEEK_BANG)
				return;
			break;
		case R.id.nowMouthLayout:
			if (currBangType == MOUTH_BANG)
				return;
			break;
		case R.id.countBangLayout:
			if (currBangType == COUNT_BANG)
				return;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// entity stays null if currBangType matches no case.
		UserEntity entity = null;
		switch (currBangType) {
		case DAY_BANG:
			entity = dayBangUsers.get(position);
			break;
		case WEEK_BANG:
			entity = weekBangUsers.get(position);
			break;
		case MOUTH_BANG:
			entity = mouthBangUsers.get(position);
			break;
		case COUNT_BANG:
			entity = countBangUsers.get(position);
			break;
		}

		// Rows whose uid is 0 do nothing when tapped.
		if(entity != null && entity.getUid() != 0){
			UserSpaceActivity.startUserSpaceActivity(this, entity.getUid() + "", false);
		}

	}

	@Override
	public synchronized void onRefresh(int which) {
		// The callback uses the type the request was sent for, not the one selected when the
		// response arrives.
		final int bangType = currBangType;
		// currBangType still equals bangType at this point, so the URL and the callback target the
		// same tab.
		RequestInformation request = new RequestInformation(UrlUtil.loadStarBangInfo(currBangType), "GET");
		request.setCallback(new JsonCallback<VideoHallEntity>() {

			@Override
			public void onCallback(VideoHallEntity callback) {

				// The requested tab's cache is emptied on every non-failed response. If the reply is
				// rejected below, the tab stays empty and is fetched again on the next switch.
				switch (bangType) {
				case DAY_BANG:
					if (dayBangUsers != null && dayBangUsers.size() > 0) {
						dayBangUsers.clear();
					}
					break;
				case WEEK_BANG:
					if (weekBangUsers != null && weekBangUsers.size() > 0) {
						weekBangUsers.clear();
					}
					break;
				case MOUTH_BANG:
					if (mouthBangUsers != null && mouthBangUsers.size() > 0) {
						mouthBangUsers.clear();
					}
					break;
				case COUNT_BANG:
					if (countBangUsers != null && countBangUsers.size() > 0) {
						countBangUsers.clear();
					}
					break;
				}
				if (callback != null) {
					// Rows are added only for stat 200 with a list that TextUtil.isValidate
					// accepts; otherwise the tab's list stays cleared.
					if (callback.getStat() == 200 && TextUtil.isValidate(callback.getList())) {
						switch (bangType) {
						case DAY_BANG:
							dayBangUsers.addAll(callback.getList());
							// Example: a week fetch is sent, and the user moves to the month tab
							// before it returns. weekBangUsers is refilled, but bangType 1 differs
							// from currBangType 2, so the adapter keeps the month list.
							if (bangType == currBangType) myAdapter.setEntities(dayBangUsers);
							break;
						case WEEK_BANG:
							weekBangUsers.addAll(callback.getList());
							if (bangType == currBangType) myAdapter.setEntities(weekBangUsers);
							break;
						case MOUTH_BANG:
							mouthBangUsers.addAll(callback.getList());
							if (bangType == currBangType) myAdapter.setEntities(mouthBangUsers);
							break;
						case COUNT_BANG:
							countBangUsers.addAll(callback.getList());
							if (bangType == currBangType) myAdapter.setEntities(countBangUsers);
							break;
						}
					}

					// These run for any non-null reply, so a rejected reply hides the loading and
					// error views and shows an empty list.
					errorInfoTv.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					starListView.setVisibility(View.VISIBLE);
					// This redraws whichever list is currently bound, which may not be the one
					// just filled.
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(AppException e) {
				// On failure the list is hidden and the net_error text is shown. The cached lists
				// keep their contents, so switching back to a filled tab redraws it without a
				// request.
				errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
				errorInfoTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				starListView.setVisibility(View.GONE);
			}
		}.setReturnType(VideoHallEntity.class));
		request.execute();
	}

	class ViewHolder {
		ImageView rankImg;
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

			// A row is reused only if it carries a holder tag; otherwise bang_item is inflated and
			// its view lookups are stored in the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StarRankBangActivity.this).inflate(R.layout.bang_item, null);
				holder.lineImg = (ImageView)convertView.findViewById(R.id.bang_line);
				holder.rankImg = (ImageView) convertView.findViewById(R.id.mItemIcon);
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

			// The rank is the 1-based list position: position 0 asks for rank 1 and position 4 for
			// rank 5. The icon therefore relies on the server list already being in rank order.
			holder.rankImg.setBackgroundResource(commMethod.getRankBangResourceId(position + 1));
			imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg,
					CaoLiuApplication.getGlobalImgOptions());

			// The level icon always comes from agrade here, with no fallback to another grade
			// field.
			holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getAgrade()));
			holder.userNickName.setText(entity.getNickname());
			// The account text is formatted through the same shared helper that RichStarActivity
			// uses.
			commMethod.changeAccountTextView(holder.accountTv, entity.getAccount(), true);

			return convertView;
		}

	}
}
