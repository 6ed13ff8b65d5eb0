/*
 * Tests each WarpView mode by drawing the view into a 200x200 bitmap and counting or sampling its
 * pixels. showDisc builds the view on a white photo with a red disc and keeps the unwarped drawing
 * in photo. drag sets an integer mode and sends the touch events straight to onTouchEvent. Going
 * by the assertions, modes 0 and 1 shrink and grow the red area, mode 2 carries pixels along the
 * drag, and mode 3 brings back the original where it passes.
 */
package com.zenbemex.wrapface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The warp modes on a red disc of radius 20 at the middle of a white 200x200 photo. */
@RunWith(RobolectricTestRunner.class)
public class WarpViewTest {
	
	private WarpView view;
	private int[] photo;
	
	@Before
	public void showDisc() {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(bitmap).drawCircle(100, 100, 20, red);
		view = new WarpView(RuntimeEnvironment.getApplication(), null);
		// Gives the view 200x200 bounds, so touch coordinates map one to one onto photo pixels.
		view.layout(0, 0, 200, 200);
		view.setWarpBitmap(bitmap);
		photo = pixels();
	}
	
	/**
	 * Row-major pixels of the current drawing, so pixel (x, y) is at index y * 200 + x.
	 */
	private int[] pixels() {
		Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		int[] pixels = new int[200 * 200];
		drawn.getPixels(pixels, 0, 200, 0, 0, 200, 200);
		return pixels;
	}
	
	/**
	 * Counts strongly red pixels; white fails the green < 60 test.
	 */
	private int red() {
		int count = 0;
		for (int pixel : pixels()) {
			count += Color.red(pixel) > 200 && Color.green(pixel) < 60 ? 1 : 0;
		}
		return count;
	}
	
	/**
	 * One down, ten evenly spaced moves and one up: dragging from 100 to 130 moves 3 pixels per
	 * step.
	 */
	private void drag(int mode, float fromX, float fromY, float toX, float toY) {
		view.setMode(mode);
		long time = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
		}
		view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
	}
	
	@Test
	public void pullShrinksWhatIsUnderTheFinger() {
		int before = red();
		drag(0, 100, 100, 101, 100);
		// A one-pixel drag must shrink the red count by more than a fifth.
		assertTrue(red() < before * 0.8);
	}
	
	@Test
	public void pushSwellsWhatIsUnderTheFinger() {
		int before = red();
		drag(1, 100, 100, 101, 100);
		assertTrue(red() > before * 1.2);
	}
	
	@Test
	public void moveCarriesThePhotoAlongTheDrag() {
		// Pixel (130, 100) lies 10 pixels right of the disc's edge at x = 120, so it starts white.
		assertEquals(Color.WHITE, pixels()[100 * 200 + 130]);
		drag(2, 100, 100, 130, 100);
		assertEquals(Color.RED, pixels()[100 * 200 + 130]);
	}
	
	@Test
	public void eraseBringsThePhotoBackWhereDragged() {
		drag(2, 100, 100, 130, 100);
		// Erasing back and forth over x 60 to 160 covers both the moved and the original disc.
		drag(3, 60, 100, 160, 100);
		drag(3, 160, 100, 60, 100);
		assertEquals(Color.WHITE, pixels()[100 * 200 + 130]);
		assertEquals(Color.RED, pixels()[100 * 200 + 100]);
	}
	
	@Test
	public void restoreUndoesAllWarping() {
		drag(1, 100, 100, 101, 100);
		// x = 121 is just past the disc's edge, so a swelling disc turns it from white.
		assertNotEquals(photo[100 * 200 + 121], pixels()[100 * 200 + 121]);
		view.restore();
		// restore must bring back the exact unwarped drawing, pixel for pixel.
		assertArrayEquals(photo, pixels());
	}
}
