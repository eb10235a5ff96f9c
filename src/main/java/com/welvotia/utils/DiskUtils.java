/*
 * Gives Unity callers storage and memory figures. It reports the free bytes at a path through
 * StatFs and the available memory and low-memory flag from ActivityManager. It also picks an app
 * files directory, external when mounted and internal otherwise.
 */
package com.welvotia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class DiskUtils {

	/**
	 * Decimal text of freeSpace, for example "1048576" for 1 MiB free.
	 */
	public static String getAvailableDiskSpace(String path) {
		return freeSpace(path) + "";
	}

	public static long freeSpace(String path) {
		StatFs stats = getStats(path);
		// API 18 and later have long getters; older versions cast both ints to long before
		// multiplying, so large volumes do not overflow int.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
		}
		return (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
	}

	public static long getAvailableMemory() {
		// Uses Unity's current activity, so it must be set before this is called.
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		return memoryInfo.availMem;
	}

	public static boolean isLowMemory() {
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		return memoryInfo.lowMemory;
	}


	public static String getStorageDir() {
		String path = null;
		boolean externalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// Only a fully mounted state counts, so read-only media falls back to internal storage.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			externalStorageAvailable = true;
		}

		if (externalStorageAvailable) {
			File file = UnityPlayer.currentActivity.getApplicationContext().getExternalFilesDir(null);
			if (!file.exists())
				file.mkdirs();
			
			path = file.getAbsolutePath();
		} else {
			File file = UnityPlayer.currentActivity.getApplicationContext().getFilesDir();
			if (!file.exists())
				file.mkdirs();
			
			path = file.getAbsolutePath();
		}

		return path;
	}


	/**
	 * An invalid path makes the StatFs constructor throw, and freeSpace passes that on.
	 */
	private static StatFs getStats(String path) {
		return new StatFs(path);
	}
}
