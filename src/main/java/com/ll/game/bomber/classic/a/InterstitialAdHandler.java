/*
 * adsType 1: interstitials only. The interstitial shows on every numberInterShow-th call of show(),
 * and on every call when numberInterShow is below 2. The ad network is touched on the UI thread,
 * since AdsConfig runs on the download's worker thread and a game calls showAd from its render thread.
 */
package com.ll.game.bomber.classic.a;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHandler implements AdHandler {

	private final Activity activity;
	private final InterstitialAd interstitial;
	private final int numberInterShow;
	private int calls;

	public InterstitialAdHandler(Activity activity, String bannerId, String interId, int numberInterShow, int adsPosition) {
		this.activity = activity;
		this.numberInterShow = numberInterShow;
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(interId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				interstitial.loadAd();
			}
		});
	}

	public synchronized void show() {
		if (numberInterShow >= 2 && ++calls % numberInterShow != 0) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				interstitial.show();
			}
		});
	}
}
