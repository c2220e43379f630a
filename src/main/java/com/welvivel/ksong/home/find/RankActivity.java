/*
 * Shows a page of ranking categories in three lists, and a tap on any row opens that category's
 * ranking screen. setContentView first fills the three entity lists in init, then wraps each list
 * in an adapter that shares one row binder, setViewData. All three lists report taps to
 * onItemClick, which tells them apart by the parent view and picks the screen by the tapped
 * entity's type string. The type strings set in init must equal the class constants, or a tap
 * opens nothing.
 */
package com.welvivel.ksong.home.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.EnhancedQuickAdapter;
import com.talvalia.common.view.MyListView;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.find.entity.ItemDataEntity;
import com.welvivel.ksong.home.rankbang.GiftKingActivity;
import com.welvivel.ksong.home.rankbang.LuckKingActivity;
import com.welvivel.ksong.home.rankbang.MainPlayerStarActivity;
import com.welvivel.ksong.home.rankbang.ReChargeKingActivity;
import com.welvivel.ksong.home.rankbang.RichRankBangActivity;
import com.welvivel.ksong.home.rankbang.RichStarActivity;
import com.welvivel.ksong.home.rankbang.StarRankBangActivity;

import java.util.ArrayList;

public class RankActivity extends BaseFragmentActivity implements
		TitleNavView.TitleListener, AdapterView.OnItemClickListener {

	/**
	 * onItemClick compares these with equals against the type set in init, so the texts must match
	 * exactly.
	 */
	private final static String STAR_TYPE = "明星排行榜";
	private final static String RICH_TYPE = "富豪排行榜";

	private final static String GIFT_TYPE = "礼物之王";
	private final static String LUCK_TYPE = "中奖之王";
	private final static String RECHARGE_TYPE = "充值之王";

	private final static String RICH_STAR_TYPE = "富豪之星";
	private final static String ANCHOR_STAR_TYPE = "主播之星";

	/**
	 * One list per section: head holds the two main rankings, middle the three "king" boards, and
	 * extend the two "star" boards.
	 */
	private MyListView headListView, middleListView, extendListView;
	private EnhancedQuickAdapter<ItemDataEntity> mHeadAdapter, mMiddleAdapter,
			mExtendAdapter;

	/**
	 * Each list backs the adapter of the same section, and the click position indexes straight
	 * into it.
	 */
	private ArrayList<ItemDataEntity> headEnities;
	private ArrayList<ItemDataEntity> middleEntities;
	private ArrayList<ItemDataEntity> extendEntities;

	@Override
	protected void setContentView() {
		setContentView(R.layout.flagment_rank);

		// init must run before setAdapterData, because the adapters are built around these lists
		// and would otherwise get null data.
		init();

		new TitleNavView(findViewById(R.id.top), R.string.rank_bang_title, this, false);

		headListView = (MyListView) findViewById(R.id.headListView);
		middleListView = (MyListView) findViewById(R.id.middleListView);
		extendListView = (MyListView) findViewById(R.id.extendListView);

		// All three lists share one listener, so onItemClick has to check which list the tap came
		// from.
		headListView.setOnItemClickListener(this);
		middleListView.setOnItemClickListener(this);
		extendListView.setOnItemClickListener(this);
		setAdapterData();

	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent is compared by reference to the stored list views, and position indexes that
		// section's entity list. A type that matches no branch opens nothing.
		if (parent == headListView) {
			if (headEnities.get(position).getType().equals(STAR_TYPE)) {
				Intent it = new Intent(this,StarRankBangActivity.class);
				startActivity(it);
			} else if (headEnities.get(position).getType().equals(RICH_TYPE)) {
				Intent it = new Intent(RankActivity.this,
						RichRankBangActivity.class);
				startActivity(it);
			}
		} else if (parent == middleListView) {
			if (middleEntities.get(position).getType().equals(GIFT_TYPE)) {
				Intent it = new Intent(RankActivity.this,
						GiftKingActivity.class);
				startActivity(it);
			} else if (middleEntities.get(position).getType().equals(LUCK_TYPE)) {
				Intent it = new Intent(RankActivity.this,
						LuckKingActivity.class);
				startActivity(it);
			} else if (middleEntities.get(position).getType()
					.equals(RECHARGE_TYPE)) {
				Intent it = new Intent(RankActivity.this,
						ReChargeKingActivity.class);
				startActivity(it);
			}
		} else if (parent == extendListView) {
			if (extendEntities.get(position).getType().equals(RICH_STAR_TYPE)) {
				Intent it = new Intent(RankActivity.this,
						RichStarActivity.class);
				startActivity(it);
			} else if (extendEntities.get(position).getType()
					.equals(ANCHOR_STAR_TYPE)) {
				Intent it = new Intent(RankActivity.this,
						MainPlayerStarActivity.class);
				startActivity(it);
			}
		}

	}

	/**
	 * On the first call each adapter is created and attached to its list. On later calls the
	 * existing adapter takes new data through replaceAll. Only headListView is null-checked, but
	 * the other two lists are looked up just before it, in the same step.
	 */
	private void setAdapterData() {
		if (headListView != null) {
			if (mHeadAdapter == null) {
				mHeadAdapter = new EnhancedQuickAdapter<ItemDataEntity>(
						RankActivity.this, R.layout.find_item_layout,
						headEnities) {

					@Override
					protected void convert(BaseAdapterHelper helper,
							ItemDataEntity item, boolean playing) {
						// All three sections share one row binder, so rows look the same whichever
						// list they are in.
						setViewData(helper, item);
					}
				};
				headListView.setAdapter(mHeadAdapter);
			} else {
				mHeadAdapter.replaceAll(headEnities);
			}

			if (mMiddleAdapter == null) {
				mMiddleAdapter = new EnhancedQuickAdapter<ItemDataEntity>(
						RankActivity.this, R.layout.find_item_layout,
						middleEntities) {

					@Override
					protected void convert(BaseAdapterHelper helper,
							ItemDataEntity item, boolean playing) {
						setViewData(helper, item);
					}
				};
				middleListView.setAdapter(mMiddleAdapter);
			} else {
				mMiddleAdapter.replaceAll(middleEntities);
			}

			if (mExtendAdapter == null) {
				mExtendAdapter = new EnhancedQuickAdapter<ItemDataEntity>(
						RankActivity.this, R.layout.find_item_layout,
						extendEntities) {

					@Override
					protected void convert(BaseAdapterHelper helper,
							ItemDataEntity item, boolean playing) {
						setViewData(helper, item);
					}
				};
				extendListView.setAdapter(mExtendAdapter);
			} else {
				mExtendAdapter.replaceAll(extendEntities);
			}

		}
	}

	/**
	 * Puts one entity into a row. The icon comes from the ico URL when it is non-null, otherwise
	 * from the local resource id. The memo badge shows only when the memo has non-blank text:
	 * color 0 gives gray text with no background, 1 gives white text on the red shape, and any
	 * other value gives white text on the blue shape.
	 */
	private void setViewData(BaseAdapterHelper helper, ItemDataEntity item) {

		helper.setText(R.id.findNameTv, item.getName());
		if (item.getIco() != null) {
			helper.setImageUrl(R.id.iconImg, item.getIco());
		} else {
			helper.setImageResource(R.id.iconImg, item.getIconResId());
		}

		// The tag joins type and name with no separator, so type "A" with name "B" gives the tag
		// "AB".
		helper.setTag(R.id.findMemoTv, item.getType() + item.getName());
		// The memo is trimmed, so a memo made only of spaces hides the badge the same way a null
		// memo does.
		if (item.getMemo() != null && item.getMemo().trim().length() > 0) {
			if (item.getColor() == 0) {
				helper.setTextColor(R.id.findMemoTv,
						getResources().getColor(R.color.graylight2));
				helper.setBackgroundRes(R.id.findMemoTv, 0);
			} else if (item.getColor() == 1) {
				helper.setTextColor(R.id.findMemoTv,
						getResources().getColor(R.color.white));
				helper.setBackgroundRes(R.id.findMemoTv,
						R.drawable.find_memo_red_shape);
			} else {
				helper.setTextColor(R.id.findMemoTv,
						getResources().getColor(R.color.white));
				helper.setBackgroundRes(R.id.findMemoTv,
						R.drawable.find_memo_blue_shape);
			}
			helper.setText(R.id.findMemoTv, item.getMemo());
			helper.setVisible(R.id.findMemoTv, true);
		} else {
			helper.setVisible(R.id.findMemoTv, false);
		}

	}

	/**
	 * Each list is created only if null, and entries are then appended, so the order of adds here
	 * is the order on screen and the position onItemClick receives.
	 */
	private void init() {

		if (headEnities == null)
			headEnities = new ArrayList<ItemDataEntity>();
		ItemDataEntity entity1 = new ItemDataEntity();
		entity1.setName("明星排行榜");
		// The name and the type are set to the same text, and the type must equal STAR_TYPE for
		// the tap to open the star ranking.
		entity1.setType("明星排行榜");
		entity1.setIconResId(R.drawable.star_bang);
		headEnities.add(entity1);
		ItemDataEntity entity2 = new ItemDataEntity();
		entity2.setName("富豪排行榜");
		entity2.setType("富豪排行榜");
		entity2.setIconResId(R.drawable.rich_bang);
		headEnities.add(entity2);

		if (middleEntities == null)
			middleEntities = new ArrayList<ItemDataEntity>();
		ItemDataEntity entity3 = new ItemDataEntity();
		entity3.setName("礼物之王");
		entity3.setType("礼物之王");
		entity3.setIconResId(R.drawable.gift_bang);
		middleEntities.add(entity3);
		ItemDataEntity entity4 = new ItemDataEntity();
		entity4.setName("中奖之王");
		entity4.setType("中奖之王");
		entity4.setIconResId(R.drawable.winning_bang);
		middleEntities.add(entity4);
		ItemDataEntity entity5 = new ItemDataEntity();
		entity5.setName("充值之王");
		entity5.setType("充值之王");
		entity5.setIconResId(R.drawable.recharge_bang);
		middleEntities.add(entity5);
		if (extendEntities == null)
			extendEntities = new ArrayList<ItemDataEntity>();
		ItemDataEntity entity6 = new ItemDataEntity();
		// This section lists the anchor star before the rich star, and that order is safe to
		// change because onItemClick matches by type, not by position.
		entity6.setName("主播之星");
		entity6.setType("主播之星");
		entity6.setIconResId(R.drawable.anchorman_bang);
		extendEntities.add(entity6);
		ItemDataEntity entity7 = new ItemDataEntity();
		entity7.setName("富豪之星");
		entity7.setType("富豪之星");
		entity7.setIconResId(R.drawable.rich_star_bang);
		extendEntities.add(entity7);
	}

}
