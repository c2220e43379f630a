/*
 * Binds family member records to rows of the family_member_item layout. It follows the same path
 * as the member adapter: the list is set through setFamilyTypeInfos, and getView shows the face,
 * nickname, account text and a level badge chosen by the is_anchor flag. In addition it shows an
 * anchor icon for anchors, and it hides the family badge on every row. Rows are reused through a
 * ViewHolder kept in the view tag, and the holder field is overwritten on each call.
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

import java.util.ArrayList;

public class FamilyTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FamilyMemberInfo> familyTypeInfos;
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	public FamilyTypeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference; a null list makes getCount return 0.
	 */
	public void setFamilyTypeInfos(ArrayList<FamilyMemberInfo> familyTypeInfos) {
		this.familyTypeInfos = familyTypeInfos;
	}

	@Override
	public int getCount() {
		return (familyTypeInfos != null && familyTypeInfos.size() > 0) ? familyTypeInfos
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only views that carry a holder tag are reused; others lead to a new inflation.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.family_member_item, null);
			holder.familyHeadImg = (ImageView) convertView
					.findViewById(R.id.familyHeadImg);
			holder.familyMemberNameTv = (TextView) convertView
					.findViewById(R.id.familyMemberNameTv);
			holder.familyMemberAccountTv = (TextView) convertView
					.findViewById(R.id.familyMemberAccountTv);
			holder.familyBadgeImg = (TextView) convertView
					.findViewById(R.id.familyBadgeImg);
			holder.levelImg = (ImageView) convertView
					.findViewById(R.id.levelImg);
			holder.anchorImg = (ImageView) convertView
					.findViewById(R.id.anchorImg);
			convertView.setTag(holder);
		}

		// The position must stay below getCount, or get throws IndexOutOfBoundsException.
		FamilyMemberInfo entity = familyTypeInfos.get(position);
		ImageLoader.getInstance().displayImage(entity.getFace(),
				holder.familyHeadImg, CaoLiuApplication.getGlobalImgOptions());
		holder.familyMemberNameTv.setText(entity.getNickname() + "");
		commMethod.changeAccountTextView(holder.familyMemberAccountTv,
				entity.getAccount(), false);

		// Both branches set the anchor icon's visibility explicitly, so a reused row never keeps
		// the icon from an earlier entry. A value of "0" derives the level from consume; anything
		// else derives it from income. Both strings must parse as a long, or NumberFormatException
		// is thrown.
		if ("0".equals(entity.getIs_anchor())) {
			holder.anchorImg.setVisibility(View.GONE);
			holder.levelImg
					.setBackgroundResource(commMethod
							.getUserLevelResourceId(commMethod
									.getUserLevel(Long.parseLong(entity
											.getConsume()))));
		} else {
			holder.levelImg
					.setBackgroundResource(commMethod
							.getMainPlayerResourceId(commMethod
									.getMainPlayLevel(Long.parseLong(entity
											.getIncome()))));
			holder.anchorImg.setVisibility(View.VISIBLE);
		}

		// The badge is hidden whatever the officer value, unlike the member adapter, which shows
		// it for officers.
		holder.familyBadgeImg.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {
		ImageView familyHeadImg;
		TextView familyMemberNameTv;
		TextView familyMemberAccountTv;
		ImageView anchorImg;
		ImageView levelImg;
		TextView familyBadgeImg;
	}
}
