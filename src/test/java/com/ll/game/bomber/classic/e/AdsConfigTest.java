/*
 * Runs AdsConfig end to end under Robolectric. Each test launches the AndroidLauncher against one
 * shared local ConfigServer, may change the served JSON and fetch again, and then checks the
 * effects. The launcher's preferences and content views, AdsConfig's static getters and the log
 * lines captured by ShadowLog show those effects. Ads, push and plus calls appear under the "Ads",
 * "Push" and "Plus" tags, and analytics hits under "GAv4".
 */
package com.ll.game.bomber.classic.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.ll.game.bomber.classic.AndroidLauncher;
import com.ll.game.bomber.classic.AndroidLauncherTest;
import com.ll.game.bomber.classic.ConfigServer;

import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {
	/**
	 * One server serves the whole class, and launch and fetch set its body before every download.
	 */
	private static ConfigServer server;
	private static String configFile;
	private AndroidLauncher launcher;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ConfigServer();
		// Keeps the file's text before any test overwrites body, so config() always starts from
		// the same JSON.
		configFile = server.body;
	}

	/** Each test starts with the launcher having fetched stubs/config.json. */
	@Before
	public void launchWithTheConfigFile() throws Exception {
		launcher = launch(config());
	}

	private static JSONObject config() throws Exception {
		return new JSONObject(configFile);
	}

	private static AndroidLauncher launch(JSONObject config) throws Exception {
		server.body = config.toString();
		return AndroidLauncherTest.launch(server.url());
	}

	/**
	 * Fetches again for the current launcher instead of building a new activity, so banners from
	 * earlier handlers stay on screen. Old log lines are cleared first so asserts see only this
	 * fetch.
	 */
	private void fetch(JSONObject config) throws Exception {
		server.body = config.toString();
		ShadowLog.clear();
		ShadowLog.setLoggable("GAv4", Log.VERBOSE);
		AdsConfig.fetchConfig(launcher);
		AndroidLauncherTest.awaitFetch();
	}

	/**
	 * Ends every message with a newline, so endsWith("...\n") checks the last line logged under
	 * the tag.
	 */
	private static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	/** Waits until Google Analytics has logged a hit for trackingId, and returns its log. */
	private static String analyticsLog(String trackingId) throws Exception {
		// Analytics logs hits asynchronously, so this polls every 10 ms for up to 20 seconds. The
		// comma after the id keeps a longer id from matching.
		for (long end = System.currentTimeMillis() + 20000; !logs("GAv4").contains("tid=" + trackingId + ","); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		return logs("GAv4");
	}

	/**
	 * Looks only at direct children of the content view; null means no handler added a banner.
	 */
	private static AdView banner(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				return (AdView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void downloadIsCachedAndApplied() throws Exception {
		// Only the leading package parameter is checked here; the device details are checked in
		// configUrlCarriesTrimmedBaseAndEncodedDeviceDetails.
		assertEquals("/rest/config", server.lastRequest.getPath());
		assertTrue(server.lastRequest.getQuery().startsWith("p=com.ll.game.bomber.classic&"));
		// The raw body is cached unchanged under json-cache in the bomber-pref preferences.
		assertEquals(server.body, Gdx.app.getPreferences("bomber-pref").getString("json-cache"));
		assertEquals(2, AdsConfig.getMoreGames().length());
		assertEquals("com.example.two", AdsConfig.getMoreGames().getJSONObject(1).getString("package"));
		assertTrue(Logger.enabled);

		// A debug value of "yes" leaves Logger disabled, while the unchanged file leaves it
		// enabled.
		fetch(config().put("debug", "yes"));
		assertFalse(Logger.enabled);
	}

	@Test
	public void dropboxAddressIsRequestedAsItStands() throws Exception {
		// When the address in the property has its own path and query, they are requested as given
		// and not replaced by /rest/config.
		System.setProperty("bomber.config.url", server.url() + "/dropbox.com/s/config.txt?dl=1");
		fetch(config());
		assertEquals("/dropbox.com/s/config.txt", server.lastRequest.getPath());
		assertEquals("dl=1", server.lastRequest.getQuery());
	}

	@Test
	public void withoutDownloadOnlyAParsingCacheIsApplied() throws Exception {
		// Nothing listens on port 1, so the download fails and the cache from the earlier fetch is
		// applied, which logs "fetched...1".
		System.setProperty("bomber.config.url", "http://127.0.0.1:1");
		fetch(config());
		assertTrue(logs(Logger.tag).contains("fetched...1"));

		Preferences prefs = Gdx.app.getPreferences("bomber-pref");
		// A truncated cache does not parse, so nothing is applied and "JSONObject is null" is
		// logged.
		prefs.putString("json-cache", "{\"code\": 1,").flush();
		fetch(config());
		assertFalse(logs(Logger.tag).contains("fetched"));
		assertTrue(logs(Logger.tag).contains("JSONObject is null"));

		// With no cache left, a failed download applies nothing.
		prefs.remove("json-cache");
		prefs.flush();
		fetch(config());
		assertFalse(logs(Logger.tag).contains("fetched"));
	}

	@Test
	public void otherCodeAppliesNothingAndMissingMoreGameAllButTheList() throws Exception {
		// With code 0 the whole config is ignored, so the new "pause" location shows no ad.
		fetch(config().put("code", 0).put("adsActLocation", "pause"));
		AdsConfig.showAd("pause");
		assertFalse(logs("Ads").contains("show"));

		// A moreGame value that is not a list empties the more-games list, but push tags are still
		// sent and the new interstitial id and location take effect.
		fetch(config().put("adsActLocation", "pause").put("interId", "new-inter").put("moreGame", "none"));
		assertFalse(AdsConfig.hasMoreGames());
		assertTrue(logs("Push").contains("send tags"));
		AdsConfig.showAd("pause");
		assertTrue(logs("Ads").endsWith("show interstitial new-inter\n"));
	}

	@Test
	public void servicesGetTheConfigIds() throws Exception {
		assertTrue(Pattern.compile("cd=Start, .*t=screenview, tid=UA-000-1,").matcher(analyticsLog("UA-000-1")).find());
		assertTrue(logs("Push").contains("init app push-app project 12345"));
		assertTrue(logs("Push").contains("{\"package\":\"com.ll.game.bomber.classic\",\"country\":\"US\",\"ip\":\"127.0.0.1\"}"));
		// In the file, "back" is a plus location, so showAd promotes a package there.
		AdsConfig.showAd("back");
		assertEquals("promote com.example.other\n", logs("Plus"));

		// With a blank analyticId and no pushPid, push is not set up and no Start screen view is
		// sent. The later hit on another tracker proves the log was flushed.
		JSONObject config = config().put("analyticId", " ");
		config.remove("pushPid");
		fetch(config);
		assertEquals("", logs("Push"));
		GoogleAnalytics.getInstance(launcher).newTracker("UA-last").send(new HitBuilders.ScreenViewBuilder().build());
		assertFalse(analyticsLog("UA-last").contains("cd=Start"));
	}

	@Test
	public void adsTypeChoosesTheHandler() throws Exception {
		// In the file, "lose" is an ad location and "pause" is not.
		AdsConfig.showAd("lose");
		assertTrue(logs("Ads").contains("show interstitial inter-unit"));
		ShadowLog.clear();
		AdsConfig.showAd("pause");
		assertEquals("", logs("Ads"));

		// A relaunch builds a new activity, so a missing banner shows that adsType 1 adds none.
		launcher = launch(config().put("adsType", 1).put("interId", "only-inter"));
		assertNull(banner(launcher));
		// With adsType 2 the earlier handler stays, so its only-inter unit still shows.
		fetch(config().put("adsType", 2).put("interId", "other-inter"));
		AdsConfig.showAd("win");
		assertEquals("show interstitial only-inter\n", logs("Ads"));
	}

	@Test
	public void bannerFollowsPositionAndInterstitialEveryNthCall() throws Exception {
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner(launcher).getLayoutParams()).gravity);

		// Trace with numberInterShow 3: calls 1 and 2 give 1%3 and 2%3, both nonzero, so nothing
		// shows; call 3 gives 0 and shows.
		launcher = launch(config().put("adsPosition", 0).put("numberInterShow", 3));
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner(launcher).getLayoutParams()).gravity);
		ShadowLog.clear();
		AdsConfig.showAd("win");
		AdsConfig.showAd("win");
		assertEquals("", logs("Ads"));
		AdsConfig.showAd("win");
		assertEquals("show interstitial inter-unit\n", logs("Ads"));
	}

	@Test
	public void configUrlCarriesTrimmedBaseAndEncodedDeviceDetails() throws Exception {
		PackageInfo info = shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(launcher.getPackageName());
		info.firstInstallTime = 7;
		info.lastUpdateTime = 3;
		info.versionCode = 12;
		// The phone-state permission is denied, and the id and model contain a space and an
		// ampersand to test the encoding.
		shadowOf((TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID, "id 1");
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-G900F & co");

		// The spaces around the base are trimmed before /rest/config is appended.
		Uri uri = AdsConfig.buildConfigUrl(launcher, " http://config.test ").build();
		assertEquals("http://config.test/rest/config", uri.toString().split("\\?")[0]);
		// Spaces become %20 and & becomes %26. The manufacturer is capitalized and put before the
		// model.
		assertTrue(uri.getEncodedQuery().contains("&di=id%201&dn=Samsung%20SM-G900F%20%26%20co&"));
		// instime comes from firstInstallTime (7), not lastUpdateTime (3), and v comes from
		// versionCode (12).
		assertTrue(uri.getEncodedQuery().endsWith("&instime=7&v=12"));

		// When the model already starts with the manufacturer, the manufacturer is not repeated
		// and only the first letter is capitalized.
		ShadowBuild.setModel("samsung S5");
		assertEquals("Samsung S5", AdsConfig.getDeviceName());
	}
}
