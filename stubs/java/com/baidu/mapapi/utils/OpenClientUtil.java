// Stand-in for the Baidu map SDK's OpenClientUtil, which can't load on a JVM: opens the Baidu
// Maps download page.
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {

	public static void getLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://map.baidu.com/zt/client/index/"));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
