// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException, which can't load on a
// JVM: thrown when the Baidu Maps app is not installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
}
