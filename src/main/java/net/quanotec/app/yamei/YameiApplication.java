/*
 * Application subclass that, when the process starts, initializes the Baidu map SDK and then the
 * app's caches with the application context.
 */
package net.quanotec.app.yamei;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import net.quanotec.app.yamei.utils.CachesUtils;

public class YameiApplication extends Application {
	public static final String TAG = "YameiApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		init();
	}

	private void init() {
		CachesUtils.init(getApplicationContext());
	}
}
