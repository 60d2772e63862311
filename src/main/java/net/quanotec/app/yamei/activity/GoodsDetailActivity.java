/*
 * Shows one goods item, fills its views from a Goods decoded from JSON, and lets the user pick a
 * quantity, buy it at once or add it to the cart. getData picks the data source: a goods JSON
 * extra is shown directly, otherwise a goods_id is fetched and the reply JSON goes through
 * setValue to initNetData. Buying and adding both send the user to login when needed, and
 * onActivityResult reads the static IS_TO_LOGIN_BY_BUY flag to repeat the right action after login
 * succeeds. The cart badge in mTvRight mirrors the shared Constants.Caches.SC_GOODS_NUM count.
 * initViews must run before initDatas and initListeners, which use the views it finds.
 */
package net.quanotec.app.yamei.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Cart;
import net.quanotec.app.yamei.entity.Goods;
import net.quanotec.app.yamei.utils.Utils;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Result code set on every exit through finishForResult, so the caller can tell this screen
	 * has closed.
	 */
	public static final int GDA_FINISH = 105;
	/**
	 * Request code shared by the login screen and the cart screen; onActivityResult checks only
	 * the result code, so the two are not told apart by it.
	 */
	public static final int REQUEST_CODE_LOGIN = 7;
	private Activity mActivity;
	private ImageButton mIbLeft, mIbRight;
	private TextView mTvTitle;

	private TextView mTvRight;

	private RelativeLayout mRlPictureDetail;

	private ImageButton mIbReduce, mIbAdd;
	private TextView mTvNumber;
	/**
	 * Quantity chosen with the minus and plus buttons; it never goes below 1 and has no upper
	 * bound here.
	 */
	private int number = 1;

	private Button mBtnBuy, mBtnAddShoppingCart;
	private TextView mTvGoodsName, mTvGoodsMark;

	private TextView mTvPriceAgo, mTvPriceCur;
	// 规格
	private TextView mTvGoodsVary;
	// 产地
	private TextView mTvGoodsOri;
	// 包装规格
	private TextView mTvGoodsStd;
	// 生产厂家
	private TextView mTvGoodsSto;

	private View mVline;

	private ImageView mIvGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		mActivity = this;

	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mIbRight = (ImageButton) findViewById(R.id.ib_right);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		mTvRight = (TextView) findViewById(R.id.tv_right);

		mRlPictureDetail = (RelativeLayout) findViewById(R.id.rl_picture_detail);

		mIbReduce = (ImageButton) findViewById(R.id.ib_reduce);
		mIbAdd = (ImageButton) findViewById(R.id.ib_add);
		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mBtnBuy = (Button) findViewById(R.id.btn_buy);
		mBtnAddShoppingCart = (Button) findViewById(R.id.btn_add_shopping_cart);

		mTvGoodsName = (TextView) findViewById(R.id.tv_goods_title);
		mTvGoodsMark = (TextView) findViewById(R.id.tv_goods_mark);

		mTvPriceAgo = (TextView) findViewById(R.id.tv_price_ago);
		mTvPriceCur = (TextView) findViewById(R.id.tv_goods_price_now);

		mTvGoodsVary = (TextView) findViewById(R.id.tv_goods_vary);
		mTvGoodsOri = (TextView) findViewById(R.id.tv_goods_ori);
		mTvGoodsStd = (TextView) findViewById(R.id.tv_goods_std);
		mTvGoodsSto = (TextView) findViewById(R.id.tv_goods_sto);

		mVline = findViewById(R.id.v_line);

		mIvGoods = (ImageView) findViewById(R.id.iv_goods);

	}

	@Override
	protected void initDatas() {
		mTvTitle.setText(getString(R.string.goods_info));
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbRight.setImageResource(R.drawable.selector_shopping_cart);
		mIbLeft.setVisibility(View.VISIBLE);
		mIbRight.setVisibility(View.VISIBLE);
		mTvNumber.setText(number + "");

		getData();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);

		mRlPictureDetail.setOnClickListener(this);

		mIbReduce.setOnClickListener(this);
		mIbAdd.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		mBtnAddShoppingCart.setOnClickListener(this);
	}

	/**
	 * True when the cart screen opened this one; the cart button then goes back by finishing
	 * instead of opening a second cart screen.
	 */
	private boolean mIsShoppingCartToHere;

	/**
	 * The cart flag comes first: with it only goods_id is read, even if goodsJson is present.
	 * Without it, an empty goodsJson falls back to goods_id, and if both are empty nothing is
	 * requested and the views keep their layout defaults.
	 */
	private void getData() {
		mIsShoppingCartToHere = getIntent().getBooleanExtra("ShoppingCartActivityToGoodsDetailActivity", false);
		if (mIsShoppingCartToHere) {
			String goods_id = getIntent().getStringExtra("goods_id");
			requestGoodsInfo(goods_id, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					// Message what 0 carries the goods JSON string; any other code is ignored and
					// the screen stays unfilled.
					case 0:
						setValue((String) msg.obj);
						break;
					default:
						break;
					}
					return false;
				}
			});
		} else {
			String goodsJson = getIntent().getStringExtra("goodsJson");
			if (TextUtils.isEmpty(goodsJson)) {
				String goods_id = getIntent().getStringExtra("goods_id");
				if (!TextUtils.isEmpty(goods_id)) {
					requestGoodsInfo(goods_id, new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								setValue((String) msg.obj);
								break;
							default:
								break;
							}
							return false;
						}
					});
				}
			} else {
				setValue(goodsJson);
			}
		}
	}

	/**
	 * Null or empty JSON, or JSON that decodes to null, leaves mGoods unchanged and the views
	 * untouched.
	 */
	private void setValue(String goodsJson) {
		if (!TextUtils.isEmpty(goodsJson)) {
			mGoods = JsonDecoder.jsonToObject(goodsJson, Goods.class);
			if (mGoods != null) {
				initNetData(mGoods);
			}
		}
	}

	/**
	 * Gives change the width of taget with a 1 px height, centred vertically, so the line spans
	 * exactly the old price text, e.g. 120 px wide for a 120 px label. Element 0 of the returned
	 * array is used as the width.
	 */
	@SuppressLint("NewApi")
	private void setViewsAdaptation(View taget, View change) {
		int tagetW = Utils.getWidgetWidthAndHeight(taget)[0];
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tagetW, 1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		change.setLayoutParams(lp);
	}

	private Goods mGoods;

	private void initNetData(Goods goods) {
		if (Constants.Caches.SC_GOODS_NUM > 0) {
			if (mTvRight.getVisibility() == View.GONE) {
				mTvRight.setVisibility(View.VISIBLE);
			}
			mTvRight.setText(Constants.Caches.SC_GOODS_NUM + "");
		}

		if (!TextUtils.isEmpty(goods.getGoods_name())) {
			mTvGoodsName.setText(goods.getGoods_name());
		}

		if (!TextUtils.isEmpty(goods.getGoods_mark())) {
			mTvGoodsMark.setText(goods.getGoods_mark());
		}
		if (!TextUtils.isEmpty(goods.getPrice_ago())) {
			mTvPriceAgo.setText(goods.getPrice_ago() + "/份");
		}
		if (!TextUtils.isEmpty(goods.getPrice_cur())) {
			mTvPriceCur.setText(goods.getPrice_cur() + "/份");
		}

		if (!TextUtils.isEmpty(goods.getGoods_vary())) {
			mTvGoodsVary.setText(goods.getGoods_vary());
		}
		if (!TextUtils.isEmpty(goods.getGoods_ori())) {
			mTvGoodsOri.setText(goods.getGoods_ori());
		}
		if (!TextUtils.isEmpty(goods.getGoods_std())) {
			mTvGoodsStd.setText(goods.getGoods_std());
		}
		if (!TextUtils.isEmpty(goods.getGoods_sto())) {
			mTvGoodsSto.setText(goods.getGoods_sto());
		}
		if (!TextUtils.isEmpty(goods.getGoods_pic())) {
			mImageLoader.displayImage("http://" + goods.getGoods_pic(),
					mIvGoods, mOptions);
		}
		setViewsAdaptation(mTvPriceAgo, mVline);
	}

	/**
	 * Does nothing until mGoods has loaded; otherwise it passes the goods, encoded again as JSON,
	 * to the picture screen.
	 */
	private void toPictureDetail(Goods goods) {
		if (goods != null) {
			String data = JsonDecoder.objectToJson(goods);
			intentData(PictureDetailActivity.class, data);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	/**
	 * Without a logged-in account it clears IS_TO_LOGIN_BY_BUY, so a successful login resumes
	 * adding to the cart rather than buying. The result reaches handleMessage because this
	 * activity is passed as the callback.
	 */
	private void addShoppingCart(int goodsNum) {
		if (Constants.Caches.ACCOUNT == null) {
			Constants.Caches.IS_TO_LOGIN_BY_BUY = false;
			toLogin();
		} else {
			if (mGoods != null) {
				addShoppingCarts(Constants.Caches.ACCOUNT.getToken(), mGoods.getGoods_id(), goodsNum, this);
			}
		}
	}

	private void toLogin() {
		intentForResult(LoginActivity.class, REQUEST_CODE_LOGIN);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	/**
	 * A missing account, a missing cached address or unloaded goods all lead to login, with
	 * IS_TO_LOGIN_BY_BUY set so onActivityResult calls buy again. Otherwise one Cart with id "0"
	 * and the chosen quantity is wrapped in a list and sent as JSON to the order screen, and
	 * IS_DIRECTLY_BUY marks the order as not coming from the cart.
	 */
	private void buy(Account account, Goods goods) {
		if (account == null || Constants.Caches.ADDRESS == null || goods == null) {
			Constants.Caches.IS_TO_LOGIN_BY_BUY = true;
			toLogin();
		} else {
			List<Cart> list = new ArrayList<Cart>();
			Cart cart = new Cart(true);
			cart.setCart_id("0");
			cart.setGoods_id(goods.getGoods_id());
			cart.setGoods_name(goods.getGoods_name());
			cart.setGoods_num(number);
			cart.setGoods_pic(goods.getGoods_pic());
			// The current price string is parsed to a float, e.g. "12.5" becomes 12.5f.
			cart.setPrice_cur(Float.parseFloat(goods.getPrice_cur()));
			list.add(cart);
			String cartsJson = JsonDecoder.objectToJson(list);

			Constants.Caches.IS_DIRECTLY_BUY = true;
			intentData(SubmitOrderActivity.class, cartsJson);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finishForResult();
			break;
		case R.id.ib_right:
			if (mIsShoppingCartToHere) {
				finishForResult();
			} else {
				Intent intent = new Intent(this, ShoppingCartActivity.class);
				intent.putExtra("GoodsDetailActivityToShoppingCartActivity", true);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
			break;
		case R.id.rl_picture_detail:
			toPictureDetail(mGoods);
			break;
		case R.id.ib_reduce:
			// At 1 the count stays as it is and a toast is shown, so it never reaches 0.
			if (number <= 1) {
				showYameiText(R.string.toast_number_less_than_1);
			} else {
				number -= 1;
				mTvNumber.setText(number + "");
			}
			break;
		case R.id.ib_add:
			number += 1;
			mTvNumber.setText(number + "");
			break;
		case R.id.btn_buy:
			/**
			 * 判断是否登录，如果否，就到登录注册页，
			 * 如果是，就到提交订单页面
			 */
			buy(Constants.Caches.ACCOUNT, mGoods);
			break;
		case R.id.btn_add_shopping_cart:
			// 加入购物车
			/**
			 * 判断是否登录，如果否，则到登录注册页；
			 * 如果是，则添加商品到购物车
			 */
			addShoppingCart(number);
			break;

		default:
			break;
		}
	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	private void finishForResult() {
		setResult(GDA_FINISH);
		finishWithAnim();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts; auto-repeats from a held key are ignored. Every key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishForResult();
		}
		return false;
	}

	/**
	 * Reply to addShoppingCarts: what 0 with an Integer payload adds that amount to the shared
	 * cart count, e.g. 3 cached plus 2 added shows 5; a null payload changes nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				if (mTvRight.getVisibility() == View.GONE) {
					mTvRight.setVisibility(View.VISIBLE);
				}
				Constants.Caches.SC_GOODS_NUM += (Integer) msg.obj;
				mTvRight.setText(Constants.Caches.SC_GOODS_NUM + "");
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101: login succeeded
		if (resultCode == LoginActivity.LOGIN_SUC) {
			// The flag set before login picks the action to resume: true repeats buy, false
			// repeats adding the current quantity to the cart.
			if (Constants.Caches.IS_TO_LOGIN_BY_BUY) {
				buy(Constants.Caches.ACCOUNT, mGoods);
			} else {
				addShoppingCart(number);
			}
		} else if (resultCode == ShoppingCartActivity.UPDATE_CART_GOODS_NUM) {
			// After the cart screen changes the count, the badge is refreshed from the shared
			// value and hidden when the count is 0 or below.
			if (Constants.Caches.SC_GOODS_NUM > 0) {
				if (mTvRight.getVisibility() == View.GONE) {
					mTvRight.setVisibility(View.VISIBLE);
				}
				mTvRight.setText(Constants.Caches.SC_GOODS_NUM + "");
			} else {
				mTvRight.setVisibility(View.GONE);
			}
		}
	}

}
