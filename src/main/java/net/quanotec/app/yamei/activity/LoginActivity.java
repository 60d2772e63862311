/*
 * Signs a user in with a phone number and a one-time code. Both buttons first check that the
 * needed fields are filled, then post to user.ashx: action "register" with the mobile number asks
 * for a code, and action "login" with mobile and pin logs in. When a login reply's "code" field
 * parses to 0, the JSON is decoded into an Account, given the typed phone, has its birthday
 * trimmed, is stored in the shared Constants.Caches.ACCOUNT and saved through CachesUtils, and the
 * activity finishes with LOGIN_SUC. Each request shows a progress dialog that both the success and
 * the failure callbacks hide.
 */
package net.quanotec.app.yamei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.utils.CachesUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "LoginActivity";
	/**
	 * Result code set just before finishing after a successful login; leaving through the back
	 * button sets no result, so the caller gets RESULT_CANCELED instead.
	 */
	public static final int LOGIN_SUC = 101;

	private ImageButton mIbLeft;
	private TextView mTvTitle;
	private Button mBtnLogin;
	private Button mBtnProve;
	private EditText mEtPhone;
	private EditText mEtCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		mIbLeft = (ImageButton) findViewById(R.id.ib_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnProve = (Button) findViewById(R.id.btn_prove);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtCode = (EditText) findViewById(R.id.et_code);
	}

	@Override
	protected void initDatas() {
		mIbLeft.setImageResource(R.drawable.selector_back);
		mIbLeft.setVisibility(View.VISIBLE);
		mTvTitle.setText("");
	}
	

	@Override
	protected void initListeners() {
		mIbLeft.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnProve.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks on any other view fall through and do nothing.
		switch (v.getId()) {
		case R.id.ib_left:
			finishWithAnim();
			break;
		case R.id.btn_prove:
			proveProveCode();
			break;
		case R.id.btn_login:
			prove();
			break;
		}
	}

	/**
	 * Only emptiness is checked, so any non-empty text is sent as the mobile number.
	 */
	private void proveProveCode() {
		String phone = mEtPhone.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			showYameiText(R.string.please_input_phone);
		} else {
			getProveCode(phone);
		}
	}

	/**
	 * The phone is checked before the code, so with both fields empty only the phone prompt is
	 * shown.
	 */
	private void prove() {
		String phone = mEtPhone.getText().toString();
		String code = mEtCode.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			showYameiText(R.string.please_input_phone);
		} else if (TextUtils.isEmpty(code)) {
			showYameiText(R.string.please_input_prove_code);
		} else {
			Log.e(TAG, phone);
			
			Login(phone, code);
		}
	}

	/**
	 * The reply is used only for its "msg" value, which is shown to the user; on failure the
	 * dialog is just hidden and no message appears.
	 */
	private void getProveCode(String phone) {
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				hideProgressdialog();
				if (!TextUtils.isEmpty(json)) {
					Log.e(TAG, json);
					String msg = JsonDecoder.jsonGetValue(json, "msg");
					if (!TextUtils.isEmpty(msg)) {
						showYameiText(msg);
					}
				}
			}

			@Override
			public void failure(Throwable error, String message) {
				Log.e(TAG, "failure!");
				hideProgressdialog();
			}
		};

		// put params
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("action", "register");
			requestParams.put("mobile", phone);
		} catch (Exception e) {
			e.printStackTrace();
		}

		api.requestPost("user.ashx", requestParams, String.class);
	}

	private void Login(String phone, String code) {
		showProgressdialog(mContext, "");
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				hideProgressdialog();
				if (!TextUtils.isEmpty(json)) {				
					e(TAG, json);
					
					// "msg" is shown whatever the code is, but only a code of 0 is treated as a
					// successful login.
					String codeStr = JsonDecoder.jsonGetValue(json, "code");
					String msg = JsonDecoder.jsonGetValue(json, "msg");
					int code = Integer.parseInt(codeStr);
					
					if (!TextUtils.isEmpty(msg)) {
						showYameiText(msg);
					}
					
					if (code == 0) {
						// Replaces the shared cached account, which other screens read, and then
						// stores the typed phone on it.
						Constants.Caches.ACCOUNT = JsonDecoder
								.jsonToObject(json, Account.class);
						// 设置用户手机号码
						Constants.Caches.ACCOUNT.setPhone(phone);
						
						// Must run after ACCOUNT is assigned, because format reads and edits that
						// field.
						format();
						
						// Saved only when a CachesUtils instance exists; otherwise the account
						// lives only in the in-memory cache.
						if (CachesUtils.getCachesUtils() != null) {
							CachesUtils.getCachesUtils().saveAccount(Constants.Caches.ACCOUNT);
						}
						
						// setResult must come before finish for the result to reach the calling
						// activity.
						setResult(LOGIN_SUC);
						finish();
					}
				}
			}

			@Override
			public void failure(Throwable error, String message) {
				hideProgressdialog();
			}
		};

		// put params
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("action", "login");
			requestParams.put("mobile", phone);
			requestParams.put("pin", code);
		} catch (Exception e) {
			e.printStackTrace();
		}

		api.requestPost("user.ashx", requestParams, String.class);
	}
	
	/**
	 * overridePendingTransition is called right after finish so the exit uses the slide-to-right
	 * animation.
	 */
	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down (repeat count 0) finishes; repeats from holding the key are
		// ignored, and false is returned so the event is reported as not handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finishWithAnim();
		}
		return false;

	}
	
	/**
	 * Example: "1990/5/1 0:00:00" contains " 0:00:00", and replacing "0:00:00" leaves "1990/5/1 "
	 * with its trailing space; a null account or birthday, or a birthday without that suffix, is
	 * left as it is.
	 */
	private void format() {
		if (Constants.Caches.ACCOUNT != null
				&& Constants.Caches.ACCOUNT.getBirthday() != null) {
			String birthday = Constants.Caches.ACCOUNT.getBirthday();

			if (birthday.contains(" 0:00:00")) {
				// 将0:00:00 替换为空
				birthday = birthday.replace("0:00:00", "");
				Constants.Caches.ACCOUNT.setBirthday(birthday);
			}
		}
	}
}
