// Small replacement for OpenUDID: a random id made once and kept in the app's SharedPreferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
	private static String openUDID;

	public static synchronized void sync(Context context, Object unused) {
		SharedPreferences sp = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		openUDID = sp.getString("openudid", null);
		if (openUDID == null) {
			openUDID = UUID.randomUUID().toString();
			sp.edit().putString("openudid", openUDID).commit();
		}
	}

	public static synchronized String getOpenUDID() {
		return openUDID;
	}
}
