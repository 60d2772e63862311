/*
 * Shows a list of city areas with one row highlighted (selected-colour text on a white background)
 * and reports a tapped area to an OnClickAreaListener. The highlight is tracked two ways:
 * mSelectedPosition decides how getView draws each row, while mTempView holds the container last
 * highlighted, so a click can restore its transparent background and black text directly without a
 * full refresh.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.CityArea;

public class CityAreaAdapter extends BaseAdapter {
	protected static final String TextView = null;

	class ViewHolder {
		public TextView tvArea;
		public RelativeLayout rlWarp;
	}

	private Context mContext;
	/**
	 * Created empty in the constructor and only ever appended to, so it is never null; getmList
	 * returns this live list.
	 */
	private List<CityArea> mList;

	private OnClickAreaListener mOnClickAreaListener;
	/**
	 * Row container last drawn or tapped as highlighted; a tap elsewhere resets it before the
	 * tapped row takes its place.
	 */
	private View mTempView;
	/** Position of the highlighted row; the first row until another is clicked. */
	private int mSelectedPosition;

	public CityAreaAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mList = new ArrayList<CityArea>();
		mTempView = null;
	}

	public List<CityArea> getmList() {
		return mList;
	}

	/**
	 * Appends rather than replaces, so areas from earlier calls remain, and it does not call
	 * notifyDataSetChanged.
	 */
	public void setmList(List<CityArea> mList) {
		this.mList.addAll(mList);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_city_area_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvArea = (TextView) convertView
					.findViewById(R.id.tv_area);
			viewHolder.rlWarp = (RelativeLayout) convertView
					.findViewById(R.id.rl_warp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CityArea cityArea = (CityArea) getItem(position);
		// Only the highlighted position is drawn highlighted, so a recycled row that showed it
		// is reset for the area it shows now.
		if (position == mSelectedPosition) {
			viewHolder.tvArea.setTextColor(mContext.getResources().getColor(
					R.color.selected_color));
			viewHolder.rlWarp.setBackgroundColor(Color.WHITE);
			// Remembered so a later tap on another row can un-highlight this container in place.
			mTempView = viewHolder.rlWarp;
		} else {
			viewHolder.rlWarp.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparente));
			viewHolder.tvArea.setTextColor(Color.BLACK);
		}
		viewHolder.tvArea.setText(cityArea.getAreaName());
		final ViewHolder holder = viewHolder;
		// Repaints the tapped row at once, stores its position so later getView calls keep the
		// highlight, passes this row's area to the listener, then restores the previously
		// highlighted container if it is a different view.
		viewHolder.rlWarp.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				holder.tvArea.setTextColor(mContext.getResources().getColor(
						R.color.selected_color));
				holder.rlWarp.setBackgroundColor(Color.WHITE);
				mSelectedPosition = position;
				if (null != mOnClickAreaListener) {
					mOnClickAreaListener.onClick(cityArea);
				}
				if (mTempView != null && mTempView != v) {
					mTempView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.transparente));
					((TextView) mTempView.findViewById(R.id.tv_area))
							.setTextColor(Color.BLACK);
					// The tapped container becomes the one the next tap on another row will reset.
					mTempView = v;
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds a single listener; a later call replaces it, and passing null stops notifications.
	 */
	public void SetOnClickAreaListener(OnClickAreaListener clickAreaListener) {
		this.mOnClickAreaListener = clickAreaListener;
	}

	public interface OnClickAreaListener {
		public void onClick(CityArea cityArea);
	}

}
