/*
 * Stacks a header, the subclass's content view and a footer vertically, and gives the content the
 * remaining height with weight 1. Touches are intercepted once a drag passes touch slop while the
 * subclass reports the content at its top or bottom. onTouchEvent then updates the indicator, and
 * on release it either starts a refresh through setRefreshing or hides the indicators. While a
 * refresh runs, nothing is intercepted until onRefreshComplete is called.
 */
package com.welvivel.ksong.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvivel.ksong.R;

/**
 * 下拉刷新容器：头部、内容视图（getRefreshableView）、底部。
 * 在内容顶部下拉以 MODE_PULL_DOWN_TO_REFRESH 刷新，在底部上拉以 MODE_PULL_UP_TO_REFRESH 加载更多。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	protected T refreshableView;
	private View header;
	private View footer;
	private OnRefreshListener listener;
	private boolean refreshing;
	private int pullMode;
	private float startY;
	private final int touchSlop;
	/**
	 * threshold is the header's natural height, measured before the header is attached.
	 */
	private final int threshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		// The footer inflates the header layout, so both share the text and progress bar ids that
		// showIndicator looks up.
		footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		// Passing UNSPECIFIED as a whole spec means size 0 in unspecified mode, so the header
		// reports its wrap height.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		threshold = header.getMeasuredHeight();
		// Called from the constructor, so fields declared in the subclass are not yet initialised
		// inside createRefreshableView.
		refreshableView = createRefreshableView(context, attrs);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer);
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/** 创建内容视图，attrs 为布局中本控件的属性 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否已在底部 */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 显示刷新状态并回调 onRefresh(mode) */
	public void setRefreshing(int mode) {
		// Set before the callback, so a listener that completes synchronously leaves the state
		// cleared.
		refreshing = true;
		showIndicator(mode, R.string.video_mListRefreshing, true);
		if (listener != null) {
			listener.onRefresh(mode);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private void showIndicator(int mode, int textRes, boolean loading) {
		View indicator = mode == MODE_PULL_UP_TO_REFRESH ? footer : header;
		indicator.setVisibility(VISIBLE);
		((TextView) indicator.findViewById(R.id.pullRefreshText)).setText(textRes);
		((ProgressBar) indicator.findViewById(R.id.pullRefreshBar)).setVisibility(loading ? VISIBLE : GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			// Returning false while refreshing leaves every touch to the content.
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			// Each new gesture starts with no pull mode.
			pullMode = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && isReadyForPullDown()) {
				pullMode = MODE_PULL_DOWN_TO_REFRESH;
			} else if (dy < -touchSlop && isReadyForPullUp()) {
				pullMode = MODE_PULL_UP_TO_REFRESH;
			}
		}
		// Once a mode is set, the rest of the gesture goes to onTouchEvent.
		return pullMode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pullMode of 0 means no pull gesture is in progress.
		if (refreshing || pullMode == 0) {
			return super.onTouchEvent(ev);
		}
		// 拉动超过头部高度即可释放刷新
		boolean release = Math.abs(ev.getY() - startY) / 2 >= threshold;
		// release compares half the drag distance with the header height, so a 60px header needs a
		// 120px drag.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			showIndicator(pullMode, release ? R.string.video_mReleaseToRefresh : R.string.video_mPullToRefreshStr, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (release) {
				setRefreshing(pullMode);
			} else {
				// A short drag hides the indicators without calling the listener.
				onRefreshComplete();
			}
			// Cleared so the next gesture is judged from scratch.
			pullMode = 0;
			break;
		}
		return true;
	}

	public interface OnRefreshListener {
		/** mode：MODE_PULL_DOWN_TO_REFRESH 刷新，MODE_PULL_UP_TO_REFRESH 加载更多 */
		void onRefresh(int mode);
	}
}
