/*
 * Reads the Google advertising id with its limit-ad-tracking flag and the Android id once, from
 * Unity's current activity, and then serves the cached values. Both getters call checkInit, so the
 * first getter call performs both reads. Any advertising-id failure it catches leaves that id
 * null.
 */
package com.welvotia.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public final class UDID {

	/**
	 * Pairs the advertising id with whether the user limited ad tracking.
	 */
	public static class GoogleAID {
		private String mId;
		private boolean mIsLatEnabled;

		public GoogleAID(String id, boolean isLatEnabled) {
			mId = id;
			mIsLatEnabled = isLatEnabled;
		}

		public String getId() {
			return mId;
		}

		public boolean isLatEnabled() {
			return mIsLatEnabled;
		}
	}


	private static final String TAG = "Unity";
	private static boolean isInited = false;
	private static GoogleAID mGoogleAID;
	private static String mAndroidId;


	public static void initialize() {
		// The flag is set before the reads, so if a read throws, later calls do not try again.
		isInited = true;
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		mGoogleAID = readGoogleAID(context);
		mAndroidId = readAndroidId(context);
	}

	public static void checkInit() {
		if (!isInited) {
			initialize();
		}
	}

	public static String getGoogleAID() {
		checkInit();
		// Null when the advertising id could not be read.
		return mGoogleAID == null ? null : mGoogleAID.getId();
	}

	public static String getAndroidId() {
		checkInit();
		return mAndroidId;
	}

	private static String readAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}

	private static GoogleAID readGoogleAID(Context context) {
		try {
			// The Play services call blocks, and it throws IllegalStateException when made on the
			// main thread, which the first catch handles.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			return new GoogleAID(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
		} catch (IllegalStateException e) {
			Log.e(TAG, "IllegalStateException");
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			Log.e(TAG, "GooglePlayServicesRepairableException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException");
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e(TAG, "GooglePlayServicesNotAvailableException");
			e.printStackTrace();
		}

		// Each caught failure is logged and gives null; any other exception propagates to the
		// caller.
		return null;
	}
}
