// Stand-in for Umeng's update SDK UpdateResponse, which can't be had: the newer release found.
package com.umeng.update;

public class UpdateResponse {
	public int versionCode;
	public String version;
}
