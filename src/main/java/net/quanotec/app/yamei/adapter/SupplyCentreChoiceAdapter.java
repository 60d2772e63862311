/*
 * Backs a list of Address entries to choose a supply centre from, showing each address's name and
 * distance. Data comes from setmList, which keeps the caller's list, and from updateList, which
 * refills that list in place and refreshes. Each bind connects the info button to
 * OnSelectInfoListener with the address. It also connects the row wrapper to OnSelectItemsListener
 * with the position, the view and the address.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Address;

public class SupplyCentreChoiceAdapter extends BaseAdapter {

	private List<Address> mList;

	private Context mContext;
	
	private OnSelectInfoListener mSelectInfoListener;
	
	private OnSelectItemsListener mSelectItemsListener;

	public SupplyCentreChoiceAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public List<Address> getmList() {
		return mList;
	}

	public void setmList(List<Address> mList) {
		this.mList = mList;
	}

	/**
	 * Needs a non-null list from setmList, and copying into it changes the caller's list object
	 * too; a null mItems is ignored.
	 */
	public void updateList(List<Address> mItems) {
		if (mItems != null && mList != null) {
			mList.clear();
			mList.addAll(mItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before setmList.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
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
					R.layout.list_supply_centre_items, null);
			viewHolder = new ViewHolder();
			viewHolder.llWarp = (LinearLayout) convertView
					.findViewById(R.id.ll_warp);
			viewHolder.ivSelect = (ImageView) convertView
					.findViewById(R.id.iv_select);
			viewHolder.ibSupplyCentreInfo = (ImageButton) convertView
					.findViewById(R.id.ib_supply_centre_info);
			viewHolder.tvAddrName = (TextView) convertView
					.findViewById(R.id.tv_addr_name);
			viewHolder.tvAddrDistance = (TextView) convertView
					.findViewById(R.id.tv_addr_distance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Address address = (Address) getItem(position);
		// A null entry leaves the row's earlier texts and click handlers in place.
		if (address != null) {
			// An empty name or distance empties that text view.
			if (!TextUtils.isEmpty(address.getAddr_name())) {
				viewHolder.tvAddrName.setText(address.getAddr_name());
			} else {
				viewHolder.tvAddrName.setText("");
			}

			if (!TextUtils.isEmpty(address.getDistance())) {
				viewHolder.tvAddrDistance.setText(address.getDistance());
			} else {
				viewHolder.tvAddrDistance.setText("");
			}
			// Handlers are replaced on every bind, so a recycled row reports the address it shows
			// now.
			viewHolder.ibSupplyCentreInfo
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mSelectInfoListener != null) {
								mSelectInfoListener.OnSelectInfo(address);
							}
						}
					});
			
			viewHolder.llWarp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelectItemsListener != null){
						// position is the adapter position this row had when it was last bound.
						mSelectItemsListener.OnSelectItems(position,v,address);
					}
				}
			});

		}
		return convertView;
	}
	
	/**
	 * With no listener set, info taps are ignored.
	 */
	public void SetOnSelectInfoListener(OnSelectInfoListener selectInfoListener){
		mSelectInfoListener = selectInfoListener;
	}
	
	public void SetOnSelectItemsListener(OnSelectItemsListener selectItemsListener){
		mSelectItemsListener = selectItemsListener;
	}
	
	public interface OnSelectInfoListener {
		void OnSelectInfo(Address address);
	}
	
	public interface OnSelectItemsListener{
		void OnSelectItems(int position,View v,Address address);
	}

	/**
	 * Holds the row's views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public LinearLayout llWarp;

		public ImageView ivSelect;

		public ImageButton ibSupplyCentreInfo;

		public TextView tvAddrName;

		public TextView tvAddrDistance;

	}

}
