/*
 * Fetches the user's claimable gifts once when the data initializes and lists them, or shows a
 * message when there are none or the request fails. Each row whose status is not "1" has a
 * clickable button. The button sends the gift back to the activity through UserDrawGiftListener,
 * and the activity sends a claim request with the gift's id. A successful claim sets
 * Utils.isUpdateUserInfo and reloads the whole list, so the row shows its new status.
 */
package com.welvivel.ksong.home.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.UserDrawGiftAllEntity;
import com.welvivel.ksong.home.entity.UserDrawGiftEntity;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * @Description 领取礼物 Activity
 */
public class UserDrawGiftActivity extends BaseFragmentActivity implements
		TitleNavView.TitleListener, UserDrawGiftListener {

	private LinearLayout loadingLayout;
	/**
	 * Shows the empty-list message or the network error in place of the list.
	 */
	private TextView errorInfoTv; 
	private ListView listView;
	private Adapter adapter;

	@Override
	protected void setContentView() {
		// loadDrawGiftData's callbacks use the views bound here.
		setContentView(R.layout.draw_gift_layout);
		new TitleNavView(findViewById(R.id.top), R.string.get_award_title,this,true);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		errorInfoTv = (TextView)findViewById(R.id.errorInfo);
		errorInfoTv.setVisibility(View.GONE);
		// The activity itself is passed as the listener that handles row button clicks.
		adapter = new Adapter(this);
		listView = (ListView) findViewById(R.id.bangLsv);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initializeData() {
		loadDrawGiftData();
	}
	@Override
	protected void initializeViews() {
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

	/**
	 * Fetches the whole list in one request, with no paging. It runs at startup and again after
	 * each successful claim.
	 */
	private void loadDrawGiftData() {
		RequestInformation request = new RequestInformation("http://phone.app-server.example/profile/reward", "GET");
		request.setCallback(
				new JsonCallback<UserDrawGiftAllEntity>() {
					@Override
					public void onCallback(UserDrawGiftAllEntity callback) {
						loadingLayout.setVisibility(View.GONE);
						// A null response only hides the loading view; the error text and the list
						// are left as they were.
						if (callback != null) {
							if(callback.getList() != null && callback.getList().size() > 0){
								errorInfoTv.setVisibility(View.GONE);
								// The adapter now holds the response's list object, which replaces
								// the previous one.
								adapter.setEntities(callback.getList());
								adapter.notifyDataSetChanged();
								listView.setVisibility(View.VISIBLE);
							}else{
								errorInfoTv.setVisibility(View.VISIBLE);
								errorInfoTv.setText("您暂无可领取的礼物");
								listView.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(AppException error) {
						loadingLayout.setVisibility(View.GONE);
						errorInfoTv.setText(R.string.net_error);
						errorInfoTv.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}.setReturnType(UserDrawGiftAllEntity.class));
		request.execute();
	}

	class Adapter extends BaseAdapter {
		/**
		 * Receives a click on a row's button; here it is the activity.
		 */
		private UserDrawGiftListener listener ;
		private ArrayList<UserDrawGiftEntity> entities;
		private ViewHolder holder;

		public Adapter(UserDrawGiftListener listener){
			this.listener = listener;
		}
		public void setEntities(ArrayList<UserDrawGiftEntity> entities) {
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
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UserDrawGiftActivity.this).inflate(R.layout.draw_gift_item, null);
				holder.desTv = (TextView)convertView.findViewById(R.id.desTv);
				holder.drawGiftBtn = (ImageView)convertView.findViewById(R.id.drawBtn);
				convertView.setTag(holder);
			}
			// final so that the click listener created below captures this row's gift.
			final UserDrawGiftEntity entity = entities.get(position);
			holder.desTv.setText(entity.getMemo());
			boolean isDrawGift;
			// Status "1" marks a gift as already claimed: it gets the already-drawn background and
			// no click handler. Any other status gets the selector background and a handler.
			if(entity.getStatus().equals("1")){
				isDrawGift = true;
			}else{
				isDrawGift = false;
			}
			if(isDrawGift){
				holder.drawGiftBtn.setBackgroundResource(R.drawable.already_draw_gift_btn);
			}else{
				holder.drawGiftBtn.setBackgroundResource(R.drawable.draw_gift_selector);
			}
			if(!isDrawGift){
				holder.drawGiftBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onUserDrawGift(entity);
					}
				});
			}else{
				// a recycled row may still carry the listener of another gift
				holder.drawGiftBtn.setOnClickListener(null);
			}
			return convertView;
		}

		class ViewHolder {
			TextView desTv;
			ImageView drawGiftBtn;
		}
	}
	
	@Override
	public void onUserDrawGift(final UserDrawGiftEntity entity) {
		drawGift(entity.getId());
	}
	private void drawGift(String id){
		// The dialog is dismissed in both callbacks, whether the claim succeeds or the network
		// fails.
		showProgressDialog("正在领取,请稍候...");
		RequestInformation request = new RequestInformation("http://phone.app-server.example/profile/rewardget?id="+id, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {
			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				if (callback != null) {
						// Stat 200 sets Utils.isUpdateUserInfo and reloads the list. Any other
						// stat shows the server's message. A null response only closes the dialog.
						if(callback.getStat() == 200){
							Utils.isUpdateUserInfo = true;
							loadDrawGiftData();
						}else{
							Utils.showMessage(callback.getMsg());
						}
				}
			}

			@Override
			public void onFailure(AppException error) {
				cancelProgressDialog();
				Utils.showMessage(Utils.getResorcString(R.string.net_error));
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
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
}
