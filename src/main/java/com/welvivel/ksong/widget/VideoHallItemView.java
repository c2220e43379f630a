/*
 * Grid cell for one anchor in the video hall: it inflates its own layout, and notifyDataChanged
 * fills it from a UserEntity. Binding sets the nickname, loads the face image, picks a grade
 * badge, shows a new or hot marker, adds a play icon when the anchor is live, and tags the view
 * with the user id. Each call resets every part it touches, so the same cell can be bound again to
 * another user.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;

/**
 * @Task：视频大厅主播条目
 */
public class VideoHallItemView extends RelativeLayout
{
	private ImageView mItemVideoHallImg;
	private TextView mItemVideoHallNameTxt;
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	
	private ImageView anchorImg;
	private ImageView levelImg;

	/**
	 * This constructor does not inflate the layout, so its child views stay null and
	 * notifyDataChanged needs one of the other two constructors.
	 */
	public VideoHallItemView(Context context)
	{
		super(context);
	}

	public VideoHallItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeView(context);
	}

	public VideoHallItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeView(context);
	}

	public void notifyDataChanged(UserEntity entity)
	{

		mItemVideoHallNameTxt.setText(entity.getNickname());
		try
		{
			ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.getFace()), 
					mItemVideoHallImg,
					CaoLiuApplication.getGlobalImgOptions());
		} catch (OutOfMemoryError e)
		{
			ImageLoader.getInstance().clearMemoryCache();
		}
		levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(
				entity.getGrade()));
		
		// The new marker wins over hot. Newanchor 1 with hot 1 shows new_anchor; both 0 hides the
		// marker.
		if (entity.getNewanchor() == 0 && entity.getHot() == 0) {
			anchorImg.setVisibility(View.GONE);
		}else {
			anchorImg.setVisibility(View.VISIBLE);
			if (entity.getNewanchor() != 0) {
				anchorImg.setBackgroundResource(R.drawable.new_anchor);
			}else {
				anchorImg.setBackgroundResource(R.drawable.hot_anchor);
			}
		}
		
		// Only live equal to 1 gets the play icon at the right of the name. Every other value
		// clears the compound drawables, so an icon from an earlier binding does not remain.
		if (entity.getLive() == 1)
		{
			mItemVideoHallNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_fragment_video_hall_play, 0);
		} else
		{
			mItemVideoHallNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}
		// The uid is stored as a string tag, for callers that look up cells by user.
		setTag(String.valueOf(entity.getUid()));
	}

	private void initializeView(Context context)
	{
		LayoutInflater.from(context).inflate(
				R.layout.item_grid_fragment_video_hall, this, true);
		
		anchorImg = (ImageView) findViewById(R.id.stateImg);
		levelImg = (ImageView) findViewById(R.id.levelImg);
		
		
		mItemVideoHallImg = (ImageView) findViewById(R.id.mItemVideoHallImg);
		mItemVideoHallNameTxt = (TextView) findViewById(R.id.mItemVideoHallNameTxt);
	}
}
