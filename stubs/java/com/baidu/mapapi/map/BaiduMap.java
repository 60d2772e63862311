// Stand-in for the Baidu map SDK's BaiduMap, which can't load on a JVM: it keeps what the app
// sets, and shows an InfoWindow by adding its view to the MapView.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;

public class BaiduMap {
	private MapView mMapView;
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private MyLocationConfiguration mMyLocationConfiguration;
	private MapStatus mMapStatus;
	private InfoWindow mInfoWindow;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.mMapStatus;
	}

	/**
	 * The map is always centred on its target, so the window sits at the centre, moved by its y
	 * offset. A window shown before is replaced.
	 */
	public void showInfoWindow(InfoWindow infoWindow) {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.mView);
		}
		mInfoWindow = infoWindow;
		infoWindow.mView.setTranslationY(infoWindow.mYOffset);
		mMapView.addView(infoWindow.mView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
