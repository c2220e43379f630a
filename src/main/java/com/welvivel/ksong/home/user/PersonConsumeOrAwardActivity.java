/*
 * Shows a month's award records or consumption records in one pull-to-refresh list, with two tabs
 * to switch between them. The boolean intent extra picks the starting tab. Each tab keeps its own
 * cached list and page counter, and one adapter is pointed at whichever list is current. Refresh
 * requests, tab clicks and month picks all go to loadAwardLogData or loadConsumeLogData: mode 0
 * restarts at page 1 and any other mode asks for the next page. The JSON callback then clears or
 * extends the list and switches between the list, the error text and the footer. The shared
 * currType decides what the callbacks and the adapter show.
 */
package com.welvivel.ksong.home.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.AwardOrConsumeInfo;
import com.welvivel.ksong.home.entity.AwardOrConsumeLogEntity;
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

/**
 * @Description 获取奖励和消费记录页面
 */
public class PersonConsumeOrAwardActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener, ChooseNavView.ChooseMouthListener {
	/**
	 * One list view serves both tabs; only the adapter's backing list changes when the tab
	 * changes.
	 */
	private PullToRefreshView lsv;
	/**
	 * The active tab, overwritten from the intent in setContentView. The refresh listener, the tab
	 * clicks, the load callbacks and the adapter rows all read it at the moment they run.
	 */
	private int currType = AWARD_TYPE;
	
	/**
	 * Page counters are kept per tab, so paging one tab never shifts the other. A counter goes
	 * back to 1 for mode 0, goes up by one for any other mode, and goes back down when a next-page
	 * request fails.
	 */
	private int currAwardPage = 1;
	private int currConsumePage = 1;
	
	private final static int AWARD_TYPE = 1;
	private final static int CONSUME_TYPE = 2;
	
	/**
	 * The tab labels use the sendGiftTv and recGiftTv ids. errorTv takes the list's place when the
	 * first page is empty or nothing is cached after a failure.
	 */
	private TextView awardLogTv ,consumeLogTv, errorTv;
	private ImageView sendTabImg, recTabImg ;
	private Adapter adapter ;
	/**
	 * Shown only on the consume tab, set in changeState.
	 */
	private TextView moneyTv;
	/** 是获取奖励还是消费记录 */
	public static final String INTENT_LOG_KEY = "INTENT_LOG_KEY";
	/**
	 * Stays visible until the first load callback of either kind hides it.
	 */
	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;
	private int width = 0;
	/**
	 * The month picked through ChooseNavView. It is passed to every request and put before the
	 * empty-page message.
	 */
	private String currTime = "";
	/**
	 * Cached rows per tab, kept across tab switches so that going back to a tab that has rows
	 * shows them without a new request.
	 */
	private ArrayList<AwardOrConsumeInfo> awardLogList = new ArrayList<AwardOrConsumeInfo>();
	private ArrayList<AwardOrConsumeInfo> consumeLogList = new ArrayList<AwardOrConsumeInfo>();
	private ChooseNavView chooseView;
	@Override
	protected void setContentView() {
		// A missing extra gives false, so the page opens on the consume tab.
		boolean isAward = getIntent().getBooleanExtra(INTENT_LOG_KEY, false);
		if (isAward) {
			currType = AWARD_TYPE;
		} else {
			currType = CONSUME_TYPE;
		}
		setContentView(R.layout.consume_award_layout);
		// The title bar reports back to this activity through onBack and onTopRightClick.
		new TitleNavView(findViewById(R.id.top), R.string.my_consume_log_title, this,true);
		loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		// Month choices come back through onSearchMouth.
		chooseView = new ChooseNavView(this, findViewById(R.id.searchLayout), this,false);
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		width = MobileConfig.getMobileConfig(this).getWidth();
		moneyTv = (TextView)findViewById(R.id.moneyTv);
		errorTv = (TextView)findViewById(R.id.errorTv);
		lsv = (PullToRefreshView) findViewById(R.id.mFragmentSearchLsv);
		adapter = new Adapter();
		lsv.setAdapter(adapter);
		// The refresh mode is passed on unchanged to the loader of whichever tab is current when
		// the refresh fires.
		lsv.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh(int which) {
				if(currType == AWARD_TYPE){
					loadAwardLogData(which,currTime);
				}else{
					loadConsumeLogData(which, currTime);
				}
			}
		});

		awardLogTv = (TextView)findViewById(R.id.sendGiftTv);
		consumeLogTv = (TextView)findViewById(R.id.recGiftTv);
	    
		awardLogTv.setOnClickListener(this);
		consumeLogTv.setOnClickListener(this);
		
		sendTabImg = (ImageView)findViewById(R.id.sendGiftTabImg);
		recTabImg = (ImageView)findViewById(R.id.recGiftTabImg);
		
		// This must run after the tab views and moneyTv are bound, because it styles them.
		changeState();
		// An initial refresh with mode 0 is started only if the current tab's cache is not valid
		// according to TextUtil.isValidate. In a fresh activity both caches start empty.
		if (currType == AWARD_TYPE) {
			if(!TextUtil.isValidate(awardLogList)){
				lsv.initRefresh(0);
			}
		}else{
			if(!TextUtil.isValidate(consumeLogList)){
				lsv.initRefresh(0);
			}
		}
		// Pull-down refreshing is switched off once the initial refresh has been requested.
		lsv.setRefreshAble(false);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	protected void initializeViews() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called as a pair.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already active does nothing. Switching shows the cached rows if
		// there are any; otherwise it loads page 1 for the current month.
		switch (v.getId()) {
		case R.id.sendGiftTv:// 获取奖励
			if(currType != AWARD_TYPE){
				currType = AWARD_TYPE;
				changeState();
				if(awardLogList.size() > 0){
					adapter.setEntities(awardLogList);
					adapter.notifyDataSetChanged();
					lsv.setVisibility(View.VISIBLE);
					errorTv.setVisibility(View.GONE);
				}else{
					loadAwardLogData(0,currTime);
				}
			}
			break;
		case R.id.recGiftTv://消费记录
			if(currType != CONSUME_TYPE){
				currType = CONSUME_TYPE;
				changeState();
				if(consumeLogList.size() > 0){
					adapter.setEntities(consumeLogList);
					adapter.notifyDataSetChanged();
					lsv.setVisibility(View.VISIBLE);
					errorTv.setVisibility(View.GONE);
				}else{
					loadConsumeLogData(0,currTime);
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onBack() {
		finish();
	}
	@Override
	public void onTopRightClick() {
		// Sets the shared Utils.isBackVideoHall flag before closing, unlike onBack.
		Utils.isBackVideoHall = true;
		finish();
	}
	@Override
	public void onSearchMouth(String time) {
		currTime = time;
		if(currType == AWARD_TYPE){
			loadAwardLogData(0,currTime);
		}else{
			loadConsumeLogData(0,currTime);
		}
	}
	
	/**
	 * Highlights the active tab, shows its indicator image, and shows moneyTv only for
	 * consumption.
	 */
	private void changeState(){
		if(currType == AWARD_TYPE){
			awardLogTv.setTextColor(getResources().getColor(R.color.tab_font_focus));
			consumeLogTv.setTextColor(getResources().getColor(R.color.tab_font_normal));
			sendTabImg.setVisibility(View.VISIBLE);
			recTabImg.setVisibility(View.GONE);
			moneyTv.setVisibility(View.GONE);
		}else{
			awardLogTv.setTextColor(getResources().getColor(R.color.tab_font_normal));
			consumeLogTv.setTextColor(getResources().getColor(R.color.tab_font_focus));
			sendTabImg.setVisibility(View.GONE);
			recTabImg.setVisibility(View.VISIBLE);
			moneyTv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * For example, after page 3 has loaded, a call with mode 1 requests page 4. If that request
	 * fails, the counter goes back to 3, so the next attempt asks for page 4 again.
	 */
	private void loadAwardLogData(final int mode,String time){
		if(mode == 0){
			currAwardPage = 1;
		}else{
			currAwardPage ++;
		}
		// true selects the award query here; the consume loader passes false.
		RequestInformation request = new RequestInformation(UrlUtil.loadAwardOrConsumeUrl(true,currAwardPage,time),
				"GET");
		request.setCallback(new JsonCallback<AwardOrConsumeLogEntity>() {
			@Override
			public void onCallback(AwardOrConsumeLogEntity callback) {
				loadingLayout.setVisibility(View.GONE);
				// Clearing happens only when the response arrives, so the old rows stay on screen
				// while a refresh is in flight. The footer is re-enabled for the new sequence of
				// pages.
				if(mode == 0){
					awardLogList.clear();
					lsv.enableFooter(true);
				}
				if(callback != null){
					// Rows are appended only when stat is 200 and the list is valid. An empty list
					// turns off the footer because there are no more pages.
					if(callback.getStat() == 200){
						if(TextUtil.isValidate(callback.getList())){
							awardLogList.addAll(callback.getList());
						}else{
							lsv.enableFooter(false);
						}
					}
					// An empty first page hides the list and shows the month-prefixed no-award
					// message. Otherwise the rows that are already cached are shown, even if the
					// stat was not 200.
					if(currAwardPage == 1 && !TextUtil.isValidate(callback.getList())){
						errorTv.setText(time+" "+CaoLiuApplication.mContext.getResources().getString(R.string.PN_no_award_log_prompt));
						errorTv.setVisibility(View.VISIBLE);
						lsv.setVisibility(View.GONE);
					}else{
						lsv.setVisibility(View.VISIBLE);
						// If the user has switched to the consume tab while this request was in
						// flight, the award cache is still updated, but the adapter keeps the
						// consume rows.
						if(currType == AWARD_TYPE){
							adapter.setEntities(awardLogList);
						}
						errorTv.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						lsv.onRefreshComplete(mode);
					}
				}
			}
			@Override
			public void onFailure(AppException error){
				loadingLayout.setVisibility(View.GONE);
				if(mode != 0){
					currAwardPage --;
				}
				if(awardLogList != null && awardLogList.size() > 0){
					Utils.showMessage(CaoLiuApplication.mContext.getResources().getString(R.string.net_error));
					lsv.enableFooter(true);
				}else{
					errorTv.setText(CaoLiuApplication.mContext.getResources().getString(R.string.net_error));
					errorTv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				lsv.onRefreshComplete(mode);
			}
		}.setReturnType(AwardOrConsumeLogEntity.class));
		request.execute();
	}
	
	/**
	 * Same flow as the award loader, using the consume list, the consume page counter, false in
	 * the URL call and the no-consumption message.
	 */
	private void loadConsumeLogData(final int mode,String time){
		
		if(mode == 0){
			currConsumePage = 1;
		}else{
			currConsumePage ++;
		}
		RequestInformation request = new RequestInformation(UrlUtil.loadAwardOrConsumeUrl(false,currConsumePage,time),
				"GET");
		request.setCallback(new JsonCallback<AwardOrConsumeLogEntity>() {
			@Override
			public void onCallback(AwardOrConsumeLogEntity callback) {
				loadingLayout.setVisibility(View.GONE);
				if(mode == 0){
					consumeLogList.clear();
					lsv.enableFooter(true);
				}
				if(callback != null){
					if(callback.getStat() == 200){
						if(TextUtil.isValidate(callback.getList())){
							consumeLogList.addAll(callback.getList());
						}else{
							lsv.enableFooter(false);
						}
					}
					if(currConsumePage == 1 && !TextUtil.isValidate(callback.getList())){
						errorTv.setText(time+" "+CaoLiuApplication.mContext.getResources().getString(R.string.PN_no_consume_log_prompt));
						errorTv.setVisibility(View.VISIBLE);
						lsv.setVisibility(View.GONE);
					}else{
						lsv.setVisibility(View.VISIBLE);
						errorTv.setVisibility(View.GONE);
						// The adapter is repointed only if the consume tab is still active when
						// the response arrives.
						if(currType == CONSUME_TYPE){
							adapter.setEntities(consumeLogList);
						}
						adapter.notifyDataSetChanged();
						lsv.onRefreshComplete(mode);
					}
				}
			}
			@Override
			public void onFailure(AppException error){
				loadingLayout.setVisibility(View.GONE);
				if(mode != 0){
					currConsumePage --;
				}
				if(consumeLogList != null && consumeLogList.size() > 0){
					Utils.showMessage(CaoLiuApplication.mContext.getResources().getString(R.string.net_error));
					lsv.enableFooter(true);
				}else{
					errorTv.setText(CaoLiuApplication.mContext.getResources().getString(R.string.net_error));
					errorTv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				lsv.onRefreshComplete(mode);
			}
		}.setReturnType(AwardOrConsumeLogEntity.class));
		request.execute();
	}

	/**
	 * One adapter serves both tabs. setEntities stores the activity's own list reference, so rows
	 * appended in the callbacks appear after notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter {
		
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

		/**
		 * Reassigned on every getView call; it only holds the row currently being bound.
		 */
		private ViewHolder holder;
		private ArrayList<AwardOrConsumeInfo> entities;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it carries a ViewHolder tag. Otherwise a new row
			// is inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PersonConsumeOrAwardActivity.this).inflate(R.layout.consume_award_bang_item,null);
				holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
				holder.logDesTv = (TextView) convertView.findViewById(R.id.awardDescriptionTv);
				holder.moneyTv = (TextView)convertView.findViewById(R.id.moneyTv);
				convertView.setTag(holder);
			}
			AwardOrConsumeInfo entity = entities.get(position);
			holder.timeTv.setText(entity.getTime());
			holder.logDesTv.setText(entity.getCont());
			// The amount column depends on currType at bind time, not on the list the row came
			// from.
			if(currType == CONSUME_TYPE){
				holder.moneyTv.setText(entity.getYuanbao());
				holder.moneyTv.setVisibility(View.VISIBLE);
			}else{
				holder.moneyTv.setVisibility(View.GONE);
			}
			return convertView;
		}

		public void setEntities(ArrayList<AwardOrConsumeInfo> entities) {
			this.entities = entities;
		}
		class ViewHolder {
			TextView timeTv ,logDesTv, moneyTv;
		}
	}
}
