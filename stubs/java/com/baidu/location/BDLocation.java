// Stand-in for the Baidu location SDK's BDLocation, which can't load on a JVM: one location fix.
package com.baidu.location;

public class BDLocation {
	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private String mAddrStr;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public void setAddrStr(String addrStr) {
		mAddrStr = addrStr;
	}
}
