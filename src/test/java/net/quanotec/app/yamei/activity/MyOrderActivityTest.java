/*
 * Tests the my-orders list, its status filter popup and the order details it opens. Orders are
 * created directly on the server with addOrder. serverOrders reads them back by type and decodes
 * the "orders" array with Gson. openOrders builds a user with one unpaid and one canceled order
 * and waits for both rows to appear. It also sets mAccount for later server queries. Results from
 * the details screen are handed back with receiveResult to check how my orders reacts.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.google.gson.reflect.TypeToken;

public class MyOrderActivityTest extends AppTestBase {

	/**
	 * Null until openOrders runs; later server queries use its token.
	 */
	private Account mAccount;

	/** Orders one goods for the user on the server (no coupon, no cart), as the order screen does. */
	static void addOrder(Account account, String goodsId, int num, String sum, String msg) throws Exception {
		// The body is form-encoded, so each "+" arrives as a space: order_content 101+X1 becomes
		// "101 X1" and the creation time's "+" separates date and time, matching the texts the
		// details screen shows later. Arguments are inserted as they are, so they must already be
		// form-safe.
		post("handler.ashx", "action=add_order&token=" + account.getToken() + "&order_content=" + goodsId + "+X" + num
				+ "&addr_id=1&order_name=n&order_date=2030-01-02&order_msg=" + msg + "&cp_id=0&goods_id=" + goodsId
				+ "&goods_num=" + num + "&cart_ids=0&order_create_time=2030-01-01+10:00:00&order_sum=" + sum);
	}

	static List<OrderInfo> serverOrders(Account account, int type) throws Exception {
		// In these tests type 1 returns the unpaid order, type 3 the canceled ones, and type 4
		// lists the newest order first, which openOrders relies on.
		String json = post("list.ashx", "action=order&type=" + type + "&token=" + account.getToken());
		// Only the "orders" field is decoded; a TypeToken is needed because a plain List class
		// would lose its element type.
		return JsonDecoder.jsonToObject(JsonDecoder.jsonGetValue(json, "orders"), new TypeToken<List<OrderInfo>>() {
		}.getType());
	}

	/** A user with an unpaid order of 101 and, newer, a canceled one of 201; my orders open on them. */
	private MyOrderActivity openOrders() throws Exception {
		mAccount = loginNewUser();
		addOrder(mAccount, "101", 1, "29.9", "");
		addOrder(mAccount, "201", 2, "13.6", "");
		// Cancels the first order of type 4, the newer 201 order, which leaves 101 unpaid.
		post("handler.ashx", "action=cancel_order&token=" + mAccount.getToken() + "&order_id="
				+ serverOrders(mAccount, 4).get(0).getOrder_id());
		MyOrderActivity orders = open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
		ListView list = orders.findViewById(R.id.lv_orders);
		// The rows load after the screen opens, so the test waits until exactly two are laid out.
		waitFor(() -> list.getChildCount() == 2);
		return orders;
	}

	private static View row(MyOrderActivity orders, int position) {
		return ((ListView) orders.findViewById(R.id.lv_orders)).getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String title(MyOrderActivity orders) {
		return ((TextView) orders.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void allOrdersFirst() throws Exception {
		MyOrderActivity orders = openOrders();
		assertEquals(orders.getString(R.string.all_order), title(orders));
		// Newest first: row 0 is the canceled 201 order x2, and row 1 is the unpaid 101 order x1,
		// whose unit price equals its 29.9 total.
		assertEquals(orders.getString(R.string.canceled), text(row(orders, 0), R.id.tv_order_status));
		assertEquals(orders.getString(R.string.not_pay), text(row(orders, 1), R.id.tv_order_status));
		assertEquals("￥29.9", text(row(orders, 1), R.id.tv_order_sum));
		assertEquals("x1", text(row(orders, 1), R.id.tv_unit_number));
		assertEquals("￥29.9", text(row(orders, 1), R.id.tv_unit_price));
		assertEquals("x2", text(row(orders, 0), R.id.tv_unit_number));
	}

	@Test
	public void titlePopupFiltersByStatusAndRenamesTheTitle() throws Exception {
		MyOrderActivity orders = openOrders();
		ListView list = orders.findViewById(R.id.lv_orders);
		orders.findViewById(R.id.ll_title).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.tv_not_pay).performClick();
		assertFalse(pop.isShowing());
		assertEquals(orders.getString(R.string.not_pay), title(orders));
		// Choosing a status reloads the list; once the adapter holds one order, idleFor(10) gives
		// the list time to lay out its row before it is read.
		waitFor(() -> list.getAdapter().getCount() == 1);
		idleFor(10);
		assertEquals(orders.getString(R.string.not_pay), text(row(orders, 0), R.id.tv_order_status));

		orders.findViewById(R.id.ll_title).performClick();
		// The same popup object is shown again, so the earlier reference still reaches its items.
		pop.getContentView().findViewById(R.id.tv_completed).performClick();
		assertEquals(orders.getString(R.string.completed), title(orders));
		// The user has no completed orders, so this filter empties the list.
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void tapOpensOrderInfoWithBothFragmentsFilled() throws Exception {
		MyOrderActivity orders = openOrders();
		// Tapping a row starts the details for a result, with the order id in intent_data; row 1
		// holds the unpaid order that type 1 returns.
		row(orders, 1).findViewById(R.id.rl_content).performClick();
		IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(OrderInfoActivity.class.getName(), started.intent.getComponent().getClassName());
		OrderInfo order = serverOrders(mAccount, 1).get(0);
		assertEquals(order.getOrder_id(), started.intent.getStringExtra("intent_data"));

		OrderInfoActivity info = open(started.intent);
		TextView sn = info.findViewById(R.id.tv_order_sn);
		// Details arrive after the screen opens; the order number showing the server's value marks
		// them as loaded.
		waitFor(() -> order.getOrder_sn().equals(sn.getText().toString()));
		View root = info.getWindow().getDecorView();
		assertEquals("待付款", text(root, R.id.tv_order_status));
		assertEquals(info.getString(R.string.continue_pay), text(root, R.id.btn_continue_pay));
		assertEquals("2030-01-01 10:00:00", text(root, R.id.tv_time_step_1));
		assertEquals("101 X1", text(root, R.id.tv_order_in));
		assertEquals("￥29.9", text(root, R.id.tv_order_sum));
		assertEquals("天河北自提点", text(root, R.id.tv_address_name));
		assertEquals("2030-01-02", text(root, R.id.tv_time));
		assertEquals(info.getString(R.string.not_available), text(root, R.id.tv_remark));
		assertEquals("红富士苹果", text(root, R.id.tv_goods_title));
		assertEquals("x1", text(root, R.id.tv_unit_number));
	}

	/** Opens the details of the row at position from the list, loaded. */
	private OrderInfoActivity openInfo(MyOrderActivity orders, int position, IntentForResult[] started) throws Exception {
		row(orders, position).findViewById(R.id.rl_content).performClick();
		started[0] = shadowOf(orders).getNextStartedActivityForResult();
		OrderInfoActivity info = open(started[0].intent);
		TextView status = info.findViewById(R.id.tv_order_status);
		// A non-empty status text marks the details as loaded.
		waitFor(() -> status.getText().length() > 0);
		return info;
	}

	@Test
	public void otherThanUnpaidTheButtonClosesBackToTheMainScreen() throws Exception {
		MyOrderActivity orders = openOrders();
		IntentForResult[] started = new IntentForResult[1];
		OrderInfoActivity info = openInfo(orders, 0, started);
		// For an order that is not unpaid, the button reads look_orther, and tapping it finishes
		// the screen with RESULT_CODE_LOOK_ORTHER.
		assertEquals(info.getString(R.string.look_orther), text(info.getWindow().getDecorView(), R.id.btn_continue_pay));
		info.findViewById(R.id.btn_continue_pay).performClick();
		assertTrue(info.isFinishing());
		assertEquals(OrderInfoActivity.RESULT_CODE_LOOK_ORTHER, shadowOf(info).getResultCode());

		// When that code arrives, my orders finishes too, with RESULT_CODE_LOOK_HOME.
		shadowOf(orders).receiveResult(started[0].intent, shadowOf(info).getResultCode(), null);
		assertTrue(orders.isFinishing());
		assertEquals(MyOrderActivity.RESULT_CODE_LOOK_HOME, shadowOf(orders).getResultCode());
	}

	@Test
	public void cancelFromTheOrderPopupCancelsOnTheServerAndRefreshesTheList() throws Exception {
		MyOrderActivity orders = openOrders();
		IntentForResult[] started = new IntentForResult[1];
		OrderInfoActivity info = openInfo(orders, 1, started);
		info.findViewById(R.id.tv_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View cancel = pop.getContentView().findViewById(R.id.btn_cancel_order);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		waitFor(info::isFinishing);
		assertEquals(OrderInfoActivity.RESULT_CODE_CANCEL_ORDER, shadowOf(info).getResultCode());
		// After the cancel, both of the user's orders are on the server's canceled list.
		assertEquals(2, serverOrders(mAccount, 3).size());

		shadowOf(orders).receiveResult(started[0].intent, shadowOf(info).getResultCode(), null);
		// The returned cancel code makes the list reload until row 1 also reads canceled.
		waitFor(() -> orders.getString(R.string.canceled).equals(text(row(orders, 1), R.id.tv_order_status)));

		// A canceled order's popup offers no cancel.
		OrderInfoActivity canceled = openInfo(orders, 0, started);
		canceled.findViewById(R.id.tv_right).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.btn_cancel_order).getVisibility());
	}
}
