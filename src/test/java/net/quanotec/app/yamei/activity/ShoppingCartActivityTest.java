/*
 * Tests the cart screen against the server that the tests post to. Rows are put in the cart with
 * add_cart calls and the screen is opened on them. Each test then clicks row controls, the
 * all-pick box, the trash or checkout buttons, and compares the shown cost and the server's cart,
 * read back through serverCart. The cost sums price times count over checked rows only; with 101
 * at 29.9 x2 and 201 at 6.8 x1 all checked it reads 29.9 × 2 + 6.8 = 66.6.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Cart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.reflect.TypeToken;

public class ShoppingCartActivityTest extends AppTestBase {

	/**
	 * Set by openCart, so the tests can read the same user's cart from the server afterwards.
	 */
	private Account mAccount;

	/** A new user with 101 (29.9) x2 and 201 (6.8) x1 in the cart, the cart screen open on them. */
	private ShoppingCartActivity openCart() throws Exception {
		mAccount = loginNewUser();
		// 101 is posted before 201, and the tests rely on that order: row 0 is 101 and row 1 is
		// 201.
		post("handler.ashx", "action=add_cart&token=" + mAccount.getToken() + "&goods_id=101&goods_num=2");
		post("handler.ashx", "action=add_cart&token=" + mAccount.getToken() + "&goods_id=201&goods_num=1");
		ShoppingCartActivity cart = open(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
		ListView list = cart.findViewById(R.id.lv_goods);
		// Rows are read by child index, so the helper waits until both rows are laid out before
		// returning.
		waitFor(() -> list.getChildCount() == 2);
		return cart;
	}

	/**
	 * Reads the cart straight from the server's list call and decodes its carts array with Gson;
	 * the anonymous TypeToken subclass keeps the List<Cart> element type. It is static and
	 * package-private so SubmitOrderActivityTest can reuse it.
	 */
	static List<Cart> serverCart(Account account) throws Exception {
		String json = post("list.ashx", "action=cart&token=" + account.getToken());
		return JsonDecoder.jsonToObject(JsonDecoder.jsonGetValue(json, "carts"), new TypeToken<List<Cart>>() {
		}.getType());
	}

	/**
	 * getChildAt counts laid-out children, so it matches the adapter position only while every row
	 * is laid out, as the waits before each use ensure.
	 */
	private static View row(ShoppingCartActivity cart, int position) {
		return ((ListView) cart.findViewById(R.id.lv_goods)).getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void showsServerRowsAndCostsOnlyCheckedOnes() throws Exception {
		ShoppingCartActivity cart = openCart();
		assertEquals("红富士苹果", text(row(cart, 0), R.id.tv_goods_name));
		assertEquals("2", text(row(cart, 0), R.id.tv_number));
		assertEquals("西兰花", text(row(cart, 1), R.id.tv_goods_name));
		// All rows start checked, so the cost is 29.9 × 2 + 6.8 = 66.6 and the all-pick box is on.
		assertEquals("￥66.6", text(cart.getWindow().getDecorView(), R.id.tv_cost));
		CheckBox allPick = cart.findViewById(R.id.cb_all_pick);
		assertTrue(allPick.isChecked());

		// Unchecking row 0 drops its 59.8, leaving 6.8, and clears the all-pick box because one
		// row is no longer checked.
		row(cart, 0).findViewById(R.id.cb_pick).performClick();
		assertEquals("￥6.8", text(cart.getWindow().getDecorView(), R.id.tv_cost));
		assertFalse(allPick.isChecked());
	}

	@Test
	public void allPickChecksAndUnchecksAll() throws Exception {
		ShoppingCartActivity cart = openCart();
		row(cart, 1).findViewById(R.id.cb_pick).performClick();
		CheckBox allPick = cart.findViewById(R.id.cb_all_pick);

		// With row 1 unchecked, the all-pick click checks every row and the cost returns to 66.6;
		// a second click unchecks all rows and the cost falls to 0.0.
		allPick.performClick();
		assertTrue(allPick.isChecked());
		assertEquals("￥66.6", text(cart.getWindow().getDecorView(), R.id.tv_cost));
		// The cost is read right after the click, but the row boxes are read only after
		// idleFor(10).
		idleFor(10);
		assertTrue(((CheckBox) row(cart, 1).findViewById(R.id.cb_pick)).isChecked());

		allPick.performClick();
		assertFalse(allPick.isChecked());
		assertEquals("￥0.0", text(cart.getWindow().getDecorView(), R.id.tv_cost));
		idleFor(10);
		assertFalse(((CheckBox) row(cart, 0).findViewById(R.id.cb_pick)).isChecked());
		assertFalse(((CheckBox) row(cart, 1).findViewById(R.id.cb_pick)).isChecked());
	}

	@Test
	public void plusAndMinusChangeTheRowOnTheServer() throws Exception {
		ShoppingCartActivity cart = openCart();
		// The plus click changes the count on the server, so the test waits for the new cost of
		// 29.9 × 3 + 6.8 = 96.5 before checking the row and the server's count of 3; minus then
		// brings them back to 66.6 and 2.
		row(cart, 0).findViewById(R.id.ib_add).performClick();
		waitFor(() -> "￥96.5".equals(text(cart.getWindow().getDecorView(), R.id.tv_cost)));
		assertEquals("3", text(row(cart, 0), R.id.tv_number));
		assertEquals(3, serverCart(mAccount).get(0).getGoods_num());

		row(cart, 0).findViewById(R.id.ib_reduce).performClick();
		waitFor(() -> "￥66.6".equals(text(cart.getWindow().getDecorView(), R.id.tv_cost)));
		assertEquals("2", text(row(cart, 0), R.id.tv_number));
		assertEquals(2, serverCart(mAccount).get(0).getGoods_num());
	}

	@Test
	public void minusAtOneAnswersAToastAndSendsNothing() throws Exception {
		ShoppingCartActivity cart = openCart();
		// Row 1 holds a single 201: minus answers with the toast, opens no dialog and leaves the
		// count at 1 both on screen and on the server.
		row(cart, 1).findViewById(R.id.ib_reduce).performClick();
		assertEquals(cart.getString(R.string.toast_number_less_than_1), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("1", text(row(cart, 1), R.id.tv_number));
		assertEquals(1, serverCart(mAccount).get(1).getGoods_num());
	}

	@Test
	public void trashAsksThenDeletesCheckedRowsOnTheServer() throws Exception {
		ShoppingCartActivity cart = openCart();
		// Unchecking row 1 (201) leaves only 101 checked, so the trash deletes just that row.
		row(cart, 1).findViewById(R.id.cb_pick).performClick();

		cart.findViewById(R.id.ib_right).performClick();
		// The negative button deletes nothing; the server still has both rows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		assertEquals(2, serverCart(mAccount).size());

		cart.findViewById(R.id.ib_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		ListView list = cart.findViewById(R.id.lv_goods);
		// The delete goes through the server, so the test waits on the adapter count; the row left
		// is unchecked, so the cost reads 0.0.
		waitFor(() -> list.getAdapter().getCount() == 1);
		List<Cart> left = serverCart(mAccount);
		assertEquals(1, left.size());
		assertEquals("201", left.get(0).getGoods_id());
		assertEquals("￥0.0", text(cart.getWindow().getDecorView(), R.id.tv_cost));
	}

	@Test
	public void emptiedCartShowsGoShopping() throws Exception {
		ShoppingCartActivity cart = openCart();
		// All rows start checked, so the confirmed trash empties the cart and swaps the goods
		// layout for the empty one.
		cart.findViewById(R.id.ib_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		View empty = cart.findViewById(R.id.rl_no_goods_content);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.ll_have_goods_content).getVisibility());
		assertEquals(0, serverCart(mAccount).size());

		// The go-shopping button finishes the screen with UPDATE_CART_GOODS_NUM as its result.
		cart.findViewById(R.id.btn_go_shopping).performClick();
		assertTrue(cart.isFinishing());
		assertEquals(ShoppingCartActivity.UPDATE_CART_GOODS_NUM, shadowOf(cart).getResultCode());
	}

	@Test
	public void checkOutOpensSubmitOrderWithTheRows() throws Exception {
		ShoppingCartActivity cart = openCart();
		choosePoint();
		row(cart, 1).findViewById(R.id.cb_pick).performClick();
		cart.findViewById(R.id.btn_checkout).performClick();

		// Checkout starts the order screen for a result; its intent_data extra is the JSON of all
		// rows, with the unchecked one included and its checked flag false.
		Intent intent = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(SubmitOrderActivity.class.getName(), intent.getComponent().getClassName());
		List<Cart> rows = JsonDecoder.jsonToObject(intent.getStringExtra("intent_data"), new TypeToken<List<Cart>>() {
		}.getType());
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).isChecked());
		assertFalse(rows.get(1).isChecked());
		assertEquals(2, rows.get(0).getGoods_num());

		// Handing back SUBMIY_SUCCESS must finish the cart screen.
		shadowOf(cart).receiveResult(intent, SubmitOrderActivity.SUBMIY_SUCCESS, null);
		assertTrue(cart.isFinishing());
	}
}
