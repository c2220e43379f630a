package com.welvivel.ksong.home.setting;

import android.text.format.Time;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.utilities.MobileConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于草榴
 * 
 */
public class AboutCaoLiuActivity extends BaseFragmentActivity implements
		TitleNavView.TitleListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.about_ksong_layout);
		TextView aboutcaoliuVersionTv = (TextView) findViewById(R.id.aboutKsongVersionTv);
		TextView copyrightInstroTv = (TextView) findViewById(R.id.copyrightInstroTv);
		aboutcaoliuVersionTv.setText(Utils.trans(R.string.ksong_version_prommpt,
				MobileConfig.getMobileConfig(this).getPkgVerName()));
		// The year is read in the fixed GMT+8 zone, so around New Year it can differ from the year
		// on the device's local clock.
		Time time = new Time("GMT+8");
		time.setToNow();
		copyrightInstroTv.setText(
				Utils.trans(R.string.ksong_copyright_instro_prompt,
						"©", time.year));
		new TitleNavView(findViewById(R.id.top), R.string.about_ksong, this,
				true);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	protected void initializeViews() {

	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		// Unlike onBack, this sets the shared static Utils.isBackVideoHall flag before closing.
		Utils.isBackVideoHall = true;
		finish();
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

}
