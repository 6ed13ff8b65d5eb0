/*
 * Robolectric tests that drive the text sticker view and the image sticker view with made-up touch
 * events on a 400 x 400 layout. Each listener callback appends a tag to a shared list, and each
 * test compares the whole list in order. The touch helpers build a single-pointer gesture and pass
 * each event to dispatchTouchEvent. Each test builds its own view through laidOut, so hit tests
 * use fixed bounds.
 */
package com.garvatra.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvatra.activities.StickerView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Touch rules of the text sticker view and of the image sticker view. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
	
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity and an
	 * empty call list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<>();
	
	/**
	 * Both times are "now", so each event starts a fresh gesture. The return value is whether the
	 * view took the event, which the tests use to check that touches off a sticker are refused.
	 */
	public static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
	
	/**
	 * A down, one move to the midpoint, one to the end, then an up. For example, (200, 200) to
	 * (300, 300) passes through (250, 250).
	 */
	public static void drag(View view, float x1, float y1, float x2, float y2) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}
	
	/**
	 * A down and an up at the same point with no move in between.
	 */
	public static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
	
	/**
	 * Exact 400 x 400 specs and layout fix the view's size before any touch. The sticker positions
	 * in the test comments depend on this size.
	 */
	private static <T extends View> T laidOut(T view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 400);
		return view;
	}
	
	/**
	 * A new view whose listener records each callback. Delete and double tap record the sticker's
	 * text, and tap records its id (7).
	 */
	private StickerView textStickers() {
		StickerView view = laidOut(new StickerView(activity, null));
		view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
			public void onStickerFlipped(Sticker s) { calls.add("flipped"); }
			public void onStickerDragFinished(Sticker s) { calls.add("dragged"); }
			public void onStickerZoomFinished(Sticker s) { calls.add("zoomed"); }
			public void onStickerDoubleTapped(Sticker s) { calls.add("doubleTapped"); }
			public void onStickerClicked(Sticker s) { calls.add("clicked"); }
			public void onStickerDeleted(Sticker s) { calls.add("deleted " + s.getText()); }
			public void removeline() { calls.add("removeline"); }
			public void onTap(Sticker s) { calls.add("tap " + s.getId()); }
			public void onDoubleTap(Sticker s) { calls.add("doubletap " + s.getText()); }
		});
		// 100 x 50, placed in the middle: corners (150, 175) and (250, 225).
		view.setDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)), "Hi", 7);
		return view;
	}
	
	@Test
	public void tapDoubleTapDragAndTouchOutside() {
		StickerView view = textStickers();
		// The first tap is expected to give "clicked" and "tap 7", and the second, close after it,
		// "doubleTapped" and "doubletap Hi".
		tap(view, 200, 200);
		tap(view, 200, 200);
		assertEquals(List.of("clicked", "tap 7", "doubleTapped", "doubletap Hi"), calls);
		
		calls.clear();
		// Moving by (100, 100) puts the corners at (250, 275) and (350, 325).
		drag(view, 200, 200, 300, 300);
		assertEquals(List.of("dragged"), calls);
		// The old centre is now off the sticker: the down is refused, the handling sticker is
		// cleared and removeline is recorded.
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, 200, 200));
		assertNull(view.getHandlingSticker());
		assertEquals(List.of("dragged", "removeline"), calls);
		// (340, 320) lies inside the moved bounds, so the sticker is handled again.
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, 340, 320));
		assertEquals("Hi", view.getHandlingSticker().getText());
	}
	
	@Test
	public void cornerIconsZoomFlipAndDelete() {
		StickerView view = textStickers();
		// Zoom icon (right bottom) dragged twice as far from the centre: corners (100, 150), (300, 250).
		drag(view, 250, 225, 300, 250);
		// A point inside the zoomed sticker but away from its corners counts as a click and a tap,
		// not an icon.
		tap(view, 120, 170);
		// The top right icon at (300, 150) flips, and the top left at (100, 150) deletes.
		tap(view, 300, 150);
		tap(view, 100, 150);
		assertEquals(List.of("zoomed", "clicked", "tap 7", "flipped", "deleted Hi"), calls);
		assertNull(view.getHandlingSticker());
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, 200, 200));
	}
	
	@Test
	public void imageStickerTakesTouchesOnItsBitmapAndHandlesOnlyInEdit() {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		StickerView1 view = laidOut(new StickerView1(activity));
		view.setBitmap(bitmap);
		view.setOperationListener(new StickerView1.OperationListener() {
			public void onDeleteClick() { calls.add("delete"); }
			public void onEdit(StickerView1 v) { calls.add("edit"); }
			public void onTop(StickerView1 v) { calls.add("top"); }
		});
		// Half the view's side, in the middle: corners (100, 100) and (300, 300).
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, 50, 50));
		// A tap on the top left corner while not in edit mode gives only "edit" and "top", not
		// "delete".
		tap(view, 100, 100);
		assertEquals(List.of("edit", "top"), calls);
		view.setInEdit(true);
		// The scale handle (right bottom) dragged 1.5 times as far from the centre: corners (50, 50), (350, 350).
		drag(view, 300, 300, 350, 350);
		// (60, 340) lies inside the enlarged bitmap. The list expects one more edit and top pair
		// before the top-left tap gives "delete".
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, 60, 340));
		tap(view, 50, 50);
		assertEquals(List.of("edit", "top", "edit", "top", "delete"), calls);
		
		view.setAlpha(128);
		Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		// After setAlpha(128), the centre pixel drawn to a new bitmap must have an alpha within 2
		// of 128.
		assertEquals(128, Color.alpha(drawn.getPixel(200, 200)), 2);
	}
}
