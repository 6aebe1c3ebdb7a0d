/*
 * Stand-in for the ad network's banner view: a plain grey strip that logs the banner it would load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
		setMinimumHeight(50);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i("Ads", "load banner " + adUnitId);
	}
}
