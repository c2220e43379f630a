/*
 * Shows two ranking lists of users, one for the current week and one for the earlier weekly chart,
 * in a single pull-to-refresh list. Its one adapter is pointed at whichever tab's list is active.
 * currBangType records the active tab, and each tab keeps its own cached list, so switching tabs
 * reuses loaded data and only fetches when that list is empty. onRefresh captures the tab at send
 * time, fills that tab's list from the JSON reply, and rebinds the adapter only if the user has
 * not switched tabs since. Tapping a row opens the user's space when the entry has a non-zero uid.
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

public class KSongKingActivity extends BaseFragmentActivity implements View.OnClickListener,
		PullToRefreshView.OnRefreshListener, TitleNavView.TitleListener, AdapterView.OnItemClickListener {

	private PullToRefreshView kSongListView;
	/**
	 * Tab codes, also passed to UrlUtil.loadSongBangInfo to pick which ranking to fetch.
	 */
	private static final int BEFORE_WEEK_BANG = 0;
	private static final int NOW_WEEK_BANG = 1;
	// 标识当前是哪种排行榜 本周排行榜:1;常歌周周排行榜:0
	private int currBangType = BEFORE_WEEK_BANG;
	private Adapter myAdapter;
	/**
	 * Per-tab caches. They live as long as the activity and are cleared and refilled in place by
	 * onRefresh, so the adapter can keep holding the same list object.
	 */
	private ArrayList<UserEntity> beforeWeekBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> nowWeekUsers = new ArrayList<UserEntity>();
	private TextView errorInfoTv;
	private LinearLayout loadingLayout;
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	private TextView beforeWeekTv;
	private TextView nowWeekTv;

	@Override
	protected void setContentView() {
		// Every view is built here rather than in initializeViews. The title bar reports back
		// through onBack and onTopRightClick.
		setContentView(R.layout.king_bang_layout);
		new TitleNavView(findViewById(R.id.top), R.string.ksong_king_title, this, true);
		LinearLayout beforeWeekLayout = (LinearLayout) findViewById(R.id.beforeWeekLayout);
		beforeWeekTv = (TextView) findViewById(R.id.beforeWeekTv);
		LinearLayout nowWeekLayout = (LinearLayout) findViewById(R.id.nowWeekLayout);
		nowWeekTv = (TextView) findViewById(R.id.nowWeekBangTv);
		nowWeekLayout.setOnClickListener(this);
		beforeWeekLayout.setOnClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// The loading panel stays visible until the first reply or failure hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);
		kSongListView = (PullToRefreshView) findViewById(R.id.bangLsv);
		kSongListView.setOnRefreshListener(this);
		kSongListView.setOnItemClickListener(this);
		myAdapter = new Adapter();
		kSongListView.setAdapter(myAdapter);
		// The earlier-week tab is the default, so an empty cache for it starts the initial load.
		if (!TextUtil.isValidate(beforeWeekBangUsers)) {
			kSongListView.initRefresh(0);
		}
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
		// Unlike onBack, this sets the shared Utils.isBackVideoHall flag before closing, for other
		// screens to read.
		Utils.isBackVideoHall = true;
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session call, paired with the one in onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowWeekLayout:
			// Clicking the tab that is already active does nothing. Otherwise the labels are
			// recolored, the adapter is switched to that tab's cached list and redrawn, and an
			// empty cache triggers a fetch for the new tab.
			if (currBangType != NOW_WEEK_BANG) {
				currBangType = NOW_WEEK_BANG;
				nowWeekState();
				myAdapter.setEntities(nowWeekUsers);
				myAdapter.notifyDataSetChanged();
				if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
					errorInfoTv.setVisibility(View.GONE);
					kSongListView.setVisibility(View.VISIBLE);
				} else {
					onRefresh(0);
				}
				// Scrolls back to the top so the new list is not shown at the old tab's offset.
				kSongListView.setSelection(0);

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
					kSongListView.setVisibility(View.VISIBLE);
				} else {
					onRefresh(0);
				}
				kSongListView.setSelection(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserEntity entity = null;
		switch (currBangType) {
		case BEFORE_WEEK_BANG:
			// The click position is one higher than the list index, so position 1 opens the first
			// user. Entries with uid 0 are ignored below.
			entity = beforeWeekBangUsers.get(position - 1);
			break;
		case NOW_WEEK_BANG:
			entity = nowWeekUsers.get(position - 1);
			break;
		default:
			break;
		}
		if (entity != null && entity.getUid() != 0) {
			UserSpaceActivity.startUserSpaceActivity(this, entity.getUid() + "", false);
		}
	}

	@Override
	public synchronized void onRefresh(final int which) {
		RequestInformation request = new RequestInformation(UrlUtil.loadSongBangInfo(currBangType), "GET");
		final int bangType = currBangType;
		request.setCallback(new JsonCallback<VideoHallEntity>() {

			@Override
			public void onCallback(VideoHallEntity callback) {
				// The reply fills the tab that was active when the request was sent. That tab's
				// list is emptied first, so a non-200 or empty reply leaves it empty.
				switch (bangType) {
				case BEFORE_WEEK_BANG: // 常歌周周榜
					if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
						beforeWeekBangUsers.clear();
					}
					break;
				case NOW_WEEK_BANG: // 本周排行榜
					if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
						nowWeekUsers.clear();
					}
					break;
				default:
					break;
				}
				// A null reply leaves the list empty.
				if (callback != null && callback.getStat() == 200 && TextUtil.isValidate(callback.getList())) {
					switch (bangType) {
					case BEFORE_WEEK_BANG:
						beforeWeekBangUsers.addAll(callback.getList());
						break;
					case NOW_WEEK_BANG:
						nowWeekUsers.addAll(callback.getList());
						break;
					default:
						break;
					}
				}
				// Only the tab still on screen is rebound. A late reply for the other tab just
				// fills its cache, and the redraw below leaves the active list's rows unchanged.
				if (bangType == currBangType) {
					myAdapter.setEntities(bangType == BEFORE_WEEK_BANG ? beforeWeekBangUsers : nowWeekUsers);
				}
				// Success hides the error and loading panels and shows the list, even when the
				// list came back empty.
				errorInfoTv.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				kSongListView.setVisibility(View.VISIBLE);
				myAdapter.notifyDataSetChanged();
				kSongListView.onRefreshComplete(which);
			}

			@Override
			public void onFailure(AppException e) {
				// A failure leaves the tab's cached list untouched and replaces the list with the
				// network-error text.
				errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
				errorInfoTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				kSongListView.setVisibility(View.GONE);
				kSongListView.onRefreshComplete(which);
			}
		}.setReturnType(VideoHallEntity.class));
		request.execute();
	}

	/**
	 * Binds one tab's user list to rows. The activity swaps the list with setEntities and then
	 * calls notifyDataSetChanged to redraw.
	 */
	class Adapter extends BaseAdapter {
		private ArrayList<UserEntity> entities;
		/**
		 * Reassigned on every getView call, so it only holds the row currently being bound.
		 */
		private ViewHolder holder;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public void setEntities(ArrayList<UserEntity> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {
			// A null list, as before the first setEntities, shows no rows.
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
			// Reuses a recycled row when it carries a holder. Otherwise it inflates week_bang_item
			// and caches its child views in a new holder set as the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(KSongKingActivity.this).inflate(R.layout.week_bang_item, null);
				holder.lineImg = (ImageView) convertView.findViewById(R.id.bang_line);
				holder.itemIconImg = (ImageView) convertView.findViewById(R.id.mItemIcon);
				holder.mItemHeadImg = (ImageView) convertView.findViewById(R.id.mHeaderImg);
				holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
				holder.userNickName = (TextView) convertView.findViewById(R.id.mItemNickNameTv);
				holder.accountTv = (TextView) convertView.findViewById(R.id.mItemCountTv);
				holder.totalLayout = (LinearLayout) convertView.findViewById(R.id.totalLayout);
				holder.totalPrompt = (TextView) convertView.findViewById(R.id.totalPrompt);
				holder.totalTv = (TextView) convertView.findViewById(R.id.totalTv);
				convertView.setTag(holder);
			}
			// The divider line is hidden on the first row only.
			if (position == 0) {
				holder.lineImg.setVisibility(View.GONE);
			} else {
				holder.lineImg.setVisibility(View.VISIBLE);
			}
			UserEntity entity = entities.get(position);
			holder.itemIconImg.setBackgroundResource(R.drawable.ksong_king_icon);
			holder.itemIconImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg, CaoLiuApplication.getGlobalImgOptions());
			holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getAgrade()));
			holder.userNickName.setText(entity.getNickname());
			commMethod.changeAccountTextView(holder.accountTv, entity.getAccount(), true);
			// The count row appears only for a positive total, and zero or negative hides it.
			// Setting visibility in both branches matters because a recycled row may still show a
			// previous entry's total.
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
			ImageView levelImg;
			ImageView itemIconImg;
			ImageView mItemHeadImg;
			TextView userNickName;
			TextView accountTv;
			LinearLayout totalLayout;
			TextView totalPrompt;
			TextView totalTv;
		}
	}

	/**
	 * Marks the earlier-week label focused and the current-week label normal. nowWeekState does
	 * the reverse.
	 */
	private void beforeWeekState() {
		beforeWeekTv.setTextColor(getResources().getColor(R.color.rank_focus_font));
		nowWeekTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
	}

	private void nowWeekState() {
		beforeWeekTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		nowWeekTv.setTextColor(getResources().getColor(R.color.rank_focus_font));
	}

}
