/*
 * Walks GalleryView with two albums. Next with nothing chosen is refused, and photo taps toggle
 * their selection. The finish button goes back from an album to the album list with the selection
 * kept. Back from the album list closes the gallery and empties the shared selection.
 */
package com.garvatra.activities;

import static com.garvatra.activities.MosaicJobTest.idle;
import static com.garvatra.activities.MosaicJobTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvatra.FakeMediaStore;
import com.zalnodex.instabeauty.picmakeover.jd12.AppLauncher;
import com.zalnodex.instabeauty.picmakeover.jd12.MainActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void tapsSelectAndUnselectBackPopsTheAlbumThenClearsAndLeaves() throws Exception {
		// Const.selectedPhotos is static and can still hold earlier tests' photos, so it is
		// cleared before the gallery opens.
		AppLauncher.setOnline(false);
		Const.selectedPhotos.clear();
		FakeMediaStore.install();
		// Screenshots is inserted first, so with the store's row-order dates Camera and its later
		// photo b count as newer.
		FakeMediaStore.addPhoto(new File(folder.getRoot(), "Screenshots"), "s.png", Color.GRAY, Color.BLACK);
		File camera = new File(folder.getRoot(), "Camera");
		FakeMediaStore.addPhoto(camera, "a.png", Color.YELLOW, Color.RED);
		FakeMediaStore.addPhoto(camera, "b.png", Color.BLUE, Color.WHITE);
		GalleryView gallery = MosaicJobTest.openGallery(Robolectric.buildActivity(MainActivity.class).setup().get());
		
		// The grant puts one list in the frame, in place of the one that asked for it.
		assertEquals(1, ((ViewGroup) list(gallery).getParent()).getChildCount());
		View next = gallery.findViewById(R.id.nextbutton);
		next.performClick();
		assertEquals("Please Select At Least One Image..", ShadowToast.getTextOfLatestToast());
		// No activity was started, so the refusal is only the toast.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		
		// Albums newest first: Camera, then Screenshots. Camera's photos: b, then a.
		list(gallery).getChildAt(0).performClick();
		RecyclerView photos = list(gallery);
		assertEquals(2, photos.getAdapter().getItemCount());
		// Tapping b, then a, then b again leaves only a selected, as the next asserts check.
		photos.getChildAt(0).performClick();
		photos.getChildAt(1).performClick();
		photos.getChildAt(0).performClick();
		assertEquals(List.of(new File(camera, "a.png").getPath()), Const.selectedPhotos);
		assertEquals(1, Const.count);
		assertEquals("Selected Photos (1)", GalleryView.selectedPhotosText.getText().toString());
		
		gallery.findViewById(R.id.finish).performClick();
		idle(100);
		// An empty back stack and two list items mean the album list is showing again.
		assertEquals(0, gallery.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(2, list(gallery).getAdapter().getItemCount());
		assertEquals(1, Const.selectedPhotos.size());
		
		// Back from the album list finishes the activity and resets both the selection list and
		// its count.
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		assertEquals(0, Const.selectedPhotos.size());
		assertEquals(0, Const.count);
	}
}
