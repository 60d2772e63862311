/*
 * Holds the shared path of the last picture, and answers where pictures are stored and whether
 * external storage is mounted.
 */
package net.quanotec.app.base.common;

import android.os.Environment;

public class Constants {

	/**
	 * Path of the last saved picture, or null.
	 */
	public static String IMAGE_PATH;

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/quanotec/images";
	}

	public static boolean isExistSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
