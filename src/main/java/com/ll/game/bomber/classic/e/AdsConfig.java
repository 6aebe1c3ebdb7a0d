/*
 * Fetches a remote JSON configuration and uses it to set up ads, an analytics tracker, push
 * notifications, a "more games" list and logging. fetchConfig stores the activity and starts
 * ConfigDownloader. Its callback applies the downloaded JSON or, when the download yields null,
 * re-parses the copy cached in the "bomber-pref" preferences. applyConfig rewrites the static
 * fields that showAd and getMoreGames read later, so until it runs showAd can only reach the plus
 * branch, with its default locations. The remaining helpers gather device, build and install
 * details for a config request URL.
 */
package com.ll.game.bomber.classic.e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ll.game.bomber.classic.a.AdHandler;
import com.ll.game.bomber.classic.a.DefaultAdHandler;
import com.ll.game.bomber.classic.a.InterstitialAdHandler;
import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsConfig {
	
	/**
	 * Stays null until applyConfig sees an adsType of 0 or 1; any other type keeps whatever
	 * handler was set before.
	 */
	private static AdHandler adHandler;
	private static JSONArray moreGames;
	private static String googlePackage="com.google";
	/**
	 * Space-separated location names matched by substring; replaced by "adsActLocation" when a
	 * config is applied.
	 */
	private static String adsLocations="win lose";
	
	/**
	 * Set by fetchConfig and read by applyConfig and by the plus branch of showAd.
	 */
	private static Activity activity;
	private static String plusPackage;
	private static String plusLocations="back exit";
	
	
	/**
	 * Runs two independent checks, so one location can trigger both the interstitial and the plus
	 * call. Matching uses String.contains, so with "win lose" the location "win" matches, and so
	 * does any substring such as "os".
	 */
	public static void showAd(String location){
		
		if(adHandler != null){
			if(adsLocations.contains(location)){
				Logger.trace(" ShowInter "+location);
				adHandler.show();
			}else{
				Logger.trace(" ====== Ignore Ads location "+location+" from: "+adsLocations+" ====== ");
			}
		}
		
		// activity is set only once fetchConfig has run, and plusPackage stays null until a config
		// is applied.
		if(activity!=null && plusLocations.contains(location)){
			com.google.android.gms.b.a_2.a(activity, plusPackage);
		}else {
			Logger.trace(" ====== Ignore Plus location "+location+" from: "+plusLocations+" ====== ");
		}
	}
	
	public static JSONArray getMoreGames() {
		return moreGames;
	}
	
	/**
	 * False both before any config is applied and when the array is empty.
	 */
	public static boolean hasMoreGames(){
		return moreGames!=null && moreGames.length()>0; 
	}
	public static void fetchConfig(Activity activity){
		Log.d(Logger.tag, "fetching.... ");
		AdsConfig.activity = activity;
		// Uses the same preferences name and "json-cache" key that downloadJson writes, so the
		// fallback reads the last download that parsed successfully.
		final Preferences  prefs = Gdx.app.getPreferences("bomber-pref");
		ConfigDownloader configDownloader = new ConfigDownloader(activity, new ConfigCallback() {
			// Called from doInBackground, so this runs on the AsyncTask worker thread rather than
			// the UI thread.
			public void onResult(JSONObject config) {
				if(config!=null){
					applyConfig(config);
				}else {
					// fall back to the last cached configuration
					String jsonString = prefs.getString("json-cache");
					try {
						// A missing or unparsable cache makes this throw; the error is only logged
						// and no config is applied.
						config = new JSONObject(jsonString);
						Log.d(Logger.tag, " JSONObject loaded from cache "+ config.length());
						applyConfig(config);
					}catch (Exception e) {
						Log.e(Logger.tag, " JSONObject is null"+e.getMessage()+" |cache: "+jsonString);
					}
				}
			}
		});
		// No URL arguments are passed, because doInBackground reads its own address.
		configDownloader.execute();
	}

	private static void applyConfig(JSONObject config) {
		try {
			// A missing "code" throws and is caught below, so nothing is applied.
			int code = config.getInt("code");
			Log.d(Logger.tag, "fetched..." +code );
			// Any code other than 1 only logs the server's "message" field.
			if(code == 1){
				final String analyticId = JsonUtils.getStringOrEmpty(config,"analyticId");
				// The tracker block runs only for a non-blank analyticId.
				if(!StringUtils.isBlank(analyticId)){			 
					Tracker tracker = GoogleAnalytics.getInstance(activity).newTracker(analyticId);
					tracker.setScreenName("Start");
					tracker.enableAdvertisingIdCollection(true);
					tracker.send(new HitBuilders.ScreenViewBuilder().build());
				}
				
				int adsType = JsonUtils.getIntOrZero(config,"adsType");
				int adsPosition = JsonUtils.getIntOrZero(config,"adsPosition");
				int numberInterShow = JsonUtils.getIntOrZero(config,"numberInterShow");

				// The key is spelled "banerId" and must match the server's JSON exactly.
				final String bannerId = JsonUtils.getStringOrEmpty(config,"banerId").trim();
				final String interId = JsonUtils.getStringOrEmpty(config,"interId").trim();
				adsLocations = JsonUtils.getStringOrEmpty(config, "adsActLocation").trim();
				
				final String pushId = JsonUtils.getStringOrEmpty(config,"pushId").trim();
				final String pushPid = JsonUtils.getStringOrEmpty(config,"pushPid").trim();
				
				plusPackage = JsonUtils.getStringOrEmpty(config,"plusPackage").trim();
				plusLocations = JsonUtils.getStringOrEmpty(config,"plusActLocation").trim();
				
				// Null when "moreGame" is missing or not an array, so the set-up below still runs.
				moreGames = config.optJSONArray("moreGame");
				final String debug = JsonUtils.getStringOrEmpty(config,"debug").trim();
				
				// Only the exact text "true" after trimming enables Logger; any other value, or an
				// absent key, disables it.
				if("true".equals(debug)){
					Logger.enabled=true;
					Log.d(Logger.tag, "Enable Trace");
				}else {
					Logger.enabled=false;
					Log.d(Logger.tag, "Disable Trace");
				}
				Logger.debug("banerId "+bannerId+" |interId "+interId+" |adsType: "+adsType);
				
				// The two handlers take adsPosition and numberInterShow in opposite argument
				// order, so keep that order when editing either call.
				if(adsType==0){
					 adHandler = new DefaultAdHandler(activity, bannerId, 
							 interId, adsPosition, numberInterShow);
				} else if(1 == adsType) {
					adHandler = new InterstitialAdHandler(activity,
							bannerId, 
							interId,
							numberInterShow,
							adsPosition);
				} 
				
				// Push setup needs both ids; country and ip are added as tags only when the config
				// supplies them.
				if(!StringUtils.isBlank(pushId) && !StringUtils.isBlank(pushPid)){
					Logger.trace("Create Onsignal "+pushPid);
					OneSignal.init(activity, pushPid, pushId);
					JSONObject notifTag = new JSONObject();
					notifTag.put("package", activity.getPackageName());
					String country = JsonUtils.getStringOrEmpty(config,"country");
					if(!StringUtils.isBlank(country)){
						notifTag.put("country", country);
					}
 
					String ip = JsonUtils.getStringOrEmpty(config,"ip");
					if(!StringUtils.isBlank(ip)){
						notifTag.put("ip", ip);
					}
					
					Logger.trace("sendTags Onsignal "+notifTag.toString());
				    OneSignal.sendTags(notifTag);
				}
			} else {
				Logger.debug(config.getString("message"));
			}
		}catch (Exception e) {
			Logger.traceError("paser", e);
		}
	}
	
	/**
	 * doInBackground always returns null. The result reaches the caller only through the callback,
	 * which receives null when the download or parse fails.
	 */
	static class ConfigDownloader extends AsyncTask<String, Integer, JSONObject> {

		ConfigCallback callback;
		Activity activity;

		public ConfigDownloader(Activity activity, ConfigCallback callback) {
			this.callback = callback;
			this.activity = activity;
		}

		protected JSONObject doInBackground(String... urls) {
			// The setting "bomber.config.url" points it at another server. The default address
			// matches the host check in downloadJson, so it is requested as it stands, without the
			// device query parameters.
			String domains = System.getProperty("bomber.config.url", "https://www.dropbox.com/s/example/domain.txt?dl=1");

			try {
					// Passing true stores the raw text in preferences once it has parsed
					// successfully.
					this.callback.onResult(downloadJson(domains, true));
			} catch (Exception e) {
				Logger.traceError("Error in downloading", e);
			}
			return null;

		}

		/**
		 * Returns null on any failure, such as a network error, a timeout or bad JSON, and closes
		 * the stream and connection in every case.
		 */
		protected JSONObject downloadJson(String apiUrl, boolean cache) {
			InputStream is = null;
			JSONObject jObj = null;

			HttpURLConnection urlConnection = null;
			try {
				// Dropbox links are fetched as they are, other hosts get the config path and device parameters
				if (apiUrl.contains("dropboxusercontent.com") || apiUrl.contains("dropbox.com")) {
				} else {
					Uri.Builder builder = buildConfigUrl(activity, apiUrl);
					apiUrl = builder.build().toString();
				}
				Logger.debug("url: " + apiUrl);
				URL url = new URL(apiUrl);

				urlConnection = (HttpURLConnection) url.openConnection();
				// Only the read timeout is set (5000 ms); connecting uses the HttpURLConnection
				// default.
				urlConnection.setReadTimeout(5000);
				urlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
				urlConnection.addRequestProperty("User-Agent", "Mozilla");
				urlConnection.addRequestProperty("Referer", "google.com");
				is = urlConnection.getInputStream();

				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				String line = "";
				String json = "";
				// readLine drops line breaks, so the lines are joined directly; JSON still parses
				// unless a string literal spans lines.
				while ((line = r.readLine()) != null) {
					json += line;

				}

				Logger.debug("Downloaded string: " + json);
				jObj = new JSONObject(json);
				// The cache is written only after new JSONObject succeeds, so invalid text never
				// replaces a good cached copy.
				if(cache) {
					Logger.trace("================================== Cache json ========================== ");
					final Preferences  prefs = Gdx.app.getPreferences("bomber-pref");
					prefs.putString("json-cache", json);
					prefs.flush();
				}
			} catch (Exception e) {
				Logger.traceError("executeJson: ", e);
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return jObj;
		}

	}

	interface ConfigCallback {
		void onResult(JSONObject json);
	}
	
    /**
     * Trims url and appends "/rest/config" before the query, so a base of "X " becomes
     * "X/rest/config?p=...". Each value goes through appendQueryParameter, which encodes it.
     */
    public static Uri.Builder buildConfigUrl(Activity activity,String url) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
         
        return Uri.parse(url.trim()+"/rest/config")
        		.buildUpon()
                .appendQueryParameter("p", activity.getPackageName())
                .appendQueryParameter("dt", "1")
                .appendQueryParameter("di", getDeviceId2(activity))
                .appendQueryParameter("dn", getDeviceName())
                .appendQueryParameter("db", Build.BRAND)
                .appendQueryParameter("dos", Build.DEVICE)
                .appendQueryParameter("dm",Build.MODEL)
                .appendQueryParameter("dp", Build.PRODUCT)
                .appendQueryParameter("lib", "1")
                .appendQueryParameter("vr", Build.VERSION.RELEASE)
                .appendQueryParameter("vsdk", ""+Build.VERSION.SDK_INT)
                .appendQueryParameter("vm",Build.MANUFACTURER)
                .appendQueryParameter("wp",""+outMetrics.widthPixels)
                .appendQueryParameter("hp",""+outMetrics.heightPixels)
                .appendQueryParameter("instime",""+getInstallTime(activity))
                .appendQueryParameter("v", ""+getVersionCode(activity))
                ;
    }
    
	@SuppressLint("NewApi")
    public static long getInstallTime(Context ctx){

            long installed = 0;
            try {
                // Above SDK 8 the later of the first-install and last-update times is used; older
                // versions fall back to the APK file's modification time. Any Throwable yields 0.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    installed = packageInfo.firstInstallTime > packageInfo.lastUpdateTime ? packageInfo.firstInstallTime : packageInfo.lastUpdateTime;
                } else {
                    installed = new File(ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).sourceDir).lastModified();
                }
            } catch (Throwable e) {
            }
            return installed;
    }
    
    public static String getDeviceId2(Context ctx) {
        String result;

        // If reading the telephony device id throws, ANDROID_ID from secure settings is used
        // instead; a null returned without an exception is passed through unchanged.
        try {
            result = ((TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            result = android.provider.Settings.Secure.getString(
                    ctx.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        return result;
    }
	
	public static PackageInfo getPackageInfo2(Context c)
	{
		PackageInfo pi = null;
		try
		{
			pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		}
		catch(Exception e)
		{
			// The fallback PackageInfo keeps its default field values, so getVersionCode then
			// reports 0.
			pi = new PackageInfo();
		}
		return pi;
	}
	

public static int getVersionCode(Context c)
{
	int version = 0;
	try
	{
		version = getPackageInfo2(c).versionCode;
    }
	catch(Exception e)
	{
		//ignore
	}
	return version;
}
	
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. MANUFACTURER "samsung" with MODEL "SM-G900F" gives "Samsung
        // SM-G900F", while a model that already starts with the manufacturer text is returned
        // alone, capitalized.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    

    /**
     * Only the first character is upper-cased; null or empty input gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
