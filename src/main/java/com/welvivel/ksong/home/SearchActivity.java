/*
 * Searches users by keyword and lists the matches in a pull-to-refresh list; tapping a match opens
 * that user's video hall. A search starts either from the button or 500 ms after the text stops
 * changing, and both paths call initRefresh(0) on the list. onRefresh then builds a GET request
 * from the trimmed, UTF-8 encoded text, and its callback refills searchEntities and the result
 * label. searchEntities is shared by the callback, the Adapter and onItemClick, so rows and taps
 * always reflect what the last answered request left there. A button press makes the button
 * unclickable until the request answers or fails.
 */
package com.welvivel.ksong.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.RoundImageView;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener,
		PullToRefreshView.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener, TitleNavView.TitleListener {
	/** 搜索关键词 */
	private String mSearchQ;
	/** 搜索框 */
	private EditText mFragmentSearchSearchEdt;
	/** 搜索按钮 */
	private ImageButton mFragmentSearchSearchBtn;
	/** 结果统计 */
	private TextView mFragmentSearchResultLabel;
	/** 列表 */
	private PullToRefreshView mFragmentSearchLsv;

	/**
	 * Container for the results; onItemClick opens an entry only while this container is visible.
	 */
	private RelativeLayout searchRLayout;

	/** 列表适配器 */
	private Adapter adapter;

	/**
	 * Users from the latest successful response; every answered request clears it, and the Adapter
	 * reads it by position.
	 */
	private ArrayList<UserEntity> searchEntities = new ArrayList<UserEntity>();
	/**
	 * The request currently in flight, kept so that a newer search can cancel it.
	 */
	private RequestInformation request;
	/**
	 * True from execute() until the callback or the failure handler runs; onRefresh checks it to
	 * cancel the older request.
	 */
	private boolean isSearchExecuting;
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	@Override
	protected void setContentView() {
		setContentView(R.layout.fragment_search);
	}

	@Override
	protected void initializeViews() {
		// title栏设置
		new TitleNavView(findViewById(R.id.top), 0, this, false).setTitle("搜索");
		// 搜索框
		mFragmentSearchSearchEdt = (EditText) findViewById(R.id.mFragmentSearchSearchEdt);
		// The activity is its own watcher; only afterTextChanged acts, to debounce typing.
		mFragmentSearchSearchEdt.addTextChangedListener(this);
		/** 搜索按钮 */
		mFragmentSearchSearchBtn = (ImageButton) findViewById(R.id.mFragmentSearchSearchBtn);
		mFragmentSearchSearchBtn.setOnClickListener(this);
		/** 搜索结果 */
		mFragmentSearchResultLabel = (TextView) findViewById(R.id.mFragmentSearchResultLabel);
		/** 列表 */
		mFragmentSearchLsv = (PullToRefreshView) findViewById(R.id.mFragmentSearchLsv);
		searchRLayout = (RelativeLayout) findViewById(R.id.searchRLayout);
		mFragmentSearchLsv.setOnRefreshListener(this);
		// Any change in scroll state hides the soft keyboard, so it closes as soon as the user
		// starts scrolling the results.
		mFragmentSearchLsv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hiddenEdit();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		adapter = new Adapter();
		mFragmentSearchLsv.setAdapter(adapter);
		mFragmentSearchLsv.setOnItemClickListener(this);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
	}

	/**
	 * 隐藏搜索结果列表
	 */
	public void hiddenSearchLsv() {
		searchRLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mFragmentSearchSearchBtn:// 搜索
			hiddenEdit();
			// Only a non-empty box starts a search; the button is disabled first so repeated taps
			// cannot stack requests, and the callback or failure re-enables it.
			if (TextUtil.isNotNull(mFragmentSearchSearchEdt)) {
				mFragmentSearchSearchBtn.setClickable(false);
				mFragmentSearchResultLabel.setVisibility(View.GONE);
				mFragmentSearchLsv.initRefresh(0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard for the search box's window; if the box is not bound yet, a message
	 * is shown instead.
	 */
	public void hiddenEdit() {
		if (mFragmentSearchSearchEdt != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mFragmentSearchSearchEdt.getWindowToken(), 0);
		} else {
			Utils.showMessage("输入框为空");
		}
	}

	@Override
	public synchronized void onRefresh(final int which) {
		// 搜索资源
		mSearchQ = mFragmentSearchSearchEdt.getText().toString().trim();
		// A request still marked as executing is cancelled before the field is overwritten by the
		// new one.
		if (isSearchExecuting) {
			request.cancel();
			isSearchExecuting = false;
		}
		try {
			// The encoded query is appended to the search URL; for example, URLEncoder turns "a b"
			// into "a+b".
			request = new RequestInformation(UrlUtil.loadSearch() + URLEncoder.encode(mSearchQ, "utf-8"),
					"GET");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();

		};
		request.setCallback(new JsonCallback<VideoHallEntity>() {

			@Override
			public void onCallback(VideoHallEntity callback) {
				isSearchExecuting = false;
				mFragmentSearchSearchBtn.setClickable(true);
				// Only status 200 counts as success; any other status, or a null response, clears
				// the list and shows the server's message when a response exists.
				if (callback != null && callback.getStat() == 200) {

					searchEntities.clear();
					// An empty or invalid list hides the results container, but the label below
					// still reports a count of 0.
					if (TextUtil.isValidate(callback.getList())) {
						searchEntities.addAll(callback.getList());
						searchRLayout.setVisibility(View.VISIBLE);
					} else
						searchRLayout.setVisibility(View.GONE);
					if (mFragmentSearchResultLabel != null) {
						// The label is formatted from the string resource with the query and the
						// count; for example, the query "kim" with 3 users fills it with "kim" and
						// 3.
						mFragmentSearchResultLabel.setText(Utils.trans(R.string.mFragmentSearchResultLabel, mSearchQ,
								searchEntities.size()));
						mFragmentSearchResultLabel.setVisibility(View.VISIBLE);
					}
				} else {
					searchRLayout.setVisibility(View.GONE);
					searchEntities.clear();
					if (mFragmentSearchResultLabel != null && callback != null) {
						mFragmentSearchResultLabel.setText(callback.getMsg());
						mFragmentSearchResultLabel.setVisibility(View.VISIBLE);
					}
				}
				mFragmentSearchLsv.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// Both outcomes finish the refresh with the same which value that started it.
				mFragmentSearchLsv.onRefreshComplete(which);
			}

			@Override
			public void onFailure(AppException error) {
				// On failure, the previous entries stay in searchEntities, but their container is
				// hidden.
				searchRLayout.setVisibility(View.GONE);
				mFragmentSearchSearchBtn.setClickable(true);
				isSearchExecuting = false;
				mFragmentSearchLsv.onRefreshComplete(which);
			}
		}.setReturnType(VideoHallEntity.class));
		isSearchExecuting = true;
		request.execute();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit cancels the pending message and schedules a new one 500 ms later, so a search
		// runs only once the text has been still for half a second. Emptying the box cancels the
		// pending search and hides the label.
		if (s != null && TextUtil.isValidate(s.toString())) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 500);
		} else {
			mHandler.removeMessages(0);
			mFragmentSearchResultLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	static class ViewHolder {
		RoundImageView mItemFragmentSearchAvatarImg;
		ImageView mItemFragmentSearchStatusImg;
		TextView mItemFragmentSearchScoreLabel;
		TextView mItemFragmentSearchNameLabel;
		ImageView levelImg;
		ImageView vipImg;
	}

	/**
	 * Binds each UserEntity to a row and reuses rows through the ViewHolder stored in the view's
	 * tag.
	 */
	class Adapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return searchEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return searchEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view without a tag is treated as new and is inflated again.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_list_fragment_search,
						null);
				holder.mItemFragmentSearchAvatarImg = (RoundImageView) convertView
						.findViewById(R.id.mItemFragmentSearchAvatarImg);
				holder.mItemFragmentSearchStatusImg = (ImageView) convertView
						.findViewById(R.id.mItemFragmentSearchStatusImg);
				holder.mItemFragmentSearchNameLabel = (TextView) convertView
						.findViewById(R.id.mItemFragmentSearchNameLabel);
				holder.mItemFragmentSearchScoreLabel = (TextView) convertView
						.findViewById(R.id.mItemFragmentSearchScoreLabel);
				holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
				holder.vipImg = (ImageView) convertView.findViewById(R.id.vipImg);

				convertView.setTag(holder);
			}
			UserEntity entity = searchEntities.get(position);
			ImageLoader.getInstance().displayImage(entity.getFace(), holder.mItemFragmentSearchAvatarImg,
					CaoLiuApplication.getGlobalImgOptions());
			// A live value of 0 hides the status badge; any other value shows the live drawable.
			if (entity.getLive() == 0)
				holder.mItemFragmentSearchStatusImg.setVisibility(View.GONE);
			else {
				holder.mItemFragmentSearchStatusImg.setVisibility(View.VISIBLE);
				holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_live);
			}
			// The VIP badge is hidden on every row.
			holder.vipImg.setVisibility(View.GONE);
			holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
			holder.mItemFragmentSearchNameLabel.setText(entity.getNickname());
			commMethod.changeAccountTextView(holder.mItemFragmentSearchScoreLabel, entity.getAccount(), true);

			return convertView;
		}

	}

	/**
	 * Message 0 is the debounced search trigger posted by afterTextChanged.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mFragmentSearchLsv.initRefresh(0);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps count only while results are shown; list position 1 maps to searchEntities index 0,
		// because the position is reduced by one before indexing.
		if (searchRLayout.getVisibility() == View.VISIBLE) {
			hiddenEdit();
			VideoInstanceActivity.startVideoHallActivity(this, String.valueOf(searchEntities.get(position - 1).getUid()));
			// The list is hidden after a user is opened, and the next answered request shows it
			// again.
			mFragmentSearchLsv.setVisibility(View.GONE);
		}
	}
}
