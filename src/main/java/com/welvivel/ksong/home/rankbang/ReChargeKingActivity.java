/*
 * Shows a recharge ranking as one list with two tabs, last week and this week, and opens a user's
 * space when a row is tapped. setContentView builds the views, wires the segment control and the
 * list, and sends the first request for the last-week tab. onSegAction switches currBangType and
 * either shows that tab's cached list or asks onRefresh to fetch it. onRefresh's callback clears
 * and refills the cache of the tab the request was sent for. The single Adapter holds a reference
 * to whichever cache is current, so new rows appear by filling that list and calling
 * notifyDataSetChanged.
 */
package com.welvivel.ksong.home.rankbang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalia.common.view.SegView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * <p/>
 * 注释：冲值王榜
 */
public class ReChargeKingActivity extends BaseFragmentActivity implements PullToRefreshView.OnRefreshListener, TitleNavView.TitleListener, AdapterView.OnItemClickListener, SegView.SegListener {
    /**
     * Tab indexes in the same order as the titles given to the SegView; onSegAction compares the
     * tapped index against them.
     */
    private static final int BEFORE_WEEK_BANG = 0;//上周榜
    private static final int NOW_WEEK_BANG = 1;//本周榜
    private LinearLayout loadingLayout;
    /**
     * Tab the list should show. onRefresh reads it to choose the request URL, and the callback
     * compares against it before pointing the adapter at a cache.
     */
    private int currBangType = BEFORE_WEEK_BANG;

    private ListView listView;
    private TextView errorInfoTv;
    private Adapter myAdapter;

    /**
     * Per-tab caches filled by onRefresh's callback; a non-empty cache lets onSegAction switch
     * tabs without sending a new request.
     */
    private ArrayList<UserEntity> beforeWeekBangUsers = new ArrayList<UserEntity>();
    private ArrayList<UserEntity> nowWeekUsers = new ArrayList<UserEntity>();

    private CommonMethodUtils commMethod = new CommonMethodUtils();

    @Override
    protected void setContentView() {
        setContentView(R.layout.week_bang_layout);
        // The TitleNavView is built with this activity as its TitleListener, which is why onBack
        // and onTopRightClick are implemented here; the local variable itself is not read again.
        @SuppressWarnings("unused")
        TitleNavView titleNavView = new TitleNavView(findViewById(R.id.top), R.string.recharge_king_title, this, false);
        // Titles in tab order: index 0 is last week and index 1 is this week, matching
        // BEFORE_WEEK_BANG and NOW_WEEK_BANG.
        ArrayList<String> titleArray = new ArrayList<String>();
        titleArray.add("上周");
        titleArray.add("本周");
        SegView segView = (SegView) findViewById(R.id.segView);
        segView.setTitleArrayAndListener(titleArray, this);

        // The loading view stays visible until the first callback or failure hides it; the error
        // text starts hidden.
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(LinearLayout.VISIBLE);
        errorInfoTv = (TextView) findViewById(R.id.errorInfo);
        errorInfoTv.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.bangLsv);
        listView.setOnItemClickListener(this);
        myAdapter = new Adapter();
        listView.setAdapter(myAdapter);
        // currBangType is set first because it, not the argument, decides which tab onRefresh
        // loads.
        currBangType = BEFORE_WEEK_BANG;
        onRefresh(BEFORE_WEEK_BANG);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void initializeViews() {
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onTopRightClick() {
        // Sets the shared Utils.isBackVideoHall flag before finishing; onBack only finishes.
        Utils.isBackVideoHall = true;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Renders whatever list setEntities last handed it. It keeps the reference rather than a copy,
     * so clearing or filling that list and then calling notifyDataSetChanged changes the rows.
     */
    class Adapter extends BaseAdapter {

        private ArrayList<UserEntity> entities;
        private ViewHolder holder;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public void setEntities(ArrayList<UserEntity> entities) {
            this.entities = entities;
        }

        @Override
        public int getCount() {
            // Until setEntities is first called the list is null, and the adapter reports no rows.
            return entities == null ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it carries a ViewHolder tag; otherwise
            // week_bang_item is inflated and its views are cached in a new holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ReChargeKingActivity.this).inflate(R.layout.week_bang_item, null);
                holder.lineImg = (ImageView) convertView.findViewById(R.id.bang_line);
                holder.itemIconImg = (ImageView) convertView.findViewById(R.id.mItemIcon);
                holder.mItemHeadImg = (ImageView) convertView.findViewById(R.id.mHeaderImg);
                holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
                holder.userNickName = (TextView) convertView.findViewById(R.id.mItemNickNameTv);
                holder.accountTv = (TextView) convertView.findViewById(R.id.mItemCountTv);
                convertView.setTag(holder);
            }
            // The divider is hidden above the first row and shown on every other row. It is set in
            // both branches because a recycled row may keep the previous setting.
            if (position == 0) {
                holder.lineImg.setVisibility(View.GONE);
            } else {
                holder.lineImg.setVisibility(View.VISIBLE);
            }
            UserEntity entity = entities.get(position);
            // Every row gets the same recharge-king icon rather than a per-rank badge.
            holder.itemIconImg.setBackgroundResource(R.drawable.recharge_king_icon);
            holder.itemIconImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg, CaoLiuApplication.getGlobalImgOptions());
            // A non-zero grade selects the main-player level badge. A grade of 0 falls back to the
            // user level from getUgrade.
            if (entity.getGrade() != 0) {
                holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
            } else {
                holder.levelImg.setBackgroundResource(commMethod.getUserLevelResourceId(entity.getUgrade()));
            }

            holder.userNickName.setText(entity.getNickname());
            commMethod.changeAccountTextView(holder.accountTv, entity.getAccount(), true);
            return convertView;
        }

        class ViewHolder {
            ImageView lineImg;
            ImageView mItemHeadImg;
            ImageView levelImg, itemIconImg;
            TextView userNickName, accountTv;
        }
    }

    @Override
    public void onSegAction(int index) {
        switch (index) {
            case BEFORE_WEEK_BANG:
                currBangType = BEFORE_WEEK_BANG;
                // A cached list is shown at once. An empty one triggers a fetch, and the adapter
                // keeps its previous list until the callback for this tab sets the new one.
                if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
                    myAdapter.setEntities(beforeWeekBangUsers);
                    myAdapter.notifyDataSetChanged();
                } else {
                    onRefresh(0);
                }
                // Scrolls back to the top on every tab change, whether or not a fetch was started.
                listView.setSelection(0);
                break;
            case NOW_WEEK_BANG:
                currBangType = NOW_WEEK_BANG;
                if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
                    myAdapter.setEntities(nowWeekUsers);
                    myAdapter.notifyDataSetChanged();
                } else {
                    onRefresh(0);
                }
                listView.setSelection(0);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserEntity entity = null;
        // position maps straight to an index in the adapter's shown list, because no header views
        // are added to this ListView.
        switch (currBangType) {
            case BEFORE_WEEK_BANG:
                entity = (UserEntity) myAdapter.getItem(position);
                break;
            case NOW_WEEK_BANG:
                entity = (UserEntity) myAdapter.getItem(position);
                break;
            default:
                break;
        }
        UserSpaceActivity.startUserSpaceActivity(ReChargeKingActivity.this, entity.getUid() + "", false);
    }

    /**
     * which is not used. The request takes the tab from currBangType, and the callback files the
     * response under the tab that was current when the request was sent.
     */
    @Override
    public synchronized void onRefresh(int which) {
        // Captured so the callback files the response under the tab that was requested, even if
        // the user switches tabs while the request is in flight.
        final int bangType = currBangType;
        RequestInformation request = new RequestInformation(UrlUtil.loadRechargeBangInfo(bangType), "GET");
        request.setCallback(new JsonCallback<VideoHallEntity>() {

            @Override
            public void onCallback(VideoHallEntity callback) {
                // The tab's cache is emptied on every successful callback before the status is
                // checked. A non-200 status or an invalid list therefore leaves that tab empty.
                switch (bangType) {
                    case BEFORE_WEEK_BANG:
                        if (beforeWeekBangUsers != null && beforeWeekBangUsers.size() > 0) {
                            beforeWeekBangUsers.clear();
                        }
                        break;
                    case NOW_WEEK_BANG:
                        if (nowWeekUsers != null && nowWeekUsers.size() > 0) {
                            nowWeekUsers.clear();
                        }
                        break;

                    default:
                        break;
                }
                // A null response still clears the cache, but it leaves the loading view and the
                // list visibility unchanged.
                if (callback != null) {
                    if (callback.getStat() == 200 && TextUtil.isValidate(callback.getList())) {
                        switch (bangType) {
                            case BEFORE_WEEK_BANG:
                                beforeWeekBangUsers.addAll(callback.getList());
                                // The adapter switches to this list only when its tab is still
                                // current; otherwise the data waits in the cache until onSegAction
                                // shows it.
                                if (bangType == currBangType) myAdapter.setEntities(beforeWeekBangUsers);
                                break;
                            case NOW_WEEK_BANG:
                                nowWeekUsers.addAll(callback.getList());
                                if (bangType == currBangType) myAdapter.setEntities(nowWeekUsers);
                                break;

                            default:
                                break;
                        }
                    }
                    // Hides the loading and error views and shows the list even when the status
                    // check failed, so the tab then shows whatever its cache holds.
                    errorInfoTv.setVisibility(View.GONE);
                    loadingLayout.setVisibility(LinearLayout.GONE);
                    listView.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(AppException t) {
                // On failure the caches are left unchanged, and the list is hidden behind the
                // network error text.
                errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
                errorInfoTv.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(LinearLayout.GONE);
                listView.setVisibility(View.GONE);

            }
        }.setReturnType(VideoHallEntity.class));
        request.execute();
    }
}
