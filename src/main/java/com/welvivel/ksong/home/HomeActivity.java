/*
 * Hosts the main screen inside a sliding menu, with a profile menu on the left, a search panel on
 * the right and a centre area of several frames, only one visible at a time. Profile menu actions
 * arrive through action(ProfileActionEntity), which either opens a recharge dialog or shows the
 * target fragment's frame. That fragment is created by reflection on first use and cached by
 * simple class name. Payment callbacks and flags read in onResume refresh the balance or return to
 * the hall, and notification payloads from the launch or a later intent open an ad page or a live
 * room.
 */
package com.welvivel.ksong.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.welvivel.ksong.ActivityStackManager;
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.alipay.AliPayHeler;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.ProfileActionEntity;
import com.welvivel.ksong.home.entity.VideoContentEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.FristRechargePromptDialog;
import com.welvivel.ksong.widget.PayCustomDialog;
import com.welvivel.ksong.wxapi.pay.ChoosePayActivity;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.TextUtil;
import com.stay.lib.utilities.Trace;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends SlidingFragmentActivity implements OnActionListener, PayCustomDialog.RechargeListener,
        AliPayHeler.PaySuccListener, SearchFragment.ChangeHallTypeListener,
        FristRechargePromptDialog.FristRechargeListener {

    /**
     * Time in ms of the last back press that showed the exit hint; 0 means no such press yet.
     */
    private long exitTime = 0;// 用来判断连点两次返回键退出

    private SlidingMenu mSlidingMenu;

    /**
     * Id of the centre frame now visible; replaceCenterFragment hides it before showing the next
     * one.
     */
    private int mCurrentFrameId;

    private SearchFragment mSearchFragment;
    private ProfileFragment mProfileFragment;
    private VideoHallFragment mVideoHallFragment;

    /**
     * Set to the target class on each menu navigation; its simple name is the cache key.
     */
    private Class<? extends BaseFragment> mCurrentClass = VideoHallFragment.class;

    /**
     * Each centre fragment is created once and kept here; a later visit only shows its frame
     * again.
     */
    private HashMap<String, BaseFragment> mCachedFragments = new HashMap<String, BaseFragment>();

    private PayCustomDialog payDialog;

    private FristRechargePromptDialog firstRechargeDialog;

    public static final String INVITE_KEY = "INVITE_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Trace.d("home oncreate");

        setBehindContentView(R.layout.activity_home_left);

        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        // ProfileFragment gets this activity as its listener and sends menu choices back through
        // action(...).
        mProfileFragment = new ProfileFragment(this);
        t.replace(R.id.mActivityHomeLeftFrame, mProfileFragment);
        t.commit();

        // 配置左侧菜单
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // LEFT_RIGHT enables the secondary right menu as well as the left one;
        // controlVisibilityOfRightFragment later switches between this and LEFT.
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        setContentView(R.layout.activity_home);

        mVideoHallFragment = new VideoHallFragment(this);
        mCurrentClass = VideoHallFragment.class;
        // The hall is cached up front, so action() never recreates it and only toggles its frame.
        mCachedFragments.put(mCurrentClass.getSimpleName(), mVideoHallFragment);
        mCurrentFrameId = R.id.mActivityHomeHallFrame;
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of that change being lost on restore.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mActivityHomeHallFrame, mVideoHallFragment).commitAllowingStateLoss();

        mSlidingMenu.setSecondaryMenu(R.layout.activity_home_right);
        mSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);

        mSearchFragment = (SearchFragment) SearchFragment.newInstance("AnchorType", this);
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mActivityHomeRightFrame, mSearchFragment)
                .commitAllowingStateLoss();

        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                // Closing the menu hides the search field and results, so the right panel reopens
                // in its default state.
                mSearchFragment.hiddenEdit();
                mSearchFragment.hiddenSearchLsv();
            }
        });


        // Push registration and intent handling run after all three fragments have been committed.
        initializeData();
        handleIntent(getIntent());
		// A launch extra INVITE_KEY set to true prompts for an invite code. It is read only here
		// in onCreate, not in onNewIntent.
		boolean isEnterInvite = getIntent().getBooleanExtra(INVITE_KEY, false);
		if(isEnterInvite){
			showInviteCodeDialog();
		}
		Trace.d("UUID:" + MobileConfig.getMobileConfig(this).getDeviceId()+" imei:"+MobileConfig.getMobileConfig(this).getIemi()+" getOnlyDevice:"+MobileConfig.getMobileConfig(this).getOnlyDevice());
		ActivityStackManager.getInstance().pushActivity(this);
    }

    private void showInviteCodeDialog() {
		final EditText editText = new EditText(this);
		editText.requestFocus();
		new AlertDialog.Builder(this).setTitle("邀请码").setView(
				editText).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						verInviteCode(editText.getText().toString());
				}
        	    }).setNegativeButton("取消", null).show();
	}

	private void verInviteCode(String inviteCode) {
		// The code is URI-encoded before it goes into the query; the device id comes from
		// MobileConfig.
		RequestInformation requestInformation = new RequestInformation("http://api.example/index/invite_code?invite_uid="
				+ Uri.encode(inviteCode) + "&device_id=" + MobileConfig.getMobileConfig(this).getIemi(), "GET");
		requestInformation.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				// A null parsed body is ignored. Otherwise the server's message is shown as is,
				// whether or not the code was accepted.
				if (callback == null) {
					return;
				} else if (callback != null) {
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				Utils.showMessage(Utils.trans(R.string.net_error));
			}

		}.setReturnType(BaseEntity.class));
		requestInformation.execute();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Gives notification payloads delivered to an already running instance the same handling
        // as at launch.
        handleIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Trace.d("home activity onresume");
        MobclickAgent.onResume(this);

        // BrowseAnchorActivity.onTopRightClick sets this flag. It is reset before use, so the
        // switch to the hall happens once per request.
        if (Utils.isBackVideoHall) {
            Utils.isBackVideoHall = false;
            // 点击返回推荐大厅
            action(new ProfileActionEntity(Utils.trans(R.string.mFragmentProfileHall),
                                           R.drawable.ic_fragment_profile_hall,
                                           R.drawable.ic_fragment_profile_hall_f,
                                           VideoHallFragment.class,
                                           R.id.mActivityHomeHallFrame,
                                           true));

        }

        // Handled like isBackVideoHall: the flag is cleared, then onPaySucc dismisses the pay
        // dialog and refreshes the balance.
        if (Utils.isWXPaySucc) {
            Utils.isWXPaySucc = !Utils.isWXPaySucc;
            onPaySucc();
        }
    }

    @Override
    protected void onStart() {
        Trace.d("home activity onStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFristStartRecharge() {
        // 首充优惠
        if (null != firstRechargeDialog) {
            firstRechargeDialog.dismiss();
        }

        if (payDialog == null) {
            payDialog = new PayCustomDialog(HomeActivity.this, HomeActivity.this, "");
        }
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    @Override
    public void action(ProfileActionEntity entity) {
        // Recharge is recognised by comparing the action's display name with the localised string,
        // not by its target class.
        if (entity.getActionName().equals(Utils.trans(R.string.mFragmentProfileCharge))) {
            // A balance of exactly 0 coins counts as a first recharge and gets the promotional
            // prompt; any other balance goes straight to the pay dialog.
            if (CaoLiuApplication.getUserInfo().getQcoins() == 0) {
                // 首次充值弹框
                if (firstRechargeDialog == null) {
                    firstRechargeDialog = new FristRechargePromptDialog(this, this);
                }
                if (!firstRechargeDialog.isShowing()) {
                    firstRechargeDialog.show();
                }
            } else {
                // 不做首充优惠，直接充值弹框
                if (payDialog == null) {
                    payDialog = new PayCustomDialog(HomeActivity.this, HomeActivity.this, "");
                }
                if (!payDialog.isShowing()) {
                    payDialog.show();
                }
            }
        } else {
            Class<? extends BaseFragment> mTargetClass = entity.getTargetClass();

            mCurrentClass = mTargetClass;

            // 控制右侧页面的显示与否
            controlVisibilityOfRightFragment(entity.isShowRightFragment());

            // 目标Fragment尚未缓存时创建并缓存
            if (!mCachedFragments.containsKey(mCurrentClass.getSimpleName())) {

                try {
                    // Each target fragment class needs a public constructor taking
                    // OnActionListener; this activity is passed as the listener.
                    Constructor<? extends BaseFragment> con = mTargetClass
                            .getConstructor(OnActionListener.class);
                    BaseFragment fragment = con.newInstance(this);
                    mCachedFragments.put(mTargetClass.getSimpleName(), fragment);

                    // A new fragment is committed into its frame. A cached one is already there,
                    // so only the frames' visibility is swapped.
                    replaceCenterFragment(fragment, entity.getFrameId());
                } catch (IllegalArgumentException | NoSuchMethodException
                        | InstantiationException | IllegalAccessException
                        | InvocationTargetException e) {
                }
            } else {
                replaceCenterFragment(null, entity.getFrameId());
            }

            // Closes any open menu so the chosen page is in view.
            mSlidingMenu.showContent();
        }
    }

    @Override
    public void action(EnumAction action) {

        switch (action) {
            case ACTION_LEFT:
                mSlidingMenu.showMenu();
                break;
            case ACTION_CONTENT:
                mSlidingMenu.showContent();
                break;
            case ACTION_RIGHT:
                mSlidingMenu.showSecondaryMenu();
                break;
        }
    }

    @Override
    public void onItemHall() {
        VideoContentEntity contentEntity = new VideoContentEntity();
        // Type 0 is the general hall; onChangeType also resets the search panel's anchor type for
        // it.
        contentEntity.setName("美女直播");
        contentEntity.setType(0);

        onChangeType(contentEntity);
    }

    @Override
    public void onRecharge(double money, int num) {
        // ChoosePayActivity reads the amount and count from these extras.
        Intent intent = new Intent(HomeActivity.this, ChoosePayActivity.class);
        intent.putExtra("INTENT_SHOP_MONEY_KEY", money);
        intent.putExtra("INTENT_SHOP_NUM_KEY", num);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back from any centre page other than the hall returns to the hall and re-enables the
        // right menu instead of leaving.
        if (mCurrentFrameId != R.id.mActivityHomeHallFrame) {
            replaceCenterFragment(null, R.id.mActivityHomeHallFrame);
            controlVisibilityOfRightFragment(true);

            mSlidingMenu.showContent();
        } else if ((System.currentTimeMillis() - exitTime) > 2000) {
            Utils.showMessage("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onChangeType(VideoContentEntity contentEntity) {
        // Only type 0 resets the search panel's anchor type.
        if (contentEntity.getType() == 0) {
            mSearchFragment.resetAnchorType();
        }

        mSlidingMenu.showContent();
        // The content type is always applied to the hall fragment created in onCreate, whichever
        // centre frame is showing.
        mVideoHallFragment.setContentEntity(contentEntity);
    }

    @Override
    public void onPaySucc() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
        if (mProfileFragment != null) {
            mProfileFragment.updateUserMoney();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void replaceCenterFragment(BaseFragment fragment, int frameId) {
        // Hiding the current frame before showing the target keeps one centre frame visible. When
        // frameId equals the current id, that frame is hidden and then shown again.
        findViewById(mCurrentFrameId).setVisibility(View.GONE);
        findViewById(frameId).setVisibility(View.VISIBLE);
        mCurrentFrameId = frameId;

        if (fragment != null) {
            this.getSupportFragmentManager().beginTransaction()
                    .replace(frameId, fragment).commitAllowingStateLoss();
        }
    }

    private void controlVisibilityOfRightFragment(boolean isVisible) {
        if (isVisible) {
            // Showing the right menu also resets the profile menu's selection to item 0.
            mProfileFragment.setCurrentSelected(0);
            mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        } else {
            mSlidingMenu.setMode(SlidingMenu.LEFT);
        }
    }

    private void initializeData() {
        // 应用第一个展示界面，初始化推送服务
        if (CaoLiuApplication.getUserInfo() != null) {
            PushManager.startWork(this, 0,
                                  Utils.getMetaValue(HomeActivity.this, "api_key"));

            // 绑定标签
            ArrayList<String> tags = new ArrayList<String>();
            tags.add(CaoLiuApplication.getUserInfo().getUid());
            PushManager.setTags(this, tags);
        }
    }

    private static final String INTENT_NOTIFY_DATA_KEY = "key_notify_data";

    private void handleIntent(Intent intent) {
        String notify_data = intent.getStringExtra(INTENT_NOTIFY_DATA_KEY);
        // The payload is JSON with a "type" field, matched without regard to case. "adv" opens a
        // web page built from url, img and title, "live" opens the live room of uid, and any other
        // type is ignored.
        if (TextUtil.isValidate(notify_data)) {
            try {
                JSONObject json = new JSONObject(notify_data);
                String type = json.optString("type");
                if ("adv".equalsIgnoreCase(type)) {
                    AdEntity entity = new AdEntity(json.optString("url"), json
                            .optString("img"), json.optString("title"));

                    Intent intent1 = new Intent(HomeActivity.this,
                            CommonWebActivity.class);
                    intent1.putExtra("key_ad_entity", entity);
                    startActivity(intent1);
                } else if ("live".equalsIgnoreCase(type)) {
                    VideoInstanceActivity.startVideoHallActivity(this,
                            json.optString("uid"));
                }
            } catch (JSONException e) {
                // A malformed payload is only logged.
                e.printStackTrace();
            }
        }
    }
}
