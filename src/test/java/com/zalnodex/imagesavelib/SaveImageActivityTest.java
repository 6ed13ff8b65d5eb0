/*
 * Drives SaveImageActivity through the intent extras it reads: image path, like-page URL, pro URL,
 * folder and share text. A real PNG written to a temporary folder must be shown, shared through a
 * chooser that wraps ACTION_SEND, and the like button must open the given URL. A path with no file
 * behind it must make the activity finish during setup. ImageUtility.decodeBitmapFromFile is also
 * called directly to check its size bound and its null on a missing file.
 */
package com.zalnodex.imagesavelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.instabeauty.picmakeover.jd12.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveImageActivityTest {
	
	/**
	 * newFile fails if the name already exists in the folder, so png must not be called twice with
	 * the same width in one test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private File png(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid fill lets any pixel of the shown bitmap be compared with Color.RED.
		bitmap.eraseColor(Color.RED);
		File file = folder.newFile("saved" + width + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 has no effect for PNG, which is lossless, so the decoded pixels equal
			// the fill.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
	
	/**
	 * The folder extra shows up word for word in the saved-image text, and twitter_message becomes
	 * the share intent's EXTRA_TEXT.
	 */
	private Intent saveIntent(String path) {
		return new Intent(RuntimeEnvironment.getApplication(), SaveImageActivity.class)
				.putExtra("imagePath", path)
				.putExtra("urlFacebookLike", "https://facebook.example/picmakeover")
				.putExtra("proVersionUrl", "")
				.putExtra("folder", "/PicMakeover/")
				.putExtra("twitter_message", "#PicMakeover ");
	}
	
	@Test
	public void showsTheSavedImageSharesItAndOpensTheLikePage() throws Exception {
		File file = png(40, 30);
		SaveImageActivity activity = Robolectric.buildActivity(SaveImageActivity.class,
				saveIntent(file.getPath())).setup().get();
		
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.save_image_lib_image))
				.getDrawable()).getBitmap();
		// The point (20, 15) is the centre of the 40 by 30 image.
		assertEquals(Color.RED, shown.getPixel(20, 15));
		assertEquals("Image saved in /PicMakeover/",
				((TextView) activity.findViewById(R.id.save_image_lib_saved_text)).getText().toString());
		
		activity.findViewById(R.id.save_image_lib_share).performClick();
		// getNextStartedActivity removes the intent it returns, so the later like check reads the
		// next intent that was started.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		// The shared stream is a file URI for the same path the activity was given.
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("#PicMakeover ", share.getStringExtra(Intent.EXTRA_TEXT));
		
		activity.findViewById(R.id.save_image_lib_like).performClick();
		Intent like = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, like.getAction());
		assertEquals("https://facebook.example/picmakeover", like.getDataString());
	}
	
	@Test
	public void aMissingFileClosesTheScreen() {
		SaveImageActivity activity = Robolectric.buildActivity(SaveImageActivity.class,
				saveIntent(new File(folder.getRoot(), "none.png").getPath())).setup().get();
		// setup runs onCreate, where a missing file leads to finish, so isFinishing is already
		// true.
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void decodeBoundsBothSidesAndFailsOnAMissingFile() throws Exception {
		// For a 1200 by 500 image bounded at 256, the width comes out at exactly 256, and the
		// height near 500 times 256 over 1200, about 107. The range of 100 to 256 allows for
		// rounding.
		Bitmap bitmap = ImageUtility.decodeBitmapFromFile(png(1200, 500).getPath(), 256);
		assertNotNull(bitmap);
		assertEquals(256, bitmap.getWidth());
		assertTrue(bitmap.getHeight() <= 256 && bitmap.getHeight() >= 100);
		// A path with no file yields null rather than an exception.
		assertNull(ImageUtility.decodeBitmapFromFile(new File(folder.getRoot(), "none.png").getPath(), 256));
	}
}
