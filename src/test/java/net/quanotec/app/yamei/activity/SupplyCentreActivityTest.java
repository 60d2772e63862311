package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SupplyCentreActivityTest extends AppTestBase {

	private static String text(SupplyCentreActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fromThePointChoiceShowsThePointAndDialsItsPhone() throws Exception {
		Address point = choosePoint();
		SupplyCentreChoiceActivity choice = Robolectric.buildActivity(SupplyCentreChoiceActivity.class).setup().get();
		choice.findViewById(R.id.ib_supply_centre_info).performClick();
		SupplyCentreActivity activity = open(nextStarted(choice));

		assertEquals("天河北自提点", text(activity, R.id.tv_title));
		assertEquals("天河北路 233 号 首层", text(activity, R.id.tv_address));
		assertEquals("020-38000001", text(activity, R.id.tv_phone));
		assertEquals("08:00-21:00", text(activity, R.id.tv_time));
		assertEquals("凭订单号到前台取货", text(activity, R.id.tv_reminder));
		// The point's picture as the server serves it, in place of the loading and fail image.
		Bitmap served = BitmapFactory.decodeStream(new URL("http://" + point.getAddr_pic()).openStream());
		ImageView store = activity.findViewById(R.id.iv_store_image);
		waitFor(() -> ((BitmapDrawable) store.getDrawable()).getBitmap().getPixel(1, 1) == served.getPixel(1, 1));

		activity.findViewById(R.id.tv_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("020-38000001", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		assertEquals("tel:020-38000001", nextStarted(activity).getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void withoutJsonItLoadsThePointByIdAndCancelOnlyCloses() throws Exception {
		startServer();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SupplyCentreActivity.class);
		intent.putExtra("addr_id", "2");
		SupplyCentreActivity activity = open(intent);
		waitFor(() -> text(activity, R.id.tv_title).length() > 0);
		assertEquals("体育西自提点", text(activity, R.id.tv_title));

		activity.findViewById(R.id.tv_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		assertNull(nextStarted(activity));
	}
}
