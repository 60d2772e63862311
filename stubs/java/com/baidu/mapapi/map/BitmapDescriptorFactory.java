// Stand-in for the Baidu map SDK's BitmapDescriptorFactory, which can't load on a JVM.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
