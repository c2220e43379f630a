/*
 * Shows a paged, pull-to-refresh list of gift records with two tabs, sent and received, filtered
 * by a month chosen in a ChooseNavView limited to the current and previous month. Each tab keeps
 * its own list and page counter. loadSendGiftData and loadRecvGiftData issue a GET for one page
 * and merge the reply into that tab's list. They update the list or error view only if that tab is
 * still current, so a late reply for the other tab fills its cache without changing the screen.
 * One Adapter is shared and repointed at whichever list is shown.
 */
package com.welvivel.ksong.home.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.SendGiftOrRecvInfo;
import com.welvivel.ksong.home.entity.SendOrRecvGiftEntity;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GiftDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		TitleNavView.TitleListener, ChooseNavView.ChooseMouthListener {

	private PullToRefreshView lsv;

	private LinearLayout loadingLaout;

	private LinearLayout contentLayout;

	private TextView sendGiftTv, recGiftTv;

	private ImageView recTabImg;

	private ImageView sendTabImg;

	private final static int SEND_TYPE = 1;

	private final static int REC_TYPE = 2;

	private TextView timeTv;

	private TextView peopleTv;

	private TextView errorTv;

	/**
	 * Decides which tab's list, page counter and error text the load callbacks may put on screen.
	 */
	private int currType = SEND_TYPE;

	/**
	 * Page numbers start at 1 and are kept per tab, so switching tabs does not lose paging.
	 */
	private int currSendGiftPage = 1;

	private int currRecvGiftPage = 1;

	private Adapter adapter;

	private int width = 0;

	/**
	 * Stays empty until a month is searched, so loads before that pass an empty month to the URL
	 * builder.
	 */
	private String currTime = "";

	/**
	 * Cached rows per tab; a tab that already has rows is shown again on switch without a network
	 * call.
	 */
	private ArrayList<SendGiftOrRecvInfo> sendGiftList = new ArrayList<SendGiftOrRecvInfo>();

	private ArrayList<SendGiftOrRecvInfo> recvGiftList = new ArrayList<SendGiftOrRecvInfo>();

	@Override
	protected void initializeViews() {
	}

	@Override
	protected void initializeData() {
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.gift_log_layout);
		// Title bar callbacks land in onBack and onTopRightClick.
		new TitleNavView(findViewById(R.id.top), R.string.detail_gift_title, this, true);
		// The true flag limits the picker to the current and previous month.
		new ChooseNavView(this, findViewById(R.id.searchLayout), this, true);
		loadingLaout = (LinearLayout) findViewById(R.id.loadingLayout);
		// The loading overlay stays until the first reply or failure hides it.
		loadingLaout.setVisibility(View.VISIBLE);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		width = MobileConfig.getMobileConfig(this).getWidth();
		timeTv = (TextView) findViewById(R.id.timeTv);
		peopleTv = (TextView) findViewById(R.id.peopleTv);
		errorTv = (TextView) findViewById(R.id.errorTv);
		lsv = (PullToRefreshView) findViewById(R.id.mFragmentSearchLsv);
		lsv.configRefreshStateContent(R.string.gift_mReleaseToRefresh,
				R.string.gift_mPullToRefreshStr, R.string.gift_mListRefreshing,
				R.string.gift_load_more);
		adapter = new Adapter();
		lsv.setAdapter(adapter);
		// The which value becomes the load mode: 0 reloads page 1, anything else loads the next
		// page of the current tab for the current month.
		lsv.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh(int which) {
				if (currType == SEND_TYPE) {
					loadSendGiftData(which, currTime);
				} else {
					loadRecvGiftData(which, currTime);
				}
			}
		});
		sendGiftTv = (TextView) findViewById(R.id.sendGiftTv);
		recGiftTv = (TextView) findViewById(R.id.recGiftTv);
		sendGiftTv.setOnClickListener(this);
		recGiftTv.setOnClickListener(this);
		sendTabImg = (ImageView) findViewById(R.id.sendGiftTabImg);
		recTabImg = (ImageView) findViewById(R.id.recGiftTabImg);
		// Only when the sent list is empty is the view asked to start a refresh with mode 0, which
		// the listener above routes to the sent tab because currType starts as SEND_TYPE.
		if (!TextUtil.isValidate(sendGiftList)) {
			lsv.initRefresh(0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sendGiftTv:
			if (currType != SEND_TYPE) {
				currType = SEND_TYPE;
				// Column headers change per tab: the sent tab shows send time and recipient.
				timeTv.setText(Utils.getResorcString(R.string.PN_send_time));
				peopleTv.setText(Utils.getResorcString(R.string.PN_recieve_person));
				sendGiftTv.setTextColor(getResources().getColor(R.color.tab_font_focus));
				recGiftTv.setTextColor(getResources().getColor(R.color.tab_font_normal));
				sendTabImg.setVisibility(View.VISIBLE);
				recTabImg.setVisibility(View.GONE);
				// Cached rows are reused; only an empty tab triggers a fresh first-page load.
				if (sendGiftList.size() > 0) {
					adapter.setEntities(sendGiftList);
					adapter.notifyDataSetChanged();
					lsv.setVisibility(View.VISIBLE);
					errorTv.setVisibility(View.GONE);
				} else {
					loadSendGiftData(0, currTime);
				}

			}
			break;
		case R.id.recGiftTv:
			if (currType != REC_TYPE) {
				sendGiftTv.setTextColor(getResources().getColor(R.color.tab_font_normal));
				recGiftTv.setTextColor(getResources().getColor(R.color.tab_font_focus));
				sendTabImg.setVisibility(View.GONE);
				recTabImg.setVisibility(View.VISIBLE);
				currType = REC_TYPE;
				timeTv.setText(Utils.getResorcString(R.string.PN_rec_time_promt));
				peopleTv.setText(Utils.getResorcString(R.string.PN_send_person));
				if (recvGiftList.size() > 0) {
					adapter.setEntities(recvGiftList);
					adapter.notifyDataSetChanged();
					lsv.setVisibility(View.VISIBLE);
					errorTv.setVisibility(View.GONE);
				} else {
					loadRecvGiftData(0, currTime);
				}

			}
			break;
		}

	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		// Sets a static flag on Utils before closing, unlike onBack, which only finishes.
		Utils.isBackVideoHall = true;
		finish();
	}

	/**
	 * 监听返回的搜索时间
	 * 
	 * @param time
	 */
	@Override
	public void onSearchMouth(String time) {
		// Stores the month so later refresh and load-more use it. Clears the other tab's cache so
		// switching to it reloads for the new month, then reloads the current tab from page 1.
		this.currTime = time;
		if (currType == SEND_TYPE) {
			recvGiftList.clear();
			loadSendGiftData(0, time);
		} else {
			sendGiftList.clear();
			loadRecvGiftData(0, time);
		}

	}

	/**
	 * One adapter serves both tabs; setEntities swaps the backing list, and callers then call
	 * notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter {

		private ArrayList<SendGiftOrRecvInfo> entities;

		/**
		 * Reassigned on every getView call, so it only holds meaning during that call.
		 */
		private ViewHolder holder;

		public void setEntities(ArrayList<SendGiftOrRecvInfo> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {
			return entities == null ? 0 : entities.size();
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder as a tag, which avoids repeating the
			// findViewById lookups.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GiftDetailActivity.this).inflate(
						R.layout.gift_item, null);
				holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
				holder.roomTv = (TextView) convertView.findViewById(R.id.roomTv);
				holder.giftImg = (ImageView) convertView.findViewById(R.id.giftImg);
				holder.giftNumsTv = (TextView) convertView.findViewById(R.id.giftNumsTv);
				holder.recPeopleTv = (TextView) convertView.findViewById(R.id.recPeopleTv);
				convertView.setTag(holder);
			}
			SendGiftOrRecvInfo entity = entities.get(position);
			holder.timeTv.setText(entity.getTime());
			ImageLoader.getInstance().displayImage(entity.getGift_img(), holder.giftImg,
					CaoLiuApplication.getGlobalImgOptions());
			// 赠出显示收礼人,收获显示赠送人
			if (entity.getSend() != null && entity.getSend().trim().length() > 0) {
				holder.recPeopleTv.setText(entity.getSend());
			} else {
				// Reached when the sender is null or only whitespace.
				holder.recPeopleTv.setText(entity.getRecv());
			}
			holder.giftNumsTv.setText(entity.getGift_nums());
			holder.roomTv.setText(entity.getRoom_id());

			return convertView;
		}

		class ViewHolder {
			TextView timeTv;
			TextView roomTv;
			TextView recPeopleTv;
			TextView giftNumsTv;
			ImageView giftImg;
		}
	}

	private void loadSendGiftData(final int mode, final String time) {
		final boolean isSend = true;
		// Mode 0 restarts at page 1; any other mode advances the page before the request, so the
		// URL asks for the next one.
		if (mode == 0) {
			this.currSendGiftPage = 1;
		} else {
			currSendGiftPage += 1;
		}
		// isSend picks the sent variant of the shared gift-record URL.
		RequestInformation request = new RequestInformation(UrlUtil.loadGiftSendOrRecInfoUrl(
				isSend, currSendGiftPage, time), "GET");
		request.setCallback(new JsonCallback<SendOrRecvGiftEntity>() {
			@Override
			public void onCallback(SendOrRecvGiftEntity callback) {
				loadingLaout.setVisibility(View.GONE);
				// A refresh drops the old rows only once the reply arrives, and it re-enables the
				// footer for paging.
				if (mode == 0) {
					sendGiftList.clear();
					lsv.enableFooter(true);
				}
				if (callback != null) {
					if (callback.getStat() == 200) {
						// A successful but empty page means no more data, so the footer is turned
						// off and load-more stops.
						if (TextUtil.isValidate(callback.getList())) {
							sendGiftList.addAll(callback.getList());
						} else {
							lsv.enableFooter(false);
						}
					}
					// Shows the list only while this tab is active and there is something to show:
					// a later page, or a first page with rows. Example: a first-page reply with an
					// empty list shows the month followed by the no-sent-gifts prompt instead.
					if (currType == SEND_TYPE
							&& (currSendGiftPage != 1 || TextUtil.isValidate(callback.getList()))) {
						lsv.setVisibility(View.VISIBLE);
						adapter.setEntities(sendGiftList);
						errorTv.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else if (currType == SEND_TYPE) {	// 显示该月数据 ：时间 + 无数据
						errorTv.setText(time + " "
								+ CaoLiuApplication.mContext.getResources().getString(
										R.string.PN_no_send_gift_prompt));
						errorTv.setVisibility(View.VISIBLE);
						lsv.setVisibility(View.GONE);
					}
					// A non-200 reply on load-more undoes the increment, so the next attempt asks
					// for the same page again.
					if (callback.getStat() != 200 && mode != 0) {
						currSendGiftPage -= 1;
					}
				}
				// Runs even when callback is null, so the pull or load-more indicator is always
				// closed.
				lsv.onRefreshComplete(mode);

			}

			@Override
			public void onFailure(AppException e) {
				loadingLaout.setVisibility(View.GONE);
				// A load-more failure rolls the page back; a refresh leaves it at 1.
				if (mode != 0) {
					currSendGiftPage -= 1;
				}
				// With rows already shown, they are kept and a message is shown; otherwise the
				// error text appears in place of content.
				if (sendGiftList != null && sendGiftList.size() > 0) {
					Utils.showMessage(CaoLiuApplication.mContext.getResources().getString(
							R.string.net_error));
					lsv.enableFooter(true);
				} else {
					errorTv.setText(CaoLiuApplication.mContext.getResources().getString(
							R.string.net_error));
					errorTv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				lsv.onRefreshComplete(mode);
			}

		}.setReturnType(SendOrRecvGiftEntity.class));
		request.execute();
	}

	/**
	 * Works like loadSendGiftData for received gifts, using currRecvGiftPage, recvGiftList and
	 * REC_TYPE under the same paging and rollback rules.
	 */
	private void loadRecvGiftData(final int mode, final String time) {
		final boolean isSend = false;
		if (mode == 0) {
			this.currRecvGiftPage = 1;
		} else {
			currRecvGiftPage += 1;
		}
		RequestInformation request = new RequestInformation(UrlUtil.loadGiftSendOrRecInfoUrl(
				isSend, currRecvGiftPage, time), "GET");
		request.setCallback(new JsonCallback<SendOrRecvGiftEntity>() {
			@Override
			public void onCallback(SendOrRecvGiftEntity callback) {
				loadingLaout.setVisibility(View.GONE);
				if (mode == 0) {
					recvGiftList.clear();
					lsv.enableFooter(true);
				}
				if (callback != null) {
					if (callback.getStat() == 200) {
						if (TextUtil.isValidate(callback.getList())) {
							recvGiftList.addAll(callback.getList());
						} else {
							lsv.enableFooter(false);
						}
					}
					// Same display rule as the sent path: only the active received tab with a
					// later page or a non-empty first page shows the list.
					if (currType == REC_TYPE
							&& (currRecvGiftPage != 1 || TextUtil.isValidate(callback.getList()))) {
						lsv.setVisibility(View.VISIBLE);
						errorTv.setVisibility(View.GONE);
						adapter.setEntities(recvGiftList);
						adapter.notifyDataSetChanged();
					} else if (currType == REC_TYPE) {
						errorTv.setText(time + " "
								+ CaoLiuApplication.mContext.getResources().getString(
										R.string.PN_no_rec_gift_prompt));
						errorTv.setVisibility(View.VISIBLE);
						lsv.setVisibility(View.GONE);
					}
					// Undo the page advance after a non-200 load-more reply so the same page is
					// retried.
					if (callback.getStat() != 200 && mode != 0) {
						currRecvGiftPage -= 1;
					}
				}
				lsv.onRefreshComplete(mode);

			}

			@Override
			public void onFailure(AppException e) {
				loadingLaout.setVisibility(View.GONE);
				// A failed load-more steps the received page counter back.
				if (mode != 0) {
					currRecvGiftPage -= 1;
				}
				if (recvGiftList != null && recvGiftList.size() > 0) {
					Utils.showMessage(CaoLiuApplication.mContext.getResources().getString(
							R.string.net_error));
					lsv.enableFooter(true);
				} else {
					errorTv.setText(CaoLiuApplication.mContext.getResources().getString(
							R.string.net_error));
					errorTv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				lsv.onRefreshComplete(mode);
			}

		}.setReturnType(SendOrRecvGiftEntity.class));
		request.execute();
	}

}
