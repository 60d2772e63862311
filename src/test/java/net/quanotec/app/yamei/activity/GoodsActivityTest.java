/*
 * Tests the goods list of one category: goods shown two to a row below a header carousel, cached
 * once loaded, and taps routed by goods status. openFruits starts the test server, builds the
 * screen with intent_data "1", keeps the controller so close can destroy it after each test, and
 * waits until the list has its header views plus three rows. Three rows with the last one half
 * filled means five goods, ids 101 to 105.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.quanotec.app.base.utils.JsonDecoder;
import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;
import net.quanotec.app.yamei.entity.Goods;
import net.quanotec.app.yamei.utils.CachesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so the list lays out the carousel and all the rows. */
@Config(qualifiers = "h1000dp")
public class GoodsActivityTest extends AppTestBase {

	/**
	 * Set by openFruits and read by row, so row works only after openFruits.
	 */
	private ListView mList;
	/**
	 * Kept so close can destroy the activity; it stays null when a test never opens the screen.
	 */
	private ActivityController<GoodsActivity> mController;

	/** Destroying the screen ends its carousel thread. */
	@After
	public void close() {
		if (mController != null) {
			mController.destroy();
		}
	}

	/** Opens the fruits (type 1), as MainFragment does, and waits for its three rows. */
	private GoodsActivity openFruits() throws Exception {
		startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		intent.putExtra("intent_data", "1");
		mController = Robolectric.buildActivity(GoodsActivity.class, intent).setup();
		GoodsActivity activity = mController.get();
		mList = activity.findViewById(R.id.lv_goods);
		// Headers count as children, so waiting for the header count plus 3 means all three goods
		// rows are laid out, which also needs the tall screen from Config.
		waitFor(() -> mList.getChildCount() == mList.getHeaderViewsCount() + 3);
		return activity;
	}

	private View row(int i) {
		// Offsetting by the header count maps goods row i to its child view.
		return mList.getChildAt(mList.getHeaderViewsCount() + i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryShowsGoodsInPairsAndOpensOneOnSale() throws Exception {
		GoodsActivity activity = openFruits();
		assertEquals("红富士苹果", text(row(0), R.id.tv_goods_name_left));
		assertEquals("海南香蕉", text(row(0), R.id.tv_goods_name_right));
		assertEquals("29.9", text(row(0), R.id.tv_price_cur_left));
		assertEquals("赣南脐橙", text(row(2), R.id.tv_goods_name_left));
		// The last row holds a single goods, so its right half is hidden.
		assertEquals(View.INVISIBLE, row(2).findViewById(R.id.ll_right_goods).getVisibility());
		// The loaded goods are cached.
		assertEquals("赣南脐橙", CachesUtils.getCachesUtils().getGoods().get("105").getGoods_name());

		row(0).findViewById(R.id.ll_left_goods).performClick();

		// The detail is started for result, so it is read from the for-result queue, and the whole
		// goods travels as JSON under goodsJson.
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		Goods goods = JsonDecoder.jsonToObject(detail.getStringExtra("goodsJson"), Goods.class);
		assertEquals("101", goods.getGoods_id());
		assertEquals("红富士苹果", goods.getGoods_name());
	}

	@Test
	public void reusedRowLosesTheLimitedBadge() throws Exception {
		openFruits();
		View limited = row(1);
		assertEquals(View.VISIBLE, limited.findViewById(R.id.iv_limit_left).getVisibility());
		((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter().getView(0, limited, mList);
		assertEquals(View.GONE, limited.findViewById(R.id.iv_limit_left).getVisibility());
	}

	@Test
	public void carouselPagesOpenTheirGoods() throws Exception {
		GoodsActivity activity = openFruits();
		ViewPager pager = activity.findViewById(R.id.vp_top);
		// Two carousel pages and two indicator dots; the page for goods 105 is then found by its
		// tag.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_circle)).getChildCount());

		View page = pager.findViewWithTag("105");
		page.performClick();

		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A carousel page passes only goods_id, unlike a row tap, which passes the whole goods as
		// JSON.
		assertEquals("105", detail.getStringExtra("goods_id"));
	}

	@Test
	public void goodsStatusDecidesWhatATapDoes() throws Exception {
		GoodsActivity activity = openFruits();
		// Status 3 is on sale too.
		row(0).findViewById(R.id.ll_right_goods).performClick();
		Intent detail = nextStarted(activity);
		assertEquals("102", JsonDecoder.jsonToObject(detail.getStringExtra("goodsJson"), Goods.class).getGoods_id());

		// Status 2 is sold out, status 4 coming soon: a toast, no screen.
		row(1).findViewById(R.id.ll_left_goods).performClick();
		assertEquals(activity.getString(R.string.sold_out), ShadowToast.getTextOfLatestToast());
		row(1).findViewById(R.id.ll_right_goods).performClick();
		assertEquals(activity.getString(R.string.will_be_available), ShadowToast.getTextOfLatestToast());
		// A null next start confirms that neither the sold-out nor the coming-soon tap opened a
		// screen; the earlier detail was already taken by nextStarted.
		assertNull(nextStarted(activity));
	}
}
