/*
 * Task-center screen: loadData fetches the task list with a GET request and gives the same list to
 * both the tasks field and the inner Adapter, which draws each row from the task's status and
 * type. Tapping a row whose status is 0 opens a screen chosen by its type and sets isUpdateTask,
 * so onResume reloads the list when the user comes back. A row's claim button calls onDrawMoney,
 * which on success credits the cached user balance and reloads. onResume also consumes the shared
 * Utils.isWXPaySucc flag.
 */
package com.welvivel.ksong.home.task;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.alipay.AliPayHeler;
import com.welvivel.ksong.home.CommonWebActivity;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.task.entity.TaskAllEntity;
import com.welvivel.ksong.home.task.entity.TaskEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.PayCustomDialog;
import com.welvivel.ksong.wxapi.WXEntryActivity;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TaskActivity extends BaseFragmentActivity implements TitleNavView.TitleListener, AdapterView.OnItemClickListener, PayCustomDialog.RechargeListener, AliPayHeler.PaySuccListener {
	
	private ListView bangLsv;
	private LinearLayout loadingLayout;					//数据加载时显示的布局
	private TextView errorInfo;							//数据加载错误时的提示信息
	
	private Adapter adapter;
	private PayCustomDialog payDialog;
	
	/**
	 * Same list the adapter holds; onItemClick indexes it by row position, which matches because
	 * loadData sets both together.
	 */
	private ArrayList<TaskEntity> tasks;
	/**
	 * Set when a task row is tapped, so the list is reloaded once this screen resumes.
	 */
	private boolean isUpdateTask = false;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.task_center_layout);
		new TitleNavView(findViewById(R.id.top), R.string.task_center_title, this, false);
		errorInfo=(TextView)findViewById(R.id.errorInfo);
		bangLsv=(ListView)findViewById(R.id.bangLsv);
		bangLsv.setOnItemClickListener(this);
		adapter = new Adapter();
		bangLsv.setAdapter(adapter);
		loadingLayout=(LinearLayout)findViewById(R.id.loadingLayout);
	}

	@Override
	protected void initializeViews() {
		
	}

	@Override
	protected void initializeData() {
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//统计时长
		// Each flag is cleared before acting on it, so one tap or one payment triggers at most one
		// reload or one onPaySucc call.
		if(isUpdateTask) {
			isUpdateTask = false;
			loadData();
		}
		if(Utils.isWXPaySucc) {
			Utils.isWXPaySucc = false;
			onPaySucc();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBack() {
		this.finish();
		
	}

	@Override
	public void onTopRightClick() {
		new CommonMethodUtils().backHome(this);
		
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//未完成任务
		TaskEntity entity = tasks.get(position);
		// Only status 0 rows react; the flag is set before the switch, so a type with no case, or
		// type 4 without an anchor, still causes a reload on resume.
		if(entity != null && entity.getStatus() == 0) {
			isUpdateTask = true;
			
			switch (entity.getType()) {
			case 2: {
				Intent wxIntent=new Intent(TaskActivity.this,WXEntryActivity.class);
				wxIntent.putExtra("SHARE_CHANNEL_KEY", entity.getShare());
				wxIntent.putExtra("INVITE_KEY", false);
				startActivity(wxIntent);
				 
			} break;
			case 3: {
				Intent spaceIntent=new Intent(TaskActivity.this,UserSpaceActivity.class);
				// Opens the current user's own space, using the uid from the application's cached
				// user info.
				spaceIntent.putExtra("KEY_USER_ID",CaoLiuApplication.getUserInfo().getUid());
				startActivity(spaceIntent);
				
			} break;
			case 4: {
				if(entity.getAnchor() != null ) {
					UserSpaceActivity.startUserSpaceActivity(this, entity.getAnchor(), false);
				}
				
			} break;
			// Opens the same purchase web page that onRecharge opens.
			case 5: {
				MobileConfig config = new MobileConfig(this);
				AdEntity newEntity = new AdEntity();
				newEntity.setTitle("购买元宝");
				newEntity.setUrl("http://app-server.example/h5pay?bundleid="+config.getPackageName()+"&roomid=0&pf=android");
				Intent intentwe=new Intent(TaskActivity.this,CommonWebActivity.class);
				intentwe.putExtra("key_ad_entity", newEntity);
				startActivity(intentwe);
				
			} break;
				case 6: {
					Intent inviteIntent=new Intent(TaskActivity.this,WXEntryActivity.class);
					inviteIntent.putExtra("INVITE_KEY", true);
					startActivity(inviteIntent); 
				} break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Rows are drawn from allTasks, which stays null until the first successful load, so getCount
	 * returns 0 and the list is empty before then.
	 */
	class Adapter extends BaseAdapter {
		
		private ArrayList<TaskEntity> allTasks;
		
		public void setAllTasks(ArrayList<TaskEntity> allTasks) {
			this.allTasks = allTasks;
		}

		@Override
		public int getCount() {
			return allTasks == null ? 0 : allTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A view without a holder tag is inflated afresh; otherwise its cached child views are
			// reused, and every field below is reset so nothing from the previous row remains.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TaskActivity.this).inflate(
						R.layout.task_item, null);
				holder.bangLine = (ImageView) convertView
						.findViewById(R.id.bang_line);
				holder.taskNameTv = (TextView) convertView
						.findViewById(R.id.taskName);
				holder.taskStateTv = (TextView) convertView
						.findViewById(R.id.taskState);
				holder.taskAwardTv = (TextView) convertView
						.findViewById(R.id.taskAwardTv);
				holder.getTaskBtn = (ImageView) convertView
						.findViewById(R.id.getTaskBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The divider line is hidden for the first row only.
			if (position == 0) {
				holder.bangLine.setVisibility(View.GONE);
			} else {
				holder.bangLine.setVisibility(View.VISIBLE);
			}

			final TaskEntity entity = allTasks.get(position);

			holder.taskNameTv.setText(entity.getTitle());

			// Status 1 and 2 both read as complete; e.g. status 2 gives grey complete text, status
			// 0 gives green incomplete text.
			if (entity.getStatus() == 1 || entity.getStatus() == 2) {
				// 任务完成
				holder.taskStateTv.setTextColor(0xff878887);
				holder.taskStateTv.setText(R.string.task_complete_prompt);
			} else {
				// 任务未完成
				holder.taskStateTv.setTextColor(0xff40b348);
				holder.taskStateTv.setText(R.string.task_no_complete_prompt);
			}

			// Only statuses other than 0 and 2 get the active claim drawable and a listener; the
			// listener captures this row's entity, so the claim request uses that task's type and
			// reward.
			if (entity.getStatus() == 0 || entity.getStatus() == 2) {
				// 已领取礼物或任务未完成
				holder.getTaskBtn
						.setBackgroundResource(R.drawable.already_draw_gift_btn);
				// a recycled row may still carry the claim listener of another task
				holder.getTaskBtn.setOnClickListener(null);
			} else {
				// 没领礼物,任务已完成
				holder.getTaskBtn.setBackgroundResource(R.drawable.get_gift_btn);
				holder.getTaskBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onDrawMoney(entity);
					}
				});
			}

			// Type 5 always hides the claim button and shows a fixed award label, whatever its
			// status.
			if (entity.getType() == 5) {
				holder.getTaskBtn.setVisibility(View.GONE);
				holder.taskAwardTv.setText("豪华大礼包");
			} else {
				// For status 0 rows of types 2 and 6 the reward text gets a different suffix; e.g.
				// yuanbao 10 gives "10 元宝/次" instead of "10 元宝".
				if (entity.getStatus() == 0 && (entity.getType() == 2 || entity.getType() == 6)) {
					holder.taskAwardTv.setText(entity.getYuanbao()+" 元宝/次");
				} else {
					holder.taskAwardTv.setText(entity.getYuanbao()+" 元宝");
				}
				// Status 0 shows the award without a button, status 1 shows both; any other status
				// falls to the last branch.
				if (entity.getStatus() == 0) {
					holder.taskAwardTv.setVisibility(View.VISIBLE);
					holder.getTaskBtn.setVisibility(View.GONE);
				} else if (entity.getStatus() == 1) {
					holder.taskAwardTv.setVisibility(View.VISIBLE);
					holder.getTaskBtn.setVisibility(View.VISIBLE);
				} else {
					// Type 1 replaces the award with its tomorrow text; other types hide the
					// award.
					if (entity.getType() == 1) {
						holder.taskAwardTv.setText(entity.getTomorrow());
						holder.taskAwardTv.setVisibility(View.VISIBLE);
					} else {
						holder.taskAwardTv.setVisibility(View.GONE);
					}
					holder.getTaskBtn.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}
		
		class ViewHolder {
			ImageView getTaskBtn;
			TextView taskNameTv;
			ImageView bangLine;
			TextView taskStateTv;
			TextView taskAwardTv;
		}

	}
	
	@Override
	public void onPaySucc() {
		// Dismisses the recharge dialog only if one exists, then raises the shared
		// Utils.isUpdateUserInfo flag.
		if(payDialog != null)
		{
			payDialog.dismiss();
		}
		Utils.isUpdateUserInfo = true;
		
	}
	
	
	@Override
	public void onRecharge(double money, int jb) {
		MobileConfig config = new MobileConfig(this);
		AdEntity entity = new AdEntity();
		entity.setTitle("购买元宝");
		entity.setUrl("http://app-server.example/h5pay?bundleid="+config.getPackageName()+"&roomid=0&pf=android");
		
		Intent intent1=new Intent(TaskActivity.this,CommonWebActivity.class);
		intent1.putExtra("key_ad_entity", entity);
		startActivity(intent1);
		
	}
	
	/**
	 * Shows the loading layout before the request; each callback outcome hides it again.
	 */
	private void loadData() {
		loadingLayout.setVisibility(View.VISIBLE);
		RequestInformation request = new RequestInformation("http://app-server.example/index/task", "GET");
		JsonCallback<TaskAllEntity> taskCallBack = new JsonCallback<TaskAllEntity>() {

			@Override
			public void onFailure(AppException exception) {
				loadingLayout.setVisibility(View.GONE);
				bangLsv.setVisibility(View.GONE);
				errorInfo.setText(R.string.get_info_fail);
				errorInfo.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCallback(TaskAllEntity callback) {
				loadingLayout.setVisibility(View.GONE);
				// A null result only hides the loading layout, leaving list and error text as they
				// were; a stat other than 200 shows the server's message in place of the list.
				if(callback != null) {
					if(callback.getStat() == 200) {
						errorInfo.setVisibility(View.GONE);
						bangLsv.setVisibility(View.VISIBLE);
						tasks = callback.getTasks();
						adapter.setAllTasks(tasks);
						adapter.notifyDataSetChanged();
					} else {
						bangLsv.setVisibility(View.GONE);
						errorInfo.setVisibility(View.VISIBLE);
						errorInfo.setText(callback.getMsg());
					}
				}
				
			}
		}.setReturnType(TaskAllEntity.class);
		request.setCallback(taskCallBack);
		request.execute();
	}
	
	/**
	 * 领取
	 * @param entity
	 */
	private void onDrawMoney(final TaskEntity entity) {
		// The progress dialog stays until the server answers; the task type is sent as a query
		// parameter.
		showProgressDialog("正在领取，请稍候...");
		RequestInformation request = new RequestInformation("http://app-server.example/index/receive?type="+entity.getType(), "GET");
		JsonCallback<BaseEntity> callback = new JsonCallback<BaseEntity>() {

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("获取服务器数据失败");
			}

			@Override
			public void onCallback(BaseEntity cb) {
				cancelProgressDialog();
				if(null != cb) {
					if(cb.getStat() == 200) {
						// Credits the reward locally, e.g. balance 100 and yuanbao 20 give 120,
						// then reloads so the row shows the server's new status.
						CaoLiuApplication.getUserInfo().setMoney(CaoLiuApplication.getUserInfo().getMoney()+entity.getYuanbao());
						loadData();
					}else {
						Utils.showMessage(cb.getMsg());
					}
				}
				
			}
		}.setReturnType(BaseEntity.class);
		request.setCallback(callback);
		request.execute();
	}
	
}
