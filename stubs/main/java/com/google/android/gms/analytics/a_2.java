/*
 * Stand-in for the analytics service's entry point: a(Context) gives the instance, a(trackingId)
 * its tracker.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class a_2 {
	public static a_2 a(Context context) {
		return new a_2();
	}

	public d a(String trackingId) {
		return new d(trackingId);
	}
}
