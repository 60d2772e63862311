// Stand-in for the Baidu location SDK's LocationClientOption, which can't load on a JVM: the
// settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;
	String mCoorType;
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** Recorded only: the stand-in hands on the device's coordinates unconverted. */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes; 0 means a single fix. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
