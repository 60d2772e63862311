/*
 * Gives each app screen a set of shared helpers: an image loader with default settings and one set
 * of display options, screen starts that carry one string under "intent_data", toasts, a single
 * progress dialog, logging shortcuts, and the server calls that many screens make. Each call
 * builds RequestParams with an action and posts it through API. The reply arrives as a JSON
 * string, and JsonDecoder reads its "code" and the chosen key from it. Replies reach the caller by
 * calling its Handler.Callback directly with a Message, not by posting to a queue.
 */
package net.quanotec.app.yamei.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

import net.quanotec.app.base.AppLocationBaseActivity;
import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.api.API;
import net.quanotec.app.yamei.entity.Cart;
import net.quanotec.app.yamei.views.MyProgressDialog;

/**
 * The app's screens: image loading, starting screens with "intent_data", toasts, the progress
 * dialog, logging and the server requests several screens share. Each request answers its
 * Handler.Callback on the main thread with what 0 when the server replies code 0 (upLoadHead also
 * answers what 1 when it fails); other replies are not passed on.
 */
public abstract class BaseActivity extends AppLocationBaseActivity {

	protected ImageLoader mImageLoader;
	protected DisplayImageOptions mOptions;

	private MyProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the subclass's setContentView runs initViews, initDatas and initListeners.
		mImageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton: only the first screen created configures it, and
		// later screens reuse it.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// The small logo shows while an image loads, for an empty address and on failure; images
		// are kept both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo_small)
				.showImageForEmptyUri(R.drawable.logo_small)
				.showImageOnFail(R.drawable.logo_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ---------------------------------------跳转---------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Callers set their own transition after these.
	 */
	protected void intent(Class<?> cls) {
		// Uses mContext, so these must run after onCreate has set it.
		startActivity(new Intent(mContext, cls));
	}

	protected void intentData(Class<?> cls, String data) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("intent_data", data);
		startActivity(intent);
	}

	protected void intentForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(mContext, cls), requestCode);
	}

	protected void intentDataForResult(Class<?> cls, String data, int requestCode) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("intent_data", data);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns null when the screen was started without "intent_data", for example through intent
	 * or intentForResult.
	 */
	protected String getIntentData() {
		return getIntent().getStringExtra("intent_data");
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ---------------------------------------提示---------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	protected void showYameiText(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	protected void showYameiText(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showText(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A new dialog each time: MyProgressDialog.setMessage acts on the one created last.
	 */
	protected void showProgressdialog(Context context, String msg) {
		// Closing the old dialog first leaves mProgressDialog pointing at the only dialog on
		// screen.
		hideProgressdialog();
		mProgressDialog = MyProgressDialog.createProgrssDialog(context);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void hideProgressdialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Cleared so that a second hide does nothing and a later show starts fresh.
			mProgressDialog = null;
		}
	}

	protected void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	protected void e(String msg) {
		// Tags the log with the subclass's simple name, for example "MainActivity".
		Log.e(getClass().getSimpleName(), msg);
	}

	protected void d(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// ---------------------------------------网络请求---------------------------------------------//
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	private void sendMessage(Handler.Callback callback, int what, Object obj) {
		// Message.obtain takes a pooled message, which is handed straight to handleMessage, so no
		// Handler or queue is involved.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		callback.handleMessage(msg);
	}

	/**
	 * On code 0 answers what 0 with the reply's value of key as JSON text.
	 */
	private void requestValue(String path, RequestParams params, final String key,
			final Handler.Callback callback) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				// A numeric 0 and the string "0" both read as "0", while 0.0 does not; an empty
				// body or any other code leaves the callback uncalled.
				if (!TextUtils.isEmpty(json) && "0".equals(JsonDecoder.jsonGetValue(json, "code"))) {
					// The value is null when the key is missing, so a caller can get what 0 with a
					// null obj.
					sendMessage(callback, 0, JsonDecoder.jsonGetValue(json, key));
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
			}
		};
		// Replies are taken as plain strings and decoded in successToString.
		api.requestPost(path, params, String.class);
	}

	/**
	 * 供应点信息：msg.obj 为供应点的 JSON
	 */
	protected void requestAddressInfo(String addr_id, Handler.Callback callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "addr_info");
		requestParams.put("addr_id", addr_id);
		requestValue("list.ashx", requestParams, "addr", callback);
	}

	/**
	 * 商品信息：msg.obj 为商品的 JSON
	 */
	protected void requestGoodsInfo(String goods_id, Handler.Callback callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "goods_info");
		requestParams.put("goods_id", goods_id);
		requestValue("list.ashx", requestParams, "goods", callback);
	}

	/**
	 * 优惠券：msg.obj 为优惠券列表的 JSON
	 */
	protected void requestGetCoupons(String token, Handler.Callback callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "coupon");
		requestParams.put("token", token);
		requestValue("list.ashx", requestParams, "coupons", callback);
	}

	/**
	 * 订单列表：type 4 为全部，其余为该订单状态；msg.obj 为订单列表的 JSON
	 */
	protected void requestOrderList(String token, int type, Handler.Callback callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "order");
		requestParams.put("token", token);
		requestParams.put("type", type);
		requestValue("list.ashx", requestParams, "orders", callback);
	}

	/**
	 * On any reply shows the server's msg when showMsg is true; on code 0 answers what 0 with obj.
	 */
	private void requestShowingMsg(RequestParams params, final boolean showMsg, final Object obj,
			final Handler.Callback callback) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				if (!TextUtils.isEmpty(json)) {
					// msg is read before code, so a failure message is shown as well as a success
					// one.
					String msg = JsonDecoder.jsonGetValue(json, "msg");
					if (showMsg && !TextUtils.isEmpty(msg)) {
						showYameiText(msg);
					}
					if ("0".equals(JsonDecoder.jsonGetValue(json, "code"))) {
						// obj is fixed when the request is made and is not read from the reply;
						// for example, addShoppingCarts answers with its own goods_num.
						sendMessage(callback, 0, obj);
					}
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
			}
		};
		// Every request through here goes to handler.ashx, unlike the list reads on list.ashx.
		api.requestPost("handler.ashx", params, String.class);
	}

	/**
	 * 加入购物车：显示服务器的 msg；成功时 msg.obj 为加入的数量（Integer）
	 */
	protected void addShoppingCarts(String token, String goods_id, int goods_num,
			Handler.Callback callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "add_cart");
		requestParams.put("token", token);
		requestParams.put("goods_id", goods_id);
		requestParams.put("goods_num", goods_num);
		// goods_num is boxed to an Integer to travel as msg.obj.
		requestShowingMsg(requestParams, true, goods_num, callback);
	}

	/**
	 * 购物车：msg.obj 为 List&lt;Cart&gt;（或 null），每行都已选中
	 */
	protected void getShoppingCarts(String token, final Handler.Callback callback) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				if (!TextUtils.isEmpty(json) && "0".equals(JsonDecoder.jsonGetValue(json, "code"))) {
					// carts is read as JSON text and then parsed with a TypeToken, so Gson builds
					// Cart objects rather than maps.
					List<Cart> list = JsonDecoder.jsonToObject(JsonDecoder.jsonGetValue(json, "carts"),
							new TypeToken<List<Cart>>() {
							}.getType());
					if (list != null) {
						// The server sends no checked flag; the cart opens with every row picked.
						for (Cart cart : list) {
							cart.setChecked(true);
						}
					}
					// Sent even when parsing fails, so an answer with what 0 can carry null.
					sendMessage(callback, 0, list);
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
			}
		};
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "cart");
		requestParams.put("token", token);
		api.requestPost("list.ashx", requestParams, String.class);
	}

	/**
	 * 删除购物车：showMsg 为 true 时显示服务器的 msg
	 */
	protected void deleteShoppingCarts(String token, String cart_ids, boolean showMsg,
			Handler.Callback callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "del_cart");
		requestParams.put("token", token);
		requestParams.put("cart_ids", cart_ids);
		// There is no object to return, so a successful delete answers what 0 with null.
		requestShowingMsg(requestParams, showMsg, null, callback);
	}

	/**
	 * 上传头像：成功 what 0，msg.obj 为服务器给出的头像地址；失败 what 1
	 */
	protected void upLoadHead(String token, File image, final Handler.Callback callback) {
		API<String> api = new API<String>(mContext) {
			@Override
			public void successToString(String json) {
				// Read before the code check; jsonGetValue answers null for an empty or bad body,
				// so such a body goes to what 1.
				String head = JsonDecoder.jsonGetValue(json, "head");
				// Success needs both code 0 and a non-empty head; code 0 without a head is
				// reported as what 1.
				if ("0".equals(JsonDecoder.jsonGetValue(json, "code")) && !TextUtils.isEmpty(head)) {
					sendMessage(callback, 0, head);
				} else {
					sendMessage(callback, 1, null);
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
				// A transport failure is reported too, unlike in the other requests here, so the
				// caller can stop waiting.
				sendMessage(callback, 1, null);
			}
		};
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "head");
		requestParams.put("token", token);
		// RequestParams.put(String, File) throws FileNotFoundException for a missing file; the
		// caller then gets what 1 and nothing is sent.
		try {
			// A file makes the post multipart.
			requestParams.put("file", image);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(callback, 1, null);
			return;
		}
		api.requestPost("user.ashx", requestParams, String.class);
	}
}
