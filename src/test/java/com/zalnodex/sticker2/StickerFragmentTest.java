/*
 * Hosts StickerFragment in a plain AppCompatActivity whose callback collects picked URLs, and
 * checks it against a catalogue from the local data server or one built from inline JSON. The
 * first test follows the catalogue from the tab names and images to a picked sticker URL and the
 * banner at the end. The second makes a download fail while offline, checks the error toast and
 * hidden banner, then restarts the host online. The third recreates the host from saved state.
 * Loads run on other threads, so every check goes through waitFor, and controller keeps the latest
 * host's lifecycle so tests can pause, resume or save it.
 */
package com.zalnodex.sticker2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.startapp.android.publish.ads.banner.Banner;
import com.zalnodex.instabeauty.picmakeover.jd12.AppLauncher;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.RequestUtils;
import com.zalnodex.instabeauty.picmakeover.jd12.RequestUtilsTest;
import com.zalnodex.instabeauty.picmakeover.jd12.UpdateUtils;
import com.zalnodex.rest.model.StickerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The sticker picker in a host screen like the README's, with the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {
	
	/**
	 * JUnit builds a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> picked = new ArrayList<>();
	private ActivityController<AppCompatActivity> controller;
	private Process server;
	
	@Before
	public void startServer() throws Exception {
		// This is null when a server was already answering, so stopServer destroys only a process
		// this class started.
		server = RequestUtilsTest.startDataServer();
	}
	
	@After
	public void stopServer() {
		if (server != null)
			server.destroy();
	}
	
	@Test
	public void pickerFromCatalogueToPickedUrl() {
		AppLauncher.setOnline(true);
		UpdateUtils.stickerData = null;
		// Requesting the app data directly fills UpdateUtils.stickerData without going through
		// MainActivity.
		RequestUtils.requestAppData(RuntimeEnvironment.getApplication());
		waitFor(() -> UpdateUtils.stickerData != null);
		FragmentActivity host = host(UpdateUtils.stickerData.getNormalSticker());
		
		SmartTabLayout tabs = host.findViewById(R.id.viewpager_tab);
		ViewPager pager = host.findViewById(R.id.button_mirror_sticker);
		assertEquals(2, pager.getAdapter().getCount());
		String[] names = {"Hearts", "Stars"};
		// These are the expected centre pixels of the Hearts and Stars category images, in tab
		// order.
		int[] colours = {0xFFE53935, 0xFFFDD835};
		for (int i = 0; i < 2; i++) {
			View tab = tabs.getTabAt(i);
			assertEquals(names[i], ((TextView) tab.findViewById(R.id.textView)).getText().toString());
			ImageView tabImage = tab.findViewById(R.id.imageView);
			// The colour is copied into a local because the lambda can capture only effectively
			// final values.
			int colour = colours[i];
			waitFor(() -> centreColour(tabImage) == colour);
		}
		
		tabs.getTabAt(1).performClick();
		// Clicking the tab makes page 1, Stars, current, so its page fragment has a view for grid
		// to read.
		RecyclerView grid = grid(pager, 1);
		// Stars has three stickers; the third is the blue star, whose centre pixel is checked
		// before it is clicked.
		waitFor(() -> grid.getChildCount() == 3 && centreColour((ImageView) grid.getChildAt(2)) == 0xFF1E88E5);
		grid.getChildAt(2).performClick();
		waitFor(() -> !picked.isEmpty());
		// The picked URL is the catalogue's relative path, images/star_blue.png, joined to a base
		// URL.
		assertEquals(List.of("http://stickers.example/images/star_blue.png"), picked);
		// The picker's dialog must be dismissed once a sticker is picked.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		
		// The banner chain (Facebook, AdMob, StartApp) ends at the StartApp banner.
		ViewGroup adView = host.findViewById(R.id.adView);
		assertTrue(adView.getChildAt(adView.getChildCount() - 1) instanceof Banner);
	}
	
	@Test
	public void failedDownloadShowsSaveError() {
		AppLauncher.setOnline(false);
		// One category with one image that the server does not have; offline, the download fails
		// anyway.
		StickerData catalogue = new Gson().fromJson("{\"normalSticker\": [{\"stickerCatId\": 9, \"stickerCat\": \"Gone\","
				+ " \"stickerCatImg\": \"images/cat_stars.png\", \"stickerImages\": [{\"stickerId\": 901,"
				+ " \"stickerImage\": \"images/missing.png\"}]}]}", StickerData.class);
		FragmentActivity host = host(catalogue.getNormalSticker());
		RecyclerView grid = grid(host.findViewById(R.id.button_mirror_sticker), 0);
		waitFor(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		
		assertEquals(host.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
		assertTrue(picked.isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Offline, the picker hides its banner container completely.
		assertEquals(View.GONE, host.findViewById(R.id.adView).getVisibility());
		
		// Started again while online, the picker shows its banner again.
		controller.pause().stop();
		AppLauncher.setOnline(true);
		controller.start().resume();
		// A condition that is always true gives exactly one 50 ms looper advance.
		waitFor(() -> true);
		ViewGroup adView = host.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertTrue(adView.getChildAt(adView.getChildCount() - 1) instanceof Banner);
	}
	
	@Test
	public void aPickerRecreatedAfterProcessDeathShowsNoPages() {
		AppLauncher.setOnline(false);
		// The list is empty, so the only thing the saved state can bring back is a fragment with
		// no pages.
		host(new ArrayList<>());
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		FragmentActivity restored = Robolectric.buildActivity(AppCompatActivity.class).setup(saved).get();
		assertEquals(0, ((ViewPager) restored.findViewById(R.id.button_mirror_sticker)).getAdapter().getCount());
	}
	
	/** A host screen that shows the picker for the categories and keeps the URLs it is given. */
	private FragmentActivity host(ArrayList<StickerData.NormalStickerSub> categories) {
		// The controller is kept so later steps can drive this host's lifecycle or save its state.
		controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
		FragmentActivity host = controller.get();
		// commitNow attaches the fragment synchronously, so its views exist before the looper is
		// advanced.
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new StickerFragment(picked::add, categories, false))
				.commitNow();
		waitFor(() -> true);
		return host;
	}
	
	private static RecyclerView grid(ViewPager pager, int page) {
		// requireView throws IllegalStateException if that page's fragment has no view yet.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView()
				.findViewById(R.id.stickerRecyclerView);
	}
	
	/**
	 * This returns 0 until the image has loaded into a BitmapDrawable, so waitFor keeps polling;
	 * the expected colours are opaque and never 0.
	 */
	private static int centreColour(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable))
			return 0;
		android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// For a 100 by 100 bitmap this reads pixel (50, 50).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
	
	/** Runs the main looper (and its clock) until the condition holds; the loads run on other threads. */
	private static void waitFor(BooleanSupplier condition) {
		// The limit is ten seconds of wall time. Each round advances the looper clock by 50 ms and
		// then sleeps 20 ms of real time for the loader threads, and an AssertionError is thrown
		// when time runs out.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// BooleanSupplier waits cannot throw checked exceptions, so an interrupt fails the
				// test as an AssertionError.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
