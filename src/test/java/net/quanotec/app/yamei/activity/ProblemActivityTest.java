/*
 * Drives the question list screen under Robolectric. It checks that thirteen rows are shown and
 * that the first carries the expected question. It then clicks the last row and follows the
 * started intent into the detail screen, whose question and answer views must hold that row's
 * texts.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProblemActivityTest extends AppTestBase {

	@Test
	public void thirteenQuestionsAndATapShowsItsAnswer() throws Exception {
		ProblemActivity activity = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_problem);
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("自提点地址怎么查询？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());

		// getView(12, null, list) builds a fresh view for the last position, so the click does not
		// need row 12 to be laid out; position and id are both 12.
		list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);
		ProblemDetailActivity detail = open(nextStarted(activity));
		assertEquals("售后问题如何处理？", ((TextView) detail.findViewById(R.id.tv_question)).getText().toString());
		assertEquals("呀美会对每个出库的商品进行精心的挑选以及包装，确保质量后发出。呀美承诺，我们将会提供完善的售后服务，请及时通过电话0000-0000000联系我们。",
				((TextView) detail.findViewById(R.id.tv_answer)).getText().toString());
	}
}
