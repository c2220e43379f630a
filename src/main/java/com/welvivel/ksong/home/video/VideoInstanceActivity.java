/*
 * Runs a live video room screen: it plays the anchor's RTMP stream on a SurfaceView, keeps a
 * socket chat session open, and shows public and private chat, gifts, award and fly-screen banners
 * and the audience list. Startup runs setContentView, then initializeViews (views, timers,
 * broadcast receivers, surface callback), then initializeData (audience list request); onResume
 * asks for room info while none is loaded, and that request's success builds LoadingVideo and
 * starts the socket last. Socket messages arrive in onMsgReceived and change the one
 * VideoAudiences instance that the chat views, gift view, tool fragment and audience adapter all
 * share. Moderation and paid actions first call an HTTP endpoint that returns a token and time,
 * then broadcast a matching socket message through onSendMsg. Timer ticks and worker threads reach
 * the UI through the handler field.
 */
package com.welvivel.ksong.home.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.NetWorkReceiver;
import com.welvivel.ksong.PhoneStateBroadCastReceiver;
import com.welvivel.ksong.R;
import com.welvivel.ksong.SocketConnectReceiver;
import com.welvivel.ksong.alipay.AliPayHeler;
import com.welvivel.ksong.game.fruit.CutFruitFinishListener;
import com.welvivel.ksong.game.fruit.entity.CutFruitUserList;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.MyWebView;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.GuestEntity;
import com.welvivel.ksong.home.entity.MyInfo;
import com.welvivel.ksong.home.entity.VideoAudienceEntity;
import com.welvivel.ksong.home.entity.VideoAudiences;
import com.welvivel.ksong.home.entity.VideoInstanceInfoEntity;
import com.welvivel.ksong.home.prop.BuyCarsActivity;
import com.welvivel.ksong.home.prop.BuyGoodIDActivity;
import com.welvivel.ksong.home.prop.PropUpgradActivity;
import com.welvivel.ksong.home.task.TaskActivity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.home.video.entity.BaseGetInfoSuccEntity;
import com.welvivel.ksong.home.video.entity.GiftAllEntity;
import com.welvivel.ksong.home.video.entity.GiftEntity;
import com.welvivel.ksong.home.video.entity.StrickerSuccEntity;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.socket.OnMsgReceiveListener;
import com.welvivel.ksong.socket.SocketManager;
import com.welvivel.ksong.socket.entity.BaseSocketEntity;
import com.welvivel.ksong.socket.entity.SocketBuyGoodid;
import com.welvivel.ksong.socket.entity.SocketBuyVip;
import com.welvivel.ksong.socket.entity.SocketDynamic;
import com.welvivel.ksong.socket.entity.SocketFlyScreen;
import com.welvivel.ksong.socket.entity.SocketGag;
import com.welvivel.ksong.socket.entity.SocketGift;
import com.welvivel.ksong.socket.entity.SocketKickout;
import com.welvivel.ksong.socket.entity.SocketLogin;
import com.welvivel.ksong.socket.entity.SocketManage;
import com.welvivel.ksong.socket.entity.SocketPlay;
import com.welvivel.ksong.socket.entity.SocketQuit;
import com.welvivel.ksong.socket.entity.SocketRemoveGag;
import com.welvivel.ksong.socket.entity.SocketSendGoodid;
import com.welvivel.ksong.socket.entity.SocketSticker;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.ImageSplitter;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.welvivel.ksong.utilities.StrickerTimer;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.AwardInfoPop;
import com.welvivel.ksong.widget.ChatGiftView;
import com.welvivel.ksong.widget.ChatView;
import com.welvivel.ksong.widget.CustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.FristRechargePromptDialog;
import com.welvivel.ksong.widget.GetAwardDialog;
import com.welvivel.ksong.widget.NewPeopleGiftBagDialog;
import com.welvivel.ksong.widget.PayCustomDialog;
import com.welvivel.ksong.widget.QuickActionBar;
import com.welvivel.ksong.widget.ScrollTextView;
import com.welvivel.ksong.widget.StrickersDialog;
import com.welvivel.ksong.widget.giftview.GiftView;
import com.welvivel.ksong.widget.giftview.ShowGiftViewListener;
import com.stay.lib.AppException;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.Trace;
import com.tandong.bottomview.view.BottomView;
import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the listener for the collaborators it creates (socket manager, broadcast receivers,
 * dialogs, gift view, chat tool fragment), so their callbacks all land on this object and share
 * its fields.
 */
public class VideoInstanceActivity extends BaseFragmentActivity implements OnMsgReceiveListener, View.OnClickListener,
		OnAudienceTapListener, QuickActionBar.OnPopClickListener, VideoInstanceChatToolFragment.OnChatToolActionListener,
		SurfaceHolder.Callback, StrickersDialog.StrickerListener, StrickerTimer.UpdateStrickerListener,
		PhoneStateBroadCastReceiver.PhoneStateListener, NetWorkReceiver.NetWorkListener, ChatView.HiddenListener,
		SocketConnectReceiver.SocketConnListener, GiftTranslateListener, GetAwardDialog.AwardResultListener,
		LoadingVideo.VideoLoadCompeletionListener, ShowGiftViewListener, RechargeMoneyListener,
		PayCustomDialog.RechargeListener, AliPayHeler.PaySuccListener, CutFruitFinishListener,
		FristRechargePromptDialog.FristRechargeListener, NewPeopleGiftBagDialog.NewPeopleDrawGiftListener {
	/**
	 * 传入的key
	 */
	public static final String INTENT_TARGET_ID_KEY = "target_id";
	/**
	 * 视频的高度
	 */
	public static final int VIDEO_PART = 13;
	/**
	 * 内容的高度
	 */
	public static final int CONTENT_PART = 17;
	/**
	 * 全部的高度
	 */
	public static final int ALL_PART = 30;
	/**
	 * Full-screen overlay shown while the stream is loading or absent; promptTv inside it carries
	 * the reason text.
	 */
	private LinearLayout loadingLayout;
	private TextView promptTv;
	/**
	 * Room id read from the launch intent; the code also uses it as the anchor's uid when looking
	 * up the anchor in the audience map and when checking whether the signed-in user is the
	 * anchor.
	 */
	private String mTargetId;
	/**
	 * Uid of the signed-in user; it stays null if no user info existed when setContentView ran.
	 */
	private String mSelfId;
	private LinearLayout duobaoWebLayout;
	private LinearLayout payWebLayout;
	private TextView mVideoInstanceChatBtn;
	private ImageView chatTabImg;
	private TextView mVideoInstanceMoreBtn;
	private ImageView moreTabImg;
	private LinearLayout backVideoLayout;
	private LinearLayout buyGoodIdLayout;
	private RelativeLayout videoLayout;
	private LinearLayout moreLayout;
	private LinearLayout loadingLl;
	private TextView mVideoInstanceWhisperBtn;
	private ImageView whisperTabImg;
	private TextView mVideoInstanceAudienceBtn;
	private ImageView audienceTabImg;
	private ListView mVideoInstanceAudienceLsv;
	private View mVideoInstanceChatToolFrame;
	private LinearLayout pubLayout;
	private ChatView mVideoInstanceChatView;
	private ChatView mVideoInstanceWhisperView;
	private ChatView mAwardView;
	private ChatGiftView mVideoInstanceGiftView;

	/**
	 * Stays null until a room-info request returns stat 200. Several paths test it to choose
	 * between requesting room info again and resuming playback or the socket, and onMsgReceived
	 * drops messages while it is null.
	 */
	private VideoInstanceInfoEntity mVideoInstanceInfoEntity;
	private VideoInstanceChatToolFragment mChatToolFragment;
	private VideoAudienceAdapter mAudienceAdapter;
	private FrameLayout awardLayout;
	private ImageView closeAwardImg;
	private ImageView openAwardImg;
	private ImageView privateStateImg;
	private CutFruitUserList lastWeekGame;

	private ImageView finishCutImg;
	private ProgressBar progressBar;

	private LinearLayout luckyWardLayout;
	private GetAwardDialog luckyAwardDialog;

	private GiftView giftView;

	private BottomView webViewBottomView;
	private ImageView newPeopleLeadImg;
	private MyWebView myWebView;
	private LinearLayout rootLayout;
	private LinearLayout exitLl;

	private LinearLayout buyCarLayout;

	/********************* 视频相关 *************************/
	private SurfaceView surfaceView;
	private MyInfo info;
	private PayCustomDialog payDialog;
	/**
	 * Set when a socket interruption starts a reconnect, so further interruption callbacks do
	 * nothing until onSocketConnected clears it.
	 */
	private boolean isSocketReconn = false;
	/**
	 * Set by onNetWorkError; onNetWorkReconn acts only while it is true, so a connectivity
	 * broadcast with no earlier error is ignored.
	 */
	private boolean isNetError = false;
	private SurfaceHolder holder = null;
	/**
	 * Created once, on the first successful room-info response; later responses reuse it, so its
	 * stream path and connection string stay those of that first response.
	 */
	private LoadingVideo loadingVideo = null;
	private String playCurrPath;
	/**
	 * Space-separated list of "S:" string arguments passed to LoadingVideo with the stream path.
	 */
	private String rtmpConn;

	/**
	 * True from onPause or onStop until the next onResume; room prompts are not shown while it is
	 * set, and the award popup loop drops queued entries instead of showing them.
	 */
	private boolean isBackGroundRun = false;
	/**
	 * One-shot request for updateAudience to sort the audience list; updateAudience clears it
	 * after sorting.
	 */
	private boolean isSortAudience = false;
	/**
	 * Set when the user leaves through the VIP prompt's first button; onResume re-shows the prompt
	 * if the user still has no VIP level on return.
	 */
	private boolean isEnterBuyVip = false;
	private TextView nickNameTv;
	private TextView accountTv;
	private ImageView mainLevelImg;
	private TextView canCutGameCountTv;
	private FristRechargePromptDialog firstRechargeDialog;

	private ImageView favAnchorrBtn;
	/**
	 * Mirrors the socket state reported by the broadcast receiver; fly screen, sticker and
	 * moderation actions refuse to start while it is false.
	 */
	private boolean isSocketConnected = false;
	/**
	 * Set before finishing, so that socket interruptions during teardown do not trigger a
	 * reconnect or a room-info request.
	 */
	private boolean isActivityFinish = false;

	private ScrollTextView marqueeAwardMsgTv;
	/**
	 * Milliseconds each award popup stays up before the next queued award is handled.
	 */
	private static final int AWARD_TIME = 5000;
	/**
	 * Both the gift timer period and the idle time after the last gift before the gift overlay is
	 * cleared.
	 */
	private static final int GIFT_TIME = 2000;
	private static final int CUT_FRUIT_TIME = 5 * 60 * 1000;
	private static final int CAN_FREE_CUT_FRUIT = 9;
	private static final int UPDATE_ADAPTER = 6;
	private static final int GAME_FINISH = 8;
	private static final int GIFT_STATE = 7;
	private static final int STOP_MOVE_GAME = 10;
	/**
	 * Free game count shown on canCutGameCountTv; together with leavingFreeCount it decides
	 * whether progressBar or finishCutImg is visible.
	 */
	private int canUseFreeCount = 0;
	private int leavingFreeCount = 10;
	
	private ArrayList<String> awardInfo = new ArrayList<String>();
	/**
	 * Queue of fly-screen texts; handler message 4 shows the newest entry first and removes it
	 * after half a scroll.
	 */
	private ArrayList<String> flyScreenInfos = new ArrayList<String>();
	/**
	 * Queue of "nickname,total,giftId" award strings built by pushGiftMsg; handler message 5 shows
	 * them one at a time in awardPop.
	 */
	private ArrayList<String> selfAwardInfo = new ArrayList<String>();
	/**
	 * Single audience model for this room, created from mTargetId in setContentView and handed to
	 * every view that lists or names users.
	 */
	private VideoAudiences audiences = null;
	private AwardInfoPop awardPop = null;

	private ScrollTextView flyScreenMsgTv;
	private LinearLayout fansLayout;
	private StrickersDialog strickerDialog;
	private StrickerTimer strickerTimer;
	private PhoneStateBroadCastReceiver receiver = null;
	private NetWorkReceiver networkReceiver = null;
	private SocketConnectReceiver socketConnectReceiver = null;
	private Timer giftTimer = new Timer();
	/**
	 * Time of the last gift received; the gift timer compares against it so the gift overlay is
	 * cleared only after GIFT_TIME of quiet.
	 */
	private long sendGiftEndTime;
	private TimerTask giftSchedule = null;
	private Timer cutFruitCountTimer = new Timer();

	private CommonMethodUtils commMethod = new CommonMethodUtils();

	private LinearLayout buyVipLayout;
	private LinearLayout lookMainInfoLayout;
	private LinearLayout titleTopLayout;
	/**
	 * Guards requestRoomInfo against overlapping requests; it is cleared in both the success and
	 * failure callbacks.
	 */
	boolean isLoadRoomData = false;
	
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there; worker
	 * threads and timer tasks post to it instead of touching views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GAME_FINISH:
				break;
			// Sent by the gift timer once no gift has arrived for GIFT_TIME, wiping the on-screen
			// gift messages.
			case GIFT_STATE:
				if (mVideoInstanceGiftView != null) {
					mVideoInstanceGiftView.clearGiftView();
				}
				break;
			case CAN_FREE_CUT_FRUIT:
				break;
			case 2:
				if (awardInfo.size() > 0) {
					marqueeAwardMsgTv.setVisibility(View.VISIBLE);
					marqueeAwardMsgTv.setStrSoruce(awardInfo.get(awardInfo.size() - 1));
					marqueeAwardMsgTv.startScroll();
					startMarquee();
					removeQueeObj();
				} else {
					marqueeAwardMsgTv.setVisibility(View.GONE);
				}
				break;
			case 4:
				// Shows the newest fly-screen text, schedules message 4 again after one scroll
				// duration and removes the shown text after half of it; with queue [A, B], B
				// scrolls first, then A, then the view hides when the queue is empty.
				if (flyScreenInfos.size() > 0) {
					flyScreenMsgTv.setVisibility(View.VISIBLE);
					flyScreenMsgTv.setStrSoruce(flyScreenInfos.get(flyScreenInfos.size() - 1));
					flyScreenMsgTv.startScroll();
					startFlyMarquee();
					removeFlyQueeObj();
				} else {
					flyScreenMsgTv.setVisibility(View.GONE);
				}
				break;
			case 5:
				// While backgrounded, the shown award is dropped without a popup so the queue
				// still drains.
				if (isBackGroundRun) {
					removeAwardQueeObj();
					return;
				}
				// Shows the newest award; removeAwardQueeObj removes it after AWARD_TIME and sends
				// message 5 again, so the loop repeats until the queue is empty and the popup is
				// dismissed.
				if (selfAwardInfo.size() > 0) {
					awardPop.show(videoLayout, selfAwardInfo.get(selfAwardInfo.size() - 1));
					removeAwardQueeObj();
				} else {
					if (awardPop != null) {
						awardPop.popDismiss();
					}
				}
				break;
			case UPDATE_ADAPTER:
				// Refreshes the audience list on the main thread after sticker countdowns change.
				if (mAudienceAdapter != null) {
					if (audiences != null) {
						mAudienceAdapter.setAudiences(audiences);
						mAudienceAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Starts this screen for a room; the id is the only extra and becomes mTargetId.
	 */
	public static void startVideoHallActivity(Activity activity, String userId) {
		Intent intent = new Intent(activity, VideoInstanceActivity.class);
		intent.putExtra(INTENT_TARGET_ID_KEY, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void setContentView() {
		// Target id, user info and the audience model are set up here, before initializeViews,
		// because the views built there are handed this same audiences instance.
		mTargetId = getIntent().getStringExtra(INTENT_TARGET_ID_KEY);
		info = CaoLiuApplication.getUserInfo();
		audiences = new VideoAudiences(mTargetId);
		if (info != null) {
			mSelfId = info.getUid();
		}
		// Keeps the screen from sleeping while the room window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_instance);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		promptTv = (TextView) findViewById(R.id.promptTv);
		promptTv.setText(R.string.loading_video_hall);
		// The loading overlay starts visible and hides only when LoadingVideo reports success or
		// onResume finds playback running.
		loadingLayout.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void initializeViews() {
		lookMainInfoLayout = (LinearLayout) findViewById(R.id.lookMainInfoLayout);
		titleTopLayout = (LinearLayout) findViewById(R.id.titleTopLayout);
		backVideoLayout = (LinearLayout) findViewById(R.id.backVideoLayout);
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		mainLevelImg = (ImageView) findViewById(R.id.mainLevelImg);
		accountTv = (TextView) findViewById(R.id.accountTv);
		
		favAnchorrBtn = (ImageView) findViewById(R.id.favAnchorrBtn);
		favAnchorrBtn.setOnClickListener(this);
		lookMainInfoLayout.setOnClickListener(this);
		backVideoLayout.setOnClickListener(this);
		pubLayout = (LinearLayout) findViewById(R.id.pubLayout);
		mAwardView = (ChatView) findViewById(R.id.mAwardInstanceChatView);
		closeAwardImg = (ImageView) findViewById(R.id.closeAwardView);
		closeAwardImg.setOnClickListener(this);
		awardLayout = (FrameLayout) findViewById(R.id.awardFrameLayout);
		awardLayout.setVisibility(View.GONE);
		openAwardImg = (ImageView) findViewById(R.id.openAwardView);
		openAwardImg.setOnClickListener(this);
		openAwardImg.setVisibility(View.GONE);
		privateStateImg = (ImageView) findViewById(R.id.privateStateImg);
		privateStateImg.setVisibility(View.GONE);
		mVideoInstanceChatView = (ChatView) findViewById(R.id.mVideoInstanceChatView);
		// Both chat views get the shared audiences object plus this activity as listener for taps
		// and hide events.
		mVideoInstanceChatView.initializeData(audiences, this, this);
		// Touching a chat list closes the emotion panel but leaves the gift panel open (argument
		// false); returning false lets the list still scroll.
		mVideoInstanceChatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				isEmotionGiftViewVisble(false);
				return false;
			}
		});
		mVideoInstanceWhisperView = (ChatView) findViewById(R.id.mVideoInstanceWhisperView);
		mVideoInstanceWhisperView.initializeData(audiences, this, this);
		mVideoInstanceWhisperView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				isEmotionGiftViewVisble(false);
				return false;
			}
		});

		mVideoInstanceGiftView = (ChatGiftView) findViewById(R.id.mVideoInstanceGiftView);
		mVideoInstanceGiftView.initializeData(audiences, this);

		mVideoInstanceAudienceLsv = (ListView) findViewById(R.id.mVideoInstanceAudienceLsv);
		mAudienceAdapter = new VideoAudienceAdapter(this, this);
		mVideoInstanceAudienceLsv.setAdapter(mAudienceAdapter);
		mVideoInstanceChatBtn = (TextView) findViewById(R.id.mVideoInstanceChatBtn);
		chatTabImg = (ImageView) findViewById(R.id.chatTabImg);
		mVideoInstanceChatBtn.setOnClickListener(this);

		mVideoInstanceMoreBtn = (TextView) findViewById(R.id.mVideoInstanceMoreBtn);
		moreTabImg = (ImageView) findViewById(R.id.moreTabImg);
		mVideoInstanceMoreBtn.setOnClickListener(this);

		mVideoInstanceWhisperBtn = (TextView) findViewById(R.id.mVideoInstanceWhisperBtn);
		whisperTabImg = (ImageView) findViewById(R.id.whisperTabImg);
		mVideoInstanceWhisperBtn.setOnClickListener(this);

		mVideoInstanceAudienceBtn = (TextView) findViewById(R.id.mVideoInstanceAudienceBtn);
		audienceTabImg = (ImageView) findViewById(R.id.audienceTabImg);
		mVideoInstanceAudienceBtn.setText("观众区");
		mVideoInstanceAudienceBtn.setOnClickListener(this);
		mVideoInstanceChatToolFrame = findViewById(R.id.mVideoInstanceChatToolFrame);
		// The chat tool fragment receives this activity for several callback roles and both ids;
		// it is given room info and socket state later.
		mChatToolFragment = new VideoInstanceChatToolFragment(this, this, this, mSelfId, mTargetId);
		
		
		newPeopleLeadImg = (ImageView) findViewById(R.id.newPeopleLeadImg);
		// The first-run lead image is shown only once per install: the preference is flipped to
		// false before the image is displayed.
		if (SharedPreferenceTool.getInstance().getBoolean("IS_SHOW_NEW_LEAD_KEY" , true)) {
			SharedPreferenceTool.getInstance().saveBoolean("IS_SHOW_NEW_LEAD_KEY" , false);
			newPeopleLeadImg.setOnClickListener(this);
			newPeopleLeadImg.setVisibility(View.VISIBLE);
		}
		
		// Allowing state loss lets the commit go through even if the activity state was already
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.mVideoInstanceChatToolFrame, mChatToolFragment).commitAllowingStateLoss();
		getSupportFragmentManager();
		flyScreenMsgTv = (ScrollTextView) findViewById(R.id.flyScreenMsg);

		moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		fansLayout = (LinearLayout) findViewById(R.id.fansLayout);
		fansLayout.setOnClickListener(this);
		findViewById(R.id.flyScreenLayout).setOnClickListener(this);
		
		buyGoodIdLayout = (LinearLayout) findViewById(R.id.buyGoodIdLayout);
		buyGoodIdLayout.setOnClickListener(this);
		
		buyCarLayout = (LinearLayout) findViewById(R.id.buyCarLayout);
		buyCarLayout.setOnClickListener(this);

		buyVipLayout = (LinearLayout) findViewById(R.id.buyVipLayout);
		buyVipLayout.setOnClickListener(this);

		luckyWardLayout = (LinearLayout) findViewById(R.id.luckyWardLayout);
		luckyWardLayout.setOnClickListener(this);

		duobaoWebLayout = (LinearLayout) findViewById(R.id.duobaoWebLayout);
		duobaoWebLayout.setOnClickListener(this);
		duobaoWebLayout.setVisibility(View.VISIBLE);
		
		payWebLayout = (LinearLayout) findViewById(R.id.payWebLayout);
		payWebLayout.setOnClickListener(this);
		payWebLayout.setVisibility(View.VISIBLE);
		
		findViewById(R.id.luckBtnImg).setOnClickListener(this);
		findViewById(R.id.startCutFruitGameLayout).setOnClickListener(this);
		findViewById(R.id.getMoneyImgBtn).setOnClickListener(this);

		// Free-game counts are read before the indicator is chosen below.
		canUseFreeCount = Utils.getCanUseCount();
		leavingFreeCount = Utils.getLeavingUseCount();
		
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		finishCutImg = (ImageView) findViewById(R.id.finishCutImg);
		// The progress bar is hidden when no free plays are left or the usable count has caught
		// up; for example usable 3 and remaining 3 shows finishCutImg.
		if (leavingFreeCount <= 0 || (canUseFreeCount >= leavingFreeCount)) {
			progressBar.setVisibility(View.GONE);
			finishCutImg.setVisibility(View.VISIBLE);
		}
		canCutGameCountTv = (TextView) findViewById(R.id.canCutGameCountTv);
		canCutGameCountTv.setVisibility(View.VISIBLE);
		canCutGameCountTv.setText(canUseFreeCount + "");
		marqueeAwardMsgTv = (ScrollTextView) findViewById(R.id.awardMsg);

		videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
		videoLayout.setOnClickListener(this);
		// Video area gets 13/30 of the screen height; on a 1920-pixel screen that is 1920*13/30 =
		// 832 pixels.
		videoLayout.getLayoutParams().height = MobileConfig.getMobileConfig(this).getHeight() * VIDEO_PART / ALL_PART;

		giftView = (GiftView) findViewById(R.id.mChatToolGiftLayout);
		// Gift panel gets the other 17/30; on a 1920-pixel screen that is 1088 pixels, so video
		// and panel together fill 1920.
		giftView.getLayoutParams().height = MobileConfig.getMobileConfig(this).getHeight() * CONTENT_PART / ALL_PART;
		giftView.setSendGiftListener(this, this);
		giftView.setAudiences(audiences, mSelfId, mTargetId);

		awardPop = new AwardInfoPop(this);
		// Sticker timer calls onUpdateStricker with elapsed time so sticker countdowns in the
		// audience list tick down.
		strickerTimer = new StrickerTimer(this);
		strickerTimer.startTimer();
		// Starts the repeating check that clears the gift overlay after GIFT_TIME without gifts.
		startShowGiftTimer();

		// Phone-call broadcasts reach this activity through PhoneStateListener, which may call
		// stopPlay.
		receiver = new PhoneStateBroadCastReceiver();
		receiver.setListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(receiver, intentFilter);

		// Connectivity changes drive onNetWorkError and onNetWorkReconn.
		networkReceiver = new NetWorkReceiver();
		networkReceiver.setListener(this);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, intentFilter2);

		// Socket shutdown and connect broadcasts drive onSocketInterruptConnected and
		// onSocketConnected.
		socketConnectReceiver = new SocketConnectReceiver();
		socketConnectReceiver.setListener(this);
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("com.welvivel.ksong.socket.shutdown");
		intentFilter3.addAction("com.welvivel.ksong.socket.connect");
		registerReceiver(socketConnectReceiver, intentFilter3);
		// Only wires the surface callback here; playback begins once room info has created
		// LoadingVideo and the surface exists.
		startPlay();
	}

	@Override
	public void onPeopleDrawGift() {
		// Claims the new-user gift bag when its dialog reports the claim; stat 200 shows success,
		// otherwise the server message is shown.
		showProgressDialog("正在领取");
		RequestInformation request = new RequestInformation(UrlUtil.newPeopleDrawGiftUrl() , "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity entity) {
				cancelProgressDialog();
				if (entity.getStat() == 200) {
					Utils.showMessage("领取成功！");
				} else {
					Utils.showMessage(entity.getMsg());
				}
			}
			
			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}
	
	@Override
	protected void initializeData() {
		// Audience list loading is independent of room info, so it starts before the room-info
		// request made in onResume.
		requestUserList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Picks the overlay text from the last known room state: playing hides the overlay, live
		// but not playing restarts the stream, and missing info or an offline anchor shows the
		// no-data text.
		if (mVideoInstanceInfoEntity != null && mVideoInstanceInfoEntity.getAnchorinfo() != null) {
			if (mVideoInstanceInfoEntity.getAnchorinfo().getIs_live() == 1) {
				if (leavingFreeCount > canUseFreeCount) {
					progressBar.setVisibility(View.VISIBLE);
					finishCutImg.setVisibility(View.GONE);
				}
				if (loadingVideo != null) {
					if (loadingVideo.checkIsPlaying()) {
						loadingLayout.setVisibility(View.GONE);
					} else {
						loadingLayout.setVisibility(View.VISIBLE);
						promptTv.setText(R.string.loading_video_data);
						loadingVideo.playVideo();
					}
				} else {
					loadingLayout.setVisibility(View.VISIBLE);
					promptTv.setText(R.string.loading_video_data);
				}
			} else {
				progressBar.setVisibility(View.GONE);
				finishCutImg.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				promptTv.setText(R.string.no_play_data);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			finishCutImg.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			promptTv.setText(R.string.no_play_data);
		}
		// Room info is requested again until it has loaded; requestRoomInfo ignores the call if a
		// request is already in flight.
		if (mVideoInstanceInfoEntity == null || mVideoInstanceInfoEntity.getAnchorinfo() == null) {
			requestRoomInfo();
		}
		isBackGroundRun = false;
		// Returning from the upgrade page without gaining VIP re-shows the prompt, with an empty
		// message this time.
		if (isEnterBuyVip && CaoLiuApplication.getUserInfo().getVip() <= 0) {
			isEnterBuyVip = false;
			showEnterHomeVipPrompt("");
		}
		// The title bar toggled by a video tap is hidden again on every resume.
		if (titleTopLayout != null ) {
			if (titleTopLayout.getVisibility() == View.VISIBLE) {
				titleTopLayout.setVisibility(View.GONE);
			}
		}
		// A pay success flagged elsewhere while this screen was hidden is handled once here, then
		// the flag is cleared.
		if (Utils.isWXPaySucc) {
			Utils.isWXPaySucc = false;
			onPaySucc();
		}
	}

	@Override
	public void onShowGiftView() {
		isEmotionGiftViewVisble(true);
		mChatToolFragment.softHidden();
		giftView.setGiftViewVisible();
	}

	@Override
	public void onFristStartRecharge() {
		if (firstRechargeDialog != null) {
			firstRechargeDialog.dismiss();
		}
		MobileConfig config = new MobileConfig(this);
		AdEntity newEntity = new AdEntity();
		newEntity.setTitle("购买元宝");
		newEntity.setUrl("http://live.example/h5pay?bundleid="+config.getPackageName()+"&roomid=" + mTargetId + "&pf=android");
		Intent intentwe = new Intent(VideoInstanceActivity.this, CommonWebActivity.class);
		intentwe.putExtra("key_ad_entity", newEntity);
		startActivity(intentwe);
	}

	@Override
	public void onRechargeMoney() {
		// Users whose qcoins value is 0 get the single first-recharge dialog, created on first use
		// and not reshown while open; others go straight to the web payment page.
		if (CaoLiuApplication.getUserInfo().getQcoins() == 0) {
			if (firstRechargeDialog == null) {
				firstRechargeDialog = new FristRechargePromptDialog(VideoInstanceActivity.this, this);
			}
			if (!firstRechargeDialog.isShowing()) {
				firstRechargeDialog.show();
			}
		} else {
			MobileConfig config = new MobileConfig(this);
			AdEntity newEntity = new AdEntity();
			newEntity.setTitle("购买元宝");
			newEntity.setUrl("http://live.example/h5pay?bundleid="+config.getPackageName()+"&roomid=" + mTargetId + "&pf=android");
			Intent intentwe = new Intent(VideoInstanceActivity.this, CommonWebActivity.class);
			intentwe.putExtra("key_ad_entity", newEntity);
			startActivity(intentwe);
		}
	}

	@Override
	public void onPaySucc() {
		if (payDialog != null) {
			payDialog.dismiss();
		}
		Utils.isUpdateUserInfo = true;
		giftView.updateUserMoney();
	}

	@Override
	public void onRecharge(double money, int type) {
		MobileConfig config = new MobileConfig(this);
		AdEntity entity = new AdEntity();
		entity.setTitle("购买元宝");
		entity.setUrl("http://live.example/h5pay?bundleid="+config.getPackageName()+"&roomid=" + mTargetId + "&pf=android");
		Intent intent1 = new Intent(VideoInstanceActivity.this, CommonWebActivity.class);
		intent1.putExtra("key_ad_entity", entity);
		startActivity(intent1);
	}

	@Override
	public void onLoadVideoSucc() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onHiddenSoftWare() {
		isEmotionGiftViewVisble(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isEmotionGiftViewVisble(true)) {
				exitVideoHome();
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	@Override
	public void onTranslateGift(int x, int y, String url) {
	}

	@Override
	public void onSocketConnected() {
		isSocketConnected = true;
		isSocketReconn = false;
		if (mChatToolFragment != null && giftView != null) {
			mChatToolFragment.setSocketConnected(isSocketConnected);
			giftView.setSocketConnected(isSocketConnected);
		}
	}

	@Override
	public void onSocketInterruptConnected() {
		isSocketConnected = false;
		if (!isSocketReconn && !isActivityFinish) {
			isSocketReconn = true;
			mChatToolFragment.setSocketConnected(isSocketConnected);
			giftView.setSocketConnected(isSocketConnected);
			if (!isActivityFinish) {
				if (mVideoInstanceInfoEntity == null) {
					requestRoomInfo();
				} else {
					SocketManager.getInstance(this).reconnect();
				}
			}
		}
	}

	/**
	 * Registers this activity for surface events with a 32-bit RGBA format; surfaceCreated starts
	 * playback once LoadingVideo exists.
	 */
	private void startPlay() {
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onBackPressed() {
		if (!isEmotionGiftViewVisble(true))
			super.onBackPressed();
	}

	/**
	 * Returns true if the emotion or gift panel was open. The emotion panel is closed first; the
	 * gift panel is closed only when the argument is true, but the result is still true when it
	 * stays open.
	 */
	private boolean isEmotionGiftViewVisble(boolean isCloseGiftView) {
		if (mChatToolFragment.isEmotionVisible() || giftView.isGiftViewVisible()) {
			if (mChatToolFragment.isEmotionVisible()) {
				mChatToolFragment.setEmotionGone();
			} else {
				if (isCloseGiftView)
					giftView.setGiftViewGone();
			}
			return true;
		}
		return false;
	}

	private void requestRoomInfo() {
		// Prevents overlapping room-info requests from resume, reconnect and kick-out flows.
		if (isLoadRoomData) {
			return;
		}
		isLoadRoomData = true;
		RequestInformation requestInformation = new RequestInformation(UrlUtil.loadVideoRoomInfo(mTargetId, mSelfId), "GET");
		requestInformation.setCallback(new JsonCallback<VideoInstanceInfoEntity>() {
			@Override
			public void onCallback(VideoInstanceInfoEntity entity) {
				isLoadRoomData = false;
				// A null promptTv means resetComponet ran during teardown; that case, like a null
				// response, leads to exitVideoHome.
				if (entity != null && promptTv != null) {
					if (entity.getStat() == 200) {
						if (mChatToolFragment != null) {
							mChatToolFragment.setmVideoInstanceInfoEntity(entity);
						}
						if (mVideoInstanceChatView != null) {
							mVideoInstanceChatView.setAnchorEntity(entity.getAnchorinfo());
						}
						if (mVideoInstanceWhisperView != null) {
							mVideoInstanceWhisperView.setAnchorEntity(entity.getAnchorinfo());
						}

						mVideoInstanceInfoEntity = entity;
						// The global user balance is replaced by the server's value for this room.
						CaoLiuApplication.getUserInfo().setMoney(entity.getUserinfo().getMoney());
						playCurrPath = "rtmp://" + mVideoInstanceInfoEntity.getAnchorinfo().getFms_ip() + "/live/" + mVideoInstanceInfoEntity.getAnchorinfo().getUid();
						// With token "t", self "5", target "7" and time 99 this yields "S:t S:5
						// S:7 S:play S:99".
						rtmpConn = "S:" + mVideoInstanceInfoEntity.getAnchorinfo().getToken() + " S:" + mSelfId + " S:" + mTargetId + " S:play" + " S:" + mVideoInstanceInfoEntity.getAnchorinfo().getTime();
						// The player and its surface holder are attached only once; later
						// responses do not rebuild them.
						if (loadingVideo == null) {
							loadingVideo = new LoadingVideo(VideoInstanceActivity.this, VideoInstanceActivity.this, playCurrPath, rtmpConn , mTargetId);
							loadingVideo.setHolder(holder);
						}
						// is_live 1 starts playback; any other value shows the no-data text and
						// the finished game indicator.
						if (mVideoInstanceInfoEntity.getAnchorinfo().getIs_live() == 1) {
							if (leavingFreeCount > canUseFreeCount) {
								progressBar.setVisibility(View.VISIBLE);
								finishCutImg.setVisibility(View.GONE);
							}
							promptTv.setText(R.string.loading_video_data);
							loadingVideo.playVideo();
						} else {
							progressBar.setVisibility(View.GONE);
							finishCutImg.setVisibility(View.VISIBLE);
							promptTv.setText(R.string.no_play_data);
						}
						mAudienceAdapter.setUserEntity(mTargetId, mSelfId, mVideoInstanceInfoEntity);
						if (mVideoInstanceInfoEntity != null && mVideoInstanceInfoEntity.getAnchorinfo() != null) {
							nickNameTv.setText(mVideoInstanceInfoEntity.getAnchorinfo().getNickname());
							changeAccountTextView(accountTv, mVideoInstanceInfoEntity.getAnchorinfo().getAccount());
							// Anchor income arrives as a string and is parsed to a long to pick
							// the level badge.
							mainLevelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(commMethod.getMainPlayLevel(Long.parseLong(mVideoInstanceInfoEntity.getAnchorinfo().getIncome()))));
							if (entity.getIs_fav() == 1) {
								favAnchorrBtn.setBackgroundResource(R.drawable.is_fav_icon);
							} else {
								favAnchorrBtn.setBackgroundResource(R.drawable.is_no_fav_icon);
							}
						}
						// The gift catalog is refreshed whenever the server's version differs from
						// the stored one, which defaults to "0" when nothing is stored yet.
						if (entity.getGift_version() != Integer.parseInt(PrefsAccessor.getInstance().getString("KEY_GIFT_VERSION", "0"))) {
							commMethod.updateGift();
						}
						if (entity.getAnchorinfo() != null && entity.getAnchorinfo().getPlacard() != null) {
							mVideoInstanceChatView.pushNoticeMsg(entity.getAnchorinfo().getPlacard());
						}
						if (entity.getAnchorinfo() != null && entity.getAnchorinfo().getSayto() != null) {
							mVideoInstanceWhisperView.pushPrivateSayMsg(entity.getAnchorinfo().getSayto());
							privateStateImg.setVisibility(View.VISIBLE);
						}
						// A week-king notice is pushed only for a non-blank value.
						if (entity.getAnchorinfo() != null && entity.getAnchorinfo().getZhouwang() != null && entity.getAnchorinfo().getZhouwang().trim().length() > 0) {
							mVideoInstanceWhisperView.pushWeekKing(entity.getAnchorinfo().getZhouwang());
						}
						// guide 0 shows the new-user gift bag dialog on every room entry until the
						// server reports otherwise.
						if (entity.getGuide() == 0) {
							NewPeopleGiftBagDialog dialog = new NewPeopleGiftBagDialog(VideoInstanceActivity.this, VideoInstanceActivity.this);
							dialog.show();
						}
						// The socket starts only after mVideoInstanceInfoEntity is set, since
						// onMsgReceived drops messages while it is null.
						startSocket(entity);
					} else if (entity.getStat() == 505) {
						showEnterHomeRemovePrompt(entity.getMsg());
					} else if (entity.getStat() == 503) {
						showEnterHomeVipPrompt(entity.getMsg());
					} else {
						showEnterHomePrompt(entity.getMsg());
					}
				} else {
					exitVideoHome();
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				// Clearing the guard on failure lets the next onResume or reconnect retry the
				// request.
				isLoadRoomData = false;
				Utils.showMessage(Utils.getResorcString(R.string.net_error));
			}
		}.setReturnType(VideoInstanceInfoEntity.class));
		requestInformation.execute();
	}

	/**
	 * Dialog for VIP-only rooms and socket "pop" messages: button 1 opens the upgrade page and
	 * marks isEnterBuyVip, button 3 leaves the room; skipped while backgrounded.
	 */
	private void showEnterHomeVipPrompt(String message) {
		if (!isBackGroundRun) {
			CustomDialog enterVipPromptDialog = new CustomDialog(VideoInstanceActivity.this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					case 1:
						isEnterBuyVip = true;
						Intent intent = new Intent(VideoInstanceActivity.this, PropUpgradActivity.class);
						startActivity(intent);
						break;
					case 3:
						exitVideoHome();
						break;
					}
				}
			});
			enterVipPromptDialog.setCustomMessage(message);
			enterVipPromptDialog.setCancelable(false);
			enterVipPromptDialog.setType(2);
			enterVipPromptDialog.setButtonText(Utils.getResorcString(R.string.GENERAL_SHOW), Utils.getResorcString(R.string.GENERAL_CLOSE));
			if (enterVipPromptDialog != null) {
				enterVipPromptDialog.show();
			}
		}
	}

	/**
	 * Shows the anchor's account and colors it by length: a trimmed value under 8 characters, such
	 * as "12345", gets pink 0xffea3594, while "12345678" or null gets white.
	 */
	private void changeAccountTextView(TextView tv, String str)  {
		tv.setText("视频号 : "+str);
		if (str != null && str.trim().length() < 8) {
			tv.setTextColor(0xffea3594);
			return;
		} 
		tv.setTextColor(0xffffffff);
	}

	/**
	 * Ticks every GIFT_TIME starting at once; with a gift at 10000 ms, a tick at 11000 (gap 1000)
	 * keeps the overlay and a tick at 13000 (gap 3000) clears it through the handler.
	 */
	private void startShowGiftTimer() {
		if (giftTimer != null) {
			giftSchedule = new TimerTask() {
				@Override
				public void run() {
					if ((System.currentTimeMillis() - sendGiftEndTime) >= GIFT_TIME) {
						handler.sendEmptyMessage(GIFT_STATE);
					}
				}
			};
			giftTimer.schedule(giftSchedule, 0, GIFT_TIME);
		}
	}

	private boolean isfirst = true;
	private void startFruitCutTimer() {
		if (cutFruitCountTimer != null) {
			TimerTask cutFruitSchedule = new TimerTask() {
				@Override
				public void run() {
					if (isfirst || (mVideoInstanceInfoEntity == null) || mVideoInstanceInfoEntity.getAnchorinfo().getIs_live() != 1) {
						isfirst = false;
						return;
					}
					canUseFreeCount ++;
					handler.sendEmptyMessage(CAN_FREE_CUT_FRUIT);
				}
			};
			cutFruitCountTimer.schedule(cutFruitSchedule, 0, CUT_FRUIT_TIME);
		}
	}

	/**
	 * Shown when the server reports this user was removed from the room; it adds the 50000
	 * re-entry cost, button 1 pays through removeKickOut, button 3 leaves, and it cannot be
	 * cancelled.
	 */
	private void showEnterHomeRemovePrompt(String message) {
		CustomDialog enterHomePromptDialog = new CustomDialog(VideoInstanceActivity.this, new CustomDialogListener() {
			@Override
			public void onDialogClosed(int closeType) {
				switch (closeType) {
				case 1:
					removeKickOut();
					break;
				case 3:
					exitVideoHome();
					break;
				}
			}
		});
		enterHomePromptDialog.setCustomMessage(message + "，如现在进入要50000元宝");
		enterHomePromptDialog.setCancelable(false);
		enterHomePromptDialog.setType(2);
		if (enterHomePromptDialog != null) {
			enterHomePromptDialog.show();
		}
	}

	/**
	 * Single-button dialog whose confirm leaves the room; not shown while backgrounded.
	 */
	private void showEnterHomePrompt(String message) {
		if (!isBackGroundRun) {
			CustomDialog noRemovePromptDialog = new CustomDialog(VideoInstanceActivity.this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					case 1:
						exitVideoHome();
						break;
					}
				}
			});
			noRemovePromptDialog.setCustomMessage(message);
			noRemovePromptDialog.setCancelable(false);
			noRemovePromptDialog.setType(1);
			if (noRemovePromptDialog != null) {
				noRemovePromptDialog.show();
			}
		}
	}

	/**
	 * Loads the room's audience list: the JSON is parsed once with org.json to check stat, then
	 * streamed again with Gson's JsonReader into the shared audiences object.
	 */
	protected void requestUserList() {
		RequestInformation requestInformation = new RequestInformation(UrlUtil.loadVideoRoomUsers(mTargetId), "GET");
		requestInformation.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException arg0) {
				Utils.showMessage("获取观众失败");
			}

			@Override
			public void onCallback(String entity) {
				try {
					JSONObject json = new JSONObject(entity);
					if (json.optInt("stat") == 200) {
						StringReader in = new StringReader(entity);
						JsonReader reader = new JsonReader(in);
						audiences.readFromJson(reader, null);
						// The same audiences instance is handed again to every consumer so all of
						// them list the loaded users.
						mAudienceAdapter.setAudiences(audiences);
						mVideoInstanceChatView.updateVideoAudiences(audiences);
						mVideoInstanceWhisperView.updateVideoAudiences(audiences);
						mVideoInstanceGiftView.updateVideoAudiences(audiences);
						mChatToolFragment.setAudiences(audiences);
						giftView.setAudiences(audiences, mSelfId, mTargetId);
						isSortAudience = true;
						updateAudience();
					} else {
						Utils.showMessage(json.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		requestInformation.execute();
	}

	/**
	 * Updates the audience tab label with the current count, sorts only when isSortAudience was
	 * requested, then redraws the list.
	 */
	private void updateAudience() {
		mVideoInstanceAudienceBtn.setText(Utils.trans(R.string.VIDEO_Audience, audiences.audienceCount()));
		if (isSortAudience) {
			audiences.sort();
			isSortAudience = false;
		}
		mAudienceAdapter.notifyDataSetChanged();
	}

	/**
	 * Logs in over the socket using the serialized guest info from room info as the validation
	 * payload, with host and port from the same object.
	 */
	private void startSocket(VideoInstanceInfoEntity entity) {
		GuestEntity guestEntity = entity.getUserinfo();
		String loginValidate = JsonParser.serializeToJson(guestEntity);
		SocketManager.getInstance(this).startSocket(this, guestEntity.getSip(), guestEntity.getSport(), loginValidate);
	}

	@Override
	public void onMsgReceived(BaseSocketEntity entity, String json_encoded) {
		// Every message is dropped until room info has loaded, because the handlers below read
		// anchor data from it.
		if (mVideoInstanceInfoEntity == null || audiences == null) {
			return;
		}
		switch (entity.getType()) {
		// Same account joined from elsewhere; the prompt's only button leaves the room.
		case reconn:
			showEnterHomePrompt("你的帐号在其它地方登录了本房间，当前连接被迫下线");
			break;
		case pop:
			showEnterHomeVipPrompt(entity.getMsg());
			break;
		case close:
			// Opening another room closes this one; the prompt's only button leaves the room.
			showEnterHomePrompt("您打开了新的主播房间，当前房间连接关闭，VIP会员可以同时进入多个房间");
			break;
		case play:
			SocketPlay socketPlay = (SocketPlay) entity;
			// play 1 marks the anchor live and restarts the stream (or wires the surface if it was
			// cleared); any other value stops playback and shows the no-data text.
			if (socketPlay.getPlay() == 1) {
				if (leavingFreeCount > canUseFreeCount) {
					progressBar.setVisibility(View.VISIBLE);
					finishCutImg.setVisibility(View.GONE);
				}
				if (mVideoInstanceInfoEntity != null) {
					mVideoInstanceInfoEntity.getAnchorinfo().setIs_live(1);
				}
				loadingLayout.setVisibility(View.VISIBLE);
				promptTv.setText(R.string.loading_video_data);
				if (holder == null) {
					startPlay();
				} else {
					if (loadingVideo != null) {
						Trace.d("onNetWorkReconn 广播 play");
						loadingVideo.playVideo();
					}
				}
			} else {
				progressBar.setVisibility(View.GONE);
				finishCutImg.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				promptTv.setText(R.string.no_play_data);
				loadingVideo.releaseVideo();
			}
			break;
		case login:
			SocketLogin loginEntity = (SocketLogin) entity;
			// Logins whose uid trims to more than nine characters, such as "1234567890", only call
			// tripAddPeoplecaoliu and are not added to the audience map or chat.
			if (entity.getUid() != null && entity.getUid().trim().length() > 9) {
				audiences.tripAddPeoplecaoliu();
			} else {
				// The anchor's own login is flagged as anchor and given the room's current income;
				// the user's own login is flagged as anchor only when the user owns this room.
				if (loginEntity.getUid().equals(mVideoInstanceInfoEntity.getAnchorinfo().getUid())) {
					loginEntity.setIs_anchor(1);
					loginEntity.setIncome(Long.parseLong(mVideoInstanceInfoEntity.getAnchorinfo().getIncome()));
				} else if (loginEntity.getUid().equals(CaoLiuApplication.getUserInfo().getUid())) {
					if (CaoLiuApplication.getUserInfo().getUid().equals(mTargetId)) {
						loginEntity.setIs_anchor(1);
					} else {
						loginEntity.setIs_anchor(0);
					}
				}
				VideoAudienceEntity audience = VideoAudienceEntity.copyFromSocketLogin((SocketLogin) entity);
				audiences.add(entity.getUid(), audience);
				// When this login made the first entry, the adapter gets the audiences object
				// again before the list is redrawn.
				if (audiences.getAudiences() != null && audiences.getAudiences().size() < 2) {
					mAudienceAdapter.setAudiences(audiences);
				}
				isSortAudience = true;
				updateAudience();
				mVideoInstanceAudienceBtn.setText(Utils.trans(R.string.VIDEO_Audience, audiences.audienceCount()));
				mVideoInstanceChatView.pushLoginMsg((SocketLogin) entity);
			}
			break;
		case quit:
			// Long uids are also counted down through tripRemovePeople, mirroring the login
			// branch; the uid is removed from the map in either case.
			if (entity.getUid().trim().length() > 9) {
				audiences.tripRemovePeople();
			}
			audiences.remove(((SocketQuit) entity).getUid());
			isSortAudience = true;
			updateAudience();
			break;
		case msg:
			mVideoInstanceChatView.pushMsg(entity);
			break;
		case priv:
			mVideoInstanceWhisperView.pushMsg(entity);
			// The private-message dot appears only when the private tab is not already active.
			if (!mChatToolFragment.isPrivateState()) {
				privateStateImg.setVisibility(View.VISIBLE);
			}
			break;
		case gift:
			pushGiftMsg(entity);
			break;
		case kickout:
			// A kickout is handled only if the target is still listed; it logs the event, removes
			// the target and, if the target is this user, shows the paid re-entry dialog.
			if (audiences.getUlist().get(entity.getRecv()) != null) {
				mVideoInstanceChatView.pushKickOutMsg((SocketKickout) entity, audiences.getUlist().get(entity.getUid()), audiences.getUlist().get(entity.getRecv()));
				audiences.remove(((SocketKickout) entity).getRecv());
				isSortAudience = true;
				updateAudience();
				if (mSelfId.equals(entity.getRecv())) {
					showKickOutPromptDialog(EnumMsgType.kickout, entity);
				}
			}
			break;
		case gag:
			Trace.d("禁言" + json_encoded);
			// Without a receiver the message updates the sender's own gag value from the message;
			// with one, the receiver is gagged for 300000 ms (five minutes), so at 1000000 ms the
			// gag lasts until 1300000.
			if (entity.getRecv() == null) {
				if (audiences.getUlist().get(entity.getUid()) != null) {
					audiences.getUlist().get(entity.getUid()).setGag(((SocketGag) entity).getGag());
				}
			} else {
				if (audiences.getUlist().get(entity.getRecv()) != null) {
					audiences.getUlist().get(entity.getRecv()).setGag(System.currentTimeMillis() + 300000);
					mVideoInstanceChatView.pushGagMsg(entity, audiences.getUlist().get(entity.getUid()), audiences.getUlist().get(entity.getRecv()));
					if (mSelfId.equals(entity.getRecv())) {
						showGagPromptDialog(EnumMsgType.gag, entity);
					}
				}
			}
			break;
		case removegag:
			// Clears the receiver's gag time, if listed; the chat notice is pushed either way.
			SocketRemoveGag removeGag = (SocketRemoveGag) entity;
			if (audiences.getUlist().get(removeGag.getRecv()) != null) {
				audiences.getUlist().get(removeGag.getRecv()).setGag(0);
				updateAudience();
			}
			mVideoInstanceChatView.pushRemoveGagMsg(entity, audiences.getUlist().get(entity.getUid()), audiences.getUlist().get(entity.getRecv()));
			break;
		case manage:
			SocketManage socketManag = (SocketManage) entity;
			VideoAudienceEntity recManageEntity = audiences.getUlist().get(entity.getRecv());
			if (recManageEntity != null) {
				// The new manage level arrives as text in the message body and is parsed to an
				// int.
				recManageEntity.setManage(Integer.parseInt(socketManag.getMsg()));
				updateAudience();
			}
			mVideoInstanceChatView.pushManageMsg(socketManag);
			break;
		case bombout:
			mVideoInstanceChatView.pushBomBoutMsg(entity, audiences.getUlist().get(entity.getUid()), audiences.getUlist().get(entity.getRecv()));
			if (mSelfId.equals(entity.getRecv())) {
				showKickOutPromptDialog(EnumMsgType.bombout, entity);
			}
			break;
		case stickers:
			SocketSticker sticker = ((SocketSticker) entity);
			mVideoInstanceChatView.pushStickerMsg(sticker);
			VideoAudienceEntity recEntity = audiences.getUlist().get(sticker.getRecv());
			if (recEntity != null) {
				recEntity.setStickers(sticker.getStickers());
				recEntity.setStickers_time(sticker.getStickers_time());
				updateAudience();
			}
			break;
		case buyvip:
			SocketBuyVip buyVipEntity = (SocketBuyVip) entity;
			VideoAudienceEntity buyEntity = audiences.getUlist().get(buyVipEntity.getUid());
			if (buyEntity != null) {
				buyEntity.setVip(buyVipEntity.getVip());
				isSortAudience = true;
				updateAudience();
			}
			// Half of the VIP price is added to the anchor's income, rounded down: 1001 yuanbao
			// adds 500.
			int money = buyVipEntity.getYuanbao() / 2;
			increameAnchorIncome(money);
			mVideoInstanceChatView.pushBuyMsg(entity, false);
			break;
		case buygoodid:
			SocketBuyGoodid socketBuyGoodId = (SocketBuyGoodid) entity;
			VideoAudienceEntity buyGoodIdEntity = audiences.getUlist().get(socketBuyGoodId.getUid());
			if (buyGoodIdEntity != null) {
				buyGoodIdEntity.setAccount(socketBuyGoodId.getAccount());
			}
			// Buying a special account number also credits half its price to the anchor.
			int yuanbao = socketBuyGoodId.getYuanbao() / 2;
			increameAnchorIncome(yuanbao);
			mVideoInstanceChatView.pushBuyMsg(entity, false);
			break;
		case sendgoodid:
			SocketSendGoodid socketSendGoodId = (SocketSendGoodid) entity;
			// Gifting an account number updates the recipient's account and credits half the price
			// to the anchor.
			VideoAudienceEntity sendGoodIdEntity = audiences.getUlist().get(socketSendGoodId.getTouser());
			if (sendGoodIdEntity != null) {
				sendGoodIdEntity.setAccount(socketSendGoodId.getAccount());
				updateAudience();
			}
			int income =socketSendGoodId.getYuanbao() / 2;
			increameAnchorIncome(income);
			mVideoInstanceChatView.pushBuyMsg(entity, true);
			break;
		case flyscreen:
			SocketFlyScreen screen = (SocketFlyScreen) entity;
			flyScreenInfos.add(screen.getMsg());
			// Only the first queued text starts the handler loop; later texts wait in the queue
			// for it.
			if (flyScreenInfos.size() == 1) {
				handler.sendEmptyMessage(4);
			}
			break;
		case dynamic:
			// The award panel reopens for a new award only if the user has not collapsed it, that
			// is when the panel and its open button are both hidden.
			if (awardLayout.getVisibility() == View.GONE && openAwardImg.getVisibility() == View.GONE) {
				awardLayout.setVisibility(View.VISIBLE);
			}
			mAwardView.pushAwardMsg((SocketDynamic) entity);
			break;
		}
	}

	/**
	 * Adds to the anchor income, which is stored as a string: income "1000" plus 500 becomes
	 * "1500", and the anchor's audience entry gets the same value. The room's own anchor also gets
	 * the amount added to their balance.
	 */
	private void increameAnchorIncome(int money) {
		VideoAudienceEntity anchorEntity = audiences.getUlist().get(mTargetId);
		if (anchorEntity != null) {
			mVideoInstanceInfoEntity.getAnchorinfo().setIncome(String.valueOf(Long.parseLong(mVideoInstanceInfoEntity.getAnchorinfo().getIncome()) + money));
			anchorEntity.setIncome(Long.parseLong(mVideoInstanceInfoEntity.getAnchorinfo().getIncome()));
		}
		if (mTargetId.equals(CaoLiuApplication.getUserInfo().getUid())) {
			CaoLiuApplication.getUserInfo().setMoney(CaoLiuApplication.getUserInfo().getMoney() + money);
		}
	}

	/**
	 * Handles a gift only when its sender is listed and its id exists in the local gift catalog;
	 * it shows the gift, updates the sender's spend and level, and credits balances and awards.
	 */
	private void pushGiftMsg(BaseSocketEntity entity) {
		if (audiences.getUlist().get(entity.getUid()) != null && mVideoInstanceInfoEntity != null) {
			SocketGift socketGift = (SocketGift) entity;
			GiftEntity startGiftEntity = GiftAllEntity.getInstance().getGiftEntity(socketGift.getGift_id() + "");
			if (startGiftEntity == null) {
				return;
			}
			String sendGift = JsonParser.serializeToJson(socketGift);
			Trace.d("recvGift entity:" + sendGift);
			if (mVideoInstanceGiftView.getVisibility() == View.GONE) {
				mVideoInstanceGiftView.setVisibility(View.VISIBLE);
			}
			// Resetting this timestamp keeps the gift overlay visible for another GIFT_TIME.
			sendGiftEndTime = System.currentTimeMillis();
			mVideoInstanceGiftView.pushGiftMsg(socketGift);
			VideoAudienceEntity sendEntity = audiences.getUlist().get(entity.getUid());
			int oldGrade = sendEntity.getUgrade();
			GiftEntity giftEntity = GiftAllEntity.getInstance().getGiftEntity(socketGift.getGift_id() + "");
			Trace.d("giftEntity :" + JsonParser.serializeToJson(giftEntity));
			// Spend is price times count: 5 gifts at 10 add 50, so a sender who had spent 950
			// moves to 1000, and the level is recomputed from that total.
			long consume = (giftEntity).getPrice() * socketGift.getGift_nums();

			long newConsume = consume + sendEntity.getConsume();
			audiences.getUlist().get(entity.getUid()).setConsume(newConsume);
			audiences.getUlist().get(entity.getUid()).setUgrade(commMethod.getUserLevel(newConsume));
			int newGrade = commMethod.getUserLevel(newConsume);
			// A level rise pushes an upgrade notice and resorts the list.
			if (newGrade > oldGrade) {
				mVideoInstanceChatView.pushUpGradeMsg(sendEntity.getNickname(), newGrade);
				isSortAudience = true;
				updateAudience();
			}
			// Gift id 55 sets the shield value to 1 and id 56 sets it to 2, on both the anchor
			// info and the anchor's audience entry.
			if (socketGift.getGift_id() == 55) {
				mVideoInstanceInfoEntity.getAnchorinfo().setShield(1);
				if (audiences.getUlist().get(mTargetId) != null) {
					audiences.getUlist().get(mTargetId).setShield(1);
				}
			} else if (socketGift.getGift_id() == 56) {
				mVideoInstanceInfoEntity.getAnchorinfo().setShield(2);
				if (audiences.getUlist().get(mTargetId) != null) {
					audiences.getUlist().get(mTargetId).setShield(2);
				}
			}
			// Gift 39 credits every viewer locally with yuanbao times count (100 each for 3 gifts
			// gives 300) and pushes a room-wide notice.
			if (socketGift.getGift_id() == 39) {
				int money =  (socketGift.getYuanbao() * socketGift.getGift_nums());
				CaoLiuApplication.getUserInfo().setMoney(CaoLiuApplication.getUserInfo().getMoney() + money);
				BaseSocketEntity baseEntity = new BaseSocketEntity();
				baseEntity.setType(EnumMsgType.msg);
				baseEntity.setGid(mTargetId);
				baseEntity.setUid(entity.getUid());
				baseEntity.setRecv(entity.getRecv());
				baseEntity.setMsg(socketGift.getGift_nums() + " 个普天 每个在房间的用户都免费获得" + money +"元宝");
				mVideoInstanceChatView.pushAllGiftMsg(baseEntity);
				if (mVideoInstanceInfoEntity.getAnchorinfo() == null) {
					return;
				}
			} else if (entity.getRecv().equals(CaoLiuApplication.getUserInfo().getUid()) && (giftEntity.getToanchor() > 0)) { // 收到礼物，把主播分成加到自己的元宝上
				int money =  (socketGift.getGift_nums() * giftEntity.getToanchor());
				CaoLiuApplication.getUserInfo().setMoney(CaoLiuApplication.getUserInfo().getMoney() + money);
			}
			// An award multiplies the gift cost: 2 gifts at 10 with award 5 total 100; only the
			// sender's own balance is credited, but everyone queues the award popup.
			if (socketGift.getAward() > 0) { // 中奖了
				int total = socketGift.getGift_nums() * (giftEntity).getPrice() * socketGift.getAward();
				if (sendEntity.getUid().equals(CaoLiuApplication.getUserInfo().getUid())) {
					CaoLiuApplication.getUserInfo().setMoney(CaoLiuApplication.getUserInfo().getMoney() + total);
					giftView.updateUserMoney();
				}
				StringBuffer sb = new StringBuffer();
				sb.append(sendEntity.getNickname());
				sb.append(",");
				sb.append(total + "");
				sb.append(",");
				sb.append(socketGift.getGift_id() + "");
				selfAwardInfo.add(sb.toString());
				// Only the first queued award starts the popup loop.
				if (selfAwardInfo.size() == 1) {
					handler.sendEmptyMessage(5);
				}
			}
			// Refreshes the displayed balance when it may have changed above.
			if ((socketGift.getGift_id()) == 39 || entity.getRecv().equals(CaoLiuApplication.getUserInfo().getUid())) { // 更新当前用户的元宝值
				giftView.updateUserMoney();
			}
		}
	}

	@Override
	public void onAwardRes(int money) {
		Utils.isUpdateUserInfo = true;
		CaoLiuApplication.getUserInfo().setMoney(money);
		giftView.updateUserMoney();
	}

	/**
	 * 完成切切水果
	 */
	@Override
	public void onFinishCutFruit(String score) {
		Message msg = new Message();
		msg.what = GAME_FINISH;
		msg.arg1 = Integer.parseInt(score);
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoLayout:
			Trace.d("videoLayout onclick isEmotionGiftViewVisble");
			// A video tap toggles the title bar only when no panel had to be closed; the room web
			// sheet is attempted on every tap.
			if (!isEmotionGiftViewVisble(true)) {
				if (titleTopLayout.getVisibility() == View.GONE) {
					titleTopLayout.setVisibility(View.VISIBLE);
				} else {
					titleTopLayout.setVisibility(View.GONE);
				}
				mChatToolFragment.softHidden();
			}
			showBottomView();
			break;
		case R.id.backVideoLayout:
			exitVideoHome();
			break;
		case R.id.lookMainInfoLayout:
			UserSpaceActivity.startUserSpaceActivity(this, mTargetId , true);
			break;
		case R.id.favAnchorrBtn:
			onFavMainPlay();
			break;
		case R.id.getMoneyImgBtn:
			startActivity(new Intent(this , TaskActivity.class));
			break;
		case R.id.luckBtnImg:
			if (luckyAwardDialog == null) {
				luckyAwardDialog = new GetAwardDialog(this, this);
			}
			luckyAwardDialog.show();
			break;
		case R.id.mVideoInstanceChatBtn:
			pubChatState();
			break;
		case R.id.mVideoInstanceWhisperBtn:
			wisherChatState();
			break;
		case R.id.mVideoInstanceAudienceBtn:
			audienceState();
			updateAudience();
			break;
		case R.id.mVideoInstanceMoreBtn:
			moreState();
			break;
		case R.id.closeAwardView:
			openAwardImg.setVisibility(View.VISIBLE);
			awardLayout.setVisibility(View.GONE);
			break;
		case R.id.openAwardView:
			openAwardImg.setVisibility(View.GONE);
			awardLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.fansLayout:
			Intent fansIntent = new Intent(this, VideoFansBangActivity.class);
			fansIntent.putExtra("ANCHOR_ID_KEY", mTargetId);
			startActivity(fansIntent);
			break;
		case R.id.buyGoodIdLayout:
			onStartBuyGoodId();
			break;
		case R.id.buyCarLayout:
			Intent intent = new Intent(this, BuyCarsActivity.class);
			startActivity(intent);
			break;
		case R.id.buyVipLayout:
			onStartBuyVip();
			break;
		case R.id.flyScreenLayout:
			// Fly screen costs 10000 yuanbao, so a lower balance leads to recharge instead of the
			// input dialog.
			if (CaoLiuApplication.getUserInfo().getMoney() < 10000) {
				onRechargeMoney();
			} else {
				showFlyScreenDialog();
			}
			break;
		case R.id.luckyWardLayout:
			if (luckyAwardDialog == null) {
				luckyAwardDialog = new GetAwardDialog(this, this);
			}
			luckyAwardDialog.show();
			break;

		case R.id.duobaoWebLayout:
			AdEntity adEntity = new AdEntity("http://live.example/duobao", null, "一元夺宝");
			Intent commonIntent = new Intent(this, CommonWebActivity.class);
			commonIntent.putExtra("key_ad_entity", adEntity);
			startActivity(commonIntent);
			break;
		case R.id.payWebLayout:
			MobileConfig config = new MobileConfig(this);
			AdEntity newEntity = new AdEntity();
			newEntity.setTitle("购买元宝");
			newEntity.setUrl("http://live.example/h5pay?bundleid="+config.getPackageName()+"&roomid=" + mTargetId + "&pf=android");
			Intent intentwe = new Intent(this, CommonWebActivity.class);
			intentwe.putExtra("key_ad_entity", newEntity);
			startActivity(intentwe);
			break;
		case R.id.newPeopleLeadImg:
			newPeopleLeadImg.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Opens a bottom sheet with the room web page only when the audience data carries a non-blank
	 * URL; each call builds a new sheet.
	 */
	private void showBottomView() {
		if (audiences != null && audiences.getWeb_url() != null && audiences.getWeb_url().trim().length() > 0) {
			webViewBottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.room_web_layout);
			myWebView = (MyWebView) webViewBottomView.getView().findViewById(R.id.mActivityAdWebView);
			myWebView.setWebUrl(audiences.getWeb_url());
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView webview, String url) {
					// Links clicked in the page load inside the same WebView instead of leaving
					// the app.
					webview.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// loadingLl is looked up after the client is set, but it is only used once a
					// page starts loading.
					loadingLl.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					loadingLl.setVisibility(View.GONE);
				}
			});
			exitLl = (LinearLayout) webViewBottomView.getView().findViewById(R.id.exitLl);
			rootLayout = (LinearLayout) webViewBottomView.getView().findViewById(R.id.rootLayout);
			loadingLl = (LinearLayout) webViewBottomView.getView().findViewById(R.id.loadingLayout);
			// The sheet uses the same 17/30 height share as the gift panel.
			rootLayout.getLayoutParams().height = MobileConfig.getMobileConfig(this).getHeight() * CONTENT_PART / ALL_PART;
			webViewBottomView.showBottomView(true);
		}
	}

	/**
	 * The finishing flag is set before finish so socket callbacks during teardown do not
	 * reconnect.
	 */
	private void exitVideoHome() {
		isActivityFinish = true;
		finish();
		commMethod.backHome(this);
	}

	/**
	 * Asks for fly-screen text; text that is blank after trimming is rejected with a message and
	 * nothing is sent.
	 */
	private void showFlyScreenDialog() {
		final EditText text = new EditText(this);
		// 获取焦点
		text.requestFocus();
		new AlertDialog.Builder(this).setTitle("所有房间滚屏(10000元宝/次)").setView(text).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String content = text.getText().toString();
				if (content.trim().length() <= 0) {
					Utils.showMessage("请输入内容");
					return;
				}
				sendFlyScreen(content);
			}
		}).setNegativeButton("取消", null).show();
	}

	private boolean isSendFlyScreen = false;
	/**
	 * Sends a paid fly screen: it needs a connected socket, ignores repeat taps while a request is
	 * pending, pays over HTTP, then broadcasts the memo over the socket.
	 */
	private void sendFlyScreen(final String content) {
		if (!isSocketConnected) {
			Utils.showMessage("发送飞屏失败");
			return;
		}
		if (isSendFlyScreen) {
			return;
		}
		isSendFlyScreen = true;
		RequestInformation requestInformation = null;
		try {
			// The text is URL-encoded as UTF-8 for the query string.
			requestInformation = new RequestInformation("http://live.example/home/flyscreen?type=1&memo=" + URLEncoder.encode(content, "utf-8"), "GET");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		requestInformation.setCallback(new JsonCallback<SocketFlyScreen>() {
			@Override
			public void onCallback(SocketFlyScreen entity) {
				isSendFlyScreen = false;
				if (entity != null) {
					if (entity.getStat() == 200) {
						// The server returns the new balance after the charge, which replaces the
						// local one.
						CaoLiuApplication.getUserInfo().setMoney(entity.getMoney());
						giftView.updateUserMoney();
						// The socket message carries the server's token, time and memo, not the
						// text typed locally.
						SocketFlyScreen msg = new SocketFlyScreen();
						msg.setUid(mSelfId);
						msg.setType(EnumMsgType.flyscreen);
						msg.setToken(entity.getToken());
						msg.setTime(entity.getTime());
						msg.setMsg(entity.getMemo());
						onSendMsg(JsonParser.serializeToJson(msg));
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}
			@Override
			public void onFailure(AppException arg0) {
				isSendFlyScreen = false;
			}
		}.setReturnType(SocketFlyScreen.class));
		requestInformation.execute();
	}

	/**
	 * Toggles following the anchor: the current is_fav value picks the remove or add request, and
	 * success flips the stored flag and icon.
	 */
	private void onFavMainPlay() {
		if (mVideoInstanceInfoEntity == null || mVideoInstanceInfoEntity.getUserinfo() == null) {
			return;
		}
		RequestInformation requestInformation = null;
		if (mVideoInstanceInfoEntity.getIs_fav() > 0) {
			showProgressDialog("正在取消收藏,请稍候...");
			requestInformation = new RequestInformation("http://live.example/index/delfav?uid=" + mTargetId, "GET");
		} else {
			showProgressDialog("正在收藏主播,请稍候...");
			requestInformation = new RequestInformation("http://live.example/home/fav?room_id=" + mTargetId, "GET");
		}
		requestInformation.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity entity) {
				cancelProgressDialog();
				if (entity != null) {
					if (entity.getStat() == 200) {
						if (mVideoInstanceInfoEntity.getIs_fav() > 0) { // 取消收藏
							Utils.showMessage("取消收藏主播成功");
							mVideoInstanceInfoEntity.setIs_fav(0);
							favAnchorrBtn.setBackgroundResource(R.drawable.is_no_fav_icon);
						} else {
							Utils.showMessage("收藏主播成功");
							mVideoInstanceInfoEntity.setIs_fav(1);
							favAnchorrBtn.setBackgroundResource(R.drawable.is_fav_icon);
						}
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				cancelProgressDialog();
				// The failure text uses the same flag, which is unchanged on failure.
				if (mVideoInstanceInfoEntity.getIs_fav() > 0) {
					Utils.showMessage("取消收藏主播失败！");
				} else {
					Utils.showMessage("收藏主播失败！");
				}
			}
		}.setReturnType(BaseEntity.class));
		requestInformation.execute();
	}

	/**
	 * Each tab method shows one indicator, colors its label pink 0xfff31495 and the rest grey
	 * 0xff6f6f6f, and picks which content area is visible; the audience tab also hides the chat
	 * tool.
	 */
	private void audienceState() {
		isEmotionGiftViewVisble(true);
		mChatToolFragment.softHidden();
		chatTabImg.setVisibility(View.GONE);
		whisperTabImg.setVisibility(View.GONE);
		audienceTabImg.setVisibility(View.VISIBLE);
		moreTabImg.setVisibility(View.GONE);
		mVideoInstanceChatBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceWhisperBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceAudienceBtn.setTextColor(0xfff31495);
		mVideoInstanceMoreBtn.setTextColor(0xff6f6f6f);
		moreLayout.setVisibility(View.GONE);
		pubLayout.setVisibility(View.GONE);
		mVideoInstanceWhisperView.setVisibility(View.GONE);
		mVideoInstanceAudienceLsv.setVisibility(View.VISIBLE);
		mVideoInstanceChatToolFrame.setVisibility(View.GONE);
	}

	/**
	 * The private tab clears the unread dot and switches the chat tool into private mode.
	 */
	private void wisherChatState() {
		isEmotionGiftViewVisble(true);
		mChatToolFragment.softHidden();
		chatTabImg.setVisibility(View.GONE);
		whisperTabImg.setVisibility(View.VISIBLE);
		audienceTabImg.setVisibility(View.GONE);
		moreTabImg.setVisibility(View.GONE);
		privateStateImg.setVisibility(View.GONE);
		mVideoInstanceChatBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceWhisperBtn.setTextColor(0xfff31495);
		mVideoInstanceAudienceBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceMoreBtn.setTextColor(0xff6f6f6f);
		moreLayout.setVisibility(View.GONE);
		pubLayout.setVisibility(View.GONE);
		mVideoInstanceWhisperView.setVisibility(View.VISIBLE);
		mChatToolFragment.setIsPrivateChat(true);
		mVideoInstanceAudienceLsv.setVisibility(View.GONE);
		mVideoInstanceChatToolFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * The public tab switches the chat tool back out of private mode.
	 */
	private void pubChatState() {
		isEmotionGiftViewVisble(true);
		mChatToolFragment.softHidden();
		chatTabImg.setVisibility(View.VISIBLE);
		whisperTabImg.setVisibility(View.GONE);
		audienceTabImg.setVisibility(View.GONE);
		moreTabImg.setVisibility(View.GONE);
		mVideoInstanceChatBtn.setTextColor(0xfff31495);
		mVideoInstanceWhisperBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceAudienceBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceMoreBtn.setTextColor(0xff6f6f6f);
		moreLayout.setVisibility(View.GONE);
		pubLayout.setVisibility(View.VISIBLE);
		mChatToolFragment.setIsPrivateChat(false);
		mVideoInstanceWhisperView.setVisibility(View.GONE);
		mVideoInstanceAudienceLsv.setVisibility(View.GONE);
		mVideoInstanceChatToolFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * The more tab shows the shop and feature grid and hides the chat tool.
	 */
	private void moreState() {
		isEmotionGiftViewVisble(true);
		mChatToolFragment.softHidden();
		chatTabImg.setVisibility(View.GONE);
		whisperTabImg.setVisibility(View.GONE);
		audienceTabImg.setVisibility(View.GONE);
		moreTabImg.setVisibility(View.VISIBLE);
		mVideoInstanceChatBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceWhisperBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceAudienceBtn.setTextColor(0xff6f6f6f);
		mVideoInstanceMoreBtn.setTextColor(0xfff31495);
		moreLayout.setVisibility(View.VISIBLE);
		pubLayout.setVisibility(View.GONE);
		mVideoInstanceWhisperView.setVisibility(View.GONE);
		mVideoInstanceAudienceLsv.setVisibility(View.GONE);
		mVideoInstanceChatToolFrame.setVisibility(View.GONE);
	}

	@Override
	public void onTap(String id, String name) {
		isEmotionGiftViewVisble(true);
		mChatToolFragment.softHidden();
		if (audiences.getUlist().get(id) == null) {
			Utils.showMessage("对方已经退出房间");
			return;
		}
		if (audiences != null)  {
			if (mVideoInstanceInfoEntity == null) {
				return;
			}
			// The action bar's enabled actions come from CommonMethodUtils checks on the tapped
			// user, the room and the current room info; the last flag marks a tap on this user.
			QuickActionBar.getInstance(this).show(mVideoInstanceChatView, id, name, audiences.getUlist().get(id).getManage(), this, commMethod.isAllowShowUserInfo(id, mTargetId, audiences), commMethod.isAllowKickout(id, mTargetId, audiences, mVideoInstanceInfoEntity),
					commMethod.isAllowGag(id, mTargetId, audiences, mVideoInstanceInfoEntity), commMethod.isAllowRemoveGag(id, mTargetId, audiences, mVideoInstanceInfoEntity),
					commMethod.isAllowSetManage(mTargetId, audiences.getUlist().get(id).getVip()), id.equals(mSelfId));
		}
	}

	@Override
	public void onBuyVip() {
		onStartBuyVip();
	}
	@Override
	public void onBuyGoodId() {
		onStartBuyGoodId();
	}
	
	private void onStartBuyVip() {
		Intent intent = new Intent(this, PropUpgradActivity.class);
		intent.putExtra("ANCHOR_ID_KEY", mTargetId);
		startActivity(intent);
	}

	private void onStartBuyGoodId() {
		Intent intent = new Intent(this, BuyGoodIDActivity.class);
		intent.putExtra("ANCHOR_ID_KEY", mTargetId);
		startActivity(intent);
	}

	@Override
	public void onClickTextView() {
		if (!isEmotionGiftViewVisble(true)) {
			mChatToolFragment.softHidden();
			if (titleTopLayout.getVisibility() == View.GONE) {
				titleTopLayout.setVisibility(View.VISIBLE);
			} else {
				titleTopLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPop(EnumMsgType type, String id, String name) {
		switch (type) {
		case msg:
			mChatToolFragment.prepareMsg(type, id, name);
			pubChatState();
			break;
		case priv:
			mChatToolFragment.prepareMsg(type, id, name);
			wisherChatState();
			break;
		case gift:
			pubChatState();
			giftView.dealGift(id, name);
			break;
		case kickout:
			showKickoutPromptDialog(name, id);
			break;
		case gag:
			showGagPromptDialog(name, id);
			break;
		case removegag:
			onRemoveGagUser(id);
			break;
		case manage:
			onSetManage(id);
			break;
		case stickers:
			onShowStrickerDialog(id);
			break;
		case userinfo:
			UserSpaceActivity.startUserSpaceActivity(this, id , id.equals(mTargetId));
			break;
		}
	}

	@Override
	public void onUpdateStricker(int time) {
		boolean isUpdate = false;
		if (audiences != null && audiences.getAudiences().size() > 0) {
			for (VideoAudienceEntity entity : audiences.getAudiences()) {
				if (entity.getStickers() > 0 && entity.getUid() != null
						&& audiences.getUlist().get(entity.getUid()) != null) { // 有贴条的用户
					isUpdate = true;
					audiences.getUlist().get(entity.getUid()).setStickers_time(entity.getStickers_time() - time);
				}
			}
			if (isUpdate) {
				handler.sendEmptyMessage(UPDATE_ADAPTER);
			}
		} else {
			return;
		}
	}

	@Override
	public void onSelectStricker(int index, final String curUid) {
		if (!isSocketConnected) {
			Utils.showMessage("贴条失败！");
			return;
		}
		showProgressDialog("正在贴条，请稍候...");
		RequestInformation mRequestInformation = new RequestInformation("http://live.example/home/tostick?touser=" + curUid + "&type=" + (index + 1) + "&room_id=" + mTargetId, "GET");
		mRequestInformation.setCallback(new JsonCallback<StrickerSuccEntity>() {
			@Override
			public void onCallback(StrickerSuccEntity entity) {
				cancelProgressDialog();
				if (entity != null) {
					if (entity.getStat() == 200) {
						CaoLiuApplication.getUserInfo().setMoney(entity.getMoney());
						SocketSticker msg = new SocketSticker();
						msg.setType(EnumMsgType.stickers);
						msg.setRecv(curUid);
						msg.setUid(mSelfId);
						msg.setGid(mTargetId);
						// Token and time are copied only when the server supplied them, which is
						// the same pattern used by the moderation requests below.
						if (entity.getToken() != null) {
							msg.setToken(entity.getToken());
						}
						if (entity.getTime() != 0) {
							msg.setTime(entity.getTime());
						}
						msg.setStickers(entity.getStickers());
						msg.setStickers_time(entity.getStickers_time());
						String str = JsonParser.serializeToJson(msg);
						onSendMsg(str);
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				cancelProgressDialog();
				Utils.showMessage("请求服务器失败！");
			}
		}.setReturnType(StrickerSuccEntity.class));
		mRequestInformation.execute();
	}

	/**
	 * One sticker dialog is reused; only its target uid changes between uses.
	 */
	private void onShowStrickerDialog(String curUid) {
		if (strickerDialog == null) {
			strickerDialog = new StrickersDialog(this, this);
		}
		strickerDialog.setCurUid(curUid);
		if (!strickerDialog.isShowing()) {
			strickerDialog.show();
		}
	}

	/**
	 * Toggles admin rights: a user with manage 0 is sent type 1, any other value is sent type 0,
	 * and the same type is broadcast on success.
	 */
	private void onSetManage(final String uid) {
		if (!isSocketConnected) {
			Utils.showMessage("设置管理员失败");
			return;
		}
		if (audiences.getUlist().get(uid) == null) {
			Utils.showMessage("该用户已退出本房间");
			return;
		}
		showProgressDialog("正在提交数据，请稍候...");
		VideoAudienceEntity entity = audiences.getUlist().get(uid);
		final int type;
		if (entity.getManage() == 0) {
			type = 1;
		} else {
			type = 0;
		}
		RequestInformation requestInformation = new RequestInformation("http://live.example/home/manageset", "POST");
		requestInformation.addPostParams("touser", uid);
		requestInformation.addPostParams("type", type + "");
		requestInformation.setCallback(new JsonCallback<BaseGetInfoSuccEntity>() {
			@Override
			public void onCallback(BaseGetInfoSuccEntity entity) {
				cancelProgressDialog();
				if (entity != null) {
					if (entity.getStat() == 200) {
						SocketManage msg = new SocketManage();
						msg.setType(EnumMsgType.manage);
						msg.setRecv(uid);
						msg.setUid(mSelfId);
						msg.setGid(mTargetId);
						msg.setManage(type);
						if (entity.getToken() != null) {
							msg.setToken(entity.getToken());
						}
						if (entity.getTime() != 0) {
							msg.setTime(entity.getTime());
						}
						String str = JsonParser.serializeToJson(msg);
						onSendMsg(str);
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				cancelProgressDialog();
				Utils.showMessage("设置失败");
			}
		}.setReturnType(BaseGetInfoSuccEntity.class));
		requestInformation.execute();
	}

	/**
	 * Lifts a gag through the server, then broadcasts removegag; the local gag time is cleared
	 * when that message comes back in onMsgReceived.
	 */
	private void onRemoveGagUser(final String uid) {
		if (!isSocketConnected) {
			Utils.showMessage("移除禁言失败");
			return;
		}
		showProgressDialog("正在提交数据，请稍候...");
		String url = "http://live.example/home/removegag?room_id=" + mTargetId + "&recv=" + uid + "&uid=" + CaoLiuApplication.getUserInfo().getUid();
		RequestInformation requestInformation = new RequestInformation(url, "GET");
		requestInformation.setCallback(new JsonCallback<BaseGetInfoSuccEntity>() {
			@Override
			public void onCallback(BaseGetInfoSuccEntity entity) {
				cancelProgressDialog();
				if (entity != null) {
					if (entity.getStat() == 200) {
						SocketRemoveGag msg = new SocketRemoveGag();
						msg.setType(EnumMsgType.removegag);
						msg.setRecv(uid);
						msg.setUid(mSelfId);
						msg.setGid(mTargetId);
						if (entity.getToken() != null) {
							msg.setToken(entity.getToken());
						}
						if (entity.getTime() != 0) {
							msg.setTime(entity.getTime());
						}
						String str = JsonParser.serializeToJson(msg);
						onSendMsg(str);
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				cancelProgressDialog();
				Utils.showMessage("提交数据失败");
			}
		}.setReturnType(BaseGetInfoSuccEntity.class));
		requestInformation.execute();
	}

	/**
	 * Kicks a user through the server, then broadcasts kickout; the user is removed locally when
	 * that message is received.
	 */
	private void kickOutUser(final String uid) {
		if (!isSocketConnected) {
			Utils.showMessage("踢出此用户失败");
			return;
		}
		showProgressDialog("正在提交数据，请稍候...");
		String url = "http://live.example/home/kickout?room_id=" + mTargetId + "&recv=" + uid + "&uid=" + CaoLiuApplication.getUserInfo().getUid();
		RequestInformation requestInformation = new RequestInformation(url, "GET");
		requestInformation.setCallback(new JsonCallback<BaseGetInfoSuccEntity>() {
			@Override
			public void onCallback(BaseGetInfoSuccEntity entity) {
				cancelProgressDialog();
				if (entity != null) {
					if (entity.getStat() == 200) {
						SocketKickout msg = new SocketKickout();
						msg.setType(EnumMsgType.kickout);
						msg.setRecv(uid);
						msg.setUid(mSelfId);
						msg.setGid(mTargetId);
						if (entity.getToken() != null) {
							msg.setToken(entity.getToken());
						}
						if (entity.getTime() != 0) {
							msg.setTime(entity.getTime());
						}
						String str = JsonParser.serializeToJson(msg);
						onSendMsg(str);
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				cancelProgressDialog();
				Utils.showMessage("提交数据失败");
			}
		}.setReturnType(BaseGetInfoSuccEntity.class));
		requestInformation.execute();
	}

	/**
	 * Gags a user through the server; on success the local list gets the five-minute gag at once,
	 * before the broadcast.
	 */
	private void onGagUser(final String uid) {
		if (!isSocketConnected) {
			Utils.showMessage("禁言用户失败");
			return;
		}
		showProgressDialog("正在提交数据，请稍候...");
		String url = "http://live.example/home/gag?room_id=" + mTargetId + "&recv=" + uid + "&uid=" + CaoLiuApplication.getUserInfo().getUid();
		RequestInformation requestInformation = new RequestInformation(url, "GET");
		requestInformation.setCallback(new JsonCallback<BaseGetInfoSuccEntity>() {
			@Override
			public void onCallback(BaseGetInfoSuccEntity entity) {
				cancelProgressDialog();
				if (entity != null) {
					if (entity.getStat() == 200) {
						SocketGag msg = new SocketGag();
						msg.setType(EnumMsgType.gag);
						msg.setRecv(uid);
						msg.setUid(mSelfId);
						msg.setGid(mTargetId);
						if (entity.getToken() != null) {
							msg.setToken(entity.getToken());
						}
						if (entity.getTime() != 0) {
							msg.setTime(entity.getTime());
						}
						if (audiences.getUlist().get(uid) != null) {
							audiences.getUlist().get(uid).setGag(System.currentTimeMillis() + 300000);
							updateAudience();
						}
						String str = JsonParser.serializeToJson(msg);
						onSendMsg(str);
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				cancelProgressDialog();
				Utils.showMessage("提交数据失败");
			}
		}.setReturnType(BaseGetInfoSuccEntity.class));
		requestInformation.execute();
	}

	/**
	 * Confirmation before gagging; the name is HTML-escaped because the message is rendered as
	 * markup.
	 */
	private void showGagPromptDialog(String name, final String uid) {
		CustomDialog promptGagDialog = new CustomDialog(this, new CustomDialogListener() {
			@Override
			public void onDialogClosed(int closeType) {
				switch (closeType) {
				case 1:
					onGagUser(uid);
					break;
				}
			}
		});
		promptGagDialog.setCustomMessage("真的要禁言 <font color=red>" + htmlText(name) + "</font> 用户吗？");
		if (promptGagDialog != null) {
			promptGagDialog.show();
		}
	}

	private void showKickoutPromptDialog(String name, final String uid) {
		CustomDialog promptKickOutDialog = new CustomDialog(this, new CustomDialogListener() {
			@Override
			public void onDialogClosed(int closeType) {
				switch (closeType) {
				case 1:
					kickOutUser(uid);
					break;
				}
			}
		});
		promptKickOutDialog.setCustomMessage("真的要踢出 <font color=red>" + htmlText(name) + "</font> 用户吗？");
		if (promptKickOutDialog != null) {
			promptKickOutDialog.show();
		}
	}

	/**
	 * Tells this user they were gagged for five minutes by the sender, using a single-button
	 * dialog.
	 */
	private void showGagPromptDialog(EnumMsgType type, BaseSocketEntity entity) {
		CustomDialog gagDialog = new CustomDialog(this, new CustomDialogListener() {
			@Override
			public void onDialogClosed(int closeType) {
			}
		});
		if (type == EnumMsgType.gag) {
			gagDialog.setCustomMessage("你被 <font color=red>" + htmlText(audiences.getUlist().get(entity.getUid()).getNickname()) + "</font> 禁言5分钟");
		}
		if (type == EnumMsgType.gag) {
			gagDialog.setType(1);
		}
		if (gagDialog != null) {
			gagDialog.show();
		}
	}

	/**
	 * Tells this user they were kicked or bombed out; a sender missing from the list shows an
	 * empty name. Button 1 pays 50000 through removeKickOut, button 3 leaves, and back cannot
	 * close it.
	 */
	private void showKickOutPromptDialog(EnumMsgType type, BaseSocketEntity entity) {
		CustomDialog kickoutDialog = new CustomDialog(this, new CustomDialogListener() {
			@Override
			public void onDialogClosed(int closeType) {
				switch (closeType) {
				case 1:
					removeKickOut();
					break;
				case 3:
					exitVideoHome();
					break;
				}
			}
		});
		VideoAudienceEntity kicker = audiences.getUlist().get(entity.getUid());
		String kickerName = kicker == null ? "" : kicker.getNickname();
		if (type == EnumMsgType.kickout) {
			kickoutDialog.setCustomMessage("你被 <font color=red>" + htmlText(kickerName) + "</font> 踢出此房间，如现在进入要50000元宝");
		} else {
			kickoutDialog.setCustomMessage("你被 <font color=red>" + htmlText(kickerName) + "</font> 炸出此房间，如现在进入要50000元宝");
		}
		kickoutDialog.setCancelable(false);
		kickoutDialog.setType(2);
		if (kickoutDialog != null) {
			kickoutDialog.show();
		}
	}

	/**
	 * Escapes HTML so nicknames appear as text inside the red font markup; null stays null.
	 */
	private static String htmlText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Pays to re-enter: on stat 200 it deducts 50000 locally, shuts the socket and reloads room
	 * info, whose success logs in again. Any other stat or a failed request leaves the room.
	 */
	private void removeKickOut() {
		showProgressDialog("正在解绑，请稍候...");
		RequestInformation requestInformation = new RequestInformation("http://live.example/home/relieve?room_id=" + mTargetId, "GET");
		requestInformation.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity entity) {
				cancelProgressDialog();
				if (entity != null) {
					if (entity.getStat() == 200) {
						CaoLiuApplication.getUserInfo().setMoney(CaoLiuApplication.getUserInfo().getMoney() - 50000);
						SocketManager.getInstance(VideoInstanceActivity.this).shutdown();
						requestRoomInfo();
					} else {
						exitVideoHome();
					}
				}
			}

			@Override
			public void onFailure(AppException arg0) {
				cancelProgressDialog();
				Utils.showMessage("提交数据失败");
				exitVideoHome();
			}
		}.setReturnType(BaseEntity.class));
		requestInformation.execute();
	}

	@Override
	public void onSendMsg(final String msg) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
					Trace.d("onsend msg thread");
					SocketManager.getInstance(VideoInstanceActivity.this).sendMsg(msg);
				}
		});
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Trace.d("VideoInstanceActivity    surfaceChanged called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Trace.d("VideoInstanceActivity   surfaceDestroyed called");
		if (loadingVideo != null) {
			loadingVideo.releaseVideo();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Trace.d(" VideoInstanceActivity surfaceCreated");
		if (loadingVideo != null) {
			Trace.d(" surfaceCreated playVideo");
			loadingVideo.playVideo();
		}
	}

	private void removeQueeObj() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(marqueeAwardMsgTv.getRndDuration() / 2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (awardInfo.size() > 0) {
					awardInfo.remove(awardInfo.size() - 1);
				}
			}
		};
		thread.start();
	}

	/**
	 * The text shown is captured now and removed by value on the main thread, so a newer text
	 * queued during the wait is not removed in its place.
	 */
	private void removeFlyQueeObj() {
		final String shownInfo = flyScreenInfos.get(flyScreenInfos.size() - 1);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(flyScreenMsgTv.getRndDuration() / 2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						flyScreenInfos.remove(shownInfo);
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Waits AWARD_TIME, removes the award captured at the start, then triggers message 5; both go
	 * to the same handler queue, so the removal runs before the next award is chosen.
	 */
	private void removeAwardQueeObj() {
		final String shownAward = selfAwardInfo.size() > 0 ? selfAwardInfo.get(selfAwardInfo.size() - 1) : null;
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(AWARD_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						selfAwardInfo.remove(shownAward);
					}
				});
				handler.sendEmptyMessage(5);
			}
		};
		thread.start();
	}

	private void startMarquee() {
		handler.sendEmptyMessageDelayed(2, marqueeAwardMsgTv.getRndDuration());
	}

	/**
	 * Queues the next fly-screen step after one full scroll duration.
	 */
	private void startFlyMarquee() {
		handler.sendEmptyMessageDelayed(4, flyScreenMsgTv.getRndDuration());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isBackGroundRun = true;
		if (loadingVideo != null) {
			loadingVideo.releaseVideo();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isBackGroundRun = true;
	}

	@Override
	public void stopPlay() {
		if (loadingVideo != null) {
			loadingVideo.releaseVideo();
		}
	}

	@Override
	public void onNetWorkReconn() {
		if (isNetError) {
			isNetError = false;
			if (mVideoInstanceInfoEntity != null) {
				if (mVideoInstanceInfoEntity.getAnchorinfo().getIs_live() == 1) {
					promptTv.setText(R.string.loading_video_data);
					if (leavingFreeCount > canUseFreeCount) {
						progressBar.setVisibility(View.VISIBLE);
						finishCutImg.setVisibility(View.GONE);
					}
					if (holder == null) {
						startPlay();
					} else {
						if (loadingVideo != null) {
							Trace.d("onNetWorkReconn playVideo");
							loadingVideo.playVideo();
						}
					}
				} else {
					progressBar.setVisibility(View.GONE);
					finishCutImg.setVisibility(View.VISIBLE);
				}
				startSocket(mVideoInstanceInfoEntity);
			} else {
				requestRoomInfo();
			}
		}
	}

	@Override
	public void onNetWorkError() {
		isNetError = true;
		loadingLayout.setVisibility(View.VISIBLE);
		promptTv.setText(R.string.no_play_data);
		Utils.showMessage(Utils.getResorcString(R.string.net_error));
		if (loadingVideo != null) {
			loadingVideo.releaseVideo();
		}
		SocketManager.getInstance(this).shutdown();
	}


	/**
	 * Drops view references during teardown; a room-info response that arrives later sees a null
	 * promptTv and leaves instead of updating views.
	 */
	private void resetComponet() {
		pubLayout = null;
		awardLayout = null;
		closeAwardImg = null;
		openAwardImg = null;
		mAwardView = null;
		privateStateImg = null;
		mVideoInstanceWhisperView = null;
		mVideoInstanceChatView = null;
		mVideoInstanceGiftView = null;
		mChatToolFragment = null;
		mVideoInstanceChatToolFrame = null;
		videoLayout = null;
		surfaceView = null;
		loadingLayout = null;
		promptTv = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.d("ondestroy start");
		// Set before the socket shutdown at the end, so any interruption callback does nothing.
		isActivityFinish = true;
		if (loadingVideo != null) {
			loadingVideo.releaseVideo();
		}
		ImageSplitter.getInstance().destroy();
		// Receivers are unregistered before the socket shuts down, so its shutdown broadcast is
		// not delivered here.
		unregisterReceiver(receiver);
		unregisterReceiver(networkReceiver);
		unregisterReceiver(socketConnectReceiver);
		mVideoInstanceInfoEntity = null;
		networkReceiver = null;
		receiver = null;
		playCurrPath = null;
		// Timers are cancelled before being nulled; startShowGiftTimer checks for null.
		giftTimer.cancel();
		giftTimer = null;
		cutFruitCountTimer.cancel();
		cutFruitCountTimer = null;
		strickerTimer.stopTimer();
		strickerTimer = null;
		holder = null;
		resetComponet();
		ImageLoader.getInstance().clearMemoryCache();
		SocketManager.getInstance(this).shutdown();
		Trace.d("ondestroy end");
	}
}
