/*
 * Drives the mosaic flow under Robolectric. openEditor fills the fake media store and goes from
 * home through the gallery to the editor. The tests then work opacity, tile size, the photo
 * picker, stickers and texts, and the first one saves through to the share screen. Once
 * openGallery pauses the choreographer, frames come only as idle moves the main looper's clock.
 * next follows each started intent into a new controller, and draw renders each screen into
 * target/.
 */
package com.garvatra.activities;

import static com.garvatra.fragments.StickerViewTest.drag;
import static com.garvatra.fragments.StickerViewTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvatra.FakeMediaStore;
import com.garvatra.ShadowAssetFolders;
import com.garvatra.fragments.Sticker;
import com.garvatra.fragments.StickerView;
import com.garvatra.fragments.TextDraw;
import com.zalnodex.imagesavelib.SaveImageActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.AppLauncher;
import com.zalnodex.instabeauty.picmakeover.jd12.MainActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The mosaic job from the home screen to the share screen, drawing each screen to target/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFolders.class)
public class MosaicJobTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/** A photo outside the Camera album. */
	private Uri other;
	
	/**
	 * Moves the main looper's clock forward by ms and runs every task that falls due on the way.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Takes the next intent the activity from has started and asserts that it names type. It then
	 * creates, starts and resumes that activity with the intent, and 100 ms of clock lets its
	 * first posted work run.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle(100);
		return controller;
	}
	
	/** The list that GalleryView shows on top. */
	static RecyclerView list(FragmentActivity gallery) {
		idle(100);
		// GalleryView puts its lists in R.id.frame, and the last child is the one on top: the
		// album list at first, then an album's photos once one is opened.
		ViewGroup frame = gallery.findViewById(R.id.frame);
		return filled((RecyclerView) frame.getChildAt(frame.getChildCount() - 1));
	}
	
	/** The list once its items are laid out (a frame or more later). */
	static RecyclerView filled(RecyclerView list) {
		// At most 50 steps of 100 ms, that is 5 s of clock, until a child is laid out; if none is
		// by then, the list comes back empty.
		for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
			idle(100);
		}
		return list;
	}
	
	static GalleryView openGallery(Activity home) {
		// Frames come as the clock moves (the gallery's ad blinks without end).
		ShadowChoreographer.setPaused(true);
		home.findViewById(R.id.btn_mosaic).performClick();
		GalleryView gallery = next(home, GalleryView.class).get();
		// The platform's permission dialog, answered "allow".
		assertEquals(5, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// The permission request appears as a started activity with the platform's request action,
		// and taking it here leaves next() to see the gallery's own start. The grant is recorded
		// before the result is delivered.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
		shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		gallery.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
				new int[]{PackageManager.PERMISSION_GRANTED});
		return gallery;
	}
	
	/** Draws the activity to target/screen-mosaic-NAME.png. */
	static void draw(Activity activity, String name) throws Exception {
		idle(500);
		endSlides(activity.getWindow().getDecorView());
		// AppLauncher.draw renders the activity to a file, which is then moved to target/ under
		// the screen's name.
		new File(AppLauncher.draw(activity).getPath()).renameTo(new File("target", "screen-mosaic-" + name + ".png"));
	}
	
	/** Ends slides and list fades, as the device's frames would have by now (none are drawn here). */
	static void endSlides(View view) {
		// Goes depth first over the whole tree. Each view's animation is cleared and each
		// RecyclerView's item animator jumps to its end, so a drawn screen shows where things come
		// to rest.
		view.clearAnimation();
		if (view instanceof RecyclerView && ((RecyclerView) view).getItemAnimator() != null) {
			((RecyclerView) view).getItemAnimator().endAnimations();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			endSlides(((ViewGroup) view).getChildAt(i));
		}
	}
	
	/**
	 * Follows child indexes down from group: child(g, 2, 0) is the first child of g's third child.
	 * Every step but the last must land on a ViewGroup.
	 */
	static View child(ViewGroup group, int... path) {
		View view = group;
		for (int index : path) {
			view = ((ViewGroup) view).getChildAt(index);
		}
		return view;
	}
	
	/** Waits for the mosaic (rebuilt off the main thread) to change from this background. */
	static Bitmap newMosaic(View imageFit, Bitmap old) throws InterruptedException {
		// Up to 100 rounds, each 50 ms of real sleep for the worker plus 50 ms of clock to deliver
		// its result, until the background holds a different bitmap object. After that it returns
		// whatever is there, old or not.
		for (int i = 0; i < 100 && ((BitmapDrawable) imageFit.getBackground()).getBitmap() == old; i++) {
			Thread.sleep(50);
			idle(50);
		}
		return ((BitmapDrawable) imageFit.getBackground()).getBitmap();
	}
	
	/** Runs the text screen that the editor started: text, font row, style rows in turn, colour cell, Done. */
	static void editText(ActivityController<ImageEditingActivity> editor, String text, int fontRows, int colour, int... styleRows) throws Exception {
		// The editor is paused while the text screen is in front and resumed after Done, as the
		// platform does for a screen stacked over it.
		editor.pause();
		TextEditActivityNew textScreen = next(editor.get(), TextEditActivityNew.class).get();
		((TextView) textScreen.findViewById(R.id.edittext)).setText(text);
		textScreen.findViewById(R.id.fonttab).performClick();
		View fonts = textScreen.findViewById(R.id.demo);
		// A tap fontRows steps of 36 pixels below the picker's centre; 0 taps the centre itself,
		// and a negative value taps above it.
		tap(fonts, fonts.getWidth() / 2f, fonts.getHeight() / 2f + fontRows * 36);
		textScreen.findViewById(R.id.styletab).performClick();
		View styles = textScreen.findViewById(R.id.styleview);
		for (int rows : styleRows) {
			tap(styles, styles.getWidth() / 2f, styles.getHeight() / 2f + rows * 36);
		}
		textScreen.findViewById(R.id.colortab).performClick();
		idle(500);
		// colour is the index of a cell in R.id.grid, and the click goes to that cell's first
		// child.
		child(textScreen.findViewById(R.id.grid), colour, 0).performClick();
		draw(textScreen, "text-" + text.length());
		textScreen.findViewById(R.id.btn_done).performClick();
		assertTrue(textScreen.isFinishing());
		editor.resume();
		idle(100);
	}
	
	/** Home → Mosaic → the Camera album → its three photos → Next: the editor, as a fresh app opens it. */
	private ActivityController<ImageEditingActivity> openEditor() throws Exception {
		// Offline, so that no ad rotation left by other tests decides the path; a fresh app's selection.
		AppLauncher.setOnline(false);
		// The selection is static and may still hold earlier tests' photos.
		Const.selectedPhotos.clear();
		FakeMediaStore.install();
		File camera = new File(folder.getRoot(), "Camera");
		FakeMediaStore.addPhoto(camera, "a.png", Color.rgb(255, 200, 0), Color.RED);
		FakeMediaStore.addPhoto(camera, "b.png", Color.rgb(0, 150, 255), Color.WHITE);
		FakeMediaStore.addPhoto(camera, "c.png", Color.rgb(0, 160, 60), Color.MAGENTA);
		other = FakeMediaStore.addPhoto(new File(folder.getRoot(), "Screenshots"), "d.png", Color.GRAY, Color.BLACK);
		
		// Home, gallery: the Camera album (second, after the newer Screenshots), three photos, Next.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		draw(home, "home");
		GalleryView gallery = openGallery(home);
		draw(gallery, "albums");
		// Child 1 is Camera: Screenshots was inserted last, so it lists first as the newer album.
		list(gallery).getChildAt(1).performClick();
		RecyclerView photos = list(gallery);
		for (int i = 0; i < 3; i++) {
			photos.getChildAt(i).performClick();
		}
		idle(1000);
		assertEquals("Selected Photos (3)", GalleryView.selectedPhotosText.getText().toString());
		draw(gallery, "photos");
		gallery.findViewById(R.id.nextbutton).performClick();
		idle(100);
		
		return next(gallery, ImageEditingActivity.class);
	}
	
	@Test
	public void fromHomeToTheShareScreen() throws Exception {
		// The mosaic of the three photos after 2.5 s, under the first one; opacity; tile size.
		ActivityController<ImageEditingActivity> controller = openEditor();
		ImageEditingActivity editor = controller.get();
		RelativeLayout imageLayout = editor.findViewById(R.id.imageLayout);
		View imageFit = editor.findViewById(R.id.imageFitlayout);
		ImageView mainImage = editor.findViewById(R.id.mainImage);
		Drawable white = imageFit.getBackground();
		idle(2500);
		Bitmap mosaic = ((BitmapDrawable) imageFit.getBackground()).getBitmap();
		assertNotEquals(white, imageFit.getBackground());
		assertEquals(1000, mosaic.getWidth());
		editor.findViewById(R.id.img_opacity).performClick();
		((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(60);
		// Progress 60 becomes an alpha of 60 / 255 ≈ 0.235 on the main image.
		assertEquals(60 / 255f, mainImage.getAlpha(), 0.01);
		draw(editor, "opacity");
		editor.findViewById(R.id.img_size).performClick();
		idle(500);
		View size = editor.findViewById(R.id.seekbarSize);
		// A tap at 90% of the size bar's width; newMosaic then waits until the mosaic has been
		// rebuilt as a new bitmap.
		tap(size, size.getWidth() * 0.9f, size.getHeight() / 2f);
		assertNotEquals(mosaic, newMosaic(imageFit, mosaic));
		draw(editor, "tile-size");
		
		// Replacing the photo over the mosaic through the platform's picker.
		editor.findViewById(R.id.img_pick).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Drawable before = mainImage.getDrawable();
		// Delivers the picker's result as if other had been chosen; the main image must then show
		// a new drawable.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(other));
		assertNotEquals(before, mainImage.getDrawable());
		
		// Two stickers from two categories; the second is moved and scaled, the first deleted.
		editor.findViewById(R.id.img_sticker).performClick();
		RecyclerView stickers = filled(editor.findViewById(R.id.stickerRecyclerview));
		stickers.getChildAt(0).performClick();
		editor.findViewById(R.id.img_sticker).performClick();
		RecyclerView categories = editor.findViewById(R.id.categoryRecyclerView);
		categories.scrollToPosition(6);
		idle(1000);
		draw(editor, "sticker-categories");
		child(categories, categories.getChildCount() - 2, 0).performClick();
		idle(1000);
		stickers.getChildAt(1).performClick();
		idle(1000);
		// Four children: the two stickers sit at indexes 2 and 3, which
		// aTouchedStickerComesToTheFront also relies on.
		assertEquals(4, imageLayout.getChildCount());
		// s is half the shorter side, e.g. 400 for a 1000 x 800 layout; the gestures below are
		// placed in units of s around the centre.
		float w = imageLayout.getWidth(), h = imageLayout.getHeight(), s = Math.min(w, h) / 2;
		tap(imageLayout, w / 2, h / 2);
		drag(imageLayout, w / 2, h / 2, w / 2 + 0.5f * s, h / 2 - 0.7f * s);
		// The first drag takes the sticker to (w/2 + 0.5s, h/2 - 0.7s). This one starts 0.5s right
		// of and 0.5s below that point and pulls 0.15s further out each way.
		drag(imageLayout, w / 2 + s, h / 2 - 0.2f * s, w / 2 + 1.15f * s, h / 2 - 0.05f * s);
		draw(editor, "stickers");
		tap(imageLayout, w / 2 - 0.3f * s, h / 2);
		// The first tap picks the sticker still at the centre, and the second lands 0.5s up and
		// left of that centre. One child fewer shows it was removed.
		tap(imageLayout, w / 2 - 0.5f * s, h / 2 - 0.5f * s);
		assertEquals(3, imageLayout.getChildCount());
		
		// A text in another font, style and colour; its opacity; edited again.
		editor.findViewById(R.id.img_text).performClick();
		editText(controller, "Hello", 2, 44, 1);
		StickerView text = editor.findViewById(R.id.str);
		assertEquals("Hello", text.getHandlingSticker().getText());
		TextDraw placed = ImageEditingActivity.textDrawArrayList.get(text.getHandlingSticker().getId());
		// With Const's font and bold cleared, a new TextDraw of the same text is the unstyled
		// measure. A different width shows the chosen font or style took effect.
		Const.textfont = null;
		Const.bold = false;
		TextDraw plain = new TextDraw();
		plain.setText("Hello");
		assertNotEquals(plain.getIntrinsicWidth(), placed.getIntrinsicWidth());
		Bitmap shown = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
		imageLayout.draw(new Canvas(shown));
		// Counts the pixels of exactly #000080 in the rendered layout; more than 50 is taken as
		// the text showing the colour from cell 44.
		int navy = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				navy += shown.getPixel(x, y) == Color.parseColor("#000080") ? 1 : 0;
			}
		}
		assertTrue(navy > 50);
		tap(imageLayout, w / 2, h / 2 + 5);
		SeekBar textOpacity = (SeekBar) child(editor.findViewById(R.id.seekbarlayoutforText), 0, 1);
		// After the tap on the text, its opacity bar is child (0, 1) of that layout. Progress 170
		// reaches the TextDraw as alpha 170, unscaled.
		textOpacity.setProgress(170);
		assertEquals(170, placed.getTextAlpha());
		draw(editor, "text");
		tap(imageLayout, w / 2, h / 2 + 5);
		tap(imageLayout, w / 2, h / 2 + 5);
		editText(controller, "Hello again", 2, 46, 2);
		assertEquals("Hello again", text.getHandlingSticker().getText());
		// Still one placed text, so editing replaced Hello rather than adding a second.
		assertEquals(1, placed(text).size());
		
		// Save: the PNG, then the share screen.
		editor.findViewById(R.id.save).performClick();
		idle(3000);
		ActivityController<SaveImageActivity> share = next(editor, SaveImageActivity.class);
		File saved = new File(share.getIntent().getStringExtra("imagePath"));
		assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
		draw(share.get(), "share");
	}
	
	/** The texts placed on the text view, in drawing order. */
	@SuppressWarnings("unchecked")
	static List<Sticker> placed(StickerView texts) throws Exception {
		Field placed = StickerView.class.getDeclaredField("stickers");
		placed.setAccessible(true);
		return (List<Sticker>) placed.get(texts);
	}
	
	/** The paint that a placed text is drawn with. */
	static Paint paintOf(StickerView texts, String text) throws Exception {
		Field paint = TextDraw.class.getDeclaredField("textPaint");
		paint.setAccessible(true);
		// Finds the first placed sticker with this text and looks up its TextDraw in
		// textDrawArrayList by the sticker's id.
		for (Sticker sticker : placed(texts)) {
			if (text.equals(sticker.getText())) {
				return (Paint) paint.get(ImageEditingActivity.textDrawArrayList.get(sticker.getId()));
			}
		}
		throw new AssertionError(text + " is not placed");
	}
	
	@Test
	public void aTouchedStickerComesToTheFront() throws Exception {
		ImageEditingActivity editor = openEditor().get();
		RelativeLayout imageLayout = editor.findViewById(R.id.imageLayout);
		editor.findViewById(R.id.img_sticker).performClick();
		RecyclerView stickers = filled(editor.findViewById(R.id.stickerRecyclerview));
		stickers.getChildAt(0).performClick();
		editor.findViewById(R.id.img_sticker).performClick();
		idle(1000);
		stickers.getChildAt(1).performClick();
		idle(1000);
		View lower = imageLayout.getChildAt(2), upper = imageLayout.getChildAt(3);
		
		// The upper one is moved half a side to the right; the lower one's left part shows.
		float w = imageLayout.getWidth(), h = imageLayout.getHeight(), s = Math.min(w, h) / 2;
		drag(imageLayout, w / 2, h / 2, w / 2 + 0.5f * s, h / 2);
		assertSame(upper, ImageEditingActivity.mCurrentView);
		// 0.4s left of the centre lies in the part of the lower sticker that the moved one no
		// longer covers. The touch makes it current and moves it to the last index, drawn on top.
		tap(imageLayout, w / 2 - 0.4f * s, h / 2);
		assertSame(lower, ImageEditingActivity.mCurrentView);
		assertSame(lower, imageLayout.getChildAt(3));
		draw(editor, "sticker-front");
	}
	
	@Test
	public void eachTextKeepsItsStyleAndEachDonePlacesOne() throws Exception {
		ActivityController<ImageEditingActivity> controller = openEditor();
		ImageEditingActivity editor = controller.get();
		RelativeLayout imageLayout = editor.findViewById(R.id.imageLayout);
		StickerView texts = editor.findViewById(R.id.str);
		// The static list already holds earlier tests' entries, so the count is checked relative
		// to this.
		int drawn = ImageEditingActivity.textDrawArrayList.size();
		
		// Bold "Sunny", then "Moon" in another font, shadowed and then made italic: two texts.
		editor.findViewById(R.id.img_text).performClick();
		editText(controller, "Sunny", 2, 44, 1);
		Typeface sunnyFont = Const.textfont;
		editor.findViewById(R.id.img_text).performClick();
		editText(controller, "Moon", 4, 46, 4, -2);
		Typeface moonFont = Const.textfont;
		assertEquals(2, placed(texts).size());
		assertTrue(paintOf(texts, "Sunny").isFakeBoldText());
		assertEquals(Typeface.create(sunnyFont, Typeface.NORMAL), paintOf(texts, "Sunny").getTypeface());
		assertEquals(Typeface.create(moonFont, Typeface.ITALIC), paintOf(texts, "Moon").getTypeface());
		assertFalse(paintOf(texts, "Moon").isFakeBoldText());
		assertFalse(paintOf(texts, "Moon").hasShadowLayer());
		
		// "Moon" is moved down; "Sunny", double-tapped, becomes an underlined "Sunny day" in its place.
		float w = imageLayout.getWidth(), h = imageLayout.getHeight();
		// Moon, the last text placed and so the handling one, is dragged down by its own height,
		// so that the centre taps that follow reach Sunny.
		drag(imageLayout, w / 2, h / 2 + 5, w / 2, h / 2 + 5 + ImageEditingActivity.textDrawArrayList.get(texts.getHandlingSticker().getId()).getIntrinsicHeight());
		tap(imageLayout, w / 2, h / 2 + 5);
		tap(imageLayout, w / 2, h / 2 + 5);
		editText(controller, "Sunny day", 0, 48, 3);
		assertEquals(2, placed(texts).size());
		assertTrue(paintOf(texts, "Sunny day").isUnderlineText());
		assertEquals(Typeface.create(Const.textfont, Typeface.NORMAL), paintOf(texts, "Sunny day").getTypeface());
		assertEquals(Typeface.create(moonFont, Typeface.ITALIC), paintOf(texts, "Moon").getTypeface());
		// Three Done presses make three TextDraws, though only two are placed: editing Sunny adds
		// a new entry rather than changing the old one.
		assertEquals(drawn + 3, ImageEditingActivity.textDrawArrayList.size());
		draw(editor, "texts");
	}
}
