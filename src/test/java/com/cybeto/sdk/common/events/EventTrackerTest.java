/*
 * Checks EventTracker against the back end on port 9001: which events it records, when flushIfDue
 * posts, and what a failed post leaves behind. JUnit makes a new instance for each test, so each
 * test starts with a fresh TimeStore reading 0. Within a test, every tracker shares that
 * TimeStore. The tests move the last flush time directly to place themselves around the 300-second
 * interval.
 */
package com.cybeto.sdk.common.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendStandIn;
import backend.Host;

import com.cybeto.sdk.common.Dispatcher;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.Settings2;
import com.cybeto.sdk.common.TimeStore;
import com.cybeto.sdk.common.category.EventCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
	private BackendStandIn server;
	private final TimeStore timeStore = new TimeStore();

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		// Host.server hands out one server for the whole process, so requests from earlier tests
		// are cleared first.
		server.requests.clear();
		Host.wifi(RuntimeEnvironment.getApplication());
	}

	/**
	 * The path picks the endpoint; "/no-such-path" makes the back end refuse the post.
	 */
	private EventTracker tracker(boolean testMode, String path) {
		EventTracker tracker = new EventTracker(RuntimeEnvironment.getApplication(), new Dispatcher(),
				new Settings2("device", testMode, "https://localhost:9001" + path), timeStore, "app");
		tracker.setEnabled(true);
		tracker.setAllowedCategories(EnumSet.of(EventCategory.OFFERING, EventCategory.REWARD));
		tracker.setPublisherId("pub");
		tracker.setFlushIntervalSeconds(300);
		return tracker;
	}

	private static String names(EventTracker tracker) throws Exception {
		StringBuilder names = new StringBuilder();
		// Reads the events through LoadEventsTask on the tracker's own taskRunner, so the result
		// comes after any tasks queued before it.
		for (Event event : tracker.taskRunner.execute(new LoadEventsTask(tracker)))
			names.append(event.json.getString("name")).append(' ');
		return names.toString().trim();
	}

	@Test
	public void recordsAllowedEventsOnlyWhileEnabled() throws Exception {
		EventTracker tracker = tracker(false, "/events");
		tracker.trackOpen("adv");
		tracker.trackImpression("adv", 1500, 1, "banner", 5);
		tracker.trackClaim(new Reward("adv", 25, 7), true);
		tracker.trackServiceFailed("not an allowed category");
		tracker.setEnabled(false);
		tracker.trackOpen("adv");
		// The service-failed event is outside the allowed categories, and the OPEN after
		// setEnabled(false) is ignored, so three names remain.
		assertEquals("OPEN IMPRESSION CLIENT_CLAIM", names(tracker));
		Event claim = tracker.events.get(2);
		// fromAppKey is the publisher id and toAppKey the reward's app id. Points arrive as text,
		// and networkType is 2 with the Wi-Fi set up in setUp.
		assertEquals("pub adv 25 7 2", claim.json.getString("fromAppKey") + " " + claim.json.getString("toAppKey") + " "
				+ claim.json.getString("bee7Points") + " " + claim.json.getLong("campaignId") + " " + claim.json.getInt("networkType"));
	}

	@Test
	public void flushIsDueAtTheIntervalAtOneHundredEventsAndEveryMinuteInTestMode() throws Exception {
		long now = System.currentTimeMillis();
		// 299000 ms ago is 299 s, one second short of the 300 s interval, so nothing is posted. At
		// 300000 ms the flush is due.
		timeStore.setLastFlushTime(now - 299000);
		EventTracker tracker = tracker(false, "/events");
		tracker.trackOpen("adv");
		tracker.flushIfDue();
		assertEquals(0, server.requests.size());

		timeStore.setLastFlushTime(now - 300000);
		tracker.flushIfDue();
		assertEquals(1, server.requests.size());
		assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /events [{") && server.requests.get(0).contains("\"name\":\"OPEN\""));
		// A 2xx reply empties the list and records the flush time as now or later.
		assertEquals("", names(tracker));
		assertTrue(timeStore.getLastFlushTime() >= now);

		// The last flush was just now, so 99 events are not enough. The 100th makes the flush due
		// by count alone.
		for (int i = 0; i < 99; i++)
			tracker.trackOpen("adv");
		tracker.flushIfDue();
		assertEquals(1, server.requests.size());
		tracker.trackOpen("adv");
		tracker.flushIfDue();
		assertEquals(2, server.requests.size());

		// In test mode a last flush 60 s old is enough, even though this tracker's interval is 300
		// s.
		timeStore.setLastFlushTime(System.currentTimeMillis() - 60000);
		tracker(true, "/events").flushIfDue();
		assertEquals(3, server.requests.size());
	}

	@Test
	public void aFailedPostKeepsTheEvents() throws Exception {
		// The back end still records the request, but the refusal keeps the OPEN event and leaves
		// the time at 0.
		EventTracker tracker = tracker(false, "/no-such-path");
		tracker.trackOpen("adv");
		tracker.flushIfDue();
		assertEquals(1, server.requests.size());
		assertEquals("OPEN", names(tracker));
		assertEquals(0, timeStore.getLastFlushTime());
	}
}
