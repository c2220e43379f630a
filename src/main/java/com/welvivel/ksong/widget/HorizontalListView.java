/*
 * Lays out every adapter item in one row and scrolls by shifting the layout left by mOffsetX.
 * Children are never recycled, so all items exist at once. Gesture callbacks change the offset and
 * request layout, onLayout places the children and recomputes mMaxX, and adapter changes reset
 * everything through the data observer.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：适配器的各项从左到右摆放，手指拖动横向滚动，点击某项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mOffsetX; // 向左滚过的距离
	/**
	 * Largest allowed offset, refreshed on every layout. It stays 0 until the first layout, so any
	 * scroll before then is clamped to 0.
	 */
	private int mMaxX;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is required for GestureDetector to deliver the later
				// scroll and tap events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// reveals items further right.
				scrollToX(mOffsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position because children are added
						// in adapter order and never recycled.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚动到第 position 项 */
	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		// Child left plus offset gives the content x: a child at left 50 with offset 100 starts at
		// 150. A missing child scrolls to 0.
		scrollToX(child == null ? 0 : child.getLeft() + mOffsetX);
	}

	private void reset() {
		// Removing the children makes the next layout rebuild them from the adapter.
		removeAllViewsInLayout();
		mOffsetX = 0;
		requestLayout();
		invalidate();
	}

	private void scrollToX(int x) {
		// Clamped to the range 0 to mMaxX.
		mOffsetX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mAdapter == null) {
			return;
		}
		int height = b - t;
		// Rebuilds only when the counts differ; content changes with the same count depend on the
		// observer's reset.
		if (getChildCount() != mAdapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
				// AT_MOST lets each child grow up to this view's own width and height.
				child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			}
		}
		int left = -mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Total content width minus view width. Five 100px items in a 300px view end with left =
		// 500 - offset, so mMaxX = 200.
		mMaxX = Math.max(0, left + mOffsetX - (r - l));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
