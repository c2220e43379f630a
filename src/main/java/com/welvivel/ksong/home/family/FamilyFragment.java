/*
 * Shows a pull-to-refresh grid of families, fetched page by page from the family list URL, and
 * opens the detail or create screen from it. onRefresh sends a GET request whose JSON callback
 * either replaces the list (mode 1) or appends to it, then tells the adapter to redraw. Any
 * failure swaps the grid for an error text and rolls the page counter back. onItemClick remembers
 * the tapped family. onResume removes that family from the list once the static isRemoveFamily
 * flag has been set, then clears the flag.
 */
package com.welvivel.ksong.home.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.EnumAction;
import com.welvivel.ksong.home.OnActionListener;
import com.welvivel.ksong.home.family.adapter.FamilyHallAdapter;
import com.welvivel.ksong.home.family.entity.FamilyEntity;
import com.welvivel.ksong.home.family.entity.FamilyHallEntity;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.widget.pull.PullToRefreshBase;
import com.welvivel.ksong.widget.pull.PullToRefreshGridView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.Trace;

import java.util.ArrayList;

public class FamilyFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private OnActionListener mOnActionListener;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	/**
	 * Page last requested. Starting at -1 means a next-page load made before any reload asks for
	 * page 0.
	 */
	private int currPage = -1;
	/**
	 * Static, so it is shared by every instance. onResume only acts on it after a family has been
	 * tapped, and resets it after removing that family.
	 */
	public static boolean isRemoveFamily = false;
	/**
	 * Family opened by the last grid tap, kept so onResume can drop it from the list.
	 */
	private FamilyEntity currSelectFamilyEntity = null;
	private TextView errorInfoTv = null;
	private ArrayList<FamilyEntity> familyEntities = new ArrayList<FamilyEntity>();
	private FamilyHallAdapter adapter = null;

	public FamilyFragment() {

	}

	public FamilyFragment(OnActionListener mOnActionListener) {
		this.mOnActionListener = mOnActionListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.family_hall_ksong_layout, null);

		ImageButton mGeneralTopTitleLeftImg = (ImageButton) view.findViewById(R.id.mGeneralTopTitleLeftImg);
		mGeneralTopTitleLeftImg.setOnClickListener(this);
		TextView mGeneralTopTitleContentTxt = (TextView) view.findViewById(R.id.mGeneralTopTitleContentTxt);
		mGeneralTopTitleContentTxt.setText("江湖");

		/* 创建家族 */
		Button createFamilyBtn = (Button) view.findViewById(R.id.mFamilyTopTitleRightImg);
		createFamilyBtn.setVisibility(View.VISIBLE);
		createFamilyBtn.setOnClickListener(this);

		errorInfoTv = (TextView) view.findViewById(R.id.errorInfo);
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.mFragmentFamilyHallGrd);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(this);
		mPullRefreshGridView.setRefreshing(2);

		adapter = new FamilyHallAdapter(getActivity());
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// ArrayList.remove(Object) drops the first element equal to the stored entity, then the
		// adapter redraws.
		if(isRemoveFamily && currSelectFamilyEntity != null) {
			familyEntities.remove(currSelectFamilyEntity);
			adapter.notifyDataSetChanged();
			isRemoveFamily = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mGeneralTopTitleLeftImg:
			if (mOnActionListener != null) {
				mOnActionListener.action(EnumAction.ACTION_LEFT);
			}
			break;
		case R.id.mFamilyTopTitleRightImg:
			Intent intent = new Intent(getActivity(), FamilyCreateActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(final int mode) {
		// mode 1 reloads from the first page, any other mode loads the next page
		if (mode == 1) {
			currPage = 0;
		} else {
			currPage += 1;
		}

		RequestInformation request = new RequestInformation(UrlUtil.getFamilyListUrl(currPage), "GET");
		Trace.d("mode:" + mode + " currPage:" + currPage);
		request.setCallback(new JsonCallback<FamilyHallEntity>() {

			@Override
			public void onCallback(FamilyHallEntity callback) {
				// A null reply is handled like a failure. A next-page load undoes its increment so
				// the same page is asked for again: currPage 2 becomes 3 on send and returns to 2
				// here. A reload keeps page 0.
				if (callback == null) {
					getDataFail();
					if (mode != 1) {
						currPage -= 1;
					}
					mPullRefreshGridView.onRefreshComplete();
				} else {
					if (callback.getStat() == 200) {
						errorInfoTv.setVisibility(View.GONE);
						mPullRefreshGridView.setVisibility(View.VISIBLE);

						// A reload drops the old rows before the new page is appended. Later pages
						// are added after the existing ones.
						if (mode == 1) {
							familyEntities.clear();
						}
						if (callback.getStat() == 200) {
							familyEntities.addAll(callback.getList());
							adapter.setFamEntities(familyEntities);
						}
						adapter.notifyDataSetChanged();
					} else {
						getDataFail();
						if (mode != 1) {
							currPage -= 1;
						}
					}
					// The refresh is completed on both the 200 and the non-200 path, so the pull
					// indicator is released either way.
					mPullRefreshGridView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(AppException e) {
				getDataFail();
				if (mode != 1) {
					currPage -= 1;
				}
				mPullRefreshGridView.onRefreshComplete();
			}
		}.setReturnType(FamilyHallEntity.class));
		request.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), FamilyDetailActivity.class);
		// The tap position indexes familyEntities directly, so it assumes the adapter shows rows
		// in the same order. The id is sent as a string extra.
		currSelectFamilyEntity = familyEntities.get(position);
		intent.putExtra("FAMILY_FID", currSelectFamilyEntity.getId() + "");
		startActivity(intent);
	}

	/**
	 * Hides the grid and shows the fetch-failure message in its place. A later 200 reply reverses
	 * this.
	 */
	private void getDataFail() {
		mPullRefreshGridView.setVisibility(View.GONE);
		errorInfoTv.setText(R.string.get_info_fail);
		errorInfoTv.setVisibility(View.VISIBLE);
	}

}
