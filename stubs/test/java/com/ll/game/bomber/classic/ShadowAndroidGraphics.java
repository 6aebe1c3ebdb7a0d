/*
 * Stand-in for the device's GPU under Robolectric, which has none: libGDX's check for OpenGL ES 2.0
 * passes, so AndroidApplication.initialize runs.
 */
package com.ll.game.bomber.classic;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
