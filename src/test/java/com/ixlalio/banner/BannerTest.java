/*
 * Tests Banner's link handling and how BannerEntity and OfferWallItem parse their JSON, on a plain
 * Activity. Links are fed straight into the banner's WebViewClient, as a page click would be. The
 * close listener adds every banner that closes to the shared closed list. checkActivities(true)
 * makes startActivity throw when no activity resolves the intent, so installHandler decides which
 * store or web links can open.
 */
package com.ixlalio.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlalio.offers.OfferWallItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private Activity activity;
	private final List<Banner> closed = new ArrayList<Banner>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	private Banner banner() throws JSONException {
		// location is required; the body is HTML shown by the banner.
		Banner banner = new Banner(activity, new BannerEntity(new JSONObject("{\"location\":\"top\",\"body\":\"<b>ad</b>\"}")));
		banner.setCloseListener(closed::add);
		return banner;
	}

	private boolean click(Banner banner, String url) {
		return shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, url);
	}

	/**
	 * Registers a handler for a VIEW intent on exactly this URL, so a link opens only if its URL
	 * matches.
	 */
	private void installHandler(String url) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "handler";
		info.activityInfo.name = "handler.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}

	@Test
	public void storeLinksOpenTheStoreElseTheWebPageElseAnErrorAndCloseTheBanner() throws Exception {
		String web = "http://play.google.com/store/apps/details?id=com.game";
		// With only the web page handled, the market link opens the matching web page instead.
		installHandler(web);
		assertTrue(click(banner(), "market://details?id=com.game"));
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

		// Once the market link has a handler, it is opened directly.
		installHandler("market://details?id=com.game");
		assertTrue(click(banner(), "market://details?id=com.game"));
		assertEquals("market://details?id=com.game", shadowOf(activity).getNextStartedActivity().getDataString());

		// No handler matches this https link, so the banner shows the "Can not open Offer" dialog.
		assertTrue(click(banner(), "https://play.google.com/store"));
		assertEquals("Can not open Offer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// All three store clicks closed their banner, whether or not anything opened.
		assertEquals(3, closed.size());
	}

	@Test
	public void theCloseLinkClosesAndOtherLinksGoToTheWrappedClient() throws Exception {
		Banner banner = banner();
		// With no wrapped client, an ordinary link returns false, so the WebView loads it itself.
		assertFalse(click(banner, "http://example.com/a"));
		final List<String> wrapped = new ArrayList<String>();
		banner.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wrapped.add(url);
				return true;
			}
		});
		// A non-close link goes to the wrapped client, and its true result is returned. The close
		// link is handled by the banner and never reaches the wrapped client.
		assertTrue(click(banner, "http://example.com/b"));
		assertTrue(closed.isEmpty());
		assertTrue(click(banner, "ixlalio://close"));
		assertEquals(banner, closed.get(0));
		assertEquals("[http://example.com/b]", wrapped.toString());
	}

	@Test
	public void entitiesNeedTheirRequiredFieldsAndDefaultTheRest() throws Exception {
		BannerEntity entity = new BannerEntity(new JSONObject("{\"location\":\"top\"}"));
		// Missing url and body default to empty strings, so the two together give "".
		assertEquals("", entity.getUrl() + entity.getBody());
		// An entity needs a url or a body to be valid, and a url alone is enough.
		assertFalse(entity.isValid());
		assertTrue(new BannerEntity(new JSONObject("{\"location\":\"top\",\"url\":\"http://a\"}")).isValid());
		OfferWallItem item = new OfferWallItem(new JSONObject("{\"url\":\"u\",\"cost\":\"c\",\"name\":\"n\",\"icon\":\"i\"}"));
		// A missing payout gives "", and a missing app id and campaign id give 0.
		assertEquals("|0|0", item.getPayout() + "|" + item.getAppId() + "|" + item.getCampaignId());
		try {
			// Without a location the constructor throws JSONException, and so does OfferWallItem
			// without an icon.
			new BannerEntity(new JSONObject("{\"url\":\"http://a\"}"));
			fail("no location");
		} catch (JSONException expected) {
		}
		try {
			new OfferWallItem(new JSONObject("{\"url\":\"u\",\"cost\":\"c\",\"name\":\"n\"}"));
			fail("no icon");
		} catch (JSONException expected) {
		}
	}
}
