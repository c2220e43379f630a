/*
 * Builds a month picker: a spinner filled with "year-month" strings and a search button that hands
 * the selected string to a ChooseMouthListener. The constructor wires both widgets from the given
 * view. onItemSelected keeps currChooseStr in step with the spinner, and the button click reads
 * it, so a click before any selection event passes null. resetMonth moves the spinner back to the
 * newest entry at index 0.
 */
package com.welvivel.ksong.home.user;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.welvivel.ksong.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseNavView implements AdapterView.OnItemSelectedListener {

	/**
	 * Backs the spinner adapter, so a position from onItemSelected indexes straight into it.
	 */
	private ArrayList<String> mouthList = null;

	private String currChooseStr;

	private ChooseMouthListener listener;

	private Spinner spinner;

	public ChooseNavView(Context context, View view, ChooseMouthListener listen,
			boolean isGift) {
		this.listener = listen;
		spinner = (Spinner) view.findViewById(R.id.chooseTime);
		mouthList = getStringList(isGift);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.spinner_item, mouthList);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(this);
		Button btn = (Button) view.findViewById(R.id.searchBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onSearchMouth(currChooseStr);

			}
		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		currChooseStr = mouthList.get(position);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public interface ChooseMouthListener {
		public void onSearchMouth(String time);
	}

	public void resetMonth() {
		spinner.setSelection(0);
	}

	/**
	 * 获取spinner列表数据
	 */
	private ArrayList<String> getStringList(boolean isGift) {
		// These bound the backward walk in full-history mode: the oldest entry listed is the year
		// 2012, month 10.
		final int tempYear = 2012;
		final int tempMouth = 10;
		ArrayList<String> giftList = new ArrayList<String>();
		Calendar cd = Calendar.getInstance();
		int year = cd.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1..12 to match the labels.
		int mouth = (cd.get(Calendar.MONTH) + 1);
		if (!isGift) {
			for (int i = mouth; i >= 1; i--) {
				giftList.add(year + "-" + i);
			}
			// Example in March 2014: 2014-3, 2014-2, 2014-1, then yearRow is 2, giving 2013-12
			// down to 2013-1 and finally 2012-12, 2012-11, 2012-10. Months are not zero-padded.
			int yearRow = year - tempYear;
			for (int i = yearRow - 1; i >= 0; i--) {
				if (i == 0) {
					for (int j = 12; j >= tempMouth; j--) {
						giftList.add((tempYear + i) + "-" + j);
					}
				} else {
					for (int j = 12; j >= 1; j--) {
						giftList.add((tempYear + i) + "-" + j);
					}
				}

			}

		} else { // 当前月和上一个月
			giftList.add(year + "-" + mouth);
			// January wraps to December of the previous year.
			if (mouth == 1) {
				giftList.add((year - 1) + "-" + 12);
			} else {
				giftList.add(year + "-" + (mouth - 1));
			}

		}
		return giftList;
	}

}
