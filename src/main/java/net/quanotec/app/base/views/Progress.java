/*
 * Shows a full-screen, focusable progress popup over a parent view, with an animated indicator and
 * an optional message. createProgressPopup closes any earlier popup, builds the content view,
 * gives the popup a transparent background, and posts the show call to the parent view's queue.
 * Nothing is shown if the activity is finishing by then. dismiss, isShowing and the two background
 * setters all act on the one popup field, so they affect only the latest popup. isShowing needs
 * createProgressPopup to have run first.
 */
package net.quanotec.app.base.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quanotec.app.base.R;

import pl.droidsonroids.gif.GifImageView;

public class Progress {
	private PopupWindow mProgressPopupWindow;

	public void createProgressPopup(final Context context, final View parent,
			final int gravity, CharSequence message) {
		// A popup still showing from an earlier call is closed before the field is replaced.
		dismiss();
		mProgressPopupWindow = new PopupWindow(
				getProgressContentViewProgress(context, message),
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		mProgressPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// This call must come after the assignment, because setBackgroundColor does nothing while
		// the field is null.
		setBackgroundColor(Color.TRANSPARENT);
		mProgressPopupWindow.setOutsideTouchable(false);
		
		// A newly built popup is not yet showing, so this check passes on each call and the show
		// is always deferred through post.
		if (!mProgressPopupWindow.isShowing())
			parent.post(new Runnable() {

				@Override
				public void run() {
					// The context must be an Activity; the cast sits outside the try, so any other
					// context throws inside the posted runnable.
					if(!((Activity)context).isFinishing()){
						// Any exception from showAtLocation is printed and swallowed, so the
						// caller is never told that the popup failed to appear.
						try {
							mProgressPopupWindow.showAtLocation(parent, gravity, 0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
	}

	/**
	 * Resolves the string resource to text and delegates to the CharSequence overload.
	 */
	public void createProgressPopup(Context context, View parent, int gravity,
			int messageResId) {
		createProgressPopup(context, parent, gravity,
				context.getText(messageResId));
	}

	/**
	 * A non-empty message hides the big indicator, shows the message row and animates the small
	 * indicator. A null or empty message (length 0) shows only the big animated indicator. The
	 * casts require the progress drawable to be an AnimationDrawable.
	 */
	private View getProgressContentViewProgress(Context context,
			CharSequence message) {
		View view = View.inflate(context, R.layout.quanotec_pop_progress, null);
		GifImageView ivProgressBig = (GifImageView) view
				.findViewById(R.id.progress_bar_big);
		ivProgressBig.setBackgroundResource(R.drawable.quanotec_progress_anim);
		GifImageView ivProgressSmall = (GifImageView) view
				.findViewById(R.id.progress_bar_small);
		ivProgressSmall.setBackgroundResource(R.drawable.quanotec_progress_anim);
		View messageContainer = view.findViewById(R.id.ll_message_container);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);

		if (message != null && message.length() != 0) {
			ivProgressBig.setVisibility(View.GONE);
			messageContainer.setVisibility(View.VISIBLE);
			tvMessage.setText(message);
			AnimationDrawable anim = (AnimationDrawable) ivProgressSmall
					.getBackground();
			anim.start();
		} else {
			ivProgressBig.setVisibility(View.VISIBLE);
			messageContainer.setVisibility(View.GONE);
			tvMessage.setText(null);
			AnimationDrawable anim = (AnimationDrawable) ivProgressBig
					.getBackground();
			anim.start();
		}
		return view;
	}

	private View getProgressContentView(Context context, CharSequence message) {
		View view = View.inflate(context, R.layout.quanotec_pop_progress, null);
		try {
			GifImageView ivProgressBig = (GifImageView) view
					.findViewById(R.id.progress_bar_big);
			GifImageView ivProgressSmall = (GifImageView) view
					.findViewById(R.id.progress_bar_small);
			View messageContainer = view.findViewById(R.id.ll_message_container);
			TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
			if (message != null && message.length() != 0) {
				ivProgressBig.setVisibility(View.GONE);
				messageContainer.setVisibility(View.VISIBLE);
				tvMessage.setText(message);
			} else {
				ivProgressBig.setVisibility(View.VISIBLE);
				messageContainer.setVisibility(View.GONE);
				tvMessage.setText(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public void setOnDismissListener(
			PopupWindow.OnDismissListener dismissListener) {
		try {
			mProgressPopupWindow.setOnDismissListener(dismissListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowing() {
		return mProgressPopupWindow.isShowing();
	}

	/**
	 * Does nothing if no popup has been created yet.
	 */
	public void dismiss() {
		if (mProgressPopupWindow != null) {
			mProgressPopupWindow.dismiss();
		}
	}

	@Deprecated
	public void setBackCanntDismiss() {
		if (mProgressPopupWindow != null) {
			mProgressPopupWindow.setBackgroundDrawable(null);
		}

	}

	/**
	 * Wraps the color in a PaintDrawable; this has no effect before a popup exists.
	 */
	public void setBackgroundColor(int color) {
		if (mProgressPopupWindow != null) {
			mProgressPopupWindow.setBackgroundDrawable(new PaintDrawable(color));
		}
	}

}
