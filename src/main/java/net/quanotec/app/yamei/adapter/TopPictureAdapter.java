/*
 * Supplies a ViewPager with ready-made ImageViews as its pages, adding each one to the pager when
 * it is shown and removing it when it is dropped. A tap on a page passes that view's tag, cast to
 * String, to the listener set through setOnClickImageListener.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the goods carousel. A tap on a page reports the goods id held in its tag.
 */
public class TopPictureAdapter extends PagerAdapter {

	private Context mContext;

	private ImageView[] mImageView;

	private OnClickImageListener mClickImageListener;

	public TopPictureAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Sets the pages without notifying the pager; changes after the pager is showing go through
	 * update.
	 */
	public void setmImageView(ImageView[] imageView) {
		mImageView = imageView;
	}

	/**
	 * Replaces the pages and redraws them.
	 */
	public void update(ImageView[] imageView) {
		mImageView = imageView;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImageView == null ? 0 : mImageView.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object that instantiateItem returns is the page view itself.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is built again after update.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageView imageView = mImageView[position];
		// The listener field is read at tap time, so a listener set after the pages exist still
		// gets the taps. A tag that isn't a String throws ClassCastException here.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickImageListener != null) {
					mClickImageListener.OnClickImage((String) v.getTag());
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view can have only one parent, so the page must be removed here before it can be added
		// again later.
		container.removeView((View) object);
	}

	public void setOnClickImageListener(OnClickImageListener clickImageListener) {
		mClickImageListener = clickImageListener;
	}

	public interface OnClickImageListener {
		void OnClickImage(String goods_id);
	}
}
