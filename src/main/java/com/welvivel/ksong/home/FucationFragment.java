/*
 * Loads the followed-anchors list page by page through a pull-to-refresh view, and only for a
 * logged-in user. The view's refresh listener calls refreshData, which picks the page number from
 * the refresh mode and issues a GET. The failure callback rolls the page counter back under the
 * same lock that refreshData holds.
 */
package com.welvivel.ksong.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;

/**
 * 关注
 * 
 */
public class FucationFragment extends BaseFragment {
	private TextView errorInfo;
	private PullToRefreshView mFucationLsv;
	/**
	 * Page counter guarded by this fragment's monitor; it is reset to 1 by every full refresh.
	 */
	private int curPage = 1;

	public FucationFragment() {
	}

	public FucationFragment(OnActionListener listener) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.jianghu_fragment_lsv, null);
		errorInfo = (TextView) fragmentView.findViewById(R.id.errorInfo);
		mFucationLsv = (PullToRefreshView) fragmentView.findViewById(R.id.mFragmentJiangHuLsv);
		mFucationLsv.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh(int state) {
				refreshData(state);
			}
		});
		mFucationLsv.initRefresh(0);
		return fragmentView;
	}

	/********************
	 * 刷新数据
	 * 
	 * @param mode
	 ********************/
	protected synchronized void refreshData(int mode) {
		// Without a non-blank uid, no request is made and curPage is left unchanged.
		if (CaoLiuApplication.getUserInfo() == null || CaoLiuApplication.getUserInfo().getUid() == null
				|| CaoLiuApplication.getUserInfo().getUid().trim().length() <= 0) {
			return;
		}
		// Mode 0 restarts at page 1; any other mode asks for the next page, so curPage 3 becomes
		// 4.
		curPage = mode == 0 ? 1 : curPage + 1;
		final boolean loadMore = mode != 0;
		final int requestedPage = curPage;
		RequestInformation hallReq = new RequestInformation(UrlUtil.loadAllFuctionInfo(curPage, CaoLiuApplication
				.getUserInfo().getUid()), "GET");
		hallReq.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException e) {
				synchronized (FucationFragment.this) {
					// Only a failed load-more whose page is still current is rolled back. If page
					// 4 fails while curPage is 4, curPage returns to 3. If a refresh has since
					// reset curPage to 1, it is left alone.
					if (loadMore && curPage == requestedPage) {
						curPage = requestedPage - 1;
					}
				}
			}

			@Override
			public void onCallback(String callback) {
				Utils.showMessage(callback);
			}
		});
		hallReq.execute();
	}
}
