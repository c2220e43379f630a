/*
 * Builds a scrolling chat log in which each push method turns one socket event or notice into a
 * MsgTextView or an image row and appends it to the container mRootView. initializeData or
 * updateVideoAudiences must supply the audience list before any method that looks up sender or
 * receiver by uid. setAnchorEntity supplies the anchor passed to each MsgTextView, and
 * pushManageMsg requires it. Most push methods end with removeChatView, which posts a scroll to
 * the bottom and trims old rows once the log reaches CHAT_LOG. Several methods drop an event
 * without adding a row when a required sender or receiver is not in the list.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AnchorEntity;
import com.welvivel.ksong.home.entity.VideoAudienceEntity;
import com.welvivel.ksong.home.entity.VideoAudiences;
import com.welvivel.ksong.home.video.OnAudienceTapListener;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.socket.entity.BaseSocketEntity;
import com.welvivel.ksong.socket.entity.SocketDynamic;
import com.welvivel.ksong.socket.entity.SocketKickout;
import com.welvivel.ksong.socket.entity.SocketLogin;
import com.welvivel.ksong.socket.entity.SocketManage;
import com.welvivel.ksong.socket.entity.SocketSticker;

/***
 * 聊天消息视图
 */
public class ChatView extends ScrollView {

	private Context context;
	private VideoAudiences audiences;
	private OnAudienceTapListener mOnAudienceTapListener;
	private HiddenListener hiddenListener;
	private AnchorEntity anchorEntity;
	private LinearLayout mRootView;
	/**
	 * Holds only the most recently created message view, and each push replaces it.
	 */
	private MsgTextView msgTextView;
	/**
	 * At 150 children removeChatView cuts the log back to 100. pushPrivateSayMsg instead removes
	 * one row once the count passes 150.
	 */
	private static final int CHAT_LOG = 150;
	private Handler mHandler = new Handler();
	/**
	 * Scrolls so the bottom of the content lines up with the bottom of the view. With content 900
	 * px tall in a 300 px view it scrolls to 600, and it does nothing while the content still
	 * fits.
	 */
	private Runnable mScrollToBottom = new Runnable() {
		@Override
		public void run() {
			int off = mRootView.getMeasuredHeight() - getHeight();
			if (off > 0) {
				scrollTo(0, off);
			}
		}
	};

	public void setAnchorEntity(AnchorEntity anchorEntity) {
		this.anchorEntity = anchorEntity;
	}

	public ChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initializeViews(context);
	}

	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public ChatView(Context context) {
		super(context);
		initializeViews(context);
	}

	private void initializeViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.chat_view, this, true);
		mRootView = (LinearLayout) findViewById(R.id.mVideoInstanceChatRootLayout);
		// Tapping empty chat space asks the host to hide the soft keyboard, if a HiddenListener
		// was given.
		mRootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (hiddenListener != null) {
					hiddenListener.onHiddenSoftWare();
				}
			}
		});
	}

	/**
	 * 初始化数据实例
	 * 
	 * @param audiences
	 * @param mOnAudienceTapListener
	 */
	public void initializeData(VideoAudiences audiences,
			OnAudienceTapListener mOnAudienceTapListener,
			HiddenListener hiddenListener) {
		this.audiences = audiences;
		this.mOnAudienceTapListener = mOnAudienceTapListener;
		this.hiddenListener = hiddenListener;
	}

	public void updateVideoAudiences(VideoAudiences audiences) {
		this.audiences = audiences;
	}

	/**
	 * 点击隐藏软键盘监听接口
	 */
	public interface HiddenListener {
		void onHiddenSoftWare();
	}

	/**
	 * 基础通知消息推送
	 */
	public void pushNoticeMsg(String msg) {
		// Ignores null or blank text. This method neither scrolls nor trims the log.
		if (msg == null || msg.trim().length() <= 0) {
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.noticeMsg(msg);
		mRootView.addView(msgTextView);
	}

	/**
	 * 私聊主播消息推送
	 */
	public void pushPrivateSayMsg(String msg) {
		// Posted before the row is added, but it runs only after this method returns, by which
		// time the row is already in the container.
		mHandler.post(mScrollToBottom);
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.anchorSayToUser(msg);
		mRootView.addView(msgTextView);
		// Removes only the oldest row, so this path keeps the log at 150 children.
		if (mRootView.getChildCount() > CHAT_LOG) {
			mRootView.removeViewAt(0);
		}
	}

	public void pushWeekKing(String imgUrls) {
		RelativeLayout.LayoutParams RlLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RlLp.setMargins(10, 0, 10, 0);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(RlLp);
		layout.setGravity(Gravity.LEFT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// Takes a comma-separated list of image URLs. Five or more images share the row width
		// equally through weight 1 and zero width. Fewer images keep their natural size with 10 px
		// side margins. All images share one LayoutParams.
		String[] imgUrlList = imgUrls.split(",");
		LinearLayout.LayoutParams lp;
		if (imgUrlList.length >= 5) {
			lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		} else {
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
		}
		for (int i = 0; i < imgUrlList.length; i++) {
			ImageView img = new ImageView(context);
			img.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(imgUrlList[i], img,
					CaoLiuApplication.getGlobalImgOptions());
			layout.addView(img);
		}
		mRootView.addView(layout);
		removeChatView();
	}

	private void removeChatView() {
		mHandler.post(mScrollToBottom);
		// Each pass removes index 1, because the child count and i fall together. From 150
		// children, i runs from 149 down to 100, so 50 removals leave 100 rows, and the child at
		// index 0 stays.
		if (mRootView.getChildCount() >= CHAT_LOG) {
			for (int i = mRootView.getChildCount() - 1; i >= CHAT_LOG - 50; i--) {
				mRootView.removeViewAt(mRootView.getChildCount() - i);
			}
		}
	}

	/**
	 * 普通消息或者私聊消息 推送
	 */
	public void pushMsg(BaseSocketEntity entity) {
		// Requires audiences to be set. Either lookup may return null, and the result is passed on
		// to createMsg unchanged.
		VideoAudienceEntity sendEntity = audiences.getUlist().get(
				entity.getUid());
		VideoAudienceEntity recEntity = audiences.getUlist().get(
				entity.getRecv());
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createMsg(entity, sendEntity, recEntity);

		// Only msg and priv types are shown. Any other type is built but discarded before
		// scrolling or trimming.
		if (entity.getType() == EnumMsgType.msg) {
			mRootView.addView(msgTextView);
		} else if (entity.getType() == EnumMsgType.priv) {
			mRootView.addView(msgTextView);
		} else {
			return;
		}
		removeChatView();
	}

	/**
	 * 所有礼物消息推送
	 */
	public void pushAllGiftMsg(BaseSocketEntity entity) {

		// Applies the same type filter as pushMsg, with the text built by createAllGiftMsg.
		VideoAudienceEntity sendEntity = audiences.getUlist().get(
				entity.getUid());
		VideoAudienceEntity recEntity = audiences.getUlist().get(
				entity.getRecv());
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createAllGiftMsg(entity, sendEntity, recEntity);

		if (entity.getType() == EnumMsgType.msg) {
			mRootView.addView(msgTextView);
		} else if (entity.getType() == EnumMsgType.priv) {
			mRootView.addView(msgTextView);
		} else {
			return;
		}
		removeChatView();
	}

	/**
	 * 升级消息推送
	 */
	public void pushUpGradeMsg(String name, int level) {
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createUpgradeMsg(name, level);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 禁言消息推送
	 */
	public void pushGagMsg(BaseSocketEntity entity,
			VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
		// Both parties must be known, and the caller resolves them beforehand.
		if (sendEntity == null || recEntity == null) {
			// 发送或接受为空时
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createGagMsg(entity, sendEntity, recEntity);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 中奖消息推送
	 */
	public void pushAwardMsg(SocketDynamic entity) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout view = new LinearLayout(context);
		view.setLayoutParams(lp);
		view.setOrientation(LinearLayout.HORIZONTAL);
		// Award rows get no anchor or listeners through initData, and each is wrapped in its own
		// full-width horizontal row.
		msgTextView = new MsgTextView(context);
		msgTextView.createAwardMsg(entity);
		view.addView(msgTextView);
		mRootView.addView(view);
		removeChatView();
	}

	/**
	 * 轰炸消息推送
	 */
	public void pushBomBoutMsg(BaseSocketEntity entity,
			VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
		if (sendEntity == null || recEntity == null) {
			// 发送或接受为空时
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createBomBoutMsg(entity, sendEntity, recEntity);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 表情
	 */

	public void pushStickerMsg(SocketSticker entity) {

		// Dropped unless both sender and receiver are in the user list. Only the two entities
		// reach createStickerMsg.
		VideoAudienceEntity sendEntity = audiences.getUlist().get(
				entity.getUid());
		VideoAudienceEntity recEntity = audiences.getUlist().get(
				entity.getRecv());
		if (sendEntity == null || recEntity == null) {
			// 发送或接受为空时
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createStickerMsg(sendEntity, recEntity);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 购买消息推送
	 */
	public void pushBuyMsg(BaseSocketEntity entity, boolean isSend) {

		// Only the sender must be known, and isSend is passed through unchanged.
		VideoAudienceEntity sendEntity = audiences.getUlist().get(
				entity.getUid());
		if (sendEntity == null) {
			// 发送为空时
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createBuyMsg(entity, sendEntity, isSend);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 踢人消息推送 用户被踢掉时
	 */
	public void pushKickOutMsg(SocketKickout entity,
			VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
		// Both the kicked user and the sender must be known, or nothing is shown.
		if (recEntity == null || sendEntity == null) { // 发送或接受为空时
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);

		msgTextView.createKickoutMsg(entity, sendEntity, recEntity);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 解除禁言消息推送
	 */
	public void pushRemoveGagMsg(BaseSocketEntity entity,
			VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
		if (sendEntity == null || recEntity == null) {
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);

		msgTextView.createRemoveGagMsg(entity, sendEntity, recEntity);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 管理员消息推送
	 */
	public void pushManageMsg(SocketManage entity) {

		VideoAudienceEntity recEntity = audiences.getUlist().get(
				entity.getRecv());
		// Needs the receiver in the user list and an anchor set through setAnchorEntity.
		if (recEntity == null || anchorEntity == null) {
			return;
		}
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		msgTextView.createManageMsg(entity, recEntity);
		mRootView.addView(msgTextView);
		removeChatView();
	}

	/**
	 * 登录消息推送
	 */
	public void pushLoginMsg(SocketLogin entity) {
		// Any type other than login is ignored.
		if (entity.getType() != EnumMsgType.login) {
			return;
		}
		VideoAudienceEntity loginEntity = audiences.getUlist().get(
				entity.getUid());
		msgTextView = new MsgTextView(context);
		msgTextView.initData(anchorEntity, mOnAudienceTapListener,
				hiddenListener);
		// The login row is added even when the uid lookup returns null.
		msgTextView.createLoginMsg(loginEntity);
		mRootView.addView(msgTextView);
		// 座驾与周王图标
		if (entity.getCar() > 0
				|| (entity.getZhouwang() != null && entity.getZhouwang().trim()
						.length() > 0)) {
			RelativeLayout.LayoutParams RlLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RlLp.setMargins(30, 0, 30, 0);
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(RlLp);
			layout.setGravity(Gravity.LEFT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout.LayoutParams carlp;
			// The car image is 140 by 100 px with 30 px side margins, loaded from an address built
			// from the car id.
			carlp = new FrameLayout.LayoutParams(140, 100);
			carlp.setMargins(30, 0, 30, 0);
			if (entity.getCar() > 0) {
				ImageView imgView = new ImageView(context);
				imgView.setLayoutParams(carlp);
				String url = "http://static.example/v/img/pcar/"
						+ entity.getCar() + ".png";
				ImageLoader.getInstance().displayImage(url, imgView,
						CaoLiuApplication.getGlobalImgOptions());
				layout.addView(imgView);

			}

			if (entity.getZhouwang() != null) {
				if (entity.getZhouwang().trim().length() > 0) {
					String[] imgUrlList = entity.getZhouwang().split(",");
					LinearLayout.LayoutParams lp;
					// Uses the same sizing rule as pushWeekKing, except that rows with fewer than
					// five images get no margins.
					if (imgUrlList.length >= 5) {
						lp = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					} else {
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					for (int i = 0; i < imgUrlList.length; i++) {
						ImageView wImg = new ImageView(context);
						wImg.setLayoutParams(lp);
						ImageLoader.getInstance().displayImage(imgUrlList[i],
								wImg, CaoLiuApplication.getGlobalImgOptions());
						layout.addView(wImg);
					}
				}

			}
			mRootView.addView(layout);
		}
		// Runs whether or not the extra row was added, so every login scrolls and trims the log.
		removeChatView();
	}

}
