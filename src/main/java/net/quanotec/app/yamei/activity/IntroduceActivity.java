/*
 * Shows a full-screen, horizontally swiped guide of three images with one indicator dot per page,
 * and on the last page swaps the dots for an enter button. onPageSelected keeps the dots and the
 * button in step with the page, and addPoints calls it once to mark the first dot. Any finish
 * stores the current version code under "VERSION" in the "first_start" preferences, which marks
 * the guide as seen for that version.
 */
package net.quanotec.app.yamei.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quanotec.app.base.views.DirectionalViewPager;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.adapter.StartAdapter;
import net.quanotec.app.yamei.utils.Utils;

public class IntroduceActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private DirectionalViewPager mViewPager;
	private StartAdapter mStartAdapter;
	/**
	 * Page images in order; their count also sets the number of dots and which page counts as the
	 * last.
	 */
	private int[] mImages = { R.drawable.img_intro1, R.drawable.img_intro2, R.drawable.img_intro3 };

	private LinearLayout mLLPoint;

	/**
	 * Dot selected last, kept so the next page change can deselect it.
	 */
	private View mTempSelectedPoint;

	private Button mBtnInto;

	@Override
	public void onBackPressed() {
		// 返回时不做任何响应
	}

	@Override
	public void finish() {
		// Writing here rather than in onClick means every way of finishing records the version;
		// commit writes it synchronously.
		SharedPreferences preferences = getSharedPreferences("first_start", MODE_APPEND);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("VERSION", Utils.getVersionCode(this)).commit();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_introduce);

		initViews();
		initDatas();
		initListeneners();

	}

	private void initViews() {
		mViewPager = (DirectionalViewPager) findViewById(R.id.vp_start);
		mStartAdapter = new StartAdapter(getSupportFragmentManager());

		mViewPager.setOrientation(DirectionalViewPager.VERTICAL);
		mLLPoint = (LinearLayout) findViewById(R.id.ll_point);
		
		mBtnInto = (Button) findViewById(R.id.btn_experience);
	}

	private void initDatas() {
		mStartAdapter.setData(mImages);
		// This horizontal setting replaces the vertical one from initViews, so pages swipe
		// sideways.
		mViewPager.setOrientation(DirectionalViewPager.HORIZONTAL);
		mViewPager.setAdapter(mStartAdapter);
		addPoints(mLLPoint, mImages.length);
	}
	
	private void initListeneners() {
		mViewPager.setOnPageChangeListener(this);
		mBtnInto.setOnClickListener(this);
	}

	/**
	 * Clears old dots, adds size dots with a gap before every dot but the first, then selects page
	 * 0; with size 0 no dot is selected.
	 */
	private void addPoints(LinearLayout parent, int size) {
		parent.removeAllViews();
		Resources res = getResources();
		int width = LinearLayout.LayoutParams.WRAP_CONTENT;
		int marginLeft = res.getDimensionPixelSize(R.dimen.radius_comment);
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.selector_point);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			if (i != 0) {
				params.leftMargin = marginLeft;
			}
			parent.addView(imageView, params);
		}

		if (size > 0) {
			onPageSelected(0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// With three images, position 2 is the last page: the dots hide and the button appears;
		// any other page reverses that.
		if (position == mImages.length - 1) {
			mLLPoint.setVisibility(View.GONE);
			mBtnInto.setVisibility(View.VISIBLE);
		} else {
			mLLPoint.setVisibility(View.VISIBLE);
			mBtnInto.setVisibility(View.GONE);
		}
		
		if (mTempSelectedPoint != null) {
			mTempSelectedPoint.setSelected(false);
		}
		int childCount = mLLPoint.getChildCount();
		// The bound check skips selection for a position without a dot, leaving no dot selected.
		if (position < childCount) {
			View child = mLLPoint.getChildAt(position);
			child.setSelected(true);
			mTempSelectedPoint = child;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_experience:

			finish();
	        overridePendingTransition(R.anim.quanotec_anim_menushow, R.anim.quanotec_anim_menuhide);
			break;

		default:
			break;
		}
	}

}
