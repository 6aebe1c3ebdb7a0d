/*
 * The game's start: initializes libGDX, so that Gdx.app is set, and then fetches the remote config.
 * The game's own listener is not part of this module, so libGDX runs an empty one.
 */
package com.ll.game.bomber.classic;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ll.game.bomber.classic.e.AdsConfig;

public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(new ApplicationAdapter() {
		}, new AndroidApplicationConfiguration());
		AdsConfig.fetchConfig(this);
	}
}
