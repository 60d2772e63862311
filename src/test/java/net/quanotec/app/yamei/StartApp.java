package net.quanotec.app.yamei;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quanotec.app.yamei.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: starts the app as Android does (the Application, then the manifest's LAUNCHER
 * activity), lets its 3-second splash run out, and prints each screen it reaches with the texts it
 * shows. Run it with the README's start command; the default test run leaves it out.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		print(activity);
		idleFor(LauncherActivity.FUTURE);
		for (Intent next : started(activity)) {
			Activity shown = open(next);
			idleFor(1000);
			print(shown);
		}
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
