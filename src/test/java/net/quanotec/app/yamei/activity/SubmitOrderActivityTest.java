/*
 * Tests the order screen as it is reached from the cart. checkOut logs in a new user, chooses a
 * point, fills the server cart, unchecks the given rows and opens the intent that the cart's
 * checkout starts. It keeps the cart and that intent in fields so tests can reopen the order
 * screen or hand its result back. Results from the remark and coupon screens are passed back by
 * hand with receiveResult. Prices traced here are 101 at 29.9, 201 at 6.8 and 202 at 9.9, with the
 * new user's coupon worth 10.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Cart;
import net.quanotec.app.yamei.entity.OrderInfo;
import net.quanotec.app.yamei.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.reflect.TypeToken;

public class SubmitOrderActivityTest extends AppTestBase {

	/**
	 * The user made by the latest checkOut; serverOrders and serverCart read its data.
	 */
	private Account mAccount;
	/**
	 * The cart screen opened by checkOut, kept so a test can hand the order screen's result back
	 * to it.
	 */
	private ShoppingCartActivity mCart;
	/**
	 * The intent the cart started; opening it again gives a fresh order screen on the same rows.
	 */
	private Intent mSubmitIntent;

	/**
	 * A new user (with the 10 new-user coupon) and a chosen point, the given goods_id=num rows in
	 * the cart; rows whose goods are in uncheck are unchecked before the cart's check out opens
	 * the order screen.
	 */
	private SubmitOrderActivity checkOut(String[] goods, String... uncheck) throws Exception {
		mAccount = loginNewUser();
		choosePoint();
		for (String g : goods) {
			// Each entry reads "goods_id=num", e.g. "101=2" posts goods 101 with a count of 2.
			String[] idNum = g.split("=");
			post("handler.ashx", "action=add_cart&token=" + mAccount.getToken() + "&goods_id=" + idNum[0] + "&goods_num=" + idNum[1]);
		}
		mCart = open(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
		ListView rows = mCart.findViewById(R.id.lv_goods);
		// Rows follow posting order, so entry i in goods is child i of the list.
		waitFor(() -> rows.getChildCount() == goods.length);
		for (String u : uncheck) {
			for (int i = 0; i < goods.length; i++) {
				// Matching on u + "=" keeps "10" from hitting "101=2"; a goods named twice in
				// uncheck is clicked twice and ends up checked again.
				if (goods[i].startsWith(u + "=")) {
					rows.getChildAt(i).findViewById(R.id.cb_pick).performClick();
				}
			}
		}
		mCart.findViewById(R.id.btn_checkout).performClick();
		mSubmitIntent = shadowOf(mCart).getNextStartedActivityForResult().intent;
		return open(mSubmitIntent);
	}

	private static String text(SubmitOrderActivity submit, int id) {
		return ((TextView) submit.findViewById(id)).getText().toString();
	}

	private static void waitForCoupon(SubmitOrderActivity submit) throws InterruptedException {
		// The coupon line begins with "-" only once a coupon has been applied, so this waits for
		// the server's coupon reply.
		waitFor(() -> text(submit, R.id.tv_coupons).startsWith("-"));
	}

	/** Lets the server's replies (if any) arrive, for a screen where none changes what is seen. */
	private static void settle() throws InterruptedException {
		// Lets a fixed second of wall time pass, for cases where no view change shows that the
		// replies have arrived.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private List<OrderInfo> serverOrders() throws Exception {
		String json = post("list.ashx", "action=order&type=4&token=" + mAccount.getToken());
		// Decodes the orders array with Gson the same way serverCart decodes carts.
		return JsonDecoder.jsonToObject(JsonDecoder.jsonGetValue(json, "orders"), new TypeToken<List<OrderInfo>>() {
		}.getType());
	}

	@Test
	public void showsCheckedRowsAndTotalLessTheFirstValidCoupon() throws Exception {
		// 201 is unchecked, so the list holds only 101 x2 and the total is 29.9 × 2 = 59.8 less
		// the 10 coupon, 49.8; the delivery day defaults to getDateByRoll(1).
		SubmitOrderActivity submit = checkOut(new String[] { "101=2", "201=1" }, "201");
		waitForCoupon(submit);
		ListView list = submit.findViewById(R.id.lv_goods_list);
		assertEquals(1, list.getChildCount());
		assertEquals("红富士苹果", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals("x2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
		assertEquals("-￥10.0", text(submit, R.id.tv_coupons));
		assertEquals("￥49.8", text(submit, R.id.all_price));
		assertEquals("天河北自提点", text(submit, R.id.tv_addr_name));
		assertEquals(Utils.getDateByRoll(1), text(submit, R.id.tv_delivery_time));
	}

	@Test
	public void couponWorthTheTotalIsNotSubtractedAndUsedOneIsNotApplied() throws Exception {
		SubmitOrderActivity submit = checkOut(new String[] { "201=1" });
		waitForCoupon(submit);
		assertEquals("-￥10.0", text(submit, R.id.tv_coupons));
		// On a 6.8 order the 10 coupon is still shown, but the price stays 6.8 instead of becoming
		// 6.8 − 10.
		assertEquals("￥6.8", text(submit, R.id.all_price));

		// The coupon used up by an order: none is valid, the price stays whole, the row opens nothing.
		post("handler.ashx", "action=add_order&token=" + mAccount.getToken() + "&order_content=x&addr_id=1&order_name=n"
				+ "&order_date=d&order_msg=&cp_id=" + firstCouponId() + "&goods_id=101&goods_num=1&cart_ids=0"
				+ "&order_create_time=t&order_sum=19.9");
		// After add_order has posted the coupon's cp_id, the same intent is reopened for a user
		// with no valid coupon.
		SubmitOrderActivity again = open(mSubmitIntent);
		// Nothing on screen changes when the coupon reply arrives, so the test waits a fixed
		// second instead of waiting on a view.
		settle();
		assertEquals("无", text(again, R.id.tv_coupons));
		assertEquals("￥6.8", text(again, R.id.all_price));
		started(again);
		again.findViewById(R.id.rl_shopping_volume).performClick();
		assertNull(nextStarted(again));
	}

	private String firstCouponId() throws Exception {
		String coupons = JsonDecoder.jsonGetValue(post("list.ashx", "action=coupon&token=" + mAccount.getToken()), "coupons");
		// Takes the digits after the first "cp_id": in the array text, e.g. [{"cp_id":7,"x":1}]
		// gives "7"; text that does not start this way comes back from replaceAll unchanged.
		return coupons.replaceAll("^\\[\\{\"cp_id\":(\\d+),.*$", "$1");
	}

	@Test
	public void deliveryDayPopupSetsTheDay() throws Exception {
		SubmitOrderActivity submit = checkOut(new String[] { "101=1" });
		submit.findViewById(R.id.rl_delivery_time).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Picking day 3 sets getDateByRoll(3), closes the popup and puts the window alpha back to
		// 1.
		pop.getContentView().findViewById(R.id.rl_day3).performClick();
		assertFalse(pop.isShowing());
		assertEquals(Utils.getDateByRoll(3), text(submit, R.id.tv_delivery_time));
		assertEquals(1f, submit.getWindow().getAttributes().alpha, 0f);
	}

	@Test
	public void remarkGoesToRemarkActivityAndBack() throws Exception {
		SubmitOrderActivity submit = checkOut(new String[] { "101=1" });
		submit.findViewById(R.id.rl_remark).performClick();
		IntentForResult started = shadowOf(submit).getNextStartedActivityForResult();
		assertEquals(RemarkActivity.class.getName(), started.intent.getComponent().getClassName());
		RemarkActivity remark = open(started.intent);
		((EditText) remark.findViewById(R.id.et_remark)).setText("放在门口");
		remark.findViewById(R.id.ib_right).performClick();
		// The remark screen's result code and intent are passed to the order screen by hand.
		shadowOf(submit).receiveResult(started.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		assertEquals("放在门口", text(submit, R.id.tv_remark));

		// Opened again, the remark screen starts from the remark written.
		submit.findViewById(R.id.rl_remark).performClick();
		// The second remark screen is read before any edit, so its text can only come from the
		// intent that started it.
		RemarkActivity second = open(shadowOf(submit).getNextStartedActivityForResult().intent);
		assertEquals("放在门口", ((EditText) second.findViewById(R.id.et_remark)).getText().toString());
	}

	@Test
	public void couponRowPicksAndBottomBarDropsTheCoupon() throws Exception {
		SubmitOrderActivity submit = checkOut(new String[] { "101=2" });
		waitForCoupon(submit);

		submit.findViewById(R.id.rl_shopping_volume).performClick();
		IntentForResult started = shadowOf(submit).getNextStartedActivityForResult();
		// The boolean extra marks the coupon screen as opened from an order, which is when its
		// ll_bottom bar is visible.
		assertTrue(started.intent.getBooleanExtra("SubmitOrderActivityToCouponsActivity", false));
		CouponsActivity coupons = open(started.intent);
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_bottom).getVisibility());
		coupons.findViewById(R.id.ll_bottom).performClick();
		assertTrue(coupons.isFinishing());
		shadowOf(submit).receiveResult(started.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals(submit.getString(R.string.not_use_coupons), text(submit, R.id.tv_coupons));
		// Dropping the coupon restores the whole 29.9 × 2 = 59.8.
		assertEquals("￥59.8", text(submit, R.id.all_price));

		// Picked again from the list, the coupon comes back off the price.
		submit.findViewById(R.id.rl_shopping_volume).performClick();
		started = shadowOf(submit).getNextStartedActivityForResult();
		CouponsActivity again = open(started.intent);
		ListView list = again.findViewById(R.id.lv_coupons);
		// The new user holds one coupon, so the list is filled once it has one child.
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.ll_items).performClick();
		shadowOf(submit).receiveResult(started.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals("-￥10.0", text(submit, R.id.tv_coupons));
		assertEquals("￥49.8", text(submit, R.id.all_price));
	}

	@Test
	public void emptyNameAnswersAToastAndSendsNothing() throws Exception {
		SubmitOrderActivity submit = checkOut(new String[] { "101=1" });
		// et_name is left empty, so the submit answers with the cant_empty_name toast; the fixed
		// wait then gives any stray order time to land, and the server must still have none.
		submit.findViewById(R.id.btn_submit_order).performClick();
		assertEquals(submit.getString(R.string.cant_empty_name), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		settle();
		assertEquals(0, serverOrders().size());
		assertFalse(submit.isFinishing());
	}

	@Test
	public void submitCreatesTheOrderOpensPayAndClearsTheOrderedRows() throws Exception {
		// 105 is unchecked, so the order holds three goods: 59.8 + 6.8 + 3 × 9.9 = 96.3, less the
		// 10 coupon, gives 86.3.
		SubmitOrderActivity submit = checkOut(new String[] { "101=2", "201=1", "202=3", "105=1" }, "105");
		waitForCoupon(submit);
		((EditText) submit.findViewById(R.id.et_name)).setText("张三");
		submit.findViewById(R.id.btn_submit_order).performClick();
		// The screen finishes only after the submit, so the test waits for that before reading
		// orders from the server.
		waitFor(submit::isFinishing);

		List<OrderInfo> orders = serverOrders();
		assertEquals(1, orders.size());
		OrderInfo order = orders.get(0);
		assertEquals(1, order.getOrder_status());
		assertEquals(3, order.getGoodsinfo().size());
		assertEquals(86.3f, order.getOrder_sum(), 0.001f);
		assertEquals(Utils.getDateByRoll(1), order.getTake_time());

		// The pay intent carries the new order's order_sn, the per-line text that is also stored
		// as the order's order_in, and the sum.
		Intent pay = nextStarted(submit);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.getOrder_sn(), pay.getStringExtra("order_sn"));
		// Each line's total is rounded to cents: 3 × 9.9 reads 29.7, not the float product.
		assertEquals("红富士苹果 X2 59.8元\n西兰花 X1 6.8元\n樱桃番茄 X3 29.7元\n", pay.getStringExtra("order_content"));
		assertEquals(order.getOrder_in(), pay.getStringExtra("order_content"));
		assertEquals(86.3f, pay.getFloatExtra("order_sum", 0f), 0.001f);

		// Only the ordered rows leave the cart; the unchecked 105 stays.
		List<Cart> left = ShoppingCartActivityTest.serverCart(mAccount);
		assertEquals(1, left.size());
		assertEquals("105", left.get(0).getGoods_id());
		assertEquals(SubmitOrderActivity.SUBMIY_SUCCESS, shadowOf(submit).getResultCode());
		// Handed to the cart, the SUBMIY_SUCCESS result must finish it.
		shadowOf(mCart).receiveResult(mSubmitIntent, shadowOf(submit).getResultCode(), null);
		assertTrue(mCart.isFinishing());
	}

	@Test
	public void oneCartRowGoesByGoodsAndADirectBuyLeavesTheCart() throws Exception {
		// Only 101 x3 is checked, so the order carries that row's count of 3 and the cart keeps
		// 201.
		SubmitOrderActivity submit = checkOut(new String[] { "101=3", "201=1" }, "201");
		((EditText) submit.findViewById(R.id.et_name)).setText("张三");
		submit.findViewById(R.id.btn_submit_order).performClick();
		waitFor(submit::isFinishing);
		assertEquals(SubmitOrderActivity.SUBMIY_SUCCESS, shadowOf(submit).getResultCode());
		assertEquals(3, serverOrders().get(0).getGoodsinfo().get(0).getGoods_num());
		List<Cart> left = ShoppingCartActivityTest.serverCart(mAccount);
		assertEquals(1, left.size());
		assertEquals("201", left.get(0).getGoods_id());

		// Buy now on 201's detail: the order is made, the cart row of the same goods stays.
		Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		detailIntent.putExtra("goods_id", "201");
		GoodsDetailActivity detail = open(detailIntent);
		// The detail title is filled from the server, so the test waits for it before clicking
		// buy.
		waitFor(() -> "西兰花".equals(((TextView) detail.findViewById(R.id.tv_goods_title)).getText().toString()));
		detail.findViewById(R.id.btn_buy).performClick();
		SubmitOrderActivity direct = open(nextStarted(detail));
		((EditText) direct.findViewById(R.id.et_name)).setText("张三");
		direct.findViewById(R.id.btn_submit_order).performClick();
		waitFor(direct::isFinishing);
		assertEquals(PayActivity.class.getName(), nextStarted(direct).getComponent().getClassName());
		// The direct buy adds a second order, but the cart still holds only its 201 row.
		assertEquals(2, serverOrders().size());
		assertEquals(1, ShoppingCartActivityTest.serverCart(mAccount).size());
	}
}
