/*
 * Shows last week's and this week's ranking of users in one ListView, which one adapter feeds from
 * two per-tab caches. setContentView selects the last-week tab and calls onRefresh, and
 * onSegAction either reuses a non-empty cache or fetches again. onRefresh sends a GET for the
 * current tab and gets the reply as a string. It parses the string with a Gson JsonReader into a
 * VideoHallEntity, then fills the cache of the tab the request was made for. Tapping a row opens
 * the user space screen for its uid, unless the row has no entity or its uid is 0.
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

import com.google.gson.stream.JsonReader;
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
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 主播之星排行榜
 */
public class MainPlayerStarActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnRefreshListener, TitleNavView.TitleListener, AdapterView.OnItemClickListener ,SegView.SegListener{

	/**
	 * Tab codes. 0 and 1 match the SegView positions because the titles are added last week first.
	 * The same value is passed to the URL builder.
	 */
	private static final int BEFORE_WEEK_BANG = 0;
	private static final int NOW_WEEK_BANG = 1;
	/**
	 * The tab on screen. The reply callback compares it with the request's tab before it swaps the
	 * adapter's list.
	 */
	private int currBangType = BEFORE_WEEK_BANG;
	private TextView errorInfoTv;
	private ListView listView;
	private LinearLayout loadingLayout;
	private Adapter myAdapter;
	/**
	 * Per-tab caches. The adapter keeps a reference to one of them, so changes to that cache show
	 * after notifyDataSetChanged.
	 */
	private ArrayList<UserEntity> beforeWeekBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> nowWeekUsers = new ArrayList<UserEntity>();
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	@Override
	protected void initializeData() {

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.week_bang_layout);

		new TitleNavView(findViewById(R.id.top), R.string.main_star_title, this,
				false);
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("上周");
		titleArray.add("本周");
		SegView segView = (SegView)findViewById(R.id.segView);
		segView.setTitleArrayAndListener(titleArray, MainPlayerStarActivity.this);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// This is the only place the loading panel is made visible. Later fetches leave it hidden
		// once the first reply or failure has hidden it.
		loadingLayout.setVisibility(View.VISIBLE);

		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.bangLsv);
		listView.setOnItemClickListener(MainPlayerStarActivity.this);
		myAdapter = new Adapter();
		listView.setAdapter(myAdapter);
		// Start on last week and load it. Until the reply arrives, the adapter's null entities
		// give a count of 0.
		currBangType = BEFORE_WEEK_BANG;
		onRefresh(0);
	}

	@Override
	protected void initializeViews() {

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library tracks time on this screen.
		MobclickAgent.onResume(this);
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
		// Sets the static Utils.isBackVideoHall flag before closing, whereas onBack only closes.
		Utils.isBackVideoHall = true;
		finish();

	}

	/**
	 * Rows show a fixed icon, the avatar, a level image, the nickname and the account. This layout
	 * fills no total row.
	 */
	class Adapter extends BaseAdapter {
		private ArrayList<UserEntity> entities;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private ViewHolder holder;

		public void setEntities(ArrayList<UserEntity> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {
			return entities == null ? 0 : entities.size();
		}

		@Override
		public Object getItem(int arg0) {
			return entities.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Inflate when there is no recycled view or it carries no holder tag. Otherwise reuse
			// the tagged holder.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MainPlayerStarActivity.this)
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The divider shows only above rows after the first.
			if (pos == 0) {
				holder.lineImg.setVisibility(View.GONE);
			} else {
				holder.lineImg.setVisibility(View.VISIBLE);
			}
			UserEntity entity = entities.get(pos);
			// Every row gets the same drawable as its icon background, so there is no per-user
			// image to load here.
			holder.itemIconImg.setBackgroundResource(R.drawable.main_player_icon);
			holder.itemIconImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg,
					CaoLiuApplication.getGlobalImgOptions());
			// A non-zero grade picks the main-player level icon. For example, grade 3 gives
			// getMainPlayerResourceId(3). A grade of 0 uses ugrade through getUserLevelResourceId.
			if(entity.getGrade()!=0){
				holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
			}else{
				holder.levelImg.setBackgroundResource(commMethod.getUserLevelResourceId(entity.getUgrade()));
			}
			holder.userNickName.setText(entity.getNickname());
			commMethod.changeAccountTextView(holder.accountTv, entity.getAccount(), true);
			return convertView;
		}

		class ViewHolder {
			ImageView itemIconImg;
			ImageView lineImg;
			ImageView mItemHeadImg;
			ImageView levelImg;
			TextView userNickName;
			TextView accountTv;
		}
	}

	@Override
	public void onSegAction(int pos) {
		// Position 0 is last week and 1 is this week. A cached list is shown at once, while an
		// empty cache is fetched again through onRefresh.
		switch (pos) {
		case 0:
			currBangType = BEFORE_WEEK_BANG;
			if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
				myAdapter.setEntities(beforeWeekBangUsers);
				errorInfoTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				myAdapter.notifyDataSetChanged();
			} else {
				onRefresh(0);
			}
			// Return to the top of the list after every switch.
			listView.setSelection(0);
			break;
		case 1:
			currBangType = NOW_WEEK_BANG;
			if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
				myAdapter.setEntities(nowWeekUsers);
				errorInfoTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				myAdapter.notifyDataSetChanged();
			} else {
				onRefresh(0);
			}
			listView.setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		UserEntity entity = null;
		switch (currBangType) {
		case BEFORE_WEEK_BANG:
			entity = (UserEntity) myAdapter.getItem(pos);
			break;
		case NOW_WEEK_BANG:
			entity = (UserEntity) myAdapter.getItem(pos);
			break;
		default:
			break;
		}
		// A row with no entity or a uid of 0 does nothing instead of opening a user space.
		if(entity==null||entity.getUid()==0){
			return;
		}
		UserSpaceActivity.startUserSpaceActivity(MainPlayerStarActivity.this,
				entity.getUid() + "",
				false);
	}

	@Override
	public synchronized void onRefresh(int ref) {
		// Copy of the tab at request time. It keeps a late reply going to the cache it was
		// requested for even after the user switches tabs.
		final int bangType = currBangType;
		// The tab code goes into the URL, so each tab has its own query.
		RequestInformation request = new RequestInformation(UrlUtil.loadMainPlayStarInfo(currBangType), "GET");
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException exception) {
				// Hides the list and shows the network error text. This is also reached when
				// parsing throws, with a null exception.
				errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
				errorInfoTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				
			}

			@Override
			public void onCallback(String callback) {
				try {
					// The cache is chosen by the type the request was made for. It is cleared
					// before parsing, so a failed parse, non-200 status or empty list leaves it
					// empty and the next switch loads again.
					switch (bangType) {
					case BEFORE_WEEK_BANG:
						if (beforeWeekBangUsers != null
								&& beforeWeekBangUsers.size() > 0) {
							beforeWeekBangUsers.clear();
						}
						break;
					case NOW_WEEK_BANG:
						if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
							nowWeekUsers.clear();
						}
						break;
					default:
						break;
					}
					// After readFromJson, the stat and list are read from the entity. An
					// IOException while reading goes to the catch below.
					StringReader in = new StringReader(callback);
					JsonReader reader = new JsonReader(in);
					VideoHallEntity entity = new VideoHallEntity();
					entity.readFromJson(reader, null);
					// Rows are added only for stat 200 with a list that TextUtil.isValidate
					// accepts.
					if (entity.getStat() == 200) {
						if (TextUtil.isValidate(entity.getList())) {
							switch (bangType) {
							case BEFORE_WEEK_BANG:
								beforeWeekBangUsers.addAll(entity.getList());
								// A reply for a tab that is no longer current fills only its
								// cache, and the next switch to that tab shows it.
								if (bangType == currBangType)
									myAdapter.setEntities(beforeWeekBangUsers);
								break;
							case NOW_WEEK_BANG:
								nowWeekUsers.addAll(entity.getList());
								if (bangType == currBangType)
									myAdapter.setEntities(nowWeekUsers);
								break;
							default:
								break;
							}
						}

					}
				} catch (IOException e) {
					// A read error is shown as a network error through the same onFailure path.
					// Returning here skips making the list visible.
					onFailure(null);
					return;
				}
				// This runs when parsing did not throw an IOException, so the list is shown even
				// when the cache ended up empty.
				errorInfoTv.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				myAdapter.notifyDataSetChanged();

			}
		});

		request.execute();

	}

}
