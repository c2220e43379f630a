/*
 * A ListView with a pull-down refresh header at position 0 and an optional load-more footer row.
 * onTouchEvent measures the drag and moves the header through the states DONE, PULL, RELEASE and
 * REFRESHING by changing its top padding. Releasing past the header height calls initRefresh(0). A
 * footer click, or scrolling to rest on the last row, calls initRefresh(1) through loadMore. Both
 * paths call the listener with which, and the caller must later call onRefreshComplete(which) to
 * reset the header or the footer. The list keeps the scroll-listener slot for itself and forwards
 * each event to the client's listener.
 */
package com.welvivel.ksong.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvivel.ksong.R;

/**
 * 下拉刷新、上拉加载更多的列表。头部占列表第 0 个位置，所以数据项的位置从 1 开始。
 * onRefresh(0) 为下拉刷新（第一页），其他值为加载更多；加载更多的底部默认关闭，由 enableFooter 打开。
 */
public class PullToRefreshView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states: DONE is hidden, PULL is dragging below the threshold, RELEASE is past it, and
	 * REFRESHING is shown fully while waiting for onRefreshComplete(0).
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private TextView headerTv;
	private ProgressBar headerBar;
	private int headerHeight;
	private View footer;
	private TextView footerTv;
	private ProgressBar footerBar;

	private int state = DONE;
	/**
	 * Y of the touch where the drag started; -1 means there is no anchor yet.
	 */
	private float startY = -1;
	private boolean refreshAble = true;
	private boolean footerEnabled;
	private boolean loadingMore;

	/**
	 * String resources for the header and footer text; configRefreshStateContent can replace them.
	 */
	private int releaseRes = R.string.video_mReleaseToRefresh;
	private int pullRes = R.string.video_mPullToRefreshStr;
	private int refreshingRes = R.string.video_mListRefreshing;
	private int loadMoreRes = R.string.video_ptr_load_more;

	private OnRefreshListener listener;
	private OnScrollListener scrollListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerTv = (TextView) header.findViewById(R.id.pullRefreshText);
		headerBar = (ProgressBar) header.findViewById(R.id.pullRefreshBar);
		// The header is measured before any layout so that its height is known; setState then
		// hides the header with a top padding of minus this height.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);

		// 底部行包一层，内容隐藏后整行高度为 0
		LinearLayout footerRow = new LinearLayout(context);
		// The footer reuses the header layout, so it has the same text and progress bar ids.
		footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, footerRow, false);
		footerRow.addView(footer);
		footerTv = (TextView) footer.findViewById(R.id.pullRefreshText);
		footerBar = (ProgressBar) footer.findViewById(R.id.pullRefreshBar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footerRow, null, false);
		// Goes to super because the overridden setOnScrollListener only stores the client's
		// listener for forwarding.
		super.setOnScrollListener(this);
		setState(DONE);
		enableFooter(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/** 设置释放刷新、下拉刷新、正在刷新、加载更多的提示文字 */
	public void configRefreshStateContent(int releaseRes, int pullRes, int refreshingRes, int loadMoreRes) {
		this.releaseRes = releaseRes;
		this.pullRes = pullRes;
		this.refreshingRes = refreshingRes;
		this.loadMoreRes = loadMoreRes;
		// Re-applies the current state so the header shows the new texts. In PULL or RELEASE the
		// padding is left as the drag set it.
		setState(state);
		footerTv.setText(loadingMore ? refreshingRes : loadMoreRes);
	}

	/** 是否允许下拉刷新 */
	public void setRefreshAble(boolean refreshAble) {
		this.refreshAble = refreshAble;
	}

	/** 显示或隐藏加载更多 */
	public void enableFooter(boolean enable) {
		footerEnabled = enable;
		// The footer is hidden with GONE inside its wrapper row, so the row collapses to zero
		// height.
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 显示刷新状态并开始刷新：0 为下拉刷新，其他为加载更多 */
	public void initRefresh(int which) {
		if (which == 0) {
			setState(REFRESHING);
			// Scrolls back to the header so the refreshing indicator can be seen.
			setSelection(0);
		} else {
			setLoadingMore(true);
		}
		// The header state changes even when no listener is set.
		if (listener != null) {
			listener.onRefresh(which);
		}
	}

	public void onRefreshComplete(int which) {
		if (which == 0) {
			setState(DONE);
		} else {
			setLoadingMore(false);
		}
	}

	/**
	 * The success flag is not used; both outcomes reset the same way.
	 */
	public void onRefreshComplete(int which, boolean succ) {
		onRefreshComplete(which);
	}

	private void loadMore() {
		// Blocks a second load-more while one is running, and any load-more during a pull refresh
		// or while the footer is off.
		if (footerEnabled && !loadingMore && state != REFRESHING) {
			initRefresh(1);
		}
	}

	private void setLoadingMore(boolean loading) {
		loadingMore = loading;
		footerBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerTv.setText(loading ? refreshingRes : loadMoreRes);
	}

	private void setState(int newState) {
		state = newState;
		headerBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerTv.setText(state == RELEASE ? releaseRes : state == REFRESHING ? refreshingRes : pullRes);
		if (state == DONE) {
			// A negative top padding equal to the header height pushes the header out of view
			// above the list.
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh, touches skip the drag logic and only scroll the list.
		if (refreshAble && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is anchored only when the header row is the first visible row.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reaches the top during a move, the drag is anchored from that point.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// 拉动距离减半，超过头部高度即可释放刷新
					int offset = (int) ((ev.getY() - startY) / 2);
					if (offset > 0) {
						setState(offset >= headerHeight ? RELEASE : PULL);
						header.setPadding(0, offset - headerHeight, 0, 0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// RELEASE starts the refresh, while PULL snaps the header back.
				if (state == RELEASE) {
					initRefresh(0);
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		// The event always reaches the ListView, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在列表底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnRefreshListener {
		/** 0 为下拉刷新，其他为加载更多 */
		void onRefresh(int which);
	}
}
