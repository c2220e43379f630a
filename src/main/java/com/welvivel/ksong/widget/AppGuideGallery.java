/*
 * Builds a swipeable guide inside a given RelativeLayout: a ViewPager of full-screen pages, one
 * per entry in imageResources, a row of dot indicators, and a bottom row of two image buttons
 * wired to the listener's enterApp and enterInvitionApp. The constructor runs init, which creates
 * the page layouts and one dot per page, then sets the adapter and page listener. It then adds the
 * dots and the buttons after the pager, so both draw above the pages. MyListener highlights the
 * dot matching the selected page. onTouch hands the pager's touch events to the pager's own touch
 * handling.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvivel.ksong.R;

import java.util.ArrayList;
import java.util.List;

public class AppGuideGallery implements View.OnTouchListener{
	private ViewPager		viewPager		= null;
	private RelativeLayout	versionUpdateLayout	= null;				//版本引导布局
	private LinearLayout	pagePointLayout	= null;				//分页指示布局

	private LinearLayout	stateLayout;							//进入应用和输入邀请码按钮布局

	private Drawable[]		drawables		=	null;				//图标集合

	private int	moveDownX;										//手指在滑动viewPager中按下时横坐标
	private int				currIndex		= 0;        //默认显示的层序号
	/**
	 * Static, so it is shared by every instance, and getIsShowUpdateGuide reads it without one.
	 */
	private static boolean isShowUpdateGuide = true;	//是否显示版本引导
	private List<LinearLayout> viewLayouts;
	//引导图片数组
	private static final int [] imageResources = new int[]{};
	
	private DetectorEventListener listener;
	private Context context;

	public interface DetectorEventListener{ 
		public void enterApp();
		public void enterInvitionApp();
	}
	
	public AppGuideGallery(Context context,RelativeLayout versionUpdate,DetectorEventListener listener) {
		this.context = context;
		this.versionUpdateLayout = versionUpdate;
		this.listener = listener;
		init();
	}

	public static boolean getIsShowUpdateGuide() {
		return isShowUpdateGuide;
	}

	private void init(){
		viewPager = new ViewPager(context);
		versionUpdateLayout.addView(viewPager);
		pagePointLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagePointLayout.setLayoutParams(layoutParams);
		pagePointLayout.setGravity(RelativeLayout.CENTER_HORIZONTAL);
		// setPadding takes raw pixels, so this bottom offset that lifts the dots is not scaled by
		// screen density.
		pagePointLayout.setPadding(0, 0, 0, 150);
		viewLayouts = new ArrayList<LinearLayout>();
		setDrawables();
		
		// One dot is added per drawable slot, in page order, because onPageSelected addresses dots
		// by child index.
		for (int i = 0; i <= drawables.length - 1; i++) {//添加分页指示点布局
			createPageDirection(i);
		}
		// The adapter keeps the same list that setDrawables filled, so setDrawables must run
		// before this line.
		viewPager.setAdapter(new MyAdapter(viewLayouts));
		viewPager.setOnPageChangeListener(new MyListener());
		viewPager.setOnTouchListener(this);
		// Views added later draw on top, so this order puts the dots above the pager and, through
		// addEnterApp, the button row above both.
		versionUpdateLayout.addView(pagePointLayout);
		addEnterApp();
	}
	/**
	 * 导入图片资源
	 */
	private void setDrawables(){
		// Only this array's length is read later, by the dot loop in init and by getCount, so it
		// must match imageResources.
		drawables = new Drawable[imageResources.length];
		ViewGroup.LayoutParams viewGroupLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		for (int i = 0; i < imageResources.length; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setBackgroundResource(imageResources[i]);
			linearLayout.setLayoutParams(viewGroupLayoutParams);
			viewLayouts.add(linearLayout);
		}
	}
	/**
	 * 添加小部件，即进入应用和输入邀请码提示
	 * 
	 */
	private void addEnterApp() {
		RelativeLayout.LayoutParams stateLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are in raw pixels; the row sits 20 px above the bottom edge with 30 px on each
		// side.
		stateLayoutParams.setMargins(30, 0, 30, 20);
		stateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		stateLayout = new LinearLayout(context);
		stateLayout.setLayoutParams(stateLayoutParams);//设置底部提示的位置布局参数
		stateLayout.setGravity(Gravity.CENTER);
		stateLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.setMargins(0, 0, 30, 0);
		ImageView imgTouchBtn = new ImageView(context);
		imgTouchBtn.setLayoutParams(layoutParams1);
		imgTouchBtn.setBackgroundResource(R.drawable.enter_ksong_btn);
		
		LinearLayout.LayoutParams layoutParams2= new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView imgInputCodeBtn = new ImageView(context);
		imgInputCodeBtn.setBackgroundResource(R.drawable.enter_invitation_code_btn);
		imgInputCodeBtn.setLayoutParams(layoutParams2);

		stateLayout.addView(imgTouchBtn);
		stateLayout.addView(imgInputCodeBtn);
		//进入应用图标事件触发
		imgTouchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.enterApp();
			}
		});
		
		//输入邀请码进入应用图标事件触发
		imgInputCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.enterInvitionApp();
			}
		});

		stateLayout.setVisibility(LinearLayout.VISIBLE);

		versionUpdateLayout.addView(stateLayout);
	}

	/**
	 * 添加分页指示点
	 * 
	 * @param pageCode
	 */
	private void createPageDirection(int pageCode) {
		ImageView pageCodeImg = new ImageView(context);
		// The first dot starts highlighted to match the pager's initial page 0.
		if (pageCode == 0) {
			pageCodeImg.setBackgroundResource(R.drawable.page_code_f);
		} else {
			pageCodeImg.setBackgroundResource(R.drawable.page_code_n);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(0, 0, 15, 0);
		pagePointLayout.addView(pageCodeImg, layoutParams);
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	public class MyAdapter extends PagerAdapter {
		private List<LinearLayout> pageLayouts;
		
		public MyAdapter(List<LinearLayout> viewLayouts){
			pageLayouts = viewLayouts;
		}
		
		@Override
		public int getCount() {
			// Counts drawables rather than pageLayouts; both hold imageResources.length entries,
			// so every position stays a valid index into pageLayouts.
			return drawables.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its layout itself, since instantiateItem returns the view it
			// added.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(pageLayouts.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		/**
		 * Adds the prebuilt layout for this position and returns it as the key. destroyItem
		 * removes that same layout, so page views are reused rather than rebuilt.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(pageLayouts.get(position));
			return pageLayouts.get(position);
		}
	}

	/**
	 * ViewPager的监听类
	 *
	 */
	public class MyListener implements ViewPager.OnPageChangeListener {
		//页面滚动时触发
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		//在滑动页面状态改变时触发
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		//ViewPager浏览新页面成功时触发
		@Override
		public void onPageSelected(int position) {
			// Iterates over imageResources.length, the same as the number of dots, focusing the
			// selected one and resetting the rest. With three pages and position 1, the dots
			// become normal, focused, normal.
			for (int i = 0; i < imageResources.length; i++) {
				if (position == i) {
					pagePointLayout.getChildAt(i).setBackgroundResource(R.drawable.page_code_f);
				}else{
					pagePointLayout.getChildAt(i).setBackgroundResource(R.drawable.page_code_n);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns whatever the pager's own onTouchEvent returns; a true result means the event is
		// consumed and not dispatched to it a second time.
		if(viewPager == null){
			return false;
		}
		return viewPager.onTouchEvent(event);
	}
}
