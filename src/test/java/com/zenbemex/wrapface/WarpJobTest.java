/*
 * Drives the warp feature end to end under Robolectric: the home screen, the photo picker, the
 * warp screen and the share screen. Each screen is built from the intent the previous one started,
 * read with shadowOf(...).getNextStartedActivity(), so the steps must run in this order. The
 * picker is fed a generated gradient PNG, and the warp canvas gets a drag. Two saves are then made
 * to fail before a real save. Work that finishes after a click is waited for by idling the main
 * looper in loops of up to 100 tries, 100 ms apart.
 */
package com.zenbemex.wrapface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.zalnodex.imagesavelib.SaveImageActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.AppLauncher;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.photoactivity.PhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WarpJobTest {
	
	/**
	 * Holds the generated photo; JUnit deletes the folder after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/** Home, warp button, gallery pick, a drag, save (offline: no ad): the share screen opens on the saved PNG. */
	@Test
	public void pickWarpAndSaveReachTheShareScreen() throws Exception {
		AppLauncher.setOnline(false);
		Activity home = Robolectric.buildActivity(
				com.zalnodex.instabeauty.picmakeover.jd12.MainActivity.class).setup().get();
		home.findViewById(R.id.btn_warp).performClick();
		Activity picker = Robolectric.buildActivity(PhotoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// On setup the picker starts a gallery pick at once; the test answers that intent itself
		// below instead of running a gallery.
		Intent pick = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		
		// A 1000x500 red-to-blue horizontal gradient gives each column its own colour, so the drag
		// shows up as changed pixel values at the check near the end.
		Bitmap photo = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
		Paint gradient = new Paint();
		gradient.setShader(new LinearGradient(0, 0, 1000, 0, Color.RED, Color.BLUE, Shader.TileMode.CLAMP));
		new Canvas(photo).drawPaint(gradient);
		File file = folder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the file's URI as the gallery result; the picker must then finish and start the
		// warp screen.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(picker.isFinishing());
		
		Activity warp = Robolectric.buildActivity(MainActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		// Runs the posted layout and loading work before the canvas size is read.
		shadowOf(Looper.getMainLooper()).idle();
		View canvas = warp.findViewById(R.id.signature_canvas);
		assertEquals(PhotoActivity.bitmap.getWidth(), canvas.getWidth());
		// The canvas keeps the photo's 2:1 shape within a pixel of rounding: a width of 320 gives
		// 320 * 500 / 1000 = 160 for the height.
		assertTrue(canvas.getWidth() <= 320 && canvas.getWidth() * 500 / 1000 - canvas.getHeight() <= 1);
		long time = SystemClock.uptimeMillis();
		// A 30-pixel drag to the right from (100, 50) to (130, 50) in canvas coordinates; (130,
		// 50) is the pixel compared after saving.
		canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 130, 50, 0));
		
		// A file where the save folder goes, then no storage to make it in: each time the user is
		// told, and the screen stays usable.
		File storage = Environment.getExternalStorageDirectory();
		// A plain file made where the app-name save folder goes means no folder can be created
		// there.
		File saves = new File(storage, warp.getString(R.string.app_name));
		assertTrue(saves.createNewFile());
		failedSave(warp, "Can't save image.");
		// External storage now points inside that file, so the directory the save needs cannot be
		// created.
		ShadowEnvironment.setExternalStorageDirectory(new File(saves, "storage").toPath());
		failedSave(warp, "Can't create directory to save image.");
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		// Restores storage and removes the blocking file so the last save can succeed.
		assertTrue(saves.delete());
		
		warp.findViewById(R.id.save).performClick();
		Intent share = null;
		// Polls for about 10 s for the share intent, in case the save finishes after the click
		// returns.
		for (int wait = 0; share == null && wait < 100; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			share = shadowOf(warp).getNextStartedActivity();
		}
		assertEquals(SaveImageActivity.class.getName(), share.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("imagePath"));
		// The saved image has the canvas width, not the 1000-pixel width of the source file.
		assertEquals(canvas.getWidth(), saved.getWidth());
		// The saved pixel at the drag's end must differ from the picked bitmap's pixel there.
		assertNotEquals(PhotoActivity.bitmap.getPixel(130, 50), saved.getPixel(130, 50));
		assertFalse(Robolectric.buildActivity(SaveImageActivity.class, share).setup().get().isFinishing());
	}
	
	/**
	 * Clicks save and waits for the latest dialog to close, then checks the toast text and that no
	 * screen was started. A dialog must have been shown, since getLatestDialog() is used without a
	 * null check.
	 */
	private static void failedSave(Activity warp, String message) throws InterruptedException {
		warp.findViewById(R.id.save).performClick();
		for (int wait = 0; ShadowDialog.getLatestDialog().isShowing() && wait < 100; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(warp).getNextStartedActivity());
	}
}
