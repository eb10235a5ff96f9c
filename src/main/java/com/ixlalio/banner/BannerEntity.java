/*
 * Holds one banner parsed from a JSON object. The location field is required, and getString throws
 * JSONException when it is missing, while url and body default to empty strings. isValid needs at
 * least one of url or body to be non-empty.
 */
package com.ixlalio.banner;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerEntity {
	private final String locationName;
	private final String url;
	private final String body;

	public BannerEntity(JSONObject bannerData) throws JSONException {
		locationName = bannerData.getString("location");
		url = bannerData.optString("url", "");
		body = bannerData.optString("body", "");
	}

	public String getBody() {
		return body;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getUrl() {
		return url;
	}

	public boolean isValid() {
		return (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(body));
	}
}
