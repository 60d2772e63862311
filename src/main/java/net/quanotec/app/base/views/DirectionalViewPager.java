/*
 * Lets a paging view follow vertical drags by mirroring each touch's x and y before the pager sees
 * it. In horizontal mode events pass through untouched.
 */
package net.quanotec.app.base.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages are swiped sideways (HORIZONTAL) or up and down (VERTICAL). This
 * ViewPager version has no page transformer, so vertical only swaps the touch axes.
 */
public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}

	private void swapXY(MotionEvent ev) {
		// setLocation moves the event to the given point, so swapping twice restores it: (10, 300)
		// becomes (300, 10) and then (10, 300) again.
		ev.setLocation(ev.getY(), ev.getX());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// HORIZONTAL is the default, and any value other than VERTICAL is treated as horizontal.
		if (mOrientation != VERTICAL) {
			return super.onInterceptTouchEvent(ev);
		}
		swapXY(ev);
		boolean intercepted = super.onInterceptTouchEvent(ev);
		// The children get the event as it was.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOrientation == VERTICAL) {
			swapXY(ev);
		}
		return super.onTouchEvent(ev);
	}
}
