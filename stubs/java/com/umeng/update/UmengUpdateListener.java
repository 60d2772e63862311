// Stand-in for Umeng's update SDK UmengUpdateListener, which can't be had (the SDK asks Umeng's
// server): status 0 means a newer version exists.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
