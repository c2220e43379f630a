/*
 * Search screen that combines a keyword search for users with a channel list. Typed text is
 * debounced through a Handler and, like the search button, starts a refresh on the pull-to-refresh
 * list; onRefresh then sends a GET request with the UTF-8-encoded query and fills searchEntities,
 * which Adapter renders. Separately, onResume loads channel groups once into contentItems,
 * flattened into label rows and clickable content rows for AnchorTypeAdapter. Both lists share one
 * item-click handler, which uses the visibility of searchRLayout to decide whether a click opens a
 * user's video room or selects a channel and reports it to ChangeHallTypeListener.
 */
package com.welvivel.ksong.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoContentEntity;
import com.welvivel.ksong.home.entity.VideoGroupEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.entity.VideoTypeEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索界面
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener {
    private EditText mFragmentSearchSearchEdt;
    private ImageButton mFragmentSearchSearchBtn;
    private TextView mFragmentSearchResultLabel;
    private PullToRefreshView mFragmentSearchLsv;
    private ListView operateAreaLsv;
    private Adapter adapter;
    private String mSearchQ;
    /**
     * The most recent search request, kept so that onRefresh can cancel it when a new search
     * starts while it is still running.
     */
    private RequestInformation request;
    /**
     * Set just before execute and cleared in both callbacks; onRefresh pairs it with request to
     * decide whether a cancel is needed.
     */
    private boolean isSearchExecuting;//是否正在执行搜索
    /**
     * Its visibility doubles as the mode flag in onItemClick: VISIBLE means clicks are treated as
     * clicks on search results.
     */
    private RelativeLayout searchRLayout;
    //视屏频道类型所在的位置
    private int currSelectVideoTypePos = 1;
    private AnchorTypeAdapter anchorTypeAdapter;//频道的适配器
    private ArrayList<UserEntity> searchEntities = new ArrayList<UserEntity>();//视频搜索的集合
    /**
     * Rows are flattened per group as one LabelItem followed by one ContentItem per menu entry, so
     * when non-empty index 0 is always a label.
     */
    private ArrayList<ListItems> contentItems = new ArrayList<ListItems>();//视频频道的具体项目
    private ChangeHallTypeListener listener;
    private CommonMethodUtils commMethod=new CommonMethodUtils();
    /**
     * Set before the channel request and cleared in both callbacks, so repeated onResume calls
     * cannot start a second load while one is running.
     */
    boolean isLoadData=false;//是否在取频道的数据


    /**
     * The key goes into the arguments bundle, while the listener is passed through the constructor
     * and is held only in the field.
     */
    public static final Fragment newInstance(String key, ChangeHallTypeListener changeHallTypeListener) {
        Fragment f = new SearchFragment(changeHallTypeListener);
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        f.setArguments(bundle);
        return f;
    }

    public SearchFragment() {

    }

    public SearchFragment(ChangeHallTypeListener changeHallTypeListener) {
        this.listener = changeHallTypeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 视屏频道适配器
     */
    class AnchorTypeAdapter extends BaseAdapter {

        /**
         * Label rows return false here, so ListView neither highlights them nor delivers clicks
         * for them; only ContentItem rows are clickable.
         */
        @Override
        public boolean isEnabled(int position) {
            return contentItems.get(position).isClickable();
        }

        @Override
        public int getCount() {
            return (contentItems != null && contentItems.size() > 0) ? contentItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // When the list is empty this returns the boxed position instead of an item.
            return (contentItems != null && contentItems.size() > 0) ? contentItems.get(position) : position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row object builds its own view, so a label and a content row can use different
            // layouts in the same list.
            return contentItems.get(position).getView(getActivity(), position, convertView, LayoutInflater.from(getActivity()));
        }

    }

    /**
     * Common shape of a channel row: isClickable drives isEnabled, and getContentEntity supplies
     * what onItemClick hands to the listener.
     */
    interface ListItems {
        public int getLayout();

        public boolean isClickable();

        public VideoContentEntity getContentEntity();

        public View getView(Context context, int position, View convertView, LayoutInflater inflater);
    }

    /**
     * 频道标题
     *
     */
    class LabelItem implements ListItems {
        private VideoContentEntity entity;

        public LabelItem(VideoContentEntity entity) {
            this.entity = entity;
        }

        @Override
        public int getLayout() {
            return R.layout.label_text_layout;
        }

        @Override
        public boolean isClickable() {
            return false;
        }

        @Override
        public VideoContentEntity getContentEntity() {
            return entity;
        }

        @Override
        public View getView(Context context, int position, View convertView, LayoutInflater inflater) {
            // A fresh view is inflated on every call and convertView is ignored, so rows are never
            // recycled.
            View view = inflater.inflate(getLayout(), null);
            TextView title = (TextView) view.findViewById(R.id.labelTxt);
            title.setText(entity.getName());
            return view;
        }

    }

    /**
     * 频道内容
     *
     */
    class ContentItem implements ListItems {
        private VideoContentEntity mItem;

        public ContentItem(VideoContentEntity item) {
            this.mItem = item;
        }

        @Override
        public int getLayout() {
            return R.layout.video_type_content_item;
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        @Override
        public VideoContentEntity getContentEntity() {
            return mItem;
        }

        @Override
        public View getView(Context context, int position, View convertView, LayoutInflater inflater) {
            View view = inflater.inflate(getLayout(), null);
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.contentItemLayout);
            TextView tv = (TextView) view.findViewById(R.id.videoItemTxt);
            tv.setText(mItem.getName());
            // Only the row whose adapter position equals currSelectVideoTypePos is drawn with
            // white text on the focus colour; e.g. after a click on position 3, every other
            // content row gets the grey text and the normal background.
            if (currSelectVideoTypePos == position) {
                tv.setTextColor(Color.WHITE);
                contentLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.search_bg_focus));
            } else {
                tv.setTextColor(0xffc0bebe);
                contentLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.ksong_bg_color));
            }
            return view;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, null);
        // The top bar of the shared layout is hidden in this fragment.
        view.findViewById(R.id.top).setVisibility(View.GONE);
        mFragmentSearchSearchEdt = (EditText) view.findViewById(R.id.mFragmentSearchSearchEdt);
        mFragmentSearchSearchEdt.addTextChangedListener(this);

        mFragmentSearchSearchBtn = (ImageButton) view.findViewById(R.id.mFragmentSearchSearchBtn);
        mFragmentSearchSearchBtn.setOnClickListener(this);

        mFragmentSearchResultLabel = (TextView) view.findViewById(R.id.mFragmentSearchResultLabel);
        mFragmentSearchLsv = (PullToRefreshView) view.findViewById(R.id.mFragmentSearchLsv);
        searchRLayout = (RelativeLayout) view.findViewById(R.id.searchRLayout);
        operateAreaLsv = (ListView) view.findViewById(R.id.operateAreaLsv);
        mFragmentSearchLsv.setOnRefreshListener(this);
        // Any change in scroll state of the result list hides the soft keyboard.
        mFragmentSearchLsv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hiddenEdit();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        anchorTypeAdapter = new AnchorTypeAdapter();
        // contentItems outlives the view, so if channels were loaded before this view was created
        // no load callback will attach the adapter; it is attached here, and otherwise the load
        // callback does it.
        if (contentItems.size() > 0) {
            operateAreaLsv.setAdapter(anchorTypeAdapter);
            operateAreaLsv.setOnItemClickListener(this);
        }
        adapter = new Adapter();
        mFragmentSearchLsv.setAdapter(adapter);
        // The same onItemClick serves both the result list and the channel list.
        mFragmentSearchLsv.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests channels only while none are loaded; loadVideoTypeData repeats the check and
        // also skips when a load is already running.
        if (contentItems.size() <= 0) {
            loadVideoTypeData();
        }
    }

    /**
     * 隐藏搜索
     */
    public void hiddenSearchLsv() {
        searchRLayout.setVisibility(View.GONE);
    }

    /**
     * 加载数据频道请求
     */
    private void loadVideoTypeData() {
        if (contentItems.size() <= 0 && (!isLoadData)) {
            isLoadData = true;
            // Fetches the channel groups with a GET request; the reply is parsed as
            // VideoTypeEntity.
            RequestInformation request = new RequestInformation("http://api.ksong.example/index/channel", "GET");
            request.setCallback(new JsonCallback<VideoTypeEntity>() {
                @Override
                public void onCallback(VideoTypeEntity callback) {
                    isLoadData = false;
                    // A null reply, an empty group list and a non-200 status all end the same way:
                    // a message, both lists shown and the search-result layout hidden.
                    if (null == callback) {
                        Utils.showMessage(Utils.trans(R.string.get_info_fail));
                        operateAreaLsv.setVisibility(View.VISIBLE);
                        mFragmentSearchLsv.setVisibility(View.VISIBLE);
                        searchRLayout.setVisibility(View.GONE);
                    } else if (callback.getStat() == 200) {
                        ArrayList<VideoGroupEntity> list = callback.getList();
                        if (null != list && list.size() > 0) {
                            // Each group gets a synthetic header entity with type -1; e.g. two
                            // groups with 3 and 2 menu items yield 7 rows: label, 3 content rows,
                            // label, 2 content rows.
                            for (VideoGroupEntity entity : list) {
                                VideoContentEntity contentEntity = new VideoContentEntity();
                                contentEntity.setName(entity.getName());
                                contentEntity.setType(-1);
                                LabelItem labelItem = new LabelItem(contentEntity);
                                contentItems.add(labelItem);
                                for (VideoContentEntity contentEntity2 : entity.getMenu()) {
                                    ContentItem contentItem = new ContentItem(contentEntity2);
                                    contentItems.add(contentItem);
                                }

                            }
                            // Attached only after rows exist, matching the check in onCreateView.
                            operateAreaLsv.setAdapter(anchorTypeAdapter);
                            operateAreaLsv.setOnItemClickListener(SearchFragment.this);

                        } else {
                            Utils.showMessage(Utils.trans(R.string.get_info_fail));
                            operateAreaLsv.setVisibility(View.VISIBLE);
                            mFragmentSearchLsv.setVisibility(View.VISIBLE);
                            searchRLayout.setVisibility(View.GONE);
                        }

                    } else {
                        Utils.showMessage(callback.getMsg());
                        operateAreaLsv.setVisibility(View.VISIBLE);
                        mFragmentSearchLsv.setVisibility(View.VISIBLE);
                        searchRLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(AppException exception) {
                    // Clearing the flag lets the next onResume retry the load.
                    isLoadData = false;
                    Utils.showMessage(Utils.trans(R.string.net_error));
                    operateAreaLsv.setVisibility(View.VISIBLE);
                    mFragmentSearchLsv.setVisibility(View.VISIBLE);
                    searchRLayout.setVisibility(View.GONE);
                }
            }.setReturnType(VideoTypeEntity.class));
            request.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFragmentSearchSearchBtn:
                hiddenEdit();
                // Searches only when TextUtil.isNotNull accepts the edit box; the button stays
                // unclickable until a search callback makes it clickable again.
                if (TextUtil.isNotNull(mFragmentSearchSearchEdt)) {
                    mFragmentSearchSearchBtn.setClickable(false);
                    mFragmentSearchResultLabel.setVisibility(View.GONE);
                    // Starts a refresh on the pull-to-refresh list with 0, the same call the
                    // debounce handler makes; this fragment is that list's OnRefreshListener.
                    mFragmentSearchLsv.initRefresh(0);
                }
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hiddenEdit() {
        // Needs the edit box created in onCreateView; before that only a message is shown.
        if (mFragmentSearchSearchEdt != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFragmentSearchSearchEdt.getWindowToken(), 0);
        } else {
            Utils.showMessage("输入框为空");
        }
    }

    @Override
    public synchronized void onRefresh(final int which) {
        mSearchQ = mFragmentSearchSearchEdt.getText().toString().trim();
        if (isSearchExecuting) {
            request.cancel();
            isSearchExecuting = false;
        }

        try {
            // The URL is UrlUtil.loadSearch() with the UTF-8 form-encoded query appended; e.g. the
            // query "a b" is appended as "a+b".
            request = new RequestInformation(UrlUtil.loadSearch() + URLEncoder.encode(mSearchQ, "utf-8"), "GET");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setCallback(new JsonCallback<VideoHallEntity>() {

            @Override
            public void onCallback(VideoHallEntity callback) {
                // Both callbacks clear the running flag and make the button clickable again,
                // pairing with the change in onClick.
                isSearchExecuting = false;
                mFragmentSearchSearchBtn.setClickable(true);
                if (callback != null && callback.getStat() == 200) {
                    // A successful reply replaces the previous results rather than appending to
                    // them.
                    searchEntities.clear();
                    if (TextUtil.isValidate(callback.getList())) {
                        searchEntities.addAll(callback.getList());
                        // The result layout is shown only when the reply has entries, which also
                        // switches onItemClick into result mode.
                        searchRLayout.setVisibility(View.VISIBLE);
                    } else {
                        searchRLayout.setVisibility(View.GONE);
                    }
                    if (mFragmentSearchResultLabel != null) {
                        // The label text is formatted from the query and the number of results.
                        mFragmentSearchResultLabel.setText(Utils.trans(R.string.mFragmentSearchResultLabel, mSearchQ, searchEntities.size()));
                        mFragmentSearchResultLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchRLayout.setVisibility(View.GONE);
                    searchEntities.clear();
                    if (mFragmentSearchResultLabel != null) {
                        // Shows the server message for a non-200 reply, or the generic failure
                        // text when the reply is null.
                        mFragmentSearchResultLabel.setText(callback != null ? callback.getMsg() : Utils.trans(R.string.get_info_fail));
                        mFragmentSearchResultLabel.setVisibility(View.VISIBLE);
                    }
                }
                mFragmentSearchLsv.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                mFragmentSearchLsv.onRefreshComplete(which);
            }

            @Override
            public void onFailure(AppException exception) {
                // On a network failure the previous results and label are left as they were; only
                // the result layout is hidden and the refresh is ended.
                searchRLayout.setVisibility(View.GONE);
                mFragmentSearchSearchBtn.setClickable(true);
                isSearchExecuting = false;
                mFragmentSearchLsv.onRefreshComplete(which);
            }
        }.setReturnType(VideoHallEntity.class));
        // Marked as running before execute, so a search started meanwhile cancels this one.
        isSearchExecuting = true;
        request.execute();

    }

    /**
     * 搜索主播视屏信息
     *
     */
    class Adapter extends BaseAdapter {
        /**
         * One holder field is reassigned on every getView call, either from the recycled view's
         * tag or freshly built.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return searchEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return searchEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view with a holder tag skips inflation and the findViewById lookups.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_fragment_search, null);
                holder.mItemFragmentSearchAvatarImg = (ImageView) convertView.findViewById(R.id.mItemFragmentSearchAvatarImg);
                holder.mItemFragmentSearchStatusImg = (ImageView) convertView.findViewById(R.id.mItemFragmentSearchStatusImg);
                holder.mItemFragmentSearchNameLabel = (TextView) convertView.findViewById(R.id.mItemFragmentSearchNameLabel);
                holder.mItemFragmentSearchScoreLabel = (TextView) convertView.findViewById(R.id.mItemFragmentSearchScoreLabel);
                holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
                holder.vipImg = (ImageView) convertView.findViewById(R.id.vipImg);
                convertView.setTag(holder);
            }
            UserEntity entity = searchEntities.get(position);
            ImageLoader.getInstance().displayImage(entity.getFace(), holder.mItemFragmentSearchAvatarImg, CaoLiuApplication.getGlobalImgOptions());
            // A live value of 0 hides the status badge; any other value shows the live icon.
            if (entity.getLive() == 0) {
                holder.mItemFragmentSearchStatusImg.setVisibility(View.GONE);
            } else {
                holder.mItemFragmentSearchStatusImg.setVisibility(View.VISIBLE);
                holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_live);
            }
            // The VIP badge is hidden for every row.
            holder.vipImg.setVisibility(View.GONE);
            // The user's grade is mapped to a level drawable by CommonMethodUtils.
            holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
            holder.mItemFragmentSearchNameLabel.setText(entity.getNickname());
            commMethod.changeAccountTextView(holder.mItemFragmentSearchScoreLabel, entity.getAccount(), true);
            return convertView;
        }

    }

    static class ViewHolder {
        ImageView mItemFragmentSearchAvatarImg, mItemFragmentSearchStatusImg,levelImg,vipImg;
        TextView mItemFragmentSearchNameLabel, mItemFragmentSearchScoreLabel;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Each change removes a pending message 0 and posts a new one 500 ms later, so typing
        // "abc" quickly runs one search 500 ms after the last key; empty text cancels any pending
        // search and hides the result label.
        if (text != null && TextUtil.isValidate(text.toString())) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 500);
        } else {
            mHandler.removeMessages(0);
            mFragmentSearchResultLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is ever sent, and every message starts a refresh on the result list.
            mFragmentSearchLsv.initRefresh(0);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The mode comes from searchRLayout, not from which list was clicked; in result mode
        // position minus one indexes searchEntities, e.g. position 1 opens the room of the first
        // result by its uid.
        if (searchRLayout.getVisibility() == View.VISIBLE) {
            hiddenEdit();
            VideoInstanceActivity.startVideoHallActivity(getActivity(), String.valueOf(searchEntities.get(position - 1).getUid()));
            mFragmentSearchLsv.setVisibility(View.GONE);
        } else {
            // In channel mode the clicked position becomes the highlighted row, the list is
            // redrawn to move the highlight, and the row's entity is passed to the listener.
            currSelectVideoTypePos = position;
            anchorTypeAdapter.notifyDataSetChanged();
            listener.onChangeType(contentItems.get(position).getContentEntity());
        }
    }

    /**
     * 初始化选种的选项
     */
    public void resetAnchorType() {
        // Position 1 is the first row after the leading label of the first group; the adapter is
        // null until onCreateView has run.
        currSelectVideoTypePos = 1;
        if (anchorTypeAdapter != null)
            anchorTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 频道选择事件接口
     *
     */
    public interface ChangeHallTypeListener {
        /**
         * Receives the channel entity of a clicked content row.
         */
        public void onChangeType(VideoContentEntity contentEntity);
    }
}
