/*
 * A title-less dialog built from the dialog_ios layout, with its own title view, message view and
 * two buttons. The title setters are redirected to the layout's title view, and both buttons are
 * wired through setButton.
 */
package net.quanotec.app.yamei.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.quanotec.app.yamei.R;

/**
 * A dialog with a title, a message and two buttons. A button tells its listener
 * BUTTON_NEGATIVE or BUTTON_POSITIVE; closing the dialog is left to the listener.
 */
public class IOSDialog extends Dialog {

	private TextView mTvTitle;
	private TextView mTvMessage;
	private Button mBtnNegative;
	private Button mBtnPositive;

	public IOSDialog(Context context) {
		super(context);
		// This must come before setContentView, since window features can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ios);
		mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);
		mBtnNegative = (Button) findViewById(R.id.btn_dialog_negative);
		mBtnPositive = (Button) findViewById(R.id.btn_dialog_positive);
	}

	@Override
	public void setTitle(int titleId) {
		mTvTitle.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTvTitle.setText(title);
	}

	public void setMessage(int messageId) {
		mTvMessage.setText(messageId);
	}

	public void setMessage(String message) {
		mTvMessage.setText(message);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(mBtnNegative, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(mBtnPositive, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Shared by both buttons: sets the label and passes a click to the listener together with the
	 * given which value.
	 */
	private void setButton(Button button, int textId,
			final DialogInterface.OnClickListener listener, final int which) {
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null listener a click does nothing and the dialog stays shown.
				if (listener != null) {
					listener.onClick(IOSDialog.this, which);
				}
			}
		});
	}
}
