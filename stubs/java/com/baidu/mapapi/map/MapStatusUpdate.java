// Stand-in for the Baidu map SDK's MapStatusUpdate, which can't load on a JVM: the status to
// set on the map.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	MapStatus mMapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		mMapStatus = mapStatus;
	}
}
