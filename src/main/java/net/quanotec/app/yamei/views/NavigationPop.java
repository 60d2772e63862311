/*
 * Shows a full-width popup with two buttons for choosing a navigation method and reports the
 * choice through a listener as an int code. A click on either button notifies the listener, if one
 * is set, and then dismisses the popup. showAtLocation records the anchor view for getParent.
 */
package net.quanotec.app.yamei.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import net.quanotec.app.yamei.R;

/**
 * 选择导航方式的Popupwindow,包括客户端、网页
 */
public class NavigationPop extends PopupWindow implements OnClickListener {
	private Activity mActivity;
	private View mLLContent;
	private View mParent;
	private Toast mToast;

	private OnSelectListener mSelectListener;

	/**
	 * Codes passed to OnSelect: REQUEST_CODE_1 for the client button and REQUEST_CODE_2 for the
	 * web button.
	 */
	public static final int REQUEST_CODE_1 = 1111;
	public static final int REQUEST_CODE_2 = 2222;

	public NavigationPop(Activity context) {
		super(context);
		mActivity = context;
		View contentView = View.inflate(context, R.layout.view_pop_navigation,
				null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		PaintDrawable paintDrawable = new PaintDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(paintDrawable);
		// Outside touches dismiss the popup without calling the listener.
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.style_avatar_pop);

		mLLContent = contentView.findViewById(R.id.ll_content);

		Button btnClient = (Button) contentView.findViewById(R.id.btn_client);
		btnClient.setOnClickListener(this);

		Button btnWeb = (Button) contentView.findViewById(R.id.btn_web);
		btnWeb.setOnClickListener(this);
	}

	/**
	 * 设置选择导航方式后的回调
	 */
	public void SetOnSelectListener(OnSelectListener selectListener) {
		this.mSelectListener = selectListener;
	}

	public interface OnSelectListener {
		public void OnSelect(int type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_client:
			if (mSelectListener != null) {
				mSelectListener.OnSelect(REQUEST_CODE_1);
			}
			break;
		case R.id.btn_web:
			if (mSelectListener != null) {
				mSelectListener.OnSelect(REQUEST_CODE_2);
			}
			break;
		}

		// Dismiss runs for every click, even when no listener is set.
		dismiss();
	}

	@SuppressLint("NewApi")
	public void showToast(String text) {
		// Null or empty text is skipped, and any toast still showing is cancelled first.
		if (text != null && !text.isEmpty()) {
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public void showToast(int resId) {
		showToast(mActivity.getString(resId));
	}

	/**
	 * 获取弹出时所依附的父布局
	 */
	public View getParent() {
		return mParent;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Stored only after showing, so getParent returns null before the first showAtLocation.
		this.mParent = parent;
	}
}
