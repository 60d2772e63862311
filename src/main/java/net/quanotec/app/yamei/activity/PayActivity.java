/*
 * Shows a placed order's number, content and total for payment, all read from the starting
 * intent's extras. The back button in the title bar and the hardware back key both close the
 * screen with a slide-out animation. The views are looked up in initViews and filled in initDatas,
 * so initViews has to run first or the fields are still null.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.quanotec.app.yamei.R;

/**
 * 付款：显示订单号、订单内容和订单金额（extras order_sn, order_content, order_sum）
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mIbLeft;
	private TextView mTvTitle;

	private TextView mTvOrderSn;
	private TextView mTvOrderContent;
	private TextView mTvOrderSum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		mTvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
		mTvOrderContent = (TextView) findViewById(R.id.tv_order_content);
		mTvOrderSum = (TextView) findViewById(R.id.tv_order_sum);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.pay));

		String order_sn = getIntent().getStringExtra("order_sn");
		String order_content = getIntent().getStringExtra("order_content");
		// Put as a float by SubmitOrderActivity and OrderInfoActivity.
		float order_sum = getIntent().getFloatExtra("order_sum", 0f);

		// An empty or missing number or content leaves the layout's own text in place.
		if (!TextUtils.isEmpty(order_sn)) {
			mTvOrderSn.setText(order_sn);
		}
		if (!TextUtils.isEmpty(order_content)) {
			mTvOrderContent.setText(order_content);
		}
		// A missing sum reads as 0f and shows "￥0.0"; 12.5f shows "￥12.5", in Java's
		// float-to-string form.
		mTvOrderSum.setText("￥" + order_sum);
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
	}

	private void finishWithAnim() {
		// finish comes first and the transition right after it, so the slide applies to this
		// activity's exit.
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key closes the screen, so key repeats don't call
		// finish again.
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
		default:
			break;
		}
	}
}
