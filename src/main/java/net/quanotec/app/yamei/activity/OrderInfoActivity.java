/*
 * Loads one order by id, passes it to the two fragments through static listeners, and then sets
 * the More menu's buttons by the order's status. The menu's choices call support after a confirm
 * dialog, show the share panel, or cancel the order on the server. The status fragment's button
 * either continues payment or closes the screen with a result. mOrderInfo holds the last loaded
 * order and stays null until a reply with code 0 parses, so cancelling does nothing before then.
 */
package net.quanotec.app.yamei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.OrderInfo;
import net.quanotec.app.yamei.fragment.OrderDetailFragment;
import net.quanotec.app.yamei.fragment.OrderStatusFragment;
import net.quanotec.app.yamei.utils.SystemUtils;
import net.quanotec.app.yamei.views.IOSDialog;
import net.quanotec.app.yamei.views.OrderInfoPop;
import net.quanotec.app.yamei.views.SharePop;

/**
 * 订单详情：上方订单状态（OrderStatusFragment），下方订单内容（OrderDetailFragment）。
 * The order id comes in "intent_data". Results for MyOrderActivity: 1014 after a cancelled order
 * (reload the list), 1015 to look at other goods (back to the home page).
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener,
		OrderInfoPop.OnSelectListener, DialogInterface.OnClickListener {

	public static final String TAG = "OrderInfoActivity";

	/**
	 * Passed to setResult just before finishing; the caller tells them apart by value.
	 */
	public static final int RESULT_CODE_CANCEL_ORDER = 1014;
	public static final int RESULT_CODE_LOOK_ORTHER = 1015;

	/** OrderDetailFragment */
	private static OnLoadDataCompletedListener mLoadDataCompletedListener;
	/** OrderStatusFragment */
	private static OnLoadDataCompletedListener mLoadDataCompletedListener2;

	private ImageButton mIbLeft;
	private TextView mTvTitle;
	private TextView mTvRight;

	private OrderInfoPop mOrderInfoPop;
	private SharePop mSharePop;
	private IOSDialog mIOSDialog;

	private OrderInfo mOrderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvRight = (TextView) findViewById(R.id.tv_right);

		// Built once per screen; update later changes which of their buttons show.
		mOrderInfoPop = new OrderInfoPop(this);
		mSharePop = new SharePop(this);
		mIOSDialog = new IOSDialog(mContext);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.order_info));
		mTvRight.setText(getString(R.string.more));
		mTvRight.setVisibility(View.VISIBLE);

		// The fragments register as listeners once created (onStart), before any reply arrives.
		// An anonymous listener: this class implementing the fragment's interface, while the
		// fragment implements this class's, would be cyclic inheritance for javac.
		OrderStatusFragment statusFragment = new OrderStatusFragment();
		// A continue-pay click comes back here through continuePay, with the order the fragment
		// holds.
		statusFragment.SetOnClickContinuePayListener(new OrderStatusFragment.OnClickContinuePayListener() {
			@Override
			public void OnClickContinuePay(View v, OrderInfo orderInfo) {
				continuePay(orderInfo);
			}
		});
		// replace, not add, so a re-created activity swaps any restored fragments for new ones
		// instead of stacking them.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_order_status, statusFragment, OrderStatusFragment.mTag)
				.replace(R.id.fl_order_detail, new OrderDetailFragment(), OrderDetailFragment.mTag)
				.commit();

		// A null or empty id skips the request, so the fragments stay empty and the menu keeps its
		// initial buttons.
		getData(getIntentData());
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mOrderInfoPop.SetOnSelectListener(this);
	}

	/**
	 * Without an account or an order id nothing is loaded.
	 */
	private void getData(String order_id) {
		// Checked first so that the token read below never comes from a null account.
		if (Constants.Caches.ACCOUNT == null || TextUtils.isEmpty(Constants.Caches.ACCOUNT.getToken())
				|| TextUtils.isEmpty(order_id)) {
			return;
		}
		// Shown with an empty message; the dialog is closed on every reply and on failure.
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				hideProgressdialog();
				if (!TextUtils.isEmpty(json)) {
					e(TAG, json);
					if ("0".equals(JsonDecoder.jsonGetValue(json, "code"))) {
						// order_info is read as JSON text and then bound to OrderInfo; a body that
						// does not fit gives null, and nothing is updated.
						OrderInfo orderInfo = JsonDecoder.jsonToObject(
								JsonDecoder.jsonGetValue(json, "order_info"), OrderInfo.class);
						if (orderInfo != null) {
							update(orderInfo);
						}
					} else {
						// Any code other than 0 shows the server's msg, if it sent one.
						String msg = JsonDecoder.jsonGetValue(json, "msg");
						if (!TextUtils.isEmpty(msg)) {
							showYameiText(msg);
						}
					}
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
				// A network failure only closes the dialog, and the screen stays as it was.
				hideProgressdialog();
			}
		};
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "order_info");
		requestParams.put("token", Constants.Caches.ACCOUNT.getToken());
		requestParams.put("order_id", order_id);
		api.requestPost("list.ashx", requestParams, String.class);
	}

	private void update(OrderInfo orderInfo) {
		// Kept for cancelOrder, which the menu calls later.
		mOrderInfo = orderInfo;
		// Each fragment is told only if it has registered; a null listener is skipped.
		if (mLoadDataCompletedListener != null) {
			mLoadDataCompletedListener.onLoadDataCompleted(orderInfo);
		}
		if (mLoadDataCompletedListener2 != null) {
			mLoadDataCompletedListener2.onLoadDataCompleted(orderInfo);
		}
		// Only an unpaid (1) or a not yet taken (2) order can be cancelled.
		if (orderInfo.getOrder_status() == 1 || orderInfo.getOrder_status() == 2) {
			mOrderInfoPop.setButtonCancelOrderVisibility(View.VISIBLE);
			mOrderInfoPop.setLineVisible(View.VISIBLE);
		} else {
			mOrderInfoPop.setButtonCancelOrderVisibility(View.GONE);
			mOrderInfoPop.setLineVisible(View.GONE);
		}
		// Share shows for every status, so it is set visible on each load.
		mOrderInfoPop.setButtonShareVisibility(View.VISIBLE);
		mOrderInfoPop.setLine2Visible(View.VISIBLE);
	}

	/**
	 * 取消订单：成功后返回 RESULT_CODE_CANCEL_ORDER
	 */
	private void cancelOrder(OrderInfo orderInfo) {
		// With no order loaded yet or no account, nothing is sent and the menu choice has no
		// effect.
		if (orderInfo == null || Constants.Caches.ACCOUNT == null) {
			return;
		}
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				hideProgressdialog();
				if (!TextUtils.isEmpty(json)) {
					String msg = JsonDecoder.jsonGetValue(json, "msg");
					if (!TextUtils.isEmpty(msg)) {
						showYameiText(msg);
					}
					if ("0".equals(JsonDecoder.jsonGetValue(json, "code"))) {
						// Set before finish so that it is the result delivered to the caller.
						setResult(RESULT_CODE_CANCEL_ORDER);
						finishWithAnim();
					}
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
				hideProgressdialog();
			}
		};
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "cancel_order");
		requestParams.put("token", Constants.Caches.ACCOUNT.getToken());
		requestParams.put("order_id", orderInfo.getOrder_id());
		// Cancelling posts to handler.ashx, while loading reads from list.ashx.
		api.requestPost("handler.ashx", requestParams, String.class);
	}

	/**
	 * Sets the confirm texts and sends both buttons to this activity's DialogInterface onClick.
	 */
	private void initIOSDialog() {
		if (mIOSDialog != null) {
			mIOSDialog.setTitle(R.string.prompt);
			mIOSDialog.setMessage(R.string.td_call);
			mIOSDialog.setNegativeButton(R.string.cancel, this);
			mIOSDialog.setPositiveButton(R.string.sure, this);
			mIOSDialog.setCancelable(false);
			mIOSDialog.show();
		}
	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back acts, so holding the key closes the screen once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finishWithAnim();
			break;
		case R.id.tv_right:
			// The menu opens at the bottom, anchored to the More text.
			mOrderInfoPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * An unpaid order (1) goes on to PayActivity; any other status looks at other goods.
	 */
	private void continuePay(OrderInfo orderInfo) {
		// Example: status 1 opens PayActivity with the order's sn, content and sum; status 2 sets
		// RESULT_CODE_LOOK_ORTHER and closes.
		if (orderInfo.getOrder_status() == 1) {
			// 继续付款
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("order_sn", orderInfo.getOrder_sn());
			intent.putExtra("order_content", orderInfo.getOrder_in());
			intent.putExtra("order_sum", orderInfo.getOrder_sum());
			startActivity(intent);
			// PayActivity is started without asking for a result, so this screen stays underneath
			// it.
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else {
			// 看看其他商品
			setResult(RESULT_CODE_LOOK_ORTHER);
			finishWithAnim();
		}
	}

	@Override
	public void OnSelect(int select) {
		// OrderInfoPop leaves closing to its listener.
		mOrderInfoPop.dismiss();
		switch (select) {
		// 联系客服
		case OrderInfoPop.REQUEST_CODE_1:
			initIOSDialog();
			break;
		// 分享
		case OrderInfoPop.REQUEST_CODE_2:
			mSharePop.showAtLocation(mTvRight, Gravity.BOTTOM, 0, 0);
			break;
		// 取消订单
		case OrderInfoPop.REQUEST_CODE_4:
			// Uses the cached order; before a load it is null and cancelOrder returns at once.
			cancelOrder(mOrderInfo);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Dials the number held by ContactUsActivity, then closes the dialog.
			SystemUtils.call(mContext, ContactUsActivity.TEL);
			mIOSDialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			mIOSDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so a fragment can register without a reference to this activity; a later call
	 * replaces the earlier listener.
	 */
	public static void SetOnLoadDataCompletedListener(OnLoadDataCompletedListener loadDataCompletedListener) {
		mLoadDataCompletedListener = loadDataCompletedListener;
	}

	/**
	 * A second slot, so both fragments can listen at the same time.
	 */
	public static void SetOnLoadDataCompletedListener2(OnLoadDataCompletedListener loadDataCompletedListener) {
		mLoadDataCompletedListener2 = loadDataCompletedListener;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ---------------------------------------内部接口---------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	public interface OnLoadDataCompletedListener {
		/**
		 * Called once per successful load with the parsed order, never with null.
		 */
		public void onLoadDataCompleted(OrderInfo orderInfo);
	}
}
