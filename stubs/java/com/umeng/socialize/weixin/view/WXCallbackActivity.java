// Stand-in for Umeng social's WeChat WXCallbackActivity, which can't be had (it receives WeChat
// sign-in and share responses): with no WeChat SDK there is nothing to receive, so it finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
