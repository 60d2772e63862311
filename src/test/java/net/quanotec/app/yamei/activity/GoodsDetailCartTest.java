/*
 * Drives the goods detail's cart actions against the test server. openDetail opens goods 101 by id
 * and waits for its title, so every test starts from a loaded detail. Adding while logged out must
 * go through login and finish the add once LOGIN_SUC comes back; the badge must count added goods
 * and follow the cart screen's result; buy now hands the chosen goods to order submission as a
 * one-element cart list.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Cart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.reflect.TypeToken;

/** The goods detail's cart jobs: add to cart (logging in first when needed) and buy now. */
public class GoodsDetailCartTest extends AppTestBase {

	/** The detail of goods 101, as a carousel tap opens it (by goods_id), once loaded. */
	private GoodsDetailActivity openDetail() throws Exception {
		startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		intent.putExtra("goods_id", "101");
		GoodsDetailActivity detail = open(intent);
		TextView name = detail.findViewById(R.id.tv_goods_title);
		waitFor(() -> "红富士苹果".equals(name.getText().toString()));
		return detail;
	}

	@Test
	public void addToCartLoggedOutLogsInFirstThenAdds() throws Exception {
		GoodsDetailActivity detail = openDetail();
		// One tap on plus raises the quantity from 1 to 2, which the badge and the server cart
		// then both show.
		detail.findViewById(R.id.ib_add).performClick();
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();

		IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Starts so far are taken here so the final nextStarted sees only what the add does after
		// login.
		started(detail);
		Account account = loginNewUser();
		// The test logs in itself, then feeds the detail LOGIN_SUC as if the login screen had
		// returned it; the add then lands in this user's server cart.
		shadowOf(detail).receiveResult(login.intent, LoginActivity.LOGIN_SUC, null);

		TextView badge = detail.findViewById(R.id.tv_right);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		List<Cart> carts = ShoppingCartActivityTest.serverCart(account);
		assertEquals(1, carts.size());
		assertEquals("101", carts.get(0).getGoods_id());
		assertEquals(2, carts.get(0).getGoods_num());
		assertNull(nextStarted(detail));
	}

	@Test
	public void badgeAddsUpAndFollowsTheCartOnReturn() throws Exception {
		loginNewUser();
		GoodsDetailActivity detail = openDetail();
		TextView badge = detail.findViewById(R.id.tv_right);
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();
		// Each add at quantity 1 adds one goods, so the badge goes 1 then 2.
		waitFor(() -> "1".equals(badge.getText().toString()));
		detail.findViewById(R.id.btn_add_shopping_cart).performClick();
		waitFor(() -> "2".equals(badge.getText().toString()));

		// The cart from the badge's button, emptied there, hides the badge on return.
		detail.findViewById(R.id.ib_right).performClick();
		// The cart is opened for result, so its result code can go back to the detail through
		// receiveResult.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		ShoppingCartActivity cart = open(intent);
		waitFor(() -> cart.findViewById(R.id.ll_have_goods_content).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.ib_right).performClick();
		// Confirming the clear dialog empties the cart; the empty view appears once the reply is
		// handled.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		waitFor(() -> cart.findViewById(R.id.rl_no_goods_content).getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.ib_left).performClick();
		// The cart's own result code is passed on, so the badge reacts to what the cart reports,
		// here GONE since nothing remains.
		shadowOf(detail).receiveResult(intent, shadowOf(cart).getResultCode(), null);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void buyNowLoggedInOpensSubmitOrderWithThatGoods() throws Exception {
		loginNewUser();
		// A chosen point is set as well as the login, so the buy path reaches SubmitOrderActivity.
		choosePoint();
		GoodsDetailActivity detail = openDetail();
		detail.findViewById(R.id.ib_add).performClick();
		detail.findViewById(R.id.btn_buy).performClick();

		Intent intent = nextStarted(detail);
		assertEquals(SubmitOrderActivity.class.getName(), intent.getComponent().getClassName());
		// The goods arrive as a JSON list under intent_data, decoded with a TypeToken for
		// List<Cart>: one item with quantity 2, the current price 29.9, and checked.
		List<Cart> carts = JsonDecoder.jsonToObject(intent.getStringExtra("intent_data"), new TypeToken<List<Cart>>() {
		}.getType());
		assertEquals(1, carts.size());
		assertEquals("101", carts.get(0).getGoods_id());
		assertEquals(2, carts.get(0).getGoods_num());
		assertEquals(29.9f, carts.get(0).getPrice_cur(), 0.001f);
		assertTrue(carts.get(0).isChecked());
	}
}
