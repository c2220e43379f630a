/*
 * Shows the signed-in user's favorite anchors in a pull-to-refresh list and opens an anchor's
 * video hall when a row is tapped. initializeViews wires the list, adapter and listeners, then
 * starts a refresh while entities is empty; onResume starts another refresh every time the screen
 * resumes. onRefresh sends a GET for the current uid. Its callback parses the reply into a
 * VideoHallEntity, refills the shared entities list that the adapter and onItemClick both read,
 * and switches between showing the list and showing the error text.
 */
package com.welvivel.ksong.home.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.TextUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 收藏的主播
 */
public class MyFavoriteActivity extends BaseFragmentActivity implements PullToRefreshView.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener, TitleNavView.TitleListener {

	private PullToRefreshView mFragmentFavoriteLsv;
	private Adapter adapter;
	/**
	 * Used by the adapter to turn a user's grade into a level badge drawable.
	 */
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	/**
	 * Backing data shared by the whole screen: onRefresh clears and refills it, the adapter
	 * receives this same list object, and onItemClick indexes into it.
	 */
	private ArrayList<UserEntity> entities = new ArrayList<UserEntity>();
	
	/**
	 * Visible from startup until the first reply or failure hides it.
	 */
	private LinearLayout loadingLayout;
	private TextView errorInfoTv;
	private TextView browseMainPlayTv;
	private TitleNavView titleView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.fragment_favorite);
	}

	@Override
	protected void initializeViews() {
		titleView = new TitleNavView(findViewById(R.id.top), R.string.other_info_title, this, false);
		titleView.setTitle("收藏的主播");
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) findViewById(R.id.errorInfo);
		browseMainPlayTv = (TextView) findViewById(R.id.browsePlayTv);
		browseMainPlayTv.setOnClickListener(this);
		mFragmentFavoriteLsv = (PullToRefreshView) findViewById(R.id.mFragmentFavoriteLsv);
		mFragmentFavoriteLsv.setOnRefreshListener(this);
		mFragmentFavoriteLsv.setOnItemClickListener(this);
		adapter = new Adapter();
		mFragmentFavoriteLsv.setAdapter(adapter);
		// entities is always empty at this point, so creating the screen always requests an
		// initial refresh with argument 0.
		if (!TextUtil.isValidate(entities)) {
			mFragmentFavoriteLsv.initRefresh(0);
		}
	}

	@Override
	protected void initializeData() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume, so favorites changed on another screen appear when the user
		// comes back.
		mFragmentFavoriteLsv.initRefresh(0);
	}

	/**
	 * Binds UserEntity rows using the search-result row layout. Its list stays null until
	 * setEntityList is called, and getCount reports 0 for a null or empty list.
	 */
	class Adapter extends BaseAdapter {
		private ArrayList<UserEntity> entityList;
		private ViewHolder holder;

		public void setEntityList(ArrayList<UserEntity> entityList) {
			this.entityList = entityList;
		}

		@Override
		public int getCount() {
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
			// A recycled row with a tag already holds its ViewHolder, so the child views are not
			// looked up again. Otherwise a new row is inflated and its views are cached in the
			// tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyFavoriteActivity.this).inflate(R.layout.item_list_fragment_search, null);
				holder.mItemFragmentSearchAvatarImg = (ImageView) convertView.findViewById(R.id.mItemFragmentSearchAvatarImg);
				holder.mItemFragmentSearchStatusImg = (ImageView) convertView.findViewById(R.id.mItemFragmentSearchStatusImg);
				holder.mItemFragmentSearchNameLabel = (TextView) convertView.findViewById(R.id.mItemFragmentSearchNameLabel);
				holder.mItemFragmentSearchScoreLabel = (TextView) convertView.findViewById(R.id.mItemFragmentSearchScoreLabel);
				holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
				convertView.setTag(holder);
			}

			UserEntity entity = entityList.get(position);
			ImageLoader.getInstance().displayImage(entity.getFace(), holder.mItemFragmentSearchAvatarImg, CaoLiuApplication.getGlobalImgOptions());
			// A live value of 0 shows the offline icon, and any other value shows the live icon.
			if (entity.getLive() == 0) {
				holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_offline);
			} else {
				holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_live);
			}
			holder.mItemFragmentSearchNameLabel.setText(entity.getNickname());
			holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
			// The uid is shown in the score label, for example "ID : 1024".
			holder.mItemFragmentSearchScoreLabel.setText("ID : " + entity.getUid());
			ImageView arrowIcon = holder.arrowIcon;
			arrowIcon.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		
	}

	@Override
	public synchronized void onRefresh(final int which) {
		if (CaoLiuApplication.getUserInfo() == null || CaoLiuApplication.getUserInfo().getUid() == null
				|| CaoLiuApplication.getUserInfo().getUid().trim().length() <= 0) {
			return;
		}
		String url = UrlUtil.loadFavorite(CaoLiuApplication.getUserInfo().getUid());
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException exception) {
				// On a network failure the list is hidden behind the generic failure text, but
				// entities keeps its previous contents.
				loadingLayout.setVisibility(View.GONE);
				mFragmentFavoriteLsv.setVisibility(View.GONE);
				errorInfoTv.setVisibility(View.VISIBLE);
				errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
				mFragmentFavoriteLsv.onRefreshComplete(which);
			}

			@Override
			public void onCallback(String callback) {
				loadingLayout.setVisibility(View.GONE);
				StringReader in;
				try {
					// Clears entities before parsing. The adapter shares this list after the first
					// successful load, so a reply that fails to parse or has no data leaves the
					// adapter empty too.
					entities.clear();
					in = new StringReader(callback);
					JsonReader reader = new JsonReader(in);
					VideoHallEntity entity = new VideoHallEntity();
					entity.readFromJson(reader, null);
					// The list is shown only for stat 200 with a list that TextUtil accepts. For
					// example, stat 200 with an empty list shows the no-favorites message instead.
					if (entity.getStat() == 200 && TextUtil.isValidate(entity.getList())) {
						errorInfoTv.setVisibility(View.GONE);
						mFragmentFavoriteLsv.setVisibility(View.VISIBLE);
						entities.addAll(entity.getList());
						// After the first load this passes the same object the adapter already
						// holds, so the notify call is what redraws the rows.
						adapter.setEntityList(entities);
						adapter.notifyDataSetChanged();
					} else {
						errorInfoTv.setText(Utils.getResorcString(R.string.NO_favorite));
						errorInfoTv.setVisibility(View.VISIBLE);
						mFragmentFavoriteLsv.setVisibility(View.GONE);
					}
				} catch (IOException e) {
					// Redraws the now-empty list before hiding it behind the failure text.
					adapter.notifyDataSetChanged();
					mFragmentFavoriteLsv.setVisibility(View.GONE);
					errorInfoTv.setVisibility(View.VISIBLE);
					errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
				}
				// Ends the refresh on both the success path and the parse-error path.
				mFragmentFavoriteLsv.onRefreshComplete(which);
			}
		});
		request.execute();
	}

	static class ViewHolder {
		ImageView mItemFragmentSearchAvatarImg;
		ImageView mItemFragmentSearchStatusImg;
		TextView mItemFragmentSearchNameLabel;
		TextView mItemFragmentSearchScoreLabel;
		ImageView levelImg;
		ImageView arrowIcon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not treated as a data row, so position n maps to entities index n - 1. For
		// example, tapping position 3 opens the hall of entities.get(2).
		if (position >= 1) {
			UserEntity entity = entities.get(position - 1);
			if (entity != null) {
				// Concatenating the uid with an empty string turns it into the String argument.
				VideoInstanceActivity.startVideoHallActivity(this, entity.getUid() + "");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browsePlayTv:
			// The browse button opens BrowseAnchorActivity so the user can find anchors to follow.
			startActivity(new Intent(this, BrowseAnchorActivity.class));
			break;
		default:
			break;
		}
	}
}
