/*
 * Activity whose three BaseFragmentActivity hooks are all empty, so it sets no content and loads
 * no data.
 */
package com.welvivel.ksong.relax;

import com.welvivel.ksong.BaseFragmentActivity;

/**
 * 放松一下直播界面
 * 
 */
public class RelaxVideoActivity extends BaseFragmentActivity {

	@Override
	protected void setContentView() {
		
	}

	@Override
	protected void initializeViews() {
		
	}

	@Override
	protected void initializeData() {
		
	}

}
