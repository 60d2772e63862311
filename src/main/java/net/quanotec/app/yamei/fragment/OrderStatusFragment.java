/*
 * Shows the status section of an order's detail screen: order number, two step times, a status
 * label and one action button. The views are bound in initView, and initListener registers this
 * fragment with OrderInfoActivity's static setter for loaded-data callbacks. When the activity
 * delivers an OrderInfo, onLoadDataCompleted keeps it and update fills in the views. A button tap
 * passes the kept order to whichever OnClickContinuePayListener was set, so nothing happens until
 * both the data and the listener exist.
 */
package net.quanotec.app.yamei.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.activity.OrderInfoActivity;
import net.quanotec.app.yamei.entity.OrderInfo;

/**
 * @ 类描述：订单详情页面-订单状态
 * 
 */
public class OrderStatusFragment extends MyBaseFragment implements View.OnClickListener, OrderInfoActivity.OnLoadDataCompletedListener {
	public static final String mTag = "OrderStatusFragment";
	/**
	 * Last status code shown: 1 selects the continue-pay label on the button, and any other value
	 * selects the other label.
	 */
	private int mOrderStatus;
	/**
	 * Order from the latest load callback; onClick only forwards it when it is non-null.
	 */
	private OrderInfo mOrderInfo;
	private OnClickContinuePayListener mContinuePayListener;

	private TextView mTvTimeStep1, mTvTimeStep2, mTvOrderSn, mTvOrderStatus;
	private LinearLayout mLlStep1, mLlStep2;
	private Button mBtnContinuePay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_status, null);
		return view;
	}

	@Override
	public void initView() {
		mBtnContinuePay = (Button) findViewById(R.id.btn_continue_pay);
		mLlStep1 = (LinearLayout) findViewById(R.id.ll_step_1);
		mLlStep2 = (LinearLayout) findViewById(R.id.ll_step_2);
		mTvTimeStep1 = (TextView) findViewById(R.id.tv_time_step_1);
		mTvTimeStep2 = (TextView) findViewById(R.id.tv_time_step_2);
		mTvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
		mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
	}

	@Override
	public void initDatas() {
	}

	/**
	 * Empty or null text fields are skipped and keep whatever the views already show, so a second
	 * load with missing fields does not blank earlier values.
	 */
	private void update(OrderInfo orderInfo) {
		if (orderInfo != null) {
			if (!TextUtils.isEmpty(orderInfo.getOrder_sn())) {
				mTvOrderSn.setText(orderInfo.getOrder_sn());
			}
			if (!TextUtils.isEmpty(orderInfo.getOrder_create_time())) {
				mTvTimeStep1.setText(orderInfo.getOrder_create_time());
			}
			if (!TextUtils.isEmpty(orderInfo.getOrder_final_time())) {
				mTvTimeStep2.setText(orderInfo.getOrder_final_time());
			}
			mOrderStatus = orderInfo.getOrder_status();
			// Codes 0 to 3 map to completed, awaiting payment, awaiting pickup and cancelled; any
			// other code leaves the status text unchanged while the button still switches to the
			// non-pay label.
			if (mOrderStatus == 0) {
				mTvOrderStatus.setText("已完成");
			} else if (mOrderStatus == 1) {
				mTvOrderStatus.setText("待付款");
			} else if (mOrderStatus == 2) {
				mTvOrderStatus.setText("待提货");
			} else if (mOrderStatus == 3) {
				mTvOrderStatus.setText("已取消");
			}
			if (mOrderStatus == 1) {
				mBtnContinuePay.setText(getString(R.string.continue_pay));
			} else {
				mBtnContinuePay.setText(getString(R.string.look_orther));
			}
		}
	}

	@Override
	public void initListener() {
		mBtnContinuePay.setOnClickListener(this);
		// Registration goes through a static method on the activity, so the activity can call back
		// without holding a reference to this fragment instance.
		OrderInfoActivity.SetOnLoadDataCompletedListener2(this);
	}

	public void SetOnClickContinuePayListener(OnClickContinuePayListener continuePayListener) {
		mContinuePayListener = continuePayListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue_pay:
			if (mContinuePayListener != null && mOrderInfo != null) {
				mContinuePayListener.OnClickContinuePay(v, mOrderInfo);
			}
			break;
		}
	}

	@Override
	public void onLoadDataCompleted(OrderInfo orderInfo) {
		// Stored before update so the button sees the same order the views show; a null order is
		// stored too, which makes later taps do nothing.
		mOrderInfo = orderInfo;
		update(orderInfo);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ---------------------------------------内部接口---------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	public interface OnClickContinuePayListener {
		public void OnClickContinuePay(View v, OrderInfo orderInfo);
	}
}
