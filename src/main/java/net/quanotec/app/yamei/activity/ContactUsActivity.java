/*
 * Contact screen with phone, QQ and WeChat rows, of which only the phone row and the back button
 * have a click action. Tapping the phone row configures and shows a confirmation dialog; its
 * positive button dials TEL through SystemUtils.call and its negative button just dismisses it.
 * The back key and the back button both finish the screen with the same slide-out animation.
 */
package net.quanotec.app.yamei.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quanotec.app.base.AppLocationBaseActivity;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.utils.SystemUtils;
import net.quanotec.app.yamei.views.IOSDialog;

public class ContactUsActivity extends AppLocationBaseActivity implements
		View.OnClickListener, DialogInterface.OnClickListener {
	private ImageButton mIbLeft;
	private TextView mTvTitle;
	private LinearLayout mLlphone;
	private LinearLayout mLlQQ;
	private LinearLayout mLlWechat;
	private IOSDialog mIOSDialog;
	/**
	 * Number passed to SystemUtils.call when the dialog is confirmed.
	 */
	public static final String TEL="05550123456";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLlphone = (LinearLayout) findViewById(R.id.ll_phone);
		mLlQQ = (LinearLayout) findViewById(R.id.ll_qq);
		mLlWechat = (LinearLayout) findViewById(R.id.ll_wechat);
		
		// One dialog is created here and reconfigured by initIOSDialog on every phone-row tap.
		mIOSDialog =new IOSDialog(mContext);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText(getString(R.string.contact_us));
	}

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mLlphone.setOnClickListener(this);
		mLlQQ.setOnClickListener(this);
		mLlWechat.setOnClickListener(this);
	}
	
	/**
	 * Sets the title, message, both buttons with this activity as their listener, and
	 * non-cancelable mode before each show; the null check skips everything if initViews has not
	 * run.
	 */
	private void initIOSDialog(){
		if(mIOSDialog!=null){
			mIOSDialog.setTitle(R.string.prompt);
			mIOSDialog.setMessage(R.string.td_call);
			mIOSDialog.setNegativeButton(R.string.cancel, this);
			mIOSDialog.setPositiveButton(R.string.sure,this);
			mIOSDialog.setCancelable(false);
			mIOSDialog.show();
		}
	}

	private void finishWithAnim() {
		finish();
		// The animation is set right after finish so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts, with repeat count 0, so holding the key does not
		// call finish repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
			break;
		case R.id.ll_phone:
			initIOSDialog();
			break;
		default:
			break;
		}
	}

	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both buttons dismiss the dialog explicitly; only the positive one dials first.
		switch (which) {
		// 确定
		case DialogInterface.BUTTON_POSITIVE:
			SystemUtils.call(mContext, TEL);
			mIOSDialog.dismiss();
			break;
		// 取消
		case DialogInterface.BUTTON_NEGATIVE:
			mIOSDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
