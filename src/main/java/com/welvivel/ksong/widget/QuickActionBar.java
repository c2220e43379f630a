/*
 * Shows one shared popup of actions for a chosen user and reports the picked action to a listener
 * the caller supplies. getInstance builds the popup once. show then records the user id, name and
 * listener, decides from its flags which action rows are visible, and opens the popup at the
 * screen's left edge. onClick maps the tapped row to an EnumMsgType, passes it with the stored id
 * and name to that listener, and dismisses the popup. Because the instance is shared, each show
 * replaces the listener and user of the previous one.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.socket.EnumMsgType;

/** 点击列表的用户时出现的操作对话框 */
public class QuickActionBar implements View.OnClickListener {
	/**
	 * The layout is inflated with the application Context of the first call to getInstance; later calls
	 * reuse this popup and its views whatever Context they pass.
	 */
	private static QuickActionBar mActionBar;
	/**
	 * Root of the inflated pop_action layout; it becomes the PopupWindow's content.
	 */
	private View view;
	private TextView nameTv;

	private LinearLayout sendGiftLayout, sendMsgLayout, privateLayout,
			setManageLayout, cancelManageLayout, removeGagLayout,banLayout, kickLayout;
	private OnPopClickListener mOnPopClickListener;
	private String uid, name;

	private LinearLayout userInfoLayout;
	private PopupWindow popup;

	public QuickActionBar(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_action, null);

		nameTv = (TextView) view.findViewById(R.id.mNameInfoTv);
		// The name row has no case in onClick, so tapping it only dismisses the popup.
		view.findViewById(R.id.mNameInfoLayout).setOnClickListener(this);
		// 赠送礼物
		sendGiftLayout = (LinearLayout) view
				.findViewById(R.id.mPopActionSendGiftLayout);
		sendGiftLayout.setOnClickListener(this);
		// 赠送信息
		sendMsgLayout = (LinearLayout) view
				.findViewById(R.id.mPopActionSendMsgLayout);
		sendMsgLayout.setOnClickListener(this);
		privateLayout = (LinearLayout) view
				.findViewById(R.id.mPopActionSendWhisperLayout);
		privateLayout.setOnClickListener(this);
		
		view.findViewById(R.id.mPopActionSendStickerLayout)
				.setOnClickListener(this);
		
		setManageLayout = (LinearLayout) view.findViewById(R.id.setManageLayout);
		setManageLayout.setOnClickListener(this);
		
		cancelManageLayout = (LinearLayout) view.findViewById(R.id.removeManageLayout);
		cancelManageLayout.setOnClickListener(this);
		
		removeGagLayout = (LinearLayout) view.findViewById(R.id.removeGagLayout);
		removeGagLayout.setOnClickListener(this);
		
		banLayout = (LinearLayout) view.findViewById(R.id.bandLayout);
		banLayout.setOnClickListener(this);
		
		kickLayout = (LinearLayout) view.findViewById(R.id.kickLayout);
		kickLayout.setOnClickListener(this);
		
		userInfoLayout = (LinearLayout) view.findViewById(R.id.userInfoLayout);
		userInfoLayout.setOnClickListener(this);
		

		 // The popup is focusable and outside-touchable and has a background drawable, so a touch
		 // outside it dismisses it.
		 popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popup.setFocusable(true);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(CaoLiuApplication.mContext.getResources().getDrawable(R.drawable.popu_person_shape));
		
	}

	/**
	 * Lazily creates the single instance from the caller's application Context; every later call
	 * returns that same instance unchanged.
	 */
	public static QuickActionBar getInstance(Context context) {
		if (mActionBar == null) {
			mActionBar= new QuickActionBar(context.getApplicationContext());
		}
		return mActionBar;
	}

	/**
	 * 显示在左侧
	 * 
	 * @param anchor
	 *            引用该QuickActionBar的view
	 */
	public void show(final ChatView anchor, final String uid, String name,
			int manage, OnPopClickListener listener, boolean isShowUserInfo,boolean isCanKickout,
			boolean isCanGag, boolean isAllowRemoveGag, boolean isAllowSetManage,boolean isSelf) {
		// Stored so onClick can report the action for this user; the next show overwrites all
		// three.
		mOnPopClickListener = listener;
		this.uid = uid;
		this.name = name;
		// String.valueOf turns a null name into the text "null" instead of throwing.
		nameTv.setText(new StringBuilder(String.valueOf(name)).toString());

		// A removable gag takes precedence. With isAllowRemoveGag true, the gag row is hidden even
		// when isCanGag is true, so the two rows never show together.
		if(isAllowRemoveGag){
			banLayout.setVisibility(View.GONE);
			removeGagLayout.setVisibility(View.VISIBLE);
		}else{
			//恢复发言，取消禁言两者只显示一个
			if(isCanGag){
				banLayout.setVisibility(View.VISIBLE);
			}else{
				banLayout.setVisibility(View.GONE);
			}
			removeGagLayout.setVisibility(View.GONE);
		}
		
		//踢人
		if(!isCanKickout){
			kickLayout.setVisibility(View.GONE);
		}else{
			kickLayout.setVisibility(View.VISIBLE);
		}
		
		//管理员 1,用户 0
		if(isAllowSetManage && manage == 0){
			setManageLayout.setVisibility(View.VISIBLE);
		}else{
			setManageLayout.setVisibility(View.GONE);
		}
		
		if(isAllowSetManage && manage == 1){
			cancelManageLayout.setVisibility(View.VISIBLE);
		}else{
			cancelManageLayout.setVisibility(View.GONE);
		}
		
		if(!isShowUserInfo){	
				userInfoLayout.setVisibility(View.GONE);
		}else{
				userInfoLayout.setVisibility(View.VISIBLE);
		}	
		
		//如果选的是自己的话，隐藏所有操作
		privateLayout.setVisibility(View.GONE);
		// This block runs after the per-flag choices, so isSelf overrides them all, though the
		// name row stays visible. Otherwise the gift and message rows are set visible again,
		// because an earlier isSelf call may have hidden them.
		if(isSelf){
			userInfoLayout.setVisibility(View.GONE);
			sendGiftLayout.setVisibility(View.GONE);
			sendMsgLayout.setVisibility(View.GONE);
			privateLayout.setVisibility(View.GONE);
			
			setManageLayout.setVisibility(View.GONE);
			banLayout.setVisibility(View.GONE);
			cancelManageLayout.setVisibility(View.GONE);
			kickLayout.setVisibility(View.GONE);
			
			removeGagLayout.setVisibility(View.GONE);

		}else{
			sendGiftLayout.setVisibility(View.VISIBLE);
			sendMsgLayout.setVisibility(View.VISIBLE);
		}
		
		popup.setAnimationStyle(R.anim.room_pop_anim_in);
		// Placed 10 px from the left edge, centered vertically, then shifted 150 px down; the
		// anchor only supplies the window to show in.
		popup.showAtLocation(anchor,
				Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, 150);
	}
	
	/**
	 * Receives the chosen action type together with the user id and name passed to the most recent
	 * show.
	 */
	public interface OnPopClickListener {
		void onPop(EnumMsgType type, String uid, String name);
	}
	
	@Override
	public void onClick(View view) {
		 
		// Relies on show having set a listener before the first click. Both manager rows send
		// manage, so the type alone does not tell set from cancel.
		switch (view.getId()) {
		 case R.id.userInfoLayout://查看简介
			 mOnPopClickListener.onPop(EnumMsgType.userinfo, uid, this.name);
			 break;
		 case R.id.kickLayout://踢人
			 mOnPopClickListener.onPop(EnumMsgType.kickout, uid, this.name);
			 break;
		case R.id.setManageLayout://设置管理员
		case R.id.removeManageLayout://取消管理员
			mOnPopClickListener.onPop(EnumMsgType.manage, uid, this.name);
			break;		
		case R.id.mPopActionSendGiftLayout:  //赠送礼物
			mOnPopClickListener.onPop(EnumMsgType.gift, uid, this.name);
			break;
		case R.id.mPopActionSendMsgLayout://公共聊天
			mOnPopClickListener.onPop(EnumMsgType.priv, uid, this.name);
			break;
		case R.id.bandLayout://禁言
			mOnPopClickListener.onPop(EnumMsgType.gag, uid, this.name);
			break;
		case R.id.removeGagLayout://取消禁言
			mOnPopClickListener.onPop(EnumMsgType.removegag, uid, this.name);
			break;
		case R.id.mPopActionSendStickerLayout:
			mOnPopClickListener.onPop(EnumMsgType.stickers, uid, this.name);
			break;
		}
		
		// Every tap, matched or not, ends by closing the popup with the exit animation.
		popup.setAnimationStyle(R.anim.room_pop_anim_out);
		popup.dismiss();
	}
}
