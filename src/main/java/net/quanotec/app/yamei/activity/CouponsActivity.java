/*
 * Lists the signed-in user's coupons fetched from the server and, when opened from order
 * submission, lets the user pick one to return to the caller. getData reads the caller flag and
 * the cached account. Without an account, the bottom bar and divider are hidden and no request is
 * made; otherwise getCoupons posts the token and fills the adapter when the response code is 0. A
 * picked coupon that passes isValid is returned as JSON under the "coupons" extra with
 * SELECT_COUPONS_SUCCESS. The bottom bar returns the same result code with no extra, meaning no
 * coupon.
 */
package net.quanotec.app.yamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.CouponsAdapter;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Coupons;
import net.quanotec.app.yamei.utils.Utils;

public class CouponsActivity extends BaseActivity implements View.OnClickListener,
		CouponsAdapter.OnClickCouponItemListener {
	private TextView mTvTitle;
	private ImageButton mIbLeft;
	private ImageButton mIbRight;
	private ListView mLvCoupons;
	private LinearLayout mLlBottom;
	private CouponsAdapter mCouponsAdapter;
	/**
	 * Holds the last parsed server list; it stays null until a successful response arrives.
	 */
	private List<Coupons> mList;
	/**
	 * Result code sent back for both outcomes, a chosen coupon or no coupon; the caller tells them
	 * apart by whether the "coupons" extra is present.
	 */
	public static final int SELECT_COUPONS_SUCCESS = 1012;
	/**
	 * True only when the starting intent carries the flag; it decides whether tapping a coupon
	 * does anything.
	 */
	private boolean mIsSubmitOrderToHere;
	private View mLine;
	public static final String TAG = "CouponsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIbRight = (ImageButton) findViewById(R.id.ib_right);
		mLvCoupons = (ListView) findViewById(R.id.lv_coupons);
		mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		mLine = findViewById(R.id.line);
		mCouponsAdapter = new CouponsAdapter(mContext);
		// Starts with an empty list, so the adapter list is non-null and later responses go
		// through update rather than setmList.
		mCouponsAdapter.setmList(new ArrayList<Coupons>());
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.coupons));
		mIbRight.setBackgroundResource(R.drawable.selector_use_rule);
		mIbRight.setVisibility(View.VISIBLE);
		mLvCoupons.setAdapter(mCouponsAdapter);
		getData();

	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		mCouponsAdapter.SetOnClickCouponItemListener(this);
		mLlBottom.setOnClickListener(this);
	}

	private void getData() {
		// The flag defaults to false, so any caller that does not set it gets a view-only list.
		mIsSubmitOrderToHere = getIntent().getBooleanExtra(
				"SubmitOrderActivityToCouponsActivity",
				false);
		if (Constants.Caches.ACCOUNT == null) {
			mLlBottom.setVisibility(View.INVISIBLE);
			mLine.setVisibility(View.INVISIBLE);
		} else {
			// Logged-in users see the bottom bar only when choosing for an order; the divider is
			// hidden with the bar in the view-only case.
			if (mIsSubmitOrderToHere) {
				mLlBottom.setVisibility(View.VISIBLE);
			} else {
				mLlBottom.setVisibility(View.INVISIBLE);
				mLine.setVisibility(View.INVISIBLE);
			}
			getCoupons(Constants.Caches.ACCOUNT.getToken());
		}
	}

	/**
	 * 网络请求-获取优惠券
	 * 
	 * @param token
	 */
	private void getCoupons(String token) {
		// Every callback path hides this dialog again, on failure as well as on success, including
		// empty or non-zero-code responses.
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {

			@Override
			public void successToString(String result) {
				CouponsActivity.this.hideProgressdialog();
				// An empty body is ignored, leaving the current list on screen.
				if (!TextUtils.isEmpty(result)) {
					e(TAG, result);
					String code = JsonDecoder.jsonGetValue(result, "code");
					int codeResult = Integer.parseInt(code);
					// Only code 0 is treated as success; any other code leaves the list untouched.
					if (codeResult == 0) {
						// 优惠券
						String coupons = JsonDecoder.jsonGetValue(result,
								"coupons");
						if (coupons != null) {
							// The "coupons" value is parsed as a JSON array of Coupons; a null
							// result skips the adapter update.
							mList = JsonDecoder.jsonToObject(coupons,
									new TypeToken<List<Coupons>>() {
									}.getType());
							if (mList != null) {
								if (mCouponsAdapter.getmList() == null) {
									mCouponsAdapter.setmList(mList);
								} else {
									mCouponsAdapter.update(mList);
								}
							}
						}
					}
				}
			}

			@Override
			public void failure(Throwable error, String content) {
				CouponsActivity.this.hideProgressdialog();
			}
		};
		RequestParams params = new RequestParams();
		try {
			params.put("action", "coupon");
			params.put("token", token);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posts action=coupon and the token to list.ashx, expecting a string body handled by
		// successToString.
		api.requestPost("list.ashx", params, String.class);
	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * 通过意图结束当前Activity，并返回数据
	 * 
	 * @param intent
	 *            意图，数据
	 */
	private void finishForResult(Intent intent) {
		// A null intent still sets the success code, so a caller sees the same code for "no
		// coupon" and for a chosen coupon.
		if (intent == null) {
			setResult(SELECT_COUPONS_SUCCESS);
		} else {
			setResult(SELECT_COUPONS_SUCCESS, intent);
		}
		finishWithAnim();
	}

	/**
	 * 使用优惠券
	 * 
	 * @param coupons
	 *            优惠券
	 */
	private void useCoupons(Coupons coupons) {
		if (coupons == null) {
			finishForResult(null);
		} else {
			// The coupon is passed back as a JSON string rather than as an object.
			String json = JsonDecoder.objectToJson(coupons);
			Intent intent = new Intent();
			intent.putExtra("coupons", json);
			finishForResult(intent);
		}
	}

	/**
	 * 判断优惠券是否可用
	 * 
	 * @param coupons
	 * @return true：可用；false：不可用
	 */
	private boolean isValid(Coupons coupons) {
		// A coupon is usable only when it is non-null, has a non-empty start date, its
		// Utils.getQuot value from now to the start date does not exceed cp_day, and both cp_rag
		// and cp_status are 0. For example, a getQuot value of 5 with cp_day 7 passes the date
		// check, but cp_rag 1 still makes it unusable.
		return coupons != null
				&& !TextUtils.isEmpty(coupons.getCp_s_date())
				&& Utils.getQuot(new Date(), new Date(coupons.getCp_s_date())) <= coupons
						.getCp_day() && coupons.getCp_rag() == 0
				&& coupons.getCp_status() == 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same first-press-only rule as the other screens, with the same slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.ib_right:
			// Opens the rules screen with the reverse slide direction of the back animation.
			intent(UseRuleActivity.class);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.ll_bottom:
			// The bottom bar returns without a coupon, so the order is placed with none.
			useCoupons(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnClickCouponItem(View v, int position, Coupons coupons) {

		// Taps do nothing in view-only mode; in choosing mode, an invalid coupon shows a toast and
		// keeps the screen open.
		if (mIsSubmitOrderToHere) {
			if (isValid(coupons)) {
				useCoupons(coupons);
			} else {
				showYameiText(getString(R.string.invalid_coupons));
			}
		}
	}
}
