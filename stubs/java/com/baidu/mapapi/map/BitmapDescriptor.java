// Stand-in for the Baidu map SDK's BitmapDescriptor, which can't load on a JVM: names the
// drawable resource of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
