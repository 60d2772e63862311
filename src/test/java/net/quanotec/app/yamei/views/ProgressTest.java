package net.quanotec.app.yamei.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quanotec.app.base.views.Progress;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.activity.CouponsActivity;
import net.quanotec.app.yamei.activity.MessageCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProgressTest extends AppTestBase {

	/** Shows a Progress over a screen's content and returns the popup that appeared. */
	private static PopupWindow show(Progress progress, MessageCenterActivity activity, String message) {
		progress.createProgressPopup(activity, activity.findViewById(R.id.lv_message).getRootView(), Gravity.CENTER, message);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(progress.isShowing());
		return pop;
	}

	@Test
	public void progressShowsItsMessageOrTheBigSpinnerAloneAndDismissesButNotOverAFinishingScreen() {
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		Progress progress = new Progress();
		View content = show(progress, activity, "载入中").getContentView();
		assertEquals(View.GONE, content.findViewById(R.id.progress_bar_big).getVisibility());
		assertEquals(View.VISIBLE, content.findViewById(R.id.ll_message_container).getVisibility());
		assertEquals("载入中", ((TextView) content.findViewById(R.id.tv_message)).getText().toString());
		progress.dismiss();
		assertFalse(progress.isShowing());

		content = show(progress, activity, null).getContentView();
		assertEquals(View.VISIBLE, content.findViewById(R.id.progress_bar_big).getVisibility());
		assertEquals(View.GONE, content.findViewById(R.id.ll_message_container).getVisibility());
		progress.dismiss();
		assertFalse(progress.isShowing());

		activity.finish();
		progress.createProgressPopup(activity, content, Gravity.CENTER, R.string.app_name);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void progressDialogShowsWhileARequestRuns() throws Exception {
		loginNewUser();
		ActivityController<CouponsActivity> controller = Robolectric.buildActivity(CouponsActivity.class).create();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyProgressDialog);
		assertTrue(dialog.isShowing());
		ListView coupons = controller.get().findViewById(R.id.lv_coupons);
		waitFor(() -> coupons.getAdapter().getCount() == 1);
		assertFalse(dialog.isShowing());
	}
}
