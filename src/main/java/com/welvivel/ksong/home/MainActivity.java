/*
 * Launch screen that syncs device and app details with the server and then sends the user on. The
 * sync reply, success or failure, posts message 1 to the handler. That step checks whether the
 * application holds a user: if so it posts message 2, which opens CaoLiuHomeActivity, and if not
 * it opens LoginActivity. Both paths finish this activity. A notification payload from the
 * launching intent is passed on to the home screen. The guide gallery callbacks save the current
 * version code before entering home.
 */
package com.welvivel.ksong.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.LoginInfo;
import com.welvivel.ksong.home.login.LoginActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.welvivel.ksong.widget.AppGuideGallery;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.TextUtil;

import io.vov.vitamio.Vitamio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends Activity implements View.OnTouchListener, AppGuideGallery.DetectorEventListener {

    private RelativeLayout versionUpdateLayout;
    private AppGuideGallery appGuideGallery;
    private ImageView loadingLayout;
    private String notify_data;

    /**
     * Each step is posted as a message: 1 after the sync reply, and 2 once a logged-in user has
     * been found.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 登陆注册操作已经完成，进入到引导等界面
                    loadingAppData();
                    break;
                case 2:
                    leadUI();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first so that enterHomeApp can forward it. requestWindowFeature must be called
        // before setContentView.
        notify_data = getIntent().getStringExtra("key_notify_data");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        loadingLayout = (ImageView) findViewById(R.id.loadingLayout);
        // Vitamio setup runs on its own thread so that onCreate does not wait for it.
        initPlayEnvorinment();
        ImageLoader.getInstance().clearMemoryCache();
        loadData();
        // client更新礼包选择功能
        CommonMethodUtils commonMethodUtils = new CommonMethodUtils();
        commonMethodUtils.updateGift();

    }

    @Override
    public void enterApp() {
        // Stores the current version code under OLD_VER_CODE_KEY before leaving for home. The two
        // guide callbacks differ only in the invite flag they pass to enterHomeApp.
        PrefsAccessor.getInstance().saveInteger("OLD_VER_CODE_KEY", MobileConfig.getMobileConfig(this).getPkgVerCode());
        versionUpdateLayout.setVisibility(View.GONE);
        appGuideGallery = null;
        enterHomeApp(false);
    }

    @Override
    public void enterInvitionApp() {
        PrefsAccessor.getInstance().saveInteger("OLD_VER_CODE_KEY", MobileConfig.getMobileConfig(this).getPkgVerCode());
        versionUpdateLayout.setVisibility(View.GONE);
        appGuideGallery = null;
        enterHomeApp(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches go to the guide gallery while it exists. Once enterApp nulls it, the activity's
        // own touch handling applies.
        if (appGuideGallery != null)
            return appGuideGallery.onTouch(v, event);
        return super.onTouchEvent(event);
    }

    private void leadUI() {
        enterHomeApp(false);
    }

    /**
     * A logged-in user goes on through message 2. Otherwise the loading image is hidden and the
     * login screen replaces this activity.
     */
    private void loadingEnterApp() {
        if (checkUserIsLogin()) {
            handler.sendEmptyMessage(2);// 已登录时直接进入
        } else {
            loadingLayout.setVisibility(View.GONE);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 加载数据完成之后的操作
     */
    private void loadingAppData() {
        loadingEnterApp();
    }

    private void initPlayEnvorinment() {
        new Thread() {
            @Override
            public void run() {
                Vitamio.initialize(MainActivity.this, R.raw.libarm);
            }
        }.start();
    }

    private void loadData() {
        MobileConfig config = MobileConfig.getMobileConfig(CaoLiuApplication.mContext);
        try {
            // The model and carrier names are URL-encoded because they can hold spaces or reserved
            // characters. That encoding throws a checked exception, hence the try.
            RequestInformation request = new RequestInformation("https://web.example/index/sync?system_name=" + config.getOS() + "&system_version=" + config.getMobileOsVersion() + "&platform=" + URLEncoder.encode(config.getMobileModel(), "utf-8") + "&carrier=" + URLEncoder.encode(config.getSimOperatorName(), "utf-8") + "&udid=" + config.getIemi() + "&app_version=" + config.getPkgVerCode() + "&app_channel=" + config.getCurrMarketName() + "&app_type=1", "GET");
            request.setCallback(new JsonCallback<LoginInfo>() {

                @Override
                public void onCallback(LoginInfo callback) {
                    // Settings are saved only for a reply with stat 200. Any other reply, and
                    // onFailure too, still posts message 1 and moves on.
                    if (callback != null && callback.getStat() == 200) {
                        // 重新给userInfo赋值
                        if (callback.getUserinfo() != null) {
                            CaoLiuApplication.setmCurrentUserInfo(callback.getUserinfo());
                        }
                        // Any value other than 1 turns push off. The alipay field is saved under
                        // IS_SHOW_PAY_KEY as it is.
                        if (callback.getIs_push() == 1) { // 1代表打开消息推送功能
                            PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", true);
                        } else {
                            PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", false);
                        }
                        PrefsAccessor.getInstance().saveInteger("IS_SHOW_PAY_KEY", callback.getAlipay());
                    }
                    // Sent after the user info is refreshed, so loadingEnterApp sees the new
                    // value.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure(AppException e) {
                    handler.sendEmptyMessage(1);
                }
            }.setReturnType(LoginInfo.class));
            request.execute();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 该版本已经升级过 直接进入
     */
    private void enterHomeApp(boolean isEnterInvite) {
        Intent intent = new Intent(MainActivity.this, CaoLiuHomeActivity.class);
        // CLEAR_TOP removes activities above an existing home instance. This activity finishes
        // either way, so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification payload is forwarded only when TextUtil.isValidate accepts it.
        if (TextUtil.isValidate(notify_data)) {
            intent.putExtra("key_notify_data", notify_data);
        }
        startActivity(intent);
        finish();
    }

    private boolean checkUserIsLogin() {
        // Login is judged only by whether the application holds a user object, which a successful
        // sync reply can set.
        return CaoLiuApplication.getUserInfo() != null;
    }
}
