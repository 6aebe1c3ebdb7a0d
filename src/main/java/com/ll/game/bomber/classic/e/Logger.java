/*
 * Writes tagged Android log lines prefixed with the time since the class loaded. Every message is
 * dropped while enabled is false, and applyConfig sets that flag from the config's "debug" field.
 */
package com.ll.game.bomber.classic.e;

import android.util.Log;

public class Logger {
	public static String tag = "[Bomberman]";

	/** enables trace, debug and error output */
	public static boolean enabled = false;
	/**
	 * debug logs only when this is at least 3, so at 50 it behaves like trace.
	 */
	private static int minLevel = 50;   // default 50
	/** time the class was loaded, used for the elapsed time prefix */
	final static long startTime = System.currentTimeMillis();

	/** trace - logs a debug message when enabled */
	static public void trace(String message) {
		if (!enabled)
			return;
		Log.d(tag, elapsed() + " " + message);
	}

	/** debug - logs a debug message when enabled and the minimum level allows it */
	static public void debug(String s) {
		if (!enabled)
			return;
		if (minLevel < 3)
			return;
		Log.d(tag, elapsed() + " " + s);
	}


	/** logging for traceable errors - logs the message together with the throwable */
	static public void traceError(String s, Throwable e) {
		if (!enabled)
			return;
		Log.e(tag, elapsed() + " " + s, e);
	}

	/* Logging for errors that have no traceback */
	static public void error(String s) {
		if (!enabled)
			return;
		Log.e(tag, elapsed() + " ERROR:" + s);
	}

	/** Calculate the elapsed time since startTime and text format it. */
	static private String elapsed() {
		// Difference between two currentTimeMillis readings, taken now and when the class was
		// loaded.
		return "in: " +(System.currentTimeMillis() - startTime)+ "ms ";
	}

}
