/*
 * Shows the list of anchors the user has browsed, fetched from the server when the screen's data
 * is initialised. setContentView binds the views and attaches an empty Adapter, with the loading
 * layout visible. loadData then parses the reply into the shared entities list, which the adapter
 * reads by reference, or replaces the list with an error text. Tapping a row opens that anchor's
 * live room by uid. The top-right action sets a flag that HomeActivity.onResume reads to switch
 * back to the hall.
 */
package com.welvivel.ksong.home;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.KSongApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.TextUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 【浏览过的主播】
 */
public class BrowseAnchorActivity extends BaseFragmentActivity implements TitleNavView.TitleListener,
		AdapterView.OnItemClickListener {
	private ListView anchorLsv;
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	private TextView errorInfoTv;
	private LinearLayout loadingLayout;
	private Adapter adapter;
	/**
	 * Filled only by loadData's callback. The adapter is handed this same list, so clearing or
	 * adding here changes what the list view shows after notifyDataSetChanged.
	 */
	private ArrayList<UserEntity> entities = new ArrayList<UserEntity>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.browse_anchor_layout);
		new TitleNavView(findViewById(R.id.top), R.string.browse_anchor_title, BrowseAnchorActivity.this, true);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// The loading layout stays visible until one of loadData's callbacks hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		anchorLsv = (ListView) findViewById(R.id.browseLsv);
		anchorLsv.setOnItemClickListener(this);
		adapter = new Adapter();
		anchorLsv.setAdapter(adapter);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {
		// loadData reads loadingLayout, anchorLsv, errorInfoTv and adapter, so these views must
		// already be bound by setContentView.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes entities directly; this matches the rows because the adapter refers to
		// the same list.
		UserEntity userEntity = entities.get(position);
		if (userEntity != null) {
			// The uid is turned into text by string concatenation because the video screen takes
			// it as a String.
			VideoInstanceActivity.startVideoHallActivity(BrowseAnchorActivity.this, "" + userEntity.getUid());
		}
	}

	/**
	 * 异步获取服务器上数据
	 */
	private void loadData() {
		RequestInformation information = new RequestInformation("http://api.example/index/visit", "GET");
		information.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException e) {
				loadingLayout.setVisibility(View.GONE);
				anchorLsv.setVisibility(View.GONE);
				errorInfoTv.setVisibility(View.VISIBLE);
				errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
			}

			@Override
			public void onCallback(String json) {
				loadingLayout.setVisibility(View.GONE);
				try {
					// Cleared before parsing so a repeated load does not append a second copy of
					// the previous result.
					entities.clear();
					StringReader sr = new StringReader(json);
					JsonReader reader = new JsonReader(sr);
					VideoHallEntity result = new VideoHallEntity();
					result.readFromJson(reader, null);
					// Rows are shown only when the status is 200 and the list passes
					// TextUtil.isValidate. Any other status, or an empty list, shows the "no
					// records" text instead of the network-failure text.
					if (result.getStat() == 200 && TextUtil.isValidate(result.getList())) {
						entities.addAll(result.getList());
						// Passes the same list reference, so later clear or addAll calls on
						// entities are seen by the adapter.
						adapter.setEntityList(entities);
						adapter.notifyDataSetChanged();
					} else {
						errorInfoTv.setText(Utils.getResorcString(R.string.NO_BrowseFavorite));
						errorInfoTv.setVisibility(View.VISIBLE);
						anchorLsv.setVisibility(View.GONE);
					}
				} catch (IOException e) {
					// A reply that cannot be parsed shows the same failure text as a network
					// error.
					anchorLsv.setVisibility(View.GONE);
					errorInfoTv.setVisibility(View.VISIBLE);
					errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
				}
			}
		});
		information.execute();
	}

	class Adapter extends BaseAdapter {
		private ArrayList<UserEntity> entityList;
		private ViewHolder holder;

		public void setEntityList(ArrayList<UserEntity> entityList) {
			this.entityList = entityList;
		}

		@Override
		public int getCount() {
			// Returns 0 while no list has been set, so the list view can be attached before any
			// data arrives.
			return entityList != null && entityList.size() > 0 ? entityList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return entityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
			// inflated, its child views are looked up once, and they are stored in the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BrowseAnchorActivity.this).inflate(
						R.layout.item_list_fragment_search, null);
				holder.mItemFragmentSearchAvatarImg = (ImageView) convertView
						.findViewById(R.id.mItemFragmentSearchAvatarImg);
				holder.mItemFragmentSearchStatusImg = (ImageView) convertView
						.findViewById(R.id.mItemFragmentSearchStatusImg);
				holder.mItemFragmentSearchNameLabel = (TextView) convertView
						.findViewById(R.id.mItemFragmentSearchNameLabel);
				holder.mItemFragmentSearchScoreLabel = (TextView) convertView
						.findViewById(R.id.mItemFragmentSearchScoreLabel);
				holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
				convertView.setTag(holder);
			}
			UserEntity entity = entityList.get(position);
			// An OutOfMemoryError while loading the avatar clears the image loader's memory cache;
			// the row is then filled in without a new image instead of crashing.
			try {
				ImageLoader.getInstance().displayImage(entity.getFace(), holder.mItemFragmentSearchAvatarImg,
						KSongApplication.getGlobalImgOptions());
			} catch (OutOfMemoryError e) {
				ImageLoader.getInstance().clearMemoryCache();
			}
			// live 0 means offline; every other value shows the live icon.
			if (entity.getLive() == 0) {
				holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_offline);
			} else {
				holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_live);
			}
			holder.mItemFragmentSearchNameLabel.setText(entity.getNickname());
			// CommonMethodUtils maps the grade to a level badge drawable.
			holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
			holder.mItemFragmentSearchScoreLabel.setText("ID : " + entity.getUid());
			holder.arrowIcon.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView mItemFragmentSearchAvatarImg;
		ImageView mItemFragmentSearchStatusImg;
		TextView mItemFragmentSearchNameLabel;
		TextView mItemFragmentSearchScoreLabel;

		ImageView levelImg;
		ImageView arrowIcon;// 箭头
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		// HomeActivity.onResume reads and resets this flag, then switches its centre frame back to
		// the video hall.
		Utils.isBackVideoHall = true;
		finish();
	}
}
