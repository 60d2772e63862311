/*
 * Backs a list of supply centres, showing each one's name, its distance and a not-open marker.
 * Each row has two tap targets, the info button and the row wrapper. Every bind attaches new click
 * handlers that pass the row's position and SupplyCentre to the matching listener. The adapter
 * creates its own list in the constructor, and setmList adds to that list instead of replacing it.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.SupplyCentre;

public class SupplyCentreAdapter extends BaseAdapter {

	private OnClickInfoListener mOnClickInfoListener;

	private OnClickSCItemListener mOnClickSCItemListener;

	private Context mContext;

	private List<SupplyCentre> mList;

	public SupplyCentreAdapter(Context context) {
		super();
		mContext = context;
		// Created here so getCount and getItem can use the list without null checks.
		mList = new ArrayList<SupplyCentre>();
	}

	public List<SupplyCentre> getmList() {
		return mList;
	}

	/**
	 * Appends the given items to the owned list, so calling it twice with the same two centres
	 * yields four rows. It does not call notifyDataSetChanged itself, and a null argument throws
	 * from ArrayList.addAll.
	 */
	public void setmList(List<SupplyCentre> mList) {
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
					R.layout.list_supply_centre_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSuppyCentre = (TextView) convertView
					.findViewById(R.id.tv_supply_centre);
			viewHolder.tvDistence = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.ivNotOpen = (ImageView) convertView
					.findViewById(R.id.iv_not_open);
			viewHolder.ibInfo = (ImageButton) convertView
					.findViewById(R.id.ib_supply_centre_info);
			
			viewHolder.rlWarp = (RelativeLayout) convertView.findViewById(R.id.rl_warp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SupplyCentre supplyCentre = (SupplyCentre) getItem(position);
		// Name and distance are overwritten on every bind, so a recycled row shows the current
		// centre's values.
		viewHolder.tvSuppyCentre.setText(supplyCentre.getName());
		viewHolder.tvDistence.setText(supplyCentre.getDistance());
		
		// Both branches set the visibility, so a recycled row never keeps the marker from a
		// previous centre.
		if(!supplyCentre.isOpen()){
			viewHolder.ivNotOpen.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivNotOpen.setVisibility(View.GONE);
		}

		viewHolder.ibInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickInfoListener != null) {
					mOnClickInfoListener.OnClickInfo(position, supplyCentre, v);
					Log.d("api", "====");
				}
			}
		});
		
		// Row taps pass the same position and centre as the info button, but to the separate item
		// listener.
		viewHolder.rlWarp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnClickSCItemListener != null){
					mOnClickSCItemListener.OnSCItemClick(position, supplyCentre, v);
				}
			}
		});

		return convertView;
	}

	public void SetOnClickSCItemListener(
			OnClickSCItemListener clickSCItemListener) {
		mOnClickSCItemListener = clickSCItemListener;
	}

	public void SetOnClickInfoListener(OnClickInfoListener clickInfoListener) {
		mOnClickInfoListener = clickInfoListener;
	}

	public interface OnClickInfoListener {
		void OnClickInfo(int position, SupplyCentre supplyCentre, View v);
	}

	public interface OnClickSCItemListener {
		void OnSCItemClick(int position, SupplyCentre supplyCentre, View v);
	}

	class ViewHolder {
		public TextView tvSuppyCentre;

		public TextView tvDistence;

		public ImageView ivNotOpen;

		public ImageButton ibInfo;
		
		public RelativeLayout rlWarp;

	}
}
