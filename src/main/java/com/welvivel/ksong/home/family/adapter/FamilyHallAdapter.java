/*
 * Binds family entries to rows of the family_hall_item layout. After setFamEntities hands over the
 * list, getView fills each row with the family's face image and title, badge text whose color and
 * background follow the family type, the leader's nickname, and the anchor and member totals
 * formatted from string resources. Rows are reused through a ViewHolder kept in the view tag. The
 * holder field is shared between calls and reassigned on each one.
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
import com.welvivel.ksong.home.family.entity.FamilyEntity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;

import java.util.ArrayList;

public class FamilyHallAdapter extends BaseAdapter {

	private ArrayList<FamilyEntity> famEntities;
	private ViewHolder holder = null;
	private Context context;

	private CommonMethodUtils commMethod = new CommonMethodUtils();

	public FamilyHallAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference without copying it; a null list makes getCount return 0.
	 */
	public void setFamEntities(ArrayList<FamilyEntity> famEntities) {
		this.famEntities = famEntities;
	}

	@Override
	public int getCount() {
		return (famEntities != null && famEntities.size() > 0) ? famEntities
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views that have no holder tag are inflated fresh instead of reused.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.family_hall_item, null);
			holder.familyHeadImg = (ImageView) convertView
					.findViewById(R.id.familyHeadImg);
			holder.familyNameTv = (TextView) convertView
					.findViewById(R.id.familyNameTv);
			holder.familyBadgeImg = (TextView) convertView
					.findViewById(R.id.familyBadgeImg);
			holder.familyLeadNameTv = (TextView) convertView
					.findViewById(R.id.familyLeadNameTv);
			holder.familyAnchorNumTv = (TextView) convertView
					.findViewById(R.id.familyAnchorNumTv);
			holder.familyMemberNumTv = (TextView) convertView
					.findViewById(R.id.familyMemberNumTv);
			convertView.setTag(holder);
		}

		FamilyEntity entity = famEntities.get(position);
		// A null entry skips all binding, so a reused row keeps the values it showed last.
		if (entity != null) {
			ImageLoader.getInstance().displayImage(entity.getFace(),
					holder.familyHeadImg,
					CaoLiuApplication.getGlobalImgOptions());
			// Concatenating with "" shows a null title as the text null instead of passing null to
			// setText.
			holder.familyNameTv.setText("" + entity.getTitle());
			holder.familyBadgeImg.setText(entity.getBadge());
			// Types 1, 2 and 3 each set a fixed opaque text color; any other type leaves the
			// current text color as it is.
			switch (entity.getType()) {
			case 1:
				holder.familyBadgeImg.setTextColor(0xFFA0139E);
				break;
			case 2:
				holder.familyBadgeImg.setTextColor(0xFFDC5D09);
				break;
			case 3:
				holder.familyBadgeImg.setTextColor(0xFF717171);
				break;
			}

			// The background drawable comes from the same type value through
			// getFactionBgResourceId, separately from the color switch above.
			holder.familyBadgeImg.setBackgroundResource(commMethod
					.getFactionBgResourceId(entity.getType()));

			// The leader line is a fixed label followed by the nickname.
			holder.familyLeadNameTv.setText("帮主 ：" + entity.getNickname());

			// Utils.trans fills the string resource with the total, so the wording around each
			// count lives in resources.
			holder.familyAnchorNumTv.setText(Utils.trans(
					R.string.family_anchor_num, entity.getAnchor_total()));
			holder.familyMemberNumTv.setText(Utils.trans(
					R.string.family_member_num, entity.getMember_total()));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView familyHeadImg;
		TextView familyNameTv;
		TextView familyBadgeImg;// 家族徽章
		TextView familyLeadNameTv;// 帮主名字
		TextView familyAnchorNumTv;
		TextView familyMemberNumTv;
	}

}
