/*
 * Reads optional config fields, returning 0 or an empty string when a key is missing or can't be
 * read as the requested type; strings come back trimmed.
 */
package com.ll.game.bomber.classic.e;

import org.json.JSONObject;

public class JsonUtils {

	public static int getIntOrZero(JSONObject config, String name) {
		int value = 0;
		try {
			value = config.getInt(name);
		} catch (Exception e) {
		}
		return value;
	}

	public static String getStringOrEmpty(JSONObject config, String name) {
		String value = "";
		try {
			value = config.getString(name).trim();
		} catch (Exception e) {
		}
		return value;
	}

}
