/*
 * Shows a ranking list with four tabs (today, this week, this month and all time) and opens a
 * user's space when a row is tapped. setContentView builds the views and requests the day tab.
 * onSegAction switches currBangType, points the adapter at that tab's cache, and starts a fetch if
 * the cache is empty. onRefresh requests the tab in currBangType, and its callback drops any
 * response for a tab that is no longer current, then clears and refills that tab's cache. Row
 * badges come from each row's position, so the order of the server's list sets the rank shown.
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
 * 注释：富豪榜
 */
public class RichRankBangActivity extends BaseFragmentActivity implements PullToRefreshView.OnRefreshListener, TitleNavView.TitleListener, AdapterView.OnItemClickListener, SegView.SegListener {
    private LinearLayout loadingLayout;
    /**
     * Tab indexes in the same order as the titles given to the SegView; onSegAction, onItemClick
     * and onRefresh all switch on them.
     */
    private static final int DAY_BANG = 0;//日榜
    private static final int WEEK_BANG = 1;//周榜
    private static final int MOUTH_BANG = 2;//月榜
    private static final int COUNT_BANG = 3;//总榜
    /**
     * Current tab. It picks the request URL in onRefresh, the cache the callback fills, and the
     * list onItemClick reads from.
     */
    private int currBangType = DAY_BANG;
    private ListView richListView;
    private TextView errorInfoTv;
    private Adapter myAdapter;
    /**
     * Per-tab caches. Once the adapter is given one, it holds it by reference, so filling or
     * clearing a cache changes the rows after notifyDataSetChanged.
     */
    private ArrayList<UserEntity> dayBangUsers = new ArrayList<UserEntity>();
    private ArrayList<UserEntity> weekBangUsers = new ArrayList<UserEntity>();
    private ArrayList<UserEntity> mouthBangUsers = new ArrayList<UserEntity>();
    private ArrayList<UserEntity> countBangUsers = new ArrayList<UserEntity>();
    private CommonMethodUtils commMethod = new CommonMethodUtils();

    @Override
    protected void setContentView() {
        setContentView(R.layout.star_rank_bang);
        @SuppressWarnings("unused")
        TitleNavView titleNavView = new TitleNavView(findViewById(R.id.top), R.string.rich_rank_title, this, false);

        // Titles in tab order: 今日 is DAY_BANG (0), 本周 WEEK_BANG (1), 本月 MOUTH_BANG (2) and 总榜
        // COUNT_BANG (3).
        ArrayList<String> titleArray = new ArrayList<String>();
        titleArray.add("今日");
        titleArray.add("本周");
        titleArray.add("本月");
        titleArray.add("总榜");
        SegView segView = (SegView) findViewById(R.id.segView);
        segView.setTitleArrayAndListener(titleArray, this);
        // The loading view stays visible until the first callback or failure hides it; the error
        // text starts hidden.
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(LinearLayout.VISIBLE);
        errorInfoTv = (TextView) findViewById(R.id.errorInfo);
        errorInfoTv.setVisibility(View.GONE);
        richListView = (ListView) findViewById(R.id.bangLsv);
        richListView.setOnItemClickListener(this);
        myAdapter = new Adapter();
        richListView.setAdapter(myAdapter);
        // currBangType is set first because it, not the argument, decides which tab onRefresh
        // loads.
        currBangType = DAY_BANG;
        onRefresh(DAY_BANG);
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
     * Renders whatever list setEntities last handed it, keeping the reference rather than a copy.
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
            // A recycled row is reused only when it carries a ViewHolder tag; otherwise bang_item
            // is inflated and its views are cached in a new holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(RichRankBangActivity.this).inflate(R.layout.bang_item, null);
                holder.lineImg = (ImageView) convertView.findViewById(R.id.bang_line);
                holder.rankImg = (ImageView) convertView.findViewById(R.id.mItemIcon);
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
            // Rank badges are numbered from 1: position 0 asks getRankBangResourceId for rank 1,
            // and position 4 asks for rank 5.
            holder.rankImg.setBackgroundResource(commMethod.getRankBangResourceId(position + 1));
            imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg, CaoLiuApplication.getGlobalImgOptions());
            // Only getUgrade picks the level badge here; no other grade field is consulted.
            holder.levelImg.setBackgroundResource(commMethod.getUserLevelResourceId(entity.getUgrade()));
            holder.userNickName.setText(entity.getNickname());
            commMethod.changeAccountTextView(holder.accountTv, entity.getAccount(), true);

            return convertView;
        }

        class ViewHolder {
            ImageView lineImg;
            ImageView mItemHeadImg;
            ImageView levelImg, rankImg;
            TextView userNickName, accountTv;
        }
    }

    @Override
    public void onSegAction(int index) {
        switch (index) {
            case DAY_BANG:
                currBangType = DAY_BANG;
                // Each tab case follows the same pattern. A cached list is shown at once and any
                // earlier error text is hidden. An empty cache is still handed to the adapter, so
                // the previous tab's rows are cleared immediately, and then a fetch is started.
                if (dayBangUsers != null && dayBangUsers.size() > 0) {
                    myAdapter.setEntities(dayBangUsers);
                    myAdapter.notifyDataSetChanged();
                    errorInfoTv.setVisibility(View.GONE);
                    richListView.setVisibility(View.VISIBLE);
                } else {
                    myAdapter.setEntities(dayBangUsers);
                    myAdapter.notifyDataSetChanged();
                    onRefresh(0);
                }
                // Scrolls back to the top on every tab change, whether or not a fetch was started.
                richListView.setSelection(0);
                break;
            case WEEK_BANG:
                currBangType = WEEK_BANG;
                if (weekBangUsers != null && weekBangUsers.size() > 0) {
                    myAdapter.setEntities(weekBangUsers);
                    myAdapter.notifyDataSetChanged();
                    errorInfoTv.setVisibility(View.GONE);
                    richListView.setVisibility(View.VISIBLE);
                } else {
                    myAdapter.setEntities(weekBangUsers);
                    myAdapter.notifyDataSetChanged();
                    onRefresh(0);
                }
                richListView.setSelection(0);
                break;
            case MOUTH_BANG:
                currBangType = MOUTH_BANG;
                if (mouthBangUsers != null && mouthBangUsers.size() > 0) {
                    myAdapter.setEntities(mouthBangUsers);
                    myAdapter.notifyDataSetChanged();
                    errorInfoTv.setVisibility(View.GONE);
                    richListView.setVisibility(View.VISIBLE);
                } else {
                    myAdapter.setEntities(mouthBangUsers);
                    myAdapter.notifyDataSetChanged();
                    onRefresh(0);
                }
                richListView.setSelection(0);
                break;
            case COUNT_BANG:
                currBangType = COUNT_BANG;
                if (countBangUsers != null && countBangUsers.size() > 0) {
                    myAdapter.setEntities(countBangUsers);
                    myAdapter.notifyDataSetChanged();
                    errorInfoTv.setVisibility(View.GONE);
                    richListView.setVisibility(View.VISIBLE);
                } else {
                    myAdapter.setEntities(countBangUsers);
                    myAdapter.notifyDataSetChanged();
                    onRefresh(0);
                }
                richListView.setSelection(0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserEntity entity = null;
        // Reads the current tab's cache directly. This matches the adapter's rows because
        // onSegAction and the callback give the adapter that same list for the current tab.
        switch (currBangType) {
            case DAY_BANG:
                entity = dayBangUsers.get(position);
                break;
            case WEEK_BANG:
                entity = weekBangUsers.get(position);
                break;
            case MOUTH_BANG:
                entity = mouthBangUsers.get(position);
                break;
            case COUNT_BANG:
                entity = countBangUsers.get(position);
                break;
            default:
                break;
        }
        UserSpaceActivity.startUserSpaceActivity(RichRankBangActivity.this, entity.getUid() + "", false);
    }

    /**
     * which is not used. The request takes the tab from currBangType when it is sent, and a
     * response that arrives after the tab has changed is ignored.
     */
    @Override
    public synchronized void onRefresh(int which) {
        // The tab at send time; the callback compares it with currBangType when the response
        // arrives.
        final int bangType = currBangType;
        RequestInformation request = new RequestInformation(UrlUtil.loadRichBangInfo(currBangType), "GET");
        request.setCallback(new JsonCallback<VideoHallEntity>() {

            @Override
            public void onCallback(VideoHallEntity callback) {
                // A response for a tab the user has since left is dropped without touching any
                // cache or view. Switching back to that tab starts a new fetch if its cache is
                // still empty.
                if (bangType != currBangType) {
                    return;
                }
                // From here currBangType equals bangType, so switching on either picks the same
                // cache. The cache is cleared before the status check, so a non-200 status or an
                // invalid list leaves the tab empty.
                switch (currBangType) {
                    case DAY_BANG:
                        if (dayBangUsers != null && dayBangUsers.size() > 0) {
                            dayBangUsers.clear();
                        }
                        break;
                    case WEEK_BANG:
                        if (weekBangUsers != null && weekBangUsers.size() > 0) {
                            weekBangUsers.clear();
                        }
                        break;
                    case MOUTH_BANG:
                        if (mouthBangUsers != null && mouthBangUsers.size() > 0) {
                            mouthBangUsers.clear();
                        }
                        break;
                    case COUNT_BANG:
                        if (countBangUsers != null && countBangUsers.size() > 0) {
                            countBangUsers.clear();
                        }
                        break;

                    default:
                        break;
                }
                // A null response still clears the cache, but it leaves the loading view and the
                // list visibility unchanged.
                if (callback != null) {
                    if (callback.getStat() == 200 && TextUtil.isValidate(callback.getList())) {
                        switch (currBangType) {
                            case DAY_BANG:
                                dayBangUsers.addAll(callback.getList());
                                // The adapter has to be pointed at the cache here, because on the
                                // first load setContentView left it with no list at all.
                                myAdapter.setEntities(dayBangUsers);
                                break;
                            case WEEK_BANG:
                                weekBangUsers.addAll(callback.getList());
                                myAdapter.setEntities(weekBangUsers);
                                break;
                            case MOUTH_BANG:
                                mouthBangUsers.addAll(callback.getList());
                                myAdapter.setEntities(mouthBangUsers);
                                break;
                            case COUNT_BANG:
                                countBangUsers.addAll(callback.getList());
                                myAdapter.setEntities(countBangUsers);
                                break;

                            default:
                                break;
                        }
                    }
                    // Hides the loading and error views and shows the list even when the status
                    // check failed, so the tab then shows whatever its cache holds.
                    errorInfoTv.setVisibility(View.GONE);
                    loadingLayout.setVisibility(LinearLayout.GONE);
                    richListView.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(AppException t) {
                // Failures are not filtered by tab: any failed request shows the network error and
                // hides the list, whichever tab is current, and the caches are left unchanged.
                errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
                errorInfoTv.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(LinearLayout.GONE);
                richListView.setVisibility(View.GONE);

            }
        }.setReturnType(VideoHallEntity.class));
        request.execute();
    }

}
