/*
 * Stand-in for the ad network's interstitial: logs the ad it would load and show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i("Ads", "load interstitial " + adUnitId);
	}

	public void show() {
		Log.i("Ads", "show interstitial " + adUnitId);
	}
}
