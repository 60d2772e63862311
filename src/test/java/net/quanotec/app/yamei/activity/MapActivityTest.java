/*
 * Tests the map screen reached from a supply point: its overlay and the navigation popup with its
 * app and web choices. openFromSupplyCentre passes the point returned by choosePoint as JSON
 * through the supply screen. locateDevice grants fine location and simulates a GPS fix, and
 * navigate taps the navigation button and then a popup choice. The main looper is idled after
 * opening so a fix can reach the screen before navigation is tried. Without a fix, neither choice
 * starts anything.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MapActivityTest extends AppTestBase {

	/** The map screen as the supply point screen's map button opens it, for server point 1. */
	private MapActivity openFromSupplyCentre() throws Exception {
		// The point travels as JSON in intent_data, the form in which the supply point screen
		// receives it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyCentreActivity.class);
		intent.putExtra("intent_data", JsonDecoder.objectToJson(choosePoint()));
		SupplyCentreActivity supplyCentre = open(intent);
		supplyCentre.findViewById(R.id.ib_map).performClick();
		return open(nextStarted(supplyCentre));
	}

	/** Gives the device a position, so the map's first fix sets the navigation start. */
	private static void locateDevice() {
		// The permission is granted before the position is simulated.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(23.14);
		location.setLongitude(113.33);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	/** Taps the overlay's navigation button, then the popup's choice. */
	private static void navigate(MapActivity activity, int choice) {
		activity.findViewById(R.id.btn_navigation).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// While the popup shows, the window is dimmed to alpha 0.7, and any choice restores 1; a
		// delta of 0 demands these exact values.
		assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0f);
		pop.getContentView().findViewById(choice).performClick();
		assertFalse(pop.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
	}

	@Test
	public void mapButtonShowsThePointOnTheOverlay() throws Exception {
		MapActivity activity = openFromSupplyCentre();
		// The point's overlay is the first child of the map view.
		View overlay = ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
		assertEquals("天河北自提点", ((TextView) overlay.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("天河北路 233 号 首层", ((TextView) overlay.findViewById(R.id.tv_location)).getText().toString());
	}

	@Test
	public void withoutAnAddressTheMapOpensEmptyAndCloses() {
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		// Opened with no extras, the map has no overlay child, and pause, stop and destroy must
		// still run without failing.
		assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.map)).getChildCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void appNavigationWithoutBaiduMapsOffersItsDownload() throws Exception {
		locateDevice();
		MapActivity activity = openFromSupplyCentre();
		// Idling the main looper delivers the simulated fix, which becomes the navigation start.
		shadowOf(Looper.getMainLooper()).idle();
		navigate(activity, R.id.btn_client);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		// With no map app installed in the test environment, the app choice falls back to the
		// download offer; confirming it starts a view intent and closes the dialog.
		Intent download = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://map.baidu.com/zt/client/index/", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void webNavigationOpensTheRoute() throws Exception {
		locateDevice();
		MapActivity activity = openFromSupplyCentre();
		shadowOf(Looper.getMainLooper()).idle();
		navigate(activity, R.id.btn_web);
		Intent route = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertTrue(route.getDataString(), route.getDataString().startsWith("http://api.map.baidu.com/direction"));
		// The origin is the simulated device position and the destination is the point's
		// coordinates, each written as latlng with latitude first.
		assertEquals("latlng:23.14,113.33", route.getData().getQueryParameter("origin"));
		assertEquals("latlng:23.143,113.3305", route.getData().getQueryParameter("destination"));
	}

	@Test
	public void noNavigationBeforeAFixAndNoOnTheInstallOfferOnlyCloses() throws Exception {
		MapActivity activity = openFromSupplyCentre();
		shadowOf(Looper.getMainLooper()).idle();
		// Before any fix, both choices only close the popup: nothing is started and no dialog
		// appears.
		navigate(activity, R.id.btn_web);
		navigate(activity, R.id.btn_client);
		assertNull(nextStarted(activity));
		assertNull(ShadowDialog.getLatestDialog());

		locateDevice();
		// The fix simulated late is delivered by idling the looper for a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		navigate(activity, R.id.btn_client);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The negative button closes the install offer and starts nothing.
		dialog.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		assertNull(nextStarted(activity));
	}
}
