/*
 * Shows the top-up amount in yuan and the number of yuanbao from the intent extras. A click posts
 * an order to the server and, on stat 200, passes the returned billno to WXPayUtil.pay with the
 * amount in fen. Server messages, bad JSON and network failures each end in a toast, and the
 * progress dialog is closed on every path.
 */
package com.welvivel.ksong.wxapi.pay;

import android.view.View;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值支付：显示金额（元）和得到的元宝数，向服务器下单后用微信支付
 */
public class ChoosePayActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener {
	/**
	 * Amount in yuan; it is converted to fen only when paying.
	 */
	private double money;
	private int num;

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_pay_layout);
		new TitleNavView(findViewById(R.id.topLayout), 0, this, false).setTitle("选择支付方式");
	}

	@Override
	protected void initializeViews() {
		findViewById(R.id.wxPayBtn).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		// Both amount and count default to 0 when the extra is missing.
		money = getIntent().getDoubleExtra("INTENT_SHOP_MONEY_KEY", 0);
		num = getIntent().getIntExtra("INTENT_SHOP_NUM_KEY", 0);
		((TextView) findViewById(R.id.payMoneyTv)).setText("支付 " + money + " 元，获得 " + num + " 元宝");
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
	}

	@Override
	public void onClick(View v) {
		// Only wxPayBtn has this listener, so the clicked view is not checked.
		showProgressDialog("正在提交订单，请稍候...");
		RequestInformation request = new RequestInformation(UrlUtil.PAY_YUANBAO_ORDER, "POST");
		request.addPostParams("money", String.valueOf(money));
		request.addPostParams("num", String.valueOf(num));
		request.setCallback(new StringCallback() {
			@Override
			public void onCallback(String content) {
				cancelProgressDialog();
				try {
					JSONObject json = new JSONObject(content);
					if (json.optInt("stat") == 200) {
						// Rounding is needed because yuan×100 in double can fall just short. For
						// example, 0.29 becomes 28.999999999999996, and Math.round turns it into
						// 29.
						new WXPayUtil(ChoosePayActivity.this).pay(json.optString("billno"), String.valueOf(Math.round(money * 100)), num + "元宝");
					} else {
						// Any stat other than 200 shows the server's msg text.
						Utils.showMessage(json.optString("msg"));
					}
				} catch (JSONException e) {
					// Shown when the response body is not valid JSON.
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				}
			}

			@Override
			public void onFailure(AppException exception) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.net_error));
			}
		});
		request.execute();
	}
}
