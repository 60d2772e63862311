/*
 * Tests the coupon list in its two modes. Opened plainly it only lists coupons; opened with the
 * SubmitOrderActivityToCouponsActivity extra set it becomes a picker that returns the tapped
 * coupon as JSON under "coupons" with SELECT_COUPONS_SUCCESS. openLoaded waits for the
 * server-filled list to reach one row and collects the intents started during loading, so the tap
 * checks that follow look only at later starts. Each test logs in a fresh user first.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Account;
import net.quanotec.app.yamei.entity.Coupons;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CouponsActivityTest extends AppTestBase {

	private static CouponsActivity openLoaded(Intent intent) throws Exception {
		CouponsActivity coupons = open(intent);
		ListView list = coupons.findViewById(R.id.lv_coupons);
		// One row is expected because a freshly registered user holds just the new-user coupon.
		waitFor(() -> list.getChildCount() == 1);
		started(coupons);
		return coupons;
	}

	private static View firstRow(CouponsActivity coupons) {
		return ((ListView) coupons.findViewById(R.id.lv_coupons)).getChildAt(0);
	}

	@Test
	public void fromTheMenuItOnlyLists() throws Exception {
		loginNewUser();
		CouponsActivity coupons = openLoaded(new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
		View row = firstRow(coupons);
		assertEquals("10.0", ((TextView) row.findViewById(R.id.tv_coupons_value)).getText().toString());
		assertEquals("新用户优惠券", ((TextView) row.findViewById(R.id.tv_right_1)).getText().toString());
		// INVISIBLE rather than GONE hides the bottom bar in list mode while keeping its space in
		// the layout.
		assertEquals(View.INVISIBLE, coupons.findViewById(R.id.ll_bottom).getVisibility());

		// In list mode a row tap must neither close the screen, show a toast nor start anything.
		row.findViewById(R.id.ll_items).performClick();
		assertFalse(coupons.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(coupons));
	}

	@Test
	public void ruleButtonOpensTheFiveRules() throws Exception {
		loginNewUser();
		CouponsActivity coupons = open(new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
		coupons.findViewById(R.id.ib_right).performClick();
		Intent intent = nextStarted(coupons);
		assertEquals(UseRuleActivity.class.getName(), intent.getComponent().getClassName());

		UseRuleActivity rules = open(intent);
		ListView list = rules.findViewById(R.id.lv_use_rule);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Q：优惠券可以拆分或转让吗？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
		// The rule screen also sets its title from the use_rule string.
		assertEquals(rules.getString(R.string.use_rule), ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void inPickModeAValidCouponIsReturnedAndAUsedOneRefused() throws Exception {
		Account account = loginNewUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class);
		// This boolean extra switches the screen into pick mode.
		intent.putExtra("SubmitOrderActivityToCouponsActivity", true);
		CouponsActivity coupons = openLoaded(intent);
		firstRow(coupons).findViewById(R.id.ll_items).performClick();
		assertTrue(coupons.isFinishing());
		assertEquals(CouponsActivity.SELECT_COUPONS_SUCCESS, shadowOf(coupons).getResultCode());
		Coupons picked = JsonDecoder.jsonToObject(shadowOf(coupons).getResultIntent().getStringExtra("coupons"), Coupons.class);
		// The returned coupon decodes back to a Coupons whose price matches the 10.0 shown on the
		// row.
		assertEquals(10.0, picked.getCp_price(), 0);

		// An order placed straight through the server with the picked cp_id uses the coupon up, so
		// the same coupon opened again must be refused.
		post("handler.ashx", "action=add_order&token=" + account.getToken() + "&order_content=x&addr_id=1&order_name=n"
				+ "&order_date=d&order_msg=&cp_id=" + picked.getCp_id() + "&goods_id=101&goods_num=1&cart_ids=0"
				+ "&order_create_time=t&order_sum=19.9");
		CouponsActivity again = openLoaded(intent);
		firstRow(again).findViewById(R.id.ll_items).performClick();
		// The used coupon is still listed, but a tap only shows invalid_coupons and keeps the
		// picker open.
		assertEquals(again.getString(R.string.invalid_coupons), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}
}
