package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's FragmentActivity, a small working replacement: the
 * window holds a SlidingMenu; setContentView fills its content pane and setBehindContentView
 * its behind (left) menu.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(int layout) {
		slidingMenu.setMenu(layout);
	}

	@Override
	public void setContentView(int layout) {
		slidingMenu.getContent().removeAllViews();
		LayoutInflater.from(this).inflate(layout, slidingMenu.getContent(), true);
	}
}
