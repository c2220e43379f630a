package com.umeng.update;

/**
 * Plain stand-in for the Umeng update listener: status 0 update found, 1 none.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
