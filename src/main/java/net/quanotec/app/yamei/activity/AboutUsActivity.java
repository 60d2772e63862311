/*
 * Shows a titled page of fixed text with a back button that closes it with a slide to the right.
 * Subclasses pass their own title and text string resources to the protected constructor. The
 * public no-argument constructor, which the system uses to create the screen, picks the about-us
 * pair.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.quanotec.app.yamei.R;

/**
 * 关于我们; ServiceTermsActivity and PrivacyAgreementActivity are the same screen with their own
 * title and text.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Final and set in the constructor, so initDatas, which runs later from setContentView, always
	 * finds them.
	 */
	private final int mTitleRes;
	private final int mTextRes;

	private ImageButton mIbLeft;
	private TextView mTvTitle;
	private TextView mTvContent;

	public AboutUsActivity() {
		this(R.string.about_us, R.string.about_us_text);
	}

	protected AboutUsActivity(int titleRes, int textRes) {
		mTitleRes = titleRes;
		mTextRes = textRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(mTitleRes));
		mTvContent.setText(getString(mTextRes));
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
	}

	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only when the repeat count is 0 means a held back key finishes the screen once,
		// not again with each repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finishWithAnim();
			break;
		default:
			break;
		}
	}
}
