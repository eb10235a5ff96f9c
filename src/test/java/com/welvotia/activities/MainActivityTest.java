/*
 * Starts MainActivity and checks that it becomes UnityPlayer.currentActivity. It then checks that
 * both onLowMemory and a trim callback send the game a low-memory message, counted through the
 * UnityPlayer stub, which writes each message to the log under the tag "Unity".
 */
package com.welvotia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ComponentCallbacks2;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsAndWarnsUnityOnLowMemoryAndEveryTrim() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
		activity.onLowMemory();
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		int warnings = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if (item.msg.equals("ApplicationManager.LowMemoryWarning()")) warnings++;
		// The count of two is one warning from onLowMemory plus one from the UI-hidden trim.
		assertEquals(2, warnings);
	}
}
