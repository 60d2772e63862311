/*
 * Tests the order details screen for a freshly created unpaid order: paying, calling customer
 * service through a confirm dialog, sharing, and opening the order's supply point. openUnpaid
 * reuses the MyOrderActivityTest helpers to create the order on the server and read it back. It
 * then opens the screen with the order id and waits for the order number to show. mOrder keeps the
 * server's copy for later comparisons. The top-right button opens a popup whose entries the tests
 * tap.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.OrderInfo;
import net.quanotec.app.yamei.views.SharePop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OrderInfoActivityTest extends AppTestBase {

	private OrderInfo mOrder;

	/** The details of a new user's unpaid order of 101 x2, opened as my orders opens them, loaded. */
	private OrderInfoActivity openUnpaid() throws Exception {
		Account account = loginNewUser();
		MyOrderActivityTest.addOrder(account, "101", 2, "59.8", "");
		// The new user's only order, read back with type 4.
		mOrder = MyOrderActivityTest.serverOrders(account, 4).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
		intent.putExtra("intent_data", mOrder.getOrder_id());
		OrderInfoActivity info = open(intent);
		TextView sn = info.findViewById(R.id.tv_order_sn);
		// The details load after the screen opens; the order number matching the server's copy
		// marks them as loaded.
		waitFor(() -> mOrder.getOrder_sn().equals(sn.getText().toString()));
		return info;
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void unpaidOrdersButtonOpensPay() throws Exception {
		OrderInfoActivity info = openUnpaid();
		info.findViewById(R.id.btn_continue_pay).performClick();
		Intent pay = nextStarted(info);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen receives the order number, the content and the sum.
		assertEquals(mOrder.getOrder_sn(), pay.getStringExtra("order_sn"));
		// The form-encoded "101+X2" sent by addOrder arrives here as "101 X2".
		assertEquals("101 X2", pay.getStringExtra("order_content"));
		// A float cannot hold 59.8 exactly, so the sum is compared within 0.001.
		assertEquals(59.8f, pay.getFloatExtra("order_sum", 0f), 0.001f);
		assertFalse(info.isFinishing());
	}

	@Test
	public void customerServiceAsksThenDials() throws Exception {
		OrderInfoActivity info = openUnpaid();
		info.findViewById(R.id.tv_right).performClick();
		PopupWindow pop = latestPopup();
		pop.getContentView().findViewById(R.id.btn_customer_service).performClick();
		assertFalse(pop.isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(info.getString(R.string.td_call),
				((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		started(info);

		// The negative button closes the dialog without dialing.
		dialog.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		assertNull(nextStarted(info));

		info.findViewById(R.id.tv_right).performClick();
		latestPopup().getContentView().findViewById(R.id.btn_customer_service).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		Intent call = nextStarted(info);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The positive button dials ContactUsActivity.TEL with a call intent.
		assertEquals("tel:" + ContactUsActivity.TEL, call.getDataString());
	}

	@Test
	public void shareShowsSharePop() throws Exception {
		OrderInfoActivity info = openUnpaid();
		info.findViewById(R.id.tv_right).performClick();
		PopupWindow pop = latestPopup();
		pop.getContentView().findViewById(R.id.btn_share).performClick();
		assertFalse(pop.isShowing());
		// Sharing closes the menu and leaves a SharePop as the newest, showing popup.
		assertTrue(latestPopup() instanceof SharePop);
		assertTrue(latestPopup().isShowing());
	}

	@Test
	public void supplyInfoOpensTheOrdersPointLoadedByAddrId() throws Exception {
		OrderInfoActivity info = openUnpaid();
		info.findViewById(R.id.btn_supply_info).performClick();
		Intent intent = nextStarted(info);
		assertEquals(SupplyCentreActivity.class.getName(), intent.getComponent().getClassName());
		// addr_id arrives as the string "1", matching the addr_id=1 that addOrder sends.
		assertEquals("1", intent.getStringExtra("addr_id"));

		SupplyCentreActivity point = open(intent);
		TextView title = point.findViewById(R.id.tv_title);
		// The point loads by its id after opening, so the test waits for its name before reading
		// the phone.
		waitFor(() -> "天河北自提点".equals(title.getText().toString()));
		assertEquals("020-38000001", ((TextView) point.findViewById(R.id.tv_phone)).getText().toString());
	}
}
