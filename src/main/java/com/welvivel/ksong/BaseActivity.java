package com.welvivel.ksong;

import android.os.Bundle;

/**
 * 普通界面基类：先读取数据（initializeData），再初始化界面（initializeViews）
 */
public abstract class BaseActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateBase(savedInstanceState);
		setContentView();
		initializeData();
		initializeViews();
	}
}
