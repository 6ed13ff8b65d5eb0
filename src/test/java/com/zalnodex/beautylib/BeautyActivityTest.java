package com.zalnodex.beautylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalnodex.imagesavelib.SaveImageActivity;
import com.zalnodex.photoactivity.PhotoActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.AppLauncher;
import com.zalnodex.instabeauty.picmakeover.jd12.MainActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BeautyActivityTest {
    private static final int SKIN = Color.rgb(205, 160, 135);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<BeautyActivity> controller;

    /** From home: the beauty button, the gallery's pick of the file, and the editor that opens. */
    private BeautyActivity pick(File file) {
        AppLauncher.setOnline(false);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_beauty).performClick();
        Activity picker = Robolectric.buildActivity(PhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        controller = Robolectric.buildActivity(BeautyActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Opens the editor on a 300x400 photo and lets the tracker answer. */
    private BeautyActivity open(boolean online) throws Exception {
        Application.loadFB();
        Application.loadAM();
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        new Canvas(photo).drawCircle(150, 200, 60, new Paint());
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BeautyActivity activity = pick(file);
        AppLauncher.setOnline(online);
        // The window system's part: the tracker's surface is created and sized.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.ag.getView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 300, 400);
        }
        // The tracker's licence is refused, so the landmark message comes back empty.
        waitFor(() -> !activity.isFaceDetected);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void fromHomeItShowsThePickedPhotoAndSavesItAsJpegThroughTheAdRotationToTheShareScreen() throws Exception {
        BeautyActivity activity = open(true);
        assertEquals(SKIN, activity.beautyView.filterBitmap.getPixel(20, 20));
        assertEquals(Color.BLACK, activity.beautyView.filterBitmap.getPixel(150, 200));

        AdsConfig.amfbstqct = 0;
        activity.findViewById(R.id.beauty_button_save_image).performClick();
        // AdMob has no ad here: its failure opens the share screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, AdsConfig.amfbstqct);
        File jpeg = new File(share.getStringExtra("imagePath"));
        assertTrue(jpeg.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(jpeg)) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertEquals("/PicMakeover/", share.getStringExtra("folder"));
    }

    @Test
    public void aPhotoThatCannotBeDecodedShowsItsToastAndCloses() throws Exception {
        BeautyActivity activity = pick(folder.newFile("broken.jpg"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoFaceTheAcneBrushHealsNothingAndSaysSo() throws Exception {
        BeautyActivity activity = open(false);
        activity.findViewById(R.id.beauty_button_acne).performClick();
        assertEquals(BeautyActivity.BEAUTY_MODE.ACNE, activity.beautyMode);
        touch(activity.beautyView, MotionEvent.ACTION_DOWN, 160, 190);
        touch(activity.beautyView, MotionEvent.ACTION_UP, 160, 190);
        assertEquals(activity.getString(R.string.detectFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.beautyView.mHeals.size());
    }

    @Test
    public void editPanelCompareHelpResetAndBack() throws Exception {
        BeautyActivity activity = open(false);
        BeautyActivity.BeautyView view = activity.beautyView;
        Matrix fitted = new Matrix(view.matrixBitmap);

        activity.findViewById(R.id.beauty_button_edit).performClick();
        assertEquals(1, activity.viewFlipper.getDisplayedChild());
        activity.findViewById(R.id.button_straighten_rotate_left).performClick();
        // Turned a quarter to the left about its centre: the photo's top now faces left.
        float[] topAndCentre = {150, 0, 150, 200};
        view.matrixBitmap.mapPoints(topAndCentre);
        assertTrue(topAndCentre[0] < topAndCentre[2] - 100);
        assertEquals(topAndCentre[1], topAndCentre[3], 0.5f);
        activity.findViewById(R.id.button_straighten_flip_vertical).performClick();
        activity.findViewById(R.id.beauty_edit_reset).performClick();
        assertEquals(fitted, view.matrixBitmap);
        activity.findViewById(R.id.button_lib_ok).performClick();
        assertEquals(3, activity.viewFlipper.getDisplayedChild());

        // Compare shows the untouched photo while held.
        view.filterCanvas.drawColor(Color.WHITE);
        View compare = activity.findViewById(R.id.beauty_button_compare);
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        float[] centre = {150, 200};
        view.matrixBitmap.mapPoints(centre);
        assertEquals(Color.BLACK, screen.getPixel((int) centre[0], (int) centre[1]));
        touch(compare, MotionEvent.ACTION_UP, 1, 1);

        activity.findViewById(R.id.beauty_help).performClick();
        View help = activity.findViewById(R.id.beauty_acne_help_layout);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());

        view.sessionCanvas.drawColor(Color.WHITE);
        view.savedSessionCanvas.drawColor(Color.WHITE);
        activity.findViewById(R.id.beauty_button_save_reset).performClick();
        assertEquals(SKIN, view.savedSessionBitmap.getPixel(20, 20));
        assertEquals(SKIN, view.filterBitmap.getPixel(20, 20));

        activity.findViewById(R.id.beauty_button_cancel_image).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
