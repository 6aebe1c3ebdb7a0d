/*
 * Stand-in for the analytics service's tracker: logs the tracking id, the screen and each hit it
 * would send.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class d {
	private final String trackingId;
	private String screenName;

	d(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Sets the screen that the next hits are for. */
	public void a(String screenName) {
		this.screenName = screenName;
	}

	public void a(boolean enabled) {
		Log.i("Analytics", trackingId + " enabled " + enabled);
	}

	/** Sends one hit. */
	public void a(Map<String, String> hit) {
		Log.i("Analytics", trackingId + " screen " + screenName + " hit " + hit);
	}
}
