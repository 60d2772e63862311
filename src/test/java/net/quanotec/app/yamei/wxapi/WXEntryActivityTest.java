package net.quanotec.app.yamei.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import net.quanotec.app.yamei.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXEntryActivityTest extends AppTestBase {

	@Test
	public void opensFromOutsideAndFinishes() throws Exception {
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).exported);
		WXEntryActivity activity = open(new Intent().setComponent(name));
		assertTrue(activity.isFinishing());
	}
}
