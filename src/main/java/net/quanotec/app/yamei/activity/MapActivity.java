/*
 * Shows one address, passed as JSON in the "intent_data" extra, on a Baidu map centred at zoom 18,
 * with an info window that gives its name and detail. A location client delivers fixes: the first
 * fix records the device position and address text as the navigation start, while the location
 * layer itself is drawn at the target address. The info window's button dims the window and opens
 * NavigationPop, and the chosen option starts navigation in either the Baidu Map app or the web.
 * If the app cannot navigate, an IOSDialog offers to install it. The lifecycle callbacks forward
 * to the MapView and stop the client.
 */
package net.quanotec.app.yamei.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.views.IOSDialog;
import net.quanotec.app.yamei.views.NavigationPop;

public class MapActivity extends Activity implements PopupWindow.OnDismissListener,
		NavigationPop.OnSelectListener, DialogInterface.OnClickListener {

	public static final String TAG = "MapActivity";

	MapView mMapView;
	BaiduMap mBaiduMap;
	Button requestLocButton;

	private Address mAddress;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	RadioGroup.OnCheckedChangeListener radioButtonListener;

	/**
	 * Start-address text for app navigation, taken from the first fix and then from any later fix
	 * that has one; it becomes "" if the first fix has none.
	 */
	private String mstartAddrStr;
	/**
	 * Device position from the first fix only; it stays null until then, which makes formatLatLng
	 * do nothing.
	 */
	private LatLng mLatLng;
	private InfoWindow mInfoWindow;
	private NavigationPop mNavigationPop;
	private IOSDialog mIOSDialog;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared on the first fix so the navigation start point is captured only once.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		init();
	}

	private void init() {
		getData();
	}

	/**
	 * If the extra is missing or does not decode, the map view stays empty: no location client or
	 * dialogs are created and those fields stay null.
	 */
	private void getData() {
		String addressJson = getIntent().getStringExtra("intent_data");
		mMapView = (MapView) findViewById(R.id.map);

		if (!TextUtils.isEmpty(addressJson)) {
			mAddress = JsonDecoder.jsonToObject(addressJson,
					Address.class);
			if (mAddress != null) {
				// 地图初始化
				mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
				mBaiduMap = mMapView.getMap();
				// 开启定位图层
				mBaiduMap.setMyLocationEnabled(true);

				// 定位初始化
				mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				mBaiduMap
						.setMyLocationConfigeration(new MyLocationConfiguration(
								mCurrentMode, true, mCurrentMarker));
				mLocClient = new LocationClient(this);
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				// bd09ll asks for Baidu latitude/longitude coordinates, the same kind as the
				// address values placed on the map.
				option.setCoorType("bd09ll"); // 设置坐标类型
				// Requests a fix every 1000 ms, so onReceiveLocation keeps being called until the
				// client is stopped in onDestroy.
				option.setScanSpan(1000);
				mLocClient.setLocOption(option);
				mLocClient.start();

				LatLng cenpt = new LatLng(mAddress.getAddr_lat(),
						mAddress.getAddr_lng());
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(18).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				// 改變地圖狀態
				mBaiduMap.setMapStatus(mMapStatusUpdate);

				// Must come after mBaiduMap is assigned, since initOrverlay shows the info window
				// on it.
				initOrverlay(cenpt, mAddress);
				
				// The dialog and the popup are created only here, so without a decoded address
				// they stay null.
				mIOSDialog = new IOSDialog(this);
				
				mNavigationPop = new NavigationPop(this);
				mNavigationPop.setOnDismissListener(this);
				mNavigationPop.SetOnSelectListener(this);

			}
		}
	}

	private void initOrverlay(LatLng ll, Address address) {
		// The inflated view is both the info window content and the anchor used to show the
		// navigation popup; an empty name or detail leaves the layout's own text.
		final View convertView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.view_overlay_may, null);

		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvLocation = (TextView) convertView
				.findViewById(R.id.tv_location);
		Button btnNavigation = (Button) convertView
				.findViewById(R.id.btn_navigation);

		if (address != null) {
			if (!TextUtils.isEmpty(address.getAddr_name())) {
				tvName.setText(address.getAddr_name());
			}

			if (!TextUtils.isEmpty(address.getAddr_detail())) {
				tvLocation.setText(address.getAddr_detail());
			}
		}

		btnNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dims the window before showing the popup; onDismiss restores full opacity.
				SetTransparent(true);
				mNavigationPop.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
			}
		});

		// -47 is passed as the vertical offset of the window relative to ll.
		mInfoWindow = new InfoWindow(convertView, ll, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || mAddress == null)
				return;

			// Accuracy comes from the device fix but latitude and longitude come from the address,
			// so the location layer is drawn at the target address and not at the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(mAddress.getAddr_lat())
					.longitude(mAddress.getAddr_lng()).build();
			mBaiduMap.setMyLocationData(locData);
			// On the first fix only, the device position and its address text are kept as the
			// navigation start.
			if (isFirstLoc) {
				Log.e(TAG, "isFirstLoc");
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mstartAddrStr = location.getAddrStr();
				mLatLng = ll;
				
				if (mstartAddrStr == null) {
					mstartAddrStr = "";
				}
			}

			// Later fixes refresh only the start-address text; mLatLng keeps the first position.
			if (location.getAddrStr() != null) {
				mstartAddrStr = location.getAddrStr();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * The location client, if the address started one, is stopped before the map is destroyed.
	 * mMapView is set to null so that any late callback returns early in onReceiveLocation.
	 */
	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			// 退出时销毁定位
			mLocClient.stop();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
		}
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * An alpha of 0.7 dims the whole activity window while the popup is open; 1 makes it fully
	 * opaque again.
	 */
	private void SetTransparent(boolean is) {
		if (is) {
			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 0.7f;
			window.setAttributes(params);
		} else {
			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 1f;
			window.setAttributes(params);
		}

	}

	/**
	 * Web navigation needs only the two points; no start or end names are passed.
	 */
	public void startWebNavi(LatLng pt1, LatLng pt2) {
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption()
				.startPoint(pt1).endPoint(pt2);
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}

	/**
	 * If the Baidu Map app cannot handle navigation, the call throws
	 * BaiduMapAppNotSupportNaviException, which is caught here to show the install prompt.
	 */
	public void startNavi(LatLng pt1, LatLng pt2, String starName, String endName) {
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1)
				.endPoint(pt2).startName(starName).endName(endName);
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, MapActivity.this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			initIOSDialog();
		}
	}

	/**
	 * Skipped when the dialog was never created; setCancelable(false) means the user must pick a
	 * button, and onClick handles both.
	 */
	private void initIOSDialog() {
		if (mIOSDialog != null) {
			mIOSDialog.setTitle("提示");
			mIOSDialog
					.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			mIOSDialog.setNegativeButton(R.string.no, this);
			mIOSDialog.setPositiveButton(R.string.yes, this);
			mIOSDialog.setCancelable(false);
			mIOSDialog.show();
		}
	}

	/**
	 * Does nothing until the first fix has set mLatLng; any code other than REQUEST_CODE_1 or
	 * REQUEST_CODE_2 is ignored.
	 */
	private void formatLatLng(int taget) {
		if (mLatLng != null && mAddress != null && mstartAddrStr != null) {
			Log.e(TAG, "formatLatLng");
			LatLng startPoint = mLatLng;
			LatLng endPoint = new LatLng(mAddress.getAddr_lat(),
					mAddress.getAddr_lng());

			switch (taget) {
			case NavigationPop.REQUEST_CODE_1:
				// 启动百度地图客户端导航
				startNavi(startPoint, endPoint, mstartAddrStr,
						mAddress.getAddr_name());
				Log.e(TAG, "client");
				break;
			case NavigationPop.REQUEST_CODE_2:
				// 启动百度地图浏览器web导航
				startWebNavi(startPoint, endPoint);
				break;
			default:
				break;
			}

		}
	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;

	}

	@Override
	public void onDismiss() {
		SetTransparent(false);
	}

	/**
	 * NavigationPop passes the request code of the chosen option, which formatLatLng maps to app
	 * or web navigation.
	 */
	@Override
	public void OnSelect(int select) {
		Log.e(TAG, "OnSelect");
		formatLatLng(select);
	}

	/**
	 * Both buttons dismiss the dialog; the positive one first calls
	 * OpenClientUtil.getLatestBaiduMapApp to get the current app.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			mIOSDialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			OpenClientUtil.getLatestBaiduMapApp(MapActivity.this);
			mIOSDialog.dismiss();
			break;
		}
	}
}
