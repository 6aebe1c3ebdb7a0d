/*
 * adsType 0: a banner for bannerId on the activity's screen, at the top when adsPosition is 1 and at
 * the bottom otherwise, and the interstitial of InterstitialAdHandler.
 */
package com.ll.game.bomber.classic.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

public class DefaultAdHandler extends InterstitialAdHandler {

	public DefaultAdHandler(final Activity activity, final String bannerId, String interId, final int adsPosition, int numberInterShow) {
		super(activity, bannerId, interId, numberInterShow, adsPosition);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AdView banner = new AdView(activity);
				banner.setAdUnitId(bannerId);
				int gravity = (adsPosition == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
				activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
				banner.loadAd();
			}
		});
	}
}
