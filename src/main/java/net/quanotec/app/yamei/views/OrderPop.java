/*
 * Shows an order-status filter popup with five text items, and "all orders" starts highlighted. A
 * click on an item recolours it green and the other four black, passes that item's status key to
 * the listener, and then dismisses the popup. The highlight changes only when a listener is set;
 * without one, a click just closes the popup and the old highlight stays. showToast replaces any
 * toast already showing instead of letting them queue, and showAtLocation keeps the anchor view
 * for getParent.
 */
package net.quanotec.app.yamei.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import net.quanotec.app.yamei.R;

/**
 * Extends PopupWindow and handles the clicks of its own five items.
 */
@SuppressLint("ResourceAsColor")
public class OrderPop extends PopupWindow implements OnClickListener {

	private Activity mActivity;
	private OnSelectListener mSelectListener;
	private View mParent;
	private Toast mToast;
	private View mLLContent;
	private TextView mTvAllOrder;
	private TextView mTvNotPay;
	private TextView mTvNotTake;
	private TextView mTvCompleted;
	private TextView mTvCanceled;

	/**
	 * These keys are handed to OnSelect exactly as written, so a receiver that compares against
	 * them must use these constants.
	 */
	public static final String Select_1 = "all_order"; //全部订单
	public static final String Select_2 = "not_pay"; // 未付款
	public static final String Select_3 = "not_take"; // 未提货
	public static final String Select_4 = "completed"; // 已完成
	public static final String Select_5 = "canceled"; // 已取消

	public interface OnSelectListener {
		public void OnSelect(String select);
	}

	public OrderPop(Activity context) {
		super(context);
		this.mActivity = context;

		View contentView = View.inflate(context, R.layout.view_pop_order,
				null);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The non-null background lets outside-touchable dismiss the popup on a tap outside it,
		// and focusable routes the back key to it.
		setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);

		mLLContent = contentView.findViewById(R.id.ll_content);

		mTvAllOrder = (TextView) contentView.findViewById(R.id.tv_all_order);
		// 全部订单默认选中
		mTvAllOrder.setTextColor(mActivity.getResources().getColor(R.color.text_green));
		mTvAllOrder.setOnClickListener(this);

		mTvNotPay = (TextView) contentView.findViewById(R.id.tv_not_pay);
		mTvNotPay.setOnClickListener(this);

		mTvNotTake = (TextView) contentView.findViewById(R.id.tv_not_take);
		mTvNotTake.setOnClickListener(this);
		
		mTvCompleted = (TextView) contentView.findViewById(R.id.tv_completed);
		mTvCompleted.setOnClickListener(this);
		
		mTvCanceled = (TextView) contentView.findViewById(R.id.tv_canceled);
		mTvCanceled.setOnClickListener(this);
	}

	public void SetOnSelectListener(OnSelectListener selectListener) {
		this.mSelectListener = selectListener;
	}

	@Override
	public void onClick(View v) {
		// The recolour sits inside each null check, so the highlight and the listener call either
		// both happen or neither does.
		switch (v.getId()) {
		case R.id.tv_all_order:
			if (mSelectListener != null) {
				setTextColor(mTvAllOrder);
				mSelectListener.OnSelect(Select_1);
			}
			break;
		case R.id.tv_not_pay:
			if (mSelectListener != null) {
				setTextColor(mTvNotPay);
				mSelectListener.OnSelect(Select_2);
			}
			break;
		case R.id.tv_not_take:
			if (mSelectListener != null) {
				setTextColor(mTvNotTake);
				mSelectListener.OnSelect(Select_3);
			}
			break;
		case R.id.tv_completed:
			if (mSelectListener != null) {
				setTextColor(mTvCompleted);
				mSelectListener.OnSelect(Select_4);
			}
			break;
		case R.id.tv_canceled:
			if (mSelectListener != null) {
				setTextColor(mTvCanceled);
				mSelectListener.OnSelect(Select_5);
			}
			break;
		default:
			break;
		}
		// Runs after every click, unknown ids included, so the popup always closes once an item is
		// tapped.
		dismiss();
	}

	@SuppressLint("NewApi")
	public void showToast(String text) {
		// A null or empty text is ignored and any toast that is already visible stays on screen.
		if (text == null || text.isEmpty()) {
			return;
		}
		// Cancelling the previous toast makes rapid calls show only the latest message.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showToast(int resId) {
		// Resolves the resource and delegates, so a resource that holds an empty string shows
		// nothing.
		showToast(mActivity.getString(resId));
	}

	public View getParent() {
		return mParent;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);

		// Recorded after the show so that getParent returns the most recent anchor, and null
		// before the first show.
		mParent = parent;
	}

	/**
	 * Resets all five items to black and then paints tv green, so exactly one item is highlighted
	 * when tv is one of the five.
	 */
	private void setTextColor(TextView tv) {
		mTvAllOrder.setTextColor(mActivity.getResources().getColor(R.color.black));
		mTvNotPay.setTextColor(mActivity.getResources().getColor(R.color.black));
		mTvNotTake.setTextColor(mActivity.getResources().getColor(R.color.black));
		mTvCompleted.setTextColor(mActivity.getResources().getColor(R.color.black));
		mTvCanceled.setTextColor(mActivity.getResources().getColor(R.color.black));
		tv.setTextColor(mActivity.getResources().getColor(R.color.text_green));
	}
}
