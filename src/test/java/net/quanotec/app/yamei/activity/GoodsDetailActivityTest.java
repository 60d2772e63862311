/*
 * Checks that a goods detail opened with only a goods_id, as from a carousel page, fetches the
 * goods from the test server and fills title, current price, former price and origin. The fetch
 * completes after setup, so the test waits for the title to change and then reads the other fields
 * without waiting again.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GoodsDetailActivityTest extends AppTestBase {

	@Test
	public void goodsOpenedByIdIsLoadedFromServer() throws Exception {
		startServer();
		// As a carousel page opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		intent.putExtra("goods_id", "105");
		GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		TextView name = activity.findViewById(R.id.tv_goods_title);
		waitFor(() -> "赣南脐橙".equals(name.getText().toString()));
		// Prices show one decimal and a per-portion suffix, e.g. 24.5 now against 32.0 before.
		assertEquals("24.5/份", ((TextView) activity.findViewById(R.id.tv_goods_price_now)).getText().toString());
		assertEquals("32.0/份", ((TextView) activity.findViewById(R.id.tv_price_ago)).getText().toString());
		assertEquals("江西赣州", ((TextView) activity.findViewById(R.id.tv_goods_ori)).getText().toString());
	}
}
