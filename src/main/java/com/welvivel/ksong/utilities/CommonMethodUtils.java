/*
 * Gathers helper routines for a live-video app. They fetch the gift catalogue and turn levels,
 * ranks and ids into drawable resource ids by building a name and asking the application context's
 * Resources for it. They also work out levels and progress from consume or income totals, apply
 * permission rules for moderation actions in a room, and format views and navigation. The level
 * math depends on two threshold ladders, userLevelList and numsList, built lazily on first use and
 * cached on the instance; entry n of each is the amount that ends level n. getUserLevel and
 * getMainPlayLevel encode the same boundaries as if-chains, so a change to a ladder must be
 * mirrored there. The permission checks read the current user from CaoLiuApplication.getUserInfo()
 * and compare it with the target's entry in the audience list.
 */
package com.welvivel.ksong.utilities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CaoLiuHomeActivity;
import com.welvivel.ksong.home.entity.VideoAudiences;
import com.welvivel.ksong.home.entity.VideoInstanceInfoEntity;
import com.welvivel.ksong.home.video.entity.GiftAllEntity;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.Trace;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *         公用的方法
 */

public class CommonMethodUtils {
    /**
     * Requests the gift catalogue, passing the locally stored gift version as the v parameter;
     * when no version has been stored yet, "0" is sent. execute() comes last so the callback is in
     * place when the request runs.
     */
    public void updateGift(){
        String oldVersion = PrefsAccessor.getInstance().getString("KEY_GIFT_VERSION", "0");
        GiftAllEntity.getInstance();
        RequestInformation giftRequestInfor = new RequestInformation("http://phone.example/gift/mall?v=" + oldVersion, "GET");
        Trace.d("get gift url:http://phone.example/gift/mall?v=" + oldVersion);
        giftRequestInfor.setCallback(new StringCallback() {

            // On an error the stack trace is printed and a generic failure message is shown;
            // nothing here touches the stored gift data.
            @Override
            public void onFailure(AppException error) {
                    error.printStackTrace();
                    Utils.showMessage("获取服务器数据失败");
            }

            @Override
            public void onCallback(String content) {
                Trace.d("callback:" + content);
                // Success is judged only by the text "200" appearing after the body's first
                // character, because indexOf must be greater than 0; a body that starts with "200"
                // or lacks it is treated as a failure and the gifts are not reinitialised.
                if (content.indexOf("200") > 0) {
                    GiftAllEntity.getInstance().initializeGifts(content);
                } else {
                    Utils.showMessage("获取礼物失败");
                }
            }

        });
        giftRequestInfor.execute();
    }
	/**
	 * 获取切水果榜单等级资源
	 * @param rank
	 * @return
	 */
	public int getCutFruitRank(int rank){
		// getIdentifier looks up a drawable by name at run time, here cut_fruit_bang_ plus the
		// rank, so rank 3 looks for cut_fruit_bang_3. A name with no matching drawable yields 0,
		// and the check below keeps any non-positive result at 0, so the method returns 0 when no
		// image exists.
		int resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("cut_fruit_bang_"+rank, "drawable", CaoLiuApplication.mContext.getPackageName());
		if(resourceId<=0){
			resourceId=0;
		}
		return resourceId;
	}
	
	
	/**
	 * 获取盾牌等级
	 * @param shield
	 * @return
	 */
	public int getDunResorce(int shield){
		// Same lookup with the dun_ prefix: shield 2 looks for dun_2, and a missing drawable gives
		// 0.
		int resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("dun_"+shield, "drawable", CaoLiuApplication.mContext.getPackageName());
		if(resourceId<=0){
			resourceId=0;
		}
		return resourceId;
	}
	
	/**
	 * 获取用户等级资源
	 * @param level
	 * @return
	 */
	public int getUserLevelResourceId(int level){
		int resourceId=0;
		// Levels above 43 are clamped so that any higher level reuses the top badge; level 50
		// looks up rich_43. Lower values, negatives included, pass through unchanged.
		if(level>43){
			level=43;
		}
		resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("rich_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		if(resourceId<=0){
			resourceId=0;
		}
		return resourceId;
	}
	
	/**
	 * Maps an anchor level to a badge in tiers of ten. Level 0 uses rich_0 and levels 1 to 9 use
	 * heart2 to heart10. From level 10 on, level+1 is reduced into 1..10 within its tier: levels
	 * 10-19 use blue_diamond_, 20-29 blue_hat_, 30-39 yellow_hat_, 40-49 purple_ and 50-59
	 * diamond_king_. Level 60 or more uses crown. Unlike the other lookups, this one has no clamp
	 * on the result.
	 */
	public int getMainPlayerResourceId(int level){
		int resourceId=0;
		if(level==0){
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("rich_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		}else if(level+1<=10){
			level=level+1;
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("heart"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		}else if(level+1<=20){
			level=level+1;
			// For example, level 14 becomes 15 and 15 % 10 = 5, giving blue_diamond_5; level 19
			// becomes 20, whose remainder 0 is replaced by 10, giving blue_diamond_10.
			if(level%10!=0){
				level=level%10;
			}else{
				level=10;
			}
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("blue_diamond_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		}else if(level+1<=30){
			level=level+1;
			// Level 25 becomes 26 and 26 % 20 = 6, giving blue_hat_6; level 29 becomes 30 and
			// gives blue_hat_10.
			if(level%20!=0){
				level=level%20;
			}else{
				level=10;
			}
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("blue_hat_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		}else if(level+1<=40){
			level=level+1;
			// Level 33 becomes 34 and 34 % 30 = 4, giving yellow_hat_4.
			if(level%30!=0){
				level=level%30;
			}else{
				level=10;
			}
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("yellow_hat_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		}else if(level+1<=50){
			level=level+1;
			// Level 45 becomes 46 and 46 % 40 = 6, giving purple_6.
			if(level%40!=0){
				level=level%40;
			}else{
				level=10;
			}
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("purple_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		}else if(level+1<=60){
			level=level+1;
			// Level 59 becomes 60 and 60 % 50 = 10, giving diamond_king_10.
			if(level%50!=0){
				level=level%50;
			}else{
				level=10;
			}
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("diamond_king_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		}else{
			// Every level from 60 up shares the single crown image.
			resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("crown", "drawable", CaoLiuApplication.mContext.getPackageName());
		}
		
		return resourceId;
	}
	
	/**
	 * 获取用户VIP资源
	 * @param level
	 * @return
	 */
	public int getUserVipResourceId(int level){
		int resourceId=0;
		// vip 3 looks up vip_3; a missing drawable returns 0.
		resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("vip_"+level, "drawable", CaoLiuApplication.mContext.getPackageName());
		if(resourceId<=0){
			resourceId=0;
		}
		return resourceId;
	}
	
	
	
	/**
	 * 获取大家榜等级资源
	 * @param rank
	 * @return
	 */
	public int getRankBangResourceId(int rank){
		// Rank 1 looks up bang_rank_1; a missing drawable returns 0.
		int resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("bang_rank_"+rank, "drawable", CaoLiuApplication.mContext.getPackageName());
		if(resourceId<=0){
			resourceId=0;
		}
		return resourceId;
	}
	/**
	 * 获取家族背景资源
	 * @param factionBgId
	 * @return
	 */
	public int getFactionBgResourceId(int factionBgId){
		// Banner background behind a faction name, requested by showBadgeImg with the banner id
		// parsed from the family string.
		int resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("bottom_bang_"+factionBgId, "drawable", CaoLiuApplication.mContext.getPackageName());
		if(resourceId<=0){
			resourceId=0;
		}
		return resourceId;
	}
	
	/**
	 * 获取家族等级资源
	 * @param factionLevelId
	 * @return
	 */
	public int getFactionLevelResourceId(int factionLevelId){
		// Faction level icon; showBadgeImg calls this only for level ids below 6.
		int resourceId = CaoLiuApplication.mContext.getResources().getIdentifier("faction_bang_"+factionLevelId, "drawable", CaoLiuApplication.mContext.getPackageName());
		if(resourceId<=0){
			resourceId=0;
		}
		return resourceId;
	}
	
	/**
	 * Anchor income thresholds, null until getMainLevelNumList first runs and then reused for the
	 * life of this instance.
	 */
	private ArrayList<Long> numsList;
	
	/**
	 * User consume thresholds, null until getLevelNumList first runs; the field is
	 * package-private, so code elsewhere in the package can read it before it is built.
	 */
	ArrayList<Long> userLevelList;
	
	/**
	 * Returns the cached user consume ladder of 44 entries, indices 0 to 43. Entry n ends level n,
	 * so level n spans entry n-1 inclusive to entry n exclusive; level 1, for example, is 8000 up
	 * to 16000. The same list object is returned on each call, so a caller that changes it alters
	 * later progress results.
	 */
	public ArrayList<Long> getLevelNumList(){
		if (userLevelList == null) {
			userLevelList = new ArrayList<Long>();
			userLevelList.add(8000L);
			userLevelList.add(16000L);
			userLevelList.add(32000L);
			userLevelList.add(64000L);
			userLevelList.add(128000L);
			userLevelList.add(256000L);
			userLevelList.add(512000L);
			userLevelList.add(1024000L);
			userLevelList.add(2048000L);
			userLevelList.add(4096000L);
			userLevelList.add(8192000L);
			userLevelList.add(12288000L);
			userLevelList.add(18576000L);
			userLevelList.add(25152000L);
			userLevelList.add(33304000L);
			userLevelList.add(42608000L);
			userLevelList.add(52216000L);
			userLevelList.add(64432000L);
			userLevelList.add(76864000L);
			userLevelList.add(89728000L);
			userLevelList.add(102456000L);
			userLevelList.add(116912000L);
			userLevelList.add(131216000L);
			userLevelList.add(157432000L);
			userLevelList.add(194864000L);
			userLevelList.add(247728000L);
			userLevelList.add(317728000L);
			userLevelList.add(387728000L);
			userLevelList.add(517728000L);
			userLevelList.add(797728000L);
			userLevelList.add(1107728000L);
			userLevelList.add(1567728000L);
			userLevelList.add(2237728000L);
			userLevelList.add(3217728000L);
			userLevelList.add(4707728000L);
			userLevelList.add(6707728000L);
			userLevelList.add(10000000000L);
			userLevelList.add(15000000000L);
			userLevelList.add(22000000000L);
			userLevelList.add(32000000000L);
			userLevelList.add(47000000000L);
			userLevelList.add(77000000000L);
			userLevelList.add(127000000000L);
			userLevelList.add(227000000000L);
		}
		return userLevelList;
	}
	
	
	/**
	 * Returns the cached anchor income ladder of 70 entries, indices 0 to 69, with the same layout
	 * where entry n ends level n. getMainPlayLevel can return 70, one past the last index, and
	 * getMainLevelProgress checks for that before indexing.
	 */
	public ArrayList<Long> getMainLevelNumList(){
		if (numsList == null) {
			numsList = new ArrayList<Long>();
			numsList.add(0, 8000L);
			numsList.add(1, 16000L);
			numsList.add(2, 32000L);
			numsList.add(3, 64000L);
			numsList.add(4, 128000L);
			numsList.add(5, 256000L);
			numsList.add(6, 512000L);
			numsList.add(7, 1024000L);
			numsList.add(8, 2048000L);
			numsList.add(9, 4096000L);
			numsList.add(10, 8192000L);
			numsList.add(11, 16384000L);
			numsList.add(12, 25768000L);
			numsList.add(13, 35152000L);
			numsList.add(14, 45304000L);
			numsList.add(15, 56608000L);
			numsList.add(16, 68216000L);
			numsList.add(17, 80432000L);
			numsList.add(18, 92864000L);
			numsList.add(19, 105728000L);
			numsList.add(20, 119456000L);
			numsList.add(21, 134912000L);
			numsList.add(22, 154216000L);
			numsList.add(23, 172432000L);
			numsList.add(24, 198864000L);
			numsList.add(25, 247728000L);
			numsList.add(26, 317728000L);
			numsList.add(27, 387728000L);
			numsList.add(28, 467728000L);
			numsList.add(29, 557728000L);
			numsList.add(30, 657728000L);
			numsList.add(31, 717728000L);
			numsList.add(32, 837728000L);
			numsList.add(33, 997728000L);
			numsList.add(34, 1187728000L);
			numsList.add(35, 1397728000L);
			numsList.add(36, 1697728000L);
			numsList.add(37, 2097728000L);
			numsList.add(38, 2677728000L);
			numsList.add(39, 3457728000L);
			numsList.add(40, 4257728000L);
			numsList.add(41, 5157728000L);
			numsList.add(42, 6157728000L);
			numsList.add(43, 7257728000L);
			numsList.add(44, 8457728000L);
			numsList.add(45, 9757728000L);
			numsList.add(46, 11157728000L);
			numsList.add(47, 12557728000L);
			numsList.add(48, 14057728000L);
			numsList.add(49, 16057728000L);
			numsList.add(50, 19057728000L);
			numsList.add(51, 23057728000L);
			numsList.add(52, 27057728000L);
			numsList.add(53, 32057728000L);
			numsList.add(54, 38057728000L);
			numsList.add(55, 45057728000L);
			numsList.add(56, 53057728000L);
			numsList.add(57, 62057728000L);
			numsList.add(58, 72057728000L);
			numsList.add(59, 84057728000L);
			numsList.add(60, 98057728000L);
			numsList.add(61, 114057728000L);
			numsList.add(62, 132057728000L);
			numsList.add(63, 152057728000L);
			numsList.add(64, 174057728000L);
			numsList.add(65, 198057728000L);
			numsList.add(66, 224057728000L);
			numsList.add(67, 252057728000L);
			numsList.add(68, 282057728000L);
			numsList.add(69, 314057728000L);
		}
		return numsList;
	}
	
	/**
	 * 获取当前用户经验对应的等级
	 * @param getConsume
	 * @return
	 */
	
	public int getUserLevel(long getConsume){
		// Values below 8000, negatives included, stay at level 0. Level n is returned when consume
		// lies in [entry n-1, entry n) of getLevelNumList. For example, 20,000,000 lies between
		// 18,576,000 and 25,152,000, which gives level 13.
		int level = 0;
		if (getConsume >= 8000) {
			if (getConsume >= 8000 && getConsume < 16000) {
				level = 1;
			} else if (getConsume >= 16000 && getConsume < 32000) {
				level = 2;
			} else if (getConsume >= 32000 && getConsume < 64000) {
				level = 3;
			} else if (getConsume >= 64000 && getConsume < 128000) {
				level = 4;
			} else if (getConsume >= 128000 && getConsume < 256000) {
				level = 5;
			} else if (getConsume >= 256000 && getConsume < 512000) {
				level = 6;
			} else if (getConsume >= 512000 && getConsume < 1024000) {
				level = 7;
			} else if (getConsume >= 1024000 && getConsume < 2048000) {
				level = 8;
			} else if (getConsume >= 2048000 && getConsume < 4096000) {
				level = 9;
			} else if (getConsume >= 4096000 && getConsume < 8192000) {
				level = 10;
			} else if (getConsume >= 8192000 && getConsume < 12288000) {
				level = 11;
			} else if (getConsume >= 12288000 && getConsume < 18576000) {
				level = 12;
			} else if (getConsume >= 18576000 && getConsume < 25152000) {
				level = 13;
			} else if (getConsume >= 25152000 && getConsume < 33304000) {
				level = 14;
			} else if (getConsume >= 33304000 && getConsume < 42608000) {
				level = 15;
			} else if (getConsume >= 42608000 && getConsume < 52216000) {
				level = 16;
			} else if (getConsume >= 52216000 && getConsume < 64432000) {
				level = 17;
			} else if (getConsume >= 64432000 && getConsume < 76864000) {
				level = 18;
			} else if (getConsume >= 76864000 && getConsume < 89728000) {
				level = 19;
			} else if (getConsume >= 89728000 && getConsume < 102456000) {
				level = 20;
			} else if (getConsume >= 102456000 && getConsume < 116912000) {
				level = 21;
			} else if (getConsume >= 116912000 && getConsume < 131216000) {
				level = 22;
			} else if (getConsume >= 131216000 && getConsume < 157432000) {
				level = 23;
			} else if (getConsume >= 157432000 && getConsume < 194864000) {
				level = 24;
			} else if (getConsume >= 194864000 && getConsume < 247728000) {
				level = 25;
			} else if (getConsume >= 247728000 && getConsume < 317728000) {
				level = 26;
			} else if (getConsume >= 317728000 && getConsume < 387728000) {
				level = 27;
			} else if (getConsume >= 387728000 && getConsume < 517728000) {
				level = 28;
			} else if (getConsume >= 517728000 && getConsume < 797728000) {
				level = 29;
			} else if (getConsume >= 797728000 && getConsume < 1107728000) {
				level = 30;
			}else if (getConsume >= 1107728000 && getConsume < 1567728000) {
				level = 31;
			} else if (getConsume >= 1567728000 && getConsume < 2237728000L) {
				level = 32;
			} else if (getConsume >= 2237728000L && getConsume < 3217728000L) {
				level = 33;
			} else if (getConsume >= 3217728000L && getConsume < 4707728000L) {
				level = 34;
			} else if (getConsume >= 4707728000L && getConsume < 6707728000L) {
				level = 35;
			} else if (getConsume >= 6707728000L && getConsume < 10000000000L) {
				level = 36;
			} else if (getConsume >= 10000000000L && getConsume < 15000000000L) {
				level = 37;
			} else if (getConsume >= 15000000000L && getConsume < 22000000000L) {
				level = 38;
			} else if (getConsume >= 22000000000L && getConsume < 32000000000L) {
				level = 39;
			} else if (getConsume >= 32000000000L && getConsume < 47000000000L) {
				level = 40;
			}else if (getConsume >= 47000000000L && getConsume < 77000000000L) {
				level = 41;
			} else if (getConsume >= 77000000000L && getConsume < 127000000000L) {
				level = 42;
			} else if (getConsume >= 127000000000L && getConsume < 227000000000L) {
				level = 43;
			} else if (getConsume >= 227000000000L) {
				level = 43;
			}
		}
		return level;
	}
	
	/**
	 * 获取主播当前的等级
	 * @param income
	 * @return
	 */
	public int getMainPlayLevel(long income){
		// Uses the same scheme on the anchor ladder: below 8000 is 0, level n covers [entry n-1,
		// entry n) of getMainLevelNumList, and anything at or above 314,057,728,000 is level 70.
		// Income of 100,000 lies between 64,000 and 128,000, which gives level 4.
		int level = 0;
		if(income<8000){	
			level=0;
		}else if (income >= 8000 && income < 16000) {
			level = 1;
		}else if(income >= 16000 && income < 32000){
			level=2;
		}else if(income >= 32000 && income < 64000){
			level=3;
		}else if(income >= 64000 && income < 128000){
			level=4;
		}else if(income >= 128000 && income < 256000){
			level=5;
		}else if(income >= 256000 && income < 512000){
			level=6;
		}else if(income >= 512000 && income < 1024000){
			level=7;
		}else if(income >= 1024000 && income < 2048000){
			level=8;
		}else if(income >= 2048000 && income < 4096000){
			level=9;
		}else if(income >= 4096000 && income < 8192000){
			level=10;
		}else if(income >= 8192000 && income < 16384000){
			level=11;
		}else if(income >= 16384000 && income < 25768000){
			level=12;
		}else if(income >= 25768000 && income < 35152000){
			level=13;
		}else if(income >= 35152000 && income < 45304000){
			level=14;
		}else if(income >= 45304000 && income < 56608000){
			level=15;
		}else if(income >= 56608000 && income < 68216000){
			level=16;
		}else if(income >= 68216000 && income < 80432000){
			level=17;
		}else if(income >= 80432000 && income < 92864000){
			level=18;
		}else if(income >= 92864000 && income < 105728000){
			level=19;
		}else if(income >= 105728000 && income < 119456000){
			level=20;
		}else if(income >= 119456000 && income < 134912000){
			level=21;
		}else if(income >= 134912000 && income < 154216000){
			level=22;
		}else if(income >= 154216000 && income < 172432000){
			level=23;
		}else if(income >= 172432000 && income < 198864000){
			level=24;
		}else if(income >= 198864000 && income < 247728000){
			level=25;
		}else if(income >= 247728000 && income < 317728000){
			level=26;
		}else if(income >= 317728000 && income < 387728000){
			level=27;
		}else if(income >= 387728000 && income < 467728000){
			level=28;
		}else if(income >= 467728000 && income < 557728000){
			level=29;
		}else if(income >= 557728000 && income < 657728000){
			level=30;
		}else if(income >= 657728000 && income < 717728000){
			level=31;
		}else if(income >= 717728000 && income < 837728000){
			level=32;
		}else if(income >= 837728000 && income < 997728000){
			level=33;
		}else if(income >= 997728000 && income < 1187728000){
			level=34;
		}else if(income >= 1187728000 && income < 1397728000){
			level=35;
		}else if(income >= 1397728000 && income < 1697728000){
			level=36;
		}else if(income >= 1697728000 && income < 2097728000){
			level=37;
		}else if(income >= 2097728000 && income < 2677728000L){
			level=38;
		}else if(income >= 2677728000L && income < 3457728000L){
			level=39;
		}else if(income >= 3457728000L && income < 4257728000L){
			level=40;
		}else if(income >= 4257728000L && income < 5157728000L){
			level=41;
		}else if(income >= 5157728000L && income < 6157728000L){
			level=42;
		}else if(income >= 6157728000L && income < 7257728000L){
			level=43;
		}else if(income >= 7257728000L && income < 8457728000L){
			level=44;
		}else if(income >= 8457728000L && income < 9757728000L){
			level=45;
		}else if(income >= 9757728000L && income < 11157728000L){
			level=46;
		}else if(income >= 11157728000L && income < 12557728000L){
			level=47;
		}else if(income >= 12557728000L && income < 14057728000L){
			level=48;
		}else if(income >= 14057728000L && income < 16057728000L){
			level=49;
		}else if(income >= 16057728000L && income < 19057728000L){
			level=50;
		}else if(income >= 19057728000L && income < 23057728000L){
			level=51;
		}else if(income >= 23057728000L && income < 27057728000L){
			level=52;
		}else if(income >= 27057728000L && income < 32057728000L){
			level=53;
		}else if(income >= 32057728000L && income < 38057728000L){
			level=54;
		}else if(income >= 38057728000L && income < 45057728000L){
			level=55;
		}else if(income >= 45057728000L && income < 53057728000L){
			level=56;
		}else if(income >= 53057728000L && income < 62057728000L){
			level=57;
		}else if(income >= 62057728000L && income < 72057728000L){
			level=58;
		}else if(income >= 72057728000L && income < 84057728000L){
			level=59;
		}else if(income >= 84057728000L && income < 98057728000L){
			level=60;
		}else if(income >= 98057728000L && income < 114057728000L){
			level=61;
		}else if(income >= 114057728000L && income < 132057728000L){
			level=62;
		}else if(income >= 132057728000L && income < 152057728000L){
			level=63;
		}else if(income >= 152057728000L && income < 174057728000L){
			level=64;
		}else if(income >= 174057728000L && income < 198057728000L){
			level=65;
		}else if(income >= 198057728000L && income < 224057728000L){
			level=66;
		}else if(income >= 224057728000L && income < 252057728000L){
			level=67;
		}else if(income >= 252057728000L && income < 282057728000L){
			level=68;
		}else if(income >= 282057728000L && income < 314057728000L){
			level=69;
		}else{
			level=70;
		}
		return level;
	}
	
	/**
	 * 获取当前用户经验对应的等级进度
	 * @param getConsume
	 * @return
	 */
	public double getUserLevelProgress(long getConsume) {
		// Returns how far consume has moved through its current user level, as a fraction rounded
		// to two decimals, taking both bounds of that level from getLevelNumList.
		double progress=0;
		// The entry at the level's own index is that level's upper bound; getUserLevel tops out at
		// 43, the last index, so this lookup stays in range.
		long currLevelConsume = getLevelNumList().get(getUserLevel(getConsume));
		// Below the first threshold the progress is consume over that entry. For example, 4000 is
		// level 0 and gives 4000 / 8000 = 0.5.
		if (getConsume < getLevelNumList().get(0)) {
		 progress = (float)getConsume / currLevelConsume;
			
		} else {
			// temp is one past the level; the lower-bound branch runs for levels 1 to 42, and
			// level 43 takes the full-bar branch.
			int temp=getUserLevel(getConsume)+1;
			if(temp<getLevelNumList().size()){
				// The previous index holds the lower bound of the current level. For example, 12000
				// is level 1, with bounds 8000 and 16000, so progress is 4000 / 8000 = 0.5.
				long upLevelConsume = getLevelNumList().get(temp-2);// 当前等级(temp-1)的下限
				Trace.d("upLevelConsume="+upLevelConsume+" consume="+getConsume+" currLevelConsume="+currLevelConsume);
				// Both differences are turned into doubles before dividing, so the fraction is not
				// cut to an integer. For example, 900,000,000 is level 30, between 797,728,000 and
				// 1,107,728,000, which gives 102,272,000 / 310,000,000 = 0.33 after rounding.
				progress = (Double.parseDouble(String.valueOf(getConsume-upLevelConsume)))/(Double.parseDouble(String.valueOf((currLevelConsume-upLevelConsume))));
			}else{
				long maxConsume=getLevelNumList().get(getLevelNumList().size()-1);
				// The top level has no next bound, so its bar is reported as full.
				progress=1;
			}	
			
		}
		// Rounding goes through text with US symbols, so the decimal separator is always a dot and
		// Double.parseDouble can read it back on comma locales. "#0.00" gives two decimals, and
		// DecimalFormat's default half-even rounding turns 0.125 into 0.12.
		DecimalFormat myformat=new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		double dob=Double.parseDouble(myformat.format(progress));
		return  dob;
	}
	
	/**
	 * 获取主播当前等级的进度
	 * @param income
	 * @return
	 */
	
	public double getMainLevelProgress(long income) {
		// Returns progress through the anchor's current level, worked out as in
		// getUserLevelProgress but against getMainLevelNumList.
		double progress=0;
		// Level 70 is the only level that cannot index the 70-entry ladder; it returns a full bar
		// at once, without rounding.
		if (getMainPlayLevel(income) >= getMainLevelNumList().size()) {
			return 1;
		}
		long currLevelConsume = getMainLevelNumList().get(getMainPlayLevel(income));// 当前等级的上限
		// Income below 8000 is level 0, so this divides by the first entry, 8000.
		if (income < getMainLevelNumList().get(0)) {
			 progress = (float)income / currLevelConsume;
		} else {
			
			// The previous entry is the lower bound of the current level. For income of 100,000 at
			// level 4 the bounds are 64,000 and 128,000, so progress is 36,000 / 64,000 = 0.5625,
			// rounded to 0.56.
			long upLevelConsume = getMainLevelNumList().get(getMainPlayLevel(income)-1);// 当前等级的下限
			progress = (Double.parseDouble(String.valueOf(income-upLevelConsume)))/(Double.parseDouble(String.valueOf((currLevelConsume-upLevelConsume))));
		}
		DecimalFormat myformat=new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		double dob=Double.parseDouble(myformat.format(progress));
		return  dob;
	}
	
	/**
	 * UNICODE转换成汉字
	 * @param str
	 * @return
	 */
    public String UnicodeToString(String str) {
        // Matches a literal backslash followed by the letter u and four hex digits; group 1 is the
        // whole escape and group 2 the digits.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        // The matcher scans the original text, so replacing inside str does not disturb the scan.
        // Each replace swaps every copy of that escape at once, so a repeat found later has
        // nothing left to replace. The escape spelled backslash, u, 0, 0, 4, 1 becomes A. Only
        // 16-bit units come out, so a character beyond that range needs two escapes.
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;

    }
	
	
	/**
	 * 判断用户是否可以显示VIP信息
	 * @param vip
	 * @param ugrade
	 * @return
	 */
	public boolean isAllowShowUserInfo(int vip,int ugrade){
		// Compares the given vip and ugrade with the current user. A lower vip is allowed and a
		// higher one refused; on an equal vip, ugrade must be below the level computed from the
		// user's consume. With the user at vip 2 and consume 20,000,000 (level 13), vip 2 with
		// ugrade 12 gives true and ugrade 13 gives false.
		if(vip<=CaoLiuApplication.getUserInfo().getVip())
			if(vip==CaoLiuApplication.getUserInfo().getVip())
				if(ugrade>=getUserLevel(CaoLiuApplication.getUserInfo().getConsume()))
					return false;
				else
					return true;
			else
				return true;
		else
			return false;
	}
	
	/**
	 * 判断是否可以查看用户信息
	 * @param uid
	 * @param mTargetId
	 * @param audiences
	 * @return
	 */
	public boolean isAllowShowUserInfo(String uid,String mTargetId,VideoAudiences audiences){
		// The current user may always view when they are mTargetId, and uid equal to mTargetId is
		// always viewable. Otherwise uid's audience entry is ranked against the current user: a
		// lower vip allows it, and on an equal vip the entry's ugrade must be strictly below the
		// user's stored ugrade.
		if(CaoLiuApplication.getUserInfo().getUid().equals(mTargetId))
			return true;
		else{
			if(uid.equals(mTargetId))
				return true;
			else{
				if(audiences.getUlist().get(uid).getVip()<=CaoLiuApplication.getUserInfo().getVip())
					if(audiences.getUlist().get(uid).getVip()==CaoLiuApplication.getUserInfo().getVip())
						if(audiences.getUlist().get(uid).getUgrade()>=CaoLiuApplication.getUserInfo().getUgrade())
							return false;
						else
							return true;
					else
						return true;
				else
					return false;
			}
		}
	}
	
	/**
	 * 判断用户是否可以禁言成功
	 * @param uid
	 * @param mTargetId
	 * @param audiences
	 * @param mVideoInstanceInfoEntity
	 * @return
	 */
	public boolean isAllowGag(String uid,String mTargetId,VideoAudiences audiences,VideoInstanceInfoEntity mVideoInstanceInfoEntity){
		// Rules run in a fixed order and the first match decides, so reordering changes results. A
		// target above ugrade 35 can never be gagged. A current user above 35 may gag anyone
		// except uid equal to mTargetId. Ugrade 35 is then handled the same way one tier down.
		if(audiences.getUlist().get(uid).getUgrade()>35){
			return false;
		}else{
			if(CaoLiuApplication.getUserInfo().getUgrade()>35){
				if(uid.equals(mTargetId))
					return false;
				else
					return true;
			}else{
				if(audiences.getUlist().get(uid).getUgrade()>34){
					return false;
				}else{
					if(CaoLiuApplication.getUserInfo().getUgrade()>34){
						if(uid.equals(mTargetId))
							return false;
						else
							return true;
					}else{
						// Below those tiers, being mTargetId lets the current user gag anyone,
						// while uid equal to mTargetId is protected from everyone else.
						if(CaoLiuApplication.getUserInfo().getUid().equals(mTargetId))
							return true;
						else{
							if(uid.equals(mTargetId))
								return false;
							else{
								// Other users need vip above 20, and a positive shield on the
								// anchor info blocks the action.
								if(CaoLiuApplication.getUserInfo().getVip()<=20){
									return false;
								}else{
									if(mVideoInstanceInfoEntity.getAnchorinfo().getShield()>0){
										return false;
									}else{
										// A target with manage set can be gagged only by a user
										// whose own audience entry also has manage and whose
										// ugrade is strictly higher.
										if(audiences.getUlist().get(uid).getManage()!=0){
											if(audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getManage()==0)
												return false;
											else{
												if(audiences.getUlist().get(uid).getUgrade()>=CaoLiuApplication.getUserInfo().getUgrade())
													return false;
												else
													return true;
											}
										}else{
											// By this point neither the current user nor uid is
											// mTargetId, so the delegated check reduces to its vip
											// and ugrade comparison.
											if(isAllowShowUserInfo(uid, mTargetId, audiences))
												return true;
											else
												return false;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Only the user who is mTargetId may assign managers, and only when the given vip is positive.
	 */
	public boolean isAllowSetManage(String mTargetId,int vip){
		if(CaoLiuApplication.getUserInfo().getUid().equals(mTargetId)){
			if(vip>0){
				return true;
			}else{
				return false;
			}
		}else
			return false;
	}
	
	/**
	 * 判断用户禁言解除
	 * @param uid
	 * @param mTargetId
	 * @param audiences
	 * @param mVideoInstanceInfoEntity
	 * @return
	 */
	public boolean isAllowRemoveGag(String uid,String mTargetId,VideoAudiences audiences,VideoInstanceInfoEntity mVideoInstanceInfoEntity){
		// Removal is considered only for a target whose gag value is positive, and then follows
		// exactly the gagging rules.
		if(audiences.getUlist().get(uid).getGag()>0)
			return isAllowGag(uid, mTargetId, audiences,mVideoInstanceInfoEntity);
		else
			return false;
	}
	
	/**
	 * 判断用户能否踢出成功
	 * @param uid
	 * @param mTargetId
	 * @param audiences
	 * @param mVideoInstanceInfoEntity
	 * @return
	 */
	public boolean isAllowKickout(String uid,String mTargetId,VideoAudiences audiences,VideoInstanceInfoEntity mVideoInstanceInfoEntity){
		// Follows the gag rules with two differences. A current user above ugrade 35 may kick
		// anyone, even uid equal to mTargetId. Before the manage check, the target's star and
		// shield are compared with the current user's own audience entry.
		if(audiences.getUlist().get(uid).getUgrade()>35){
			return false;
		}else{
			if(CaoLiuApplication.getUserInfo().getUgrade()>35){
				return true;
			}else{
				if(audiences.getUlist().get(uid).getUgrade()>34){
					return false;
				}else{
					if(CaoLiuApplication.getUserInfo().getUgrade()>34){
						if(uid.equals(mTargetId))
							return false;
						else
							return true;
					}else{
						if(CaoLiuApplication.getUserInfo().getUid().equals(mTargetId))
							return true;
						else{
							if(uid.equals(mTargetId))
								return false;
							else{
								if(CaoLiuApplication.getUserInfo().getVip()<=20){
									return false;
								}else{
									if(mVideoInstanceInfoEntity.getAnchorinfo().getShield()>0){
										return false;
									}else{
										// A target with more star than the current user cannot be
										// kicked.
										if(audiences.getUlist().get(uid).getStar()>audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getStar()){
											return false;
										}else{
											// A nonzero target shield blocks the kick when it
											// exceeds the user's shield, or when it equals it and
											// the target's ugrade is not below the user's;
											// otherwise control falls through to the manage check.
											// Equal shields with ugrades 10 (target) and 12 (user)
											// continue; with 12 and 10 they deny.
											if(audiences.getUlist().get(uid).getShield()!=0){
												if(audiences.getUlist().get(uid).getShield()>audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getShield())
													return false;
												else{
													if(audiences.getUlist().get(uid).getShield()==audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getShield()){
														if(audiences.getUlist().get(uid).getUgrade()>=CaoLiuApplication.getUserInfo().getUgrade())
															return false;
													}
												}
											}
											if(audiences.getUlist().get(uid).getManage()!=0){
												if(audiences.getUlist().get(CaoLiuApplication.getUserInfo().getUid()).getManage()==0)
													return false;
												else{
													if(audiences.getUlist().get(uid).getUgrade()>=CaoLiuApplication.getUserInfo().getUgrade())
														return false;
													else
														return true;
												}
											}else{
												if(isAllowShowUserInfo(uid, mTargetId, audiences))
													return true;
												else
													return false;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 设置固定座位显示用户靓号的颜色
	 * @param tv 显示靓号的控件
	 * @param account 需要显示的靓号
	 * @param isAddId 是否显示之前加ID的
	 */
	public void changeAccountTextView(TextView tv,String account,boolean isAddId){
		
		// The text is set before the colour; with isAddId set, a null account prints as "ID :
		// null" through string concatenation.
		if(isAddId)
			tv.setText("ID : "+account);
		else
			tv.setText(account);
		
		// The colour depends on the trimmed length. Seven characters give 0xffffa07a, six give
		// 0xffc71585, and five or fewer, empty included, give red. A null account or one of eight
		// or more characters is grey 0xff6f6f6f. The leading ff in each constant is full opacity.
		if(account!=null&&account.trim().length()<8)
			if(account.trim().length()>=7)
				tv.setTextColor(0xffffa07a);
			else{
				if(account.trim().length()>=6)
					tv.setTextColor(0xffc71585);
				else
					tv.setTextColor(Color.RED);
			}
		else
			tv.setTextColor(0xff6f6f6f);
	}
	
	/**
	 * Private chat is allowed for any positive vip; 0 and negative values are refused.
	 */
	public boolean isAllowPrivateChat(int vip){
		if(vip > 0){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * activity is used both to start the check and later to host the update dialog; img is
	 * optional and serves as a new-version marker.
	 */
	public void updateApp(final Activity activity, final ImageView img){
		//设置非wifi下也允许更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		//启动自动检查更新
		UmengUpdateAgent.update(activity);
		//禁用掉会自动弹出更新提醒,在更新接口回调里自己响应更新动作和不更新动作
		UmengUpdateAgent.setUpdateAutoPopup(false);
		//设置回调函数绑定
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 marks img with the new_update_app background and opens the dialog by
				// hand. Status 1 clears the marker, since resource 0 removes the background. Any
				// other status leaves img as it is.
				switch (updateStatus) {
				case 0: // has update
					if(img!=null)
						img.setBackgroundResource(R.drawable.new_update_app);
					UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
					break;
				case 1: // has no update
					if(img!=null)
						img.setBackgroundResource(0);
					break;
				default:
					break;
				}
			}
				        
			});
		}	
	
	/**
	 * The static Utils.isBackVideoHall flag is set before the intent is sent, so it is already
	 * true when CaoLiuHomeActivity starts. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
	 * existing home activity in the task.
	 */
	public void backHome(Activity activity) {
			Utils.isBackVideoHall = true;
			Intent intent = new Intent(activity, CaoLiuHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	
	/**
	 * Parses family as name|banner or name|banner_level and shows the faction name on a coloured
	 * banner, plus an optional level icon. "Foo|2_3" shows Foo in 0xffdc5d09 on bottom_bang_2 with
	 * the faction_bang_3 icon, while "Foo|2" hides the icon.
	 */
	public void showBadgeImg(String family,TextView factionNameTv,ImageView factionLevelImg){
		// Null or blank input hides both views; factionLevelImg may be null, but factionNameTv is
		// used without a null check.
		if(family==null||family.trim().length()<=0){
			if(factionLevelImg!=null)
				factionLevelImg.setVisibility(View.GONE);
			factionNameTv.setVisibility(View.GONE);
		}else{
			// The bar is escaped because split takes a regular expression; any number of parts
			// other than two leaves both views as they were.
			String[] strs=family.split("\\|");
			if(strs.length==2){
				String factionName=strs[0];
				// The underscore is searched in the whole string, not only after the bar, and must
				// not be the first character; if strs[1] then does not split into exactly two
				// pieces, the views are left unchanged.
				if(family.indexOf("_")>0){
					String[] tempStrs=strs[1].split("_");
					if(tempStrs.length==2){
						String bgId=tempStrs[0];
						String levelId=tempStrs[1];
						if(factionName==null||bgId==null){
							factionNameTv.setVisibility(View.GONE);
						}else{
							factionNameTv.setVisibility(View.VISIBLE);
							factionNameTv.setText(factionName);
							// parseInt throws NumberFormatException on a non-numeric banner id.
							// Ids 1 to 3 pick a text colour; other ids keep the label's current
							// colour but still get a bottom_bang_ background.
							int bannerId = Integer.parseInt(bgId);
							switch (bannerId) {
							case 1:
								factionNameTv.setTextColor(0xffa0139e);
								break;
							case 2:
								factionNameTv.setTextColor(0xffdc5d09);
								break;
							case 3:
								factionNameTv.setTextColor(0xff717171);
								break;
							default:
								break;
							}
							factionNameTv.setBackgroundResource(getFactionBgResourceId(bannerId));
						}
						if(factionLevelImg!=null){
							// Level ids of 6 and above hide the icon; lower ones show it, so 3
							// shows faction_bang_3.
							if(levelId==null||Integer.parseInt(levelId)>=6)
								factionLevelImg.setVisibility(View.GONE);
							else{
								factionLevelImg.setVisibility(View.VISIBLE);
								factionLevelImg.setBackgroundResource(getFactionLevelResourceId(Integer.parseInt(levelId)));
							}
						}
					}
				}else{
					// Without a level part the icon is hidden and the whole text after the bar is
					// parsed as the banner id.
					if(factionLevelImg!=null){
						factionLevelImg.setVisibility(View.GONE);
					}
					factionNameTv.setVisibility(View.VISIBLE);
					factionNameTv.setText(factionName);
					int bannerId = Integer.parseInt(strs[1]);
					switch (bannerId) {
					case 1:
						factionNameTv.setTextColor(0xffa0139e);
						break;
					case 2:
						factionNameTv.setTextColor(0xffdc5d09);
						break;
					case 3:
						factionNameTv.setTextColor(0xff717171);
						break;
					default:
						break;
					}
					factionNameTv.setBackgroundResource(getFactionBgResourceId(bannerId));
				}
			}
		
		}
	}

}
