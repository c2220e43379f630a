/*
 * Shows a two-column grid of live video rooms, split into channel tabs, and reloads it from the
 * server page by page. The tab shown is held in curType; each tab has its own cached list and its
 * own page counter, and the adapter reads whichever list entities points at. A pull or load-more
 * gesture calls refreshData, whose callback fills the current tab's list, and a first-page
 * response also fills the ad header and the tab bar. A timer fires at once and then every ten
 * minutes, and through mHandler reloads the first page of the current tab only if that tab already
 * holds data. Clicking a room or an ad opens the video screen or a web page.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.common.view.SegView;
import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.entity.MenuEntity;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoContentEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.task.TaskActivity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.widget.AdView;
import com.welvivel.ksong.widget.GifMovieView;
import com.welvivel.ksong.widget.VideoHallItemView;
import com.welvivel.ksong.widget.pull.PullToRefreshView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.TextUtil;
import com.stay.lib.utilities.Trace;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as listener for the title bar, tab bar, ad header and pull-to-refresh grid, so all of their
 * events meet in the shared fields below.
 */
public class VideoHallFragment extends BaseFragment implements View.OnClickListener, AdView.OnAdClickListener, PullToRefreshView.OnRefreshListener, TitleNavView.TitleListener, SegView.SegListener {

	private TitleNavView titleView; // 标题栏
	private TextView errorInfo;
	private SegView segView;

	/** 广告 头部视图 */
	private AdView mAdView;
	/**
	 * Rows are pairs of rooms, so the adapter's row count is about half the size of entities.
	 */
	private Adapter mAdapter;
	/**
	 * Channel type codes; curType is compared with these, and onSegAction sets it from
	 * MenuEntity.getType, so a menu type outside 0 to 7 matches none of the branches.
	 */
	public static final int PERI_LIVE_TYPE = 0;
	private static final int caoliu_LIVE_TYPE = 1;
	private int curType = PERI_LIVE_TYPE;
	private static final int RECENT_LIVE_TYPE = 2;
	/** 粉丝直播类型 */
	private static final int FAV_LIVE_TYPE = 3;
	/** 超级红人类型 */
	private static final int SUPER_LIVE_TYPE = 4;
	/** 主播类型 */
	private static final int STAR_LIVE_TYPE = 5;
	/** 探班类型 */
	private static final int PROBE_LIVE_TYPE = 6;
	private static final int RED_LIVE_TYPE = 7;
	/**
	 * The one message code mHandler handles, sent by each timer tick.
	 */
	private static final int UPDATE_DATA = 1;
	// 定时器延时时间
	private static final int DELAY_TIME = 600000;
	/**
	 * Pull-down calls onRefresh with mode 0 and load-more with another mode, as refreshData reads
	 * it.
	 */
	private PullToRefreshView mFragmentVideoHallGrd;
	/**
	 * Blocks a second room from opening on a quick double tap, and is set back to false in
	 * onResume.
	 */
	private boolean isAlreadyEnterHome = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved for the adapter, which makes each cell half this wide.
		width = MobileConfig.getMobileConfig(getActivity()).getWidth();
		new CommonMethodUtils().updateApp(getActivity(), null);
	}

	/**
	 * One page counter per tab, starting at 1; refreshData bumps them and getPage and setPage read
	 * and restore them by type.
	 */
	private int curPeriPage = 1;
	private int curcaoliuPage = 1;
	private int curRecentPage = 1;
	private int curFavPage = 1;
	private int curSuperPage = 1;
	private int curStarPage = 1;
	private int curProbePage = 1;
	private int curRedPage = 1;

	/**
	 * Holds no copy of its own: it is switched to one of the per-tab lists below, so changing that
	 * list also changes what the adapter shows.
	 */
	private ArrayList<UserEntity> entities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> periEntities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> caoliuEntities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> recentEntities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> favEntities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> superEntities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> starEntities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> probeEntities = new ArrayList<UserEntity>();
	private ArrayList<UserEntity> redEntities = new ArrayList<UserEntity>();
	/**
	 * Stays null until a first-page response brings a menu; onSegAction indexes into it with the
	 * tab bar's position.
	 */
	private ArrayList<MenuEntity> menuEntities;

	/**
	 * Runs the periodic reload task on its own background thread.
	 */
	private Timer againLoadTime = new Timer();
	private TimerTask againSchedule = null;
	/**
	 * Set in onCreate, which runs before onCreateView, so the adapter sees it set.
	 */
	private int width;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_hall, null);
		view.findViewById(R.id.taskLayout).setVisibility(View.GONE);
		mAdView = (AdView) view.findViewById(R.id.mActivityView);
		mAdView.setOnAdClickListener(this);
		segView = (SegView) view.findViewById(R.id.segView);
		titleView = new TitleNavView(view.findViewById(R.id.top), R.string.other_info_title, this, true);
		titleView.setRightBtnText("搜索");
		titleView.setTitle("直播大厅");
		titleView.hiddenLeftBtn();
		errorInfo = (TextView) view.findViewById(R.id.errorInfo);
		errorInfo.setVisibility(View.GONE);

		mFragmentVideoHallGrd = (PullToRefreshView) view.findViewById(R.id.mFragmentVideoHallGrd);
		mFragmentVideoHallGrd.setOnRefreshListener(this);
		mFragmentVideoHallGrd.configRefreshStateContent(R.string.video_mReleaseToRefresh, R.string.video_mPullToRefreshStr, R.string.video_mListRefreshing, R.string.video_ptr_load_more);
		mAdapter = new Adapter();
		mFragmentVideoHallGrd.setAdapter(mAdapter);
		// On a first view the nearby tab is empty and a load starts here; when the view is rebuilt
		// with data kept, the timer's immediate tick reloads instead.
		if (!TextUtil.isValidate(periEntities))
			mFragmentVideoHallGrd.initRefresh(0);
		((GifMovieView) view.findViewById(R.id.taks_gif)).setMovieResource(R.drawable.task);
		// Called on every onCreateView; onDestroyView cancels the old task, so only one task is
		// active per view.
		StartWindowTimer();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the video screen allows one more room click.
		isAlreadyEnterHome = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ticks for this view, since the next onCreateView schedules a new task on the
		// same Timer.
		if (againSchedule != null)
			againSchedule.cancel();
		// Drops posted ticks so none of them refreshes a grid whose view is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled Timer takes no new tasks, so it is only cancelled when the fragment itself
		// ends, not when its view does.
		againLoadTime.cancel();
	}

	/**
	 * Set only by the one-argument constructor; the no-argument one leaves it null.
	 */
	private OnActionListener mOnActionListener;

	public VideoHallFragment(OnActionListener onActionListener) {
		mOnActionListener = onActionListener;
	}

	/**
	 * The framework needs a no-argument constructor to recreate the fragment.
	 */
	public VideoHallFragment() {
	}

	@Override
	public void onTopRightClick() {
		getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
	}

	@Override
	public void onBack() {
	}

	/**
	 * Maps the task layout to TaskActivity and the title bar's left and right images to the action
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taskLayout:
			startActivity(new Intent(getActivity(), TaskActivity.class));
			break;
		case R.id.mGeneralTopTitleLeftImg:
			mOnActionListener.action(EnumAction.ACTION_LEFT);
			break;
		case R.id.mGeneralTopTitleRightImg:
			mOnActionListener.action(EnumAction.ACTION_RIGHT);
			break;
		}
	}

	@Override
	public void onSegAction(int index) {
		setErrorGone();
		titleView.setTitle(menuEntities.get(index).getName());
		curType = menuEntities.get(index).getType();
		// Scrolls back to the top so the new tab does not open partway down.
		mFragmentVideoHallGrd.setSelection(0);
		setContentEntity();
	}

	/** 切换到频道 contentEntity 的类型（侧滑菜单选择频道） */
	public void setContentEntity(VideoContentEntity contentEntity) {
		titleView.setTitle(contentEntity.getName());
		curType = contentEntity.getType();
		setContentEntity();
	}

	/**
	 * Shows the cached list of curType at once if it has items; an empty one starts a first-page
	 * load, whose callback then fills it.
	 */
	private void setContentEntity() {
		if (curType == PERI_LIVE_TYPE)
			if (!TextUtil.isValidate(periEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = periEntities;
				mAdapter.notifyDataSetChanged();
			}
		else if (curType == caoliu_LIVE_TYPE)
			if (!TextUtil.isValidate(caoliuEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = caoliuEntities;
				mAdapter.notifyDataSetChanged();
			}
		else if (curType == RECENT_LIVE_TYPE)
			if (!TextUtil.isValidate(recentEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = recentEntities;
				mAdapter.notifyDataSetChanged();
			}
		else if (curType == FAV_LIVE_TYPE)
			if (!TextUtil.isValidate(favEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = favEntities;
				mAdapter.notifyDataSetChanged();
			}
		else if (curType == SUPER_LIVE_TYPE)
			if (!TextUtil.isValidate(superEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = superEntities;
				mAdapter.notifyDataSetChanged();
			}
		else if (curType == PROBE_LIVE_TYPE)
			if (!TextUtil.isValidate(probeEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = probeEntities;
				mAdapter.notifyDataSetChanged();
			}
		else if (curType == STAR_LIVE_TYPE)
			if (!TextUtil.isValidate(starEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = starEntities;
				mAdapter.notifyDataSetChanged();
			}
		else if (curType == RED_LIVE_TYPE)
			if (!TextUtil.isValidate(redEntities)) {
				mFragmentVideoHallGrd.initRefresh(0);
			} else {
				entities = redEntities;
				mAdapter.notifyDataSetChanged();
			}
	}

	/**
	 * Bound to the thread that builds the fragment, so the refresh below touches views on that
	 * thread, not on the Timer thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				setErrorGone();
				// A tab with no data is skipped here; it is loaded when selected or pulled
				// instead.
				if (curType == PERI_LIVE_TYPE) {
					if (TextUtil.isValidate(periEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				} else if (curType == caoliu_LIVE_TYPE) {
					if (TextUtil.isValidate(caoliuEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				} else if (curType == RECENT_LIVE_TYPE) {
					if (TextUtil.isValidate(recentEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				} else if (curType == FAV_LIVE_TYPE) {
					if (TextUtil.isValidate(favEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				} else if (curType == SUPER_LIVE_TYPE) {
					if (TextUtil.isValidate(superEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				} else if (curType == PROBE_LIVE_TYPE) {
					if (TextUtil.isValidate(probeEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				} else if (curType == STAR_LIVE_TYPE) {
					if (TextUtil.isValidate(starEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				} else if (curType == RED_LIVE_TYPE) {
					if (TextUtil.isValidate(redEntities))
						mFragmentVideoHallGrd.initRefresh(0);
				}
				break;
			}
		}
	};

	/**
	 * The first tick runs with no delay and then repeats every DELAY_TIME ms, that is every ten
	 * minutes.
	 */
	private void StartWindowTimer() {
		if (againLoadTime != null) {
			againSchedule = new TimerTask() {
				@Override
				public void run() {
					// run is called on the Timer thread, so the message is posted to mHandler to
					// reach the view thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(UPDATE_DATA);
						}
					});
				}
			};
			againLoadTime.schedule(againSchedule, 0, DELAY_TIME);
		}
	}

	@Override
	public void onRefresh(int whichWay) {
		refreshData(whichWay);
	}

	/**
	 * Works out the tab's next page, sends the GET, and in the callback merges the rows into that
	 * tab's list or restores the old page.
	 */
	protected synchronized void refreshData(final int mode) {
		RequestInformation request = null;
		// The tab and its old page are kept for the callback, since the user may switch tabs
		// before it returns.
		final int type = curType;
		final int prevPage = getPage(type);
		// mode 0 reloads the first page, any other mode loads the next page
		if (curType == PERI_LIVE_TYPE) {
			// With curPeriPage at 3, mode 1 asks for page 4 and mode 0 for page 1; if the load
			// fails, the callback puts back 3.
			curPeriPage = mode != 0 ? curPeriPage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curPeriPage), "GET");
		} else if (curType == caoliu_LIVE_TYPE) {
			curcaoliuPage = mode != 0 ? curcaoliuPage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curcaoliuPage), "GET");
		} else if (curType == RECENT_LIVE_TYPE) {
			curRecentPage = mode != 0 ? curRecentPage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curRecentPage), "GET");
		} else if (curType == FAV_LIVE_TYPE) {
			curFavPage = mode != 0 ? curFavPage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curFavPage), "GET");
		} else if (curType == SUPER_LIVE_TYPE) {
			curSuperPage = mode != 0 ? curSuperPage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curSuperPage), "GET");
		} else if (curType == PROBE_LIVE_TYPE) {
			curProbePage = mode != 0 ? curProbePage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curProbePage), "GET");
		} else if (curType == STAR_LIVE_TYPE) {
			curStarPage = mode != 0 ? curStarPage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curStarPage), "GET");
		} else if (curType == RED_LIVE_TYPE) {
			curRedPage = mode != 0 ? curRedPage + 1 : 1;
			request = new RequestInformation(UrlUtil.loadVideoHall(curType, curRedPage), "GET");
		}

		// Runs when the request finishes; the data path ends in notifyDataSetChanged and
		// onRefreshComplete.
		JsonCallback<VideoHallEntity> callBack = new JsonCallback<VideoHallEntity>() {

			@Override
			public void onCallback(VideoHallEntity callback) {
				// A response for a tab that is no longer shown is dropped and its page number restored.
				if (type != curType) {
					setPage(type, prevPage);
					mFragmentVideoHallGrd.onRefreshComplete(mode, false);
					return;
				}
				// With no body the page is restored and errorInfo is shown with whatever text it
				// already had.
				if (callback == null) {
					setPage(type, prevPage);
					errorInfo.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
					mFragmentVideoHallGrd.onRefreshComplete(mode, false);
					return;
				}
				// Only a first-page load resets the ad header and the tab's list.
				if (mode == 0) {
					if (TextUtil.isValidate(callback.getAdvs())) {
						mAdView.setVisibility(View.VISIBLE);
						mAdView.setAds(callback.getAdvs());
					} else {
						mAdView.setVisibility(View.GONE);
					}
					// The tab bar is built from the first response that has a menu and then kept;
					// later first pages do not rebuild it.
					if (menuEntities == null || menuEntities.size() <= 0) {
						if (TextUtil.isValidate(callback.getMenu())) {
							if (menuEntities == null)
								menuEntities = new ArrayList<MenuEntity>();
							menuEntities.addAll(callback.getMenu());
							ArrayList<String> titleArray = new ArrayList<String>();
							for (int i = 0; i < callback.getMenu().size(); i++) {
								titleArray.add(callback.getMenu().get(i).getName());
							}
							segView.setTitleArrayAndListener(titleArray, VideoHallFragment.this);
							segView.setVisibility(View.VISIBLE);
						} else {
							segView.setVisibility(View.GONE);
						}
					}
					// Cleared before the addAll below, so a first page replaces the list and later
					// pages append.
					if (curType == PERI_LIVE_TYPE) {
						periEntities.clear();
					} else if (curType == caoliu_LIVE_TYPE) {
						caoliuEntities.clear();
					} else if (curType == RECENT_LIVE_TYPE) {
						recentEntities.clear();
					} else if (curType == FAV_LIVE_TYPE) {
						Trace.d("video hall callback:" + callback + " list:" + callback.getList());
						favEntities.clear();
					} else if (curType == SUPER_LIVE_TYPE) {
						superEntities.clear();
					} else if (curType == PROBE_LIVE_TYPE) {
						probeEntities.clear();
					} else if (curType == STAR_LIVE_TYPE) {
						starEntities.clear();
					} else if (curType == RED_LIVE_TYPE) {
						redEntities.clear();
					}
					// A fresh first page may have more pages after it, so load-more is turned back
					// on.
					mFragmentVideoHallGrd.enableFooter(true);
				}

				// Status 200 with an empty list means no more pages, so the footer goes off; the
				// rows already shown stay.
				if (callback.getStat() == 200) {
					if (TextUtil.isValidate(callback.getList())) {
						if (curType == PERI_LIVE_TYPE) {
							periEntities.addAll(callback.getList());
							entities = periEntities;
						} else if (curType == caoliu_LIVE_TYPE) {
							caoliuEntities.addAll(callback.getList());
							entities = caoliuEntities;
						} else if (curType == RECENT_LIVE_TYPE) {
							recentEntities.addAll(callback.getList());
							entities = recentEntities;
						} else if (curType == FAV_LIVE_TYPE) {
							favEntities.addAll(callback.getList());
							entities = favEntities;
						} else if (curType == SUPER_LIVE_TYPE) {
							superEntities.addAll(callback.getList());
							entities = superEntities;
						} else if (curType == PROBE_LIVE_TYPE) {
							probeEntities.addAll(callback.getList());
							entities = probeEntities;
						} else if (curType == STAR_LIVE_TYPE) {
							starEntities.addAll(callback.getList());
							entities = starEntities;
						} else if (curType == RED_LIVE_TYPE) {
							redEntities.addAll(callback.getList());
							entities = redEntities;
						}
					} else {
						mFragmentVideoHallGrd.enableFooter(false);
					}
					setErrorGone();
				} else if (mode != 0) {
					setPage(type, prevPage);
				}
				// Shows "暂无数据" and hides the grid when the current tab's list is empty after this
				// response.
				if (curType == PERI_LIVE_TYPE) {
					if (TextUtil.isValidate(periEntities))
						setErrorGone();
					else
						setErrorVisible();
				} else if (curType == caoliu_LIVE_TYPE) {
					if (TextUtil.isValidate(caoliuEntities))
						setErrorGone();
					else
						setErrorVisible();
				} else if (curType == RECENT_LIVE_TYPE) {
					if (TextUtil.isValidate(recentEntities))
						setErrorGone();
					else
						setErrorVisible();
				} else if (curType == FAV_LIVE_TYPE) {
					if (TextUtil.isValidate(favEntities))
						setErrorGone();
					else
						setErrorVisible();
				} else if (curType == SUPER_LIVE_TYPE) {
					if (TextUtil.isValidate(superEntities))
						setErrorGone();
					else
						setErrorVisible();
				} else if (curType == PROBE_LIVE_TYPE) {
					if (TextUtil.isValidate(probeEntities))
						setErrorGone();
					else
						setErrorVisible();
				} else if (curType == STAR_LIVE_TYPE) {
					if (TextUtil.isValidate(starEntities))
						setErrorGone();
					else
						setErrorVisible();
				} else if (curType == RED_LIVE_TYPE) {
					if (TextUtil.isValidate(redEntities))
						setErrorGone();
					else
						setErrorVisible();
				}
				mAdapter.notifyDataSetChanged();
				// Ends the pull or load-more spinner.
				mFragmentVideoHallGrd.onRefreshComplete(mode);
			}

			@Override
			public void onFailure(AppException ae) {
				setPage(type, prevPage);
				setErrorGone();
				mAdapter.notifyDataSetChanged();
				mFragmentVideoHallGrd.onRefreshComplete(mode, false);
			}
		};
		// The response body is parsed into a VideoHallEntity before onCallback runs.
		request.setCallback(callBack.setReturnType(VideoHallEntity.class));
		request.execute();
	}

	/**
	 * Returns 1 for a type that matches no tab.
	 */
	private int getPage(int type) {
		if (type == PERI_LIVE_TYPE)
			return curPeriPage;
		else if (type == caoliu_LIVE_TYPE)
			return curcaoliuPage;
		else if (type == RECENT_LIVE_TYPE)
			return curRecentPage;
		else if (type == FAV_LIVE_TYPE)
			return curFavPage;
		else if (type == SUPER_LIVE_TYPE)
			return curSuperPage;
		else if (type == PROBE_LIVE_TYPE)
			return curProbePage;
		else if (type == STAR_LIVE_TYPE)
			return curStarPage;
		else if (type == RED_LIVE_TYPE)
			return curRedPage;
		return 1;
	}

	/**
	 * A type that matches no tab changes nothing.
	 */
	private void setPage(int type, int page) {
		if (type == PERI_LIVE_TYPE)
			curPeriPage = page;
		else if (type == caoliu_LIVE_TYPE)
			curcaoliuPage = page;
		else if (type == RECENT_LIVE_TYPE)
			curRecentPage = page;
		else if (type == FAV_LIVE_TYPE)
			curFavPage = page;
		else if (type == SUPER_LIVE_TYPE)
			curSuperPage = page;
		else if (type == PROBE_LIVE_TYPE)
			curProbePage = page;
		else if (type == STAR_LIVE_TYPE)
			curStarPage = page;
		else if (type == RED_LIVE_TYPE)
			curRedPage = page;
	}

	/**
	 * Shows the grid again along with hiding the message.
	 */
	private void setErrorGone() {
		if (errorInfo != null && errorInfo.getVisibility() == View.VISIBLE)
			errorInfo.setVisibility(View.GONE);
		mFragmentVideoHallGrd.setVisibility(View.VISIBLE);
	}

	private void setErrorVisible() {
		errorInfo.setText("暂无数据");
		errorInfo.setVisibility(View.VISIBLE);
		mFragmentVideoHallGrd.setVisibility(View.GONE);
	}

	/**
	 * Row position maps to entities 2·position and 2·position+1; a third cell exists in the layout
	 * but is always hidden.
	 */
	class Adapter extends BaseAdapter implements View.OnClickListener {

		private ViewHolder holder;

		@Override
		public int getCount() {
			// Rows are the room count halved and rounded up: 0 rooms give 0 rows, 2 give 1, 5 give
			// 3, 6 give 3.
			return entities.size() == 0 ? 0 : entities.size() <= 2 ? 1 : entities.size() % 2 == 0 ? entities.size() / 2 : entities.size() / 2 + 1;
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
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a view carrying a ViewHolder tag is reused; any other is inflated fresh.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_list_fragment_video_hall, null);
				holder.mHallItemView1 = (VideoHallItemView) convertView.findViewById(R.id.mVideoHallItemView1);
				holder.mHallItemView2 = (VideoHallItemView) convertView.findViewById(R.id.mVideoHallItemView2);
				holder.mHallItemView3 = (VideoHallItemView) convertView.findViewById(R.id.mVideoHallItemView3);
				convertView.setTag(holder);
			}

			// The first cell's layout params object is sized and then given to both cells.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mHallItemView1.getLayoutParams();
			holder.mHallItemView3.setVisibility(View.GONE);
			int tempWidth = width / 2;
			if (params != null) {
				params.width = tempWidth;
				// With width 1080 each cell is 540 wide and 490 high.
				params.height = tempWidth - 50;
				holder.mHallItemView1.setLayoutParams(params);
				holder.mHallItemView2.setLayoutParams(params);
			}

			holder.mHallItemView1.notifyDataChanged(entities.get(position * 2));
			// With 5 rooms, row 2 shows room 4 and finds no room 5, so the second cell goes
			// INVISIBLE, keeping its space so the first cell stays at half width.
			if (position * 2 + 1 >= entities.size()) {
				holder.mHallItemView2.setVisibility(View.INVISIBLE);
			} else {
				holder.mHallItemView2.setVisibility(View.VISIBLE);
				holder.mHallItemView2.notifyDataChanged(entities.get(position * 2 + 1));
			}
			holder.mHallItemView1.setOnClickListener(this);
			holder.mHallItemView2.setOnClickListener(this);
			holder.mHallItemView3.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			if (((String) v.getTag()) != null && !isAlreadyEnterHome) {
				isAlreadyEnterHome = true;// true 表示进入了
				VideoInstanceActivity.startVideoHallActivity(getActivity(), (String) v.getTag());
			} else {
				Trace.d("已经进入了");
			}
		}
	}

	/**
	 * Caches the three cell views of one row so reused rows skip findViewById.
	 */
	static class ViewHolder {
		VideoHallItemView mHallItemView1;
		VideoHallItemView mHallItemView2;
		VideoHallItemView mHallItemView3;
	}

	@Override
	public void onAdClick(AdEntity entity) {
		if (entity.getType().equals("live")) {
			VideoInstanceActivity.startVideoHallActivity(getActivity(), entity.getUid());
		} else {
			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			intent.putExtra("key_ad_entity", entity);
			startActivity(intent);
		}
	}
}
