/*
 * Checks that opening MainActivity fills UpdateUtils's static home-ads, full-ad and sticker fields
 * from the data server, and does so only while the platform reports a network. The test starts a
 * server process if none answers on port 80 and clears the fields. It builds the activity offline
 * and then online, idling the main looper each time until both documents arrive or time runs out.
 * startDataServer is also called by other tests, which stop the process it returns.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnodex.rest.model.StickerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
	
	@Test
	public void homeScreenFillsUpdateUtilsFromTheDataServerOnlyWhenOnline() throws Exception {
		Process server = startDataServer();
		try {
			// These fields are static and may still hold data from an earlier test, so the offline
			// null checks would mean nothing without clearing them.
			UpdateUtils.homeAdsData = null;
			UpdateUtils.fullAdData = null;
			UpdateUtils.stickerData = null;
			AppLauncher.setOnline(false);
			Robolectric.buildActivity(MainActivity.class).setup();
			// The short wait only shows that nothing arrives within half a second while offline.
			waitForData(500);
			assertNull(UpdateUtils.homeAdsData);
			assertNull(UpdateUtils.stickerData);
			
			AppLauncher.setOnline(true);
			Robolectric.buildActivity(MainActivity.class).setup();
			waitForData(10000);
			// The expected values are those in the server's stub documents.
			assertEquals(3, UpdateUtils.fullAdData.size());
			assertEquals("com.example.collagegrid", UpdateUtils.fullAdData.get(1).getAppPackage());
			assertEquals("4.4 ★", UpdateUtils.fullAdData.get(1).getAppRating());
			assertEquals(2, UpdateUtils.homeAdsData.getAdvDetailCircleAds().size());
			assertEquals("images/circle_blurbg.png", UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(1).getAppIcon());
			StickerData.NormalStickerSub stars = UpdateUtils.stickerData.getNormalSticker().get(1);
			assertEquals("Stars", stars.getStickerCat());
			assertEquals("images/cat_stars.png", stars.getStickerCatImg());
			assertEquals(203, stars.getStickerImages().get(2).getStickerId());
			assertEquals("images/star_blue.png", stars.getStickerImages().get(2).getStickerImage());
		} finally {
			// server is null when an already-running server was reused, so only a process this
			// test started is destroyed.
			if (server != null)
				server.destroy();
		}
	}
	
	/** Runs the main looper until both documents have arrived or the time is up. */
	private static void waitForData(long millis) throws InterruptedException {
		// Each round idles the main looper so posted callbacks run, then sleeps 50 ms to let the
		// network threads progress. On timeout the method returns silently and the assertions that
		// follow report the failure.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (UpdateUtils.homeAdsData != null && UpdateUtils.stickerData != null)
				return;
			Thread.sleep(50);
		}
	}
	
	/** Starts the stand-in data server (stubs/dataserver) unless one already answers on port 80. */
	public static Process startDataServer() throws Exception {
		if (serverAnswers())
			return null;
		// The process output and error streams go together to target/dataserver.log.
		Process server = new ProcessBuilder("python3", "stubs/dataserver/server.py")
				.redirectErrorStream(true).redirectOutput(new File("target/dataserver.log")).start();
		// This waits at most 100 rounds of 100 ms, about ten seconds, and returns the process even
		// if it never answered.
		for (int i = 0; i < 100 && !serverAnswers(); i++)
			Thread.sleep(100);
		return server;
	}
	
	private static boolean serverAnswers() {
		// The check is only a connect attempt; try-with-resources closes the socket straight away.
		try (Socket socket = new Socket("localhost", 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
