/*
 * Shows the signed-in account's orders in a pull list and filters them through a drop-down popup
 * opened from the title bar. Each filter choice maps to a numeric type passed to getData, which
 * requests the list with the cached account token and feeds the returned JSON into the adapter.
 * initListeners uses mOrderPop, which initDatas creates, so it must run after initDatas. Tapping
 * an order opens its detail screen for a result, which either reloads the current filter or closes
 * this screen toward home.
 */
package net.quanotec.app.yamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.base.views.RTPullListView;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.OrderAdapter;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.OrderInfo;
import net.quanotec.app.yamei.views.OrderPop;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		OrderPop.OnSelectListener, PopupWindow.OnDismissListener,
		OrderAdapter.OnSelectListener {
	/**
	 * Request code for the order detail screen; onActivityResult checks only the result code, not
	 * this value.
	 */
	public static int REQUEST_CODE_ORDER_INFO = 14;
	public static final int RESULT_CODE_LOOK_HOME = 1016;
	private ImageButton mIbLeft;
	private ImageView mIvTitle;
	private TextView mTvTitle;
	private LinearLayout mLlTitle;
	private OrderPop mOrderPop;
	private RTPullListView mLvOrder;
	private final int mArrowNormal = R.drawable.arrow_down_normal;
	private final int mArrowUnNormal = R.drawable.arrow_down_press;
	private OrderAdapter mOrderAdapter;
	/**
	 * Type of the last list request actually sent, reused to reload the same filter after a detail
	 * result. It stays 0 if no request ever went out.
	 */
	private int mTempType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
	}

	@Override
	protected void initViews() {
		mLlTitle = (LinearLayout) findViewById(R.id.ll_title);
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvTitle = (ImageView) findViewById(R.id.iv_title);
		mLvOrder = (RTPullListView) findViewById(R.id.lv_orders);
		mOrderAdapter = new OrderAdapter(mContext);
	}

	@Override
	protected void initDatas() {
		mTvTitle.setText(getString(R.string.all_order));
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);

		mOrderPop = new OrderPop(this);

		mLvOrder.setAdapter(mOrderAdapter);
		// Type 4 is the all-orders filter, matching the all_order title set above and the
		// all_order branch of OnSelect.
		getData(4);
	}

	@Override
	protected void initListeners() {
		mLlTitle.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
		mOrderPop.setOnDismissListener(this);
		mOrderPop.SetOnSelectListener(this);

		mOrderAdapter.SetOnSelectListener(this);
	}

	private void getData(int type) {
		// Without a cached account or a non-empty token nothing is requested and mTempType keeps
		// its previous value.
		if (Constants.Caches.ACCOUNT != null
				&& !TextUtils.isEmpty(Constants.Caches.ACCOUNT.getToken())) {
			mTempType = type;
			requestOrderList(Constants.Caches.ACCOUNT.getToken(), type,
					new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Only what 0 is handled, with the JSON string in obj; other codes are
					// ignored.
					switch (msg.what) {
					case 0:
						updateOrderInfo((String) msg.obj);
						break;
					}
					return false;
				}
			});
		}
	}

	private void updateOrderInfo(String orderInfoJson) {
		if (mOrderAdapter == null || TextUtils.isEmpty(orderInfoJson)) {
			return;
		}
		List<OrderInfo> list = JsonDecoder.jsonToObject(orderInfoJson,
				new TypeToken<List<OrderInfo>>() {
				}.getType());
		if (list == null) {
			return;
		}
		// The first result gives the adapter its list and redraws it; later results, for example
		// after switching filter, go through update.
		if (mOrderAdapter.getmList() == null) {
			mOrderAdapter.setmList(list);
			mOrderAdapter.notifyDataSetChanged();
		} else {
			mOrderAdapter.update(list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.ll_title:
			// Dims the window to 0.7 alpha and shows the pressed arrow while the popup is open;
			// onDismiss restores both.
			SetTransparent(true);
			SetArrowDirection(false);
			mOrderPop.showAsDropDown(v);
			break;

		default:
			break;
		}
	}

	private void SetArrowDirection(boolean is) {
		if (is) {
			mIvTitle.setImageResource(mArrowNormal);
		} else {
			mIvTitle.setImageResource(mArrowUnNormal);
		}
	}

	private void SetTransparent(boolean is) {
		if (is) {
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.alpha = 0.7f;
			window.setAttributes(wl);
		} else {
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.alpha = 1.0f;
			window.setAttributes(wl);
		}
	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen, so key repeats from a held button are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	@Override
	public void OnSelect(String select) {
		// Each popup key maps to a list type: completed 0, not_pay 1, not_take 2, canceled 3,
		// all_order 4. Unknown keys change neither the list nor the title.
		switch (select) {
		case "all_order":
			getData(4);
			mTvTitle.setText(getString(R.string.all_order));
			break;
		case "not_take":
			getData(2);
			mTvTitle.setText(getString(R.string.not_take));
			break;
		case "not_pay":
			getData(1);
			mTvTitle.setText(getString(R.string.not_pay));
			break;
		case "canceled":
			getData(3);
			mTvTitle.setText(getString(R.string.canceled));
			break;
		case "completed":
			getData(0);
			mTvTitle.setText(getString(R.string.completed));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		SetTransparent(false);
		SetArrowDirection(true);
	}

	@Override
	public void OnSelectOrder(View v, OrderInfo orderInfo) {
		// Orders without an id are ignored, because the id is what the detail screen receives.
		if (orderInfo == null || TextUtils.isEmpty(orderInfo.getOrder_id())) {
			return;
		} else {
			intentDataForResult(OrderInfoActivity.class,
					orderInfo.getOrder_id(), REQUEST_CODE_ORDER_INFO);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1014: order list needs a refresh, 1015: go back to the home page
		if (resultCode == OrderInfoActivity.RESULT_CODE_CANCEL_ORDER) {
			// Reloads with the last requested type, so the list keeps the filter shown in the
			// title.
			getData(mTempType);
		}else if(resultCode == OrderInfoActivity.RESULT_CODE_LOOK_ORTHER){
			// Passes the go-home result up to the screen that started this one, then closes with
			// the back animation.
			setResult(RESULT_CODE_LOOK_HOME);
			finishWithAnim();
		}
	}
}
