/*
 * Sends a form POST to the api_url string resource plus a path and hands the reply body to a
 * subclass. One static AsyncHttpClient serves every request. A subclass implements successToString
 * and may override failure, which does nothing by default.
 */
package net.quanotec.app.yamei.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import net.quanotec.app.yamei.R;

/**
 * One request to the shop's server: a POST to api_url + path. The answer arrives on the calling
 * thread as successToString(body) or failure(error, body or message).
 */
public abstract class API<T> {

	private static AsyncHttpClient mClient = new AsyncHttpClient();

	private Context mContext;

	public API(Context context) {
		mContext = context;
	}

	public abstract void successToString(String result);

	public void failure(Throwable t, String error) {
	}

	public void requestPost(String path, RequestParams params, Class<T> clazz) {
		// This is plain concatenation, so the separator between api_url and path must be in one of
		// them.
		String url = mContext.getString(R.string.api_url) + path;
		mClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				successToString(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// The reply body is preferred; without one the exception's message is passed, and
				// null when both are missing.
				failure(throwable, responseString != null ? responseString
						: (throwable != null ? throwable.getMessage() : null));
			}
		});
	}
}
