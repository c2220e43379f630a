package com.welvivel.ksong.home.setting;

import android.text.format.Time;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.utilities.MobileConfig;
import com.umeng.analytics.MobclickAgent;

public class AboutKSongActivity extends BaseFragmentActivity implements
		TitleNavView.TitleListener {

	@Override
	protected void setContentView() {
		// All views are built in this override, which is why initializeViews and initializeData
		// stay empty.
		setContentView(R.layout.about_ksong_layout);
		TextView aboutKsongVersionTv = (TextView) findViewById(R.id.aboutKsongVersionTv);
		TextView copyrightInstroTv = (TextView) findViewById(R.id.copyrightInstroTv);
		aboutKsongVersionTv.setText(Utils.trans(
				R.string.ksong_version_prommpt,
				MobileConfig.getMobileConfig(this).getPkgVerName()));
		// The year is taken in GMT+8, so at 23:00 UTC on 31 December the line already shows the
		// next year.
		Time t = new Time("GMT+8"); // 加上Time Zone资料。
		t.setToNow(); // 取得系统时间。

		copyrightInstroTv
				.setText(Utils.trans(R.string.ksong_copyright_instro_prompt,
						"©", t.year));
		new TitleNavView(findViewById(R.id.top),
				R.string.about_ksong, this, true);
	}

	@Override
	protected void initializeViews() {

	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onBack() {
		this.finish();
	}

	@Override
	public void onTopRightClick() {
		// Unlike onBack, this sets the shared Utils.isBackVideoHall flag before closing.
		Utils.isBackVideoHall = true;
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session that the matching onPause call closes.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
