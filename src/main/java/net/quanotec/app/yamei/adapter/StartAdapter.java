/*
 * Supplies one StartFragment page per int in the array given to setData, and flags the final
 * position so that page knows it is last; setData must be called before the pager asks for the
 * count.
 */
package net.quanotec.app.yamei.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.quanotec.app.yamei.fragment.StartFragment;

public class StartAdapter extends FragmentPagerAdapter {

	private int[] mIntegers;

	public StartAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(int[] data) {
		mIntegers = data;
	}

	@Override
	public int getCount() {
		return mIntegers.length;
	}

	@Override
	public Fragment getItem(int position) {
		boolean isLastPic = false;
		// With three entries, only position 2 gets isLastPic true.
		if (position == mIntegers.length - 1) {
			isLastPic = true;
		}
		return StartFragment.newInstance(mIntegers[position], isLastPic);
	}
}
