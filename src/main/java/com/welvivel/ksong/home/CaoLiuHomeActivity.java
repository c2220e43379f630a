/*
 * Hosts the main screen: a ViewPager of three fragments (live hall, find, mine) tied to a bottom
 * navigation bar. Taps on the bar arrive through onClickCurrBang and move the pager. Page changes,
 * whether from taps or swipes, come back through the adapter's extra page listener and update the
 * bar's highlighted state, so the two stay in sync. During data setup it also registers the device
 * for Baidu push when a user is logged in.
 */
package com.welvivel.ksong.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.baidu.android.pushservice.PushManager;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.adapter.MyFragmentPagerAdapter;
import com.welvivel.ksong.home.find.FindFragment;
import com.welvivel.ksong.home.listener.NavigationListener;
import com.welvivel.ksong.home.mine.MineFragment;
import com.welvivel.ksong.utilities.Utils;

import java.util.ArrayList;

public class CaoLiuHomeActivity extends BaseFragmentActivity implements NavigationListener {

    public static final String INTENT_PUSH_ENTITY_KEY = "INTENT_PUSH_ENTITY_KEY";

    private NavigationManager navigationManager;
    /** ViewPage */
    private ViewPager mPager;
    /** ViewPage 数据源 */
    private ArrayList<Fragment> fragmentsList;
    /** 全民直播 */
    private VideoHallFragment videoHallFragment;
    /** 我的 */
    private MineFragment mineFragment;
    /** 发现 */
    private FindFragment findFragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.framework_layout);
    }

    @Override
    protected void initializeViews() {
        // The activity itself is passed in as the NavigationListener it implements.
        navigationManager = new NavigationManager(findViewById(R.id.bottomLayout), 1, this);
    }

    @Override
    protected void initializeData() {
        //viewPager
        initViewPager();
        //开启百度推送信息
        if(CaoLiuApplication.getUserInfo() != null) {
            // Push is started only for a logged-in user, with the key that Utils.getMetaValue
            // returns for the name "api_key".
            PushManager.startWork(this, 0,Utils.getMetaValue(this, "api_key"));
            // The user's uid becomes the device's only push tag, so a push can target this user by
            // tag.
            ArrayList<String> tags = new ArrayList<String>();
            tags.add(CaoLiuApplication.getUserInfo().getUid());
            PushManager.setTags(this, tags);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 点击返回推荐大厅
        if (Utils.isBackVideoHall) {
            Utils.isBackVideoHall = false;
            mPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClickCurrBang(int currType) {
        // Navigation types are 1-based while pages are 0-based: type 1 shows page 0 (live hall), 2
        // shows page 1 (find), and 3 shows page 2 (mine). Other values are ignored.
        switch (currType) {
        case 1:
            // mPager stays null until initViewPager runs.
            if (mPager != null) {
                mPager.setCurrentItem(0);
            }
            break;
        case 2:
            if (mPager != null) {
                mPager.setCurrentItem(1);
            }
            break;
        case 3:
            if (mPager != null) {
                mPager.setCurrentItem(2);
            }
            break;

        default:
            break;
        }

    }

    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);

        fragmentsList = new ArrayList<Fragment>();

        videoHallFragment = new VideoHallFragment();
        mineFragment = new MineFragment();
        findFragment = new FindFragment();

        // Insertion order fixes the page indices used by onClickCurrBang and onExtraPageSelected:
        // 0 is the live hall, 1 is find and 2 is mine.
        fragmentsList.add(videoHallFragment);
        fragmentsList.add(findFragment);
        fragmentsList.add(mineFragment);

        MyFragmentPagerAdapter myFragmentPager = new MyFragmentPagerAdapter(getSupportFragmentManager(), mPager,
                fragmentsList);
        myFragmentPager.setOnExtraPageChangeListener(new MyFragmentPagerAdapter.OnExtraPageChangeListener() {

            @Override
            public void onExtraPageSelected(int position) {
                switch (position) {
                case 0:
                    if (navigationManager != null) {
                        navigationManager.liveHallState();
                    }
                    break;
                case 1:
                    if (navigationManager != null) {
                        navigationManager.findState();
                    }
                    if (findFragment != null) {
                        // The find page is refreshed every time it becomes the selected page.
                        findFragment.updateFindItem();
                    }
                    break;
                case 2:
                    if (navigationManager != null) {
                        navigationManager.myInfoState();
                    }

                    break;

                default:
                    break;
                }
            }

            @Override
            public void onExtraPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onExtraPageScrollStateChanged(int arg0) {

            }
        });

    }

}
