/*
 * Builds a full-width, wrap-height popup of order actions in which each of four buttons reports a
 * fixed int code to one registered OnSelectListener. The cancel-order and share buttons and both
 * divider lines start hidden, so a caller must reveal them through the visibility setters before
 * showing the popup. A click never dismisses the popup here, so closing it after a selection is up
 * to the listener. showAtLocation records the anchor view so that getParent can return it later.
 */
package net.quanotec.app.yamei.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import net.quanotec.app.yamei.R;

public class OrderInfoPop extends PopupWindow implements OnClickListener {

	private Activity mActivity;
	private OnSelectListener mSelectListener;
	private View mParent;
	private Toast mToast;
	private View mLLContent;
	private View mLine;
	private View mLine2;
	private Button mBtnCancelOrder;
	private Button mBtnShare;

	public static final int REQUEST_CODE_1 = 1111; //联系客服
	public static final int REQUEST_CODE_2 = 2222; // 分享
	public static final int REQUEST_CODE_3 = 3333; // 取消
	public static final int REQUEST_CODE_4 = 4444; // 取消订单

	public interface OnSelectListener {
		public void OnSelect(int select);
	}

	public OrderInfoPop(Activity context) {
		super(context);
		this.mActivity = context;

		View contentView = View.inflate(context, R.layout.view_pop_order_info,
				null);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable lets a tap outside the content
		// close the popup; focusable lets the back key close it too.
		setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.style_avatar_pop);

		mLLContent = contentView.findViewById(R.id.ll_content);
		mLine = contentView.findViewById(R.id.line);
		mLine2 = contentView.findViewById(R.id.line2);

		Button btnCustomerService = (Button) contentView
				.findViewById(R.id.btn_customer_service);
		btnCustomerService.setOnClickListener(this);

		mBtnCancelOrder = (Button) contentView
				.findViewById(R.id.btn_cancel_order);
		mBtnCancelOrder.setOnClickListener(this);

		mBtnShare = (Button) contentView.findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(this);

		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		
		// Hidden by default so that only customer service and cancel show unless the caller opts
		// in.
		mBtnCancelOrder.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
		mLine2.setVisibility(View.GONE);
		mBtnShare.setVisibility(View.GONE);
	}

	public void SetOnSelectListener(OnSelectListener selectListener) {
		this.mSelectListener = selectListener;
	}

	/**
	 * The argument is a View visibility constant (VISIBLE, INVISIBLE or GONE), passed through
	 * unchanged; the same holds for the three setters below.
	 */
	public void setButtonCancelOrderVisibility(int type) {
		mBtnCancelOrder.setVisibility(type);
	}

	public void setLine2Visible(int type) {
		mLine2.setVisibility(type);
	}

	public void setLineVisible(int type) {
		mLine.setVisibility(type);
	}

	public void setButtonShareVisibility(int type) {
		mBtnShare.setVisibility(type);
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked button id to its code. With no listener set, a click does nothing, and
		// the popup stays open in every case.
		switch (v.getId()) {
		case R.id.btn_customer_service:
			if (mSelectListener != null) {
				mSelectListener.OnSelect(REQUEST_CODE_1);
			}
			break;
		case R.id.btn_cancel_order:
			if (mSelectListener != null) {
				mSelectListener.OnSelect(REQUEST_CODE_4);
			}
			break;
		
		case R.id.btn_share:
			if (mSelectListener != null) {
				mSelectListener.OnSelect(REQUEST_CODE_2);
			}
			break;
		case R.id.btn_cancel:
			if (mSelectListener != null) {
				mSelectListener.OnSelect(REQUEST_CODE_3);
			}
			break;
		default:
			break;
		}
	}

	public View getParent() {
		// Stays null until the popup has been shown once.
		return mParent;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);

		// Stored only after super returns, so a show that throws leaves the previous anchor in
		// place.
		mParent = parent;
	}
}
