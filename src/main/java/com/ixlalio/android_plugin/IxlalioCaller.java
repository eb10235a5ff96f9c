/*
 * Lets a host activity place banners and fetch offers through one Publisher held in a static
 * field, so getIxlalio must run before the other calls have any effect. Banner replies are matched
 * to the caller's Location entries by name and added over the activity's content. An offer reply
 * is never returned directly: it is left in sResponse, and isResponse is raised once it arrives.
 */
package com.ixlalio.android_plugin;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ixlalio.banner.Banner;
import com.ixlalio.banner.BannerEntity;
import com.ixlalio.banner.CloseListener;
import com.ixlalio.offers.OfferWallItem;
import com.ixlalio.sdk.Publisher;
import com.ixlalio.sdk.Response;
import com.ixlalio.sdk.ResponseStatus;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class IxlalioCaller {

	private static Publisher sIxlalio = null;
	/**
	 * isResponse is true once the latest getOffers call has had a reply, and sResponse then holds
	 * the offers, or an empty array on an error or an empty list.
	 */
	public static boolean isResponse = false;
	public static OfferWallItem[] sResponse;

	/**
	 * Does nothing until getIxlalio has created the Publisher.
	 */
	public static void askForBanners(final Activity context, final Location[] locations) {
		int len = locations.length;
		String[] bannerLocationList = new String[len];
		// The request carries only location names; the geometry stays in locations for
		// drawing.
		for (int idx = 0; idx < len; ++idx) {
			bannerLocationList[idx] = locations[idx].mLocation;
		}
		if (sIxlalio != null) {
			sIxlalio.requestBanners(new Response<BannerEntity[]>() {
				@Override
				public void onResponse(ResponseStatus status, BannerEntity[] data) {
					if (status == ResponseStatus.OK) {
						if (data.length == 0) {
							Log.w("Ixlalio", "Empty banner list.");
						} else {
							drawAllBanners(context, locations, data);
						}
					} else {
						Log.e("Ixlalio", "error occurred");
					}
				}
			}, bannerLocationList);
		}
	}

	/**
	 * Gives each banner the first Location with an equal name and skips banners that have none.
	 * For example, with locations top and bottom and banners for top and side, only top is drawn.
	 */
	private static void drawAllBanners(final Activity context, final Location[] locations,
									   final BannerEntity[] data) {
		Location location = null;
		for (BannerEntity entity : data) {
			for (Location currentLocation : locations) {
				if (currentLocation.mLocation.equals(entity.getLocationName())) {
					location = currentLocation;
					break;
				}
			}
			if (location != null) {
				drawBanner(context, location, entity);
				// Reset so that a later banner with no match is not drawn at this banner's
				// Location.
				location = null;
			}
		}
	}

	private static void drawBanner(final Activity context, final Location location,
								   final BannerEntity entity) {
		// A zero width or height falls back to MATCH_PARENT. For example, Location(top, 10, 20, 0,
		// 50) gives a full-width banner 50 pixels high, 10 pixels from the left and 20 from the
		// top.
		int w = android.view.ViewGroup.LayoutParams.MATCH_PARENT, h = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		if (location.mXlen != 0) w = location.mXlen;
		if (location.mYlen != 0) h = location.mYlen;

		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(w, h);
		fp.gravity = Gravity.TOP | Gravity.LEFT;
		fp.leftMargin = location.mXpos;
		fp.topMargin = location.mYpos;
		final Banner banner = new Banner(context, entity);
		banner.setCloseListener(new CloseListener() {
			@Override
			public void onCloseBanner(final Banner banner) {
				// Removes the banner one second later, without holding up the calling thread.
				banner.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Expects the parent set by addContentView below to be a FrameLayout; none is
						// left once a second close in that second has removed the banner.
						FrameLayout superFrame = (FrameLayout) banner.getParent();
						if (superFrame != null)
							superFrame.removeView(banner);
					}
				}, 1000);
			}
		});
		context.addContentView(banner, fp);
	}

	public static Publisher getIxlalio(final Activity context, String domain, String appId) {
		// Created only once, so later calls return the first Publisher even when domain or appId
		// differ.
		if (sIxlalio == null)
			sIxlalio = new Publisher(context.getApplicationContext(), domain, appId, 2) {
				@Override
				protected RequestQueue getRequestQueue() {
					return Volley.newRequestQueue(context.getApplicationContext());
				}
			};
		return sIxlalio;
	}

	public static void getOffers() {
		// Cleared first so that a poller can't take the previous reply for this one.
		sResponse = null;
		isResponse = false;
		if (sIxlalio != null) {
			sIxlalio.requestOffers(new Response<OfferWallItem[]>() {
				@Override
				public void onResponse(ResponseStatus responseStatus, OfferWallItem[] offers) {
					OfferWallItem[] data = new OfferWallItem[0];
					if (responseStatus == ResponseStatus.OK) {
						if (offers.length > 0) {
							sResponse = offers;
							isResponse = true;
							return;
						} else {
							Log.w("Ixlalio", "Empty offers list.");
						}
					} else {
						Log.e("Ixlalio", "error occurred. responseStatus = " + responseStatus);
					}
					// Error and empty replies both end with an empty array, so sResponse is
					// non-null whenever isResponse is true.
					sResponse = data;
					isResponse = true;
				}
			});
		}
	}
}
