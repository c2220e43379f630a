/*
 * Tracks which of three bottom tabs is current and keeps the pressed and selected highlight of
 * their text views. The current tab lives in a static field, so getCurrType reads it without an
 * instance and every instance shares it. Taps on the three tab layouts change that field and call
 * the listener's onClickCurrBang only when the tab actually changes. liveHallState, findState and
 * myInfoState set the field and the highlight together without notifying the listener.
 */
package com.welvivel.ksong.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.ksong.R;
import com.welvivel.ksong.home.listener.NavigationListener;
import com.stay.lib.utilities.Trace;

public class NavigationManager implements View.OnClickListener {

	public final static int TYPE_CAOLIU_LIVE = 1;
	
	public final static int TYPE_CAOLIU_FIND = 2;

	public final static int TYPE_CAOLIU_HOME_PAGE = 3;

	/**
	 * Static and shared: the last constructor, tap or state method on any instance decides what
	 * getCurrType returns.
	 */
	private static int type = TYPE_CAOLIU_LIVE;

	private LinearLayout oneRL;
	private LinearLayout twoRL;
	private LinearLayout threeRL;

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;

	private NavigationListener listener = null;

	public NavigationManager(View view, int tempType, NavigationListener listener) {

		// Overwrites the shared type for every instance, before any view is bound.
		NavigationManager.type = tempType;
		this.listener = listener;

		oneRL = (LinearLayout) view.findViewById(R.id.maintab_layout_1);
		oneRL.setOnClickListener(this);
		twoRL = (LinearLayout) view.findViewById(R.id.maintab_layout_2);
		twoRL.setOnClickListener(this);
		threeRL = (LinearLayout) view.findViewById(R.id.maintab_layout_3);
		threeRL.setOnClickListener(this);

		tv1 = (TextView) view.findViewById(R.id.tab_item_live_hall);
		tv2 = (TextView) view.findViewById(R.id.tab_item_find);
		tv3 = (TextView) view.findViewById(R.id.tab_item_mine);

		// The first tab starts highlighted; the three state methods are the only code that moves
		// the highlight afterwards.
		tv1.setPressed(true);
		tv1.setSelected(true);
		tv2.setPressed(false);
		tv2.setSelected(false);
		tv3.setPressed(false);
		tv3.setSelected(false);

	}

	public static int getCurrType() {
		return NavigationManager.type;
	}

	@Override
	public void onClick(View v) {

		// Only the field changes here, never the highlight; for example, with type 2, a tap on
		// layout 1 sets type to 1 and passes 1 to the listener, while a second tap on layout 1
		// does nothing.
		switch (v.getId()) {

		case R.id.maintab_layout_1:
			if (NavigationManager.type != TYPE_CAOLIU_LIVE) {
				Trace.d("TYPE_CAOLIU_LIVE onclick");
				NavigationManager.type = TYPE_CAOLIU_LIVE;
				listener.onClickCurrBang(NavigationManager.type);
			}
			break;
		case R.id.maintab_layout_2:
			if (NavigationManager.type != TYPE_CAOLIU_FIND) {
				Trace.d("TYPE_CAOLIU_FIND onclick");
				NavigationManager.type = TYPE_CAOLIU_FIND;
				listener.onClickCurrBang(NavigationManager.type);
			}
			break;
		case R.id.maintab_layout_3:
			if (NavigationManager.type != TYPE_CAOLIU_HOME_PAGE) {
				Trace.d("TYPE_CAOLIU_HOME_PAGE onclick");
				NavigationManager.type = TYPE_CAOLIU_HOME_PAGE;
				listener.onClickCurrBang(NavigationManager.type);
			}
			break;
		}
	}

	/**
	 * Sets the type to TYPE_CAOLIU_LIVE and highlights only the first tab, without calling the
	 * listener, so it cannot loop back through onClickCurrBang.
	 */
	public void liveHallState() {
		Trace.d("liveHallState");
		NavigationManager.type = TYPE_CAOLIU_LIVE;
		tv1.setPressed(true);
		tv1.setSelected(true);
		tv2.setPressed(false);
		tv2.setSelected(false);
		tv3.setPressed(false);
		tv3.setSelected(false);

	}

	/**
	 * Same as liveHallState, but for TYPE_CAOLIU_FIND and the second tab.
	 */
	public void findState() {
		Trace.d("findState");
		NavigationManager.type = TYPE_CAOLIU_FIND;
		tv1.setPressed(false);
		tv1.setSelected(false);
		tv2.setPressed(true);
		tv2.setSelected(true);
		tv3.setPressed(false);
		tv3.setSelected(false);

	}

	/**
	 * Same as liveHallState, but for TYPE_CAOLIU_HOME_PAGE and the third tab.
	 */
	public void myInfoState() { 
		Trace.d("myInfoState");
		NavigationManager.type = TYPE_CAOLIU_HOME_PAGE;
		tv1.setPressed(false);
		tv1.setSelected(false);
		tv2.setPressed(false);
		tv2.setSelected(false);
		tv3.setPressed(true);
		tv3.setSelected(true);
	}

}
