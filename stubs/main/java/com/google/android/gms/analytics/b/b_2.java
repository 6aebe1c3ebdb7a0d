/*
 * Stand-in for the analytics service's builder of a screen-view hit.
 */
package com.google.android.gms.analytics.b;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("type", "screenview");
		return hit;
	}
}
