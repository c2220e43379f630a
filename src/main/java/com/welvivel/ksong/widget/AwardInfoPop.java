/*
 * Wraps a wrap-content PopupWindow that announces a prize. show splits a comma-separated string
 * into winner name, amount and gift id, fills the text views, loads the gift image by id and
 * centers the popup over the given view's window. popDismiss closes it only while it is showing.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;

public class AwardInfoPop{
    private PopupWindow popup;
    private TextView nameTv;
    private TextView moneyTv;
    private ImageView giftImg;
    
    public AwardInfoPop(Context context){
    	super();
    	View view = LayoutInflater.from(context).inflate(R.layout.award_pop_layout, null);
    	
    	giftImg = (ImageView)view.findViewById(R.id.giftImg);
    	nameTv = (TextView)view.findViewById(R.id.nameTv);
    	moneyTv = (TextView)view.findViewById(R.id.awardMoneyTv);
    	
    	popup = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	popup.setOutsideTouchable(false);
    }
    
    /**
     * 显示中奖信息
     * @param popView	显示此popwindow的view
     * @param awardInfoStr	中奖信息字符串，以逗号分隔
     */
   public void show(View popView, String awardInfoStr){
	   // A string with fewer than three comma fields is ignored and nothing is shown; fields after
	   // the third are dropped. For example, user1,100,7 sets the name text with a fixed suffix,
	   // shows 100 as the amount and loads gift image 7.
	   String[] awardInfo = awardInfoStr.split(",");
	   if(awardInfo.length >= 3){
		   nameTv.setText(awardInfo[0] + "  中奖了");
		   moneyTv.setText(awardInfo[1] + "");
		   ImageLoader.getInstance().displayImage("http://img.example/v/img/gift/" + awardInfo[2] + ".png", giftImg, 
				   CaoLiuApplication.getGlobalImgOptions());
		   popup.showAtLocation(popView, Gravity.CENTER, 0, 0);
		   popup.setAnimationStyle(R.anim.room_pop_anim_in);
		}
   }
   
   /**
    * 隐藏中奖信息
    */
   public void popDismiss() {
	   // Checking isShowing lets this be called safely when the popup was never shown or is
	   // already closed.
	   if(popup != null && popup.isShowing()){
		   popup.dismiss();
		   popup.setAnimationStyle(R.anim.room_pop_anim_out);
	   }
   }
}
