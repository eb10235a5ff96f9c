/*
 * Robolectric tests for DialogUtils, DiskUtils and UDID, each run after a fresh MainActivity has
 * been started. Dialog button presses are checked through the messages that the UnityPlayer stub
 * logs under the tag "Unity". Storage and memory values are set through Robolectric shadows and
 * compared with what the utilities return. The id checks reset UDID's static isInited flag, so
 * each lookup starts again.
 */
package com.welvotia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.welvotia.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private MainActivity activity;

	@Before
	public void startGame() {
		// Expected paths and system services in the tests are taken from this activity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Clicks the given button on the newest dialog and returns that dialog, so its message and
	 * state can be checked.
	 */
	private static AlertDialog press(int button) {
		// Queued main-thread tasks run first, so a dialog posted to the main thread exists before
		// it is looked up; the second idle lets the click's effects run.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void dialogsShowTheirMessageAndTellUnityWhichButtonWasPressed() {
		DialogUtils.showAlertDialogOk("Title", "Saved", "Fine", null);
		AlertDialog ok = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Saved", shadowOf(ok).getMessage());
		// Pressing OK dismisses the dialog.
		assertFalse(ok.isShowing());

		DialogUtils.showAlertDialogOkCancel("Rate", "Rate us", "Yes", "No");
		press(DialogInterface.BUTTON_NEGATIVE);
		DialogUtils.showAlertDialogOkCancel("Rate", "Rate us", "Yes", "No");
		press(DialogInterface.BUTTON_POSITIVE);
		StringBuilder sent = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			sent.append(item.msg).append(' ');
		// The log holds only these two messages: the first, OK-only dialog sends nothing to the
		// game, and the cancel and OK presses arrive in the order they were made.
		assertEquals("AndroidNativeDialog.AskForReviewCancel() AndroidNativeDialog.AskForReviewOk() ", sent.toString());
	}

	@Test
	public void diskSpaceIsBlocksTimesBlockSizeAndMemoryAndStorageFollowTheDevice() {
		String files = activity.getFilesDir().getAbsolutePath();
		// The path gets 1000 blocks, 300 free and 250 available. The expected space uses the 250
		// available blocks, not the 300 free ones, times the shadow's block size, returned as a
		// string.
		ShadowStatFs.registerStats(files, 1000, 300, 250);
		assertEquals(String.valueOf(250L * ShadowStatFs.BLOCK_SIZE), DiskUtils.getAvailableDiskSpace(files));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 5,000,000,000 is larger than an int can hold, so this also checks that the value comes
		// back as a full long.
		memory.availMem = 5000000000L;
		memory.lowMemory = true;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(5000000000L, DiskUtils.getAvailableMemory());
		assertTrue(DiskUtils.isLowMemory());

		// With external storage removed, the storage directory falls back to the internal files
		// directory; once it is mounted, the external files directory is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(files, DiskUtils.getStorageDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), DiskUtils.getStorageDir());
	}

	@Test
	public void idsAreReadOffTheMainThreadAndTheAdvertisingIdIsNullOnIt() throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// Clearing isInited makes UDID read the ids again, rather than returning values cached by
		// earlier code.
		ReflectionHelpers.setStaticField(UDID.class, "isInited", false);
		// On the main thread the stub advertising-id client throws IllegalStateException, and the
		// id comes back null.
		assertNull(UDID.getGoogleAID());
		assertEquals("a1b2", UDID.getAndroidId());

		ReflectionHelpers.setStaticField(UDID.class, "isInited", false);
		final String[] id = new String[1];
		// Off the main thread the stub client returns its stored UUID; join() makes the thread's
		// write to id[0] visible before the assertion.
		Thread unity = new Thread(() -> id[0] = UDID.getGoogleAID());
		unity.start();
		unity.join();
		assertNotNull(id[0]);
	}
}
