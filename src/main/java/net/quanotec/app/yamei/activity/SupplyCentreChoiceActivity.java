/*
 * Lists nearby supply points and lets the user pick one as the active address. initDatas shows any
 * cached address and starts the Baidu location client. The first fix received is stored in
 * Caches.BD_LOCATION and its coordinates are posted to "list.ashx"; the returned list fills the
 * adapter and, when no address was chosen before, its nearest entry becomes mAddress and the
 * "current" row. A pick goes through selectAddress, which writes Caches.ADDRESS, persists it with
 * CachesUtils and leaves the screen. mAddress is shared between the nearest-entry logic, the
 * current-row click and the confirm popup.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.SupplyCentreChoiceAdapter;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants.Caches;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.utils.CachesUtils;
import net.quanotec.app.yamei.views.ChangeSupplyCentreRemindPop;

/**
 * 
 * @コトバ 供应点选择列表
 * 
 */

public class SupplyCentreChoiceActivity extends BaseActivity implements View.OnClickListener, SupplyCentreChoiceAdapter.OnSelectInfoListener,
		SupplyCentreChoiceAdapter.OnSelectItemsListener, PopupWindow.OnDismissListener, ChangeSupplyCentreRemindPop.OnSelectListener {
	public static final String TAG = "SupplyCentreChoiceActivity";
	private ImageButton mIbLeft, mIbSupplyCentreInfo;
	private TextView mTvTitle, mTvInfo, mTvCurName, mTvCurDistance;
	private ListView mLvSupplyCentre;
	private RelativeLayout mRlCurAddress;
	private LinearLayout mLlRight;
	private ChangeSupplyCentreRemindPop mSupplyCentreRemindPop;
	private SupplyCentreChoiceAdapter mSupplyCentreChoiceAdapter;
	private List<Address> mList;
	/**
	 * Result code set when an existing address is replaced, so the caller can tell a new choice
	 * was made.
	 */
	public static final int SELECT_ADDRESS = 104;
	// 百度定位
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * The client repeats every second, so this flag makes only the first non-null fix trigger a
	 * request.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Holds the address that a current-row click or a "yes" in the popup will select; filled
	 * either by the nearest-distance pick or by a list tap awaiting confirmation.
	 */
	private Address mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_centre_choice);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		mTvCurName = (TextView) findViewById(R.id.tv_cur_name);
		mTvCurDistance = (TextView) findViewById(R.id.tv_cur_distance);
		mLlRight = (LinearLayout) findViewById(R.id.ll_right);
		mRlCurAddress = (RelativeLayout) findViewById(R.id.rl_cur_address);
		mIbSupplyCentreInfo = (ImageButton) findViewById(R.id.ib_supply_centre_info);
		mLvSupplyCentre = (ListView) findViewById(R.id.lv_supply_centre);
		mSupplyCentreChoiceAdapter = new SupplyCentreChoiceAdapter(mContext);
		mSupplyCentreRemindPop = new ChangeSupplyCentreRemindPop(this);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		// An empty list is set first so the ListView has data before the location-driven response
		// arrives.
		mSupplyCentreChoiceAdapter.setmList(new ArrayList<Address>());
		mLvSupplyCentre.setAdapter(mSupplyCentreChoiceAdapter);
		// 设备默认地址
		initCurrentAddress(Caches.ADDRESS);
		// 初始化定位
		initBDLocation();
	}

	@Override
	protected void initListeners() {
		mIbSupplyCentreInfo.setOnClickListener(this);
		mIbLeft.setOnClickListener(this);
		mLlRight.setOnClickListener(this);
		mRlCurAddress.setOnClickListener(this);
		mSupplyCentreChoiceAdapter.SetOnSelectInfoListener(this);
		mSupplyCentreChoiceAdapter.SetOnSelectItemsListener(this);
		mSupplyCentreRemindPop.setOnDismissListener(this);
		mSupplyCentreRemindPop.SetOnSelectListener(this);
	}

	/**
	 * Null shows the locating prompt and clears both fields; otherwise only non-empty fields are
	 * written, leaving earlier text in place.
	 */
	private void initCurrentAddress(Address address) {
		if (address == null) {
			mTvInfo.setText(getString(R.string.gps_location));
			mTvCurName.setText("");
			mTvCurDistance.setText("");
		} else {
			if (!TextUtils.isEmpty(address.getAddr_name())) {
				mTvCurName.setText(address.getAddr_name());
			}
			if (!TextUtils.isEmpty(address.getDistance())) {
				mTvCurDistance.setText(address.getDistance());
			}
		}
	}

	private void initBDLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps设备调用
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1s
		mLocClient.setLocOption(option);
		// 客户端开始定位
		mLocClient.start();
	}

	private void getBdLocationAndRequest(BDLocation location) {
		if (location == null) {
			// 定位失败
			showYameiText(getString(R.string.location_faild));
		} else {
			// 根据定位结果请求供应点列表
			getAddrs(location.getLongitude(), location.getLatitude());
		}
	}

	/**
	 * A progress dialog covers the request and is hidden on both success and failure. Only a
	 * response whose "code" is 0 with a non-empty "addrs" array changes the list.
	 */
	private void getAddrs(double lng, double lat) {
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				hideProgressdialog();
				if (!TextUtils.isEmpty(json)) {
					String codeStr = JsonDecoder.jsonGetValue(json, "code");
					int code = Integer.parseInt(codeStr);
					if (code == 0) {
						String addrJson = JsonDecoder.jsonGetValue(json, "addrs");
						if (!TextUtils.isEmpty(addrJson)) {
							mList = JsonDecoder.jsonToObject(addrJson, new TypeToken<List<Address>>() {
							}.getType());
							if (mList != null) {
								// The nearest point is promoted only on first use; once an address
								// is cached the current row keeps showing that one.
								if (Caches.ADDRESS == null) {
									mAddress = getNestestDistance(mList);
									// 设置当前值
									initCurrentAddress(mAddress);
								}
								// Sets the list on first delivery, otherwise asks the adapter to
								// update its existing list.
								if (mSupplyCentreChoiceAdapter.getmList() == null) {
									mSupplyCentreChoiceAdapter.setmList(mList);
									e(TAG, "set list");
								} else {
									mSupplyCentreChoiceAdapter.updateList(mList);
								}
							}
						}
					}
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
				hideProgressdialog();
			}
		};
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("action", "addr");
			requestParams.put("lng", lng);
			requestParams.put("lat", lat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		api.requestPost("list.ashx", requestParams, String.class);
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			e(TAG, "onReceiveLocation");
			if (location == null)
				e(TAG, "location == null");
			else if (isFirstLoc) {
				isFirstLoc = false;
				// 存储定位到全局
				Caches.BD_LOCATION = location;
				// 定位到了请求
				getBdLocationAndRequest(location);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Dims the whole window to 70% opacity while the confirm popup is shown; onDismiss restores
	 * full opacity.
	 */
	private void SetTransparent(boolean is) {
		if (is) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 0.7f;
			window.setAttributes(params);
		} else {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 1f;
			window.setAttributes(params);
		}
	}

	/**
	 * Returns -1 for null so callers can skip missing distances. A "km" suffix is removed before
	 * parsing: "1.5km" gives 1.5, "800" gives 800.
	 */
	private double String2Double(String str) {
		double d = -1;
		if (str == null) {
			d = -1;
			return d;
		}
		if (str.contains("km")) {
			d = Double.parseDouble(str.replace("km", ""));
		} else {
			d = Double.parseDouble(str);
		}
		return d;
	}

	/**
	 * Linear scan keeping the smallest non-negative distance; ties keep the earlier entry, and an
	 * empty list yields null. Example with distances "2.5km", null, "1.2km": the first is taken as
	 * the start (2.5), the null gives -1 and is skipped, and 1.2 < 2.5 selects the third.
	 */
	private Address getNestestDistance(List<Address> lists) {
		Address address = null;
		if (lists == null) {
			return null;
		}
		for (int i = 0; i < lists.size(); i++) {
			if (address == null) {
				address = lists.get(i);
			}
			double disI = String2Double(lists.get(i).getDistance());
			double disT = String2Double(address.getDistance());

			// Both values must be non-negative, so an entry with no distance never replaces the
			// current pick.
			if (disI >= 0 && disT >= 0 && disI < disT) {
				address = lists.get(i);
			}
		}
		return address;
	}

	/**
	 * CachesUtils is initialized lazily here in case no earlier screen did it.
	 */
	private void saveAddress(Address address) {
		if (CachesUtils.getCachesUtils() == null) {
			CachesUtils.init(mContext);
		}
		CachesUtils.getCachesUtils().saveAddress(address);
	}

	/**
	 * A null address does nothing. With no address cached yet, the choice opens MainActivity;
	 * otherwise the screen returns SELECT_ADDRESS to its caller. Both branches update
	 * Caches.ADDRESS and persist before finishing.
	 */
	private void selectAddress(Address address) {
		// 没有任何选择过地址，默认队列，并到达首页
		if (Caches.ADDRESS == null && address != null) {
			Caches.ADDRESS = address;
			// 保存
			saveAddress(address);
			intent(MainActivity.class);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		} else if (Caches.ADDRESS != null && address != null) {
			Caches.ADDRESS = address;
			// 保存
			saveAddress(address);
			setResult(SELECT_ADDRESS);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}

	private void toSupplyCentre(Address address) {
		if (address != null) {
			String addressJson = JsonDecoder.objectToJson(address);
			intentData(SupplyCentreActivity.class, addressJson);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 右上角供应点信息
		case R.id.ib_supply_centre_info:
			// 需要传递供应点信息
			toSupplyCentre(Caches.ADDRESS);
			break;
		// 返回
		case R.id.ib_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		// 当前选择地址
		case R.id.rl_cur_address:
			selectAddress(mAddress);
			break;
		default:
			break;
		}

	}

	@Override
	public void OnSelectInfo(Address address) {
		toSupplyCentre(address);
	}

	@Override
	public void OnSelectItems(int position, View v, Address address) {
		if (Caches.ADDRESS == null) {
			selectAddress(address);
		} else {
			mAddress = address;
			SetTransparent(true);
			mSupplyCentreRemindPop.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void OnSelect(String chose) {
		switch (chose) {
		case "yes":
			selectAddress(mAddress);
			break;
		case "no":
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		SetTransparent(false);
	}

	@Override
	protected void onDestroy() {
		// Stops the repeating location requests started in initBDLocation so the listener is not
		// called after the screen is gone.
		mLocClient.stop();
		super.onDestroy();
	}

	private void finishWithAnim(){
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}
}
