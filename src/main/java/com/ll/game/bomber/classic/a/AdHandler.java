/*
 * What AdsConfig keeps of the ad set-up chosen by the config's adsType.
 */
package com.ll.game.bomber.classic.a;

public interface AdHandler {
	/** Called at each ad location; the handler decides whether the interstitial shows. */
	void show();
}
