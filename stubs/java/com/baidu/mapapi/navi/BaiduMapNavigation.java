// Stand-in for the Baidu map SDK's BaiduMapNavigation, which can't load on a JVM: it hands the
// route to the Baidu Maps app, or to the browser as a Baidu web route URL.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW,
				routeUri("baidumap://map/direction", option, context));
		intent.setPackage(BAIDU_MAP_PACKAGE);
		startActivity(context, intent);
	}

	public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
		Uri uri = routeUri("http://api.map.baidu.com/direction", option, context).buildUpon()
				.appendQueryParameter("output", "html").build();
		startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
	}

	private static Uri routeUri(String base, NaviParaOption option, Context context) {
		return Uri.parse(base).buildUpon()
				.appendQueryParameter("origin", place(option.mStartPoint, option.mStartName))
				.appendQueryParameter("destination", place(option.mEndPoint, option.mEndName))
				.appendQueryParameter("mode", "driving")
				.appendQueryParameter("src", context.getPackageName()).build();
	}

	private static String place(LatLng point, String name) {
		String place = "latlng:" + point.latitude + "," + point.longitude;
		return name == null ? place : place + "|name:" + name;
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
