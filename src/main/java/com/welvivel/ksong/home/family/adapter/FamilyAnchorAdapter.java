/*
 * Binds a list of family anchors to rows of the family_anchor_item layout for an AdapterView. A
 * caller hands in the list through setFamilyAnchorInfos, and getView then reads each entry by
 * position: it loads the face image, shows or hides the live count, sets the nickname and picks a
 * level badge from the anchor's income. Rows are reused through a ViewHolder kept as the view tag.
 * The holder field is only a scratch slot that every getView call overwrites.
 */
package com.welvivel.ksong.home.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.family.entity.FamilyMemberInfo;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;

import java.util.ArrayList;

public class FamilyAnchorAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<FamilyMemberInfo> familyAnchorInfos;
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	
	public FamilyAnchorAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list by reference and does not notify the adapter, so the caller must
	 * ask for a refresh; a null list gives zero rows.
	 */
	public void setFamilyAnchorInfos(
			ArrayList<FamilyMemberInfo> familyAnchorInfos) {
		this.familyAnchorInfos = familyAnchorInfos;
	}

	@Override
	public int getCount() {
		return (familyAnchorInfos != null && familyAnchorInfos.size() > 0) ? familyAnchorInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry, so callers get the index back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled view without a holder tag is handled like a missing one, and a fresh row is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.family_anchor_item, null);
			
			holder.anchorImg = (ImageView) convertView.findViewById(R.id.stateImg);
			holder.levelImg = (ImageView)convertView.findViewById(R.id.levelImg);
			holder.mItemVideoHallImg = (ImageView) convertView.findViewById(R.id.mItemVideoHallImg);
			holder.mItemVideoHallNumTxt = (TextView) convertView.findViewById(R.id.mItemVideoHallNumTxt);
			holder.mItemVideoHallNameTxt = (TextView) convertView.findViewById(R.id.mItemVideoHallNameTxt);
			convertView.setTag(holder);
		}
		FamilyMemberInfo entity = familyAnchorInfos.get(position);
		// The face value goes through Utils.getImgUrl before loading, while the other family
		// adapters pass it to the loader unchanged.
		ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.getFace()), holder.mItemVideoHallImg, CaoLiuApplication.getGlobalImgOptions());
		// Only the exact string "0" hides the count text; null or any other value shows it.
		if ("0".equals(entity.getIs_live())) {
			holder.mItemVideoHallNumTxt.setVisibility(View.GONE);
		}else {
			holder.mItemVideoHallNumTxt.setVisibility(View.VISIBLE);
		}
		holder.mItemVideoHallNameTxt.setText(entity.getNickname());
		// Income must be a decimal long such as "1500", which getMainPlayLevel turns into a level
		// and getMainPlayerResourceId into a drawable; a null or non-numeric value makes parseLong
		// throw NumberFormatException.
		holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(commMethod.getMainPlayLevel(Long.parseLong(entity.getIncome()))));
		return convertView;
	}

	class ViewHolder{
		ImageView anchorImg;
		ImageView mItemVideoHallImg,levelImg;
		TextView mItemVideoHallNumTxt;
		TextView mItemVideoHallNameTxt;
	}
}
