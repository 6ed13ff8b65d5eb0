/*
 * Before each test, loads the full-screen ad list from the stub JSON into UpdateUtils.fullAdData
 * and resets the shared AdsConfig.qctAdIndex to 0. Each screen shows the ad at the current index
 * and moves the index on. Tapping the banner opens that app's store page, while close starts
 * nothing, and both finish with the result code the screen was given. Starting from index 2, the
 * gradient screen shows the third ad and wraps the index back to 0.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.rest.model.HomeAdsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.Reader;

/** The three full-screen house ads, started as the save flows start them (resultCode 800). */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	
	@Before
	public void loadAds() throws Exception {
		// The path is relative to the working directory the tests run in.
		try (Reader in = new FileReader("stubs/dataserver/home_ads.json")) {
			UpdateUtils.fullAdData = new Gson().fromJson(in, HomeAdsData.class).getAdvDetailFullAds();
		}
		// The index is static and shared by all three screens, so resetting it makes each test
		// independent of the ones run before it.
		AdsConfig.qctAdIndex = 0;
	}
	
	@Test
	public void basicAd() {
		tapOpensStorePageAndCloseReturns(FullScreenAdBasic.class);
	}
	
	@Test
	public void gradientAd() {
		tapOpensStorePageAndCloseReturns(FullScreenAdGradient.class);
	}
	
	@Test
	public void roundRectAd() {
		tapOpensStorePageAndCloseReturns(FullScreenAdRoundRect.class);
	}
	
	@Test
	public void rotationWrapsAfterTheLastAd() {
		AdsConfig.qctAdIndex = 2;
		// Index 2 is the last of the three ads; showing it sets the index back to 0, so the basic
		// screen then shows the first ad again.
		assertEquals("Face Warp", appName(start(FullScreenAdGradient.class)));
		assertEquals(0, AdsConfig.qctAdIndex);
		assertEquals("Color Splash", appName(start(FullScreenAdBasic.class)));
	}
	
	private static void tapOpensStorePageAndCloseReturns(Class<? extends Activity> screen) {
		Activity ad = start(screen);
		assertEquals("Color Splash", appName(ad));
		ad.findViewById(R.id.imgAppBanner).performClick();
		Intent store = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.colorsplash", store.getDataString());
		assertFinishedWith800(ad);
		
		// The first start moved the index on, so this second start shows the second ad.
		ad = start(screen);
		assertEquals("Collage Grid", appName(ad));
		ad.findViewById(R.id.btnClose).performClick();
		assertNull(shadowOf(ad).getNextStartedActivity());
		assertFinishedWith800(ad);
	}
	
	private static Activity start(Class<? extends Activity> screen) {
		// 800 has no meaning of its own here; the test only checks that the ad hands the same code
		// back as its result.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("resultCode", 800);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
	
	private static String appName(Activity ad) {
		return ((TextView) ad.findViewById(R.id.txtAppName)).getText().toString();
	}
	
	private static void assertFinishedWith800(Activity ad) {
		assertTrue(ad.isFinishing());
		assertEquals(800, shadowOf(ad).getResultCode());
	}
}
