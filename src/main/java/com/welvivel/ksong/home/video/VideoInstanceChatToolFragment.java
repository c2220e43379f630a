/*
 * Builds the chat input bar of a live video room and turns typed text into JSON socket messages,
 * which it hands to OnChatToolActionListener.onSendMsg. Two parallel lists hold the possible
 * recipients: mAudiences has the names shown in the spinner and mAudienceIds has the matching ids.
 * The constructor puts the to-all entry at index 0, and prepareMsg and setmVideoInstanceInfoEntity
 * append to the lists; the spinner position picks the recipient. isPrivChat is toggled by the
 * state button, the clear icon and prepareMsg, and it decides whether sendChatMsg builds a
 * SocketPriMsg or a SocketMsg. sendChatMsg sends nothing until setSocketConnected(true) and
 * setAudiences have been called.
 */
package com.welvivel.ksong.home.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.VideoAudienceEntity;
import com.welvivel.ksong.home.entity.VideoAudiences;
import com.welvivel.ksong.home.entity.VideoInstanceInfoEntity;
import com.welvivel.ksong.home.prop.PropUpgradActivity;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.socket.entity.SocketMsg;
import com.welvivel.ksong.socket.entity.SocketPriMsg;
import com.welvivel.ksong.utilities.EmoticonManager;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.CustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.EmoticonView;
import com.welvivel.ksong.widget.QuickActionBar;
import com.welvivel.ksong.widget.giftview.ShowGiftViewListener;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.TextUtil;

import java.util.ArrayList;

/**
 * Serves as the emoticon panel's tap and page listener and as the click handler for its own
 * buttons, so onClick dispatches on the view id.
 */
public class VideoInstanceChatToolFragment extends BaseFragment implements EmoticonView.OnEmoticonTapListener, OnClickListener {
	private OnChatToolActionListener mListener;
	private QuickActionBar.OnPopClickListener onPopClickListener; // 点击弹出bar选择各种聊天模式的回调接口
	private LinearLayout emotionLayout;
	private EmoticonView mChatToolEmoticonView;
	private Button mChatToolEmoticonBtn;
	private EditText mChatToolEdt;
	private Button mChatToolSendBtn;
	private LinearLayout mChatToolSendGiftLayout;
	private ImageView clearChatUserImg;
	private ImageView sendGiftImg;
	private View mRootView;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	/**
	 * The adapter is backed by the mAudiences list itself, so any add to that list needs
	 * notifyDataSetChanged before the spinner shows it.
	 */
	private ArrayAdapter<String> mAudienceSpinnerAdapter;
	private Spinner mChatToolPickAudienceSpin;
	private Button chatStateBtn;
	/**
	 * While this is false, sendChatMsg shows only the failure message and sends nothing.
	 */
	private boolean isSocketConnected = false;
	private boolean isPrivChat = false;
	/**
	 * mAudiences and mAudienceIds must stay the same length: the name and id of one person share
	 * an index, and spinner positions index into both.
	 */
	private ArrayList<String> mAudiences = new ArrayList<String>();
	private ArrayList<String> mAudienceIds = new ArrayList<String>();
	private ShowGiftViewListener showGiftViewListener;
	private VideoAudiences audiences; // 直播间的成员

	private VideoInstanceInfoEntity mVideoInstanceInfoEntity; // 直播间信息

	public void setAudiences(VideoAudiences audiences) {
		this.audiences = audiences;
	}

	/**
	 * setAudiences must be called first. If audiences is still null, this returns without storing
	 * the entity. The anchor is appended as a recipient only when the current user is not the
	 * anchor (uid differs from gid) and gid is present in the room's member map. Each call that
	 * passes these checks appends again.
	 */
	public void setmVideoInstanceInfoEntity(VideoInstanceInfoEntity mVideoInstanceInfoEntity) {

		if (audiences == null) {
			return;
		}
		this.mVideoInstanceInfoEntity = mVideoInstanceInfoEntity;
		// 如果当前用户不是主播
		if (!CaoLiuApplication.getUserInfo().getUid().equals(gid)) {
			// 如果在用户列表中读到了主播信息
			if (audiences.getUlist().get(gid) != null) { // 聊天对象列表中增加主播
				mAudiences.add(mVideoInstanceInfoEntity.getAnchorinfo().getNickname());
				mAudienceIds.add(mVideoInstanceInfoEntity.getAnchorinfo().getUid());
			}
		}

	}

	/**
	 * gid is used both as the room id in outgoing messages and as the anchor's uid, as the
	 * comparisons in setmVideoInstanceInfoEntity show.
	 */
	public VideoInstanceChatToolFragment(OnChatToolActionListener dl, QuickActionBar.OnPopClickListener dl2, ShowGiftViewListener showGiftViewListener, String myselfUid,
			final String gid) {
		mListener = dl;
		onPopClickListener = dl2;
		this.showGiftViewListener = showGiftViewListener;
		this.myselfUid = myselfUid;
		this.gid = gid;
		mAudiences.add(Utils.trans(R.string.VIDEO_TO_ALL));
		// Seeds index 0 with the to-all entry. sendChatMsg accepts position 0 without needing a
		// member match and never sets recv for it.
		mAudienceIds.add("123");
	}

	private String myselfUid;
	private String gid;

	public void setSocketConnected(boolean isSocketConnected) {
		this.isSocketConnected = isSocketConnected;
	}

	/**
	 * When a fragment is built through this constructor, the listeners, myselfUid, gid and the
	 * to-all entry all stay unset.
	 */
	public VideoInstanceChatToolFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_chat_tool, null);

		chatStateBtn = (Button) mRootView.findViewById(R.id.chatStateBtn);
		chatStateBtn.setOnClickListener(this);

		emotionLayout = (LinearLayout) mRootView.findViewById(R.id.emotionLayout);
		mChatToolEmoticonView = (EmoticonView) mRootView.findViewById(R.id.mChatToolEmoticonView);
		mChatToolEmoticonView.setOnEmoticonTapListener(this);

		page0 = (ImageView) mRootView.findViewById(R.id.page0_select);
		page1 = (ImageView) mRootView.findViewById(R.id.page1_select);
		page2 = (ImageView) mRootView.findViewById(R.id.page2_select);

		mChatToolEmoticonBtn = (Button) mRootView.findViewById(R.id.mChatToolEmoticonBtn);
		mChatToolEmoticonBtn.setOnClickListener(this);

		mChatToolSendGiftLayout = (LinearLayout) mRootView.findViewById(R.id.sendGiftLayout);
		mChatToolSendGiftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				softHidden();
				showGiftViewListener.onShowGiftView();
			}
		});

		mChatToolSendBtn = (Button) mRootView.findViewById(R.id.mChatToolSendBtn);
		mChatToolSendBtn.setOnClickListener(this);
		// The send button starts hidden with the gift icon shown; the text watcher below swaps
		// them once text appears.
		mChatToolSendBtn.setVisibility(View.GONE);

		// 赠送礼物
		sendGiftImg = (ImageView) mRootView.findViewById(R.id.sendGiftImg);
		sendGiftImg.setOnClickListener(this);
		sendGiftImg.setVisibility(View.VISIBLE);

		clearChatUserImg = (ImageView) mRootView.findViewById(R.id.clearChatUserImg);
		clearChatUserImg.setOnClickListener(this);
		clearChatUserImg.setVisibility(View.GONE);

		mChatToolEdt = (EditText) mRootView.findViewById(R.id.mChatToolEdt);

		// Gaining focus brings up typing, so the emoticon panel is closed to keep the panel and
		// the keyboard from showing together.
		mChatToolEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setEmotionAnimationGone();
				}
			}
		});

		// 监听文本框内容变化
		mChatToolEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = s.toString();
				// Any non-empty text shows Send and hides both the gift and clear icons. Clearing
				// the text restores the gift icon, and shows the clear icon again only if a
				// specific recipient is chosen (for example, position 2 shows it, position 0 does
				// not).
				if (content.length() > 0) {
					sendGiftImg.setVisibility(View.GONE);
					mChatToolSendBtn.setVisibility(View.VISIBLE);
					clearChatUserImg.setVisibility(View.GONE);
				} else {

					sendGiftImg.setVisibility(View.VISIBLE);
					mChatToolSendBtn.setVisibility(View.GONE);
					if (mChatToolPickAudienceSpin.getSelectedItemPosition() > 0) {
						clearChatUserImg.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mChatToolEdt.setFocusable(true);
		mChatToolEdt.setFocusableInTouchMode(true);
		mChatToolEdt.setOnClickListener(this);

		mChatToolPickAudienceSpin = (Spinner) mRootView.findViewById(R.id.mChatToolPickAudienceSpin);
		// Binds the spinner to mAudiences, which at this point may hold only the to-all entry.
		mAudienceSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.video_choose_person_item, mAudiences);
		mChatToolPickAudienceSpin.setAdapter(mAudienceSpinnerAdapter);

		return mRootView;
	}

	/**
	 * 点击表情
	 */
	@Override
	public void onEmoticonTap(int drawableId) {
		// 取得表情的名字
		CharSequence emo = EmoticonManager.getInstance(getActivity()).getEmo(drawableId);
		// 找到当前光标的位置
		int index = mChatToolEdt.getSelectionStart();
		// 取得EditText中的可编辑字符串
		Editable etb = mChatToolEdt.getText();
		// Example: with text of length 5, the cursor at 2 and an emoticon text of length 4, the
		// emoticon is inserted at 2 and the cursor ends at 6. With the cursor at 5, the emoticon
		// is appended instead.
		int length = etb.length();
		if (index < length) {
			etb.insert(index, emo);
		} else {
			// 在最后插入表情
			mChatToolEdt.append(emo);
		}
		// 将光标定位到表情后面
		mChatToolEdt.setSelection(index + emo.length());
	}

	@Override
	public void onPageNum(int pos) {
		// page0 is null until onCreateView has run, so page callbacks that arrive earlier are
		// ignored.
		if (page0 != null) {
			if (pos == 0) {
				page0.setBackgroundResource(R.drawable.page_focused);
				page1.setBackgroundResource(R.drawable.page_unfocused);
				page2.setBackgroundResource(R.drawable.page_unfocused);
			} else if (pos == 1) {
				page0.setBackgroundResource(R.drawable.page_unfocused);
				page1.setBackgroundResource(R.drawable.page_focused);
				page2.setBackgroundResource(R.drawable.page_unfocused);
			} else {
				page0.setBackgroundResource(R.drawable.page_unfocused);
				page1.setBackgroundResource(R.drawable.page_unfocused);
				page2.setBackgroundResource(R.drawable.page_focused);
			}
		}
	}

	/**
	 * Needs onCreateView to have run, since it sets the background of chatStateBtn.
	 */
	public void setIsPrivateChat(boolean isPrivateChat) {
		isPrivChat = isPrivateChat;
		if (isPrivateChat) {
			chatStateBtn.setBackgroundResource(R.drawable.room_input_private);
		} else {
			chatStateBtn.setBackgroundResource(R.drawable.room_input_public);
		}
	}

	public boolean isPrivateState() {
		return isPrivChat;
	}

	/**
	 * Position 0 is the to-all entry, so a position above 0 means a specific user is chosen.
	 */
	public boolean isCheckChoosePrivateUser() {
		return mChatToolPickAudienceSpin.getSelectedItemPosition() > 0;
	}

	/**
	 * Time in milliseconds of the last accepted public message from a non-VIP user; 0 means none
	 * has been sent yet.
	 */
	long oldTime;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 聊天状态按钮
		case R.id.chatStateBtn:
			if (isPrivChat) {
				chatStateBtn.setBackgroundResource(R.drawable.room_input_public);
				isPrivChat = false;
			} else {
				isPrivChat = true;
				chatStateBtn.setBackgroundResource(R.drawable.room_input_private);
			}

			// Switching to private with no user chosen falls straight back to public, but the
			// callback below still receives priv in that case.
			if (isPrivChat) {
				if (!isCheckChoosePrivateUser()) {
					chatStateBtn.setBackgroundResource(R.drawable.room_input_public);
					isPrivChat = false;
				}
				onPopClickListener.onPop(EnumMsgType.priv, "", "");// 点击弹出设置弹出框 选择悄悄话 还是 公共频道模式 (POP收起)
			} else {
				onPopClickListener.onPop(EnumMsgType.msg, "", "");// 点击弹出设置弹出框 选择悄悄话 还是 公共频道模式 (POP收起)
			}
			break;
		// Returns to public chat addressed to everyone: it resets the spinner to index 0 and
		// restores the default hint.
		case R.id.clearChatUserImg:
			isPrivChat = false;
			chatStateBtn.setBackgroundResource(R.drawable.room_input_public);
			clearChatUserImg.setVisibility(View.GONE);
			mChatToolPickAudienceSpin.setSelection(0);
			mChatToolEdt.setHint(R.string.content_hint_defalut_prompt);
			onPopClickListener.onPop(EnumMsgType.msg, "", "");// 点击弹出设置弹出框

			// 切换私聊公聊状态

			break;
		case R.id.mChatToolEmoticonBtn:
			softHidden();
			// Toggles the emoticon panel after the keyboard is hidden, so the two never overlap.
			if (emotionLayout.getVisibility() == View.GONE) {
				setEmotionAnimationVisible();
			} else {
				setEmotionAnimationGone();
			}
			break;
		// 发送按钮
		case R.id.mChatToolSendBtn:
			sendChatMsg();
			break;
		// 赠送礼物
		case R.id.sendGiftImg:
			softHidden();
			showGiftViewListener.onShowGiftView();
			break;
		default:
			break;
		}
	}

	private void sendChatMsg() {
		// Both the socket flag and the member map are needed, because every check below reads
		// audiences.getUlist().
		if (isSocketConnected && audiences != null) {
			SpannableStringBuilder text = new SpannableStringBuilder(mChatToolEdt.getText());
			text.clearSpans();
			String content = text.toString();

			// Goes on only if the chosen recipient is still in the room's member map, or if the
			// to-all entry is selected; otherwise the chosen name is reported as having left.
			if (audiences.getUlist().get(mAudienceIds.get(mChatToolPickAudienceSpin.getSelectedItemPosition())) != null || mChatToolPickAudienceSpin.getSelectedItemPosition() == 0) {
				softHidden();
				setEmotionAnimationGone();
				if (audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()) != null) {
					// 判断自己是不是被禁言
					if (((VideoAudienceEntity) audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid())).getGag() > System.currentTimeMillis()) {
						// getGag holds the time the gag ends, in milliseconds. Example: 150000 ms
						// remaining divided by 60000 gives 2, because integer division drops the
						// remaining half minute.
						long time = (((VideoAudienceEntity) audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid())).getGag() - System.currentTimeMillis()) / (60 * 1000);
						Utils.showMessage("你被禁言，还要过" + time + "分钟解禁");
						return;
					}
				}
				if (TextUtil.isValidate(content)) {
					if (isPrivChat) {
						if (CaoLiuApplication.getUserInfo() != null) {
							// The private branch blocks only a vip value of exactly 0 and shows
							// the upgrade dialog.
							if (CaoLiuApplication.getUserInfo().getVip() == 0) {
								// 聊天是否需要vip权限
								showEnterHomeVipPrompt();
								return;
							}
						}

						SocketPriMsg msg = new SocketPriMsg();
						// With no specific user chosen, a private message goes to the anchor
						// (gid).
						if (isCheckChoosePrivateUser()) {
							msg.setRecv(mAudienceIds.get(mChatToolPickAudienceSpin.getSelectedItemPosition()));
						} else {
							msg.setRecv(gid);
						}
						msg.setUid(myselfUid);
						msg.setGid(gid);
						msg.setType(EnumMsgType.priv);
						msg.setMsg(content);
						// Always 1 here, because this branch runs only while isPrivChat is true.
						msg.setQuietly(isPrivChat ? 1 : 0);
						String privMsg = JsonParser.serializeToJson(msg);
						if (privMsg != null && privMsg.trim().length() > 0) {
							mListener.onSendMsg(privMsg);
						}
						mChatToolEdt.setText("");
					} else {

						// 判断自己是不是VIP用户
						if (CaoLiuApplication.getUserInfo().getVip() <= 0) {
							// 限制发送消息的字数
							if (mChatToolEdt.getText().toString().length() > 15) {
								// The length check counts the raw input, so each emoticon counts
								// as the full length of the text getEmo inserted for it. The
								// public branch treats any vip value of 0 or below as non-VIP.
								Utils.showMessage("非vip用户发送消息不能超过15个字！");
								return;
							}
							// 限制发送消息的频率
							long newTime;
							if (oldTime != 0) {
								// 计算两次消息的时间间隔
								newTime = System.currentTimeMillis();
								// Example: messages 59000 ms apart give 59000 / 60000 = 0, so the
								// second is rejected; 60000 ms apart give 1, so it is accepted.
								// oldTime moves only when a message passes.
								if ((newTime - oldTime) / (60 * 1000) < 1) {
									Utils.showMessage("非vip用户一分钟只能发送一条消息");
									return;
								} else {
									oldTime = System.currentTimeMillis();
								}
							} else {
								oldTime = System.currentTimeMillis();
							}

						}

						SocketMsg msg = new SocketMsg();
						msg.setMsg(content);
						msg.setType(EnumMsgType.msg);
						msg.setUid(myselfUid);
						msg.setGid(gid);
						// A public message may still name one recipient; with the to-all entry
						// selected, recv is left unset.
						if (mChatToolPickAudienceSpin.getSelectedItemPosition() != 0) {
							msg.setRecv(mAudienceIds.get(mChatToolPickAudienceSpin.getSelectedItemPosition()));
						}
						String pubMsg = JsonParser.serializeToJson(msg);
						if (pubMsg != null && pubMsg.trim().length() > 0) {
							mListener.onSendMsg(pubMsg);
						}
						mChatToolEdt.setText("");
					}

				}
			} else {
				// Reached when the chosen recipient is no longer in the member map.
				Utils.showMessage(mAudiences.get(mChatToolPickAudienceSpin.getSelectedItemPosition()) + " 已退出本房间");
			}
		} else {
			Utils.showMessage("请求失败");
		}
	}

	private CustomDialog enterVipPromptDialog;

	// 发送私聊时判断当前用户是否是vip，非vip给出提示弹出充值
	private void showEnterHomeVipPrompt() {
		// The dialog is built once and then reused, but its text, type and buttons are set again
		// on every show.
		if (enterVipPromptDialog == null) {
			enterVipPromptDialog = new CustomDialog(getActivity(), new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					// Close type 1 opens the upgrade screen with the anchor id as an extra; every
					// other close type just dismisses the dialog.
					case 1:

						Intent aIntent = new Intent(getActivity(), PropUpgradActivity.class);
						aIntent.putExtra("ANCHOR_ID_KEY", gid);
						startActivity(aIntent);
						break;
					default:
						break;
					}
				}
			});
		}
		enterVipPromptDialog.setCustomMessage(Utils.getResorcString(R.string.VIDEO_VIP_PERMISSION_ALERT_MSG));
		enterVipPromptDialog.setCancelable(false);
		enterVipPromptDialog.setType(2);
		enterVipPromptDialog.setButtonText(Utils.getResorcString(R.string.GENERAL_SHOW), Utils.getResorcString(R.string.GENERAL_CLOSE));
		if (enterVipPromptDialog != null) {
			enterVipPromptDialog.show();
		}
	}

	/**
	 * 表情下拉栏出现动画
	 */
	private void setEmotionAnimationVisible() {
		// The layout is made visible before the entry animation is attached, so the animation runs
		// on a shown view.
		emotionLayout.setVisibility(View.VISIBLE);
		emotionLayout.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(CaoLiuApplication.mContext, R.anim.room_pop_anim_in);
		emotionLayout.setAnimation(anim);
		emotionLayout.startLayoutAnimation();
	}

	/**
	 * 表情下拉栏消失动画
	 */
	private void setEmotionAnimationGone() {
		// The view is hidden at once, so the exit animation only applies when the layout is shown
		// again.
		emotionLayout.setVisibility(View.GONE);
		emotionLayout.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(CaoLiuApplication.mContext, R.anim.room_pop_anim_out);
		emotionLayout.setAnimation(anim);
		emotionLayout.startLayoutAnimation();
	}

	public boolean isEmotionVisible() {
		return emotionLayout.getVisibility() != View.GONE;
	}

	public void setEmotionGone() {
		setEmotionAnimationGone();
		softHidden();
	}

	/**
	 * 隐藏软键盘
	 */
	public void softHidden() {
		// Needs the fragment to be attached, because it reads the input service from
		// getActivity(). Clearing focus afterwards means the next tap on the edit text triggers
		// the focus listener again.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mChatToolEdt.getWindowToken(), 0);
		mChatToolEdt.clearFocus();
	}

	/**
	 * 监听一些行为
	 * 
	 */
	public interface OnChatToolActionListener {

		/**
		 * 点击发送按钮触发
		 */
		public void onSendMsg(String msg);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Blank or null uid or name leaves the state unchanged. Otherwise it sets the chat mode from
	 * type, adds the user once, and selects that user in the spinner.
	 */
	public void prepareMsg(EnumMsgType type, String uid, String name) {
		if (uid != null && uid.trim().length() > 0 && name != null && name.trim().length() > 0) {
			if (type == EnumMsgType.priv) {
				isPrivChat = true;
				chatStateBtn.setBackgroundResource(R.drawable.room_input_private);
			} else {
				isPrivChat = false;
				chatStateBtn.setBackgroundResource(R.drawable.room_input_public);
			}
			// Deduplicates by id, so a user picked twice keeps a single entry in both lists.
			if (!mAudienceIds.contains(uid)) {
				mAudiences.add(name);
				mAudienceIds.add(uid);
			}
			clearChatUserImg.setVisibility(View.VISIBLE);
			mChatToolEdt.setHint(Utils.trans(R.string.content_hint_prompt, name));
			mAudienceSpinnerAdapter.notifyDataSetChanged();
			// indexOf finds the user's existing or new index, and the selection is animated.
			mChatToolPickAudienceSpin.setSelection(mAudienceIds.indexOf(uid), true);
		}
	}
}
