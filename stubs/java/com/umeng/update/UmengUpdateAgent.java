// Stand-in for Umeng's update SDK UmengUpdateAgent, which can't be had (it asks Umeng's server
// for the newest release): forceUpdate compares the installed versionCode with the newest
// release set by setLatestRelease (none newer unless a caller sets it).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {
	private static UmengUpdateListener mListener;
	private static String mSlotId;
	private static UpdateResponse mLatestRelease;

	public static void setUpdateListener(UmengUpdateListener listener) {
		mListener = listener;
	}

	public static void setSlotId(String slotId) {
		mSlotId = slotId;
	}

	/** The newest release the stand-in knows of; not called by the app. */
	public static void setLatestRelease(int versionCode, String versionName) {
		mLatestRelease = new UpdateResponse();
		mLatestRelease.versionCode = versionCode;
		mLatestRelease.version = versionName;
	}

	public static void forceUpdate(Context context) {
		int installed;
		try {
			installed = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (mListener == null) {
			return;
		}
		if (mLatestRelease != null && mLatestRelease.versionCode > installed) {
			mListener.onUpdateReturned(0, mLatestRelease);
		} else {
			mListener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("新版本：" + updateResponse.version)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
