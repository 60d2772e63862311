/*
 * Holds app-wide state in the static fields of Caches, shared by every screen for the life of the
 * process and changed only by direct assignment.
 */
package net.quanotec.app.yamei.common;

import com.baidu.location.BDLocation;

import java.util.HashMap;
import java.util.Map;

import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.entity.Goods;

/**
 * Only a holder for Caches; it has no members of its own.
 */
public class Constants {

	/**
	 * What the app holds in memory while it runs.
	 */
	public static class Caches {
		/** The chosen supply point. */
		public static Address ADDRESS;
		/** The signed-in user, or null. */
		public static Account ACCOUNT;
		/**
		 * The last location result, null until it is assigned.
		 */
		public static BDLocation BD_LOCATION;
		/** Goods in the shopping cart. */
		public static int SC_GOODS_NUM;
		/** Set when buying asked for a login, so the purchase resumes after it. */
		public static boolean IS_TO_LOGIN_BY_BUY;
		/** Set when an order is placed straight from a goods page rather than from the cart. */
		public static boolean IS_DIRECTLY_BUY;
		/** Loaded goods by goods_id. */
		public static Map<String, Goods> MAP_GOODS = new HashMap<String, Goods>();
	}
}
