/*
 * Runs the home screen: a title that names the chosen supply point, an account row, the goods
 * fragment, and buttons to the other sections. Shared state lives in Constants.Caches (ADDRESS and
 * ACCOUNT), and onResume redraws from it, so a screen that changes it only has to return here.
 * Screens that can change the login are started for a result, and a login or log-out result is
 * passed on to one static OnDataUpdateListener as LOGIN_UPDATE.
 */
package net.quanotec.app.yamei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.fragment.MainFragment;

/**
 * 首页：供应点（标题）、帐号、商品分类（MainFragment）和各功能入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "MainActivity";

	/**
	 * Sent to the OnDataUpdateListener after a login or a log-out.
	 */
	public static final String LOGIN_UPDATE = "login_update";

	// 6 is MainFragment's, for GoodsActivity.
	private static final int REQUEST_CODE_LOGIN = 1;
	private static final int REQUEST_CODE_PERSONAL_INFO = 2;
	private static final int REQUEST_CODE_SETTING = 3;
	private static final int REQUEST_CODE_MY_ORDER = 4;
	private static final int REQUEST_CODE_SUPPLY_CENTRE = 5;
	private static final int REQUEST_CODE_SHOPPING_CART = 7;

	/**
	 * Static, so it outlives this activity and holds one listener for the whole process; a later
	 * SetOnDataUpdateListener call replaces the earlier one.
	 */
	private static OnDataUpdateListener mDataUpdateListener;

	private TextView mTvTitle;
	private ImageView mIvTitle;
	private LinearLayout mLlTitle;

	private LinearLayout mLlAccount;
	private ImageView mIvAvatar;
	private TextView mTvAccountName;

	private Button mBtnMyOrder;
	private Button mBtnShoppingCart;
	private Button mBtnCoupons;
	private Button mBtnMessageCenter;
	private Button mBtnProblem;
	private Button mBtnSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView runs the three init steps, so views, data and listeners are all ready
		// before onResume draws.
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvTitle = (ImageView) findViewById(R.id.iv_title);
		mLlTitle = (LinearLayout) findViewById(R.id.ll_title);

		mLlAccount = (LinearLayout) findViewById(R.id.ll_account);
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvAccountName = (TextView) findViewById(R.id.tv_account_name);

		mBtnMyOrder = (Button) findViewById(R.id.btn_my_order);
		mBtnShoppingCart = (Button) findViewById(R.id.btn_shopping_cart);
		mBtnCoupons = (Button) findViewById(R.id.btn_coupons);
		mBtnMessageCenter = (Button) findViewById(R.id.btn_message_center);
		mBtnProblem = (Button) findViewById(R.id.btn_problem);
		mBtnSetting = (Button) findViewById(R.id.btn_setting);
	}

	@Override
	protected void initDatas() {
		// The arrow marks the title as a picker for the supply point.
		mIvTitle.setImageResource(R.drawable.arrow_down_normal);
		mIvTitle.setVisibility(View.VISIBLE);

		// A restored activity already has its fragment back.
		if (getSupportFragmentManager().findFragmentByTag(MainFragment.mTag) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_main_content, new MainFragment(), MainFragment.mTag).commit();
		}
	}

	@Override
	protected void initListeners() {
		mLlTitle.setOnClickListener(this);
		mLlAccount.setOnClickListener(this);
		mBtnMyOrder.setOnClickListener(this);
		mBtnShoppingCart.setOnClickListener(this);
		mBtnCoupons.setOnClickListener(this);
		mBtnMessageCenter.setOnClickListener(this);
		mBtnProblem.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
	}

	/**
	 * Redrawn on every return: the account and the point can also change on screens opened from
	 * other screens (a login from a goods page, a new point chosen while ordering).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both read the shared caches rather than intent extras or results, so they show whatever
		// the last screen left there.
		showAddress();
		showAccount(Constants.Caches.ACCOUNT);
	}

	private void showAddress() {
		// Falls back to the choose prompt when no point is cached or its name is empty.
		if (Constants.Caches.ADDRESS != null && !TextUtils.isEmpty(Constants.Caches.ADDRESS.getAddr_name())) {
			mTvTitle.setText(Constants.Caches.ADDRESS.getAddr_name());
		} else {
			mTvTitle.setText(getString(R.string.choose_supply_centre));
		}
	}

	/**
	 * Logged out: the default avatar and the login prompt. Logged in: the head and the nickname,
	 * else the name, else the phone.
	 */
	private void showAccount(Account account) {
		if (account == null) {
			mIvAvatar.setImageResource(R.drawable.default_avatar);
			mTvAccountName.setText(getString(R.string.login_register));
			return;
		}
		if (TextUtils.isEmpty(account.getHead())) {
			mIvAvatar.setImageResource(R.drawable.default_avatar);
		} else {
			// Loaded by URL through the shared loader; the logo from mOptions shows while it loads
			// or if it fails.
			mImageLoader.displayImage(account.getHead(), mIvAvatar, mOptions);
		}
		if (!TextUtils.isEmpty(account.getPet_name())) {
			mTvAccountName.setText(account.getPet_name());
		} else if (!TextUtils.isEmpty(account.getUser_name())) {
			mTvAccountName.setText(account.getUser_name());
		} else {
			// Example: with no nickname, an empty user name and a phone set, the phone is shown; a
			// null phone shows empty text.
			mTvAccountName.setText(account.getPhone());
		}
	}

	/**
	 * Every forward start slides in from the right, the mirror of the slide used when a screen
	 * closes.
	 */
	private void startForResult(Class<?> cls, int requestCode) {
		intentForResult(cls, requestCode);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	private void start(Class<?> cls) {
		intent(cls);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 更换供应点
		case R.id.ll_title:
			// Started for a result so the return passes through onActivityResult; the new name
			// itself is drawn by onResume.
			startForResult(SupplyCentreChoiceActivity.class, REQUEST_CODE_SUPPLY_CENTRE);
			break;
		// 未登录则登录，已登录则个人信息
		case R.id.ll_account:
			// Read at click time, so a login made elsewhere changes where this row leads without a
			// redraw.
			if (Constants.Caches.ACCOUNT == null) {
				startForResult(LoginActivity.class, REQUEST_CODE_LOGIN);
			} else {
				startForResult(PersonalInfoActivity.class, REQUEST_CODE_PERSONAL_INFO);
			}
			break;
		case R.id.btn_my_order:
			startForResult(MyOrderActivity.class, REQUEST_CODE_MY_ORDER);
			break;
		case R.id.btn_shopping_cart:
			startForResult(ShoppingCartActivity.class, REQUEST_CODE_SHOPPING_CART);
			break;
		case R.id.btn_coupons:
			// Coupons, messages and help are plain starts, because their results are not needed
			// here.
			start(CouponsActivity.class);
			break;
		case R.id.btn_message_center:
			start(MessageCenterActivity.class);
			break;
		case R.id.btn_problem:
			start(ProblemActivity.class);
			break;
		case R.id.btn_setting:
			// Settings can log out, and that comes back as SettingActivity.LOGOUT.
			startForResult(SettingActivity.class, REQUEST_CODE_SETTING);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onResume, which follows, redraws the account (a login, a log-out, a saved profile) and
		// the point's name (SupplyCentreChoiceActivity.SELECT_ADDRESS).
		switch (resultCode) {
		// Both results change who is logged in, so the listener gets the same LOGIN_UPDATE text
		// for either.
		case LoginActivity.LOGIN_SUC:
		case SettingActivity.LOGOUT:
			// If no listener is set, nobody is told, but the screen still redraws in onResume.
			if (mDataUpdateListener != null) {
				mDataUpdateListener.onUpdate(LOGIN_UPDATE);
			}
			break;
		// 看看其他商品：留在首页
		case MyOrderActivity.RESULT_CODE_LOOK_HOME:
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so it can be called without an instance, and the listener set here stays for every
	 * later MainActivity.
	 */
	public static void SetOnDataUpdateListener(OnDataUpdateListener dataUpdateListener) {
		mDataUpdateListener = dataUpdateListener;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ---------------------------------------内部接口---------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////
	public interface OnDataUpdateListener {
		/**
		 * data is a string that names what changed, such as LOGIN_UPDATE.
		 */
		public void onUpdate(String data);
	}
}
