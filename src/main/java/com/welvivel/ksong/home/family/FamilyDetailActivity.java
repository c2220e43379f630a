/*
 * Shows one family's detail screen. It reads the family id from the launching Intent, fetches the
 * family's full record once, and fills a header, a row of officer tabs, a join-request strip, an
 * anchor grid and a paged member grid from that record. When a manager taps a person, a menu
 * opens; anyone else goes straight to that person's profile. Menu choices send officer, reject or
 * delete requests, and their success handlers edit the cached lists in place and refresh the
 * adapters instead of refetching. The handlers share state: currType picks the visible officer
 * list, and currItemType and currSelectMemeberInfo record which list and member a menu acts on, so
 * both must be set before a menu is shown.
 */
package com.welvivel.ksong.home.family;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.family.adapter.FamilyAnchorAdapter;
import com.welvivel.ksong.home.family.adapter.FamilyMemberAdapter;
import com.welvivel.ksong.home.family.adapter.FamilyTypeAdapter;
import com.welvivel.ksong.home.family.entity.BadgeTypeInfo;
import com.welvivel.ksong.home.family.entity.FamilyDetailInfoEntity;
import com.welvivel.ksong.home.family.entity.FamilyInfo;
import com.welvivel.ksong.home.family.entity.FamilyMemberEntity;
import com.welvivel.ksong.home.family.entity.FamilyMemberInfo;
import com.welvivel.ksong.home.find.FamilyActivity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.CustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.HorizontalListView;
import com.welvivel.ksong.widget.MyGridView;
import com.welvivel.ksong.widget.MyScrollView;
import com.welvivel.ksong.widget.pull.PullToRefreshBase;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.TextUtil;
import com.stay.lib.utilities.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click, item-click, refresh and title-bar listener for all of its own views, so each
 * handler switches on a view or parent id to decide what was touched.
 */
public class FamilyDetailActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, TitleNavView.TitleListener {
	/**
	 * Intent extra key read in setContentView; whoever starts this screen must put the family id
	 * under this key.
	 */
	public static final String FAMILY_FID_KEY = "FAMILY_FID";
	/**
	 * These four codes tag which list a tapped member came from. userOperate stores one of them in
	 * currItemType, and the success handlers of giveOfficer and deleteUser switch on it to decide
	 * which cached list to edit.
	 */
	private static final int TYPE_ITEM = 100; // 类型、副帮主、掌法、长老、精英 适配代码
	private static final int ANCHOR_ITEM = 101; // 主播
	private static final int APPLY_ITEM = 102; // 帮派申请加入
	private static final int MEMBER_ITEM = 103; // 最近加入

	/**
	 * Menu index i stands for officer code i + 2, except the last entry, index 4, which stands for
	 * code 10.
	 */
	private static final String[] OFFICER_MENU = { "副帮主", "护法", "长老", "精英", "普通" };
	/**
	 * Row order is fixed by the switch in initApplyAddFamilyMenu: 0 grants an officer post, 1
	 * opens the profile, 2 rejects the request, and 3 only closes the menu.
	 */
	private static final String[] APPLY_ADD_FAMILY_MENU = { "授权官职", "查看用户信息", "拒绝加入", "关闭窗口" };
	/**
	 * Same layout as the join-request menu except that row 2 deletes the member; initMemberMenu's
	 * switch depends on these indexes.
	 */
	private static final String[] FAMILY_MEMBER_MENU = { "授权官职", "查看用户信息", "删除用户", "关闭窗口" };
	/**
	 * 副帮主 (type=2)
	 */
	private static final int DEPUTY_TYPE = 2;
	/**
	 * 护法 (type=3)
	 */
	private static final int DHAMAR_TYPE = 3;
	/**
	 * 长老(type=4)
	 */
	private static final int ELDER_TYPE = 4;
	/**
	 * 精英(type=5)
	 */
	private static final int STARFLEX_TYPE = 5;
	/**
	 * 领主 (type=1)
	 */
	private static final int LEAD_TYPE = 1;

	/**
	 * Family id read in setContentView; it is embedded in every request URL this class builds.
	 */
	private String fid;
	/**
	 * Null until the first fetch returns stat 200. onResume and onTopRightClick check for that,
	 * and the other handlers expect it to be loaded. Grants, rejections and deletions change its
	 * lists in place.
	 */
	private FamilyDetailInfoEntity familyDetailInfoEntity;

	private TitleNavView titleView;
	private LinearLayout familyDetailLayout;

	// --------------head--------------------
	private ImageView familyHeadImg; // 头像
	private TextView familyNameTv; // 帮派名称
	private TextView familyRemoveTv; // 只有帮主才有 ：解散帮派、申请升级
	private TextView familyLeadNameTv; // 帮主名称
	private TextView familyAnchorNumTv; // 主播数量/上限
	private TextView familyLevelTv; // 帮派级别
	private TextView familyMemberTv; // 会员数量/上限
	/**
	 * Although it shows the badge, this view is a TextView: showBadgeImg writes the badge name
	 * into it and tints its text and background by family level.
	 */
	private TextView familyBadgeImg; // 徽章
	private TextView familyBadgeNumTv; // 徽章数量
	private TextView familyCreateTimeTv; // 创建时间
	private LinearLayout familyNoticeLayout; // 帮派说明——公告
	private TextView familyInstrTv;

	// ----------type------------
	private LinearLayout familyLeadLayout;
	private TextView familyLeadTv;
	private LinearLayout familyDeputyLayout;
	private TextView familyDeputyTv;
	private LinearLayout familyDharmaLayout;
	private TextView familyDharmaTv;
	private LinearLayout familyElderLayout;
	private TextView familyElderTv;
	private LinearLayout familyFlexLayout;
	private TextView familyFlexTv;
	private HorizontalListView typeClassGrd; // 类型
	/**
	 * One adapter serves all five officer tabs; the tab handlers swap its backing list instead of
	 * keeping one adapter per tab.
	 */
	private FamilyTypeAdapter typeAdapter;

	// -------------applyAdd申请加入-------------------
	private LinearLayout applyAddFamilyLayout; // 加入帮派布局
	private HorizontalListView familyApplyAddMemberGrd; // 类型
	/**
	 * Reuses the officer-strip adapter class to show pending join requests.
	 */
	private FamilyTypeAdapter applyAddAdapter;

	// ----------familyAnchor------------
	private TextView familyAnchorPeopleNumTv;
	private MyGridView familyAnchorGrd; // 主播
	private FamilyAnchorAdapter anchorAdapter;

	// ----------familyMember------------
	private TextView familyMemNumTv;
	private MyGridView familyMemberGrd; // 成员
	private FamilyMemberAdapter memberAdapter;

	private MyScrollView scrollView;
	/**
	 * Made visible when the bottom is reached or a full page arrives, and hidden once a short page
	 * shows there is nothing left to load.
	 */
	private LinearLayout mainGridViewFooterLinear;// 上拉加载更多布局

	/**
	 * Starts at LEAD_TYPE because setTypeData loads the leader list first. Its values equal the
	 * officer codes sent to the server, so giveOfficer can compare the tab a member was tapped in
	 * with the newly granted code directly.
	 */
	private int currType = LEAD_TYPE; // 类型 1:领主 2:副帮主 3:护法 4:长老 5:精英
	/**
	 * Number of the last member page requested. loadMore increments it before each request and
	 * decrements it on failure, so the first load asks for page 1.
	 */
	private int currPage = 0; // 页数
	/**
	 * Set in userOperate just before a menu opens; deleteUser sets it to -1 after a successful
	 * delete, a value no case matches.
	 */
	private int currItemType = TYPE_ITEM; // 当前选择项
	/**
	 * Holds a row index of OFFICER_MENU, not an officer code; the confirm button converts it to a
	 * code.
	 */
	private int currSelectOfficer = 0; // 当前选择授权功能
	/**
	 * Member a menu action targets. giveOfficer, rejustUserAdd and deleteUser return early while
	 * it is null, and each of them clears it after a successful reply.
	 */
	private FamilyMemberInfo currSelectMemeberInfo = null; // 当前选择项的信息
	private TextView familyOperateRightBtn = null; // 帮派申请加入、退出

	/**
	 * Single list behind the member grid. setMemberData seeds it from getElites, loadMore appends
	 * each page, and officer grants add members to it or take them out. The MEMBER_ITEM branch of
	 * deleteUser removes an entry and only calls notifyDataSetChanged, without passing the list to
	 * the adapter again.
	 */
	private ArrayList<FamilyMemberInfo> familyMemberInfos = new ArrayList<FamilyMemberInfo>();
	private CommonMethodUtils commMethod = null;
	private TextView mGeneralTopTitleContentTxt;

	/**
	 * Both menus are built once in initializeViews and reused; they read currSelectMemeberInfo
	 * when a row is picked.
	 */
	private AlertDialog applyAddMenuDialog, memberMenuDialog; // 菜单
	/**
	 * Rebuilt by showUpGradePrompt on every upgrade click, so its cost lines follow the current
	 * level.
	 */
	private AlertDialog upGradeMenuDialog; // 菜单

	private CustomDialog removePromptDialog;
	/**
	 * Target level code for an upgrade, 1 or 2. The single-choice list sets it, and it goes back
	 * to 1 each time the dialog is built and after a successful upgrade.
	 */
	private int upGradeLevel = 1; // 标识帮派升级的级别

	private Button upGradeFamilyBtn;
	/**
	 * Keeps overlapping triggers (touch release and onRefresh) from starting a second page request
	 * while one is in flight.
	 */
	private boolean isLoading = false;

	/**
	 * Static, so these values outlive any one instance. onResume reads them only once the family
	 * record has loaded, so a value set earlier waits for a later resume.
	 */
	public static String FAMILY_BADGE_NAME_STR, FAMILY_NOTICE_STR;

	/**
	 * Reads the family id before inflating the layout, so fid is set before the later
	 * initialization hooks build request URLs.
	 */
	@Override
	protected void setContentView() {
		fid = getIntent().getStringExtra(FAMILY_FID_KEY);
		setContentView(R.layout.family_detail_layout);
	}

	/**
	 * Binds every view and builds both member menus once. The right title button stays hidden
	 * until the fetch decides whether it offers join, quit or edit.
	 */
	@Override
	protected void initializeViews() {
		// top
		titleView = new TitleNavView(findViewById(R.id.top), R.string.other_info_title, this, true);
		titleView.setTitle("江湖");
		// 标题栏右侧按钮（加入、退出、修改帮派）和标题文字
		titleView.setRightBtnText("");
		familyOperateRightBtn = (TextView) findViewById(R.id.topRightBtn);
		familyOperateRightBtn.setVisibility(View.GONE);
		mGeneralTopTitleContentTxt = (TextView) findViewById(R.id.secondTitle);

		// 初始话头部
		initHeadComponet();
		// 初始话类型组件
		initTypeComponet();
		// 初始化申请加入布局
		initApplyAddFamilyComponet();
		// 初始化主播组件
		initAnchorComponet();
		// 初始化成员组件
		initMemberComponet();

		initApplyAddFamilyMenu();
		initMemberMenu();
		scrollView = (MyScrollView) findViewById(R.id.familyScrollView);
		familyDetailLayout = (LinearLayout) findViewById(R.id.familyDetailLayout);

		// A finger lift counts as a request for the next page only at the very bottom, where the
		// scroll offset equals content height minus viewport height. Example: content 2400 px tall
		// in a 1600 px scroll view is at the bottom at scrollY 800. Returning false leaves normal
		// scrolling untouched.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lastY = scrollView.getScrollY();
					// 判断 滑动到最底端
					if (lastY == familyDetailLayout.getHeight() - scrollView.getHeight()) {
						Trace.d("加载更多");
						mainGridViewFooterLinear.setVisibility(View.VISIBLE);
						// onRefresh ignores its argument and calls loadMore, whose isLoading flag
						// drops repeated lifts while a page is loading.
						onRefresh(1);
					}
				}
				return false;
			}

		});

		commMethod = new CommonMethodUtils();
	}

	/**
	 * Fetches the whole family record once. Nothing below the title is filled until a reply with
	 * stat 200 arrives, and a failed request leaves the screen unfilled.
	 */
	@Override
	protected void initializeData() {
		RequestInformation request = new RequestInformation(UrlUtil.getFamilyInfoUrl(fid), "GET");
		request.setCallback(new JsonCallback<FamilyDetailInfoEntity>() {
			@Override
			public void onFailure(AppException exception) {

			}

			@Override
			public void onCallback(FamilyDetailInfoEntity entity) {
				if (entity.getStat() == 200) {
					familyDetailInfoEntity = entity;

					// quit_family decides the button: -1 hides it, 0 offers 加入帮派, and any other
					// value offers 退出帮派.
					if (familyDetailInfoEntity.getQuit_family() == -1) {
						familyOperateRightBtn.setVisibility(View.GONE);
					} else if (familyDetailInfoEntity.getQuit_family() == 0) {// 申请加入
						familyOperateRightBtn.setText("加入帮派");
						familyOperateRightBtn.setVisibility(View.VISIBLE);
					} else {
						familyOperateRightBtn.setText("退出帮派");
						familyOperateRightBtn.setVisibility(View.VISIBLE);
					}
					// This check comes after the quit_family branch so that it wins: when the
					// current user's uid matches the family's uid, the button becomes 修改帮派
					// whatever quit_family says.
					if (familyDetailInfoEntity.getFamily().getUid().equals(CaoLiuApplication.getUserInfo().getUid())) {
						familyOperateRightBtn.setText("修改帮派");
						familyOperateRightBtn.setVisibility(View.VISIBLE);
					}
					mGeneralTopTitleContentTxt.setText(familyDetailInfoEntity.getFamily().getTitle());

					// 设置帮派信息
					setHeadData();
					// 设置成员数据
					setTypeData();
					// 设置申请加入的数据
					setApplyAddData();

					// 设置主播数据
					setAnchorData();
					// 设置成员数据
					setMemberData();
				}
			}
		}.setReturnType(FamilyDetailInfoEntity.class));
		request.execute();
	}

	/**
	 * Applies badge and notice edits handed back through the static strings; nothing happens
	 * before the family record exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 判断徽章或者公告
		if (familyDetailInfoEntity != null) {
			if (FAMILY_BADGE_NAME_STR != null) {
				// These static strings carry edits back into this screen. Each one is applied once
				// and then cleared.
				showBadgeImg(familyBadgeImg, FAMILY_BADGE_NAME_STR, Integer.parseInt(familyDetailInfoEntity.getFamily().getType()));
				// Updating the cached record as well keeps what the edit screen and a later
				// upgrade redraw receive in step with what is now shown.
				familyDetailInfoEntity.getFamily().setBadge(FAMILY_BADGE_NAME_STR);
				FAMILY_BADGE_NAME_STR = null;
			}
			if (FAMILY_NOTICE_STR != null) {
				familyInstrTv.setText(FAMILY_NOTICE_STR);
				familyDetailInfoEntity.getFamily().setMemo(FAMILY_NOTICE_STR);
				FAMILY_NOTICE_STR = null;
			}
		}
		
	}

	/**
	 * 返回
	 */
	@Override
	public void onBack() {
		// Closes this screen; no request or dialog is cancelled first.
		finish();
	}

	/**
	 * 编辑 或者 加入、退出 帮派
	 */
	@Override
	public void onTopRightClick() {
		// The title button can be tapped before the fetch completes, so without record data it
		// does nothing.
		if (familyDetailInfoEntity == null || familyDetailInfoEntity.getFamily() == null) {
			return;
		}

		// Only the user whose uid matches the family's uid reaches the edit screen; everyone else
		// toggles membership through onExitOrAddFamily.
		if (familyDetailInfoEntity.getFamily().getUid().equals(CaoLiuApplication.getUserInfo().getUid())) {// 帮主
			Intent intent = new Intent(this, FamilyModifyActivity.class);
			// The current badge and notice are passed along so the edit screen opens with the
			// values shown here.
			intent.putExtra("FAMILY_FID_KEY", fid);
			intent.putExtra("FAMILY_BADGE_KEY", familyDetailInfoEntity.getFamily().getBadge());
			intent.putExtra("FAMILY_NOTICE_KEY", familyDetailInfoEntity.getFamily().getMemo());
			startActivity(intent);
		} else {// 非帮主
			onExitOrAddFamily();
		}
	}

	/**
	 * Every view that registered this activity as its click listener is routed here by id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The upgrade cost is the target level's yuanbao minus the current level's, with getType()
		// indexed by level minus one. Example: with entries costing 1000, 500 and 100, a level-3
		// family sees 900 to reach entry 0 and 400 to reach entry 1. A level-2 family sees only
		// entry 0 (1000 - 500 = 500). setHeadData shows this button only above level 1.
		case R.id.upLevelFamilyBtn:
			String[] strs = null;
			if ("3".equals(familyDetailInfoEntity.getFamily().getType())) {
				strs = new String[] {
						"升级到" + familyDetailInfoEntity.getType().get(0).getName() + ",需要" + (familyDetailInfoEntity.getType().get(0).getYuanbao() - familyDetailInfoEntity.getType().get(2).getYuanbao()) + "元宝",
						"升级到" + familyDetailInfoEntity.getType().get(1).getName() + ",需要" + (familyDetailInfoEntity.getType().get(1).getYuanbao() - familyDetailInfoEntity.getType().get(2).getYuanbao()) + "元宝" };

			} else if ("2".equals(familyDetailInfoEntity.getFamily().getType())) {
				strs = new String[] { "升级到" + familyDetailInfoEntity.getType().get(0).getName() + ",需要" + (familyDetailInfoEntity.getType().get(0).getYuanbao() - familyDetailInfoEntity.getType().get(1).getYuanbao()) + "元宝" };
			}
			// Builds a fresh dialog from the current level before showing it, so costs reflect any
			// upgrade done earlier in this session.
			showUpGradePrompt(strs);
			upGradeMenuDialog.show();
			break;
		case R.id.familyRemoveTv:// 解散帮派
			showRemovePromptDialog();
			break;
		// Each tab case restyles all five labels, highlighting only its own, and then swaps
		// typeAdapter's list. The currType check makes a second tap on the active tab do nothing.
		// The leader tab passes getLeadMembers as it is, while the other tabs substitute an empty
		// list when theirs is null or empty.
		case R.id.familyLeadLayout:// 领主
			if (currType != LEAD_TYPE) {
				currType = LEAD_TYPE;
				familyLeadTv.setTextColor(0xFFFFFFFF);
				familyLeadTv.setBackgroundResource(R.drawable.family_event_bg_focus);
				familyDeputyTv.setTextColor(0xFF6F6D6E);
				familyDeputyTv.setBackgroundResource(0);
				familyDharmaTv.setTextColor(0xFF6F6D6E);
				familyDharmaTv.setBackgroundResource(0);
				familyElderTv.setTextColor(0xFF6F6D6E);
				familyElderTv.setBackgroundResource(0);
				familyFlexTv.setTextColor(0xFF6F6D6E);
				familyFlexTv.setBackgroundResource(0);
				// Scrolls the horizontal strip back to its first item so the new list is not shown
				// part-way through.
				typeClassGrd.setSelection(0);
				if (familyDetailInfoEntity != null) {
					typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getLeadMembers());
					typeAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.familyDeputyLayout:// 副帮主
			// Same pattern as the leader tab, with the deputy label highlighted.
			if (currType != DEPUTY_TYPE) {
				currType = DEPUTY_TYPE;

				familyLeadTv.setTextColor(0xFF6F6D6E);
				familyLeadTv.setBackgroundResource(0);
				familyDeputyTv.setTextColor(0xFFFFFFFF);
				familyDeputyTv.setBackgroundResource(R.drawable.family_event_bg_focus);
				familyDharmaTv.setTextColor(0xFF6F6D6E);
				familyDharmaTv.setBackgroundResource(0);
				familyElderTv.setTextColor(0xFF6F6D6E);
				familyElderTv.setBackgroundResource(0);
				familyFlexTv.setTextColor(0xFF6F6D6E);
				familyFlexTv.setBackgroundResource(0);
				typeClassGrd.setSelection(0);
				if (familyDetailInfoEntity != null && familyDetailInfoEntity.getDeputyMembers() != null && familyDetailInfoEntity.getDeputyMembers().size() > 0) {
					typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getDeputyMembers());
				} else {
					typeAdapter.setFamilyTypeInfos(new ArrayList<FamilyMemberInfo>());
				}
				typeAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.familyDharmaLayout:// 护法
			if (currType != DHAMAR_TYPE) {
				currType = DHAMAR_TYPE;

				familyLeadTv.setTextColor(0xFF6F6D6E);
				familyLeadTv.setBackgroundResource(0);
				familyDeputyTv.setTextColor(0xFF6F6D6E);
				familyDeputyTv.setBackgroundResource(0);
				familyDharmaTv.setTextColor(0xFFFFFFFF);
				familyDharmaTv.setBackgroundResource(R.drawable.family_event_bg_focus);
				familyElderTv.setTextColor(0xFF6F6D6E);
				familyElderTv.setBackgroundResource(0);
				familyFlexTv.setTextColor(0xFF6F6D6E);
				familyFlexTv.setBackgroundResource(0);
				typeClassGrd.setSelection(0);
				if (familyDetailInfoEntity != null && familyDetailInfoEntity.getDharmaMembers() != null && familyDetailInfoEntity.getDharmaMembers().size() > 0) {
					typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getDharmaMembers());
				} else {
					typeAdapter.setFamilyTypeInfos(new ArrayList<FamilyMemberInfo>());
				}
				typeAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.familyElderLayout:// 长老
			if (currType != ELDER_TYPE) {
				currType = ELDER_TYPE;

				familyLeadTv.setTextColor(0xFF6F6D6E);
				familyLeadTv.setBackgroundResource(0);
				familyDeputyTv.setTextColor(0xFF6F6D6E);
				familyDeputyTv.setBackgroundResource(0);
				familyDharmaTv.setTextColor(0xFF6F6D6E);
				familyDharmaTv.setBackgroundResource(0);
				familyElderTv.setTextColor(0xFFFFFFFF);
				familyElderTv.setBackgroundResource(R.drawable.family_event_bg_focus);
				familyFlexTv.setTextColor(0xFF6F6D6E);
				familyFlexTv.setBackgroundResource(0);
				typeClassGrd.setSelection(0);
				if (familyDetailInfoEntity != null && familyDetailInfoEntity.getElderMembers() != null && familyDetailInfoEntity.getElderMembers().size() > 0) {
					typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getElderMembers());
				} else {
					typeAdapter.setFamilyTypeInfos(new ArrayList<FamilyMemberInfo>());
				}
				typeAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.familyFlexLayout:// 精英
			if (currType != STARFLEX_TYPE) {
				currType = STARFLEX_TYPE;

				familyLeadTv.setTextColor(0xFF6F6D6E);
				familyLeadTv.setBackgroundResource(0);
				familyDeputyTv.setTextColor(0xFF6F6D6E);
				familyDeputyTv.setBackgroundResource(0);
				familyDharmaTv.setTextColor(0xFF6F6D6E);
				familyDharmaTv.setBackgroundResource(0);
				familyElderTv.setTextColor(0xFF6F6D6E);
				familyElderTv.setBackgroundResource(0);
				familyFlexTv.setTextColor(0xFFFFFFFF);
				familyFlexTv.setBackgroundResource(R.drawable.family_event_bg_focus);
				typeClassGrd.setSelection(0);
				if (familyDetailInfoEntity != null && familyDetailInfoEntity.getStarflexMembers() != null && familyDetailInfoEntity.getStarflexMembers().size() > 0) {
					typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getStarflexMembers());
				} else {
					typeAdapter.setFamilyTypeInfos(new ArrayList<FamilyMemberInfo>());
				}
				typeAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.backBtn:// 返回
			finish();
			break;
		// Makes the same leader-or-member decision as onTopRightClick, for this title image.
		case R.id.mFamilyTopTitleRightImg:// 修改帮派
			if (familyDetailInfoEntity.getFamily().getUid().equals(CaoLiuApplication.getUserInfo().getUid())) {
				Intent intent = new Intent(this, FamilyModifyActivity.class);
				intent.putExtra("FAMILY_FID_KEY", fid);
				intent.putExtra("FAMILY_BADGE_KEY", familyDetailInfoEntity.getFamily().getBadge());
				intent.putExtra("FAMILY_NOTICE_KEY", familyDetailInfoEntity.getFamily().getMemo());
				startActivity(intent);
			} else {// 非帮主
				onExitOrAddFamily();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 解散帮派
	 */
	private void showRemovePromptDialog() {
		// Built lazily once and reused. A closeType of 1 is taken as confirmation; any other way
		// of closing does nothing.
		if (removePromptDialog == null) {
			removePromptDialog = new CustomDialog(this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					case 1:
						// 解散帮派
						removeFamily();
						break;
					default:
						break;
					}
				}
			});
		}
		// The message is set before every show, so the reused dialog always carries this prompt.
		removePromptDialog.setCustomMessage("您真的解散此帮派吗？");
		if (removePromptDialog != null) {
			removePromptDialog.show();
		}
	}

	/**
	 * 解散帮派请求
	 */
	private void removeFamily() {
		// Both callbacks dismiss this progress dialog before doing anything else.
		showProgressDialog("正在解散，请稍候...");
		RequestInformation request = new RequestInformation("http://api.karaoke.example/family/dismiss?fid=" + fid, "GET");
		request.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("网络连接失败");
			}

			@Override
			public void onCallback(String callback) {
				cancelProgressDialog();
				if (TextUtil.isValidate(callback)) {
					try {
						JSONObject json = new JSONObject(callback);
						// On success the list screen is told through its static flag that the
						// family is gone, and this screen closes; any other stat shows the
						// server's msg.
						if (json.optInt("stat") == 200) {
							FamilyActivity.isRemoveFamily = true;
							FamilyDetailActivity.this.finish();
						} else {
							Utils.showMessage(json.optString("msg"));
						}
					} catch (JSONException e) {
						// A reply that is not JSON is only printed to the log; the user sees no
						// message.
						e.printStackTrace();
					}
				}
			}
		});
		request.execute();
	}

	/***
	 * 升级提示框
	 * 
	 * @param array
	 */
	private void showUpGradePrompt(String[] array) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级帮派");
		// Row 0 is preselected, so the level starts again at 1 each time the dialog is built.
		upGradeLevel = 1;
		// Row 0 maps to level 1 and row 1 to level 2. For a level-3 family those are entries 0 and
		// 1 of the cost list; a level-2 family has only row 0, which is level 1, so the mapping
		// holds for both cases.
		builder.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Trace.d("升级选择 which:" + which);
				if (which == 1) {
					upGradeLevel = 2;
				} else {
					upGradeLevel = 1;
				}
			}
		});
		builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Trace.d("确定 升级 upGradeLevel:" + upGradeLevel);
				// The positive button reports BUTTON_POSITIVE, so the upgrade request goes out
				// with whatever level the list last set.
				switch (which) {
				case Dialog.BUTTON_POSITIVE:
					upGradeFamily(upGradeLevel);
					break;
				default:
					break;
				}

			}
		});
		// A null listener means cancel only closes the dialog.
		builder.setNegativeButton(" 取 消  ", null);
		upGradeMenuDialog = builder.create();
	}

	/**
	 * 请求升级
	 * 
	 * @param type
	 */
	private void upGradeFamily(final int type) {
		showProgressDialog("正在升级帮派，请稍候...");
		// type is the target level code, 1 or 2, taken from upGradeLevel.
		RequestInformation request = new RequestInformation(UrlUtil.getFamilyUpgradeUrl(fid, type), "GET");
		request.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("网络异常");
			}

			@Override
			public void onCallback(String callback) {
				cancelProgressDialog();
				if (TextUtil.isValidate(callback)) {
					try {
						JSONObject json = new JSONObject(callback);
						if (json.optInt("stat") == 200) {
							upGradeLevel = 1;
							// The server returns the user's remaining balance, which replaces the
							// locally stored money.
							CaoLiuApplication.getUserInfo().setMoney(json.optInt("money"));

							Utils.showMessage("帮派升级成功");
							// 改样式
							familyDetailInfoEntity.getFamily().setType(type + "");
							showBadgeImg(familyBadgeImg, familyDetailInfoEntity.getFamily().getBadge(), type);
							// Level 1 is the top level here, so the button goes away; a family
							// raised to level 2 keeps it for the next step.
							if (type == 1)// 不用再升级了
								upGradeFamilyBtn.setVisibility(View.GONE);
						} else {
							Utils.showMessage(json.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		request.execute();
	}

	/**
	 * 申请加入菜单初始化
	 */
	private void initApplyAddFamilyMenu() {
		// Rows are inflated from family_menu_item in APPLY_ADD_FAMILY_MENU order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.family_menu_item, APPLY_ADD_FAMILY_MENU);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("菜单");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 授权官职
					if (currSelectMemeberInfo.getOfficer() != 0 && currSelectMemeberInfo.getOfficer() != 10) {
						// Officer codes map to menu indexes as code minus 2: code 4 (长老) opens the
						// dialog on index 2. Codes 0 and 10 have no such slot and open on index 4,
						// "普通". This needs currSelectMemeberInfo to be non-null, which userOperate
						// sets just before showing this menu.
						giveOfficerDialog(currSelectMemeberInfo.getOfficer() - 2);
					}else {
						giveOfficerDialog(4);
					}
					break;
				case 1:// 查看用户信息
					lookUserInfo(currSelectMemeberInfo);
					break;
				case 2:// 拒绝加入
					rejustUserAdd();
					break;
				default:
					break;
				}
				// Dismisses after any row, which is all that row 3 (关闭窗口) does.
				dialog.dismiss();
			}
		});
		applyAddMenuDialog = builder.create();
	}

	/**
	 * 授权
	 */
	private void giveOfficerDialog(final int currOfficer) {
		// Starts at the opening index so that confirming without touching the list sends the
		// member's current rank.
		currSelectOfficer = currOfficer;
		Dialog officerDialog = new AlertDialog.Builder(this).setTitle("授权官职").setSingleChoiceItems(OFFICER_MENU, currOfficer, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				currSelectOfficer = which;
			}
		}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same-rank refusal is skipped for join requests. An applicant whose officer
				// code is 0 or 10 opens on index 4, and confirming it unchanged sends code 10,
				// which accepts them as an ordinary member.
				if (currSelectOfficer == currOfficer && currItemType != APPLY_ITEM) {
					Utils.showMessage("不能授权相同职位");
					return;
				}				
				// This is the inverse of the index mapping used when the dialog opens. Index 4
				// ("普通") sends code 10, and any other index sends index + 2, so index 1 (护法) sends
				// 3. OFFICER_MENU and these offsets must stay in step.
				if (currSelectOfficer == 4) {
					giveOfficer(10);
				}else {
					giveOfficer(currSelectOfficer + 2);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		officerDialog.show();
	}

	/**
	 * 拒绝加入
	 */
	private void rejustUserAdd() {
		// Does nothing when no member is selected, for example after a previous request already
		// cleared it.
		if (currSelectMemeberInfo != null) {
			showProgressDialog("正在请求数据，请稍候");
			RequestInformation request = new RequestInformation(UrlUtil.getFamilyRejectUrl(fid, currSelectMemeberInfo.getUid()), "GET");
			request.setCallback(new JsonCallback<BaseEntity>() {
				@Override
				public void onFailure(AppException exception) {
					cancelProgressDialog();
				}

				@Override
				public void onCallback(BaseEntity entity) {
					cancelProgressDialog();
					if (entity.getStat() == 200) {
						// 删除选择数据，更新适配器
						familyDetailInfoEntity.getApplys().remove(currSelectMemeberInfo);
						if (familyDetailInfoEntity.getApplys().size() <= 0) {
							// When the last request is gone, the grid is hidden while
							// applyAddFamilyLayout itself stays visible.
							familyApplyAddMemberGrd.setVisibility(View.GONE);
						} else {
							applyAddAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getApplys());
							applyAddAdapter.notifyDataSetChanged();
						}
						// Cleared only on success; after a failure the same applicant stays
						// selected.
						currSelectMemeberInfo = null;
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}.setReturnType(BaseEntity.class));
			request.execute();
		}
	}

	/**
	 * 初始化成员操作菜单 授权官职，查看用户信息，删除用户，关闭窗口
	 */
	private void initMemberMenu() {
		// Rows are inflated from family_menu_item in FAMILY_MEMBER_MENU order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.family_menu_item, FAMILY_MEMBER_MENU);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("菜单");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 授权官职
					// Uses the same code-to-index mapping as the join-request menu, so officer
					// codes 2 to 5 open on their own row and codes 0 and 10 open on 普通.
					if (currSelectMemeberInfo.getOfficer() != 0 && currSelectMemeberInfo.getOfficer() != 10) {
						giveOfficerDialog(currSelectMemeberInfo.getOfficer() - 2);
					}else {
						giveOfficerDialog(4);
					}
					break;
				case 1:// 查看用户信息
					lookUserInfo(currSelectMemeberInfo);
					break;
				case 2:// 删除用户
					deleteUser();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		memberMenuDialog = builder.create();
	}

	/***
	 * 授权官职
	 * 
	 * @param value
	 */
	private void giveOfficer(final int value) {
		// Needs a selected member; the menus set one before this dialog can be opened.
		if (currSelectMemeberInfo != null) {
			showProgressDialog("正在请求数据,请稍候...");
			// The officer code is sent as a string together with the member's uid.
			RequestInformation request = new RequestInformation(UrlUtil.getFamilyOfficerUrl(fid, value + "", currSelectMemeberInfo.getUid()), "GET");
			request.setCallback(new JsonCallback<BaseEntity>() {
				@Override
				public void onFailure(AppException exception) {
					cancelProgressDialog();
					Utils.showMessage("网络连接失败");
				}

				@Override
				public void onCallback(BaseEntity entity) {
					cancelProgressDialog();
					if (entity.getStat() == 200) {
						// 更新适配器
						switch (currItemType) {
						case TYPE_ITEM:// 类型、副帮主、掌法、长老、精英 适配代码
							// 此成员原来的类型
							switch (currType) {
							// A grant made from the leader tab changes no local list.
							case LEAD_TYPE:

								break;
							case DEPUTY_TYPE:
								// A tab member granted their own rank returns here, which also
								// skips clearing currSelectMemeberInfo at the end; the dialog's
								// same-rank check normally stops this before any request is sent.
								if (value != DEPUTY_TYPE) {
									familyDetailInfoEntity.getDeputyMembers().remove(currSelectMemeberInfo);
									// Refreshes the tab grid at once, since it is still showing
									// the list that just lost this member.
									typeAdapter.notifyDataSetChanged();
									switch (value) {
									case DHAMAR_TYPE:// 护法
										currSelectMemeberInfo.setOfficer(DHAMAR_TYPE);
										familyDetailInfoEntity.getDharmaMembers().add(currSelectMemeberInfo);
										break;
									case ELDER_TYPE:// 长老
										currSelectMemeberInfo.setOfficer(ELDER_TYPE);
										familyDetailInfoEntity.getElderMembers().add(currSelectMemeberInfo);
										break;
									case STARFLEX_TYPE:// 精英
										currSelectMemeberInfo.setOfficer(STARFLEX_TYPE);
										familyDetailInfoEntity.getStarflexMembers().add(currSelectMemeberInfo);
										break;
									case 6:
										currSelectMemeberInfo.setOfficer(6);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									// A demotion to 普通 moves the member into the grid backed by
									// familyMemberInfos.
									case 10:// 普通
										currSelectMemeberInfo.setOfficer(10);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									default:
										break;
									}
								} else {
									return;
								}
								break;
							case DHAMAR_TYPE:
								if (value != DHAMAR_TYPE) {
									familyDetailInfoEntity.getDharmaMembers().remove(currSelectMemeberInfo);
									typeAdapter.notifyDataSetChanged();
									switch (value) {
									case DEPUTY_TYPE:// 副帮主
										currSelectMemeberInfo.setOfficer(DEPUTY_TYPE);
										familyDetailInfoEntity.getDeputyMembers().add(currSelectMemeberInfo);
										break;
									case ELDER_TYPE:// 长老
										currSelectMemeberInfo.setOfficer(ELDER_TYPE);
										familyDetailInfoEntity.getElderMembers().add(currSelectMemeberInfo);
										break;
									case STARFLEX_TYPE:// 精英
										currSelectMemeberInfo.setOfficer(STARFLEX_TYPE);
										familyDetailInfoEntity.getStarflexMembers().add(currSelectMemeberInfo);
										break;
									case 6:
										currSelectMemeberInfo.setOfficer(6);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									case 10:// 普通
										currSelectMemeberInfo.setOfficer(10);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									default:
										break;
									}
								} else {
									return;
								}
								break;
							case ELDER_TYPE:
								if (value != ELDER_TYPE) {
									familyDetailInfoEntity.getElderMembers().remove(currSelectMemeberInfo);
									typeAdapter.notifyDataSetChanged();
									switch (value) {
									case DEPUTY_TYPE:// 副帮主
										currSelectMemeberInfo.setOfficer(DEPUTY_TYPE);
										familyDetailInfoEntity.getDeputyMembers().add(currSelectMemeberInfo);
										break;
									case DHAMAR_TYPE:// 护法
										currSelectMemeberInfo.setOfficer(DHAMAR_TYPE);
										familyDetailInfoEntity.getDharmaMembers().add(currSelectMemeberInfo);
										break;
									case STARFLEX_TYPE:// 精英
										currSelectMemeberInfo.setOfficer(STARFLEX_TYPE);
										familyDetailInfoEntity.getStarflexMembers().add(currSelectMemeberInfo);
										break;
									case 6:
										currSelectMemeberInfo.setOfficer(6);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									case 10:// 普通
										currSelectMemeberInfo.setOfficer(10);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									default:
										break;
									}
								} else {
									return;
								}
								break;
							case STARFLEX_TYPE:
								if (value != STARFLEX_TYPE) {
									familyDetailInfoEntity.getStarflexMembers().remove(currSelectMemeberInfo);
									typeAdapter.notifyDataSetChanged();
									switch (value) {
									case DEPUTY_TYPE:// 副帮主
										currSelectMemeberInfo.setOfficer(DEPUTY_TYPE);
										familyDetailInfoEntity.getDeputyMembers().add(currSelectMemeberInfo);
										break;
									case DHAMAR_TYPE:// 护法
										currSelectMemeberInfo.setOfficer(DHAMAR_TYPE);
										familyDetailInfoEntity.getDharmaMembers().add(currSelectMemeberInfo);
										break;
									case ELDER_TYPE:// 长老
										currSelectMemeberInfo.setOfficer(ELDER_TYPE);
										familyDetailInfoEntity.getElderMembers().add(currSelectMemeberInfo);
										break;
									case 6:
										currSelectMemeberInfo.setOfficer(6);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									case 10:// 普通
										currSelectMemeberInfo.setOfficer(10);
										familyMemberInfos.add(currSelectMemeberInfo);
										memberAdapter.setFamilyMemberInfos(familyMemberInfos);
										memberAdapter.notifyDataSetChanged();
										break;
									default:
										break;
									}
								} else {
									return;
								}
								break;
							default:
								break;
							}
							break;
						// Anchors are only added to the list for the new code; the anchor grid
						// keeps them, since nothing is removed from getAnchors.
						case ANCHOR_ITEM:// 主播
							switch (value) {
							case DEPUTY_TYPE:// 副帮主
								currSelectMemeberInfo.setOfficer(DEPUTY_TYPE);
								familyDetailInfoEntity.getDeputyMembers().add(currSelectMemeberInfo);
								break;
							case DHAMAR_TYPE:// 护法
								currSelectMemeberInfo.setOfficer(DHAMAR_TYPE);
								familyDetailInfoEntity.getDharmaMembers().add(currSelectMemeberInfo);
								break;
							case ELDER_TYPE:// 长老
								currSelectMemeberInfo.setOfficer(ELDER_TYPE);
								familyDetailInfoEntity.getElderMembers().add(currSelectMemeberInfo);
								break;
							case STARFLEX_TYPE:// 精英
								currSelectMemeberInfo.setOfficer(STARFLEX_TYPE);
								familyDetailInfoEntity.getStarflexMembers().add(currSelectMemeberInfo);
								break;
							case 6:
								currSelectMemeberInfo.setOfficer(6);
								familyMemberInfos.add(currSelectMemeberInfo);
								memberAdapter.setFamilyMemberInfos(familyMemberInfos);
								memberAdapter.notifyDataSetChanged();
								break;
							case 10:// 普通
								currSelectMemeberInfo.setOfficer(10);
								familyMemberInfos.add(currSelectMemeberInfo);
								memberAdapter.setFamilyMemberInfos(familyMemberInfos);
								memberAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							break;
						// Unlike an anchor, an applicant is first taken out of the request strip
						// and then placed according to the granted code.
						case APPLY_ITEM:// 帮派申请加入
							familyDetailInfoEntity.getApplys().remove(currSelectMemeberInfo);
							applyAddAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getApplys());
							applyAddAdapter.notifyDataSetChanged();
							switch (value) {
							case DEPUTY_TYPE:// 副帮主
								currSelectMemeberInfo.setOfficer(DEPUTY_TYPE);
								familyDetailInfoEntity.getDeputyMembers().add(currSelectMemeberInfo);
								break;
							case DHAMAR_TYPE:// 护法
								currSelectMemeberInfo.setOfficer(DHAMAR_TYPE);
								familyDetailInfoEntity.getDharmaMembers().add(currSelectMemeberInfo);
								break;
							case ELDER_TYPE:// 长老
								currSelectMemeberInfo.setOfficer(ELDER_TYPE);
								familyDetailInfoEntity.getElderMembers().add(currSelectMemeberInfo);
								break;
							case STARFLEX_TYPE:// 精英
								currSelectMemeberInfo.setOfficer(STARFLEX_TYPE);
								familyDetailInfoEntity.getStarflexMembers().add(currSelectMemeberInfo);
								break;
							case 6:
								currSelectMemeberInfo.setOfficer(6);
								familyMemberInfos.add(currSelectMemeberInfo);
								memberAdapter.setFamilyMemberInfos(familyMemberInfos);
								memberAdapter.notifyDataSetChanged();
								break;
							case 10:// 普通
								currSelectMemeberInfo.setOfficer(10);
								familyMemberInfos.add(currSelectMemeberInfo);
								memberAdapter.setFamilyMemberInfos(familyMemberInfos);
								memberAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							break;
						case MEMBER_ITEM:// 成员
							// Only codes below 10 move someone out of the member grid. Code 10
							// keeps an ordinary member where they are, so no list changes.
							if (value < 10) {
								familyMemberInfos.remove(currSelectMemeberInfo);
								memberAdapter.notifyDataSetChanged();
								switch (value) {
								case DEPUTY_TYPE:// 副帮主
									currSelectMemeberInfo.setOfficer(DEPUTY_TYPE);
									familyDetailInfoEntity.getDeputyMembers().add(currSelectMemeberInfo);
									break;
								case DHAMAR_TYPE:// 护法
									currSelectMemeberInfo.setOfficer(DHAMAR_TYPE);
									familyDetailInfoEntity.getDharmaMembers().add(currSelectMemeberInfo);
									break;
								case ELDER_TYPE:// 长老
									currSelectMemeberInfo.setOfficer(ELDER_TYPE);
									familyDetailInfoEntity.getElderMembers().add(currSelectMemeberInfo);
									break;
								case STARFLEX_TYPE:// 精英
									currSelectMemeberInfo.setOfficer(STARFLEX_TYPE);
									familyDetailInfoEntity.getStarflexMembers().add(currSelectMemeberInfo);
									break;
								case 6:
									currSelectMemeberInfo.setOfficer(6);
									familyMemberInfos.add(currSelectMemeberInfo);
									memberAdapter.setFamilyMemberInfos(familyMemberInfos);
									memberAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}
							}
							break;
						default:
							break;
						}
					} else {
						Utils.showMessage(entity.getMsg());
					}
					// Cleared whatever the stat, so every later menu action needs a fresh tap to
					// pick its target.
					currSelectMemeberInfo = null;
				}
			}.setReturnType(BaseEntity.class));
			request.execute();
		}
	}

	/**
	 * 删除用户
	 */
	private void deleteUser() {
		// Needs a selected member; the delete row exists only in the member menu, which
		// userOperate opens after setting one.
		if (currSelectMemeberInfo != null) {
			showProgressDialog("正在请求数据，请稍候");
			RequestInformation request = new RequestInformation(UrlUtil.getFamilyDeleteMemberUrl(fid, currSelectMemeberInfo.getUid()), "GET");
			request.setCallback(new JsonCallback<BaseEntity>() {
				@Override
				public void onFailure(AppException exception) {
					cancelProgressDialog();
					Utils.showMessage("网络连接失败");
				}

				@Override
				public void onCallback(BaseEntity entity) {
					cancelProgressDialog();
					if (entity.getStat() == 200) {
						// 删除选择数据，更新适配器
						switch (currItemType) {
						case TYPE_ITEM:// 类型、副帮主、掌法、长老、精英 适配代码
							switch (currType) {
							case LEAD_TYPE:
								familyDetailInfoEntity.getLeadMembers().remove(currSelectMemeberInfo);
								typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getLeadMembers());
								break;
							case DEPUTY_TYPE:
								familyDetailInfoEntity.getDeputyMembers().remove(currSelectMemeberInfo);
								typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getDeputyMembers());
								break;
							case DHAMAR_TYPE:
								familyDetailInfoEntity.getDharmaMembers().remove(currSelectMemeberInfo);
								typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getDharmaMembers());
								break;
							case ELDER_TYPE:
								familyDetailInfoEntity.getElderMembers().remove(currSelectMemeberInfo);
								typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getElderMembers());
								break;
							case STARFLEX_TYPE:
								familyDetailInfoEntity.getStarflexMembers().remove(currSelectMemeberInfo);
								typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getStarflexMembers());
								break;
							default:
								break;
							}
							typeAdapter.notifyDataSetChanged();
							break;
						case ANCHOR_ITEM:// 主播
							familyDetailInfoEntity.getAnchors().remove(currSelectMemeberInfo);
							anchorAdapter.setFamilyAnchorInfos(familyDetailInfoEntity.getAnchors());
							anchorAdapter.notifyDataSetChanged();
							break;
						case MEMBER_ITEM:// 成员
							familyMemberInfos.remove(currSelectMemeberInfo);
							memberAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
						currSelectMemeberInfo = null;
						// -1 matches no case, so a stale item type cannot steer a later delete.
						currItemType = -1;
					} else {
						Utils.showMessage(entity.getMsg());
					}
				}
			}.setReturnType(BaseEntity.class));
			request.execute();
		}
	}

	/***
	 * 加入帮派或退出帮派
	 */
	private void onExitOrAddFamily() {
		// quit_family 0 means the user can ask to join. Any other value sends the exit request,
		// which also withdraws a pending application.
		if (familyDetailInfoEntity.getQuit_family() == 0) {// 申请加入
			showProgressDialog("正在请求加入帮派，请稍候...");
		} else {
			showProgressDialog("正在请求退出帮派，请稍候...");
		}
		RequestInformation request;
		if (familyDetailInfoEntity.getQuit_family() == 0) {// 申请加入
			request = new RequestInformation("http://api.karaoke.example/family/apply?fid=" + fid, "GET");
		} else {
			// 退出或取消申请
			request = new RequestInformation(UrlUtil.getFamilyMemberExitUrl(fid), "GET");
		}
		request.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("网络异常");
			}

			@Override
			public void onCallback(String callback) {
				if (!TextUtil.isValidate(callback)) {
					cancelProgressDialog();
				} else {
					cancelProgressDialog();
					try {
						JSONObject json = new JSONObject(callback);
						if (json.optInt("stat") == 200) {
							// On success the flag flips between 0 and 1 and the button label
							// follows it, so the next tap sends the opposite request.
							if (familyDetailInfoEntity.getQuit_family() == 0) {
								familyDetailInfoEntity.setQuit_family(1);
							} else {
								// Only the exit reply carries a balance. getInt throws
								// JSONException when money is absent, which lands in the catch
								// before the flag flips.
								CaoLiuApplication.getUserInfo().setMoney(json.getInt("money"));
								familyDetailInfoEntity.setQuit_family(0);
							}
							// 刷新视图
							if (familyDetailInfoEntity.getQuit_family() == 0) {
								familyOperateRightBtn.setText("加入帮派");
							} else {
								familyOperateRightBtn.setText("退出帮派");
							}
						} else {
							Utils.showMessage(json.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		request.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps the tapped grid to its backing list and item type; each call to userOperate passes
		// the list that grid was filled from.
		switch (parent.getId()) {
		case R.id.familyAnchorGrd:// 主播
			Trace.d("主播类型");
			userOperate(position, familyDetailInfoEntity.getAnchors(), ANCHOR_ITEM, true);
			break;
		case R.id.familyApplyAddMemberGrd:// 申请加入
			Trace.d("申请加入类型");
			// isMember is false only here, so join requests get the applicant menu with reject
			// instead of delete.
			userOperate(position, familyDetailInfoEntity.getApplys(), APPLY_ITEM, false);
			break;
		case R.id.familyMemberGrd:// 成员
			Trace.d("成员类型");
			userOperate(position, familyMemberInfos, MEMBER_ITEM, true);
			break;
		case R.id.memberGrd:// 类型
			ArrayList<FamilyMemberInfo> entities = null;
			// The officer strip shows whatever list the current tab set, so currType picks the
			// same list here and position indexes into it.
			switch (currType) {
			case LEAD_TYPE:
				entities = familyDetailInfoEntity.getLeadMembers();
				break;
			case DEPUTY_TYPE:
				entities = familyDetailInfoEntity.getDeputyMembers();
				break;
			case DHAMAR_TYPE:
				entities = familyDetailInfoEntity.getDharmaMembers();
				break;
			case ELDER_TYPE:
				entities = familyDetailInfoEntity.getElderMembers();
				break;
			case STARFLEX_TYPE:
				entities = familyDetailInfoEntity.getStarflexMembers();
				break;
			default:
				break;
			}
			userOperate(position, entities, TYPE_ITEM, true);

			break;
		default:
			break;
		}
	}

	/***
	 * 用户操作
	 * 
	 * @param item
	 * @param entities
	 * @param currItemType
	 *            当前选择项:类型、副帮主、掌法、长老、精英 适配代码(TYPE_ITEM)，主播(ANCHOR_ITEM)
	 *            ，帮派申请加入(APPLY_ITEM)，最近加入(MEMBER_ITEM)
	 * @param isMember
	 *            是否成员类型
	 */
	private void userOperate(int item, ArrayList<FamilyMemberInfo> entities, int currItemType, boolean isMember) {
		// An empty or null list is ignored, which covers an empty tab whose adapter was given a
		// placeholder list.
		if (entities == null || entities.size() <= 0) {
			return;
		}

		FamilyMemberInfo memberInfo = entities.get(item);
		// Managers tapping themselves open their own space, and tapping the family's leader does
		// nothing. Any other member is recorded as the target before a menu opens. Users without
		// manage rights only go to profiles.
		if (familyDetailInfoEntity.getManage() == 1) {// 管理员
			if (memberInfo.getUid().equals(CaoLiuApplication.getUserInfo().getUid())) {// 自己查看自己的信息
				UserSpaceActivity.startUserSpaceActivity(FamilyDetailActivity.this, CaoLiuApplication.getUserInfo().getUid(), false);
			} else {
				if (!memberInfo.getUid().equals(familyDetailInfoEntity.getFamily().getUid())) {// 不是帮主
					// Both fields must be set before the menu shows, because its row handlers and
					// the later request callbacks read them.
					this.currItemType = currItemType;
					currSelectMemeberInfo = memberInfo;
					if (isMember) {// 成员
						memberMenuDialog.show();
					} else {// 申请加入
						applyAddMenuDialog.show();
					}
				}
			}
		} else {// 非管理员
			// 查看用户信息
			lookUserInfo(memberInfo);
		}
	}

	/**
	 * 查看用户信息
	 * 
	 * @param memberInfo
	 */
	private void lookUserInfo(FamilyMemberInfo memberInfo) {
		// 查看用户信息
		if (memberInfo != null && memberInfo.getIs_anchor().equals("1")) {// 主播
			// Anchors always open their profile, whatever their level.
			UserSpaceActivity.startUserSpaceActivity(FamilyDetailActivity.this, memberInfo.getUid(), false);
		} else if (commMethod.isAllowShowUserInfo(memberInfo.getVip(), commMethod.getUserLevel(Long.parseLong(memberInfo.getConsume())))) {
			UserSpaceActivity.startUserSpaceActivity(FamilyDetailActivity.this, memberInfo.getUid(), false);
		} else {
			Utils.showMessage(Utils.getResorcString(R.string.level_no_power));
		}
	}

	/**
	 * The id is ignored; every refresh loads the next member page.
	 */
	@Override
	public void onRefresh(int id) {
		loadMore();
	}

	/**
	 * Appends the next member page to familyMemberInfos, with isLoading making sure only one page
	 * request runs at a time.
	 */
	private void loadMore() {
		// 异步加载数据
		if (isLoading) {
			return;
		} else {
			isLoading = true;
		}

		// Incremented before the request is built, so the URL and the trace both use the new page
		// number.
		currPage++;
		RequestInformation request = new RequestInformation(UrlUtil.getFamilyMemberUrl(fid, currPage), "GET");
		Trace.d(" currPage:" + currPage + " url:" + UrlUtil.getFamilyMemberUrl(fid, currPage));
		request.setCallback(new JsonCallback<FamilyMemberEntity>() {
			@Override
			public void onFailure(AppException exception) {
				// Rolls the page back on failure so the next attempt asks for the same page again.
				currPage--;
				isLoading = false;
			}

			@Override
			public void onCallback(FamilyMemberEntity entity) {
				if (entity == null) {
					isLoading = false;
					return;
				} else {
					if (entity.getStat() == 200) {// 获取成功
						familyMemberGrd.setVisibility(View.VISIBLE);
						Trace.d(" refresh:1");
						// New entries are appended, and then the whole merged list is re-sorted,
						// so earlier pages can change order as well.
						familyMemberInfos.addAll(entity.getList());
						entity.sort(familyMemberInfos);
						memberAdapter.setFamilyMemberInfos(familyMemberInfos);
						memberAdapter.notifyDataSetChanged();
						// A page of 14 or fewer entries is the last one, so the footer is hidden.
						if (entity.getList().size() > 14) {
							mainGridViewFooterLinear.setVisibility(View.VISIBLE);
						} else {
							mainGridViewFooterLinear.setVisibility(View.GONE);
						}
					} else {// 获取失败
						Utils.showMessage(entity.getMsg());
					}
					isLoading = false;
				}
			}
		}.setReturnType(FamilyMemberEntity.class));
		request.execute();
	}

	/**
	 * 帮派头部信息,设置内容
	 */
	private void setHeadData() {
		// Header setup needs both the record and its family block.
		FamilyInfo familyInfo = familyDetailInfoEntity.getFamily();
		if (familyDetailInfoEntity == null || familyInfo == null) {
			return;
		}

		// getType() is indexed by level minus one, so level 3 reads entry 2; the upgrade costs in
		// onClick use the same indexing.
		BadgeTypeInfo badgeTypeInfo = familyDetailInfoEntity.getType().get(Integer.parseInt(familyInfo.getType()) - 1);
		ImageLoader.getInstance().displayImage(familyInfo.getFace(), familyHeadImg, CaoLiuApplication.getGlobalImgOptions());// 头像
		familyNameTv.setText(familyInfo.getTitle());// 帮派名称
		// Bound here rather than during initialization, because it is only wired up once the
		// record shows who may upgrade.
		upGradeFamilyBtn = (Button) findViewById(R.id.upLevelFamilyBtn);
		if (familyInfo.getUid().equals(CaoLiuApplication.getUserInfo().getUid())) {// 权限操作(帮主)
			familyRemoveTv.setVisibility(View.VISIBLE);
			familyRemoveTv.setOnClickListener(this);

			// Only levels above 1 can be upgraded, so a level-1 family never shows the button.
			if (Integer.parseInt(familyInfo.getType()) > 1) {// 级别能升级
				upGradeFamilyBtn.setVisibility(View.VISIBLE);
				upGradeFamilyBtn.setOnClickListener(this);
			}

		} else {// 普通成员
			familyRemoveTv.setVisibility(View.GONE);
		}

		familyLeadNameTv.setText(familyInfo.getNickname());// 帮主的昵称
		// Shows count over limit: the count comes from the family block and the limit from its
		// level's entry. Example: 3 anchors and a limit of 10 show "3/10".
		familyAnchorNumTv.setText(familyInfo.getAnchor_total() + "/" + badgeTypeInfo.getAnchor());// 主播数量/上限
		familyLevelTv.setText(badgeTypeInfo.getName() + "");// 帮派级别
		familyMemberTv.setText(familyInfo.getMember_total() + "/" + badgeTypeInfo.getMember());// 会员数量/上限

		showBadgeImg(familyBadgeImg, familyInfo.getBadge(), Integer.parseInt(familyInfo.getType())); // 级别

		familyBadgeNumTv.setText(badgeTypeInfo.getBadge() + "");// 徽章数量
		if (familyInfo.getMemo() != null) {// 说明 公告
			familyInstrTv.setText(familyInfo.getMemo() + "");
			familyNoticeLayout.setVisibility(View.VISIBLE);
		} else {
			familyNoticeLayout.setVisibility(View.GONE);
		}
		// add_time holds seconds and Date needs milliseconds, hence the factor of 1000: 86400
		// becomes 86,400,000 ms.
		familyCreateTimeTv.setText(transferLongToDate("yyyy-MM-dd", Long.parseLong(familyInfo.getAdd_time()) * 1000));// 创建时间
	}

	/**
	 * 将长整型转为指定格式的日期
	 * 
	 * @param dateFormat
	 * @param millSec
	 * @return
	 */
	private String transferLongToDate(String dateFormat, Long millSec) {
		// A new formatter is created on each call; it uses the device's default locale and time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * 头部组件初始化
	 */
	private void initHeadComponet() {
		familyHeadImg = (ImageView) findViewById(R.id.familyHeadImg);
		familyNameTv = (TextView) findViewById(R.id.familyNameTv);
		familyRemoveTv = (TextView) findViewById(R.id.familyRemoveTv);
		familyLeadNameTv = (TextView) findViewById(R.id.familyLeadNameTv);
		familyAnchorNumTv = (TextView) findViewById(R.id.familyAnchorNumTv);
		familyLevelTv = (TextView) findViewById(R.id.familyLevelTv);
		familyMemberTv = (TextView) findViewById(R.id.familyMemberTv);
		familyBadgeImg = (TextView) findViewById(R.id.familyBadgeImg);
		familyBadgeNumTv = (TextView) findViewById(R.id.familyBadgeNumTv);
		familyCreateTimeTv = (TextView) findViewById(R.id.familyCreateTimeTv);
		familyNoticeLayout = (LinearLayout) findViewById(R.id.familyNoticeLayout);
		familyInstrTv = (TextView) findViewById(R.id.familyInstrTv);
	}

	/**
	 * 设置类型成员数据
	 */
	private void setTypeData() {
		// Loads the leader list first, matching currType's starting value of LEAD_TYPE.
		typeAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getLeadMembers());
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * 类型组件
	 */
	private void initTypeComponet() {
		familyLeadLayout = (LinearLayout) findViewById(R.id.familyLeadLayout);
		familyLeadLayout.setOnClickListener(this);
		familyLeadTv = (TextView) findViewById(R.id.familyLeadTv);
		familyDeputyLayout = (LinearLayout) findViewById(R.id.familyDeputyLayout);
		familyDeputyLayout.setOnClickListener(this);
		familyDeputyTv = (TextView) findViewById(R.id.familyDeputyTv);
		familyDharmaLayout = (LinearLayout) findViewById(R.id.familyDharmaLayout);
		familyDharmaLayout.setOnClickListener(this);
		familyDharmaTv = (TextView) findViewById(R.id.familyDharmaTv);
		familyElderLayout = (LinearLayout) findViewById(R.id.familyElderLayout);
		familyElderLayout.setOnClickListener(this);
		familyElderTv = (TextView) findViewById(R.id.familyElderTv);
		familyFlexLayout = (LinearLayout) findViewById(R.id.familyFlexLayout);
		familyFlexLayout.setOnClickListener(this);
		familyFlexTv = (TextView) findViewById(R.id.familyFlexTv);
		typeClassGrd = (HorizontalListView) findViewById(R.id.memberGrd); // 类型
		typeAdapter = new FamilyTypeAdapter(this);
		typeClassGrd.setAdapter(typeAdapter);
		typeClassGrd.setOnItemClickListener(this);
	}

	/**
	 * 设置主播数据
	 */
	private void setAnchorData() {
		// The count text uses the family's anchor_total rather than the size of the returned list,
		// which can be shorter.
		if (familyDetailInfoEntity.getAnchors() != null && familyDetailInfoEntity.getAnchors().size() > 0) {
			familyAnchorPeopleNumTv.setText("(" + familyDetailInfoEntity.getFamily().getAnchor_total() + ")人");
			anchorAdapter.setFamilyAnchorInfos(familyDetailInfoEntity.getAnchors());
			anchorAdapter.notifyDataSetChanged();
		} else {
			familyAnchorPeopleNumTv.setText("(0)人");
		}
	}

	/**
	 * 设置申请加入数据
	 */
	private void setApplyAddData() {
		// The request strip appears only for managers with at least one pending application;
		// rejections and grants can empty it later.
		if (familyDetailInfoEntity.getManage() == 1 && familyDetailInfoEntity.getApplys() != null && familyDetailInfoEntity.getApplys().size() > 0) {
			applyAddFamilyLayout.setVisibility(View.VISIBLE);
			applyAddAdapter.setFamilyTypeInfos(familyDetailInfoEntity.getApplys());
			applyAddAdapter.notifyDataSetChanged();
		} else {
			applyAddFamilyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 申请加入初始化
	 */
	private void initApplyAddFamilyComponet() {
		applyAddFamilyLayout = (LinearLayout) findViewById(R.id.applyAddFamilyLayout);
		// Hidden by default, so users without manage rights never see the strip.
		applyAddFamilyLayout.setVisibility(View.GONE);
		familyApplyAddMemberGrd = (HorizontalListView) findViewById(R.id.familyApplyAddMemberGrd); // 加入申请
		applyAddAdapter = new FamilyTypeAdapter(this);
		familyApplyAddMemberGrd.setAdapter(applyAddAdapter);
		familyApplyAddMemberGrd.setOnItemClickListener(this);
	}

	/**
	 * 主播组件初始化
	 */
	private void initAnchorComponet() {
		familyAnchorPeopleNumTv = (TextView) findViewById(R.id.familyAnchorPeopleNumTv);
		familyAnchorGrd = (MyGridView) findViewById(R.id.familyAnchorGrd); // 主播
		anchorAdapter = new FamilyAnchorAdapter(this);
		familyAnchorGrd.setAdapter(anchorAdapter);
		familyAnchorGrd.setOnItemClickListener(this);
	}

	/**
	 * 设置成员数据
	 */
	private void setMemberData() {
		// Seeds the shared member list from getElites; the counter is hidden when there are
		// entries and shows "(0)人" otherwise.
		if (familyDetailInfoEntity.getElites() != null && familyDetailInfoEntity.getElites().size() > 0) {
			familyMemNumTv.setVisibility(View.GONE);
			familyMemberInfos.addAll(familyDetailInfoEntity.getElites());
			memberAdapter.setFamilyMemberInfos(familyMemberInfos);
			memberAdapter.notifyDataSetChanged();
		} else {
			familyMemNumTv.setText("(0)人");
		}
	}

	/**
	 * 成员组件初始化
	 */
	private void initMemberComponet() {
		mainGridViewFooterLinear = (LinearLayout) findViewById(R.id.MainGridViewFooterLinear);
		// Hidden until loadMore sees a full page or the user reaches the bottom.
		mainGridViewFooterLinear.setVisibility(View.GONE);
		familyMemNumTv = (TextView) findViewById(R.id.familyMemNumTv);
		familyMemberGrd = (MyGridView) findViewById(R.id.familyMemberGrd); // 成员
		memberAdapter = new FamilyMemberAdapter(this);
		familyMemberGrd.setAdapter(memberAdapter);
		familyMemberGrd.setOnItemClickListener(this);
	}

	/**
	 * 显示帮派的徽章或等级名称
	 * 
	 * @param factionNameTv
	 * @param factionName
	 */
	private void showBadgeImg(TextView factionNameTv, String factionName, int level) {
		// The text color is set only for levels 1 to 3, and any other level keeps the previous
		// color. The background always comes from getFactionBgResourceId for the level given.
		factionNameTv.setText(factionName);
		switch (level) {
		case 1:
			factionNameTv.setTextColor(0xFFA0139E);
			break;
		case 2:
			factionNameTv.setTextColor(0xFFDC5D09);
			break;
		case 3:
			factionNameTv.setTextColor(0xFF717171);
			break;
		default:
			break;
		}

		factionNameTv.setBackgroundResource(new CommonMethodUtils().getFactionBgResourceId(level));
	}
}
