/*
 * Tests the supply point screen, a left list of areas and a right list of points for the tapped
 * area. tapArea builds the screen, checks it has three areas, clicks one and drains the main
 * looper so the right list is refilled before the test reads it. The tests then check the point
 * rows, the confirm popup's two buttons, and that the adapters reset a recycled row's highlight
 * and closed mark.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChoseSupplyCentreActivityTest extends AppTestBase {

	/**
	 * Child index equals adapter position only while the list shows its first row at the top,
	 * which holds on a freshly set-up screen.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/** Opens the screen and taps the area at the given row. */
	private static ChoseSupplyCentreActivity tapArea(int position) {
		ChoseSupplyCentreActivity activity = Robolectric.buildActivity(ChoseSupplyCentreActivity.class).setup().get();
		ListView areas = activity.findViewById(R.id.lv_left);
		// tapArea fails early if the screen no longer starts with three areas.
		assertEquals(3, areas.getCount());
		areas.getChildAt(position).performClick();
		// Idling the main looper runs whatever the click posted, so the point list is updated
		// before the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void anAreaListsItsPointsAndAnOpenOneClosesTheScreenOnYes() {
		ChoseSupplyCentreActivity activity = tapArea(1);
		ListView points = activity.findViewById(R.id.lv_right);
		assertEquals(2, points.getCount());
		assertEquals("高新区自提点1", rowText(points, 0, R.id.tv_supply_centre));
		assertEquals("高新区自提点2", rowText(points, 1, R.id.tv_supply_centre));

		// The first point of area 1 is open, so a tap shows the confirm popup rather than a toast.
		points.getChildAt(0).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_sure).performClick();
		assertTrue(activity.isFinishing());
		// The window alpha must be back at 1 after confirming, so any dimming tied to the popup is
		// undone.
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
	}

	@Test
	public void reusedRowsLoseTheHighlightAndTheClosedMark() {
		ChoseSupplyCentreActivity activity = tapArea(2);
		ListView areas = activity.findViewById(R.id.lv_left);
		View highlighted = areas.getChildAt(2);
		assertEquals(Color.WHITE, ((ColorDrawable) highlighted.getBackground()).getColor());
		// Rebinding the highlighted row's view for row 1 mimics recycling: it must lose the white
		// background and get black text, or a scrolled list would show two selected areas.
		areas.getAdapter().getView(1, highlighted, areas);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) highlighted.getBackground()).getColor());
		assertEquals(Color.BLACK, ((TextView) highlighted.findViewById(R.id.tv_area)).getCurrentTextColor());

		ListView points = activity.findViewById(R.id.lv_right);
		View closed = points.getChildAt(1);
		// Likewise the closed point's view, rebound for the open point 0, must hide its not-open
		// mark.
		points.getAdapter().getView(0, closed, points);
		assertEquals(View.GONE, closed.findViewById(R.id.iv_not_open).getVisibility());
	}

	@Test
	public void aClosedPointOnlyTellsAndNoKeepsTheScreen() {
		ChoseSupplyCentreActivity activity = tapArea(2);
		ListView points = activity.findViewById(R.id.lv_right);
		// In area 2 the first point is open and the second closed, so the two taps below reach
		// both branches.
		assertEquals(View.GONE, points.getChildAt(0).findViewById(R.id.iv_not_open).getVisibility());
		assertEquals(View.VISIBLE, points.getChildAt(1).findViewById(R.id.iv_not_open).getVisibility());
		points.getChildAt(1).performClick();
		assertEquals(activity.getString(R.string.toast_not_open), ShadowToast.getTextOfLatestToast());
		// A null latest popup proves the closed point showed no popup at all, only the toast.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		points.getChildAt(0).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Cancel closes the popup and keeps the screen running, with alpha restored as on confirm.
		pop.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(pop.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
	}
}
