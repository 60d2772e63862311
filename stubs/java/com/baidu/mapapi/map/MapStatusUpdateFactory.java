// Stand-in for the Baidu map SDK's MapStatusUpdateFactory, which can't load on a JVM.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus);
	}
}
