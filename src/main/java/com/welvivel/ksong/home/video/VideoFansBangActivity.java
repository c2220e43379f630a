/*
 * Shows the fan rankings for one anchor, whose id comes from the "ANCHOR_ID_KEY" intent extra, as
 * five switchable boards in one pull-to-refresh list. Each board has its own cached list of users.
 * A tab click in onClick either shows that cache again or calls onRefresh to fetch it. onRefresh
 * sends a GET request for the board selected at call time, and its callback refills that board's
 * cache and rebinds the shared Adapter. Tapping a row in onItemClick opens the user's space, but
 * only when that user may be shown.
 */
package com.welvivel.ksong.home.video;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoFansBangActivity extends BaseFragmentActivity implements 
	View.OnClickListener,PullToRefreshView.OnRefreshListener,TitleNavView.TitleListener,AdapterView.OnItemClickListener{

	/**
	 * Board type codes. Each is stored in currBangType, passed as the board argument to
	 * UrlUtil.loadFansBangInfo, and used to pick one of the five cached lists below.
	 */
	private static final int DAY_BANG    = 0;
	private static final int WEEK_BANG   = 1;
	private static final int MOUTH_BANG  = 2;
	private static final int COUNT_BANG  = 3;
	private static final int EXPRIED_BANG= 4;
	
	/**
	 * Selected board; the day board is selected on entry, which matches the first refresh started
	 * in setContentView.
	 */
	private int currBangType             = DAY_BANG;
	
	/**
	 * Anchor id read from the intent; every ranking request is built with it, and it may be null
	 * if the extra is absent.
	 */
	private String  gid;
	private TextView  errorInfoTv;
	private TextView  nowDayTv;
	private TextView  nowWeekTv;
	private TextView  countBangTv;
	private TextView  nowMouthTv;
	private TextView  expriedBangTv;
	private LinearLayout loadingLayout;
	
	/**
	 * One cache per board, created once and never replaced: callbacks clear and refill them in
	 * place, so the adapter can keep holding the same list reference.
	 */
	private ArrayList<UserEntity> dayBangUsers       = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> weekBangUsers      = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> mouthBangUsers     = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> countBangUsers     = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> expriedBangUsers   = new ArrayList<UserEntity>();

	private Adapter myAdapter;
	private PullToRefreshView starListView;
	
	/**
	 * Supplies the rank badge, level icon and permission check used by the list rows and by
	 * onItemClick.
	 */
	private CommonMethodUtils commMethod    = new CommonMethodUtils();
	
	@Override
	protected void setContentView() {
	  setContentView(R.layout.fans_bang_layout);
	  new TitleNavView(findViewById(R.id.top),R.string.fans_bang_title,this,true);
	  // Must be read before the first refresh below, since the request URL is built from it.
	  gid   = this.getIntent().getStringExtra("ANCHOR_ID_KEY");
	  
	  LinearLayout nowDayLayout   = (LinearLayout) findViewById(R.id.nowDayLayout);
	  nowDayTv                      = (TextView) findViewById(R.id.nowDayTv);
	  
	  LinearLayout nowWeekLayout  = (LinearLayout) findViewById(R.id.nowWeekLayout);
	  nowWeekTv                     = (TextView) findViewById(R.id.nowWeekTv);
	  
	  LinearLayout nowMouthLayout = (LinearLayout) findViewById(R.id.nowMouthLayout);
	  nowMouthTv                    = (TextView) findViewById(R.id.nowMouthTv);
	  
	  LinearLayout countBangLayout = (LinearLayout)findViewById(R.id.countBangLayout);
	  countBangTv                    = (TextView)findViewById(R.id.countBangTv);
	  
	  expriedBangTv    = (TextView)findViewById(R.id.expriedBangTv);
	  LinearLayout expriedBangLayout = (LinearLayout)findViewById(R.id.expriedBangLayout);
	  
	  // All five tab layouts route to onClick, which tells them apart by view id.
	  nowDayLayout.setOnClickListener(this);
	  nowWeekLayout.setOnClickListener(this);
	  nowMouthLayout.setOnClickListener(this);
	  countBangLayout.setOnClickListener(this);
	  expriedBangLayout.setOnClickListener(this);
	  
	  // Loading view starts visible and the error text hidden; the refresh callbacks swap these
	  // once a response or failure arrives.
	  loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
	  loadingLayout.setVisibility(View.VISIBLE);
	  errorInfoTv  = (TextView) findViewById(R.id.errorInfo);
	  errorInfoTv.setVisibility(View.GONE);
	  
	  starListView = (PullToRefreshView) findViewById(R.id.bangLsv);
	  starListView.setOnRefreshListener(this);
	  starListView.setOnItemClickListener(this);
	  myAdapter = new Adapter();
	  starListView.setAdapter(myAdapter);
	  // The day cache is still empty at this point, so this asks the list to begin its first
	  // refresh; the 0 is the same kind of value onClick passes to onRefresh.
	  if (!TextUtil.isValidate(dayBangUsers)) {
		starListView.initRefresh(0);
	  }
	}

	@Override
	protected void initializeViews() {
	    
	}

	@Override
	protected void initializeData() {
	
	}
	
	@Override
	protected void onResume() {
		// Umeng session tracking needs the onResume/onPause calls paired, which these two
		// overrides provide.
		super.onResume();
		MobclickAgent.onResume(this);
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
	  commMethod.backHome(this);
	}

	@Override
	public void onClick(View v) {
	  
	  // Every case does the same thing for its board. A click on the tab that is already selected
	  // does nothing. Otherwise it highlights the tab, then either rebinds the cached list or
	  // fetches when the cache is empty, and scrolls back to the top.
	  switch(v.getId()){
	  
	    case R.id.nowDayLayout: //当日榜
	    	if(currBangType != DAY_BANG){  
			  currBangType = DAY_BANG;
			  nowDayState();
			  
			  // A cache with entries is shown at once, without a request, so a board is fetched
			  // only once unless the user pulls to refresh.
			  if (dayBangUsers != null && dayBangUsers.size()>0) {
				myAdapter.setEntities(dayBangUsers);
				myAdapter.notifyDataSetChanged();  
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			  }else{
			    // While this request is pending, the adapter still holds the previously shown
			    // board's list; it is rebound only when the response succeeds for the board that
			    // is still selected.
			    onRefresh(0);
			  }
			  starListView.setSelection(0);
			}
	      break;
	      
	    case R.id.nowWeekLayout:  //周榜
	      if(currBangType != WEEK_BANG){  
			  currBangType = WEEK_BANG;
			  nowWeekState();
			  if (weekBangUsers != null && weekBangUsers.size()>0) {
				myAdapter.setEntities(weekBangUsers);
				myAdapter.notifyDataSetChanged();  
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			  }else{
				  onRefresh(0);
			  }
			  starListView.setSelection(0);
			}
	      break;
	      
	    case R.id.nowMouthLayout:
	      if(currBangType != MOUTH_BANG){  
			  currBangType = MOUTH_BANG;
			  nowMouthState();
			  if (mouthBangUsers != null && mouthBangUsers.size()>0) {
				myAdapter.setEntities(mouthBangUsers);
				myAdapter.notifyDataSetChanged();  
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			  }else{
			    onRefresh(0);
			  }
			  starListView.setSelection(0);
			}
	      break;
	      
	    case R.id.countBangLayout:
	      if(currBangType != COUNT_BANG){
			  currBangType = COUNT_BANG;
			  nowCountState();
			  if (countBangUsers !=null && countBangUsers.size()>0) {
				myAdapter.setEntities(countBangUsers);
				myAdapter.notifyDataSetChanged(); 
				errorInfoTv.setVisibility(View.GONE);
				starListView.setVisibility(View.VISIBLE);
			  }else{
			    onRefresh(0);
			  }
			  starListView.setSelection(0);
			
		  }
	      break;
	      
	    case R.id.expriedBangLayout:
		  if(currBangType != EXPRIED_BANG){
		    currBangType = EXPRIED_BANG;
		    nowExpriedState();
		    if (expriedBangUsers !=null && expriedBangUsers.size()>0) {
		      myAdapter.setEntities(expriedBangUsers);
		      myAdapter.notifyDataSetChanged(); 
		      errorInfoTv.setVisibility(View.GONE);
		      starListView.setVisibility(View.VISIBLE);
		    }else {
		      onRefresh(0);
		    }
		    starListView.setSelection(0);
			
	     }
		 break;
	   
	   default:
	     break;
	  }			
	}
	
	/**
	 * Binds whichever board list was last passed to setEntities. It holds the activity's list
	 * itself, so clearing and refilling that list followed by notifyDataSetChanged updates the
	 * rows.
	 */
	class Adapter extends BaseAdapter{
		private ViewHolder         holder;
		private ArrayList<UserEntity> entities;
		private ImageLoader   imageLoader = ImageLoader.getInstance();
		
		public void setEntities(ArrayList<UserEntity> entities){
			this.entities = entities;
		}
		
		@Override
		public int getCount() {
			// Before any setEntities call the list is null and the adapter reports no rows instead
			// of failing.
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
			
			// Reused rows keep their ViewHolder as a tag; a view without a tag is treated as new
			// and inflated again.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
			  holder                  = new ViewHolder();
			  convertView             = LayoutInflater.from(VideoFansBangActivity.this).inflate(R.layout.bang_item, null);
			  holder.lineImg          = (ImageView)  convertView.findViewById(R.id.bang_line);
			  holder.rankImg          =(ImageView)   convertView.findViewById(R.id.mItemIcon);
			  holder.mItemHeadImg     =(ImageView)   convertView.findViewById(R.id.mHeaderImg);
			  holder.levelImg         =(ImageView)   convertView.findViewById(R.id.levelImg);
			  holder.userNickName     =(TextView)    convertView.findViewById(R.id.mItemNickNameTv);
			  holder.accountTv        =(TextView)    convertView.findViewById(R.id.mItemCountTv);
			 
			  convertView.setTag(holder);
			}
			// The divider line is hidden above the first row only.
			if(position == 0){
			    holder.lineImg.setVisibility(View.GONE);
			}else {
			    holder.lineImg.setVisibility(View.VISIBLE);
			}
			
			UserEntity entity = entities.get(position);
			// Rank is one-based: position 0 asks for the badge of rank 1, position 4 for rank 5.
			holder.rankImg.setBackgroundResource(commMethod.getRankBangResourceId(position+1));
			// If decoding the avatar runs out of memory, the image cache is emptied and this row
			// keeps whatever image it had, while the text fields below are still filled.
			try{
				imageLoader.displayImage(entity.getFace(), holder.mItemHeadImg, CaoLiuApplication.getGlobalImgOptions());
			} catch (OutOfMemoryError e) {
				ImageLoader.getInstance().clearMemoryCache();
			}
			holder.levelImg.setBackgroundResource(commMethod.getUserLevelResourceId(entity.getUgrade()));
			holder.userNickName.setText(entity.getNickname());
			holder.accountTv.setText("消费 : "+entity.getConsume());
			return convertView;
		}
		
		class ViewHolder {
		    ImageView lineImg;	
			ImageView rankImg;
			ImageView mItemHeadImg;
			ImageView levelImg;
			TextView  userNickName;
			TextView  accountTv;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  
		  // The list position is one ahead of the board index, so position 1 reads entry 0. An
		  // empty board ends the click with no feedback. An unknown board type leaves entity null,
		  // which leads to the no-permission message.
		  UserEntity entity = null;
		  switch (currBangType) {

			case DAY_BANG:
			  if (dayBangUsers.size() > 0){
				entity = dayBangUsers.get(position-1);
			  }else {
				return;
			  }
			  break;
			
			case WEEK_BANG:
			  if (weekBangUsers.size() > 0){
				entity = weekBangUsers.get(position-1);
			  }else {
				return;
			  }
			  break;
			
			case MOUTH_BANG:
			  if (mouthBangUsers.size() > 0){
		        entity = mouthBangUsers.get(position-1);
			  }else {
				return;
			  }
			  break;

			case COUNT_BANG:
			  if (countBangUsers.size() > 0){
				entity = countBangUsers.get(position-1);
			  }else {
					return;
			  }
			  break;
			  
			case EXPRIED_BANG:
			   if (expriedBangUsers.size() > 0){
				entity = expriedBangUsers.get(position-1);
			   }else {
				return;
			   }
			   break;
			   
			default:
			  break;
		  }
		  
		  // The user space opens only for a real uid (not 0) whose VIP flag and grade pass
		  // isAllowShowUserInfo; the uid is sent as a string.
		  if(entity != null && entity.getUid() != 0 
		      && commMethod.isAllowShowUserInfo(entity.getVip(),entity.getUgrade())) {
			Intent intent = new Intent(this, UserSpaceActivity.class);
		    intent.putExtra("KEY_USER_ID", entity.getUid()+"");
		    intent.putExtra("KEY_SHOW_ENTER_ZONE", false);
		    startActivity(intent);
		  }else{
			// Shared message for a missing entity, a uid of 0, and a user the permission check
			// rejects.
			Utils.showMessage(Utils.getResorcString(R.string.level_no_power));  
		  }
	}

	/**
	 * Starts an asynchronous fetch for the board selected now. The lock covers only building and
	 * sending the request, not the callback that runs later. `which` is handed back unchanged to
	 * onRefreshComplete.
	 */
	@Override
	public synchronized void onRefresh(final int which) {
	  // Captured so that a response arriving after a tab switch still fills the board it was
	  // requested for.
	  final int bangType = currBangType;
	  RequestInformation request = new RequestInformation(UrlUtil.loadFansBangInfo(gid,bangType), "GET");
	  request.setCallback(new JsonCallback<VideoHallEntity>() {

		@Override
		public void onCallback(VideoHallEntity callback) {
		  
		  // The response lands in the board that was selected when the request was built. The
		  // adapter only switches to it if that board is still selected.
		  switch (bangType) {
			case DAY_BANG:
				if (dayBangUsers != null && dayBangUsers.size()>0) {
					dayBangUsers.clear();
				}
				break;

			case WEEK_BANG:
				if (weekBangUsers != null && weekBangUsers.size()>0) {
					weekBangUsers.clear();
				}
				 break;
			
			case MOUTH_BANG:
				if (mouthBangUsers != null && mouthBangUsers.size()>0) {
					mouthBangUsers.clear();
				}
				break;

			case COUNT_BANG:
				if (countBangUsers != null && countBangUsers.size()>0) {
					countBangUsers.clear();
				}
				break;
				
			case EXPRIED_BANG:
				if (expriedBangUsers != null && expriedBangUsers.size()>0) {
					expriedBangUsers.clear();
				}
				break;
				
			default:
				break;
		 }
		 
		  // With a non-null response, the board is filled only when stat is 200 and the list
		  // passes TextUtil.isValidate. Otherwise the board stays cleared, and the code below
		  // still hides the error and loading views and ends the refresh. A null response skips
		  // all of this.
		  if (callback != null) {
			 if (callback.getStat() == 200 && TextUtil.isValidate(callback.getList())) {
				   switch (bangType) {
					case DAY_BANG:
						dayBangUsers.addAll(callback.getList());
						// Rebinding only for the selected board keeps a late response for another
						// tab from replacing the rows on screen; that board's cache is still
						// filled for the next tab switch.
						if (bangType == currBangType) myAdapter.setEntities(dayBangUsers);
						break;

					case WEEK_BANG:
						weekBangUsers.addAll(callback.getList());
						if (bangType == currBangType) myAdapter.setEntities(weekBangUsers);
						 break;
					
					case MOUTH_BANG:
						mouthBangUsers.addAll(callback.getList());
						if (bangType == currBangType) myAdapter.setEntities(mouthBangUsers);
						break;

					case COUNT_BANG:
							countBangUsers.addAll(callback.getList());
							if (bangType == currBangType) myAdapter.setEntities(countBangUsers);
					  break;
					  
					case EXPRIED_BANG:
							expriedBangUsers.addAll(callback.getList());
							if (bangType == currBangType) myAdapter.setEntities(expriedBangUsers);
					  break;
					  
					default:
						break;
				 }
			}
			// The list is made visible again here because onFailure hides it; a later success
			// restores it.
			errorInfoTv.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE); 
			starListView.setVisibility(View.VISIBLE);
	        myAdapter.notifyDataSetChanged();
	        // Ends the pull animation that `which` refers to; onFailure does the same, so the list
	        // does not stay in its refreshing state either way.
	        starListView.onRefreshComplete(which);
		 }
	   }
	   
	   @Override
	   public void onFailure(AppException e) {
	    	 // On failure the cached lists are left untouched. Only the error text is shown and
	    	 // the list is hidden until a later refresh succeeds.
	    	 errorInfoTv.setText(Utils.getResorcString(R.string.net_error));
			 errorInfoTv.setVisibility(View.VISIBLE);
		     loadingLayout.setVisibility(View.GONE); 
			 starListView.setVisibility(View.GONE);
			 starListView.onRefreshComplete(which);
	   }
	   
	  }.setReturnType(VideoHallEntity.class));
	  request.execute();
	}
	
	/**
	 * Each of the five *State methods gives its own tab the focus color and the other four the
	 * normal color, so exactly one tab is highlighted after any call.
	 */
	private void nowDayState()
	{
		 nowDayTv.setTextColor(getResources().getColor(R.color.rank_focus_font));
		 nowWeekTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowMouthTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 countBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 expriedBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
	}
	
	private void nowWeekState()
	{
		 nowDayTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowWeekTv.setTextColor(getResources().getColor(R.color.rank_focus_font));
		 nowMouthTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 countBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 expriedBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
	}
	
	private void nowMouthState()
	{
		 nowDayTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowWeekTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowMouthTv.setTextColor(getResources().getColor(R.color.rank_focus_font));
		 countBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 expriedBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
	}
	
	private void nowCountState()
	{
		 nowDayTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowWeekTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowMouthTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 countBangTv.setTextColor(getResources().getColor(R.color.rank_focus_font));
		 expriedBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
	}
	
	private void nowExpriedState()
	{
		 nowDayTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowWeekTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 nowMouthTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 countBangTv.setTextColor(getResources().getColor(R.color.rank_normal_font));
		 expriedBangTv.setTextColor(getResources().getColor(R.color.rank_focus_font));
	}
	
}
