/*
 * Shows one good ID entry in a grid cell, with its id, its coin price, a buy button and a give
 * button. The constructors inflate the child layout once. The adapter then calls notifyDataChanged
 * each time the cell is bound, which points both buttons at the current entry and the listener.
 */
package com.welvivel.ksong.home.prop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.GoodIDInfo;

public class GoodIDItemView extends LinearLayout {

	private TextView goodIDTv,moneyTv;
	private Button buyGoodIdBtn,givenGoodIdBtn;

	/**
	 * Like the attribute constructors, this inflates the child layout, so a view built here
	 * can be bound with notifyDataChanged.
	 */
	public GoodIDItemView(Context context) {
		super(context);
		initializeView(context);
	}

	public GoodIDItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	public GoodIDItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}
	
	private void initializeView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing true attaches the inflated children directly to this layout, which is what lets
		// the findViewById calls below find them.
		inflater.inflate(R.layout.buy_goodid_item, this, true);
		goodIDTv = (TextView) findViewById(R.id.goodIDTv);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		buyGoodIdBtn = (Button) findViewById(R.id.buyGoodIDBtn);
		givenGoodIdBtn = (Button) findViewById(R.id.givenGoodIDBtn);
	}
	
	/**
	 * Both click listeners are replaced on every bind, so a recycled cell always reports the entry
	 * it currently shows rather than an older one.
	 */
	public void notifyDataChanged(final GoodIDInfo entity,final BuyGoodIdListener listener) {
		goodIDTv.setText(entity.getGoodid());
		moneyTv.setText(entity.getCoin());
		
		buyGoodIdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBuyGoodId(entity);
			}
		});
		givenGoodIdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGivenGoodId(entity);
			}
		});
		
		// Tags the view with the entry's id as text; a null id becomes "null".
		setTag(String.valueOf(entity.getGoodid()));
	}
	
}
