package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.common.Constants;
import net.quanotec.app.yamei.utils.CachesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tall screen, so the list lays out all four points. */
@Config(qualifiers = "h1000dp")
public class SupplyCentreChoiceActivityTest extends AppTestBase {

	/** The device stands at lng 113.3280, lat 23.1300: point 2 (体育西) is the nearest. */
	@Before
	public void placeDevice() throws Exception {
		startServer();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(113.3280);
		location.setLatitude(23.1300);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static SupplyCentreChoiceActivity openWithPoints() throws Exception {
		SupplyCentreChoiceActivity activity = Robolectric.buildActivity(SupplyCentreChoiceActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_supply_centre);
		waitFor(() -> list.getChildCount() == 4);
		return activity;
	}

	private static String rowName(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.tv_addr_name)).getText().toString();
	}

	@Test
	public void firstChoiceProposesNearestPointAndOpensMainScreen() throws Exception {
		SupplyCentreChoiceActivity activity = openWithPoints();
		ListView list = activity.findViewById(R.id.lv_supply_centre);
		assertEquals("天河北自提点", rowName(list, 0));
		assertEquals("员村自提点", rowName(list, 3));
		assertEquals("体育西自提点", ((TextView) activity.findViewById(R.id.tv_cur_name)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tv_cur_distance)).getText().toString().endsWith("km"));

		activity.findViewById(R.id.rl_cur_address).performClick();

		assertEquals("2", CachesUtils.getCachesUtils().getAddress().getAddr_id());
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changingChosenPointAsksFirstThenReturnsIt() throws Exception {
		choosePoint();
		SupplyCentreChoiceActivity activity = openWithPoints();
		// The chosen point stays in the header; the nearest one is not proposed over it.
		assertEquals("天河北自提点", ((TextView) activity.findViewById(R.id.tv_cur_name)).getText().toString());
		ListView list = activity.findViewById(R.id.lv_supply_centre);

		list.getChildAt(3).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("1", CachesUtils.getCachesUtils().getAddress().getAddr_id());

		pop.getContentView().findViewById(R.id.btn_sure).performClick();

		assertEquals(SupplyCentreChoiceActivity.SELECT_ADDRESS, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals("4", Constants.Caches.ADDRESS.getAddr_id());
		assertEquals("4", CachesUtils.getCachesUtils().getAddress().getAddr_id());
	}
}
