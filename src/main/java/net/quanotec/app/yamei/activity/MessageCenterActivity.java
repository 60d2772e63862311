/*
 * Shows the message center screen with a back button and either a message list or an empty-state
 * image. It overrides the initViews, initDatas and initListeners hooks of AppLocationBaseActivity,
 * and initDatas picks the mode from mIsHaveMessage, which starts false, so the empty image is
 * shown.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.quanotec.app.base.AppLocationBaseActivity;
import net.quanotec.app.yamei.R;

public class MessageCenterActivity extends AppLocationBaseActivity implements
		View.OnClickListener {
	private ImageButton mIbLeft;
	private TextView mTvTitle;
	private ListView mLvMessage;
	private ImageView mIvEmpty;

	/**
	 * Chooses the mode that initDatas applies; while it is false, the empty image is shown.
	 */
	private boolean mIsHaveMessage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLvMessage = (ListView) findViewById(R.id.lv_message);
		mIvEmpty = (ImageView) findViewById(R.id.iv_empty);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.message_center));

		SwitchMode(mIsHaveMessage);
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
	}

	/**
	 * Exactly one of the list and the empty image is visible; GONE also frees the hidden view's
	 * space.
	 */
	private void SwitchMode(boolean haveMessage) {
		if (haveMessage) {
			mLvMessage.setVisibility(View.VISIBLE);
			mIvEmpty.setVisibility(View.GONE);
		} else {
			mLvMessage.setVisibility(View.GONE);
			mIvEmpty.setVisibility(View.VISIBLE);
		}
	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down finishes; false is returned, so the event is reported as
		// not handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		// Same finish and slide animation as finishWithAnim.
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;

		default:
			break;
		}
	}
}
