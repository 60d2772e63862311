// Stand-in for the Baidu map SDK's MapView, which can't load on a JVM (it renders the map
// natively): a plain FrameLayout that draws no map; it holds the BaiduMap and shows the info
// window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** No map rendering to pause. */
	public void onPause() {
	}

	/** No map rendering to resume. */
	public void onResume() {
	}

	public void onDestroy() {
		removeAllViews();
	}
}
