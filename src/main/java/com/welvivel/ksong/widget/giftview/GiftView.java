/*
 * Builds a gift panel for a video room: a ViewPager of six four-column grids, one per gift
 * category, kept in step with a segmented tab bar, plus a recipient spinner, a count field, a
 * balance label and send and recharge controls. One Adapter instance is moved onto whichever grid
 * becomes current. While it renders, it writes the shared selection fields currSelectorPos and
 * chooseGiftEntity, which the send button then reads. Sending goes from onClick through
 * onSendGift's chain of checks to one of three HTTP requests. On a successful reply the panel
 * updates the stored money or warehouse counts and passes a serialized socket message to the chat
 * tool listener. setSendGiftListener and setAudiences must be called first, because the send and
 * recharge paths dereference both listeners and the audience list.
 */
package com.welvivel.ksong.widget.giftview;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.talvalia.common.view.SegView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.SendFoolSuccEntity;
import com.welvivel.ksong.home.entity.VideoAudienceEntity;
import com.welvivel.ksong.home.entity.VideoAudiences;
import com.welvivel.ksong.home.video.RechargeMoneyListener;
import com.welvivel.ksong.home.video.VideoInstanceChatToolFragment;
import com.welvivel.ksong.home.video.entity.GiftAllEntity;
import com.welvivel.ksong.home.video.entity.GiftEntity;
import com.welvivel.ksong.home.video.entity.SendGiftSuccEntity;
import com.welvivel.ksong.home.video.entity.StoreAllEntity;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.socket.entity.SocketBombout;
import com.welvivel.ksong.socket.entity.SocketFool;
import com.welvivel.ksong.socket.entity.SocketGift;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.CustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.GifMovieView;
import com.stay.lib.AppException;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.Trace;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 礼物面板
 *
 */
public class GiftView extends RelativeLayout implements View.OnClickListener, VideoGiftItemView.ChooseGiftListener,
        View.OnTouchListener, SegView.SegListener {


    private RelativeLayout giftCollectionRt;
    private SegView typeSegView;
    private ImageView chooseGiftImg;
    private Spinner chooseSendNameSp;
    /**
     * Receives the JSON socket messages built after each successful send; it is used without a
     * null check, so it must be set before any send succeeds.
     */
    private VideoInstanceChatToolFragment.OnChatToolActionListener mListener;
    /**
     * Invoked directly when the recharge label is tapped; it must be set through
     * setSendGiftListener before the panel is used.
     */
    private RechargeMoneyListener rechargeListener;

    private TextView toAnchorTv, moneyTv, rechargeTv;
    private EditText numGiftEt;
    private Button sendBtn;
    private GifMovieView changeGiftPromptGif;
    /**
     * Created by showProgressDialog and dismissed by cancelProgressDialog; only the bombout
     * request uses it.
     */
    private ProgressDialog progressDialog;
    /**
     * In-flight flag shared by sendGift and foolDownAnchor, so only one of those requests runs at
     * a time. Both the success and failure callbacks reset it to false; a request that never calls
     * back would leave sending blocked.
     */
    private boolean isStartSendGift = false;

    /**
     * Gift currently highlighted in the visible grid. Adapter.getView and item clicks assign it,
     * and the send button reads it.
     */
    private GiftEntity chooseGiftEntity;

    /**
     * Category codes equal the ViewPager page index plus one, so page 0 is HOT_TYPE and page 5 is
     * STORAGE_TYPE. The same offset picks gridViews.get(currType - 1) in changeState.
     */
    private static final int HOT_TYPE = 1;
    private static final int COMM_TYPE = 2;
    private static final int EXPENSIVE_TYPE = 3;
    private static final int LUCK_TYPE = 4;
    private static final int INTEREST_TYPE = 5;
    private static final int STORAGE_TYPE = 6;

    /**
     * gid is sent as room_id in every request and copied into socket messages. myselfUid is the
     * sender id placed in socket messages. Both stay null until setAudiences receives a non-null
     * list.
     */
    private String gid, myselfUid;
    /**
     * Set from outside; sendGift and onBomBoutUser refuse to send while it is false.
     */
    private boolean isSocketConnected = false;
    /**
     * Starts at HOT_TYPE to match the pager's initial page; onPageSelected keeps it in step with
     * the page.
     */
    private int currType = HOT_TYPE;
    /**
     * Rebuilt on every confirmation prompt, so the confirm callback captures the current recipient
     * and gift.
     */
    private CustomDialog bomBoutDialog;

    private Context context;

    /**
     * 左右滚动的礼品列表
     */
    private ViewPager vPager;
    /**
     * Position of the highlighted cell in the adapter's current list. changeState and
     * updateStoreGift reset it to 0, and getView also resets it to 0 when the list has shrunk
     * below it.
     */
    private int currSelectorPos = 0;
    /**
     * Filled with exactly six grids in initializeViews, one per segment title; the list index is
     * the page index.
     */
    private ArrayList<GridView> gridViews = new ArrayList<GridView>();
    private ViewPagerAdapter viewPagerAdpater = null;
    /**
     * A single adapter shared by all six grids; changeState rebinds it to the grid of the newly
     * selected page with that category's list.
     */
    private Adapter adapter;
    /**
     * Built once around the current name list. ArrayAdapter keeps that list reference, so later
     * updates only show up if the same list objects are mutated, as setSendUser does.
     */
    private ArrayAdapter<String> mAudienceSpinnerAdapter;
    /**
     * 收礼物用内容
     */
    private ArrayList<String> sendGiftNameList = new ArrayList<String>();
    /**
     * Parallel to sendGiftNameList: the entry at the same index is that recipient's uid. The
     * spinner position indexes both lists, so they must always be appended together.
     */
    private ArrayList<String> sendGiftIdList = new ArrayList<String>();
    /**
     * Warehouse gifts, fetched lazily by loadStoreData the first time the storage tab is shown
     * with an empty list. It is then edited locally after store sends and 502 replies.
     */
    private StoreAllEntity storeAllEntity = new StoreAllEntity();
    private CommonMethodUtils commMethod = new CommonMethodUtils();

    /**
     * Room audience keyed by uid. onSendGift uses it for the mute check, the recipient presence
     * check and the anchor checks.
     */
    private VideoAudiences audiences;
    /**
     * Gift whose image is currently shown in chooseGiftImg. It avoids reloading the same picture,
     * and changeState clears it so the next choice always reloads.
     */
    private GiftEntity oldGiftEntity = null;

    /**
     * Each constructor stores the context before inflating, because initGridView and the adapter
     * inflate views with this field.
     */
    public GiftView(Context context) {
        super(context);
        this.context = context;
        initializeViews(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeViews(context);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeViews(context);
    }

    public void setSendGiftListener(VideoInstanceChatToolFragment.OnChatToolActionListener giftListener,
                                    RechargeMoneyListener rechargeListener) {
        this.mListener = giftListener;
        this.rechargeListener = rechargeListener;
    }

    /**
     * Makes the panel visible, then attaches and starts the entry animation. clearAnimation first
     * drops any exit animation that is still running.
     */
    public void setGiftViewVisible() {
        setVisibility(View.VISIBLE);
        clearAnimation();
        setAnimation(AnimationUtils.loadAnimation(CaoLiuApplication.mContext, R.anim.push_bottom_in));
        startLayoutAnimation();
    }

    /**
     * The view is hidden first and the exit animation is attached afterwards.
     */
    public void setGiftViewGone() {
        Trace.d("gift view setGiftViewGone");
        setVisibility(View.GONE);
        clearAnimation();
        setAnimation(AnimationUtils.loadAnimation(CaoLiuApplication.mContext, R.anim.push_bottom_out));
        startLayoutAnimation();
    }

    /**
     * Inflates the layout into this view, creates the six category grids and wires the pager, the
     * tab bar and the buttons. Only the hot grid receives the adapter here; the other grids get it
     * when their page is first selected.
     */
    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gift_view, this, true);
        vPager = (ViewPager) findViewById(R.id.vPager);
        for (int i = 1; i <= 6; i++) {
            gridViews.add(initGridView());
        }
        viewPagerAdpater = new ViewPagerAdapter(gridViews);
        vPager.setAdapter(viewPagerAdpater);
        vPager.setOnPageChangeListener(new MyListener());
        vPager.setOnTouchListener(this);

        giftCollectionRt = (RelativeLayout) findViewById(R.id.giftCollectionLayout);
        chooseGiftImg = (ImageView) findViewById(R.id.chooseGiftImg);
        chooseGiftImg.setOnClickListener(this);
        // 设置SegView的Title
        ArrayList<String> array = new ArrayList<String>();
        // Six titles in the same order as the category codes, so tab index, page index and
        // currType - 1 all refer to the same category.
        array.add("热销");
        array.add("普通");
        array.add("奢华");
        array.add("幸运");
        array.add("趣味");
        array.add("仓库");
        typeSegView = (SegView) findViewById(R.id.typeSegView);
        typeSegView.setTitleArrayAndListener(array, this);

        toAnchorTv = (TextView) findViewById(R.id.toanchorTv);
        moneyTv = (TextView) findViewById(R.id.moneyTv);
        rechargeTv = (TextView) findViewById(R.id.rechargeTv);
        numGiftEt = (EditText) findViewById(R.id.numGiftEt);
        chooseSendNameSp = (Spinner) findViewById(R.id.chooseSendNameSp);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        changeGiftPromptGif = (GifMovieView) findViewById(R.id.changeGiftImg);
        changeGiftPromptGif.setMovieResource(R.drawable.change_gift_icon);
        if (SharedPreferenceTool.getInstance().getBoolean("IS_SHOW_CHANGE_GIFT_KEY", true)) {
            changeGiftPromptGif.setVisibility(View.GONE);
        } else {
            changeGiftPromptGif.setVisibility(View.GONE);
        }
        // Shows the cached balance; updateUserMoney refreshes it after every money change.
        moneyTv.setText(CaoLiuApplication.getUserInfo().getMoney() + "");
        sendBtn.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);

        adapter = new Adapter();
        // 初始化热销
        adapter.setEntities(GiftAllEntity.getInstance().getHotGifts());
        gridViews.get(0).setAdapter(adapter);
    }

    public void setSocketConnected(boolean isSocketConnected) {
        this.isSocketConnected = isSocketConnected;
    }

    /**
     * 设置房间内观众列表
     *
     * @param audiences
     * @param myselfUid
     * @param gid
     */
    public void setAudiences(VideoAudiences audiences, String myselfUid, String gid) {
        if (audiences != null) {
            this.audiences = audiences;
            this.myselfUid = myselfUid;
            this.gid = gid;
            if (!CaoLiuApplication.getUserInfo().getUid().equals(gid)) {
                if (this.audiences.getUlist() != null && this.audiences.getUlist().get(gid) != null) {
                    setSendUser(gid, audiences.getUlist().get(gid).getNickname());
                }
            }
        }
    }

    /**
     * Hands every touch on the pager to the pager's own touch handling and returns its result.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (vPager == null)
            return false;
        return vPager.onTouchEvent(event);
    }

    /**
     * 初始化GridView
     *
     * @return
     */
    private GridView initGridView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        GridView gridView = new GridView(context);
        gridView.setLayoutParams(layoutParams);
        gridView.setNumColumns(4);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        return gridView;
    }

    /**
     * 更新用户金钱
     */
    public void updateUserMoney() {
        Utils.isUpdateUserInfo = true;
        moneyTv.setText(CaoLiuApplication.getUserInfo().getMoney() + "");
    }

    /**
     * The recharge label calls the recharge listener directly. The send button checks that the
     * count is non-empty and greater than zero, then hides the keyboard. It passes the
     * spinner-selected uid and name, the count, and whether the storage tab is active, which makes
     * it a warehouse gift. If no gift is chosen, the tap does nothing and shows no message.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechargeTv:
                rechargeListener.onRechargeMoney();
                break;
            case R.id.sendBtn:
                if (numGiftEt.getText().toString().trim().length() <= 0) {
                    Utils.showMessage("请输入赠送礼物的数量");
                } else if (Integer.parseInt(numGiftEt.getText().toString().trim()) <= 0) {
                    Utils.showMessage("您输入的礼物数不正确");
                } else if (chooseGiftEntity != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(numGiftEt.getWindowToken(), 0);
                    // The spinner position indexes both parallel lists; an empty list means no
                    // recipient has been added yet.
                    if (sendGiftIdList.size() > 0) {
                        onSendGift(chooseGiftEntity, sendGiftIdList.get(chooseSendNameSp.getSelectedItemPosition()),
                                sendGiftNameList.get(chooseSendNameSp.getSelectedItemPosition()),
                                Integer.parseInt(numGiftEt.getText().toString().trim()), (currType == STORAGE_TYPE) ? true : false);
                    } else {
                        Utils.showMessage("请选择收礼物用户");
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Replaces both lists, creates the spinner adapter on first use only, then refreshes and
     * selects choosePos. Later calls only show up in the spinner when they pass the same list
     * objects the adapter was built with.
     */
    private void setUserList(ArrayList<String> sendGiftnameList, ArrayList<String> sendGiftidList, int choosePos) {
        this.sendGiftNameList = sendGiftnameList;
        this.sendGiftIdList = sendGiftidList;
        if (mAudienceSpinnerAdapter == null) {
            mAudienceSpinnerAdapter = new ArrayAdapter<String>(CaoLiuApplication.mContext,
                    R.layout.video_choose_person_item, sendGiftNameList);
            chooseSendNameSp.setAdapter(mAudienceSpinnerAdapter);
        }
        mAudienceSpinnerAdapter.notifyDataSetChanged();
        chooseSendNameSp.setSelection(choosePos, true);
    }

    /**
     * Entry point for gifting a specific user: adds or reselects them as recipient, then shows the
     * panel.
     */
    public void dealGift(String uid, String userName) {
        setSendUser(uid, userName);
        setGiftViewVisible();
    }

    /**
     * 选择礼物
     *
     * @param entity
     * @param x
     * @param y
     */
    @Override
    public void onChooseGift(GiftEntity entity, int x, int y) {
        toAnchorTv.setVisibility(View.VISIBLE);
        if (entity == null) {
            toAnchorTv.setText("");
        } else {
            if (oldGiftEntity != null) {
                if (!oldGiftEntity.getIndex().equals(entity.getIndex())) {
                    try {
                        ImageLoader.getInstance().displayImage("http://img.giftapp.example/v/img/gift/"
                                + entity.getIndex() + ".png", chooseGiftImg,
                                CaoLiuApplication.getGlobalImgOptions());
                    } catch (OutOfMemoryError e) {
                        // An OutOfMemoryError while loading is absorbed by clearing the loader's
                        // memory cache; the preview then keeps its old image, but oldGiftEntity
                        // still advances.
                        ImageLoader.getInstance().clearMemoryCache();
                    }
                    oldGiftEntity = entity;
                }
            } else {
                try {
                    ImageLoader.getInstance().displayImage("http://img.giftapp.example/v/img/gift/" + entity.getIndex() + ".png",
                            chooseGiftImg, CaoLiuApplication.getGlobalImgOptions());
                } catch (OutOfMemoryError e) {
                    ImageLoader.getInstance().clearMemoryCache();
                }
                oldGiftEntity = entity;
            }
            updateGiftNum(entity);
        }
    }

    /**
     * Only GONE counts as hidden; INVISIBLE is reported as visible.
     */
    public boolean isGiftViewVisible() {
        return getVisibility() == View.GONE ? false : true;
    }

    /**
     * Appends the user to both parallel lists only when the uid is new, so repeated calls select
     * the existing entry instead of duplicating it. For example, calling it twice with uid "u1"
     * leaves one entry and selects index 0 if it was first.
     */
    private void setSendUser(String uid, String name) {
        if (!sendGiftIdList.contains(uid)) {
            sendGiftIdList.add(uid);
            sendGiftNameList.add(name);
        }
        setUserList(sendGiftNameList, sendGiftIdList, sendGiftIdList.indexOf(uid));
    }

    /**
     * 当礼物类型改变时，或换页时
     */
    private void changeState() {
        currSelectorPos = 0;
        oldGiftEntity = null;
        switch (currType) {
            case HOT_TYPE: // 热销
                if (adapter != null) {
                    // An empty hot list triggers a catalog refresh before binding; whatever list
                    // GiftAllEntity holds right after the call is what gets shown.
                    if (GiftAllEntity.getInstance().getHotGifts() == null
                            || GiftAllEntity.getInstance().getHotGifts().size() <= 0) {
                        new CommonMethodUtils().updateGift();
                    }
                    adapter.setEntities(GiftAllEntity.getInstance().getHotGifts());
                    gridViews.get(0).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case COMM_TYPE: // 普通
                if (adapter != null) {
                    adapter.setEntities(GiftAllEntity.getInstance().getCommGifts());
                    gridViews.get(1).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case EXPENSIVE_TYPE: // 奢华
                if (adapter != null) {
                    adapter.setEntities(GiftAllEntity.getInstance().getExpensiveGifts());
                    gridViews.get(2).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case LUCK_TYPE: // 幸运
                if (adapter != null) {
                    adapter.setEntities(GiftAllEntity.getInstance().getLuckGifts());
                    gridViews.get(3).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case INTEREST_TYPE: // 趣味
                if (adapter != null) {
                    adapter.setEntities(GiftAllEntity.getInstance().getInterestGifts());
                    gridViews.get(4).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            case STORAGE_TYPE: // 仓库
                // The warehouse is fetched only while the local list is empty; loadStoreData binds
                // the grid itself when the reply arrives.
                if (storeAllEntity.getAllStoreGifts().size() == 0) {
                    loadStoreData();
                } else {
                    adapter.setEntities(storeAllEntity.getAllStoreGifts());
                    gridViews.get(5).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moving the pager fires onPageSelected, so tab taps and swipes both end in changeState.
     * Selecting the tab that is already showing does nothing.
     */
    @Override
    public void onSegAction(int index) {
        if (vPager.getCurrentItem() != index) {
            if (vPager != null) {
                vPager.setCurrentItem(index);
            }
        }
    }

    /**
     * 仓库有礼物时加载数据
     */
    private void loadStoreData() {
        RequestInformation request = new RequestInformation("http://phone.giftapp.example/home/store", "GET");
        request.setCallback(new StringCallback() {
            @Override
            public void onFailure(AppException error) {
                Utils.showMessage(Utils.getResorcString(R.string.net_error));
            }

            @Override
            public void onCallback(String callback) {
                if (callback.indexOf("200") > 0) {
                    StringReader in = new StringReader(callback);
                    JsonReader reader = new JsonReader(in);
                    try {
                        storeAllEntity.readFromJson(reader, null);
                        if (storeAllEntity.getAllStoreGifts().size() == 0) {
                            // An empty warehouse binds a fresh empty list, so the grid shows no
                            // cells.
                            adapter.setEntities(new ArrayList<GiftEntity>());
                        } else {
                            adapter.setEntities(storeAllEntity.getAllStoreGifts());
                        }
                        gridViews.get(5).setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.showMessage(Utils.trans(R.string.get_info_fail));
                    }
                }
            }
        });
        request.execute();
    }


    /**
     * 更新当前选中礼物的描述
     *
     * @param chooseGiftEntity
     */
    private void updateGiftNum(GiftEntity chooseGiftEntity) {
        StringBuffer sb = new StringBuffer();
        sb.append(chooseGiftEntity.getName() + ": ");
        if (chooseGiftEntity.getToanchor() > 0) {
            sb.append("对方得" + chooseGiftEntity.getToanchor() + "元宝");
        }
        if (chooseGiftEntity.getIndex().equals("39")) {
            sb.append("房间内所有用户都获得一定量的元宝");
        }
        if (chooseGiftEntity.getAward() > 0) {
            sb.append("，有获" + chooseGiftEntity.getAward() + "倍大奖的机会");
        }
        if (chooseGiftEntity.getAwards() > 0) {
            sb.append("，最高获得" + chooseGiftEntity.getAwards() + "倍大奖");
        }

        if (chooseGiftEntity.getEffect() != null && chooseGiftEntity.getEffect().trim().length() > 0) {
            sb.append(chooseGiftEntity.getEffect());
        }
        if (chooseGiftEntity.getTotal() > 0) {
            sb.append("，还有" + chooseGiftEntity.getTotal() + "个");
        }
        Trace.d("送礼物：" + sb.toString());
        toAnchorTv.setText(sb.toString());
    }

    /**
     * 刷新仓库礼物数量的显示
     *
     * @param giftNum 礼物的数量
     */
    private void updateStoreGift(int giftNum) {
        if (giftNum <= 0) {
            currSelectorPos = 0;
            adapter.setEntities(storeAllEntity.getAllStoreGifts());
            adapter.notifyDataSetChanged();
        } else {
            GiftEntity chooseGiftEntity = null;
            if (currSelectorPos <= storeAllEntity.getAllStoreGifts().size() - 1) {
                chooseGiftEntity = storeAllEntity.getAllStoreGifts().get(currSelectorPos);
            }
            if (chooseGiftEntity != null) {
                updateGiftNum(chooseGiftEntity);
            }
        }
    }

    /**
     * 从仓库中删除礼物
     *
     * @param index
     */
    private void removeStoreGift(String index) {
        if (storeAllEntity.getAllStoreGifts().size() > 0) {
            for (int i = storeAllEntity.getAllStoreGifts().size() - 1; i >= 0; i--) {
                if (storeAllEntity.getAllStoreGifts().get(i).getIndex().equals(index)) {
                    storeAllEntity.getAllStoreGifts().remove(i);
                }
            }
            adapter.setEntities(storeAllEntity.getAllStoreGifts());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送礼物
     *
     * @param chooseGiftEntity 选中的礼物
     * @param uid              收礼物的uid
     * @param giftNum          礼物的数量
     */
    private void onSendGift(GiftEntity chooseGiftEntity, String uid, String name, int giftNum, boolean isStoreGift) {
        // 被禁言检测
        if (audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()) != null) {
            if (audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()) != null
                    && audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getGag() > 0
                    && audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getGag() > System
                    .currentTimeMillis()) {
                // 被禁言了
                long time = (audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getGag() - System
                        .currentTimeMillis()) / (1000 * 60);
                Utils.showMessage("你被禁言，还要过" + time + "分钟解禁");
            } else {
                if (chooseGiftEntity == null) {
                    Utils.showMessage("请选择赠送礼物");
                } else {
                    // A warehouse gift with zero left is dropped silently; asking for more than
                    // the warehouse holds shows a message.
                    if (isStoreGift && chooseGiftEntity.getTotal() <= 0) {
                        return;
                    } else if (isStoreGift && giftNum > chooseGiftEntity.getTotal()) {
                        Utils.showMessage("你送的礼物数大于仓库的礼物数目");
                    } else if (!isStoreGift
                            && CaoLiuApplication.getUserInfo().getMoney() < chooseGiftEntity.getPrice() * giftNum) {
                        // Not enough money (balance below price × count, e.g. price 10 × 5 = 50
                        // against a balance of 40) only redraws the balance and sends nothing.
                        updateUserMoney();
                    } else {
                        // Rechecks the recipient against the current audience map, because the
                        // spinner can still hold users who have since left.
                        VideoAudienceEntity recEntity = audiences.getUlist().get(uid);
                        if (recEntity == null) {
                            Utils.showMessage("对方已经退出房间，赠送失败，请选择其他用户再送");
                        } else {
                            // 判断是否只有主播可以使用
                            if (chooseGiftEntity.getOnly() == 1 && recEntity.getIs_anchor() <= 0) {
                                Utils.showMessage("此礼物只能送给主播使用");
                            } else {
                                // 令狐冲点菊花的判断
                                if (chooseGiftEntity.getIndex().equals("58")) {
                                    // Gift index "58" needs a level of 11 or more, computed from
                                    // the sender's consumption, and may not go to an anchor. It
                                    // then asks for confirmation before the bombout request.
                                    if (commMethod.getUserLevel(CaoLiuApplication.getUserInfo().getConsume()) < 11) {
                                        Utils.showMessage("此道具要秀才以及以上级别才可以使用");
                                    } else {
                                        if (recEntity.getIs_anchor() > 0) {
                                            Utils.showMessage("不能送给主播，请选择其他用户");
                                        } else {
                                            // 弹出对话框提示
                                            showBomBoutPromptDialog(name, uid, chooseGiftEntity, isStoreGift);
                                        }
                                    }
                                } else if (chooseGiftEntity.getIndex().equals("61")) { // 发送socket消息
                                    // Gift index "61" uses the separate fool request; count and
                                    // warehouse flag are not passed on.
                                    foolDownAnchor(uid);
                                } else {
                                    // 开始送礼物
                                    sendGift(chooseGiftEntity, uid, giftNum, isStoreGift);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 点红白菊～～
     *
     * @param recId
     */
    private void foolDownAnchor(final String recId) {
        if (!isStartSendGift) {
            isStartSendGift = true;
            RequestInformation request = new RequestInformation("http://phone.giftapp.example/home/fool/"
                    + "?room_id=" + gid + "&recv=" + recId, "GET");
            request.setCallback(new JsonCallback<SendFoolSuccEntity>() {
                @Override
                public void onFailure(AppException error) {
                    isStartSendGift = false;
                    Utils.showMessage(Utils.trans(R.string.get_info_fail));
                }

                @Override
                public void onCallback(SendFoolSuccEntity callback) {
                    isStartSendGift = false;
                    if (callback == null) {
                        Utils.showMessage(Utils.trans(R.string.get_info_fail));
                    } else {
                        if (callback.getStat() == 200) {
                            Utils.showMessage("赠送成功！对方页面已颠倒");
                            // 更新钱包
                            CaoLiuApplication.getUserInfo().setMoney(callback.getMoney());
                            updateUserMoney();
                            // 然后发送socket消息出去
                            SocketFool socketFool = new SocketFool();
                            socketFool.setType(EnumMsgType.fool);
                            socketFool.setGid(gid);
                            socketFool.setRecv(recId);
                            socketFool.setUid(myselfUid);
                            socketFool.setTime(callback.getTime());
                            socketFool.setToken(callback.getToken());
                            socketFool.setTimeout(callback.getTimeout());
                            mListener.onSendMsg(JsonParser.serializeToJson(socketFool));
                        } else if (callback.getStat() == 505) {
                            Utils.showMessage(Utils.trans(R.string.no_money_recharge_prompt));
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }
                }
            }.setReturnType(SendFoolSuccEntity.class));
            request.execute();
        }
    }

    /**
     * 弹出对话窗口提示用户点菊的消耗
     */
    private void showBomBoutPromptDialog(String userName, final String uid, final GiftEntity chooseGiftEntity,
                                         final boolean isStoreGift) {
        // 每次重新创建，使确认时使用本次选中的用户和礼物
        bomBoutDialog = new CustomDialog(context, new CustomDialogListener() {
            @Override
            public void onDialogClosed(int closeType) {
                switch (closeType) {
                    case 1:
                        onBomBoutUser(uid, chooseGiftEntity, isStoreGift);
                        break;
                    default:
                        break;
                }
            }
        });
        bomBoutDialog.setCustomMessage("真的要炸出 <font color=red>" + TextUtils.htmlEncode(userName) + "</font> 用户吗？");
        if (bomBoutDialog != null) {
            bomBoutDialog.show();
        }
    }

    /**
     * 点爆房用户
     */
    private void onBomBoutUser(String uid, final GiftEntity chooseGiftEntity, final boolean isStoreGift) {
        if (!isSocketConnected) {
            Utils.showMessage("请求失败");
        } else {
            showProgressDialog("正在提交数据，请稍候...");
            String url = "http://phone.giftapp.example/home/bombout" + "?room_id=" + gid + "&recv=" + uid + "&uid="
                    + myselfUid + "&gift_gid=" + chooseGiftEntity.getGid();
            RequestInformation request = new RequestInformation(url, "GET");
            request.setCallback(new JsonCallback<SendGiftSuccEntity>() {
                @Override
                public void onFailure(AppException error) {
                    cancelProgressDialog();
                    Utils.showMessage("提交数据失败");
                }

                @Override
                public void onCallback(SendGiftSuccEntity callback) {
                    cancelProgressDialog();
                    if (callback != null) {
                        if (callback.getStat() == 200) { // 如果成功，再发送socket出去
                            if (!isStoreGift) {
                                // 更新钱钱
                                CaoLiuApplication.getUserInfo().setMoney(callback.getMoney());
                                CaoLiuApplication.getUserInfo().setConsume(callback.getConsume());
                                updateUserMoney();
                            }
                            // 然后发送socket消息出去
                            SocketBombout msg = new SocketBombout();
                            msg.setType(EnumMsgType.bombout);
                            msg.setRecv(uid);
                            msg.setUid(myselfUid);
                            msg.setGid(gid);
                            if (callback.getToken() != null)
                                msg.setToken(callback.getToken());
                            if (callback.getTime() != 0)
                                msg.setTime(callback.getTime());
                            String str = JsonParser.serializeToJson(msg);
                            mListener.onSendMsg(str);
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }
                }
            }.setReturnType(SendGiftSuccEntity.class));
            request.execute();
        }
    }

    /**
     * 某个礼物的特效类型
     *
     * @param choooseGiftEntity
     * @param giftNum
     * @return
     */
    private int getEffect(GiftEntity choooseGiftEntity, int giftNum) {
        int effect = 0;
        if (choooseGiftEntity.getPlay() != null && choooseGiftEntity.getPlay().equals("flash")) {
            effect = -1;
        } else {
            if (giftNum > 1) {
                switch (giftNum) {
                    case 50:
                        effect = 1;
                        break;
                    case 99:
                        effect = 2;
                        break;
                    case 100:
                        effect = 3;
                        break;
                    case 300:
                        effect = 4;
                        break;
                    case 520:
                        effect = 6;
                        break;
                    case 666:
                        effect = 14;
                        break;
                    case 1001:
                        effect = 12;
                        break;
                    case 1314:
                        effect = 7;
                        break;
                    case 88:
                        effect = 8;
                        break;
                    case 888:
                        effect = 9;
                        break;
                    case 999:
                        effect = 5;
                        break;
                    default:
                        break;
                }
            }
        }
        return effect;
    }

    /**
     * 开始送礼物
     *
     * @param choooseGiftEntity
     * @param recId
     * @param giftNum
     */
    private void sendGift(final GiftEntity choooseGiftEntity, final String recId, final int giftNum,
                          final boolean isStoreGift) {
        if (!isSocketConnected) {
            Utils.showMessage("请求失败");
        } else {
            if (!isStartSendGift) {
                isStartSendGift = true;
                String url = "http://phone.giftapp.example/gift/send" + "?uid="
                        + CaoLiuApplication.getUserInfo().getUid() + "&touser=" + recId + "&gift_nums=" + giftNum
                        + "&gift_id=" + choooseGiftEntity.getIndex() + "&room_id=" + gid + "&effect="
                        + getEffect(choooseGiftEntity, giftNum) + "&gift_gid=" + choooseGiftEntity.getGid();
                RequestInformation request = new RequestInformation(url, "GET");
                request.setCallback(new JsonCallback<SendGiftSuccEntity>() {
                    @Override
                    public void onFailure(AppException error) {
                        isStartSendGift = false;
                        Utils.showMessage("赠送礼物失败");
                    }

                    @Override
                    public void onCallback(SendGiftSuccEntity callback) {
                        isStartSendGift = false;
                        if (callback != null) {
                            if (callback.getStat() == 200) { // 如果成功，再发送socket出去
                                if (isStoreGift) {
                                    // 更新仓库内该礼品的数量
                                    int remainNum = choooseGiftEntity.getTotal() - giftNum;
                                    choooseGiftEntity.setNum(remainNum);
                                    choooseGiftEntity.setTotal(remainNum);
                                    // The grid is refreshed only when the storage tab is showing;
                                    // the entity's new count is kept either way.
                                    if (currType == STORAGE_TYPE) {
                                        updateStoreGift(remainNum);
                                    }
                                } else {
                                    // 更新钱钱
                                    CaoLiuApplication.getUserInfo().setMoney(callback.getMoney());
                                    CaoLiuApplication.getUserInfo().setConsume(callback.getConsume());
                                    updateUserMoney();
                                }

                                // 然后发送socket消息出去
                                SocketGift msg = new SocketGift();
                                msg.setType(EnumMsgType.gift);
                                msg.setUid(myselfUid);
                                msg.setGid(gid);
                                msg.setRecv(recId);
                                // Recomputed with the same inputs as the URL, so the socket
                                // message and the server request carry the same effect code.
                                msg.setEffect(getEffect(choooseGiftEntity, giftNum));
                                msg.setGift_id(Integer.parseInt(choooseGiftEntity.getIndex()));
                                msg.setToken(callback.getToken());
                                msg.setTime(callback.getTime());
                                msg.setGift_nums(giftNum);
                                // Award, insert id and yuanbao are set on the message only when
                                // the reply has a positive or non-blank value.
                                if (callback.getAward() > 0)
                                    msg.setAward(callback.getAward());
                                if (callback.getInsertid() != null && callback.getInsertid().trim().length() > 0)
                                    msg.setInsertid(callback.getInsertid() + "");
                                if (callback.getYuanbao() > 0)
                                    msg.setYuanbao(callback.getYuanbao());
                                String str = JsonParser.serializeToJson(msg);
                                if (str != null && str.trim().length() > 0)
                                    mListener.onSendMsg(str);
                            } else {
                                // Stat 502 drops the gift locally: a warehouse gift is removed
                                // from storage, and otherwise the catalog is refreshed. The server
                                // message is shown for every non-200 stat.
                                if (callback.getStat() == 502) { // 已无此礼物
                                    if (isStoreGift) {
                                        removeStoreGift(choooseGiftEntity.getIndex());
                                    } else {
                                        commMethod.updateGift();
                                    }
                                }
                                Utils.showMessage(callback.getMsg());
                            }
                        }
                    }
                }.setReturnType(SendGiftSuccEntity.class));
                request.execute();
            }
        }
    }

    /**
     * 显示提示框
     *
     * @param msg
     */
    private void showProgressDialog(String msg) {
        progressDialog = ProgressDialog.show(context, Utils.getResorcString(R.string.prompt), msg);
    }

    private void cancelProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Maps page index p to category code p + 1, rebinds the grid through changeState, and moves
     * the tab highlight, so swipes and tab taps stay in sync.
     */
    public class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Trace.d("view pager arg0:" + arg0);
            currType = arg0 + 1;
            changeState();
            typeSegView.setSelection(arg0);
        }
    }

    /**
     * Adapter 礼物的Adapter
     */
    class Adapter extends BaseAdapter {

        /**
         * Holds the list it was given by reference, so edits to storeAllEntity's list appear after
         * notifyDataSetChanged.
         */
        private ArrayList<GiftEntity> entities;

        public void setEntities(ArrayList<GiftEntity> entities) {
            this.entities = entities;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so a grid bound before its data arrives shows no cells.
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

        private ViewHolder holder;

        /**
         * Reuses the view holder kept in the view's tag when one exists. In the storage tab, gifts
         * with a total of zero or less stay in the grid but their item view is hidden. Visible
         * items are told whether they are the selected position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ksong_hall_gift_list_item,
                        null);
                holder.mGiftItemView1 = (VideoGiftItemView) convertView.findViewById(R.id.mGiftItemView1);
                convertView.setTag(holder);
            }
            if (entities.get(position).getTotal() <= 0 && currType == STORAGE_TYPE) {
                holder.mGiftItemView1.setVisibility(View.GONE);
            } else {
                holder.mGiftItemView1.setVisibility(View.VISIBLE);
                holder.mGiftItemView1.notifyDataChanged(entities.get(position), GiftView.this,
                        (currSelectorPos == position));
            }
            // If the list has shrunk below the selection, the selection falls back to 0 and the
            // chosen gift becomes null, so a send is ignored until the user picks again.
            if (currSelectorPos <= entities.size() - 1) {
                chooseGiftEntity = entities.get(currSelectorPos);
            } else {
                currSelectorPos = 0;
                chooseGiftEntity = null;
            }
            holder.mGiftItemView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseGiftEntity = entities.get(position);
                    currSelectorPos = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Disables the GridView's own item selection; selection is handled only by the item view's
         * click listener.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /**
     * Kept as the tag of each inflated cell, so reused cells skip findViewById.
     */
    static class ViewHolder {
        VideoGiftItemView mGiftItemView1;
    }

}
