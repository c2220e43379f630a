package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's view, a small working replacement: a FrameLayout that
 * holds the content, the behind (left) menu and the secondary (right) menu, all laid out, with
 * only the one shown visible. There is no sliding: showMenu, showSecondaryMenu and showContent
 * switch at once; the secondary menu is reachable only in mode LEFT_RIGHT. A horizontal swipe
 * anywhere does the same: to the right on the content shows the menu, to the left the secondary
 * menu, and back on an open menu shows the content. Shadow, offset, fade and touch mode
 * settings are accepted and have no effect.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout content;
	private final FrameLayout behind;
	private final FrameLayout secondary;
	private int mode = LEFT;
	private OnClosedListener onClosedListener;
	private final int touchSlop;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = addPane(context);
		secondary = addPane(context);
		content = addPane(context);
		showContent();
	}

	private FrameLayout addPane(Context context) {
		FrameLayout pane = new FrameLayout(context);
		addView(pane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return pane;
	}

	/** The pane that holds the activity's content. */
	public FrameLayout getContent() {
		return content;
	}

	public void setMenu(int layout) {
		setPane(behind, layout);
	}

	public void setSecondaryMenu(int layout) {
		setPane(secondary, layout);
	}

	private void setPane(FrameLayout pane, int layout) {
		pane.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, pane, true);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public void showMenu() {
		show(behind);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(secondary);
		}
	}

	public void showContent() {
		boolean wasOpen = content.getVisibility() != VISIBLE;
		show(content);
		if (wasOpen && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	/** Takes the touch from the pane once it moves sideways further than a tap. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - downX;
		if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > touchSlop) {
			if (content.getVisibility() == VISIBLE) {
				if (dx > 0) {
					showMenu();
				} else {
					showSecondaryMenu();
				}
			} else if ((behind.getVisibility() == VISIBLE) == (dx < 0)) {
				showContent();
			}
		}
		return true;
	}

	private void show(FrameLayout pane) {
		content.setVisibility(pane == content ? VISIBLE : INVISIBLE);
		behind.setVisibility(pane == behind ? VISIBLE : INVISIBLE);
		secondary.setVisibility(pane == secondary ? VISIBLE : INVISIBLE);
	}
}
