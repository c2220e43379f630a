/*
 * Binds family member records to rows of the family_member_item_two layout. The caller supplies
 * the list through setFamilyMemberInfos, and getView shows each member's face, nickname and
 * account text through changeAccountTextView. It also picks a level badge that depends on whether
 * the member is an anchor, and passes a family badge to showBadgeImg only for officers. Rows are
 * reused through a ViewHolder stored in the view tag, and the shared holder field is overwritten
 * on each call.
 */
package com.welvivel.ksong.home.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.family.entity.FamilyMemberInfo;
import com.welvivel.ksong.utilities.CommonMethodUtils;

import java.util.ArrayList;

public class FamilyMemberAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FamilyMemberInfo> familyMemberInfos;
	private CommonMethodUtils commMethod = new CommonMethodUtils();

	public FamilyMemberAdapter(Context context) {
		this.context = context;
	}

	public void setFamilyMemberInfos(
			ArrayList<FamilyMemberInfo> familyMemberInfos) {
		// Stores the list by reference; until it is set, getCount reports no rows.
		this.familyMemberInfos = familyMemberInfos;
	}

	@Override
	public int getCount() {
		return (familyMemberInfos != null && familyMemberInfos.size() > 0) ? familyMemberInfos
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

		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// The cast requires the layout's root to be a LinearLayout; any other root type throws
			// ClassCastException.
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.family_member_item_two, null);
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
			convertView.setTag(holder);
		}

		// The position must be below getCount, since get throws on an index outside the list.
		FamilyMemberInfo entity = familyMemberInfos.get(position);
		ImageLoader.getInstance().displayImage(entity.getFace(),
				holder.familyHeadImg, CaoLiuApplication.getGlobalImgOptions());
		// Appending "" shows a null nickname as the text null.
		holder.familyMemberNameTv.setText(entity.getNickname() + "");
		commMethod.changeAccountTextView(holder.familyMemberAccountTv,
				entity.getAccount(), false);

		// An is_anchor of exactly "0" marks an ordinary user, whose consume value such as "2000"
		// goes through getUserLevel and getUserLevelResourceId. Any other value takes the anchor
		// path from income. Either string must parse as a long, or parseLong throws
		// NumberFormatException.
		if ("0".equals(entity.getIs_anchor())) {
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
		}
		// An officer value above zero hands the member's family and the badge view to
		// showBadgeImg; zero or a negative value hides the badge.
		if (entity.getOfficer()>0) {
			commMethod.showBadgeImg(entity.getFamily(), holder.familyBadgeImg, null);
		}else{
			holder.familyBadgeImg.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	class ViewHolder {
		ImageView familyHeadImg;
		TextView familyMemberNameTv;
		TextView familyMemberAccountTv;
		ImageView levelImg;
		TextView familyBadgeImg;
	}
}
