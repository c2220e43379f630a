/*
 * Feeds a list of fruit-cutting ranking rows, one per CutFruitUserEntity, from a list handed in
 * through setEntities. getView reuses tagged row views through a ViewHolder, then fills the rank
 * badge, avatar, nickname, score and, when present, the award text. setEntities only stores the
 * reference, so a caller that swaps data must also notify the adapter.
 */
package com.welvivel.ksong.game.fruit.adapter;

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
import com.welvivel.ksong.game.fruit.entity.CutFruitUserEntity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.widget.RoundImageView;

import java.util.ArrayList;

/**
 * 水果达人排行榜列表适配器
 * 
 */
public class CutFruitAdapter extends BaseAdapter{
	
	/**
	 * Shared across getView calls and reassigned at the start of each one, so it only holds the
	 * row currently being bound.
	 */
	private ViewHolder holder;
	private Context context;
	private ArrayList<CutFruitUserEntity> entities;
	
    public CutFruitAdapter(Context context) {
        this.context = context;
    }
    
    public void setEntities(ArrayList<CutFruitUserEntity> entities) {
		this.entities = entities;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested before setEntities supplies data.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a recycled view carrying a holder tag is reused; otherwise a fresh row is inflated,
		// and its child views are looked up once and cached in the tag.
		if(convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cut_fruit_bang_item, null);
			holder.rankIconBtn = (ImageView) convertView.findViewById(R.id.rankIconBtn);
			holder.faceImg = (RoundImageView) convertView.findViewById(R.id.faceImg);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
			holder.fruitScoreTv = (TextView) convertView.findViewById(R.id.fruitScoreTv);
			holder.awardMoneyTv = (TextView) convertView.findViewById(R.id.awardMoneyTv);
			convertView.setTag(holder);
		}
		CutFruitUserEntity entity = entities.get(position);
		// Ranks are 1-based: the first row, position 0, asks for the badge of rank 1.
		holder.rankIconBtn.setBackgroundResource(new CommonMethodUtils().getCutFruitRank(position + 1));
		//加载头像
		ImageLoader.getInstance().displayImage(entity.getFace(), holder.faceImg, CaoLiuApplication.getGlobalImgOptions());
		//昵称
		holder.nickNameTv.setText(entity.getNickname());
		//分数和获奖信息
		holder.fruitScoreTv.setText(entity.getScore());
		// The view is hidden rather than left alone when there is no award, because a recycled row
		// could still show the previous player's award.
		if(entity.getAward() != null) {
			holder.awardMoneyTv.setVisibility(View.VISIBLE);
			holder.awardMoneyTv.setText(entity.getAward());
		} else {
			holder.awardMoneyTv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row.
	 */
	class ViewHolder {
		ImageView rankIconBtn;
		RoundImageView faceImg;
		TextView nickNameTv;
		TextView fruitScoreTv;
		TextView awardMoneyTv;
	}
	
}
