/*
 * Shows one order's details once OrderInfoActivity reports loaded data through its static
 * completion listener: coupon and total amounts, delivery name, mobile, order text, take time,
 * remark, and one inflated row per goods line with its picture fetched by the shared ImageLoader.
 * The received order is kept so the supply-info button can open SupplyCentreActivity with its
 * address id. Until data arrives, the button does nothing because the stored order is null.
 */
package net.quanotec.app.yamei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.activity.OrderInfoActivity;
import net.quanotec.app.yamei.activity.SupplyCentreActivity;
import net.quanotec.app.yamei.entity.GoodsInfo;
import net.quanotec.app.yamei.entity.OrderInfo;

public class OrderDetailFragment extends MyBaseFragment implements View.OnClickListener,
		OrderInfoActivity.OnLoadDataCompletedListener {

	public static final String mTag = "OrderDetailFragment";

	private LinearLayout mLlWarp;
	private Button mBtnSupplyInfo;

	private TextView mTvCoupons;
	private TextView mTvOrderSum;

	private TextView mTvAddressName;
	private TextView mTvAddressMobile;
	private TextView mTvOrderIn;
	private TextView mTvTime;
	private TextView mTvRemark;
	private OrderInfo mOrderInfo;

	/**
	 * Shared display settings: the small logo shows while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disk.
	 */
	public DisplayImageOptions mOptions;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_detail, null);
		return view;
	}

	@Override
	public void initView() {
		// Initialises the process-wide ImageLoader singleton with default settings before any
		// displayImage call in addView.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo_small)
				.showImageForEmptyUri(R.drawable.logo_small).showImageOnFail(R.drawable.logo_small).cacheInMemory(true)
				.cacheOnDisc(true).build();

		mLlWarp = (LinearLayout) findViewById(R.id.ll_warp);
		mBtnSupplyInfo = (Button) findViewById(R.id.btn_supply_info);

		mTvCoupons = (TextView) findViewById(R.id.tv_coupons);
		mTvOrderSum = (TextView) findViewById(R.id.tv_order_sum);

		mTvAddressName = (TextView) findViewById(R.id.tv_address_name);
		mTvAddressMobile = (TextView) findViewById(R.id.tv_address_mobile);
		mTvOrderIn = (TextView) findViewById(R.id.tv_order_in);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvRemark = (TextView) findViewById(R.id.tv_remark);

	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initListener() {
		mBtnSupplyInfo.setOnClickListener(this);
		// Registers through a static setter, so results reach this fragment only after
		// initListener has run.
		OrderInfoActivity.SetOnLoadDataCompletedListener(this);
	}

	private void update(OrderInfo order_info) {

		if (order_info != null) {
			mTvCoupons.setText("-￥" + order_info.getCp_price());
			mTvOrderSum.setText("￥" + order_info.getOrder_sum());
			// Blank fields keep whatever text the view already had instead of being cleared.
			if (!TextUtils.isEmpty(order_info.getAddr_name())) {
				mTvAddressName.setText(order_info.getAddr_name());
			}
			if (!TextUtils.isEmpty(order_info.getAddr_mobile())) {
				mTvAddressMobile.setText(order_info.getAddr_mobile());
			}
			if (!TextUtils.isEmpty(order_info.getOrder_in())) {
				mTvOrderIn.setText(order_info.getOrder_in());
			}
			if (!TextUtils.isEmpty(order_info.getTake_time())) {
				mTvTime.setText(order_info.getTake_time());
			}

			// Remark defaults to the not-available string and is replaced only by a non-null,
			// non-empty message.
			mTvRemark.setText(getString(R.string.not_available));
			if (order_info.getOrder_msg() != null && !order_info.getOrder_msg().equals("")) {
				mTvRemark.setText(order_info.getOrder_msg());
			}
			addView(order_info.getGoodsinfo());
		}
	}

	private void addView(List<GoodsInfo> goodsInfo) {
		// A null or empty list returns before removeAllViews, so rows from an earlier order stay
		// on screen.
		if (goodsInfo == null || goodsInfo.size() <= 0) {
			return;
		}
		mLlWarp.removeAllViews();
		for (int i = 0; i < goodsInfo.size(); i++) {
			// Each goods line adds its row and then a divider, so n lines give 2n children of
			// mLlWarp.
			View v = LayoutInflater.from(mContext).inflate(R.layout.list_order_list_no_pic_items, null);
			View line = LayoutInflater.from(mContext).inflate(R.layout.line_margin_15, null);
			ViewHoler viewHoler = new ViewHoler();
			viewHoler.ivGoodsPic = (ImageView) v.findViewById(R.id.iv_goods_pic);
			viewHoler.tvGoodsName = (TextView) v.findViewById(R.id.tv_goods_title);
			viewHoler.tvNum = (TextView) v.findViewById(R.id.tv_unit_number);
			viewHoler.tvStd = (TextView) v.findViewById(R.id.tv_number_of_each);
			viewHoler.tvPriceCur = (TextView) v.findViewById(R.id.tv_unit_price);

			mImageLoader.displayImage("http://" + goodsInfo.get(i).getGoods_pic(), viewHoler.ivGoodsPic,
					mOptions);
			if (!TextUtils.isEmpty(goodsInfo.get(i).getGoods_name())) {
				viewHoler.tvGoodsName.setText(goodsInfo.get(i).getGoods_name());
			}
			// Quantity shown as "x" plus the count, e.g. 3 becomes "x3".
			viewHoler.tvNum.setText("x" + goodsInfo.get(i).getGoods_num());
			if (!TextUtils.isEmpty(goodsInfo.get(i).getGoods_std())) {
				viewHoler.tvStd.setText(goodsInfo.get(i).getGoods_std());
			}
			viewHoler.tvPriceCur.setText("￥" + goodsInfo.get(i).getPrice_cur());

			mLlWarp.addView(v);
			mLlWarp.addView(line);
		}

	}

	private void toSupplyInfo(OrderInfo order_info) {
		// Does nothing when no order has arrived or its address id is empty.
		if (order_info != null && !TextUtils.isEmpty(order_info.getAddr_id())) {
			String addr_id = order_info.getAddr_id();
			Intent intent = new Intent(mContext, SupplyCentreActivity.class);
			intent.putExtra("addr_id", addr_id);
			mContext.startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_supply_info:
			toSupplyInfo(mOrderInfo);
			break;
		}
	}

	@Override
	public void onLoadDataCompleted(OrderInfo result) {
		// Stored before update so a later button tap uses the same order.
		mOrderInfo = result;
		update(result);
	}

	/**
	 * Holds one row's child views while addView fills it; a new holder is made per row and is not
	 * attached to the view.
	 */
	private class ViewHoler {
		private ImageView ivGoodsPic;
		private TextView tvGoodsName;
		private TextView tvNum;
		private TextView tvStd;
		private TextView tvPriceCur;
	}
}
