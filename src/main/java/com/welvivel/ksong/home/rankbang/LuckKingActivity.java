/*
 * Shows last week's and this week's ranking of users in one ListView, which one adapter feeds from
 * two per-tab caches. setContentView builds the views, selects the last-week tab and calls
 * onRefresh. onRefresh sends a GET for the current tab and, on reply, fills that tab's cache and
 * points the adapter at it. onSegAction reuses a non-empty cache and fetches only when the cache
 * is empty. Tapping a row opens that user's space screen, using the uid of the row in the list the
 * adapter holds.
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

/**
 * 幸运星排行榜
 */
public class LuckKingActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnRefreshListener, TitleNavView.TitleListener,
		AdapterView.OnItemClickListener,SegView.SegListener {

	/**
	 * Tab codes. 0 and 1 match the SegView positions because the titles are added last week first.
	 * The same value is passed to the URL builder.
	 */
	private static final int BEFORE_WEEK_BANG = 0;
	private static final int NOW_WEEK_BANG = 1;
	/**
	 * The tab whose list is on screen. onItemClick reads it, and the reply callback compares
	 * against it before it lets a loaded list replace the adapter's list.
	 */
	private int currBangType = BEFORE_WEEK_BANG;
	private TextView errorInfoTv;
	private ListView listView;
	private LinearLayout loadingLayout;
	private Adapter myAdapter;
	/**
	 * Per-tab caches. setEntities stores a reference to one of them, not a copy, so clearing or
	 * filling that cache changes what the list shows after notifyDataSetChanged.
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

		new TitleNavView(findViewById(R.id.top), R.string.luck_king_title, this,
				false);
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("上周");
		titleArray.add("本周");
		SegView segView = (SegView)findViewById(R.id.segView);
		segView.setTitleArrayAndListener(titleArray, LuckKingActivity.this);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// This is the only place the loading panel is made visible. Later tab fetches leave it as
		// the reply or failure handler last set it.
		loadingLayout.setVisibility(View.VISIBLE);

		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.bangLsv);
		listView.setOnItemClickListener(LuckKingActivity.this);
		myAdapter = new Adapter();
		listView.setAdapter(myAdapter);
		// Start on last week and load it at once. The adapter has no entities yet, so getCount
		// returns 0 until a reply arrives.
		currBangType = BEFORE_WEEK_BANG;
		onRefresh(0);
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
		// Sets the static Utils.isBackVideoHall flag before closing, whereas onBack only closes.
		Utils.isBackVideoHall = true;
		finish();

	}

	/**
	 * Adapter over whichever cache setEntities last received. Null entities count as an empty
	 * list.
	 */
	class Adapter extends BaseAdapter {
		private ArrayList<UserEntity> entities;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Scratch slot that each getView call overwrites. The holder that persists is the one
		 * stored as the row view's tag.
		 */
		private ViewHolder holder;
		public void setEntities(ArrayList<UserEntity> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {
			return entities==null?0:entities.size();
		}

		@Override
		public Object getItem(int arg0) {
			// onItemClick reaches this with a row position. A row exists only when getCount
			// returned more than 0, so entities is set there.
			return entities.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Inflate when nothing can be recycled or the recycled view has no holder tag.
			// Otherwise reuse the tagged holder and skip the findViewById calls.
			if (convertView == null||convertView.getTag()==null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LuckKingActivity.this).inflate(
						R.layout.week_bang_item, null);
				holder.lineImg = (ImageView)convertView.findViewById(R.id.bang_line);
				holder.itemIconImg = (ImageView)convertView.findViewById(R.id.mItemIcon);
				holder.mItemHeadImg = (ImageView)convertView.findViewById(R.id.mHeaderImg);
				holder.levelImg = (ImageView)convertView.findViewById(R.id.levelImg);
				holder.userNickName = (TextView)convertView.findViewById(R.id.mItemNickNameTv);
				holder.accountTv = (TextView)convertView.findViewById(R.id.mItemCountTv);
				holder.totalLayout = (LinearLayout)convertView.findViewById(R.id.totalLayout);
				holder.totalPrompt = (TextView)convertView.findViewById(R.id.totalPrompt);
				holder.totalTv = (TextView)convertView.findViewById(R.id.totalTv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The divider line shows only on rows after the first, so position 0 has no line at
			// the top.
			if(pos==0){
				holder.lineImg.setVisibility(View.GONE);
			}else{
				holder.lineImg.setVisibility(View.VISIBLE);
			}
			UserEntity entity = entities.get(pos);

			imageLoader.displayImage(entity.getGift_img(), holder.itemIconImg,
					CaoLiuApplication.getGlobalImgOptions());
			holder.itemIconImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(entity.getFace(),holder.mItemHeadImg,CaoLiuApplication.getGlobalImgOptions());
			// A non-zero grade picks the main-player level icon. A grade of 0 falls back to the
			// user level from ugrade: grade 0 with ugrade 5 gives getUserLevelResourceId(5).
			if(entity.getGrade()!=0){
				holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
			}else{
				holder.levelImg.setBackgroundResource(commMethod.getUserLevelResourceId(entity.getUgrade()));
			}
			// The total row shows only for a positive total: 1200 shows the prompt and "1200". A
			// total of 0 or less hides the row, which also clears a total left on a recycled row.
			if(entity.getTotal()>0){
				holder.totalPrompt.setText("元宝：");
				holder.totalTv.setText(entity.getTotal()+"");
				holder.totalLayout.setVisibility(View.VISIBLE);
			}else{
				holder.totalLayout.setVisibility(View.GONE);
			}
			holder.userNickName.setText(entity.getNickname());
			commMethod.changeAccountTextView(holder.accountTv, entity.getAccount(), true);
			return convertView;
		}

		class ViewHolder {
			LinearLayout totalLayout;
			ImageView itemIconImg;
			ImageView lineImg;
			ImageView mItemHeadImg;
			ImageView levelImg;
			TextView userNickName;
			TextView accountTv;
			TextView totalPrompt;
			TextView totalTv;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library records the time spent on
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSegAction(int pos) {
		// Position 0 is last week and 1 is this week. A non-empty cache is shown at once. An empty
		// one triggers onRefresh, whose reply updates the adapter only if this tab is still
		// current then.
		switch (pos) {
		case 0:
			currBangType = BEFORE_WEEK_BANG;
			if(beforeWeekBangUsers!=null&&beforeWeekBangUsers.size()>0){
				myAdapter.setEntities(beforeWeekBangUsers);
				myAdapter.notifyDataSetChanged();
				errorInfoTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				onRefresh(0);
			}
			// Scroll back to the first row on every switch, whether the tab was cached or not.
			listView.setSelection(0);
			break;
		case 1:
			currBangType = NOW_WEEK_BANG;
			if(nowWeekUsers!=null&&nowWeekUsers.size()>0){
				myAdapter.setEntities(nowWeekUsers);
				myAdapter.notifyDataSetChanged();
				errorInfoTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				onRefresh(0);
			}
			listView.setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
		// pos indexes the list the adapter currently shows.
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
		UserSpaceActivity.startUserSpaceActivity(LuckKingActivity.this, entity.getUid()+"", false);
	}

	@Override
	public synchronized void onRefresh(int ref) {
		// Copy of the tab at request time. The user may switch tabs before the reply arrives, and
		// the callback must fill the cache this request was made for.
		final int bangType = currBangType;
		// The tab code goes into the URL, so each tab's ranking comes from its own query.
		RequestInformation request = new RequestInformation(UrlUtil.loadLuckBangInfo(currBangType), "GET");
		request.setCallback(new JsonCallback<VideoHallEntity>() {

			@Override
			public void onCallback(VideoHallEntity callback) {
				// The list that is cleared and filled is chosen by the type that was current when
				// the request was made. It is cleared before the status check, so a non-200 or empty reply
				// leaves that cache empty and the next switch to it loads again.
				switch (bangType) {
				case BEFORE_WEEK_BANG:
					if(beforeWeekBangUsers!=null&&beforeWeekBangUsers.size()>0){
						beforeWeekBangUsers.clear();
					}
					break;
				case NOW_WEEK_BANG:
					if(nowWeekUsers!=null&&nowWeekUsers.size()>0){
						nowWeekUsers.clear();
					}
					break;
				default:
					break;
				}
				if (callback != null) {
					// Rows are added only when stat is 200 and TextUtil.isValidate accepts the
					// list. Other non-null replies still reach the display steps below with
					// whatever the adapter holds.
					if (callback.getStat() == 200) {
						if (TextUtil.isValidate(callback.getList())) {
							switch (bangType) {
							case BEFORE_WEEK_BANG:
								beforeWeekBangUsers.addAll(callback.getList());
								// A reply for a tab that is no longer current fills its cache but
								// leaves the adapter alone. The visible tab's rows are not
								// replaced, and the cache is used on the next switch.
								if (bangType == currBangType) myAdapter.setEntities(beforeWeekBangUsers);
								break;
							case NOW_WEEK_BANG:
								nowWeekUsers.addAll(callback.getList());
								if (bangType == currBangType) myAdapter.setEntities(nowWeekUsers);
								break;
							default:
								break;
							}
						}
						
					}
					// Runs for every non-null reply whatever its status. It hides the loading and
					// error views and redraws the list.
					errorInfoTv.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(AppException exception) {
				// On failure the list is hidden and the network error text is shown. The cache
				// stays empty, so returning to this tab fetches again.
				errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
				errorInfoTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		}.setReturnType(VideoHallEntity.class));

		request.execute();

	}

}
