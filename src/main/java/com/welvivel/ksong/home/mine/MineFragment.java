/*
 * Builds the personal tab, which has a header with the stored user's avatar, nickname, account,
 * money, level, VIP and shield badges, and a fixed six-row menu that opens other screens.
 * onCreateView inflates the layout and sets the title. It then builds the menu list in
 * initMineItem, and after that initializeData finds the views and attaches the adapter. This order
 * matters because setAdapterData reads headEntities. User details are read from
 * CaoLiuApplication.getUserInfo() in onResume, so they refresh each time the fragment comes back
 * to the front, and they are skipped when no user is stored. A menu tap is routed by comparing the
 * row's name with the string constants.
 */
package com.welvivel.ksong.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.EnhancedQuickAdapter;
import com.talvalia.common.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.find.entity.ItemDataEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.PayCustomDialog;
import com.welvivel.ksong.widget.RoundImageView;
import com.stay.lib.utilities.MobileConfig;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements TitleNavView.TitleListener, View.OnClickListener, AdapterView.OnItemClickListener, PayCustomDialog.RechargeListener

{
    private View view;

    private TextView userAcctountTv, moneyTv;

    private TextView userNickNameTv;

    private RoundImageView my_image;

    private MyListView listView;

    private ImageView userVipImg, gradeImg, userShiledImg;

    private RelativeLayout imageLayout;

    // 列表数据
    private ArrayList<ItemDataEntity> headEntities;

    private EnhancedQuickAdapter<ItemDataEntity> mHeadAdapter;

    // 充值弹出框
    private PayCustomDialog payDialog;

    /**
     * These six constants are used as row labels, as row types and as the keys onItemClick
     * compares against. Editing one string changes both the displayed label and the routing.
     */
    private static final String PERSON_CENTER = "个人中心";

    private static final String PHOTO_CENTER = "我的相册";

    private static final String LOOKED_ANCHOR = "看过的主播";

    private static final String FARVORITE_ANCHOR = "收藏的主播";

    private static final String RECHARGE_CENTER = "充值中心";

    private static final String SETTING_ABOUT = "设置";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.my_info_layout, null);
        // A title resource of 0 is passed and the text is set directly on the next lines.
        TitleNavView titleView = new TitleNavView(view.findViewById(R.id.top), 0, this, false);
        // The left button is hidden, and onBack is empty to match.
        titleView.hiddenLeftBtn();
        titleView.setTitle("我的");
        // Must run before initializeData, because setAdapterData hands headEntities to the
        // adapter.
        initMineItem();
        try
        {

            // An InflateException is only logged, so the inflated view is still returned.
            initializeData();
        } catch (InflateException e)
        {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onTopRightClick()
    {

    }

    /**
     * Looks up the header views and the menu list from the view inflated in onCreateView. It has
     * to run after that inflation.
     */
    protected void initializeData()
    {
        imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(this);

        my_image = (RoundImageView) view.findViewById(R.id.my_image);
        userNickNameTv = (TextView) view.findViewById(R.id.userNicknameLabel);
        userAcctountTv = (TextView) view.findViewById(R.id.accountTv);
        userVipImg = (ImageView) view.findViewById(R.id.userVipImg);
        userShiledImg = (ImageView) view.findViewById(R.id.userShiledImg);
        gradeImg = (ImageView) view.findViewById(R.id.userGradeImg);
        moneyTv = (TextView) view.findViewById(R.id.moneyTv);

        listView = (MyListView) view.findViewById(R.id.mineListView);
        listView.setOnItemClickListener(this);
        setAdapterData();
    }

    @Override
    public void onBack()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageLayout:
                // When no user is stored, a tap on the header does nothing.
                if (CaoLiuApplication.getUserInfo() != null)
                {
                    UserSpaceActivity.startUserSpaceActivity(getActivity(), CaoLiuApplication.getUserInfo().getUid(), false);
                }
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The header is filled here and not in onCreateView, so values changed on other screens
        // show once this fragment resumes.
        initUserData();
    }

    @Override
    public void onRecharge(double moneyCount, int currencyID)
    {
        // Neither argument is read here. It opens the same payment page that the recharge menu row
        // opens.
        MobileConfig config = new MobileConfig(getActivity());
        AdEntity adEntity = new AdEntity();
        adEntity.setTitle("购买元宝");
        // The query string carries the package name from MobileConfig, a roomid of 0 and the
        // platform android.
        adEntity.setUrl("https://phone.app.example/h5pay?bundleid=" + config.getPackageName() + "&roomid=0&pf=android");
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtra("key_ad_entity", adEntity);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Routing compares the row name, not its position. Reordering the rows in initMineItem
        // therefore keeps each row's target, and a name that matches no constant does nothing.
        if (headEntities.get(position).getName().equals(PERSON_CENTER))
        {
            startActivity(new Intent(getActivity(), PersonCenterActivity.class));
        } else if (headEntities.get(position).getName().equals(PHOTO_CENTER))
        {
            startActivity(new Intent(getActivity(), PhotosActivity.class));
        } else if (headEntities.get(position).getName().equals(LOOKED_ANCHOR))
        {
            startActivity(new Intent(getActivity(), BrowseAnchorActivity.class));
        } else if (headEntities.get(position).getName().equals(FARVORITE_ANCHOR))
        {
            startActivity(new Intent(getActivity(), MyFavoriteActivity.class));
        }else if (headEntities.get(position).getName().equals(SETTING_ABOUT))
        {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }else if (headEntities.get(position).getName().equals(RECHARGE_CENTER))
        {
            // Builds the same AdEntity and Intent as onRecharge. The page receives it through the
            // "key_ad_entity" extra.
            MobileConfig config = new MobileConfig(getActivity());
            AdEntity adEntity = new AdEntity();
            adEntity.setTitle("购买元宝");
            adEntity.setUrl("https://phone.app.example/h5pay?bundleid=" + config.getPackageName() + "&roomid=0&pf=android");
            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
            intent.putExtra("key_ad_entity", adEntity);
            startActivity(intent);
        }
    }

    /**
     * 个人信息
     */
    private void initUserData()
    {
        if (CaoLiuApplication.getUserInfo() != null)
        {
            CommonMethodUtils commMethod = new CommonMethodUtils();
            // Every field below is read again from CaoLiuApplication.getUserInfo() at each use,
            // not from a single local copy.
            ImageLoader.getInstance().displayImage(Utils.getImgUrl(CaoLiuApplication.getUserInfo().getFace()), my_image, CaoLiuApplication.getGlobalImgOptions());
            userNickNameTv.setText(CaoLiuApplication.getUserInfo().getNickname());
            commMethod.changeAccountTextView(userAcctountTv, String.valueOf(CaoLiuApplication.getUserInfo().getAccount()), false);
            // The VIP background is also set again inside the vip > 0 branch further down.
            userVipImg.setBackgroundResource(commMethod.getUserVipResourceId(CaoLiuApplication.getUserInfo().getVip()));
            String userMoney = "元宝：" + String.valueOf(CaoLiuApplication.getUserInfo().getMoney());
            moneyTv.setText(userMoney);
            // Level 0 hides the grade badge. For any other level, getUserLevel runs a second time
            // to pick the badge resource.
            if (commMethod.getUserLevel(CaoLiuApplication.getUserInfo().getConsume()) == 0)
            {
                gradeImg.setVisibility(View.GONE);
            } else
            {
                gradeImg.setVisibility(View.VISIBLE);
                gradeImg.setBackgroundResource(commMethod.getUserLevelResourceId(commMethod.getUserLevel(CaoLiuApplication.getUserInfo().getConsume())));
            }
            // A VIP value of 0 or below hides the VIP badge.
            if (CaoLiuApplication.getUserInfo().getVip() > 0)
            {
                userVipImg.setBackgroundResource(commMethod.getUserVipResourceId(CaoLiuApplication.getUserInfo().getVip()));
                userVipImg.setVisibility(View.VISIBLE);
            } else
            {
                userVipImg.setVisibility(View.GONE);
            }
            // A shield value of 0 or below hides the shield badge. Otherwise getDunResorce picks
            // the drawable.
            if (CaoLiuApplication.getUserInfo().getShield() > 0)
            {
                userShiledImg.setVisibility(View.VISIBLE);
                userShiledImg.setBackgroundResource(commMethod.getDunResorce(CaoLiuApplication.getUserInfo().getShield()));
            } else
            {
                userShiledImg.setVisibility(View.GONE);
            }
        }
    }

    private void initMineItem()
    {
        // Each row gets group 0 and color 0. Color 0 selects the gray, backgroundless memo style
        // in setViewData.
        ItemDataEntity entity1 = new ItemDataEntity();
        entity1.setIconResId(R.drawable.user_center);
        entity1.setGroup(0);
        entity1.setName(PERSON_CENTER);
        entity1.setColor(0);
        entity1.setType(PERSON_CENTER);

        ItemDataEntity entity2 = new ItemDataEntity();
        entity2.setIconResId(R.drawable.user_photo);
        entity2.setGroup(0);
        entity2.setName(PHOTO_CENTER);
        entity2.setColor(0);
        entity2.setType(PHOTO_CENTER);

        ItemDataEntity entity3 = new ItemDataEntity();
        entity3.setIconResId(R.drawable.user_look_anchor);
        entity3.setGroup(0);
        entity3.setName(LOOKED_ANCHOR);
        entity3.setColor(0);
        entity3.setType(LOOKED_ANCHOR);

        ItemDataEntity entity4 = new ItemDataEntity();
        entity4.setIconResId(R.drawable.user_favorite);
        entity4.setGroup(0);
        entity4.setName(FARVORITE_ANCHOR);
        entity4.setColor(0);
        entity4.setType(FARVORITE_ANCHOR);

        ItemDataEntity entity5 = new ItemDataEntity();
        entity5.setIconResId(R.drawable.user_recharge_center);
        entity5.setGroup(0);
        entity5.setName(RECHARGE_CENTER);
        entity5.setColor(0);
        entity5.setType(RECHARGE_CENTER);

        ItemDataEntity entity6 = new ItemDataEntity();
        entity6.setIconResId(R.drawable.user_setting);
        entity6.setGroup(0);
        entity6.setName(SETTING_ABOUT);
        entity6.setColor(0);
        entity6.setType(SETTING_ABOUT);

        // The list is built anew each time the view is created, and the order of the add calls
        // below is the order of the rows.
        headEntities = new ArrayList<ItemDataEntity>();
        headEntities.add(entity1);
        headEntities.add(entity2);
        headEntities.add(entity3);
        headEntities.add(entity4);
        headEntities.add(entity5);
        headEntities.add(entity6);
    }

    private void setAdapterData()
    {
        // Skips binding if listView is null. On the onCreateView path it has just been found by
        // initializeData.
        if (listView != null)
        {
            // The adapter is created once. Later calls (a recreated view) push the new list
            // through replaceAll and hand the adapter to the new list view.
            if (mHeadAdapter == null)
            {
                mHeadAdapter = new EnhancedQuickAdapter<ItemDataEntity>(getActivity(), R.layout.find_item_layout, headEntities)
                {
                    @Override
                    protected void convert(BaseAdapterHelper helper, ItemDataEntity item, boolean itemChanged)
                    {
                        // Every row is bound by setViewData. The itemChanged flag is not used.
                        setViewData(helper, item);
                    }
                };
                listView.setAdapter(mHeadAdapter);
            } else
            {
                mHeadAdapter.replaceAll(headEntities);
                listView.setAdapter(mHeadAdapter);
            }

        }
    }

    /**
     * Fills one menu row: the name, then an icon, then the memo badge.
     */
    private void setViewData(BaseAdapterHelper helper, ItemDataEntity item)
    {
        helper.setText(R.id.findNameTv, item.getName());

        // A remote icon URL takes priority. Without one, the local drawable from getIconResId is
        // used.
        if (item.getIco() != null)
        {
            helper.setImageUrl(R.id.iconImg, item.getIco());
        } else
        {
            helper.setImageResource(R.id.iconImg, item.getIconResId());
        }

        // The tag is type followed by name. Each row here sets both to the same constant, so the
        // tag holds that text twice, for example PERSON_CENTER followed by PERSON_CENTER.
        helper.setTag(R.id.findMemoTv, item.getType() + item.getName());

        // The memo is shown only when it is non-null and not blank after trimming. Color 0 gives
        // gray text with no background, 1 gives white text on the red shape, and any other value
        // gives white text on the blue shape.
        if (item.getMemo() != null && item.getMemo().trim().length() > 0)
        {
            if (item.getColor() == 0)
            {
                helper.setTextColor(R.id.findMemoTv, getResources().getColor(R.color.graylight2));
                helper.setBackgroundRes(R.id.findMemoTv, 0);
            } else if (item.getColor() == 1)
            {
                helper.setTextColor(R.id.findMemoTv, getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.findMemoTv, R.drawable.find_memo_red_shape);
            } else
            {
                helper.setTextColor(R.id.findMemoTv, getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.findMemoTv, R.drawable.find_memo_blue_shape);
            }
            helper.setText(R.id.findMemoTv, item.getMemo());
            helper.setVisible(R.id.findMemoTv, true);
        } else
        {
            // Hidden explicitly so that a recycled row does not keep the memo from an earlier
            // item.
            helper.setVisible(R.id.findMemoTv, false);

        }

    }
}
