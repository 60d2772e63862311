/*
 * Tests the settings screen as the main screen's settings button opens it, with one flow per test.
 * Each row must start its own screen with the matching title. The version check chooses between a
 * toast and an update dialog. Logout takes two steps and clears the cached account, and the logout
 * button is hidden when nobody is logged in. The update test changes UmengUpdateAgent's latest
 * release, which is shared across tests, and must put it back.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants.Caches;
import net.quanotec.app.yamei.utils.CachesUtils;
import net.quanotec.app.yamei.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {

	/** The screen as the main screen's "more" button opens it. */
	private static SettingActivity openFromMain() throws Exception {
		// setup() takes the main screen through its start lifecycle so its button can be clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		return open(nextStarted(main));
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		SettingActivity setting = openFromMain();
		// The three arrays run in parallel: index i pairs a row id with the screen class it must
		// start and the string that screen shows as its title, e.g. ll_contact_us with
		// ContactUsActivity and contact_us.
		int[] rows = { R.id.ll_about_us, R.id.ll_contact_us, R.id.ll_service_terms, R.id.ll_privacy_agreement };
		Class<?>[] screens = { AboutUsActivity.class, ContactUsActivity.class, ServiceTermsActivity.class,
				PrivacyAgreementActivity.class };
		int[] titles = { R.string.about_us, R.string.contact_us, R.string.service_terms, R.string.privacy_agreement };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			// Each click's intent is taken before the next row is clicked, so every check reads
			// the intent that its own click started.
			Intent intent = nextStarted(setting);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity shown = open(intent);
			assertEquals(setting.getString(titles[i]), ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
		}
	}

	@Test
	public void updateCheckSaysNewestOrOffersTheNewerVersion() throws Exception {
		SettingActivity setting = openFromMain();
		setting.findViewById(R.id.rl_version_update).performClick();
		// With no newer release recorded, the click answers with the is_new_version toast and
		// shows no alert dialog.
		assertEquals(setting.getString(R.string.is_new_version), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A release one version code above the app's own, e.g. 5 against 4, makes the same click
		// show an update dialog whose message names "9.9".
		UmengUpdateAgent.setLatestRelease(Utils.getVersionCode(setting) + 1, "9.9");
		try {
			setting.findViewById(R.id.rl_version_update).performClick();
			assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("9.9"));
		} finally {
			// Known to the stand-in for the rest of the run otherwise.
			UmengUpdateAgent.setLatestRelease(0, "");
		}
	}

	@Test
	public void logoutAsksClearsTheAccountAndReturnsLogout() throws Exception {
		// Logged in first, so the logout button shows and there is an account to clear.
		loginNewUser();
		SettingActivity setting = openFromMain();
		View logout = setting.findViewById(R.id.btn_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());

		logout.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(setting.getString(R.string.logout_prompt), ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
		// The negative button only closes the dialog: the screen stays open and the cached account
		// is kept.
		ask.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(ask.isShowing());
		assertFalse(setting.isFinishing());
		assertNotNull(CachesUtils.getCachesUtils().getAccount());

		logout.performClick();
		// The positive button finishes the screen with the LOGOUT result and empties both
		// Caches.ACCOUNT and the account held by CachesUtils.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		assertTrue(setting.isFinishing());
		assertEquals(SettingActivity.LOGOUT, shadowOf(setting).getResultCode());
		assertNull(Caches.ACCOUNT);
		assertNull(CachesUtils.getCachesUtils().getAccount());
	}

	@Test
	public void loggedOutHidesLogout() throws Exception {
		// Without loginNewUser the logout button must be GONE.
		SettingActivity setting = openFromMain();
		assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
	}
}
