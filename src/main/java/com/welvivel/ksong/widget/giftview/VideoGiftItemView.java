/*
 * Cell for one gift in a gift list: it inflates its own layout, and notifyDataChanged fills it
 * with a GiftEntity's name, price and image. It highlights the cell when selected and then reports
 * the gift image's screen point to a listener. The Context stored at construction is used to read
 * the screen height for that point.
 */
package com.welvivel.ksong.widget.giftview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.video.entity.GiftEntity;
import com.stay.lib.utilities.MobileConfig;

/**    
 * @Task：    用于处理礼物列表中单个礼物
 */
public class VideoGiftItemView extends LinearLayout {
	
	private ImageView giftImg; //礼物图片
	
	private TextView giftName; //礼物名字
	private TextView moneyTv;
	private TextView moneyNameTv;
	
	private RelativeLayout clickLayout;
	
	private Context mContext;
	
	
	@SuppressLint("NewApi")
	public VideoGiftItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	public VideoGiftItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}
	
	public VideoGiftItemView(Context context) {
		super(context);
		initializeView(context);
	}
	
	private void initializeView(Context context) {
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.video_gift_item_view, this, true);
		clickLayout = (RelativeLayout) findViewById(R.id.clickLayout);
		giftImg = (ImageView) findViewById(R.id.gifImg);
		giftName = (TextView) findViewById(R.id.giftName);
		
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		moneyNameTv = (TextView) findViewById(R.id.moneyName);
	}
	
	public void notifyDataChanged(GiftEntity entity, ChooseGiftListener listener, boolean isSelected) {
		
		// A null or blank index returns before anything is set, so the cell keeps whatever an
		// earlier binding showed.
		if(entity.getIndex() == null || entity.getIndex().trim().length() <= 0) {
			return;
		}
		
		giftName.setText(new StringBuilder(String.valueOf(entity.getName())).toString());
		moneyTv.setText(new StringBuilder(String.valueOf(entity.getPrice())).toString());
		moneyNameTv.setText(R.string.KSONG_money);

		if (isSelected) {
			clickLayout.setBackgroundResource(R.drawable.gift_choose_bg_f);

			// Reports where the gift image sits. x is its left edge on screen and y is its top
			// plus 13/30 of the screen height. With a top of 900 and a height of 1280, y = 900 +
			// 16640/30 = 900 + 554 = 1454. GiftTranslateAnimation subtracts the same fraction in
			// its end offset.
			if (listener != null) {
				int location[] = new int[2];
				giftImg.getLocationOnScreen(location);
				int height = MobileConfig.getMobileConfig(mContext).getHeight();
				int x = location[0];
				int y = location[1] + height * 13 / 30;
				listener.onChooseGift(entity, x, y);
			}

		} else {
			// Resource 0 removes the selected background, which matters when this cell was bound
			// as selected before.
			clickLayout.setBackgroundResource(0);
		}

		try {
			// The image URL is built from the gift index. On OutOfMemoryError the memory cache is
			// cleared and the image is not loaded this time.
			ImageLoader.getInstance().displayImage("http://cdn.example/v/img/gift/" + entity.getIndex() + ".png",
					giftImg,
					CaoLiuApplication.getGlobalImgOptions());
		} catch (OutOfMemoryError e) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
	
	// ============礼物接口=============//
	public interface ChooseGiftListener {
		public void onChooseGift(GiftEntity entity, int x, int y);
	}
}
