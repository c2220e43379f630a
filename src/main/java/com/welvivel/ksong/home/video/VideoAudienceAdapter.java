/*
 * Backs a list of video-room audience members. Each row shows one member's avatar, badges and rank
 * icons, and when trip users exist an extra final row shows their count. setUserEntity and
 * setAudiences supply the data, and getCount stays at zero until the target id, the instance info
 * and a non-empty audience list are all present. Tapping a row stores that member in curUid and
 * curName and redraws the list, so only the matching row expands its action bar. Its buttons pass
 * a message type and the selected member to the QuickActionBar listener, often after the same
 * CommonMethodUtils checks that choose each button's active or greyed icon.
 */
package com.welvivel.ksong.home.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.VideoAudienceEntity;
import com.welvivel.ksong.home.entity.VideoAudiences;
import com.welvivel.ksong.home.entity.VideoInstanceInfoEntity;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.ImageSplitter;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.QuickActionBar;
import com.welvivel.ksong.widget.RoundImageView;

public class VideoAudienceAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's child views so a recycled convertView is rebound without repeating
	 * findViewById; one holder is created per inflated row and kept as its tag.
	 */
	class ViewHolder {

		// 普通用户信息布局
		RoundImageView mItemFragmentSearchAvatarImg;// 用户头像
		ImageView mItemFragmentSearchStatusImg;// 在线与离线状态图片
		TextView mItemFragmentSearchNameLabel;// 用户名称标签
		TextView mItemFragmentSearchScoreLabel;// 用户金币
		ImageView levelImg,//用户等级图标
						vipImg;//用户VIP图标
		ImageView factionLevelImg;
		TextView  factionNameTv;
		
		ImageView  sexImg;//用户性别图标
		
		ImageView  phoneStateImg;//手机登录状态图标
		
		//红星布局
		LinearLayout starLayout;//红星布局
		/**
		 * star1 to star3 sit in firstLayout and star4 to star5 in secondLayout; the rank switch in
		 * getView fills them by that split, not in numeric order.
		 */
		RelativeLayout firstLayout;//一星，两星，三星
		ImageView star1,//第一颗红星
							star2,//第二颗红星
							star3;//第三颗红星
		
		RelativeLayout secondLayout;//四星，五星
		ImageView star4,//第四颗红星
					 star5;//第五颗红星
		
		ImageView manageImg,//用户管理权限图标
							shieldImg;//用户屏蔽状态图标
		
		//旅游人数布局
		LinearLayout tripLayout;//旅游人数布局
		TextView  tripTv;//旅游用户
		
		//箭头图标
		ImageView  arrowImg;//箭头
		
		LinearLayout  audienceLayout;//用户管理主布局
		
		//用户操作按钮布局
		LinearLayout stateIconLayout;//状态操作布局
		LinearLayout sendGiftLayout;//送礼物按钮布局
		LinearLayout publicChatLayout;
		LinearLayout privateChatLayout;//私聊布局
		LinearLayout gagLayout;//禁言按钮布局
		LinearLayout setManageLayout;//设置管理布局
		
		ImageView    setManageImg;//设置管理图标
		LinearLayout kickLayout;//踢人按钮布局
		LinearLayout userInfoLayout;//用户信息按钮布局
		LinearLayout tietiaoLayout;//贴条布局
		LinearLayout userOperaLayout;
		
		ImageView userInfoImg;//用户信息图标
		ImageView kickoutImg;//踢出用户图标
		ImageView gagImg;//禁言和解除禁言图标
		ImageView privateImg;//私聊图标
		
		TextView setGagTv;//禁言或解除禁言
		TextView setManageTv;//设置或者取消管理
		
		ImageView strickerImg;//主播贴条显示
	}

	private Context context;
	/**
	 * Uid of the member treated as the anchor: that row gets a level icon from the instance info
	 * and never shows rank stars, and this id is passed to every permission check.
	 */
	private String mTargetId;
	private VideoAudiences videoAudiences;
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	private  VideoInstanceInfoEntity mVideoInstanceInfoEntity;
	private QuickActionBar.OnPopClickListener mOnPopClickListener;
	/**
	 * Selected member, shared by all rows and every button handler; null means no row is expanded.
	 * Only the row click toggle sets or clears it, together with curName.
	 */
	private String curUid;
	/**
	 * Compared with curUid to hide the gift, info and operation buttons when the selected member
	 * is the viewer.
	 */
	private String mySelftId;
	private String curName;
	
	/**
	 * The listener receives every action chosen from the expanded row, as onPop(type, uid, name).
	 */
	public VideoAudienceAdapter(Context context, QuickActionBar.OnPopClickListener mOnPopClickListener) {
		super();
		this.context = context;
		this.mOnPopClickListener=mOnPopClickListener;
	}

	/**
	 * Must be called before rows can appear, since getCount returns 0 while mTargetId or the
	 * instance info is null; getView then reads both without null checks.
	 */
	public void setUserEntity(String mTargetId, String mySelfId,VideoInstanceInfoEntity mEntity) {
		this.mTargetId = mTargetId;
		this.mySelftId=mySelfId;
		mVideoInstanceInfoEntity=mEntity;
	}
	
	/**
	 * Replaces the data that getCount, getView and the permission checks all read.
	 */
	public void setAudiences(VideoAudiences audiences){
		videoAudiences = audiences;
	}

	/**
	 * Example: 5 audiences with a trip count of 3 give 6 rows, the sixth being the trip summary; 5
	 * audiences with no trip users give 5. Any missing input or an empty list gives 0, so no rows
	 * are requested against null data.
	 */
	public int getCount() {
		int count = 0;
		if(mTargetId!=null&&mVideoInstanceInfoEntity!=null&&videoAudiences!=null&& videoAudiences.getAudiences()!=null&&videoAudiences.getAudiences().size()>0){
			if(videoAudiences.getTripPeopleCount()>0){
				if(videoAudiences!=null){
					count =  videoAudiences.getAudiences().size()+1;
				}
			}else{
				count = videoAudiences.getAudiences().size();
			}
		}
		return count;
	}

	/**
	 * Returns the position itself, not the audience entity; rows are resolved through
	 * videoAudiences in getView.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A view that has no holder tag is treated as new and is inflated again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_audience_item, null);
				holder.mItemFragmentSearchAvatarImg = (RoundImageView)convertView.findViewById(R.id.mItemFragmentSearchAvatarImg);
				holder.mItemFragmentSearchStatusImg = (ImageView)convertView.findViewById(R.id.mItemFragmentSearchStatusImg);
				holder.mItemFragmentSearchNameLabel = (TextView)convertView.findViewById(R.id.mItemFragmentSearchNameLabel);
				holder.mItemFragmentSearchScoreLabel = (TextView)convertView.findViewById(R.id.mItemFragmentSearchScoreLabel);
				holder.levelImg = (ImageView)convertView.findViewById(R.id.levelImg);
				holder.vipImg = (ImageView)convertView.findViewById(R.id.vipImg);
				holder.factionLevelImg = (ImageView)convertView.findViewById(R.id.factionLevelImg);
				holder.factionNameTv = (TextView)convertView.findViewById(R.id.factionNameTv);
				holder.sexImg = (ImageView)convertView.findViewById(R.id.sexImg);
				holder.phoneStateImg = (ImageView)convertView.findViewById(R.id.phoneStateImg);
				
				holder.starLayout = (LinearLayout)convertView.findViewById(R.id.starLayout);
				holder.firstLayout = (RelativeLayout)convertView.findViewById(R.id.firstLayout);
				holder.star1 = (ImageView)convertView.findViewById(R.id.star1);
				holder.star2 = (ImageView)convertView.findViewById(R.id.star2);
				holder.star3 = (ImageView)convertView.findViewById(R.id.star3);
				
				holder.star4 = (ImageView)convertView.findViewById(R.id.star4);
				holder.star5 = (ImageView)convertView.findViewById(R.id.star5);
				holder.secondLayout = (RelativeLayout)convertView.findViewById(R.id.secondLayout);
				holder.manageImg = (ImageView)convertView.findViewById(R.id.manageImg);
				holder.shieldImg = (ImageView)convertView.findViewById(R.id.shieldImg);
				
				holder.tripLayout = (LinearLayout)convertView.findViewById(R.id.tripLayout);
				holder.tripTv = (TextView)convertView.findViewById(R.id.tripTv);
				holder.arrowImg = (ImageView)convertView.findViewById(R.id.arrowIcon);
				holder.audienceLayout = (LinearLayout)convertView.findViewById(R.id.audienceLayout);
				
				holder.stateIconLayout = (LinearLayout)convertView.findViewById(R.id.stateIconLayout);
				holder.sendGiftLayout = (LinearLayout)convertView.findViewById(R.id.sendGiftLayout);
				holder.publicChatLayout = (LinearLayout)convertView.findViewById(R.id.publicChatLayout);
				holder.privateChatLayout = (LinearLayout)convertView.findViewById(R.id.privateChatLayout);
				holder.gagLayout = (LinearLayout)convertView.findViewById(R.id.gagLayout);
				holder.setManageLayout = (LinearLayout)convertView.findViewById(R.id.setManageLayout);
				holder.setManageImg = (ImageView)convertView.findViewById(R.id.setManageImg);
				holder.kickLayout = (LinearLayout)convertView.findViewById(R.id.kickLayout);
				holder.userInfoLayout =(LinearLayout) convertView.findViewById(R.id.userInfoLayout);
				holder.tietiaoLayout = (LinearLayout)convertView.findViewById(R.id.tietiaoLayout);
				holder.userOperaLayout = (LinearLayout)convertView.findViewById(R.id.userOperaLayout);
				
				holder.userInfoImg = (ImageView)convertView.findViewById(R.id.userInfoImg);
				holder.kickoutImg = (ImageView)convertView.findViewById(R.id.kickoutImg);
				holder.gagImg = (ImageView)convertView.findViewById(R.id.gagImg);
				holder.privateImg = (ImageView)convertView.findViewById(R.id.privateImg);
				
				holder.setGagTv = (TextView)convertView.findViewById(R.id.setGagTv);
				holder.setManageTv = (TextView)convertView.findViewById(R.id.setManageTv);
				holder.strickerImg = (ImageView)convertView.findViewById(R.id.strickerImg);//主播贴条
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 有旅游用户时，最后一行显示旅游人数
		if(videoAudiences.getTripPeopleCount()==0||(videoAudiences.getTripPeopleCount()>0&&position!=getCount()-1)){
				final VideoAudienceEntity entity = videoAudiences.get(position);
				if(entity!=null){
					// Each view's state is set explicitly below because a recycled row still
					// carries the previous member's icons and visibility.
					holder.tripLayout.setVisibility(View.GONE);
					holder.audienceLayout.setVisibility(View.VISIBLE);
					try {
						ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.getFace()), holder.mItemFragmentSearchAvatarImg, CaoLiuApplication.getGlobalImgOptions());
					} catch (OutOfMemoryError e) {
						ImageLoader.getInstance().clearMemoryCache();
					}
					holder.mItemFragmentSearchStatusImg.setVisibility(View.GONE);
					
					//用户管理权限
					if(entity.getManage()==0){
						holder.manageImg.setVisibility(View.GONE);
					}else{
						holder.manageImg.setVisibility(View.VISIBLE);
						holder.manageImg.setBackgroundResource(R.drawable.manager_icon);
					}
					
					//设置用户性别
					if(entity.getSex()==1){
						holder.sexImg.setBackgroundResource(R.drawable.man);
			        }else{
			        	holder.sexImg.setBackgroundResource(R.drawable.woman);
			        }
					

					//设置用户屏蔽状态
					if(entity.getShield()==0){
						holder.shieldImg.setVisibility(View.GONE);
					}else{
						holder.shieldImg.setVisibility(View.VISIBLE);
						// Shield level 3 has its own icon; any other non-zero level uses dun_4.
						if(entity.getShield()==3){
							holder.shieldImg.setBackgroundResource(R.drawable.dun_3);
						}else{
							holder.shieldImg.setBackgroundResource(R.drawable.dun_4);
						}
					}
					
					if(entity.getStickers()<=0){
						holder.strickerImg.setVisibility(View.GONE);//当strickers==0,则不显示图标
					}else{
						// Sticker values are 1-based here: a value of 2 loads sticker bitmap index
						// 1.
						holder.strickerImg.setImageBitmap(ImageSplitter.getInstance().getStickerBitmap(entity.getStickers()-1));//不为0，加载贴条显示
						holder.strickerImg.setVisibility(View.VISIBLE);
					}
					//用户登录状态
					if(entity.getPf()==1){
						holder.phoneStateImg.setVisibility(View.VISIBLE);
						holder.phoneStateImg.setBackgroundResource(R.drawable.ksong_client_icon_iphone);
						
					}else if(entity.getPf()==2){
						holder.phoneStateImg.setVisibility(View.VISIBLE);
						holder.phoneStateImg.setBackgroundResource(R.drawable.ksong_client_icon_android);
					}else{
						holder.phoneStateImg.setVisibility(View.GONE);
					}
				
				// Rank stars are skipped for the target member, whose row shows the anchor level
				// instead.
				if(entity.getStar()>0&&!(mTargetId.equals(entity.getUid()))){
					holder.starLayout.setVisibility(View.VISIBLE);
					switch (entity.getStar()) {
						// Rank 1 fills star1, rank 2 adds star4 from the second layout, rank 3
						// fills the whole first layout, 4 adds star4 and 5 shows star5. Setting
						// resource 0 clears stars left over from a recycled row.
						case 1:
							holder.star1.setBackgroundResource(R.drawable.star);
							holder.star2.setBackgroundResource(0);
							holder.star3.setBackgroundResource(0);
							holder.star4.setBackgroundResource(0);
							holder.star5.setVisibility(View.INVISIBLE);
							break;
						case 2:
							holder.star1.setBackgroundResource(R.drawable.star);
							holder.star2.setBackgroundResource(0);
							holder.star3.setBackgroundResource(0);
							holder.star4.setBackgroundResource(R.drawable.star);
							holder.star5.setVisibility(View.INVISIBLE);
							break;
						case 3:
							holder.star1.setBackgroundResource(R.drawable.star);
							holder.star2.setBackgroundResource(R.drawable.star);
							holder.star3.setBackgroundResource(R.drawable.star);
							holder.star4.setBackgroundResource(0);
							holder.star5.setVisibility(View.INVISIBLE);
							break;
						case 4:
							holder.star1.setBackgroundResource(R.drawable.star);
							holder.star2.setBackgroundResource(R.drawable.star);
							holder.star3.setBackgroundResource(R.drawable.star);
							holder.star4.setBackgroundResource(R.drawable.star);
							holder.star5.setVisibility(View.INVISIBLE);
							break;
						case 5:
							holder.star1.setBackgroundResource(R.drawable.star);
							holder.star2.setBackgroundResource(R.drawable.star);
							holder.star3.setBackgroundResource(R.drawable.star);
							holder.star4.setBackgroundResource(R.drawable.star);
							holder.star5.setBackgroundResource(R.drawable.star);
							holder.star5.setVisibility(View.VISIBLE);
							break;
					}
				}else{
					holder.starLayout.setVisibility(View.GONE);
				}
				
				//显示VIP标签
				if(entity.getVip()>0){
					holder.vipImg.setVisibility(View.VISIBLE);
					holder.vipImg.setBackgroundResource(commMethod.getUserVipResourceId(entity.getVip()));
				}else{
					holder.vipImg.setVisibility(View.GONE);
				}
				
				commMethod.showBadgeImg(entity.getFamily(), holder.factionNameTv, holder.factionLevelImg);
				
				holder.mItemFragmentSearchNameLabel.setText(entity.getNickname());
				commMethod.changeAccountTextView(holder.mItemFragmentSearchScoreLabel, entity.getAccount(), true);
				
				//用户点击
				holder.audienceLayout.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						if(entity!=null){
							if(curUid!=null&&curUid.equals(entity.getUid())){
								curUid = null;
							}else{
								curUid = entity.getUid();
								curName = entity.getNickname();
							}
							notifyDataSetChanged();
						}
					}
				});
				
				// Action handlers read curUid and curName rather than this row's entity; the
				// action bar is visible only on the selected row, so they act on that member.
				holder.sendGiftLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnPopClickListener.onPop(EnumMsgType.gift,curUid, curName);
					}
				});
				
				holder.privateChatLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Private chat is sent only when the signed-in user's VIP level is above
						// 0; otherwise the tap sends nothing.
						if (CaoLiuApplication.getUserInfo().getVip()>0) {
							mOnPopClickListener.onPop(EnumMsgType.priv,curUid, curName);
						}
					}
				});

				// Removal is checked first, so a member who may be un-gagged gets removegag; gag
				// is sent only when removal is not allowed and gagging is, and if neither passes
				// nothing is sent.
				holder.gagLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// 主播满足解除禁言条件
						if (commMethod.isAllowRemoveGag(curUid,
								mTargetId, videoAudiences,mVideoInstanceInfoEntity)) {
							
							mOnPopClickListener.onPop(EnumMsgType.removegag,curUid, curName);
							// 主播满足禁言条件
						} else if (commMethod.isAllowGag(curUid, mTargetId,
								videoAudiences,mVideoInstanceInfoEntity)) {

							mOnPopClickListener.onPop(EnumMsgType.gag,curUid, curName);
							
						} 

					}
				});
				//设置和取消管理
				holder.setManageLayout.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// Looks up the selected member in the uid map and passes their VIP level
						// to the check; the manage message goes out with an empty name.
						if(commMethod.isAllowSetManage(mTargetId, ((VideoAudienceEntity)videoAudiences.getUlist().get(curUid)).getVip()))
						mOnPopClickListener.onPop(EnumMsgType.manage, curUid, "");
					}
				});
				
				// Kickout is sent only when the same check that picks the active kick icon passes.
				holder.kickLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// 主播满足踢出观众条件
						if (commMethod.isAllowKickout(curUid,
								mTargetId, videoAudiences,mVideoInstanceInfoEntity)) {
							
							mOnPopClickListener.onPop(EnumMsgType.kickout,curUid, curName);
						} 

					}
				});
				//显示用户信息
				holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(commMethod.isAllowShowUserInfo(curUid, mTargetId, videoAudiences)){
							mOnPopClickListener.onPop(EnumMsgType.userinfo, curUid, curName);
						}
					}
				});
				
				//贴条
				holder.tietiaoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stickers are sent with no permission check.
						mOnPopClickListener.onPop(EnumMsgType.stickers, curUid, curName);
					}
				});
				
				// The action bar expands only on the selected row, and only when both the
				// signed-in user's uid and the selected uid are in the uid map; otherwise the row
				// collapses and shows the normal arrow.
				if (curUid != null && curUid.trim().length() > 0
						&& entity != null && curUid.equals(entity.getUid())
						&& videoAudiences.getUlist().get(
								CaoLiuApplication.getUserInfo().getUid()) != null
						&& videoAudiences.getUlist().get(curUid) != null) {
							
							// 私聊，如果是VIP用户
							if (commMethod.isAllowPrivateChat(CaoLiuApplication.getUserInfo().getVip())) {
								holder.privateImg.setBackgroundResource(R.drawable.ksong_private_icon);
							} else {
								holder.privateImg.setBackgroundResource(R.drawable.ksong_private_icon_no);
							}

							// 显示资料
							if (commMethod.isAllowShowUserInfo(curUid,
									mTargetId, videoAudiences)) {
								// Info and kick icons use the same checks as their click handlers,
								// so a greyed icon marks a tap that sends nothing.
								holder.userInfoImg.setBackgroundResource(R.drawable.ksong_user_info_icon);
							} else {
								holder.userInfoImg.setBackgroundResource(R.drawable.ksong_user_info_icon_no);
							}

							// 踢用户
							if (commMethod.isAllowKickout(curUid, mTargetId,
									videoAudiences,mVideoInstanceInfoEntity)) {
								holder.kickoutImg.setBackgroundResource(R.drawable.ksong_kick_icon);
							} else {
								holder.kickoutImg.setBackgroundResource(R.drawable.ksong_kick_icon_no);
							}


							// 禁言/解禁
							if (commMethod.isAllowRemoveGag(curUid,
									mTargetId, videoAudiences,mVideoInstanceInfoEntity)) {
								// The label switches to the removal text only when removal is
								// allowed; otherwise it reads the ban label with an active or
								// greyed icon depending on isAllowGag.
								holder.setGagTv.setText(R.string.mRemoveGagLabel);
								holder.gagImg.setBackgroundResource(R.drawable.remove_gag_icon);
							} else if (commMethod.isAllowGag(curUid, mTargetId,
									videoAudiences,mVideoInstanceInfoEntity)) {
								
								holder.setGagTv.setText(R.string.banTimeLabel);
								holder.gagImg.setBackgroundResource(R.drawable.ksong_gag_icon);
							}else {
								holder.setGagTv.setText(R.string.banTimeLabel);
								holder.gagImg.setBackgroundResource(R.drawable.ksong_gag_icon_no);
							}
							
							//如果满足设置或者取消管理的条件
							if(commMethod.isAllowSetManage(mTargetId, ((VideoAudienceEntity)videoAudiences.getUlist().get(curUid)).getVip())){
								//判断当前用户是否是管理员
								if(((VideoAudienceEntity)videoAudiences.getUlist().get(curUid)).getManage()==1){
									// Manage flag 1 means the selected member is already a
									// manager, so the button offers cancellation.
									holder.setManageTv.setText(R.string.mCancelManage);
									holder.setManageImg.setBackgroundResource(R.drawable.remove_manage_icon);
								}else{
									holder.setManageTv.setText(R.string.mSetManage);
                                    holder.setManageImg.setBackgroundResource(R.drawable.audience_add_manage);
								}
								holder.setManageImg.setVisibility(View.VISIBLE);
								holder.setManageTv.setVisibility(View.VISIBLE);
							}else{
								holder.setManageImg.setVisibility(View.GONE);
								holder.setManageTv.setVisibility(View.GONE);
							}
							
							// When the viewer selects their own row, info and gift are hidden but
							// keep their space and the operation group is removed.
							// publicChatLayout stays INVISIBLE in both branches.
							if(curUid.equals(mySelftId)){
								holder.userInfoLayout.setVisibility(View.INVISIBLE);
								holder.sendGiftLayout.setVisibility(View.INVISIBLE);
								holder.publicChatLayout.setVisibility(View.INVISIBLE);
								
								holder.userOperaLayout.setVisibility(View.GONE);
							}else{
								holder.userInfoLayout.setVisibility(View.VISIBLE);
								holder.sendGiftLayout.setVisibility(View.VISIBLE);
								holder.publicChatLayout.setVisibility(View.INVISIBLE);
								
								holder.userOperaLayout.setVisibility(View.VISIBLE);
							}
							
							holder.arrowImg.setBackgroundResource(R.drawable.ksong_room_mem_arrow_pressed);
							holder.stateIconLayout.setVisibility(View.VISIBLE);
				} else {
					holder.arrowImg.setBackgroundResource(R.drawable.ksong_room_mem_arrow_normal);
					holder.stateIconLayout.setVisibility(View.GONE);
				}
				
				// For the target member with anchor income available, the income string is parsed
				// to a long and stored on the entity, which is also marked as anchor, before
				// mapping to a level icon; stars and the manager icon are hidden. Other members
				// show their grade icon when it is above 0.
				if (mTargetId.equals(entity.getUid())&&
						mVideoInstanceInfoEntity.getAnchorinfo()!=null&&
						mVideoInstanceInfoEntity.getAnchorinfo().getIncome()!=null) {
					holder.levelImg.setVisibility(View.VISIBLE);
					entity.setIs_anchor(1);
					entity.setIncome(Long.parseLong(mVideoInstanceInfoEntity.getAnchorinfo().getIncome()));
					holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(commMethod.getMainPlayLevel(entity.getIncome())));
					holder.starLayout.setVisibility(View.GONE);
					holder.manageImg.setVisibility(View.GONE);
				}else if(entity.getUgrade()>0){
					holder.levelImg.setVisibility(View.VISIBLE);
					holder.levelImg.setBackgroundResource(commMethod.getUserLevelResourceId(entity.getUgrade()));
				}else{
					holder.levelImg.setVisibility(View.GONE);
				}
				
				// Runs after the visibility set at the top of this branch and overrides it: a uid
				// longer than 8 characters after trimming, such as a 9-digit one, hides the whole
				// member layout and leaves an empty row.
				if(entity!=null&&entity.getUid()!=null&&entity.getUid().trim().length()>8){
					holder.audienceLayout.setVisibility(View.GONE);
				}else{
					holder.audienceLayout.setVisibility(View.VISIBLE);
				}
			}else{
				// A null entry at this position leaves an empty row by hiding all three layouts.
				holder.stateIconLayout.setVisibility(View.GONE);
				holder.tripLayout.setVisibility(View.GONE);
				holder.audienceLayout.setVisibility(View.GONE);
			}
		}else{
				// Trip summary row: the trip user count is formatted into the prompt string.
				holder.audienceLayout.setVisibility(View.GONE);
				holder.tripLayout.setVisibility(View.VISIBLE);
				holder.tripTv.setText(Utils.trans(R.string.ksong_trip_prompt, new Object[]{videoAudiences.getTripPeopleCount()}));
		}
		
		return convertView;
	}
	
}
