package com.welvivel.ksong.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：构造时设为 viewPager 的适配器和翻页监听，翻页事件转给 OnExtraPageChangeListener
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private ArrayList<Fragment> fragments;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public MyFragmentPagerAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	@Override
	public void onPageSelected(int position) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
		}
	}

	/** 翻页监听 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int position);

		void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onExtraPageScrollStateChanged(int state);
	}
}
