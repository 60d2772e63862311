// Stand-in for the Baidu map SDK's SDKInitializer, which can't load on a JVM (it loads the
// native map engine and checks the app key): this stand-in has no engine, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
