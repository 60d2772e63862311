/*
 * Exercises the main screen: the category buttons, the menu entries, the account header across
 * login and logout, switching the supply point, and restoring a saved login through the launcher.
 * Every test first calls choosePoint and then builds MainActivity. Screens it starts are taken
 * with nextStarted and opened with open. back() replays the lifecycle of returning from a started
 * screen, so the main screen gets that screen's result. The account passes between screens through
 * Constants.Caches and the CachesUtils singleton.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.utils.CachesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	/** MainActivity as LauncherActivity starts it. */
	private static ActivityController<MainActivity> startMain() {
		// setup carries the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Goes back to the main screen with what the screen it opened left as its result. */
	private static void back(ActivityController<MainActivity> main, Intent request, Activity shown) {
		// The main screen is paused and stopped before the result is delivered and restarted and
		// resumed afterwards, so the result and the resume run in the order they would on a
		// device. The code and intent come from the finished screen's shadow.
		main.pause().stop();
		shadowOf(main.get()).receiveResult(request, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		main.restart().resume();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return nextStarted(activity);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryButtonsOpenGoodsOfTheirType() throws Exception {
		choosePoint();
		MainActivity main = startMain().get();
		int[] buttons = { R.id.ib_fruits, R.id.ib_vegetables, R.id.ib_dry_fruits, R.id.ib_vother };
		for (int i = 0; i < buttons.length; i++) {
			Intent goods = click(main, buttons[i]);
			assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
			// The buttons are numbered from 1 in order, so the fruits button sends "1" and the
			// fourth button sends "4" as intent_data.
			assertEquals(String.valueOf(i + 1), goods.getStringExtra("intent_data"));
		}
	}

	@Test
	public void menuReachesEveryScreen() throws Exception {
		choosePoint();
		MainActivity main = startMain().get();
		List<Intent> intents = new ArrayList<>();
		// While logged out the account entry leads to login, so it is clicked once before
		// loginNewUser; intents[0] is then the login screen and the eight later clicks line up
		// with screens[1] to screens[8].
		intents.add(click(main, R.id.ll_account));
		loginNewUser();
		for (int id : new int[] { R.id.ll_account, R.id.ll_title, R.id.btn_my_order, R.id.btn_shopping_cart,
				R.id.btn_coupons, R.id.btn_message_center, R.id.btn_problem, R.id.btn_setting }) {
			intents.add(click(main, id));
		}
		Class<?>[] screens = { LoginActivity.class, PersonalInfoActivity.class, SupplyCentreChoiceActivity.class,
				MyOrderActivity.class, ShoppingCartActivity.class, CouponsActivity.class, MessageCenterActivity.class,
				ProblemActivity.class, SettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), intents.get(i).getComponent().getClassName());
			// Each started screen is opened in turn and must still be open once setup is done.
			Activity shown = open(intents.get(i));
			assertFalse(screens[i].getSimpleName(), shown.isFinishing());
		}
	}

	@Test
	public void accountPartFollowsLoginAndLogout() throws Exception {
		choosePoint();
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = controller.get();
		assertEquals(main.getString(R.string.login_register), text(main, R.id.tv_account_name));

		Intent request = click(main, R.id.ll_account);
		LoginActivity login = open(request);
		// Uses the same scheme as a new mobile number, with prefix 137: the suffix is always eight
		// digits, giving eleven digits in all.
		String phone = "137" + (10000000 + new Random().nextInt(89999999));
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		login.findViewById(R.id.btn_prove).performClick();
		// The code is taken as the digits of the toast, as in the login test.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		((EditText) login.findViewById(R.id.et_code)).setText(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
		login.findViewById(R.id.btn_login).performClick();
		// Login finishes only after the server answers, so the test waits before returning to the
		// main screen.
		waitFor(login::isFinishing);
		// Delivering the login result makes the header show the new phone.
		back(controller, request, login);
		assertEquals(phone, text(main, R.id.tv_account_name));

		request = click(main, R.id.btn_setting);
		SettingActivity setting = open(request);
		setting.findViewById(R.id.btn_logout).performClick();
		// Logout asks first in a dialog; its positive button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		back(controller, request, setting);
		assertEquals(main.getString(R.string.login_register), text(main, R.id.tv_account_name));
		// After logout the account entry leads to login again, not to personal info.
		assertEquals(LoginActivity.class.getName(), click(main, R.id.ll_account).getComponent().getClassName());
	}

	@Test
	public void newSupplyPointShowsItsName() throws Exception {
		choosePoint();
		ActivityController<MainActivity> controller = startMain();
		MainActivity main = controller.get();
		// choosePoint leaves this point as the current title.
		assertEquals("天河北自提点", text(main, R.id.tv_title));

		// The choice screen opens with a last known network position already in place.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(23.1352);
		here.setLongitude(113.3247);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		Intent request = click(main, R.id.ll_title);
		SupplyCentreChoiceActivity choice = open(request);
		ListView list = choice.findViewById(R.id.lv_supply_centre);
		// At least two points must be listed before the rows are searched.
		waitFor(() -> list.getChildCount() > 1);
		View second = null;
		// The wanted row is found by its name, not by its position in the list.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tv_addr_name);
			if ("体育西自提点".equals(name.getText().toString())) {
				second = list.getChildAt(i);
			}
		}
		assertNotNull(second);
		second.findViewById(R.id.ll_warp).performClick();
		// Picking a point shows a reminder popup; its sure button confirms the choice.
		PopupWindow remind = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		remind.getContentView().findViewById(R.id.btn_sure).performClick();
		back(controller, request, choice);
		assertEquals("体育西自提点", text(main, R.id.tv_title));
	}

	@Test
	public void savedLoginSurvivesRestart() throws Exception {
		choosePoint();
		Account account = loginNewUser();
		// A new process: nothing in memory, only what was saved.
		Constants.Caches.ACCOUNT = null;
		Constants.Caches.ADDRESS = null;
		// Clearing the singleton as well as the static caches leaves stored data as the only
		// source the launcher can restore from.
		CachesUtils.mInstance = null;

		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Lets LauncherActivity.FUTURE pass on the looper before the launcher's first started
		// intent is read.
		idleFor(LauncherActivity.FUTURE);
		MainActivity main = open(started(launcher).get(0));
		assertEquals(account.getPhone(), text(main, R.id.tv_account_name));
		assertEquals("天河北自提点", text(main, R.id.tv_title));
		// A restored login sends the account entry to personal info rather than login.
		assertEquals(PersonalInfoActivity.class.getName(), click(main, R.id.ll_account).getComponent().getClassName());
	}
}
