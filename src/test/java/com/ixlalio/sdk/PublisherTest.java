/*
 * Robolectric tests drive Publisher against the local back end from Host.server(), which logs each
 * request it receives as one line in server.requests. They cover impression posting, the error and
 * cancel statuses that the banner and offer callbacks get, argument checks, the clamping of the
 * user rate, store URL conversion and request signing. Callbacks write only into the shared
 * results list, so each assertion reads the statuses in the order they arrived. setUp clears the
 * request log before every test, so indexes and counts refer only to that test's requests.
 */
package com.ixlalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import backend.BackendStandIn;
import backend.Host;

import com.ixlalio.banner.BannerEntity;
import com.ixlalio.offers.OfferWallItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.UrlComponent;

@RunWith(RobolectricTestRunner.class)
public class PublisherTest {
	private BackendStandIn server;
	private Publisher publisher;
	/**
	 * The list is synchronized because callbacks may add to it off the test thread while
	 * Host.await polls its size.
	 */
	private final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
	/**
	 * Both handlers drop the payload and keep only the status, so a test compares plain status
	 * sequences.
	 */
	private final Response<BannerEntity[]> banners = (status, data) -> results.add(status);
	private final Response<OfferWallItem[]> offers = (status, data) -> results.add(status);

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		// The server comes from Host.server() and keeps its log between tests, so it is emptied
		// here; otherwise get(0) and the size checks would see earlier tests' requests.
		server.requests.clear();
		Host.wifi(RuntimeEnvironment.getApplication());
		publisher = AdvertiserTest.publisher(RuntimeEnvironment.getApplication(), 2);
	}

	@Test
	public void impressionsPostTheNonZeroIdsAndOnlyZerosSendNothing() throws Exception {
		// For the ids 7, 0 and 9, the zero is dropped and the body carries campaigns [7,9].
		publisher.sendImpressions(new ArrayList<Long>(Arrays.asList(7L, 0L, 9L)), success -> results.add(success));
		assertTrue(Host.await(() -> results.size() == 1));
		assertEquals(true, results.get(0));
		assertTrue(server.requests.get(0), server.requests.get(0).matches("POST /impression\\?.* \\{\"appId\":\"game\",\"campaigns\":\\[7,9]}"));

		// With only zeros, the callback still reports true, and it does so at once, since no await
		// precedes the check; no request is added, so the size stays at 1.
		publisher.sendImpressions(new ArrayList<Long>(Arrays.asList(0L)), success -> results.add(success));
		assertEquals(Arrays.<Object>asList(true, true), results);
		assertEquals(1, server.requests.size());
	}

	@Test
	public void errorsAndBadRepliesGiveErrorAndCancelGivesCancelled() throws Exception {
		// A FAIL status and OK replies that lack fields the listeners read (a banner with no
		// location, an offer with only a url) each count as ERROR. The two network requests below
		// bring the count to six.
		new BannerResponseListener(publisher, banners).onResponse(new JSONObject("{\"status\":\"FAIL\"}"));
		new BannerResponseListener(publisher, banners).onResponse(new JSONObject("{\"status\":\"OK\",\"data\":[{\"body\":\"b\"}]}"));
		new OffersResponseListener(publisher, offers).onResponse(new JSONObject("{\"status\":\"FAIL\"}"));
		new OffersResponseListener(publisher, offers).onResponse(new JSONObject("{\"status\":\"OK\",\"apps\":[{\"url\":\"u\"}]}"));
		// The live back end is not on this machine, so these requests fail.
		publisher.setSandboxEnabled(false);
		publisher.requestBanners(banners, "top");
		publisher.requestOffers(offers);
		// The network requests finish asynchronously, so the test waits for all six statuses
		// before comparing them.
		assertTrue(Host.await(() -> results.size() == 6));
		assertEquals(Collections.nCopies(6, ResponseStatus.ERROR), results);

		publisher.setSandboxEnabled(true);
		// Cancelling at once gives CANCELLED synchronously as the seventh entry, with no wait.
		publisher.requestBanners(banners, "top").cancel();
		assertEquals(ResponseStatus.CANCELLED, results.get(6));
	}

	@Test
	public void argumentsUserRateAndStoreWebUrl() {
		try {
			// Banners requested without any location are rejected.
			publisher.requestBanners(banners);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			publisher.requestBanners(null, "top");
			fail();
		} catch (NullPointerException expected) {
		}
		// A negative rate such as -5 is read back as -1.
		publisher.setUserRate(-5);
		assertEquals(-1, publisher.getUserRate());
		assertEquals("http://play.google.com/store/apps/details?id=com.game", Publisher.getHttpUrl("market://details?id=com.game"));
		assertNull(Publisher.getHttpUrl("https://play.google.com/store"));
	}

	@Test
	public void theSecretIsTheSha1OfTheSecretAndTheSortedParams() {
		String signed = RequestSigner.sign(UrlComponent.http().host("h").param("b", "2").param("a", "1").param("c", "3"), "s3").toString();
		// sha1("s3" + "a1" + "b2" + "c3"), though the params sit in the order c, a, b
		assertTrue(signed, signed.contains("secret=55f5c581f7ee085125ff1bdbc6e71cfc932ca903"));
	}
}
