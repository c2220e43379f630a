/*
 * Pages a range of drawable ids, from R.drawable.jiayou through R.drawable.no, across three
 * GridViews, so it relies on those ids being consecutive. Each page gets a PageAdapter with a
 * first id and a count. A tapped cell reports its id as the drawable id, and a page change reports
 * the page index.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvivel.ksong.R;

/**
 * 表情面板：R.drawable.jiayou 到 R.drawable.no 的表情分三页显示，点击回调表情的图片id
 */
public class EmoticonView extends ViewPager {
	private static final int PAGE_COUNT = 3;
	private static final int COLUMNS = 5;
	private OnEmoticonTapListener listener;

	public EmoticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Ceiling division of the icon count by three. With no - jiayou = 21, that is 22 icons,
		// and perPage = (21+3)/3 = 8, so the pages hold 8, 8 and 6.
		final int perPage = (R.drawable.no - R.drawable.jiayou + PAGE_COUNT) / PAGE_COUNT;
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGE_COUNT;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GridView grid = new GridView(getContext());
				grid.setNumColumns(COLUMNS);
				grid.setAdapter(new PageAdapter(R.drawable.jiayou + position * perPage,
						Math.min(perPage, R.drawable.no + 1 - R.drawable.jiayou - position * perPage)));
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						if (listener != null) {
							// The item id is the drawable id from getItemId, so the cast back to
							// int is exact.
							listener.onEmoticonTap((int) id);
						}
					}
				});
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (listener != null) {
					// Reports the zero-based index of the page that became selected.
					listener.onPageNum(position);
				}
			}
		});
	}

	public void setOnEmoticonTapListener(OnEmoticonTapListener listener) {
		this.listener = listener;
	}

	/**
	 * 一页表情，id为表情的图片id
	 */
	private class PageAdapter extends BaseAdapter {
		/**
		 * firstId is the drawable id of the page's first cell; cell n shows firstId + n.
		 */
		private int firstId;
		private int count;

		PageAdapter(int firstId, int count) {
			this.firstId = firstId;
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return firstId + position;
		}

		@Override
		public long getItemId(int position) {
			return firstId + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the convertView that the grid offers, when it offers one.
			ImageView img = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
			img.setImageResource(firstId + position);
			return img;
		}
	}

	public interface OnEmoticonTapListener {
		public void onEmoticonTap(int drawableId);

		public void onPageNum(int page);
	}
}
