/*
 * Shows the signed-in user's favorited anchors in a pull-to-refresh list loaded from the server as
 * JSON. onCreateView wires the list, the adapter and the buttons, and onResume starts a refresh
 * through initRefresh. onCreateView also starts one while the cached list fails
 * TextUtil.isValidate. onRefresh sends a GET for the user's uid, and its callback parses the reply
 * into a VideoHallEntity, refills the entities list that the adapter shares, and switches between
 * showing the list and an error text. Item taps start VideoInstanceActivity for the chosen
 * anchor's uid, and the back button is passed to the OnActionListener.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.os.Bundle;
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
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.mine.BrowseAnchorActivity;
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
 * 我的收藏
 */
public class MyFavoriteFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Supplied only by the one-argument constructor; while it is null the back button does
	 * nothing.
	 */
	private OnActionListener mOnActionListener;

	private PullToRefreshView mFragmentFavoriteLsv;

	/**
	 * Maps an anchor's grade to the level badge drawable used in getView.
	 */
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	/**
	 * Backing list for the adapter: setEntityList hands it this same object, so clearing or
	 * filling it here changes what the list shows after the next notifyDataSetChanged.
	 */
	private ArrayList<UserEntity> entities = new ArrayList<UserEntity>();
	/**
	 * Visible from onCreateView until the first response or failure hides it.
	 */
	private LinearLayout loadingLayout;
	private TextView errorInfoTv;
	private TextView browseMainPlayTv;

	public MyFavoriteFragment() {
		super();
	}

	public MyFavoriteFragment(OnActionListener listener) {
		mOnActionListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite, null);
		TextView mGeneralTopTitleLeftImg = (TextView) view.findViewById(R.id.secondBack);
		mGeneralTopTitleLeftImg.setOnClickListener(this);
		TextView secondTitle = (TextView) view.findViewById(R.id.secondTitle);
		secondTitle.setText("收藏的主播");
		TextView hallRight = (TextView) view.findViewById(R.id.secondHallVideo);
		// The hall-video button of the shared title bar is hidden on this screen.
		hallRight.setVisibility(View.GONE);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView) view.findViewById(R.id.errorInfo);
		browseMainPlayTv = (TextView) view.findViewById(R.id.browsePlayTv);
		browseMainPlayTv.setOnClickListener(this);

		mFragmentFavoriteLsv = (PullToRefreshView) view.findViewById(R.id.mFragmentFavoriteLsv);
		mFragmentFavoriteLsv.setOnRefreshListener(this);
		mFragmentFavoriteLsv.setOnItemClickListener(this);
		adapter = new Adapter();
		mFragmentFavoriteLsv.setAdapter(adapter);
		// Starts a refresh only while no favorites are held; onResume, which runs after
		// onCreateView, calls initRefresh(0) again regardless.
		if (!TextUtil.isValidate(entities)) {
			mFragmentFavoriteLsv.initRefresh(0);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mFragmentFavoriteLsv.initRefresh(0);
	}

	@Override
	public synchronized void onRefresh(final int which) {
		// Without a non-blank uid no request is sent, so neither callback runs and the loading
		// layout and refresh state stay as they are.
		if (CaoLiuApplication.getUserInfo() == null
				|| CaoLiuApplication.getUserInfo().getUid() == null
				|| CaoLiuApplication.getUserInfo().getUid().trim().length() <= 0) {
			return;
		}
		RequestInformation request = new RequestInformation(
				UrlUtil.loadFavorite(CaoLiuApplication.getUserInfo().getUid()), "GET");// 协议地址
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException aConnectException) {
				// A failed request hides both the loading layout and the list and shows the
				// generic fetch-failure text.
				loadingLayout.setVisibility(View.GONE);
				mFragmentFavoriteLsv.setVisibility(View.GONE);
				errorInfoTv.setVisibility(View.VISIBLE);
				errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
				mFragmentFavoriteLsv.onRefreshComplete(which);
			}

			@Override
			public void onCallback(String aResult) {
				loadingLayout.setVisibility(View.GONE);
				try {
					// Cleared before parsing so that repeated refreshes replace the rows rather
					// than append to them; a reply that is not status 200 or has no list leaves
					// entities empty.
					entities.clear();
					StringReader in = new StringReader(aResult);
					JsonReader reader = new JsonReader(in);
					VideoHallEntity entity = new VideoHallEntity();
					entity.readFromJson(reader, null);
					// Only status 200 with a list that TextUtil.isValidate accepts shows the list;
					// anything else shows the no-favorites text instead.
					if (entity.getStat() == 200 && TextUtil.isValidate(entity.getList())) {
						mFragmentFavoriteLsv.setVisibility(View.VISIBLE);
						errorInfoTv.setVisibility(View.GONE);
						entities.addAll(entity.getList());
						adapter.setEntityList(entities);
						adapter.notifyDataSetChanged();
					} else {
						errorInfoTv.setText(Utils.getResorcString(R.string.NO_favorite));
						errorInfoTv.setVisibility(View.VISIBLE);
						mFragmentFavoriteLsv.setVisibility(View.GONE);
					}
				} catch (IOException e) {
					// On a parse error entities may already be cleared, so the adapter is notified
					// before the list is hidden.
					adapter.notifyDataSetChanged();
					mFragmentFavoriteLsv.setVisibility(View.GONE);
					errorInfoTv.setVisibility(View.VISIBLE);
					errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
				}
				// Reached on both the success and parse-error paths, so the refresh indicator for
				// which is ended after any response.
				mFragmentFavoriteLsv.onRefreshComplete(which);
			}

		});
		request.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of entities: position 0 is ignored, and position 3, for
		// example, opens entities.get(2).
		if (position >= 1) {
			UserEntity entity = entities.get(position - 1);
			if (entity != null) {
				// Concatenating with an empty string turns the uid into the String the activity
				// starter takes.
				VideoInstanceActivity.startVideoHallActivity(getActivity(), entity.getUid() + "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secondBack:
			if (mOnActionListener != null) {
				mOnActionListener.action(EnumAction.ACTION_LEFT);
			}
			break;
		case R.id.browsePlayTv:
			startActivity(new Intent(getActivity(), BrowseAnchorActivity.class));
			break;
		}
	}

	/**
	 * Renders each UserEntity as an item_list_fragment_search row and reuses row views through a
	 * ViewHolder stored as the view tag.
	 */
	class Adapter extends BaseAdapter {

		public void setEntityList(ArrayList<UserEntity> entityList) {
			this.entityList = entityList;
		}

		private ArrayList<UserEntity> entityList;

		private ViewHolder holder;

		@Override
		public int getCount() {
			// Returns 0 until setEntityList has supplied a non-empty list, so the list stays blank
			// before the first successful load.
			return entityList != null && entityList.size() > 0 ? entityList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// There is no bounds or null check, so callers must pass a position below getCount.
			return entityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row only when it carries a holder tag; otherwise it inflates a new
			// row and caches the row's child views in the tag.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_fragment_search, null);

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

			final UserEntity entity = entityList.get(position);

			ImageLoader.getInstance().displayImage(entity.getFace(), holder.mItemFragmentSearchAvatarImg,
					CaoLiuApplication.getGlobalImgOptions());
			// A live value of 0 shows the offline icon; any other value shows the live icon.
			if (entity.getLive() == 0) {
				holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_offline);
			} else {
				holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_live);
			}
			holder.mItemFragmentSearchNameLabel.setText(entity.getNickname());
			// level image
			holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
			// The second label shows the uid prefixed with "ID : ".
			holder.mItemFragmentSearchScoreLabel.setText("ID : " + entity.getUid());
			
			holder.arrowIcon.setVisibility(View.VISIBLE);

			return convertView;
		}

	}

	static class ViewHolder {
		ImageView mItemFragmentSearchAvatarImg;
		ImageView mItemFragmentSearchStatusImg;
		TextView mItemFragmentSearchNameLabel;
		TextView mItemFragmentSearchScoreLabel;
		ImageView levelImg;
		ImageView arrowIcon;
	}

	/**
	 * Assigned in onCreateView before that method or onResume starts a refresh, so the request
	 * callbacks find it set.
	 */
	private Adapter adapter;
}
