// Stand-in for the Baidu map SDK's InfoWindow, which can't load on a JVM: a view anchored at a
// point, moved by yOffset pixels.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	View mView;
	LatLng mPosition;
	int mYOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
	}
}
