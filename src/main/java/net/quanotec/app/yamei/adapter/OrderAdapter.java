/*
 * Backs a list of orders where each row shows an order's final time, a status label, the order_in
 * text, a sum with a yuan sign, and then one inflated sub-row per goods item. Data comes in
 * through setmList, which keeps the caller's list, and through update, which refills that same
 * list in place and refreshes the view. getView reuses row views through a ViewHolder kept in the
 * view tag and rebuilds the goods sub-rows on every bind. Taps on the content area go to the
 * listener from SetOnSelectListener, together with that row's order.
 */
package net.quanotec.app.yamei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.GoodsInfo;
import net.quanotec.app.yamei.entity.OrderInfo;

public class OrderAdapter extends BaseAdapter {

	private List<OrderInfo> mList;

	private OnSelectListener mSelectListener;

	/**
	 * Shared image loader singleton; the constructor configures it, and getView loads goods
	 * pictures through it.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private Context mContext;

	public DisplayImageOptions mOptions;

	public OrderAdapter(Context mContext) {
		this.mContext = mContext;

		// Initializes the singleton with the library's default configuration before getView makes
		// any displayImage call. The options built next show the small logo while loading, for an
		// empty URI and on failure, and cache images in memory and on disk.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo_small)
				.showImageForEmptyUri(R.drawable.logo_small)
				.showImageOnFail(R.drawable.logo_small).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	public List<OrderInfo> getmList() {
		return mList;
	}

	public void setmList(List<OrderInfo> mList) {
		this.mList = mList;
	}

	/**
	 * Copies mItems into the list given to setmList instead of swapping the reference, so the
	 * caller's list object changes too. It does nothing until setmList has supplied a non-null
	 * list, or when mItems is null.
	 */
	public void update(List<OrderInfo> mItems) {
		if (mList != null && mItems != null) {
			mList.clear();
			mList.addAll(mItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be attached before any data arrives.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_order_items, null);
			viewHolder = new ViewHolder();
			viewHolder.llWrap = (LinearLayout) convertView
					.findViewById(R.id.ll_warp);
			viewHolder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvOrderStatus = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			viewHolder.tvOrderIn = (TextView) convertView
					.findViewById(R.id.tv_order_in);
			viewHolder.tvOrderSum = (TextView) convertView
					.findViewById(R.id.tv_order_sum);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Null only when no list is set; with a list, an out-of-range position throws from
		// List.get.
		final OrderInfo orderInfo = (OrderInfo) getItem(position);
		

		if (orderInfo != null) {
			if(!TextUtils.isEmpty(orderInfo.getOrder_final_time())){
				viewHolder.tvTime.setText(orderInfo.getOrder_final_time());
			}
			
			// Status codes map to strings: 0 to completed, 1 to not_pay, 2 to not_take, 3 to
			// canceled, 4 to all; other codes set no text here.
			switch (orderInfo.getOrder_status()) {
			case 0:
				viewHolder.tvOrderStatus.setText(mContext
						.getString(R.string.completed));
				break;
			case 1:
				viewHolder.tvOrderStatus.setText(mContext
						.getString(R.string.not_pay));
				break;
			case 2:
				viewHolder.tvOrderStatus.setText(mContext
						.getString(R.string.not_take));
				break;
			case 3:
				viewHolder.tvOrderStatus.setText(mContext
						.getString(R.string.canceled));
				break;
			case 4:
				viewHolder.tvOrderStatus.setText(mContext
						.getString(R.string.all));
				break;
			}
			
			if(!TextUtils.isEmpty(orderInfo.getOrder_in())){
				viewHolder.tvOrderIn.setText(orderInfo.getOrder_in());
			}
			
			// The sum is prefixed with the yuan sign, so a sum of 30 shows as ￥30.
			viewHolder.tvOrderSum.setText("￥" + orderInfo.getOrder_sum());
			
			List<GoodsInfo> list = orderInfo.getGoodsinfo();
			// Drops goods rows left from the order this recycled row showed before, also when the
			// order has no goods.
			viewHolder.llWrap.removeAllViews();
			if(list != null && list.size()>0){
				for (int i = 0; i < list.size(); i++) {
					// Each goods item gets a freshly inflated sub-row with no parent, so every
					// bind costs one inflation per goods item.
					View v = LayoutInflater.from(mContext).inflate(R.layout.list_order_list_items, null);
					LinearLayout llOrderList = (LinearLayout) v.findViewById(R.id.ll_order_list);
					ImageView ivGoods = (ImageView) v.findViewById(R.id.iv_goods);
					TextView tvGoodsTitle = (TextView) v.findViewById(R.id.tv_goods_title);
					TextView tvGoodsTips = (TextView) v.findViewById(R.id.tv_goods_tips);
					TextView tvUnitPrice = (TextView) v.findViewById(R.id.tv_unit_price);
					TextView tvUnitNumber = (TextView) v.findViewById(R.id.tv_unit_number);
					
					if(!TextUtils.isEmpty(list.get(i).getGoods_pic())){
						mImageLoader.displayImage("http://"+list.get(i).getGoods_pic(), ivGoods, mOptions);
					}
					
					if(!TextUtils.isEmpty(list.get(i).getGoods_name())){
						tvGoodsTitle.setText(list.get(i).getGoods_name());
					}
					
					tvUnitPrice.setText("￥"+list.get(i).getPrice_cur());
					tvUnitNumber.setText("x"+list.get(i).getGoods_num());
					// The tips line is hidden on every goods sub-row in this list.
					tvGoodsTips.setVisibility(View.GONE);
					viewHolder.llWrap.addView(v);
				}
			}
			// A new listener is set on each bind, so a recycled row reports the order it shows
			// now, not the one it was created for.
			viewHolder.rlContent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelectListener != null){
						mSelectListener.OnSelectOrder(v, orderInfo);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * With no listener set, taps on the content area do nothing.
	 */
	public void SetOnSelectListener(OnSelectListener selectListener) {
		mSelectListener = selectListener;
	}

	public interface OnSelectListener {
		void OnSelectOrder(View v, OrderInfo orderInfo);
	}

	/**
	 * Caches the row's fixed views so recycled rows skip findViewById; the goods sub-rows are held
	 * only as children of llWrap.
	 */
	class ViewHolder {

		private LinearLayout llWrap;

		private RelativeLayout rlContent;

		private TextView tvTime;

		private TextView tvOrderStatus;

		private TextView tvOrderIn;

		private TextView tvOrderSum;

	}

}
