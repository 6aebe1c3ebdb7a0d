/*
 * Checks that Logger writes nothing while disabled and, once enabled, writes each call under
 * Logger.tag with the elapsed milliseconds, marking errors with " ERROR:".
 */
package com.ll.game.bomber.classic.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	private static void logAll() {
		Logger.trace("trace");
		Logger.debug("debug");
		Logger.error("error");
		Logger.traceError("failed", new Exception());
	}

	@Test
	public void linesAreTaggedAndTimedOnlyWhileEnabled() {
		Logger.enabled = false;
		logAll();
		assertTrue(ShadowLog.getLogsForTag(Logger.tag).isEmpty());

		Logger.enabled = true;
		logAll();
		List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(Logger.tag);
		// traceError adds one line, so the four calls give exactly four lines.
		assertEquals(4, lines.size());
		// Two spaces separate the timing from the message.
		assertTrue(lines.get(0).msg.matches("in: \\d+ms  trace"));
		assertTrue(lines.get(2).msg.endsWith(" ERROR:error"));
	}
}
