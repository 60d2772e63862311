/*
 * Turns the cart items passed in through the intent into an order and posts it. getData fills the
 * screen from the cached account and address and keeps only the checked items in mList. It also
 * asks the server for coupons; the first valid one becomes mTempCoupons, and getAllCost subtracts
 * it from the total and stores the rounded figure in mCost. Pressing the submit button runs
 * submitOrder, which checks the fields and sends an add_order request. On success it opens
 * PayActivity and then either just closes or first deletes the bought cart rows and returns
 * SUBMIY_SUCCESS. The supply centre, remark and coupon screens report back through
 * onActivityResult.
 */
package net.quanotec.app.yamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.GoodsListAdapter;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.entity.Cart;
import net.quanotec.app.yamei.entity.Coupons;
import net.quanotec.app.yamei.utils.Utils;
import net.quanotec.app.yamei.views.DeliveryTimePop;

/**
 * 提交订单界面
 * 
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener, DeliveryTimePop.OnSelectTimeListener, PopupWindow.OnDismissListener {

	/**
	 * 选择供应中心
	 */
	public static final int REQUEST_CODE_SCCA = 9;

	/**
	 * Passed to RemarkActivity, but onActivityResult dispatches on the result code, so the
	 * returned value is never compared with this request code.
	 */
	public static final int REQUEST_REMARK_ACTIVITY = 10;

	public static final int REQUEST_CODE_COUPONS = 12;

	/**
	 * Set to true when a valid coupon is found or one comes back from CouponsActivity; nothing in
	 * this class sets it back to false. It gates both the discount in getAllCost and whether the
	 * coupon row opens CouponsActivity.
	 */
	private boolean mIsHaveCoupons = false;

	/**
	 * 提交订单成功
	 */
	public static final int SUBMIY_SUCCESS = 1011;

	private LinearLayout mLlEconomy;
	private LinearLayout mLlSupply;

	private RelativeLayout mRlDeliveryTime;
	private RelativeLayout mRlRemark;
	private RelativeLayout mRlShoppingVolume;

	private TextView mTvDeliveryTime;// 配送时间
	private TextView mTvCoupons;// 优惠券
	private TextView mTvAddrName;// 地址站名字
	private TextView mTvAddrDetail;// 地址详情
	private TextView mTvAllPrice;// 总价
	private TextView mTvReMark;// 备注
	private TextView mTvTitle;

	private EditText mEtName;//姓名

	private ImageButton mIbLeft;
	private ImageButton mIbRight;

	private ListView mLvList;

	private GoodsListAdapter mGoodsListAdapter;

	private Button mBtnSubmitOrder;

	private DeliveryTimePop mDeliveryTimePop;

	/**
	 * Written only by getAllCost; this rounded value is what submitOrder sends as order_sum, while
	 * mCostDouble keeps the unrounded double total.
	 */
	private float mCost;// 订单总支付费用
	private double mCostDouble;// 订单总支付费用双精度

	/**
	 * The coupon whose face value is taken off the total; null means no discount even when
	 * mIsHaveCoupons is true.
	 */
	private Coupons mTempCoupons;// 暂存的优惠券

	/**
	 * Holds only the cart entries that were checked; it stays null if getData returns early, and
	 * then submitOrder does nothing.
	 */
	private List<Cart> mList;// 购物车信息

	/**
	 * Cart id of the single item being bought, used for deletion after success because cart_ids
	 * stays "0" on the single-item path.
	 */
	private String mCarts_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must contain every view id that initViews looks up.
		setContentView(R.layout.activity_submit_order);
	}

	@Override
	protected void initViews() {

		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIbRight = (ImageButton) findViewById(R.id.ib_right);

		mLlEconomy = (LinearLayout) findViewById(R.id.ll_economy);
		mLlSupply = (LinearLayout) findViewById(R.id.ll_supply);

		mRlDeliveryTime = (RelativeLayout) findViewById(R.id.rl_delivery_time);
		mRlRemark = (RelativeLayout) findViewById(R.id.rl_remark);
		mRlShoppingVolume = (RelativeLayout) findViewById(R.id.rl_shopping_volume);

		mTvDeliveryTime = (TextView) findViewById(R.id.tv_delivery_time);
		mTvCoupons = (TextView) findViewById(R.id.tv_coupons);
		mTvAddrName = (TextView) findViewById(R.id.tv_addr_name);
		mTvAddrDetail = (TextView) findViewById(R.id.tv_addr_detail);
		mTvAllPrice = (TextView) findViewById(R.id.all_price);
		mTvReMark = (TextView) findViewById(R.id.tv_remark);

		mEtName = (EditText) findViewById(R.id.et_name);

		mLvList = (ListView) findViewById(R.id.lv_goods_list);

		mBtnSubmitOrder = (Button) findViewById(R.id.btn_submit_order);

		mGoodsListAdapter = new GoodsListAdapter(mContext);

		// The popup reports the chosen time through OnSelect and its dismissal through onDismiss;
		// both listeners are registered in initListeners.
		mDeliveryTimePop = new DeliveryTimePop(this);

	}

	@Override
	protected void initDatas() {
		// 左侧
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);

		// 中间
		mTvTitle.setText(getString(R.string.shopping_cart));

		// 右侧
		mIbRight.setImageResource(R.drawable.selector_trash);
		mIbRight.setVisibility(View.GONE);

		// The default delivery text is one day ahead, and the popup's shared static TEMP is set to
		// the same offset of 1.
		mTvDeliveryTime.setText(Utils.getDateByRoll(1)); // 默认为1天后
		DeliveryTimePop.TEMP = 1;

		// The coupon request is asynchronous, so "无" shows first; initCoupons replaces it through
		// selectCoupons once a valid coupon arrives.
		if (!mIsHaveCoupons) {
			mTvCoupons.setText("无");// 没有优惠券
		}

		getData();

	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbRight.setOnClickListener(this);
		mLlEconomy.setOnClickListener(this);
		mLlSupply.setOnClickListener(this);
		mRlDeliveryTime.setOnClickListener(this);
		mRlRemark.setOnClickListener(this);
		mRlShoppingVolume.setOnClickListener(this);

		mDeliveryTimePop.setOnDismissListener(this);
		mDeliveryTimePop.SetOnSelectTimeListener(this);

		mBtnSubmitOrder.setOnClickListener(this);
	}

	private void getData() {
		// Without both caches nothing loads, including the cart list, so mList stays null.
		if (Constants.Caches.ACCOUNT == null || Constants.Caches.ADDRESS == null) {
			return;
		}

		if (!TextUtils.isEmpty(Constants.Caches.ACCOUNT.getToken())) {

			// The callback gets what 0 with the coupon JSON. It may fire before or after mList is
			// built below, which is why selectCoupons refreshes the total only when mList is not
			// null.
			requestGetCoupons(Constants.Caches.ACCOUNT.getToken(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						initCoupons((String) msg.obj);
						break;

					default:
						break;
					}
					return false;
				}
			});

		}

		// 初始化购物车

		String cartsJson = getIntentData();

		// An empty intent payload or a payload that does not parse leaves the screen without
		// items.
		if (TextUtils.isEmpty(cartsJson)) {
			return;
		}
		List<Cart> list = null;

		list = JsonDecoder.jsonToObject(cartsJson, new TypeToken<List<Cart>>() {
		}.getType());

		if (list == null) {

			return;

		}
		// 配送地址修改：显示默认地址的名字、详情
		if (!TextUtils.isEmpty(Constants.Caches.ADDRESS.getAddr_name())) {
			mTvAddrName.setText(Constants.Caches.ADDRESS.getAddr_name());
		}

		if (!TextUtils.isEmpty(Constants.Caches.ADDRESS.getAddr_detail())) {
			mTvAddrDetail.setText(Constants.Caches.ADDRESS.getAddr_detail());
		}

		// 姓名
		if (!TextUtils.isEmpty(Constants.Caches.ACCOUNT.getUser_name())) {
			mEtName.setText(Constants.Caches.ACCOUNT.getUser_name());
		}

		// 初始化提交列表

		mList = new ArrayList<Cart>();

		// For example, three carts with two checked give an mList of two; unchecked items are
		// neither shown nor priced.
		for (Cart cart : list) {
			if (cart.isChecked()) {
				mList.add(cart);
			}
		}

		mGoodsListAdapter.setmList(mList);

		mLvList.setAdapter(mGoodsListAdapter);

		// Sizes the list to the combined height of its rows so every item is laid out.
		Utils.setListViewHeightBasedOnChildren(mLvList);

		// 订单总费用

		mTvAllPrice.setText("￥" + getAllCost(mList));

	}

	/**
	 * Takes the first coupon in server order that passes isValid. If none passes, the row keeps
	 * "无" and mIsHaveCoupons stays false, so the coupon screen cannot be opened.
	 */
	private void initCoupons(String couponsJson) {
		if (couponsJson == null) {
			return;
		}

		List<Coupons> list = JsonDecoder.jsonToObject(couponsJson, new TypeToken<List<Coupons>>() {
		}.getType());

		if (list == null || list.size() == 0) {
			return;
		}

		Coupons temp = null;

		for (Coupons coupons : list) {
			if (isValid(coupons)) {
				temp = coupons;
				break;
			}
		}

		if (temp != null) {
			mIsHaveCoupons = true;
			selectCoupons(temp);
		}
			
		
	}

	/**
	 * 选择一张优惠券
	 * 
	 * @param coupons
	 *            优惠券对象
	 */
	private void selectCoupons(Coupons coupons) {

		if (coupons == null) {
			return;
		}

		this.mTempCoupons = coupons;

		// The face value is shown as a float, so a price of 5 displays as "-￥5.0".
		float pf = (float) coupons.getCp_price();

		mTvCoupons.setText("-￥" + pf);

		if (mList != null) {
			mTvAllPrice.setText("￥" + getAllCost(mList));
		}
	}

	/**
	 * A coupon is valid only if it has a start date, getQuot(now, start) is at most cp_day, cp_rag
	 * is 0 and cp_status is 0. For example, a gap of 10 against cp_day 30 passes. new Date(String)
	 * throws IllegalArgumentException on text it cannot parse.
	 */
	private boolean isValid(Coupons coupons) {

		/**
		 * 符合条件 1.日期在有效期内 2.范围： 0:所有商品适用的优惠卷 1:代金卷（只适用于在原价基础上减去相应的金额）
		 * 2:代金卷（特适商品，只适用于特价商品） 3.状态： 0:正常(未使用) 1:已使用 2:过期
		 */

		if (coupons == null) {
			return false;
		}

		// 没有起始日期则视为无效
		if (TextUtils.isEmpty(coupons.getCp_s_date())) {
			return false;
		}

		// 距起始日期的间隔大于优惠券期限则视为已过期
		if (Utils.getQuot(new Date(), new Date(coupons.getCp_s_date())) <= coupons.getCp_day()

				&& coupons.getCp_rag() == 0

				&& coupons.getCp_status() == 0) {

			return true;
		}

		return false;
	}

	/**
	 * Sums goods_num × price_cur as a double. The coupon is subtracted only when its value is
	 * strictly below the total: items 2×10.5 + 1×3 = 24 with a 5 coupon give 19, but a 30 coupon
	 * leaves 24. The method sets mCost and mCostDouble as a side effect; a null list returns 0 and
	 * leaves both fields untouched.
	 */
	private float getAllCost(List<Cart> list) {

		float price = 0;

		if (list != null) {

			double cost = 0;

			for (Cart cart : list) {
				cost += cart.getGoods_num() * cart.getPrice_cur();
			}

			float costf = (float) cost;

			e("mIsHaveCoupons |" + mIsHaveCoupons);

			// The discount needs both the flag and a held coupon; dontUseCoupons clears only
			// mTempCoupons, and that alone turns the discount off.
			if (mIsHaveCoupons && mTempCoupons != null) {
				float cp_price = (float) (mTempCoupons.getCp_price());

				double cp_price_double = mTempCoupons.getCp_price();

				e("cp_price |" + cp_price);

				e("costf |" + costf);

				// 优惠券面值小于商品总价
				if (cp_price_double < cost) {
					cost = cost - cp_price_double;
				}

				// The same strict comparison is repeated on the float copy, so the float and
				// double totals are discounted under the same rule.
				if (cp_price < costf) {
					costf = costf - cp_price;
				}

			} else {
				e("null");
			}

			// Rounds to two decimals so that mCost matches the figure shown in mTvAllPrice.
			price =formatFloat(costf);

			mCost = price;
			mCostDouble = cost;
		}

		return price;
	}

	/**
	 * 保留两位小数
	 * 
	 * @param f
	 * @return
	 */
	private float formatFloat(float f) {

		// For example, 19.999 × 100 = 1999.9, which rounds to 2000.
		long l1 = Math.round(f * 100); // 四舍五入
		// Integer division would drop the decimals, because 2000 / 100 equals 20 with no fraction
		// kept; dividing by 100.0 keeps a double such as 12.35.
		double ret = l1 / 100.0; // 注意:使用100.0而不是100

		return (float) ret;

	}

	/**
	 * 更新当前地址
	 * 
	 * @param adress
	 *            地址对象
	 */
	private void updateAddress(Address adress) {
		if (adress == null) {
			return;
		}
		if (!TextUtils.isEmpty(adress.getAddr_name())) {
			mTvAddrName.setText(adress.getAddr_name());
		}
		if (!TextUtils.isEmpty(adress.getAddr_detail())) {
			mTvAddrDetail.setText(adress.getAddr_detail());
		}
	}

	private void updateRemark(Intent data) {
		if (data == null) {
			return;
		}

		String dataStr = data.getStringExtra("remark");
		if (!TextUtils.isEmpty(dataStr)) {
			mTvReMark.setText(dataStr);
		}
	}

	/**
	 * A missing intent or an empty extra means the user chose no coupon. If the decoded coupon is
	 * null, mTempCoupons becomes null and selectCoupons returns before the row or the total is
	 * refreshed.
	 */
	private void updateCoupons(Intent data) {
		if (data == null) {
			dontUseCoupons();
			return;
		}
		String couponsJson = data.getStringExtra("coupons");
		if (TextUtils.isEmpty(couponsJson)) {
			dontUseCoupons();
		} else {
			Coupons coupons = JsonDecoder.jsonToObject(couponsJson, Coupons.class);

			mIsHaveCoupons = true;

			this.mTempCoupons = coupons;

			selectCoupons(coupons);
		}
	}

	private void dontUseCoupons() {
		mTempCoupons = null;
		mTvCoupons.setText(getString(R.string.not_use_coupons));
		if (mList != null) {
			mTvAllPrice.setText("￥" + getAllCost(mList));
		}
	}

	/**
	 * 设置屏幕透明度
	 */
	private void SetTransparent(boolean is) {
		// Dims the window to 0.7 while the delivery-time popup is open; onDismiss restores full
		// opacity.
		if (is) {
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.7f;
			window.setAttributes(lp);
		} else {
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 1f;
			window.setAttributes(lp);
		}
	}

	/**
	 * 提交订单
	 * 
	 * @param mList
	 *            购物车信息
	 * @param account
	 *            用户信息
	 * @param address
	 *            地址
	 */
	private void submitOrder(List<Cart> mList, Account account, Address address) {

		// These checks return without a message, unlike the name and date checks below.
		if (mList == null || account == null || address == null) {
			return;
		}

		// token
		if (TextUtils.isEmpty(account.getToken()) || TextUtils.isEmpty(address.getAddr_id())) {
			return;
		}
		String token = account.getToken();

		// 地址
		String addr_id = address.getAddr_id();

		// 姓名
		String order_name =  mEtName.getText().toString();

		// An empty receiver name stops the submit and shows a prompt.
		if(TextUtils.isEmpty(order_name)) {
			
		    
			showYameiText(R.string.cant_empty_name);
			
			return;
		}
		
		if(order_name.equals("")) {
			
		    
			showYameiText(R.string.cant_empty_name);
			
			return;
		}
			
		// 配送时间
		String order_date = mTvDeliveryTime.getText().toString();

		if(TextUtils.isEmpty(order_date)) {
			
		    
			showYameiText(R.string.cant_empty_supply_time);
			
			return;
		}
		
		if(order_date.equals("")) {
			
		    
			showYameiText(R.string.cant_empty_supply_time);
			
			return;
		}
			
		// 订单备注
		String order_msg = mTvReMark.getText().toString();

		// Turns an empty remark into an empty string so the parameter is always sent.
		if (TextUtils.isEmpty(order_msg)) {
			order_msg = "";
		}

		// 优惠券
		int cp_id = 0;
		// cp_id 0 is sent when no coupon is applied.
		if (mIsHaveCoupons) {
			if (mTempCoupons != null) {
				cp_id = mTempCoupons.getCp_id();
			}
		}

		// These defaults are sent as they are on the multi-item path; the single-item path fills
		// goods_id and goods_num but keeps cart_ids as "0".
		String goods_id = "0"; // 商品id
		int goods_num = 0; // 商品数量

		// 购物车数组
		String cart_ids = "0";

		// 当前时间
		String order_create_time = Utils.getNowDataTime();

		// 订单总费用
		float order_sum = mCost;

		// 拼接订单内容
		String order_content = getOrderContent(mList);

		// An empty mList yields null content here, so neither size branch below is reached with
		// zero items.
		if (TextUtils.isEmpty(order_content)) {
			return;
		}

		// Multiple items are identified only by their joined cart ids, and a null join skips the
		// request.
		if (mList.size() > 1) {

			cart_ids = getCartIds(mList);

			if (cart_ids != null) {
				requestSubmitOrder(token, order_content, addr_id, order_name, order_date, order_msg, cp_id, goods_id, goods_num, cart_ids, order_create_time,
						order_sum);
			}

		} else if (mList.size() == 1) {
			
			// Only cart purchases remember the cart id; on a direct buy submitOrderSuccess
			// finishes without deleting anything.
			if (!Constants.Caches.IS_DIRECTLY_BUY &&  !TextUtils.isEmpty(mList.get(0).getCart_id())) {
				
				mCarts_Id = mList.get(0).getCart_id();
				
			}
			
			goods_id = mList.get(0).getGoods_id();

			goods_num = mList.get(0).getGoods_num();

			requestSubmitOrder(token, order_content, addr_id, order_name, order_date, order_msg, cp_id, goods_id, goods_num, cart_ids, order_create_time,
					order_sum);

		}

	}

	/**
	 * 生成订单内容
	 * 
	 * @param list
	 *            选中的购物车集合
	 * @return 订单内容
	 */
	private String getOrderContent(List<Cart> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}

		String content = "";

		float price;

		for (Cart cart : list) {

			price = cart.getPrice_cur();
			// Builds one line per item, for example "X2 21.0元" after the goods name for two items
			// at 10.5, ending with a newline.
			content += cart.getGoods_name() + " X" + cart.getGoods_num() + " " + formatFloat(cart.getGoods_num() * price) + "元" +"\n";

		}

		return content;
	}

	/**
	 * 获取购物车id数组 "1,2,3,45,56";
	 * 
	 * @param list
	 *            选中的购物车集合
	 * @return 购物车id数组
	 */

	private String getCartIds(List<Cart> list) {

		if (list == null) {
			return null;
		}

		String result = "";
		for (Cart cart : list) {
			result += "," + cart.getCart_id();
		}

		// Cart ids "1" and "2" build ",1,2", and cutting the leading comma gives "1,2". An empty
		// list gives "" and returns null.
		return result.equals("") ? null : result.substring(1);
	}

	/**
	 * 请求提交订单信息
	 * 
	 * @param token
	 *            用户凭证
	 * @param order_content
	 *            订单内容
	 * @param addr_id
	 *            地址id
	 * @param order_name
	 *            收货人的姓名
	 * @param order_date
	 *            订单送货时间
	 * @param order_msg
	 *            留言
	 * @param cp_id
	 *            优惠券id
	 * @param goods_id
	 *            商品id
	 * @param goods_num
	 *            商品数量
	 * @param cart_ids
	 *            购物车id数组
	 * @param order_create_time
	 *            创建时间
	 * @param order_sum
	 *            总金额
	 */
	private void requestSubmitOrder(final String token, final String order_content, String addr_id, String order_name, String order_date, String order_msg,
			int cp_id, String goods_id, int goods_num, final String cart_ids, String order_create_time, final float order_sum) {

		d("order_content :" + order_content);

		d("addr_id :" + addr_id);

		d("order_name :" + order_name);

		d("order_date :" + order_date);

		d("order_msg :" + order_msg);

		d("cp_id :" + cp_id);

		d("goods_id :" + goods_id);

		d("goods_num :" + goods_num);

		d("cart_ids :" + cart_ids);

		d("order_create_time :" + order_create_time);

		d("order_sum :" + order_sum);

		// Both callbacks hide this dialog.
		showProgressdialog(mContext, "");

		API<String> api = new API<String>(mContext) {

			@Override
			public void successToString(String json) {
				hideProgressdialog();
				if (!TextUtils.isEmpty(json)) {
					e(json);

					// A success needs code 0 and a non-empty order_sn; the server msg is shown
					// whenever present, whatever the code.
					String codeStr = JsonDecoder.jsonGetValue(json, "code");
					String msg = JsonDecoder.jsonGetValue(json, "msg");

					if (!TextUtils.isEmpty(codeStr)) {
						int code = Integer.parseInt(codeStr);
						if (code == 0) {
							String order_sn = JsonDecoder.jsonGetValue(json, "order_sn");
							if (!TextUtils.isEmpty(order_sn)) {
								submitOrderSuccess(order_sn, order_content, order_sum, token, cart_ids);
							}
						}
					}

					if (!TextUtils.isEmpty(msg)) {
						showYameiText(msg);
					}
				}

			}

			@Override
			public void failure(Throwable arg0, String arg1) {
				hideProgressdialog();
			}

		};

		RequestParams requestParams = new RequestParams();

		try {
			requestParams.put("action", "add_order");
			requestParams.put("token", token);
			requestParams.put("order_content", order_content);
			requestParams.put("addr_id", addr_id);
			requestParams.put("order_name", order_name);
			requestParams.put("order_date", order_date);
			requestParams.put("order_msg", order_msg);
			requestParams.put("cp_id", cp_id);
			requestParams.put("goods_id", goods_id);
			requestParams.put("goods_num", goods_num);
			requestParams.put("cart_ids", cart_ids);
			requestParams.put("order_create_time", order_create_time);
			requestParams.put("order_sum", "" + order_sum);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every field is sent as a form POST to handler.ashx with action add_order. order_sum goes
		// as the float's string form, for example "19.0".
		api.requestPost("handler.ashx", requestParams, String.class);
	}

	/**
	 * 提交订单成功后动作
	 * 
	 * @param order_sn
	 *            订单id
	 * @param order_content
	 *            订单内容
	 * @param order_sum_f
	 *            总费用
	 * @param token
	 *            用户凭证
	 * @param cart_ids
	 *            数组
	 */
	private void submitOrderSuccess(String order_sn, String order_content, float order_sum_f, String token, final String cart_ids) {

		// PayActivity is started below in either branch, so on the cart path it opens before the
		// deletion callback finishes this screen.
		if (Constants.Caches.IS_DIRECTLY_BUY) {

			finishWithAnim();

		} else {
			// 删除相应购物车的icart_ids
			deleteShoppingCarts(token, cart_ids.equals("0")? mCarts_Id : cart_ids, false, new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						finishForResult();
						break;

					default:
						break;
					}
					return false;
				}
			});

		}

		Intent intent = new Intent();
		intent.setClass(this, PayActivity.class);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("order_content", order_content);
		intent.putExtra("order_sum", order_sum_f);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	/**
	 * 提交订单成功跳转购物车
	 */

	private void finishForResult() {
		// Tells the caller that the order went through.
		setResult(SUBMIY_SUCCESS);
		finishWithAnim();
	}

	/**
	 * 外部动画退出
	 */
	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; repeats from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.ll_supply:
			// A SELECT_ADDRESS result reloads the address from the shared cache, not from the
			// returned intent.
			intentForResult(SupplyCentreChoiceActivity.class, REQUEST_CODE_SCCA);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		// 选择配送时间
		case R.id.rl_delivery_time:
			SetTransparent(true);
			mDeliveryTimePop.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		// 添加备注
		case R.id.rl_remark:
			// The current remark is passed so the remark screen opens prefilled; it is passed as
			// "" when empty.
			if (TextUtils.isEmpty(mTvReMark.getText().toString())) {
				intentDataForResult(RemarkActivity.class, "", REQUEST_REMARK_ACTIVITY);
			} else {
				intentDataForResult(RemarkActivity.class, mTvReMark.getText().toString(), REQUEST_REMARK_ACTIVITY);
			}
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			break;
		// 使用优惠券
		case R.id.rl_shopping_volume:
			// The coupon list opens only after a coupon has been found or chosen.
			if (mIsHaveCoupons) {
				Intent intent = new Intent(this, CouponsActivity.class);
				intent.putExtra("SubmitOrderActivityToCouponsActivity", true);
				startActivityForResult(intent, REQUEST_CODE_COUPONS);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
			break;

		case R.id.btn_submit_order:
			// 提交订单
			submitOrder(mList, Constants.Caches.ACCOUNT, Constants.Caches.ADDRESS);
			break;
		}
	}

	@Override
	public void OnSelect(String time) {

		// An empty selection leaves the shown time unchanged.
		if (!TextUtils.isEmpty(time)) {
			mTvDeliveryTime.setText(time);
		}

	}

	@Override
	public void onDismiss() {
		SetTransparent(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Dispatches on the result code, so each child screen's result constant must differ from
		// the others.
		if (resultCode == SupplyCentreChoiceActivity.SELECT_ADDRESS) {
			updateAddress(Constants.Caches.ADDRESS);
		} else if (resultCode == RemarkActivity.REMARK_SAVE) {
			updateRemark(data);
		} else if (resultCode == CouponsActivity.SELECT_COUPONS_SUCCESS) {
			updateCoupons(data);
		}

	}
}
