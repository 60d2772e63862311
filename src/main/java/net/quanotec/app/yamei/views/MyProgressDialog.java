/*
 * Creates a centred loading dialog with an animated image and a message line. The factory stores
 * the newest instance in a static field, and the focus and message methods act on that stored
 * instance rather than on this.
 */
package net.quanotec.app.yamei.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import net.quanotec.app.yamei.R;

public class MyProgressDialog extends Dialog
{
	/**
	 * Replaced on every createProgrssDialog call, so setMessage no longer reaches earlier dialogs.
	 */
	private static MyProgressDialog mProgrssDialog = null;

	public MyProgressDialog(Context context, int theme)
	{
		super(context, theme);

	}

	public static MyProgressDialog createProgrssDialog(Context context)
	{
		mProgrssDialog = new MyProgressDialog(context,
				R.style.my_pressDialogCustom);
		mProgrssDialog.setContentView(R.layout.dialog_my_progressdialog);

		mProgrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return mProgrssDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Runs on both focus gain and focus loss, and starts the background frame animation each
		// time.
		if (mProgrssDialog == null)
			return;
		ImageView loadingImageView = (ImageView) mProgrssDialog
				.findViewById(R.id.iv_my_progress_dialog);
		AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImageView
				.getBackground();

		loadingAnimation.start();
	}

	/**
	 * Requires createProgrssDialog to have run first; null or empty text clears the label.
	 */
	public MyProgressDialog setMessage(String msg)
	{
		TextView loadingTextView = (TextView) mProgrssDialog
				.findViewById(R.id.tv_my_progress_dialog);
		if (!TextUtils.isEmpty(msg))
		{
			loadingTextView.setText(msg);
		} else
		{
			loadingTextView.setText("");
		}
		return mProgrssDialog;
	}
}
