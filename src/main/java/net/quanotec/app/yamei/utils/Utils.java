/*
 * Static helpers that read the app's versionCode, measure views, format today's date moved by some
 * days, count whole days between two dates and size a ListView to its rows.
 */
package net.quanotec.app.yamei.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * The app's versionCode, or 0 if it can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The view's own size, {width, height}, measured without limits.
	 */
	public static int[] getWidgetWidthAndHeight(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/**
	 * The date that many days from today, e.g. "2015-06-02".
	 */
	public static String getDateByRoll(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries over the ends of months and years, and a negative count goes back
		// in time.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
	}

	/**
	 * Whole days from b to a (negative when a is earlier).
	 */
	public static long getQuot(Date a, Date b) {
		// Integer division cuts toward zero: 36 hours apart gives 1, and −36 hours gives −1.
		return (a.getTime() - b.getTime()) / (1000L * 60 * 60 * 24);
	}

	public static String getNowDataTime() {
		// Local time in the device's default locale, to the second.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/**
	 * Sets the list's height to that of all its rows, so it can sit inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no convertView, so its height can be measured on its
			// own.
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is UNSPECIFIED mode with size 0, so each row takes the height it
			// wants.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
