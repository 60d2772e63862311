/*
 * Drives the login screen against the server that startServer brings up. requestCode builds the
 * activity, asks for a code and reads it back from the toast. logIn then types that code and taps
 * login. Each test checks the result code, the in-memory account and the stored account.
 * requestCode must run before logIn, because it sets mActivity, which logIn works on.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.Random;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.utils.CachesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Null until requestCode has built the screen; logIn and the tests all act on this one
	 * instance.
	 */
	private LoginActivity mActivity;

	/** Opens the screen, types a fresh mobile and asks for a code; returns the code from the toast. */
	private String requestCode(String mobile) throws Exception {
		startServer();
		mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) mActivity.findViewById(R.id.et_phone)).setText(mobile);
		mActivity.findViewById(R.id.btn_prove).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Stripping every non-digit leaves just the code, whatever words surround it in the toast;
		// waitFor has already seen a non-null toast, so this read cannot be null.
		return ShadowToast.getTextOfLatestToast().replaceAll("\\D", "");
	}

	private void logIn(String code) {
		// Clearing the toast first means a later wait for a non-null toast can only be satisfied
		// by what the login step shows, not by the earlier code toast.
		ShadowToast.reset();
		((EditText) mActivity.findViewById(R.id.et_code)).setText(code);
		mActivity.findViewById(R.id.btn_login).performClick();
	}

	private static String newMobile() {
		// nextInt(89999999) returns 0 to 89999998, so the suffix runs from 10000000 to 99999998
		// and always has eight digits; a draw of 5 gives 13810000005. Repeated runs therefore
		// rarely reuse a number on the server.
		return "138" + (10000000 + new Random().nextInt(89999999));
	}

	@Test
	public void codeFromServerLogsInAndCachesAccount() throws Exception {
		String mobile = newMobile();
		logIn(requestCode(mobile));
		// The login answer arrives later, so the test waits for the screen to finish before
		// reading its result.
		waitFor(() -> mActivity.isFinishing());

		assertEquals(LoginActivity.LOGIN_SUC, shadowOf(mActivity).getResultCode());
		Account account = Constants.Caches.ACCOUNT;
		assertNotNull(account.getToken());
		assertEquals(mobile, account.getPhone());
		Account saved = CachesUtils.getCachesUtils().getAccount();
		assertEquals(account.getToken(), saved.getToken());
		assertEquals(mobile, saved.getPhone());
	}

	@Test
	public void wrongCodeKeepsScreenOpenWithServerMessage() throws Exception {
		String code = requestCode(newMobile());
		// An overlong code goes to the server as typed, and the server refuses it.
		logIn(code + "0000000000000000");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(mActivity.isFinishing());
		// After a refused code, both the static cache and the stored account must still be empty.
		assertNull(Constants.Caches.ACCOUNT);
		assertNull(CachesUtils.getCachesUtils().getAccount());
	}

	@Test
	public void emptyPhoneAsksForItAndSendsNothing() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The prompt string is read from resources so the comparison follows the app's own text.
		String please = activity.getString(R.string.please_input_phone);
		activity.findViewById(R.id.btn_prove).performClick();
		assertEquals(please, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.et_code)).setText("1234");
		activity.findViewById(R.id.btn_login).performClick();
		// Even with a code typed, the empty phone is caught first and the same prompt shows.
		assertEquals(please, ShadowToast.getTextOfLatestToast());
		// Every request opens the progress dialog first.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}
}
