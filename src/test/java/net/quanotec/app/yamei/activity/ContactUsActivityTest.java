/*
 * Tests the contact screen's phone row: a tap shows a confirm dialog with the call message, the
 * positive button starts a call or dial intent for the number and closes the dialog, and the
 * negative button only closes it. openAndTapPhone sets up the screen and does the tap both tests
 * share.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ContactUsActivityTest extends AppTestBase {

	private ContactUsActivity openAndTapPhone() {
		ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		activity.findViewById(R.id.ll_phone).performClick();
		return activity;
	}

	@Test
	public void phoneRowAsksThenDials() {
		ContactUsActivity activity = openAndTapPhone();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.td_call),
				((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		Intent call = nextStarted(activity);
		// Either action is accepted, so the test holds whether the screen calls directly or opens
		// the dialer.
		assertTrue(Intent.ACTION_CALL.equals(call.getAction()) || Intent.ACTION_DIAL.equals(call.getAction()));
		assertEquals("tel:05550123456", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelOnlyClosesAndTheRowAsksAgain() {
		ContactUsActivity activity = openAndTapPhone();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		assertNull(nextStarted(activity));
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.ll_phone).performClick();
		// The same dialog object is shown again, so a second tap reuses it rather than building a
		// new one.
		assertTrue(dialog.isShowing());
	}
}
