/*
 * Drives a full start of the app in the JVM and prints, for each screen reached, its visible
 * non-empty texts in view-tree order. start fakes a GPS fix, sets up the launcher, moves the clock
 * past its splash delay, then opens every activity the launcher asked for and prints it. print
 * walks the window's decor view through collect, which appends into one builder passed down the
 * recursion.
 */
package net.quanotec.app.yamei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quanotec.app.yamei.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app as Android does (the Application, then the manifest's LAUNCHER
 * activity), lets its 3-second splash run out, and prints each screen it reaches with the texts it
 * shows. The device knows its position, as a phone's GPS would. Run it with the README's start
 * command; the default test run leaves it out.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(113.3280);
		location.setLatitude(23.1300);
		// The provider is enabled before the last-known fix is set, so a location query finds an
		// enabled provider that has a position.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		print(activity);
		// Moving the clock by LauncherActivity.FUTURE lets the splash's delayed start fire before
		// the launcher's started intents are read.
		idleFor(LauncherActivity.FUTURE);
		for (Intent next : started(activity)) {
			Activity shown = open(next);
			// Real time too, for the server's replies.
			for (int i = 0; i < 40; i++) {
				// 40 rounds of 50 ms move both the simulated clock and wall time by about 2000 ms
				// per screen.
				idleFor(50);
				Thread.sleep(50);
			}
			print(shown);
		}
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE skips its whole subtree, so texts inside a hidden container
		// are not printed even if the children themselves are visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped, so each printed line carries real text after the newline
		// and two-space indent.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
