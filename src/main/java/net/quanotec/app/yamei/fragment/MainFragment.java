/*
 * Builds the home screen: a head image stretched to screen width and four category buttons, two
 * per row, each placed so its centre sits a quarter of the screen width in from one edge. Tapping
 * a button starts GoodsActivity for a result with request code 6, passing the category number as
 * intent data. Setup follows the base fragment's order: views are looked up in initView, laid out
 * in initDatas, then initListener attaches handlers and registers with MainActivity for updates.
 */
package net.quanotec.app.yamei.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.activity.GoodsActivity;
import net.quanotec.app.yamei.activity.MainActivity;
import net.quanotec.app.yamei.utils.Utils;

/**
 * 
 * 主页.
 * 
 */
public class MainFragment extends MyBaseFragment implements View.OnClickListener, MainActivity.OnDataUpdateListener {

	public static final String mTag = "MainFragment";

	/**
	 * Category numbers sent as the "intent_data" extra, e.g. TYPE_FRUITS goes out as "1"; they are
	 * public and non-final.
	 */
	public static int TYPE_FRUITS = 1;
	public static int TYPE_VEGETABLES = 2;
	public static int TYPE_DRY_FRUITS = 3;
	public static int TYPE_VOTHER = 4;

	private ImageButton mIbFruits;
	private ImageButton mIbVegetables;
	private ImageButton mIbDryFruits;
	private ImageButton mIbVother;

	private ImageView mIvHead;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_content, null);
		return view;
	}

	@Override
	public void initView() {
		mIbFruits = (ImageButton) findViewById(R.id.ib_fruits);
		mIbVegetables = (ImageButton) findViewById(R.id.ib_vegetables);
		mIbDryFruits = (ImageButton) findViewById(R.id.ib_dry_fruits);
		mIbVother = (ImageButton) findViewById(R.id.ib_vother);

		mIvHead = (ImageView) findViewById(R.id.iv_head);

	}

	@Override
	@SuppressLint("NewApi")
	public void initDatas() {

		// The drawable is decoded only to read its pixel size; e.g. a 720x360 bitmap on a
		// 1080-pixel-wide screen gives a 1080x540 head.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_main);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int mScreenWidth = size.x;

		// Head image spans the screen width, keeping its aspect ratio
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth * height / width);
		mIvHead.setLayoutParams(params);

		// Each pair of calls places the left button with a null partner, then the right one:
		// fruits and vegetables on one row, dry fruits and mIbVother on the next.
		setViewMargin(mIbFruits, null);
		setViewMargin(mIbFruits, mIbVegetables);
		setViewMargin(mIbDryFruits, null);
		setViewMargin(mIbDryFruits, mIbVother);

	}

	@Override
	public void initListener() {

		mIbFruits.setOnClickListener(this);
		mIbVegetables.setOnClickListener(this);
		mIbDryFruits.setOnClickListener(this);
		mIbVother.setOnClickListener(this);

		MainActivity.SetOnDataUpdateListener(this);
	}

	@SuppressLint("NewApi")
	private void setViewMargin(ImageView view, ImageView viewRight) {

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int mScreenWidth = size.x;

		// A null partner means view is placed from the left; otherwise only viewRight is placed,
		// from the right, and view is left unchanged. With a 1080-pixel screen and a 200-pixel
		// button the margin is 1080/4 - 100 = 170, centring the button at x = 270.
		if (viewRight == null) {
			// Takes the first element of the returned array as the button width.
			int vW = Utils.getWidgetWidthAndHeight(view)[0];
			int marginLeft = mScreenWidth / 4 - vW / 2;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			view.setLayoutParams(params);
		} else {
			int vWr = Utils.getWidgetWidthAndHeight(viewRight)[0];
			int marginRight = mScreenWidth / 4 - vWr / 2;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, marginRight, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			viewRight.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ib_fruits:
			intent(GoodsActivity.class, TYPE_FRUITS, null, 6);
			break;

		case R.id.ib_vegetables:
			intent(GoodsActivity.class, TYPE_VEGETABLES, null, 6);
			break;

		case R.id.ib_dry_fruits:
			intent(GoodsActivity.class, TYPE_DRY_FRUITS, null, 6);
			break;

		case R.id.ib_vother:
			intent(GoodsActivity.class, TYPE_VOTHER, null, 6);
			break;
		}
	}

	@Override
	public void onUpdate(String data) {
		if (!TextUtils.isEmpty(data)) {
			data.equals(MainActivity.LOGIN_UPDATE);
		}
	}
}
