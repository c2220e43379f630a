/*
 * Shows a two-tab car shop screen. One tab lists cars for sale, each with buy and give buttons;
 * the other lists the user's own cars, each with a button to start or stop using it. Both lists
 * come from GET requests in loadCarMarketData, whose callbacks fill carMarketList or
 * myCarMarketList and touch the ListView only if that tab is still current (currType). Row buttons
 * call back into this activity, which opens a confirm dialog or sends the use-car request.
 * Confirmed dialogs act on the shared selectedCar field, and a successful use request reloads the
 * owned list.
 */
package com.welvivel.ksong.home.prop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.CarInfo;
import com.welvivel.ksong.home.entity.CarsEntity;
import com.welvivel.ksong.home.video.entity.BuyPropSuccEntity;
import com.welvivel.ksong.home.prop.entity.MyCarAllEntity;
import com.welvivel.ksong.home.prop.entity.MyCarMartkeyEntity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.BuyCustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.GivenCustomDialog;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The activity serves as its own EventListener: both adapters are built with this, so row clicks
 * come back to onBuyCar, onGiveCar and onUseCar.
 */
public class BuyCarsActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener, EventListener {

	private TextView carMarketTv, carLineTv, myCarMarketTv, errorTv;
	private ListView carLsv;
	private LinearLayout loadingLayout;
	private Adapter adapter;
	private MyCarAdapter myCarAdapter;
	private GivenCustomDialog cusDialog;
	private BuyCustomDialog buyDialog;
	// car the currently shown buy/give dialog refers to
	private CarInfo selectedCar;

	/**
	 * A finished load checks currType to decide whether it may redraw the list. It starts on the
	 * market tab, which matches initializeData fetching that list first.
	 */
	private int currType = ALL_CAR_MARKET; // 0:车市场，1:我的车市场
	/**
	 * Both lists outlive tab switches, so switching to a tab whose list is non-empty redraws from
	 * memory instead of sending a new request.
	 */
	private ArrayList<CarInfo> carMarketList = new ArrayList<CarInfo>();
	private ArrayList<MyCarMartkeyEntity> myCarMarketList = new ArrayList<MyCarMartkeyEntity>();

	private static final int ALL_CAR_MARKET = 0;
	private static final int MY_CAR_MARKET = 1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.cars_layout);
		new TitleNavView(findViewById(R.id.top), R.string.buy_car_title, this, true);
		carMarketTv = (TextView) findViewById(R.id.carMarket);
		carLineTv = (TextView) findViewById(R.id.carLine);
		myCarMarketTv = (TextView) findViewById(R.id.myCarMarket);
		errorTv = (TextView) findViewById(R.id.errorTv);
		carLsv = (ListView) findViewById(R.id.carLsv);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// The loading layout stays visible until the first callback of either load hides it, on
		// success or failure.
		loadingLayout.setVisibility(View.VISIBLE);
		adapter = new Adapter(this);
		myCarAdapter = new MyCarAdapter(this);
		// The market adapter has no entities yet, so getCount returns 0 and the list stays empty
		// until data arrives.
		carLsv.setAdapter(adapter);
		carMarketTv.setOnClickListener(this);
		myCarMarketTv.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		// Only the market list is fetched at start; the owned list is fetched the first time its
		// tab is chosen.
		loadCarMarketData(false);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	public void onBuyCar(CarInfo carInfo) {
		showBuyDialog(carInfo);
	}

	@Override
	public void onGiveCar(CarInfo carInfo) {
		showGivenDialog(carInfo);
	}

	@Override
	public void onUseCar(int pos) {
		// An is_use value above zero marks the car as in use, so tapping it asks to stop; any
		// other value asks to use it.
		if (myCarMarketList.get(pos).getIs_use() > 0) {
			useCar(pos, false);
		} else {
			useCar(pos, true);
		}
	}

	/**
	 * When isUse is true, pos must be a valid index into myCarMarketList, since its car_id goes
	 * into the URL; when false the request sends car_id=0 instead.
	 */
	private void useCar(int pos, boolean isUse) {
		showProgressDialog("正在请求,请稍候...");
		RequestInformation request = null;
		if (isUse) {
			request = new RequestInformation("http://api.carmarket.example/shop/usecar?car_id=" + myCarMarketList.get(pos).getCar_id(), "GET");
		} else {
			request = new RequestInformation("http://api.carmarket.example/shop/usecar?car_id=0", "GET");
		}
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						// The owned list is fetched again so is_use flags and button backgrounds
						// show the state after the change. A null reply only closes the progress
						// dialog.
						loadCarMarketData(true);
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("请求失败");
			}
		}.setReturnType(BaseEntity.class));
		request.execute();
	}

	/**
	 * On stat 200 the money in the reply replaces the cached user's money; any other stat shows
	 * the server's msg. carInfo is final so the callbacks can name the car in their messages.
	 */
	private void buyCar(final CarInfo carInfo) {
		showProgressDialog("正在购买车,请稍候...");
		RequestInformation request = new RequestInformation("http://api.carmarket.example/shop/buycar?car_id=" + carInfo.getId(), "GET");
		request.setCallback(new JsonCallback<BuyPropSuccEntity>() {

			@Override
			public void onCallback(BuyPropSuccEntity callback) {
				cancelProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						CaoLiuApplication.getUserInfo().setMoney(callback.getMoney());
						Utils.showMessage("购买" + carInfo.getName() + "成功");
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("购买" + carInfo.getName() + "失败");
			}
		}.setReturnType(BuyPropSuccEntity.class));
		request.execute();
	}

	private void sendCar(final CarInfo carInfo, String userId) {
		showProgressDialog("正在赠送车,请稍候...");
		// The target user id goes through encodeQueryValue so a typed value with spaces or '&'
		// cannot break the query string; the car id is appended as is.
		RequestInformation request = new RequestInformation("http://api.carmarket.example/shop/sendcar?car_id=" + carInfo.getId() + "&touser=" + encodeQueryValue(userId), "GET");
		request.setCallback(new JsonCallback<BuyPropSuccEntity>() {

			@Override
			public void onCallback(BuyPropSuccEntity callback) {
				cancelProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						CaoLiuApplication.getUserInfo().setMoney(callback.getMoney());
						Utils.showMessage("赠送" + carInfo.getName() + "成功");
					} else {
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage("赠送" + carInfo.getName() + "失败");
			}
		}.setReturnType(BuyPropSuccEntity.class));
		request.execute();
	}

	/**
	 * String.valueOf turns a null value into the text "null" rather than throwing. UTF-8 is a
	 * charset every Java runtime must support, so the catch only rethrows unchecked.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch acts only when the tab really changes, so tapping the current tab does
		// nothing.
		switch (v.getId()) {
		case R.id.carMarket:
			if (currType != ALL_CAR_MARKET) {
				currType = ALL_CAR_MARKET;
				changeState();
				// 获取车市场数据
				if (carMarketList.size() > 0) {
					adapter.setEntities(carMarketList);
					carLsv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					errorTv.setVisibility(View.GONE);
					carLsv.setVisibility(View.VISIBLE);
				} else {
					loadCarMarketData(false);
				}
				// The list is scrolled back to the top on each tab switch.
				carLsv.setSelection(0);
			}
			break;
		case R.id.myCarMarket:
			if (currType != MY_CAR_MARKET) {
				currType = MY_CAR_MARKET;
				changeState();
				// 获取我的车市场数据
				if (myCarMarketList.size() > 0) {
					myCarAdapter.setEntities(myCarMarketList);
					carLsv.setAdapter(myCarAdapter);
					adapter.notifyDataSetChanged();
					errorTv.setVisibility(View.GONE);
					carLsv.setVisibility(View.VISIBLE);
				} else {
					loadCarMarketData(true);
				}
				carLsv.setSelection(0);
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
		new CommonMethodUtils().backHome(this);
	}

	/**
	 * The two fixed colour values swap between the tabs. carLineTv always gets the same colour as
	 * myCarMarketTv.
	 */
	private void changeState() {
		if (currType == ALL_CAR_MARKET) {
			carMarketTv.setTextColor(-7763832);
			carLineTv.setTextColor(-570709);
			myCarMarketTv.setTextColor(-570709);
		} else {
			carMarketTv.setTextColor(-570709);
			carLineTv.setTextColor(-7763832);
			myCarMarketTv.setTextColor(-7763832);
		}
	}

	private void loadCarMarketData(final boolean isMyCarMarket) {
		// UrlUtil picks the endpoint from the flag, and each branch parses the reply into its own
		// entity type.
		RequestInformation request = new RequestInformation(UrlUtil.loadCarMarketOrMyCarMarket(isMyCarMarket), "GET");
		if (isMyCarMarket) {
			request.setCallback(new JsonCallback<MyCarAllEntity>() {

				@Override
				public void onCallback(MyCarAllEntity callback) {
					loadingLayout.setVisibility(View.GONE);
					if (callback != null) {
						ArrayList<MyCarMartkeyEntity> carInfos = callback.getMycar();
						// The owned list is cleared first, so each reload replaces it, and an
						// empty reply leaves it empty.
						myCarMarketList.clear();
						if (carInfos != null && carInfos.size() > 0) {
							myCarMarketList.addAll(carInfos);
							// The data is stored even if the user has switched tabs, so going back
							// shows it from memory.
							if (currType != MY_CAR_MARKET) {
								return;
							}
							myCarAdapter.setEntities(myCarMarketList);
							carLsv.setAdapter(myCarAdapter);
							adapter.notifyDataSetChanged();
							carLsv.setVisibility(View.VISIBLE);
							errorTv.setVisibility(View.GONE);
						} else if (currType == MY_CAR_MARKET) {
							carLsv.setVisibility(View.GONE);
							errorTv.setVisibility(View.VISIBLE);
							errorTv.setText("您暂未购车");
						}
					}
				}

				@Override
				public void onFailure(AppException exception) {
					// A failure hides the list and shows the error text whatever tab is current.
					loadingLayout.setVisibility(View.GONE);
					carLsv.setVisibility(View.GONE);
					errorTv.setText("获取数据失败");
					errorTv.setVisibility(View.VISIBLE);
				}
			}.setReturnType(MyCarAllEntity.class));
		} else {
			request.setCallback(new JsonCallback<CarsEntity>() {

				@Override
				public void onCallback(CarsEntity callback) {
					loadingLayout.setVisibility(View.GONE);
					if (callback == null) {
						return;
					}
					ArrayList<CarInfo> carInfos = callback.getCars();
					if (carInfos != null && carInfos.size() > 0) {
						// Received cars are appended to carMarketList. The adapter holds this same
						// list object.
						carMarketList.addAll(carInfos);
						if (currType != ALL_CAR_MARKET) {
							return;
						}
						adapter.setEntities(carMarketList);
						carLsv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						carLsv.setVisibility(View.VISIBLE);
						errorTv.setVisibility(View.GONE);
					} else if (currType == ALL_CAR_MARKET) {
						carLsv.setVisibility(View.GONE);
						errorTv.setVisibility(View.VISIBLE);
						errorTv.setText("暂无车市信息");
					}
				}

				@Override
				public void onFailure(AppException exception) {
					loadingLayout.setVisibility(View.GONE);
					carLsv.setVisibility(View.GONE);
					errorTv.setText("获取数据失败");
					errorTv.setVisibility(View.VISIBLE);
				}
			}.setReturnType(CarsEntity.class));
		}
		request.execute();
	}

	private void showGivenDialog(final CarInfo carInfo) {
		// One dialog instance is built once and reused. Its listener reads selectedCar when it
		// closes, so it acts on the car most recently shown, not the one it was built for.
		selectedCar = carInfo;
		if (cusDialog == null) {
			cusDialog = new GivenCustomDialog(this, new CustomDialogListener() {

				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					// A close type of 1 sends the gift; any other value does nothing.
					case 1: // confirmed
						// The target id is read from the dialog when it closes, after the user has
						// typed it.
						sendCar(selectedCar, cusDialog.getGiveUserId());
						break;
					}
				}
			});
		}

		// The message is set on every show because the dialog is reused for different cars.
		cusDialog.setCustomMessage(carInfo.getName());
		if (cusDialog != null) {
			cusDialog.show();
		}
	}

	private void showBuyDialog(final CarInfo carInfo) {
		selectedCar = carInfo;
		if (buyDialog == null) {
			// The constructor gets only the first car's name and price; setCustomMessage below
			// updates them for every later car.
			buyDialog = new BuyCustomDialog(this, new CustomDialogListener() {

				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					case 1: // confirmed
						buyCar(selectedCar);
						break;
					}
				}
			}, carInfo.getName(), carInfo.getYuanbao());
		}

		buyDialog.setCustomMessage(carInfo.getName(), carInfo.getYuanbao());
		if (buyDialog != null) {
			buyDialog.show();
		}
	}

	/**
	 * Rows for cars on sale. setEntities stores the list reference itself, so later additions to
	 * that list appear after notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter {
		private ArrayList<CarInfo> entities;
		/**
		 * The holder field is reassigned on every getView call, so it only refers to the row
		 * currently being bound.
		 */
		private ViewHolder holder;
		private EventListener eventListener;

		public Adapter(EventListener eventListener) {
			this.eventListener = eventListener;
		}

		public void setEntities(ArrayList<CarInfo> entities) {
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
			// A row is inflated when there is no view to recycle or its tag is missing; otherwise
			// the tagged holder is reused.
			if (null == convertView || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BuyCarsActivity.this).inflate(R.layout.buy_car_item, null);
				holder.carImg = (ImageView) convertView.findViewById(R.id.carImg);
				holder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
				holder.buyCarBtn = (Button) convertView.findViewById(R.id.buyCarBtn);
				holder.givenCarBtn = (Button) convertView.findViewById(R.id.givenCarBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CarInfo entity = entities.get(position);
			ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.getImg()), holder.carImg, CaoLiuApplication.getGlobalImgOptions());
			holder.moneyTv.setText(entity.getYuanbao());
			// Click listeners are set on every bind so a recycled row acts on its current entity,
			// not the one it showed before.
			holder.buyCarBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					eventListener.onBuyCar(entity);
				}
			});
			holder.givenCarBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					eventListener.onGiveCar(entity);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView carImg;
			Button buyCarBtn, givenCarBtn;
			TextView moneyTv;
		}
	}

	/**
	 * Rows for the user's own cars. Its list is the same myCarMarketList object that onUseCar
	 * indexes into, which keeps positions in step.
	 */
	class MyCarAdapter extends BaseAdapter {
		private ArrayList<MyCarMartkeyEntity> entities;
		private ViewHolder holder;
		private EventListener eventListener;

		public MyCarAdapter(EventListener eventListener) {
			this.eventListener = eventListener;
		}

		public void setEntities(ArrayList<MyCarMartkeyEntity> entities) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (null == convertView || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BuyCarsActivity.this).inflate(R.layout.my_car_item, null);
				holder.carImg = (ImageView) convertView.findViewById(R.id.carImg);
				holder.useCarBtn = (Button) convertView.findViewById(R.id.useBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyCarMartkeyEntity entity = entities.get(position);
			ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.getImg()), holder.carImg, CaoLiuApplication.getGlobalImgOptions());
			// The button background follows the same is_use rule onUseCar uses to choose between
			// use and stop.
			if (entity.getIs_use() > 0) {
				holder.useCarBtn.setBackgroundResource(R.drawable.no_driver_this_car);
			} else {
				holder.useCarBtn.setBackgroundResource(R.drawable.driver_this_car);
			}
			holder.useCarBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the position is passed; the activity looks up the entity itself.
					eventListener.onUseCar(position);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView carImg;
			Button useCarBtn;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed and paused in step with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
