/*
 * Subclasses the social library's WeChat callback activity without adding anything.
 */
package net.quanotec.app.yamei.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
