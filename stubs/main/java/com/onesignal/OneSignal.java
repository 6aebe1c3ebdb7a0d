/*
 * Stand-in for the push service's SDK: logs the app id and project number it is given and the tags
 * it would send.
 */
package com.onesignal;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class OneSignal {
	public static void init(Activity activity, String projectNumber, String appId) {
		Log.i("Push", "init app " + appId + " project " + projectNumber);
	}

	public static void sendTags(JSONObject tags) {
		Log.i("Push", "send tags " + tags);
	}
}
