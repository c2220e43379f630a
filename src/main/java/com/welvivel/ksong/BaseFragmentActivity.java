package com.welvivel.ksong;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类：依次调用 setContentView()、initializeViews()、initializeData()
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreateBase(savedInstanceState);
		setContentView();
		initializeViews();
		initializeData();
	}

	/** Creates the activity without the subclass's set-up, for bases that order it otherwise. */
	void onCreateBase(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected abstract void setContentView();

	protected abstract void initializeViews();

	protected abstract void initializeData();

	public void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	public void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
