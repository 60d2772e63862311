/*
 * Binds a list of Coupons to rows showing the price, the name and an explanation line, and
 * forwards a row tap with its position and coupon to OnClickCouponItemListener. The list comes by
 * reference through setmList, and update then replaces its contents in place and redraws. Until
 * setmList is called the adapter reports no rows.
 */
package net.quanotec.app.yamei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Coupons;
import net.quanotec.app.yamei.utils.Utils;

/**
 * 优惠券适配器
 * 
 */
public class CouponsAdapter extends BaseAdapter {

	class ViewHolder {
		public ImageView image1;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		private LinearLayout llExplain;
		private LinearLayout llItems;
		public TextView tvValue;
	}

	/**
	 * Null until setmList is called; getCount then reports 0 and getItem returns null.
	 */
	private List<Coupons> mList;
	private Context mContext;
	public static float proportion = 0.4f;
	private OnClickCouponItemListener mClickCouponItemListener;

	public CouponsAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public List<Coupons> getmList() {
		return mList;
	}

	public void setmList(List<Coupons> mList) {
		// Keeps the caller's list object itself, so later changes through update show in the
		// caller's list too; no redraw is triggered here.
		this.mList = mList;
	}

	/**
	 * 刷新优惠券列表
	 */
	public void update(List<Coupons> mItems) {
		// Does nothing when setmList has not been called or mItems is null; otherwise clears and
		// refills the held list before redrawing.
		if (mList != null && mItems != null) {
			mList.clear();
			mList.addAll(mItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout once and caches its views in a ViewHolder on the tag;
		// recycled rows reuse those views.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_coupons_items, null);
			viewHolder = new ViewHolder();
			viewHolder.llItems = (LinearLayout) convertView
					.findViewById(R.id.ll_items);
			viewHolder.tvValue = (TextView) convertView
					.findViewById(R.id.tv_coupons_value);
			viewHolder.text1 = (TextView) convertView
					.findViewById(R.id.tv_right_1);
			viewHolder.text2 = (TextView) convertView
					.findViewById(R.id.tv_right_2);
			viewHolder.text3 = (TextView) convertView
					.findViewById(R.id.tv_right_3);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Coupons coupons = (Coupons) getItem(position);
		if (coupons != null) {
			// Appending "" turns the price into text before it is passed to setText.
			viewHolder.tvValue.setText(coupons.getCp_price() + "");
			if (!TextUtils.isEmpty(coupons.getCp_name())) {
				viewHolder.text1.setText(coupons.getCp_name());
			} else {
				// Cleared so a recycled row does not keep the previous coupon's name.
				viewHolder.text1.setText("");
			}
			// A cp_rag of 0 shows the explanation string; any other value clears the line.
			if (coupons.getCp_rag() == 0) {
				viewHolder.text2.setText(mContext.getString(R.string.td_coupons_explain_2));
			} else {
				viewHolder.text2.setText("");
			}

			// Set again on every bind, so the listener gets this row's position and coupon rather
			// than those of whatever the recycled view showed first.
			viewHolder.llItems.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickCouponItemListener != null) {
						mClickCouponItemListener.OnClickCouponItem(v, position,
								coupons);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds a single listener; a later call replaces it.
	 */
	public void SetOnClickCouponItemListener(
			OnClickCouponItemListener clickCouponItemListener) {
		this.mClickCouponItemListener = clickCouponItemListener;
	}

	@SuppressWarnings("deprecation")
	private void setViewsAdaptation(View llItems, View tvValue, View llExplain) {
		int w1 = Utils.getWidgetWidthAndHeight(llItems)[0];
		int w3 = Utils.getWidgetWidthAndHeight(tvValue)[0];
		int w2 = w1 * 31 / 77;
		int marginleft = w2 / 2 - w3 / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(marginleft, 0, 0, 0);
		tvValue.setLayoutParams(lp);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(marginleft, 0, 0, 0);
		llExplain.setLayoutParams(lp2);
	}

	public interface OnClickCouponItemListener {
		public void OnClickCouponItem(View view, int position, Coupons coupons);
	}

}
