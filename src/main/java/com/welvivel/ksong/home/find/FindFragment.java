/*
 * Builds the discover tab: three lists (head, middle, extend) of entry rows, each row showing an
 * icon, a name and an optional badge text. The constructor seeds the head list with four fixed
 * entries. updateFindItem fetches a fresh item list at most once an hour and otherwise restores
 * the JSON cached in shared preferences. Both paths go through setData, which splits items by
 * group into the three lists, keeps the response as cacheEntity and refreshes the adapters.
 * Tapping a row clears its highlighted badge in memory and in the cache, then opens the screen
 * chosen by the item's type string.
 */
package com.welvivel.ksong.home.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.EnhancedQuickAdapter;
import com.talvalia.common.view.MyListView;
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.find.entity.FindItemAllEntity;
import com.welvivel.ksong.home.find.entity.ItemDataEntity;
import com.welvivel.ksong.home.task.TaskActivity;
import com.stay.lib.AppException;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.Trace;

import java.util.ArrayList;

public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		TitleNavView.TitleListener {
	/**
	 * These type strings are matched against ItemDataEntity.getType() in onItemClick to choose the
	 * screen to open, and in setData to pick a local icon.
	 */
	public static final String RANK_TYPE = "tops";
	public static final String SHOP_TYPE = "shop";
	public static final String FAMILY_TYPE = "family";
	public static final String WEB_TYPE = "web";
	public static final String TASK_TYPE = "task";
	private ListView headListView;
	private MyListView middleListView, extendListView;
	private ArrayList<ItemDataEntity> headItemEntities, middleItemEntities,
			extendItemEntities;
	/**
	 * Minimum gap between server fetches: 60 * 60 * 1000 = 3,600,000 ms, one hour.
	 */
	private static final long UPDATE_FIND = 60 * 60 * 1000;
	private EnhancedQuickAdapter<ItemDataEntity> mHeadAdapter,
			mMiddleAdapter, mExtendAdapter;

	/**
	 * Last response passed to setData; updateStateAndView and updateCacheItem edit it and write it
	 * back as JSON under "find_cache_list_str".
	 */
	private FindItemAllEntity cacheEntity;// 缓存数据

	/**
	 * Seeding here gives the head list four rows before any fetch or cache read, so the first
	 * onCreateView already has something to bind.
	 */
	public FindFragment() {
		initFindItem();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_layout, null);
		TitleNavView titleView = new TitleNavView(view.findViewById(R.id.top),
				0, this, false);
		titleView.setTitle("发现");
		titleView.hiddenLeftBtn();
		// The head list is cast to MyListView, the same class as the other two lists, although the
		// field is typed as the plain ListView.
		headListView = (MyListView) view.findViewById(R.id.findHeadListView);
		middleListView = (MyListView) view
				.findViewById(R.id.findMiddleListView);
		extendListView = (MyListView) view.findViewById(R.id.findextendListView);
		headListView.setOnItemClickListener(this);
		middleListView.setOnItemClickListener(this);
		extendListView.setOnItemClickListener(this);
		// Creates the adapters on the first view creation, or refills existing ones with the
		// current lists.
		setAdapterData();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == headListView) {
			if (headItemEntities.get(position) != null) {
				// The badge is cleared before navigating, so it stays cleared when the user
				// returns.
				updateStateAndView(headItemEntities.get(position), headListView);
				if (headItemEntities.get(position).getType().equals(RANK_TYPE)) {
					Intent intent = new Intent(getActivity(),
							RankActivity.class);
					startActivity(intent);
				} else if (headItemEntities.get(position).getType()
						.equals(SHOP_TYPE)) {
					Intent intent = new Intent(getActivity(),
							PropShopActivity.class);
					startActivity(intent);
				} else if (headItemEntities.get(position).getType()
						.equals(TASK_TYPE)) {
					Intent intent = new Intent(getActivity(),
							TaskActivity.class);
					startActivity(intent);
				} else if (headItemEntities.get(position).getType()
						.equals(FAMILY_TYPE)) {
					Intent intent = new Intent(getActivity(),
							FamilyActivity.class);
					startActivity(intent);
				} else if (headItemEntities.get(position).getType()
						.equals(WEB_TYPE)) {
					// Web entries carry no screen of their own; their name and URL travel in an
					// AdEntity under "key_ad_entity" to the shared web screen.
					AdEntity adEntity = new AdEntity();
					adEntity.setTitle(headItemEntities.get(position).getName());
					adEntity.setUrl(headItemEntities.get(position).getUrl());
					Intent intent = new Intent(getActivity(),
							CommonWebActivity.class);
					intent.putExtra("key_ad_entity", adEntity);
					startActivity(intent);
				}
			}
		} else if (parent == middleListView) {
			if (middleItemEntities.get(position) != null) {
				updateStateAndView(middleItemEntities.get(position),
						middleListView);
				if (middleItemEntities.get(position).getType()
						.equals(WEB_TYPE)) {
					AdEntity adEntity = new AdEntity();
					adEntity.setTitle(middleItemEntities.get(position)
							.getName());
					adEntity.setUrl(middleItemEntities.get(position).getUrl());
					Intent intent = new Intent(getActivity(),
							CommonWebActivity.class);
					intent.putExtra("key_ad_entity", adEntity);
					startActivity(intent);
				}
			}
		} else if (parent == extendListView) {
			updateStateAndView(extendItemEntities.get(position), extendListView);
			if (extendItemEntities.get(position).getType().equals(WEB_TYPE)) {
				AdEntity adEntity = new AdEntity();
				adEntity
						.setTitle(extendItemEntities.get(position).getName());
				adEntity.setUrl(extendItemEntities.get(position).getUrl());
				Intent intent = new Intent(getActivity(),
						CommonWebActivity.class);
				intent.putExtra("key_ad_entity", adEntity);
				startActivity(intent);
			}
		}
	}

	private void updateStateAndView(ItemDataEntity item, ListView updateListView) {
		// Only highlighted items (color not 0) are touched. The color is left as it is and only
		// the memo is nulled, which hides the badge because setViewData shows it only for
		// non-blank text.
		if (item.getColor() != 0) {
			// 更新内存，
			item.setMemo(null);
			// 修改缓存，更新主列表
			if (cacheEntity != null && cacheEntity.getList() != null
					&& cacheEntity.getList().size() > 0) {
				// Only the first cached entry with the same type is changed. It is saved, and
				// setData rebuilds all three lists from the cache so the row redraws.
				for (int i = 0; i < cacheEntity.getList().size(); i++) {
					if (cacheEntity.getList().get(i).getType()
							.equals(item.getType())) {
						cacheEntity.getList().get(i).setMemo(null);
						SharedPreferenceTool.getInstance().saveString(
								"find_cache_list_str",
								JsonParser.serializeToJson(cacheEntity));
						setData(cacheEntity);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onTopRightClick() {

	}

	// 更新新的发现，
	public void updateCacheItem(String type, String memo) {
		if (cacheEntity != null && cacheEntity.getList() != null
				&& cacheEntity.getList().size() > 0) {
			for (int i = 0; i < cacheEntity.getList().size(); i++) {
				if (cacheEntity.getList().get(i).getType().equals(type)) {
					cacheEntity.getList().get(i).setMemo(memo);
					cacheEntity.getList().get(i)
							.setColor(1);
					SharedPreferenceTool.getInstance().saveString(
							"find_cache_list_str",
							JsonParser.serializeToJson(cacheEntity));
					setData(cacheEntity);
					break;
				}
			}
		}
	}

	/**
	 * Defaults are all group 0 with color 0, so they land in the head list with no highlight and
	 * no memo.
	 */
	private void initFindItem() {
		ItemDataEntity coupleFaceEntity = new ItemDataEntity();
		coupleFaceEntity.setIconResId(R.drawable.find_couple_face_icon);
		coupleFaceEntity.setGroup(0);
		coupleFaceEntity.setName("排行");
		coupleFaceEntity.setColor(0);
		coupleFaceEntity.setType(RANK_TYPE);

		ItemDataEntity starFaceEntity = new ItemDataEntity();
		starFaceEntity.setIconResId(R.drawable.find_star_face_icon);
		starFaceEntity.setGroup(0);
		starFaceEntity.setName("道具商城");
		starFaceEntity.setColor(0);
		starFaceEntity.setType(SHOP_TYPE);

		ItemDataEntity datesEntity = new ItemDataEntity();
		datesEntity.setIconResId(R.drawable.find_ondate_icon);
		datesEntity.setGroup(0);
		datesEntity.setName("家族");
		datesEntity.setColor(0);
		datesEntity.setType(FAMILY_TYPE);

		ItemDataEntity taskEntity = new ItemDataEntity();
		taskEntity.setIconResId(R.drawable.find_task_icon);
		taskEntity.setGroup(0);
		taskEntity.setName("任务");
		taskEntity.setColor(0);
		taskEntity.setType(TASK_TYPE);

		if (headItemEntities == null) {
			headItemEntities = new ArrayList<ItemDataEntity>();
		}
		headItemEntities.add(coupleFaceEntity);
		headItemEntities.add(starFaceEntity);
		headItemEntities.add(datesEntity);
		headItemEntities.add(taskEntity);

	}

	private void setAdapterData() {

		// headListView is set only in onCreateView, so before that this is a no-op and setData
		// only fills the lists. Each adapter is created once over its list and afterwards refilled
		// through replaceAll.
		if (headListView != null) {
			if (headItemEntities != null) {
				if (mHeadAdapter == null) {
					mHeadAdapter = new EnhancedQuickAdapter<ItemDataEntity>(
							getActivity(), R.layout.find_item_layout,
							headItemEntities) {

						@Override
						protected void convert(BaseAdapterHelper helper,
								ItemDataEntity item, boolean itemChanged) {
							setViewData(helper, item);

						}
					};
					headListView.setAdapter(mHeadAdapter);
				} else {
					mHeadAdapter.replaceAll(headItemEntities);
				}
			}
			// Middle and extend lists exist only after setData has seen an item of group 1 or 2,
			// so their adapters may be created on a later call than the head adapter.
			if (middleItemEntities != null) {
				if (mMiddleAdapter == null) {
					mMiddleAdapter = new EnhancedQuickAdapter<ItemDataEntity>(
							getActivity(), R.layout.find_item_layout,
							middleItemEntities) {

						@Override
						protected void convert(BaseAdapterHelper helper,
								ItemDataEntity item, boolean itemChanged) {
							setViewData(helper, item);

						}
					};
					middleListView.setAdapter(mMiddleAdapter);
				} else {
					mMiddleAdapter.replaceAll(middleItemEntities);
				}
			}
			if (extendItemEntities != null) {
				if (mExtendAdapter == null) {
					mExtendAdapter = new EnhancedQuickAdapter<ItemDataEntity>(
							getActivity(), R.layout.find_item_layout,
							extendItemEntities) {

						@Override
						protected void convert(BaseAdapterHelper helper,
								ItemDataEntity item, boolean itemChanged) {
							setViewData(helper, item);
						}
					};
					extendListView.setAdapter(mExtendAdapter);
				} else {
					mExtendAdapter.replaceAll(extendItemEntities);
				}
			}
		}

	}

	private void setViewData(BaseAdapterHelper helper, ItemDataEntity item) {
		helper.setText(R.id.findNameTv, item.getName());
		// A remote icon URL takes precedence over the local drawable id.
		if (item.getIco() != null) {
			helper.setImageUrl(R.id.iconImg, item.getIco());
		} else {
			helper.setImageResource(R.id.iconImg, item.getIconResId());
		}
		helper.setTag(R.id.findMemoTv,
				item.getType() + item.getName());
		// A null or whitespace-only memo hides the badge view entirely.
		if (item.getMemo() != null && item.getMemo().trim().length() > 0) {
			// Color 0 gives gray text with no background, color 1 gives white text on the red
			// shape, and any other value gives white text on the blue shape.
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

	public void updateFindItem() {
		// The default "0" makes the very first call always fetch, since the gap from epoch exceeds
		// an hour.
		String lastTime = SharedPreferenceTool.getInstance().getString(
				"find_update_flag", "0");
		long currTime = System.currentTimeMillis();
		// Example: stored 1,000 and now 3,601,000 gives a gap of 3,600,000, which is not below
		// UPDATE_FIND, so it fetches; at 3,600,999 it would read the cache instead.
		if (currTime - Long.parseLong(lastTime) >= UPDATE_FIND) {
			// The timestamp is saved before the request runs, so a failed fetch also waits a full
			// hour, with cached data shown in between.
			SharedPreferenceTool.getInstance().saveString("find_update_flag",
					currTime + "");
			String findUrl = "https://phone.app-host.example/find?pf="
					+ MobileConfig.getMobileConfig(getActivity()).getOS()
					+ "&udid="
					+ MobileConfig.getMobileConfig(getActivity()).getIemi()
					+ "&uid="
					+ CaoLiuApplication.getUserInfo().getUid()
					+ "&bundleid="
					+ MobileConfig.getMobileConfig(getActivity())
							.getPackageName();
			RequestInformation request = new RequestInformation(findUrl, "GET");
			request.setCallback(new JsonCallback<FindItemAllEntity>() {

				@Override
				public void onCallback(FindItemAllEntity response) {
					// A null response, a stat other than 200, or an empty list all fall back to
					// the cached copy.
					if (response == null) {
						setCacheData();
					} else {
						Trace.d("find item callback:"
								+ JsonParser.serializeToJson(response));
						if (response.getStat() == 200
								&& response.getList() != null
								&& response.getList().size() > 0) {
							// setData runs first so that local icon ids are assigned and
							// cacheEntity refers to this response before it is serialized to the
							// cache.
							setData(response);
							SharedPreferenceTool.getInstance().saveString(
									"find_cache_list_str",
									JsonParser.serializeToJson(cacheEntity));
						} else {
							setCacheData();
						}

					}

				}

				@Override
				public void onFailure(AppException e) {
					setCacheData();
				}

			}.setReturnType(FindItemAllEntity.class));
			request.execute();
		} else {
			setCacheData();
		}
	}

	/**
	 * Restores the last saved list, if any, through the same setData path as a fresh response.
	 */
	private void setCacheData() {
		String cacheStr = SharedPreferenceTool.getInstance().getString(
				"find_cache_list_str", "");
		// With nothing cached, the lists keep their current contents, such as the four constructor
		// defaults.
		if (cacheStr != null && cacheStr.trim().length() > 0) {
			FindItemAllEntity response = JsonParser.deserializeByJson(cacheStr,
					FindItemAllEntity.class);
			setData(response);
		}
	}

	/**
	 * Rebuilds the three lists in place, so adapters built over these same list objects see the
	 * new rows.
	 */
	private void setData(FindItemAllEntity response) {
		ArrayList<ItemDataEntity> cacheItemEntities = response.getList();
		if (headItemEntities != null) {
			headItemEntities.clear();
		}
		if (middleItemEntities != null) {
			middleItemEntities.clear();
		}
		if (extendItemEntities != null) {
			extendItemEntities.clear();
		}
		for (int i = 0; i < cacheItemEntities.size(); i++) {
			ItemDataEntity itemEntity = cacheItemEntities.get(i);
			// The four fixed types in groups 0 and 1 get their bundled drawable ids, which
			// setViewData uses when the item has no icon URL.
			if (itemEntity.getGroup() < 2) {
				// 0 是 list，1是middlelist ，2是extendlist
				// 排行、道具、家族、任务 固定是list
				if (itemEntity.getType().equals(RANK_TYPE)) {
					itemEntity.setIconResId(R.drawable.find_couple_face_icon);
				} else if (itemEntity.getType().equals(SHOP_TYPE)) {
					itemEntity.setIconResId(R.drawable.find_star_face_icon);
				} else if (itemEntity.getType().equals(FAMILY_TYPE)) {
					itemEntity.setIconResId(R.drawable.find_ondate_icon);
				} else if (itemEntity.getType().equals(TASK_TYPE)) {
					itemEntity.setIconResId(R.drawable.find_task_icon);
				}
			}
			// An item whose group is not 0, 1 or 2 is placed in no list and is not shown.
			if (itemEntity.getGroup() == 0) {
				headItemEntities.add(itemEntity);
			}
			if (itemEntity.getGroup() == 1) {
				if (middleItemEntities == null) {
					middleItemEntities = new ArrayList<ItemDataEntity>();
				}
				middleItemEntities.add(itemEntity);
			}
			if (itemEntity.getGroup() == 2) {
				if (extendItemEntities == null) {
					extendItemEntities = new ArrayList<ItemDataEntity>();
				}
				extendItemEntities.add(itemEntity);
			}

		}
		// The whole response, including items from every group, becomes the cache that later badge
		// updates edit.
		cacheEntity = response;
		setAdapterData();
	}
}
