/*
 * Confirmation popup for switching the pickup centre. Confirm reports YES and cancel reports NO to
 * the set listener, and either tap then closes the popup. Closing it by a tap outside calls no
 * listener.
 */
package net.quanotec.app.yamei.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import net.quanotec.app.yamei.R;

/**
 * @ 类描述：切换提货中心提醒pop
 * 
 */
public class ChangeSupplyCentreRemindPop extends PopupWindow implements
		View.OnClickListener {
	/**
	 * These values are what OnSelect receives, so callers should compare against these constants.
	 */
	public static final String YES = "yes";
	public static final String NO = "no";

	private Activity mActivity;
	private Toast mToast;
	private View mLLContent;

	private OnSelectListener mOnSelectListener;

	public ChangeSupplyCentreRemindPop(Activity context) {
		super(context);
		mActivity = context;

		View contentView = View.inflate(context,
				R.layout.view_pop_remind_change, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.style_avatar_pop);

		mLLContent = contentView.findViewById(R.id.ll_content);

		Button btnSure = (Button) contentView.findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);

		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
	}

	public void SetOnSelectListener(OnSelectListener selectListener) {
		mOnSelectListener = selectListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if (mOnSelectListener != null) {
				mOnSelectListener.OnSelect(YES);
			}
			break;
		case R.id.btn_cancel:
			if (mOnSelectListener != null) {
				mOnSelectListener.OnSelect(NO);
			}
			break;
		default:
			break;
		}
		// Closes the popup after either choice, even when no listener is set.
		dismiss();
	}

	public interface OnSelectListener {
		public void OnSelect(String choice);
	}
}
