/*
 * Tests where the splash leads after its FUTURE delay: with no saved address it starts the point
 * choice and then the guide, with a saved address the main screen, and once the splash is backed
 * out of and destroyed, nothing at all.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.entity.Address;
import net.quanotec.app.yamei.utils.CachesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherActivityTest extends AppTestBase {

	@Test
	public void freshInstallLeadsToPointChoiceWithGuideOverIt() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		idleFor(LauncherActivity.FUTURE);
		List<Intent> started = started(launcher);
		assertEquals(2, started.size());
		// The choice starts first and the guide second, so the guide shows over the choice.
		assertEquals(SupplyCentreChoiceActivity.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals(IntroduceActivity.class.getName(), started.get(1).getComponent().getClassName());
	}

	@Test
	public void savedPointLeadsToMainScreen() {
		Address address = new Address();
		address.setAddr_name("point");
		// A saved address with just a name is enough to count as a chosen point.
		CachesUtils.getCachesUtils().saveAddress(address);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		idleFor(LauncherActivity.FUTURE);
		assertEquals(MainActivity.class.getName(), started(launcher).get(0).getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingLater() {
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// The clock runs past the delay after destroy, so a pending launch that was not cancelled
		// would show up as a start.
		idleFor(LauncherActivity.FUTURE);
		assertEquals(0, started(controller.get()).size());
	}
}
