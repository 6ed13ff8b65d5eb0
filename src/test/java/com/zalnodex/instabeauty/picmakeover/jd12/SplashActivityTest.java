/*
 * Checks the two ways SplashActivity reaches MainActivity, with the network state set through
 * AppLauncher.setOnline. When offline it starts home and finishes during setup. When online it
 * starts nothing for the first 3.9 seconds of looper time and reaches home within another 0.2
 * seconds, once every ad attempt has failed.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	
	@Test
	public void offlineStartOpensHomeAtOnce() {
		AppLauncher.setOnline(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertHomeStarted(splash);
	}
	
	@Test
	public void onlineStartWaitsThenFallsThroughTheAdsToHome() {
		AppLauncher.setOnline(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// idleFor moves the looper's fake clock forward and runs the delayed posts that fall due,
		// so no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(3900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// AdMob, Facebook and StartApp each fail in turn (no ad loads here); the last leads home.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		assertHomeStarted(splash);
	}
	
	private static void assertHomeStarted(SplashActivity splash) {
		// This removes the next started intent, which must name MainActivity, and requires that
		// the splash has finished.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
