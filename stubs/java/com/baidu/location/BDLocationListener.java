// Stand-in for the Baidu location SDK's BDLocationListener, which can't load on a JVM: the
// callback that LocationClient hands each fix to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
