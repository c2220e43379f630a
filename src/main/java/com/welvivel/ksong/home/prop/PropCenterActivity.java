/*
 * Shop screen for buying a silver or gold shield for the current user, or giving one to another
 * user. Each of the four buttons opens one of two dialogs, which are created once and then reused.
 * Before showing a dialog, the current shield type is stored in buyDialogType or givenDialogType,
 * and the dialog's close listener reads that field rather than the type it was created with.
 * Confirming calls buyOrSendProp, which sends a GET request. On status 200 it updates the shared
 * user info with the new balance and, after a purchase, a shield code.
 */
package com.welvivel.ksong.home.prop;

import android.view.View;
import android.widget.Button;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.video.entity.BuyPropSuccEntity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.BuyCustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.GivenCustomDialog;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.umeng.analytics.MobclickAgent;

public class PropCenterActivity extends BaseFragmentActivity implements
		View.OnClickListener, TitleNavView.TitleListener {

	private BuyCustomDialog buyDialog;
	private GivenCustomDialog cusDialog;
	/**
	 * These type codes are sent as the request's type parameter: 3 for silver and 4 for gold.
	 */
	private final static int SLIVERY_DUN_TYPE = 3; // 银盾
	private final static int GOLDEN_DUN_TYPE = 4;// 金盾
	// 对话框复用,记录当前显示的道具类型
	private int buyDialogType;
	private int givenDialogType;

	@Override
	protected void setContentView() {
		setContentView(R.layout.prop_center_layout);
		new TitleNavView(findViewById(R.id.top), R.string.prop_center_title,
				this, true);
		// There are two buttons per shield, one to buy and one to give, and all four share
		// onClick.
		Button buyGoldenBtn = (Button) findViewById(R.id.buyGoldenBtn);
		Button givenGoldenBtn = (Button) findViewById(R.id.givenGoldenBtn);
		Button buySilveryBtn = (Button) findViewById(R.id.buySilveryBtn);
		Button givenSilveryBtn = (Button) findViewById(R.id.givenSilveryBtn);
		buyGoldenBtn.setOnClickListener(this);
		givenGoldenBtn.setOnClickListener(this);
		buySilveryBtn.setOnClickListener(this);
		givenSilveryBtn.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {
	}

	@Override
	protected void initializeData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {// 监听生命周期
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		CommonMethodUtils methodUtils = new CommonMethodUtils();
		methodUtils.backHome(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buyGoldenBtn:
			showBuyDialog(GOLDEN_DUN_TYPE);
			break;
		case R.id.givenGoldenBtn:
			showGivenDialog(GOLDEN_DUN_TYPE);
			break;
		case R.id.buySilveryBtn:
			showBuyDialog(SLIVERY_DUN_TYPE);
			break;
		case R.id.givenSilveryBtn:
			showGivenDialog(SLIVERY_DUN_TYPE);
			break;
		}
	}

	private void showGivenDialog(final int type) {
		givenDialogType = type;
		// The dialog is created on first use only. Because its listener reads the field, a later
		// show with another type confirms that newer type.
		if (cusDialog == null) {
			cusDialog = new GivenCustomDialog(this,
					new CustomDialogListener() {
						@Override
						public void onDialogClosed(int closeType) {
							switch (closeType) {
							case 1:
								// Only close type 1 sends the request; other close types do
								// nothing. The recipient id is read from the dialog when it
								// closes.
								buyOrSendProp(givenDialogType, true,
										cusDialog.getGiveUserId());
								break;
							}
						}
					});
		}
		// Any type other than 3 is labelled as gold.
		if (type == SLIVERY_DUN_TYPE) {
				cusDialog.setCustomMessage("银盾");
		} else {
			cusDialog.setCustomMessage("金盾");
		}
		if (cusDialog != null) {
			cusDialog.show();
		}
	}

	private void showBuyDialog(final int type) {
		buyDialogType = type;
		// The constructor gets its label and price from the first call only. The setCustomMessage
		// call below resets both on every show, so a reused dialog always matches the current
		// type: silver costs 80000 and gold 160000.
		if (buyDialog == null) {
			String msg;
			String money;
			if (type == SLIVERY_DUN_TYPE) {
				msg = "银盾";
				money = "80000";
			} else {
				msg = "金盾";
				money = "160000";
			}
			buyDialog = new BuyCustomDialog(this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
					case 1:
						buyOrSendProp(buyDialogType, false, null);
						break;
					}
				}
			}, msg, money);
		}
		if (type == SLIVERY_DUN_TYPE) {
			buyDialog.setCustomMessage("银盾", "80000");
		} else {
			buyDialog.setCustomMessage("金盾", "160000");
		}
		if (buyDialog != null) {
			buyDialog.show();
		}
	}

	/**
	 * 注意一点:type=3,表示银盾 type=4,表示金盾
	 * 
	 * @param type
	 * @param isSend
	 */
	private void buyOrSendProp(final int type, final boolean isSend,
			String userId) {
		RequestInformation request;
		// isSend picks the endpoint and the messages. Sending passes the type and the recipient id
		// as query parameters, while buying passes only the type.
		if (isSend) {

			if (type == SLIVERY_DUN_TYPE) {
				showProgressDialog("正在赠送银盾,请稍候...");
			} else {
				showProgressDialog("正在赠送金盾,请稍候...");
			}
			request = new RequestInformation("http://api.example/shop/sendshield" + "?"
					+ "type=" + type + "&" + "touser=" + userId,
					"GET");
		} else {

			if (type == SLIVERY_DUN_TYPE) {
				showProgressDialog("正在购买银盾,请稍候...");
			} else {
				showProgressDialog("正在购买金盾,请稍候...");
			}
			request = new RequestInformation("http://api.example/shop/buyshield"
					+ "?" + "type=" + type, "GET");
		}
		request.setCallback(new JsonCallback<BuyPropSuccEntity>() {

			@Override
			public void onCallback(BuyPropSuccEntity callback) {
				// The progress dialog is dismissed in both callbacks, so it closes whether the
				// request succeeds or fails.
				cancelProgressDialog();
				if (callback != null) {
					if (callback.getStat() == 200) {
						// The server's balance replaces the local one after both a purchase and a
						// gift.
						CaoLiuApplication.getUserInfo().setMoney(
								callback.getMoney());
						if (isSend) {
							Utils.showMessage("赠送成功");
						} else {
							// Shield code after a purchase: an anchor (is_anchor > 0) gets 1 for
							// silver or 2 for gold; a non-anchor gets 3 or 4. Sending a shield
							// leaves the sender's code unchanged.
							if (type == SLIVERY_DUN_TYPE) {
								// 如果买的是银盾
								if (CaoLiuApplication.getUserInfo()
										.getIs_anchor() > 0) {
									// 且成员是主播
									CaoLiuApplication.getUserInfo().setShield(1);// 是主播且有银盾
								} else {
									// 且成员不是主播
									CaoLiuApplication.getUserInfo().setShield(3);// 不是主播有银盾
								}
							} else {
								// 如果买的是金盾
								if (CaoLiuApplication.getUserInfo()
										.getIs_anchor() > 0) {
									CaoLiuApplication.getUserInfo().setShield(2);// 是主播且有金盾
								} else {
									CaoLiuApplication.getUserInfo().setShield(4);// 不是主播有金盾
								}
							}
							Utils.showMessage("购买成功");
						}
					} else {
						// A status other than 200 shows the server's message. A null result only
						// dismisses the progress dialog.
						Utils.showMessage(callback.getMsg());
					}
				}
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				// The failure message depends on isSend, matching the operation that was
				// attempted.
				if (isSend) {
					Utils.showMessage("赠送失败");
				} else {
					Utils.showMessage("购买失败");
				}
			}
		}.setReturnType(BuyPropSuccEntity.class));
		request.execute();
	}
}
