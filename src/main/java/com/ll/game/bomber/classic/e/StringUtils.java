/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package com.ll.game.bomber.classic.e;

public class StringUtils {
	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() == 0);
	}
}
