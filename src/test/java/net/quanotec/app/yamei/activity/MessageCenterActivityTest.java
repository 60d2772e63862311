/*
 * Checks that the message centre, opened without messages, shows the empty image and hides the
 * message list.
 */
package net.quanotec.app.yamei.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import net.quanotec.app.yamei.AppTestBase;
import net.quanotec.app.yamei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageCenterActivityTest extends AppTestBase {

	@Test
	public void showsTheEmptyImageAndNoList() {
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lv_message).getVisibility());
	}
}
