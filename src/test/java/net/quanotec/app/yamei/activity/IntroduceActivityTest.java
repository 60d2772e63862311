/*
 * Tests the three-page guide: its dot indicator, the enter button on the last page, back being
 * ignored, its state after recreation, and that entering ends the guide for later launches. launch
 * runs a launcher through its splash delay and returns the intents it started, so a test can see
 * whether the guide is still scheduled after it.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IntroduceActivityTest extends AppTestBase {

	/** Which dots are selected, e.g. "-x-". */
	private static String dots(LinearLayout points) {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < points.getChildCount(); i++) {
			dots.append(points.getChildAt(i).isSelected() ? "x" : "-");
		}
		return dots.toString();
	}

	private static List<Intent> launch() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		idleFor(LauncherActivity.FUTURE);
		return started(launcher);
	}

	@Test
	public void guideEndsWithButtonThatClosesItForGood() throws Exception {
		choosePoint();
		List<Intent> first = launch();
		// With a point chosen, the launcher's second start on first run is still the guide.
		assertEquals(IntroduceActivity.class.getName(), first.get(1).getComponent().getClassName());

		IntroduceActivity guide = open(first.get(1));
		ViewPager pager = guide.findViewById(R.id.vp_start);
		LinearLayout points = guide.findViewById(R.id.ll_point);
		View button = guide.findViewById(R.id.btn_experience);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("x--", dots(points));
		assertEquals(View.GONE, button.getVisibility());

		pager.setCurrentItem(1);
		assertEquals("-x-", dots(points));
		assertEquals(View.VISIBLE, points.getVisibility());
		assertEquals(View.GONE, button.getVisibility());

		pager.setCurrentItem(2);
		// On the last page the dots hide and the button shows, trading places.
		assertEquals(View.GONE, points.getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(guide.isFinishing());

		List<Intent> next = launch();
		// After the button the launcher starts just MainActivity, so finishing through the button
		// must be remembered across launches.
		assertEquals(1, next.size());
		assertEquals(MainActivity.class.getName(), next.get(0).getComponent().getClassName());
	}

	/** A guide the system recreates keeps the last page's picture and its enter button. */
	@Test
	public void recreatedGuideKeepsItsLastPage() {
		ActivityController<IntroduceActivity> controller = Robolectric.buildActivity(IntroduceActivity.class).setup();
		((ViewPager) controller.get().findViewById(R.id.vp_start)).setCurrentItem(2);
		controller.recreate();
		// Runs the work posted during recreation before the page's fragment is looked up.
		idleFor(0);
		IntroduceActivity guide = controller.get();
		// The tag follows the FragmentPagerAdapter naming of "android:switcher:", pager id, colon
		// and position, so this finds page 2's fragment after recreation.
		View last = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_start + ":2").getView();
		// Both the picture and the enter view must be restored on the rebuilt fragment, not only
		// on a fresh one.
		assertNotNull(((ImageView) last.findViewById(R.id.iv_bg)).getDrawable());
		assertEquals(View.VISIBLE, last.findViewById(R.id.experience).getVisibility());
	}

	/** Back does nothing, and paging back from the last page brings the dots back instead of the button. */
	@Test
	public void backIsIgnoredAndDotsReturnBeforeTheLastPage() throws Exception {
		IntroduceActivity guide = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp_start);
		LinearLayout points = guide.findViewById(R.id.ll_point);
		// Back must not close the guide.
		guide.onBackPressed();
		assertFalse(guide.isFinishing());

		pager.setCurrentItem(2);
		pager.setCurrentItem(0);
		assertEquals("x--", dots(points));
		assertEquals(View.VISIBLE, points.getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.btn_experience).getVisibility());
		// Paging back away from the last page does not count as finishing the guide, so a later
		// launch, with no point chosen, still starts the guide second.
		assertEquals(IntroduceActivity.class.getName(), launch().get(1).getComponent().getClassName());
	}
}
