/*
 * Makes the layout call drive set-up: once the layout is inflated, views are found, then filled,
 * then given listeners.
 */
package net.quanotec.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base screen: once a subclass sets its layout, initViews, initDatas and initListeners run in
 * that order.
 */
public abstract class AppLocationBaseActivity extends FragmentActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any subclass calls setContentView, so the three init methods can already use
		// it.
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initViews();
		initDatas();
		initListeners();
	}

	protected abstract void initViews();

	protected abstract void initDatas();

	protected abstract void initListeners();
}
