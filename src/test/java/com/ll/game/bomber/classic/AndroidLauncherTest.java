package com.ll.game.bomber.classic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.ll.game.bomber.classic.e.AdsConfig;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	/** Waits for the config download that fetchConfig started, then runs what it posted to the UI thread. */
	public static void awaitFetch() throws Exception {
		FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(20, TimeUnit.SECONDS);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the launcher with the config address set to url, and waits for its fetch. Android grants
	 * the manifest's network permissions at install, and Google Analytics logs its hits.
	 */
	public static AndroidLauncher launch(String url) throws Exception {
		System.setProperty("bomber.config.url", url);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		ShadowLog.setLoggable("GAv4", Log.VERBOSE);
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		awaitFetch();
		return launcher;
	}

	@Test
	public void startFetchesAndAppliesTheConfig() throws Exception {
		ConfigServer server = new ConfigServer();
		AndroidLauncher launcher = launch(server.url());
		assertSame(launcher, Gdx.app);
		assertNotNull(server.lastRequest);
		assertTrue(AdsConfig.hasMoreGames());
	}
}
