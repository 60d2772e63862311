// Stand-in for the Baidu location SDK's LocationClient, which can't load on a JVM (it runs a
// native locating service): on start(), and then every scanSpan ms until stop(), it reads the
// device's last known position from Android's LocationManager and hands it to each listener as a
// BDLocation, or null when the device has none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context mContext;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mLocate = new Runnable() {

		@Override
		public void run() {
			BDLocation bdLocation = null;
			Location location = getLastKnownLocation();
			if (location != null) {
				bdLocation = new BDLocation();
				bdLocation.setLatitude(location.getLatitude());
				bdLocation.setLongitude(location.getLongitude());
				bdLocation.setRadius(location.getAccuracy());
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(bdLocation);
			}
			if (mOption.mScanSpan > 0) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mHandler.removeCallbacks(mLocate);
		mHandler.post(mLocate);
	}

	public void stop() {
		mHandler.removeCallbacks(mLocate);
	}

	private Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			Location location = null;
			if (mOption.mOpenGps) {
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			return null;
		}
	}
}
