/*
 * Adapts a GridView to the pull-to-refresh base class: the grid is built from the layout's own
 * attributes, and the two readiness checks report whether the grid is scrolled fully to its top or
 * to its bottom edge.
 */
package com.welvivel.ksong.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 下拉刷新的 GridView，布局中的 GridView 属性（如 numColumns）交给内容视图
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs on lets layout attributes such as numColumns reach the inner grid. Those
		// attrs may also carry an android:id, so the id is reset to keep the grid from taking that
		// id too.
		GridView gridView = new GridView(context, attrs);
		gridView.setId(View.NO_ID);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Ready when the grid is empty, or when position 0 is shown and its top is not above the
		// top padding.
		return refreshableView.getChildCount() == 0
				|| refreshableView.getFirstVisiblePosition() == 0 && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		int childCount = refreshableView.getChildCount();
		// Ready when the grid is empty, or the last item is shown and its bottom stays within the
		// padded height. For example, with height 800 and bottom padding 10, a bottom of 790
		// counts as ready.
		return childCount == 0 || refreshableView.getLastVisiblePosition() == count - 1
				&& refreshableView.getChildAt(childCount - 1).getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}
}
