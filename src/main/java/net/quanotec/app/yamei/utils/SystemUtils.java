/*
 * Starts a direct phone call through an ACTION_CALL intent with a tel: URI, returning on a null or
 * empty number and printing any exception thrown while starting it.
 */
package net.quanotec.app.yamei.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {
	
	/**
	 * 自带拨打电话的格式
	 */
	private static final String TEL = "tel:%s";
	
	/**
	 * 拨打电话
	 * @param context
	 * @param phone
	 */
	public static void call(Context context , String phone){
		if(phone == null || phone.isEmpty()){
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse(String.format(TEL, phone)));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
