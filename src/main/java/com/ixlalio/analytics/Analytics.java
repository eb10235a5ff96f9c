/*
 * Reporting contract for single events and for session start and stop.
 */
package com.ixlalio.analytics;

public interface Analytics {
	void sendEvent(String category, String label);

	void sendStartSession();

	void sendStopSession();
}
