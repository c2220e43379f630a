/*
 * Lets the user pick one of three creation options and hands the choice to
 * FamilyCreateDetailActivity, which reads it back under FAMILY_CREATE_TYPE_KEY in its own
 * initializeData. Each of the three buttons starts that screen with a different integer, and the
 * title bar's back action closes this screen.
 */
package com.welvivel.ksong.home.family;

import android.content.Intent;
import android.view.View;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;

public class FamilyCreateActivity extends BaseFragmentActivity implements
		View.OnClickListener, TitleNavView.TitleListener {

	private TitleNavView titleView;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.family_create_layout);
	}

	@Override
	protected void initializeViews() {
		// This activity is passed as the TitleListener, so the title bar's callbacks land in
		// onBack and onTopRightClick below.
		titleView = new TitleNavView(findViewById(R.id.top),
				R.string.other_info_title, this, false);
		titleView.setTitle("创建江湖");
		findViewById(R.id.createBestFamily).setOnClickListener(this);
		findViewById(R.id.createMiddleFamily).setOnClickListener(this);
		findViewById(R.id.createLastFamily).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The buttons map to type values 1, 2 and 3 in that order; the detail screen forwards this
		// number unchanged into the creation request URL.
		switch (v.getId()) {
		case R.id.createBestFamily:
			intent = new Intent(this, FamilyCreateDetailActivity.class);
			intent.putExtra(FamilyCreateDetailActivity.FAMILY_CREATE_TYPE_KEY, 1);
			startActivity(intent);
			break;

		case R.id.createMiddleFamily:
			intent = new Intent(this, FamilyCreateDetailActivity.class);
			intent.putExtra(FamilyCreateDetailActivity.FAMILY_CREATE_TYPE_KEY, 2);
			startActivity(intent);
			break;

		case R.id.createLastFamily:
			intent = new Intent(this, FamilyCreateDetailActivity.class);
			intent.putExtra(FamilyCreateDetailActivity.FAMILY_CREATE_TYPE_KEY, 3);
			startActivity(intent);
			break;

		case R.id.backBtn:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBack() {
		this.finish();
	}

	@Override
	public void onTopRightClick() {

	}
}
