/*
 * Shows a two-segment weekly gift ranking, before-week and current-week, in a plain ListView, with
 * one cache list per segment. A SegView picks the segment. onSegAction points the Adapter at that
 * segment's cache and calls onRefresh when the cache is empty, and setContentView starts the first
 * before-week load. onRefresh parses the raw response text with a Gson JsonReader into a
 * VideoHallEntity and refills the cache of the segment selected when the request was made. It
 * rebinds the Adapter only if that segment is still selected.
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
 * <h1>描述: 礼物王榜单类</h1>
 * 
 */
public class GiftKingActivity extends BaseFragmentActivity implements
		PullToRefreshView.OnRefreshListener, TitleNavView.TitleListener,
		AdapterView.OnItemClickListener, SegView.SegListener {

	private ListView listView;
	private Adapter myAdapter;
	private static final int BEFORE_WEEK_BANG = 0;
	private static final int NOW_WEEK_BANG = 1;
	private int currBangType = BEFORE_WEEK_BANG;
	private LinearLayout loadingLayout;
	private TextView errorInfoTv;
	private ArrayList<UserEntity> beforeWeekBangUsers = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> nowWeekUsers = new ArrayList<UserEntity>();
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	@Override
	protected void setContentView() {

		setContentView(R.layout.week_bang_layout);
		new TitleNavView(findViewById(R.id.top), R.string.gift_king_title,
				this, false);
		// The order of these titles fixes the segment indexes: 0 is "上周", which onSegAction maps
		// to BEFORE_WEEK_BANG, and 1 is "本周", which it maps to NOW_WEEK_BANG.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("上周");
		titleArray.add("本周");

		SegView segView = (SegView) findViewById(R.id.segView);
		segView.setTitleArrayAndListener(titleArray, this);

		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.bangLsv);
		myAdapter = new Adapter();
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(this);
		// The before-week segment is set before the first onRefresh, because onRefresh fetches
		// whatever currBangType holds.
		currBangType = BEFORE_WEEK_BANG;
		onRefresh(0);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserEntity entity = null;
		// The list has no header row, so position is used directly as the index into the selected
		// cache, with no offset and no uid check.
		if (currBangType == BEFORE_WEEK_BANG) {
			entity = beforeWeekBangUsers.get(position);
		} else {
			entity = nowWeekUsers.get(position);
		}
		UserSpaceActivity.startUserSpaceActivity(this, entity.getUid() + "",
				false);
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {

	}

	@Override
	public void onSegAction(int n) {
		// A segment action is handled even when that segment is already selected. It rebinds the
		// Adapter, refetches if the cache is empty, and scrolls to the top.
		switch (n) {
		case 0:
			currBangType = BEFORE_WEEK_BANG;
			if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
				myAdapter.setEntities(beforeWeekBangUsers);
				myAdapter.notifyDataSetChanged();
			} else {
				// The empty cache is still bound before the request, so the previous segment's
				// rows disappear at once instead of staying until the response.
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
			} else {
				myAdapter.setEntities(nowWeekUsers);
				myAdapter.notifyDataSetChanged();
				onRefresh(0);
			}
			listView.setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized void onRefresh(final int which) {
		// Captured so that a response arriving after a segment change still fills the cache of the
		// segment that was requested.
		final int bangType = currBangType;
		RequestInformation request = new RequestInformation(
				UrlUtil.loadGiftBangInfo(bangType),
				"GET");
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException exception) {
				errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
				errorInfoTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}

			@Override
			public void onCallback(String callback) {
				// The list is made visible before parsing, so a bad or empty response shows an
				// empty list rather than the error text.
				loadingLayout.setVisibility(View.GONE);
				errorInfoTv.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				try {
					switch (bangType) {
					case BEFORE_WEEK_BANG:
						// The requested segment's cache is emptied before the body is parsed. Any
						// response that is not stat 200 with a non-empty list, or that fails to
						// parse, leaves that cache empty.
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
					// The raw text is wrapped in a StringReader and a Gson JsonReader, and
					// readFromJson fills a new VideoHallEntity from it; an IOException thrown here
					// reaches the empty catch below.
					StringReader in = new StringReader(callback);
					JsonReader reader = new JsonReader(in);
					VideoHallEntity entity = new VideoHallEntity();
					entity.readFromJson(reader, null);
					if (entity.getStat() == 200) {
						if (TextUtil.isValidate(entity.getList())) {

							switch (bangType) {
							case BEFORE_WEEK_BANG:
								beforeWeekBangUsers.addAll(entity.getList());
								// The Adapter is rebound only when the response belongs to the
								// segment that is still selected; otherwise the rows wait in their
								// cache until onSegAction binds it.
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

				}
				// This call sits outside the try, so the list is refreshed even when parsing
				// threw, and it then shows the just-cleared cache as empty.
				myAdapter.notifyDataSetChanged();
			}
		});
		request.execute();

	}

	/**
	 * Row adapter over the cache last passed to setEntities; it keeps that reference, so changes
	 * to the cache appear after notifyDataSetChanged.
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
				convertView = LayoutInflater.from(GiftKingActivity.this)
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

			// The separator is hidden only on the first row and is set both ways because row views
			// are recycled.
			if (position == 0)
				holder.lineImg.setVisibility(View.GONE);
			else
				holder.lineImg.setVisibility(View.VISIBLE);

			UserEntity entity = entities.get(position);
			// The count row shows only for a total above zero. For example, a total of 3 shows
			// "数量：" and "3"; otherwise the row is set to GONE so a recycled row does not keep an
			// old count.
			if (entity.getTotal() > 0) {
				holder.totalPrompt.setText("数量：");
				holder.totalTv.setText(entity.getTotal() + "");
				holder.totalLayout.setVisibility(View.VISIBLE);
			} else {
				holder.totalLayout.setVisibility(View.GONE);
			}
			// In this ranking the icon slot shows the row's gift image from getGift_img, and the
			// level badge below is looked up from getGrade.
			imageLoader.displayImage(entity.getGift_img(), holder.itemIconImg,
					CaoLiuApplication.getGlobalImgOptions());
			holder.itemIconImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg,
					CaoLiuApplication.getGlobalImgOptions());
			holder.levelImg.setBackgroundResource(commMethod
					.getMainPlayerResourceId(entity.getGrade()));
			holder.userNickName.setText(entity.getNickname());
			commMethod.changeAccountTextView(holder.accountTv,
					entity.getAccount(), true);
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

}
