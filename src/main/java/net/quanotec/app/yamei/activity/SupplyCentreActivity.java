/*
 * Shows the details of one supply point and lets the user phone it or open it on a map. getData
 * takes the address JSON the screen was started with, or, when there is none, fetches it by the
 * "addr_id" extra through requestAddressInfo; both paths end in setValue, which decodes the JSON
 * into mAddress and fills the views. Tapping the phone number opens a confirm dialog whose
 * positive button places the call. The map button hands mAddress, re-encoded as JSON, to
 * MapActivity.
 */
package net.quanotec.app.yamei.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.utils.SystemUtils;
import net.quanotec.app.yamei.views.IOSDialog;

/**
 * 
 * @コトバ 供应点信息
 * 
 */
public class SupplyCentreActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	private ImageButton mIbLeft, mIbMap;

	private TextView mTvTitle, mTvAddressDetail, mTvPhone, mTvTime, mTvRemind;

	private ImageView mIvStore;

	/**
	 * Set only by setValue; toMap ignores null, so the map button does nothing until an address
	 * has been decoded.
	 */
	private Address mAddress;

	/**
	 * Built once in initViews and reconfigured and reused for every call prompt.
	 */
	private IOSDialog mIOSDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_centre_info);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvAddressDetail = (TextView) findViewById(R.id.tv_address);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvRemind = (TextView) findViewById(R.id.tv_reminder);
		mIvStore = (ImageView) findViewById(R.id.iv_store_image);
		mIbMap = (ImageButton) findViewById(R.id.ib_map);
		mIOSDialog = new IOSDialog(mContext);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		// The title stays blank until setValue finds a non-empty address name.
		mTvTitle.setText("");
		getData();
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mIbMap.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
	}

	/**
	 * An empty intent string, such as when the choice screen did not pass an address through
	 * intentData, switches to the network lookup by id.
	 */
	private void getData() {
		String addressJson = getIntentData();
		if (TextUtils.isEmpty(addressJson)) {
			// 其他方式 需要请求供应点信息
			OrtherWay();
		} else {
			setValue(addressJson);
		}
	}

	/**
	 * Each view is filled only when its field is non-empty, so missing fields keep the layout's
	 * default text. A JSON string that decodes to null leaves mAddress unchanged.
	 */
	private void setValue(String addressJson) {
		if (!TextUtils.isEmpty(addressJson)) {
			e(addressJson);
			mAddress = JsonDecoder.jsonToObject(addressJson,Address.class);
			if (mAddress != null) {
				if (!TextUtils.isEmpty(mAddress.getAddr_name())) {
					mTvTitle.setText(mAddress.getAddr_name());
				}
				if (!TextUtils.isEmpty(mAddress.getAddr_detail())) {
					mTvAddressDetail.setText(mAddress.getAddr_detail());
				}
				if (!TextUtils.isEmpty(mAddress.getAddr_mobile())) {
					mTvPhone.setText(mAddress.getAddr_mobile());
				}
				if (!TextUtils.isEmpty(mAddress.getAddr_time())) {
					mTvTime.setText(mAddress.getAddr_time());
				}
				if (!TextUtils.isEmpty(mAddress.getAddr_hint())) {
					mTvRemind.setText(mAddress.getAddr_hint());
				}
				if (!TextUtils.isEmpty(mAddress.getAddr_pic())) {
					// 供应点照片URL
					mImageLoader.displayImage("http://" + mAddress.getAddr_pic(), mIvStore, mOptions);
				}
			}
		}
	}

	/**
	 * Without an "addr_id" extra neither source is available and the screen stays empty.
	 */
	private void OrtherWay() {
		String addr_id = getIntent().getStringExtra("addr_id");
		if (!TextUtils.isEmpty(addr_id)) {
			requestAddressInfo(addr_id, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Only what == 0 carries the address JSON in obj; any other code is ignored
					// and the views keep their defaults.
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
	}

	private void toMap(Address address) {
		if (address != null) {
			String addressJson = JsonDecoder.objectToJson(address);
			intentData(MapActivity.class, addressJson);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	/**
	 * The dialog is made non-cancelable, so it closes only through one of its two buttons, both of
	 * which this activity handles.
	 */
	private void initIOSDialog(String content) {
		if (mIOSDialog != null) {
			mIOSDialog.setTitle(R.string.prompt);
			mIOSDialog.setMessage(content);
			mIOSDialog.setNegativeButton(R.string.cancel, this);
			mIOSDialog.setPositiveButton(R.string.sure, this);
			mIOSDialog.setCancelable(false);
			mIOSDialog.show();
		}
	}

	private void finishWithAnim(){
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * Only the first back press finishes the screen with the reverse slide; auto-repeat events,
	 * which have a repeat count above zero, are skipped.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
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
			finishWithAnim();
			break;
		// 点击打电话
		case R.id.tv_phone:
			if (!TextUtils.isEmpty(mTvPhone.getText().toString())) {
				initIOSDialog(mTvPhone.getText().toString());
			}
			break;
		// 跳转到地图
		case R.id.ib_map:
			toMap(mAddress);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			mIOSDialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (!TextUtils.isEmpty(mTvPhone.getText().toString())) {
				SystemUtils.call(mContext, mTvPhone.getText().toString());
			}
			mIOSDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
