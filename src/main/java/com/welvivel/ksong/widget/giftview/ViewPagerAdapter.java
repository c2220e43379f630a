/*
 * Serves a fixed list of prebuilt GridViews as pager pages, adding and removing the same instances
 * each time, so grids are reused rather than recreated.
 */
package com.welvivel.ksong.widget.giftview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * 礼物面板各页（GridView）的适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Kept by reference, so changes to the list need notifyDataSetChanged on this adapter.
	 */
	private ArrayList<GridView> views;

	public ViewPagerAdapter(ArrayList<GridView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view must have no parent when it is added; destroyItem removing it first keeps
		// re-instantiation working.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
