/*
 * Stand-in for the plus call that showAd makes at the plus locations: logs the package it would
 * promote.
 */
package com.google.android.gms.b;

import android.app.Activity;
import android.util.Log;

public class a_2 {
	public static void a(Activity activity, String plusPackage) {
		Log.i("Plus", "promote " + plusPackage);
	}
}
