// Stand-in for Google Play services' advertising id client: an id made once for the app, ad tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	public static class Info {
		private final String id;
		private final boolean limitAdTracking;

		Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		SharedPreferences sp = context.getSharedPreferences("adid_prefs", Context.MODE_PRIVATE);
		String id = sp.getString("adid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("adid", id).commit();
		}
		// Limit-ad-tracking is always false in this stub, unlike Play services, which reports the
		// user's own setting.
		return new Info(id, false);
	}
}
