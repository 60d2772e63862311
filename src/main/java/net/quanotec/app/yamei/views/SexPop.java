/*
 * Shows a sex-choice popup with boy, girl and cancel buttons. Boy or girl passes its fixed label
 * string to the single OnSelectListener, while cancel and any other click only close the popup.
 * Every click ends in dismiss, even when no listener is registered. The toast helpers and
 * showAtLocation behave as in the other popups: a new toast replaces the old one, and the anchor
 * view is kept for getParent.
 */
package net.quanotec.app.yamei.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import net.quanotec.app.yamei.R;

public class SexPop extends PopupWindow implements OnClickListener {

	private Activity mActivity;
	private OnSelectListener mSelectListener;
	private View mParent;
	private Toast mToast;
	private View mLLContent;

	public static final int REQUEST_CODE_1 = 1111;
	public static final int REQUEST_CODE_2 = 2222;
	public static final int REQUEST_CODE_3 = 3333;
	
	/**
	 * These labels reach OnSelectSex unchanged, so a receiver that stores or compares the value
	 * gets these exact strings.
	 */
	public static final String BOY = "男"; 
	public static final String GIRL = "女"; 

	public interface OnSelectListener {
		public void OnSelectSex(String sex);
	}

	public SexPop(Activity context) {
		super(context);
		this.mActivity = context;

		View contentView = View.inflate(context, R.layout.view_pop_sex,
				null);
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The transparent background is needed for outside-touchable to take effect, so a tap
		// outside the popup dismisses it.
		setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		
		setAnimationStyle(R.style.style_avatar_pop);
		
		mLLContent = contentView.findViewById(R.id.ll_content);
		
		Button btnBoy = (Button) contentView.findViewById(R.id.btn_boy);
		btnBoy.setOnClickListener(this);

		Button btnGirl = (Button) contentView.findViewById(R.id.btn_girl);
		btnGirl.setOnClickListener(this);

		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// btn_cancel has no case of its own; it falls to default and closes the popup without
		// notifying the listener.
		switch (v.getId()) {
		case R.id.btn_boy:
			if (mSelectListener != null) {
				mSelectListener.OnSelectSex(BOY);
			}
			break;
		case R.id.btn_girl:
			if (mSelectListener != null) {
				mSelectListener.OnSelectSex(GIRL);
			}
			break;
		default:
			break;
		}
		dismiss();
	}
	
	public void setOnSelectListener(OnSelectListener selectListener) {
		this.mSelectListener = selectListener;
	}

	@SuppressLint("NewApi")
	public void showToast(String text) {
		// Null or empty text returns early and leaves any current toast showing.
		if (text == null || text.isEmpty()) {
			return;
		}
		// Cancels the earlier toast so that only the newest message is visible.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showToast(int resId) {
		showToast(mActivity.getString(resId));
	}

	public View getParent() {
		return mParent;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);

		// Saved after the show, so getParent reports the last anchor used, or null before the
		// first show.
		mParent = parent;
	}
}
