/*
 * Robolectric tests of the photo beauty editor, reached as a user would from the home screen
 * through the photo picker. pick drives home, picker and editor by their started intents. open
 * writes a PNG to a temporary file, runs the tracker surface's callbacks and waits until no face
 * is flagged. openWithFace then posts known landmarks to the editor's handler and waits until a
 * face is flagged. The tests press tool buttons, move sliders with real touches and compare pixels
 * of filterBitmap (what is shown) with savedSessionBitmap (what is committed). waitFor polls the
 * main looper because results arrive later, and close tears the activity down after each test.
 */
package com.zalnodex.beautylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.facearlib.gl.UlsRendererImage;
import com.zalnodex.imagesavelib.SaveImageActivity;

import gpuimage.BeautifyFilterImage;
import gpuimage.util.GPUImageHelper;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BeautyActivityTest {
    /**
     * Colours painted into the test photos. Checks compare pixels with these exactly, per channel,
     * or by luma: for example luma(BAG) is 131, luma(SKIN) 170 and luma(BACKGROUND) 87.
     */
    private static final int SKIN = Color.rgb(205, 160, 135);
    private static final int BACKGROUND = Color.rgb(70, 90, 120);
    private static final int BAG = Color.rgb(165, 120, 100);
    private static final int SPOT = Color.rgb(150, 90, 80);
    private static final int IRIS = Color.rgb(90, 60, 40);
    private static final int LIPS = Color.rgb(190, 70, 80);
    private static final int TEETH = Color.rgb(220, 200, 150);

    /**
     * JUnit deletes these files after each test. newFile fails if the name already exists, so open
     * can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so close can pause, stop and destroy the editor. It stays null in tests that never
     * reach pick.
     */
    private ActivityController<BeautyActivity> controller;

    /** From home: the beauty button, the gallery's pick of the file, and the editor that opens. */
    private BeautyActivity pick(File file) {
        AppLauncher.setOnline(false);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click starts the picker. Its intent is read from the home activity's shadow and used
        // to build the picker, so the picker gets exactly what home sent.
        home.findViewById(R.id.btn_beauty).performClick();
        Activity picker = Robolectric.buildActivity(PhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Answers the picker's own request with RESULT_OK and the file's URI, as a gallery would.
        // The picker is then expected to start the editor, whose intent is taken next.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // setup runs create, start and resume.
        controller = Robolectric.buildActivity(BeautyActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Opens the editor on a 300x400 photo and lets the tracker answer. */
    private BeautyActivity open(boolean online) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        // A black disc of radius 60 at the centre on a skin background. The first test checks the
        // disc at (150, 200) and the skin at (20, 20).
        new Canvas(photo).drawCircle(150, 200, 60, new Paint());
        return open(online, photo);
    }

    private BeautyActivity open(boolean online, Bitmap photo) throws Exception {
        Application.loadFB();
        Application.loadAM();
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless (the quality argument is ignored), so decoded pixels equal the
            // painted colours exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BeautyActivity activity = pick(file);
        // The flag is set only after the editor exists, so editor creation always runs offline.
        // The requested value applies to later actions such as saving.
        AppLauncher.setOnline(online);
        // The window system's part: the tracker's surface is created and sized.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.trackerFragment.getView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 300, 400);
        }
        // The tracker's licence is refused, so the landmark message comes back empty.
        waitFor(() -> !activity.isFaceDetected);
        return activity;
    }

    /**
     * At most 500 rounds of idling the main looper and sleeping 20 ms, about 10 s in all. The
     * condition is tested before each round, so one that already holds returns at once. The final
     * assert fails the test if it never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void close() {
        // Tests that never opened an editor leave controller null and skip the teardown.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void fromHomeItShowsThePickedPhotoAndSavesItAsJpegThroughTheAdRotationToTheShareScreen() throws Exception {
        BeautyActivity activity = open(true);
        assertEquals(SKIN, activity.beautyView.filterBitmap.getPixel(20, 20));
        assertEquals(Color.BLACK, activity.beautyView.filterBitmap.getPixel(150, 200));

        // The network index starts at 0. After the save it must be 1, and the share screen must
        // still open.
        AdsConfig.saveAdNetwork = 0;
        activity.findViewById(R.id.beauty_button_save_image).performClick();
        // AdMob has no ad here: its failure opens the share screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, AdsConfig.saveAdNetwork);
        File jpeg = new File(share.getStringExtra("imagePath"));
        assertTrue(jpeg.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(jpeg)) {
            // The file must have at least two bytes.
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is real JPEG data and not just
        // named .jpg.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        // The save keeps the photo's 300 x 400 size.
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertEquals("/PicMakeover/", share.getStringExtra("folder"));
    }

    @Test
    public void aPhotoThatCannotBeDecodedShowsItsToastAndCloses() throws Exception {
        // An empty file cannot be decoded. pick alone is used because the editor finishes before
        // any tracker surface is needed.
        BeautyActivity activity = pick(folder.newFile("broken.jpg"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoFaceTheAcneBrushHealsNothingAndSaysSo() throws Exception {
        BeautyActivity activity = open(false);
        activity.findViewById(R.id.beauty_button_acne).performClick();
        assertEquals(BeautyActivity.BEAUTY_MODE.ACNE, activity.beautyMode);
        // View coordinates, not mapped: with no face, any tap is expected to give the toast and
        // add no heal.
        touch(activity.beautyView, MotionEvent.ACTION_DOWN, 160, 190);
        touch(activity.beautyView, MotionEvent.ACTION_UP, 160, 190);
        assertEquals(activity.getString(R.string.detectFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.beautyView.mHeals.size());
    }

    @Test
    public void editPanelCompareHelpResetAndBack() throws Exception {
        BeautyActivity activity = open(false);
        BeautyActivity.BeautyView view = activity.beautyView;
        // A copy of the fitted matrix, so reset can be checked against it after the later rotate
        // and flip.
        Matrix fitted = new Matrix(view.matrixBitmap);

        activity.findViewById(R.id.beauty_button_edit).performClick();
        // Child 1 of the flipper is the edit panel, and child 3 is shown after OK.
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

        // Both session bitmaps are whitened, so SKIN afterwards proves that save-reset reloads the
        // photo into both the committed and the shown bitmap.
        view.sessionCanvas.drawColor(Color.WHITE);
        view.savedSessionCanvas.drawColor(Color.WHITE);
        activity.findViewById(R.id.beauty_button_save_reset).performClick();
        assertEquals(SKIN, view.savedSessionBitmap.getPixel(20, 20));
        assertEquals(SKIN, view.filterBitmap.getPixel(20, 20));

        activity.findViewById(R.id.beauty_button_cancel_image).performClick();
        assertTrue(activity.isFinishing());
    }

    /** 66 face points of the face photo (x, y), in the tracker's order. */
    private static final float[] LANDMARKS = {
            80, 190, 81, 213, 85, 236, 92, 257, 100, 275, 111, 290, 123, 301, 136, 308, 150, 310,
            164, 308, 177, 301, 189, 290, 200, 275, 208, 257, 215, 236, 219, 213, 220, 190,
            95, 158, 105, 152, 117, 150, 129, 151, 140, 155, 160, 155, 171, 151, 183, 150, 195, 152, 205, 158,
            150, 180, 150, 193, 150, 206, 150, 218, 138, 228, 144, 231, 150, 232, 156, 231, 162, 228,
            105, 180, 113, 173, 127, 173, 135, 180, 127, 187, 113, 187,
            165, 180, 173, 173, 187, 173, 195, 180, 187, 187, 173, 187,
            125, 262, 133, 254, 142, 250, 150, 252, 158, 250, 167, 254, 175, 262, 167, 271, 158, 275,
            150, 276, 142, 275, 133, 271,
            133, 262, 150, 258, 167, 262, 160, 267, 150, 268, 140, 267};

    /** A face: skin, eyes with brown irises, dark bags under them, two spots, red lips, yellow teeth. */
    private static Bitmap face() {
        // Paint order matters: background, skin oval, bags, spots, eye whites, irises at the
        // pupils, lips, then teeth over the inner lips. Each later shape covers the one below.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BACKGROUND);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        canvas.drawOval(75, 85, 225, 335, paint);
        paint.setColor(BAG);
        canvas.drawOval(106, 191, 134, 201, paint);
        canvas.drawOval(166, 191, 194, 201, paint);
        canvas.drawCircle(110, 235, 3, paint(SPOT, paint));
        canvas.drawCircle(190, 235, 3, paint);
        canvas.drawPath(polygon(36, 6), paint(Color.WHITE, paint));
        canvas.drawPath(polygon(42, 6), paint);
        canvas.drawCircle(120, 180, 6, paint(IRIS, paint));
        canvas.drawCircle(180, 180, 6, paint);
        canvas.drawPath(polygon(48, 12), paint(LIPS, paint));
        canvas.drawPath(polygon(60, 6), paint(TEETH, paint));
        return photo;
    }

    private static Paint paint(int colour, Paint paint) {
        paint.setColor(colour);
        return paint;
    }

    /**
     * A closed path through landmarks first to first + count - 1. For example, polygon(60, 6) uses
     * floats 120-131, the inner mouth.
     */
    private static Path polygon(int first, int count) {
        Path path = new Path();
        path.moveTo(LANDMARKS[2 * first], LANDMARKS[2 * first + 1]);
        for (int i = first + 1; i < first + count; i++) {
            path.lineTo(LANDMARKS[2 * i], LANDMARKS[2 * i + 1]);
        }
        path.close();
        return path;
    }

    /** The editor on the face photo, with the face handed in as the tracker's render thread would. */
    private BeautyActivity openWithFace() throws Exception {
        // open has already waited for isFaceDetected to be false. Only after that is the landmark
        // message sent.
        BeautyActivity activity = open(false, face());
        Bundle data = new Bundle();
        data.putFloatArray("landmarks", LANDMARKS);
        // Pupil centres (x, y) for the two eyes, the same points where face paints the irises.
        data.putFloatArray("pupils", new float[] {120, 180, 180, 180});
        Message message = Message.obtain(activity.handler, UlsRendererImage.MSG_LANDMARK_READY);
        message.setData(data);
        message.sendToTarget();
        waitFor(() -> activity.isFaceDetected);
        return activity;
    }

    @Test
    public void autoLiftsTheEyeBagsAndSmoothsOnTheGpuAndAFilterRecoloursTheShownPhoto() throws Exception {
        BeautyActivity activity = openWithFace();
        // The switch's first use plays the sound; Robolectric's player needs to know the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName()
                + "/" + R.raw.anim_sound), new ShadowMediaPlayer.MediaInfo());
        View autoSwitch = activity.findViewById(R.id.beauty_auto_switch);
        activity.findViewById(R.id.beauty_auto).performClick();
        autoSwitch.performClick();
        // (120, 196) lies in the left bag oval (106-134, 191-201). Lifted means its luma rises
        // above 136.
        waitFor(() -> luma(shown(activity, 120, 196)) > luma(BAG) + 5);
        // The renderer's smoothing level is read back from the filter's uniforms.
        assertEquals(0.4f, level("smoothStrength"), 1e-6f);
        // (150, 215) is plain skin between the eyes and the mouth. Checks there assert that a tool
        // leaves other skin untouched.
        assertEquals(SKIN, shown(activity, 150, 215));
        activity.findViewById(R.id.beauty_action_cancel_auto).performClick();
        assertEquals(BAG, shown(activity, 120, 196));

        activity.findViewById(R.id.beauty_auto).performClick();
        autoSwitch.performClick();
        // After two presses of the switch, the right bag is expected lifted. Apply then commits
        // the lift to the saved bitmap.
        autoSwitch.performClick();
        waitFor(() -> luma(shown(activity, 180, 196)) > luma(BAG) + 5);
        activity.findViewById(R.id.beauty_action_apply_auto).performClick();
        assertTrue(luma(saved(activity, 180, 196)) > luma(BAG) + 5);

        // Filter 3 brightens what is shown; the committed photo stays as it is under it.
        activity.findViewById(R.id.beauty_auto).performClick();
        RecyclerView filters = activity.findViewById(R.id.beauty_filter_recycler_view);
        // Children are the filter items in adapter order. Item 3 must raise the background's luma
        // above 107, and item 0 must give the plain photo back.
        filters.getChildAt(3).performClick();
        assertTrue(luma(shown(activity, 20, 20)) > luma(BACKGROUND) + 20);
        activity.findViewById(R.id.beauty_action_cancel_auto).performClick();
        assertEquals(BACKGROUND, shown(activity, 20, 20));
        activity.findViewById(R.id.beauty_auto).performClick();
        filters.getChildAt(3).performClick();
        filters.getChildAt(0).performClick();
        assertEquals(BACKGROUND, shown(activity, 20, 20));
        filters.getChildAt(3).performClick();
        activity.findViewById(R.id.beauty_action_apply_auto).performClick();
        assertTrue(luma(shown(activity, 20, 20)) > luma(BACKGROUND) + 20);
        // The filter is applied only to what is shown: the committed bitmap keeps BACKGROUND.
        assertEquals(BACKGROUND, saved(activity, 20, 20));
    }

    @Test
    public void acneHealsByHandWithUndoAndByItselfAndSkinSmoothsTheFace() throws Exception {
        BeautyActivity activity = openWithFace();
        activity.findViewById(R.id.beauty_button_acne).performClick();
        // tap maps photo pixels to view coordinates, so the taps land on the two spots.
        tap(activity, 110, 235);
        tap(activity, 190, 235);
        assertNear(SKIN, shown(activity, 110, 235), 12);
        assertNear(SKIN, shown(activity, 190, 235), 12);
        activity.findViewById(R.id.beauty_undo).performClick();
        // Undo removes only the last heal. The first spot stays healed, and apply commits it.
        assertEquals(SPOT, shown(activity, 190, 235));
        activity.findViewById(R.id.beauty_action_apply).performClick();
        assertNear(SKIN, saved(activity, 110, 235), 12);
        assertEquals(SPOT, saved(activity, 190, 235));

        activity.findViewById(R.id.beauty_button_acne).performClick();
        // The automatic mode of the acne panel, driven by its own slider, must heal the spot at
        // (190, 235) without touching plain skin or the background. Cancel restores the spot.
        activity.findViewById(R.id.beauty_panel_auto).performClick();
        slide(activity, R.id.beauty_custom_seekbar, 25);
        waitFor(() -> luma(shown(activity, 190, 235)) > luma(SPOT) + 20);
        assertNear(SKIN, shown(activity, 150, 215), 12);
        assertEquals(BACKGROUND, shown(activity, 20, 20));
        activity.findViewById(R.id.beauty_action_cancel).performClick();
        assertEquals(SPOT, shown(activity, 190, 235));

        activity.findViewById(R.id.beauty_button_skin).performClick();
        slide(activity, R.id.beauty_seekbar, 25);
        waitFor(() -> luma(shown(activity, 190, 235)) > luma(SPOT) + 20);
        // Skin smoothing must also brighten plain skin (luma above 173) while leaving the
        // background exact.
        assertTrue(luma(shown(activity, 150, 215)) > luma(SKIN) + 3);
        assertEquals(BACKGROUND, shown(activity, 20, 20));
        activity.findViewById(R.id.beauty_action_apply).performClick();
        assertTrue(luma(saved(activity, 190, 235)) > luma(SPOT) + 20);
    }

    @Test
    public void eyeToolsLiftTheBagsEnlargeBrightenAndRecolourTheIrisesWhoseSizeTheLandmarkEditSets() throws Exception {
        BeautyActivity activity = openWithFace();
        activity.findViewById(R.id.beauty_button_eye_bag).performClick();
        slide(activity, R.id.beauty_seekbar, 25);
        waitFor(() -> luma(shown(activity, 120, 196)) > luma(BAG) + 5 && luma(shown(activity, 180, 196)) > luma(BAG) + 5);
        assertNear(IRIS, shown(activity, 120, 180), 12);
        activity.findViewById(R.id.beauty_action_apply).performClick();
        assertTrue(luma(saved(activity, 120, 196)) > luma(BAG) + 5);

        // Enlarged the irises grow, shrunk they narrow.
        activity.findViewById(R.id.beauty_button_enlarge).performClick();
        // Dark pixels on row 180 from x 100 to 139 cover the left iris. The iris's luma of 66 is
        // below 128, while skin (170) and the whites are not. The count is taken from the
        // committed bitmap before enlarging.
        int iris = dark(activity.beautyView.savedSessionBitmap, 100, 140);
        slide(activity, R.id.beauty_seekbar, 25);
        assertTrue(dark(activity.beautyView.filterBitmap, 100, 140) > iris + 3);
        assertTrue(dark(activity.beautyView.filterBitmap, 160, 200) > iris + 3);
        slide(activity, R.id.beauty_seekbar, 0);
        // Slider 0 shrinks the irises below the committed count. Cancel must give back the exact
        // count.
        assertTrue(dark(activity.beautyView.filterBitmap, 100, 140) < iris - 1);
        assertEquals(SKIN, shown(activity, 150, 215));
        activity.findViewById(R.id.beauty_action_cancel).performClick();
        assertEquals(iris, dark(activity.beautyView.filterBitmap, 100, 140));

        activity.findViewById(R.id.beauty_button_brighten).performClick();
        slide(activity, R.id.beauty_seekbar, 25);
        waitFor(() -> luma(shown(activity, 118, 180)) > luma(IRIS) + 20 && luma(shown(activity, 182, 180)) > luma(IRIS) + 20);
        assertEquals(SKIN, shown(activity, 150, 215));
        activity.findViewById(R.id.beauty_action_apply).performClick();
        int brightened = saved(activity, 118, 180);
        assertTrue(luma(brightened) > luma(IRIS) + 20);

        // Eye colour tints the irises in the first colour, blue, at once; the slider sets how much.
        activity.findViewById(R.id.beauty_button_eyecolor).performClick();
        // Opening eye colour tints the irises blue at once. The slider's later values are compared
        // with the tint at its first value.
        waitFor(() -> blueTint(activity, 118) > 10);
        int tint = blueTint(activity, 182);
        slide(activity, R.id.beauty_color_seekbar, 5);
        waitFor(() -> blueTint(activity, 182) < tint - 5);
        slide(activity, R.id.beauty_color_seekbar, 25);
        waitFor(() -> blueTint(activity, 182) > tint + 5);
        assertEquals(SKIN, shown(activity, 100, 180));
        // Landmark edit from eye colour: its slider grows eyeRadius, and apply returns to EYECOLOR
        // mode rather than ending the tool.
        activity.findViewById(R.id.beauty_button_landmark_edit).performClick();
        assertEquals(BeautyActivity.BEAUTY_MODE.LANDMARK, activity.beautyMode);
        int radius = activity.beautyView.eyeRadius;
        slide(activity, R.id.beauty_seekbar, 20);
        assertTrue(activity.beautyView.eyeRadius > radius);
        activity.findViewById(R.id.beauty_action_apply).performClick();
        assertEquals(BeautyActivity.BEAUTY_MODE.EYECOLOR, activity.beautyMode);
        activity.findViewById(R.id.beauty_action_cancel_color).performClick();
        // Cancel discards the tint. What is shown must equal the brightened pixel committed
        // earlier.
        assertEquals(brightened, shown(activity, 118, 180));
    }

    @Test
    public void slimPullsTheJawInAndNoseAndMouthAreRenderedOnTheGpu() throws Exception {
        BeautyActivity activity = openWithFace();
        activity.findViewById(R.id.beauty_button_slim).performClick();
        slide(activity, R.id.beauty_seekbar, 25);
        // At row 282 the skin oval's left edge is at about x 89, so (92, 282) is skin just inside
        // the jaw. Pulling the jaw in changes it.
        waitFor(() -> shown(activity, 92, 282) != SKIN);
        assertEquals(SKIN, shown(activity, 150, 215));
        activity.findViewById(R.id.beauty_action_apply).performClick();
        assertNotEquals(SKIN, saved(activity, 92, 282));

        // The renderer draws nothing here: the frame it sends back leaves the photo as it is.
        String[] levels = {"noseSize", "mouthSize"};
        int[] tools = {R.id.beauty_button_nose, R.id.beauty_button_mouth};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(tools[i]).performClick();
            // Whitening first means (20, 20) can return to BACKGROUND only through a frame the
            // renderer sends back.
            activity.beautyView.filterCanvas.drawColor(Color.WHITE);
            slide(activity, R.id.beauty_seekbar, 18);
            waitFor(() -> shown(activity, 20, 20) == BACKGROUND);
            // At slider 18 the chosen tool's level must be 0.5 and the other's 0, so each tool
            // sets only its own level.
            assertEquals(0.5f, level(levels[i]), 1e-6f);
            assertEquals(0f, level(levels[1 - i]), 1e-6f);
            activity.findViewById(R.id.beauty_action_apply).performClick();
        }
        // Opened again, each starts from the level it was applied at.
        for (int tool : tools) {
            activity.findViewById(tool).performClick();
            // Opened again, each tool's slider starts at the level it was applied at.
            assertEquals(18, activity.beautyView.progress);
            activity.findViewById(R.id.beauty_action_cancel).performClick();
        }
    }

    @Test
    public void lipColourWithTheMouthOpenOrClosedTeethAndTheLandmarkEdit() throws Exception {
        BeautyActivity activity = openWithFace();
        activity.findViewById(R.id.beauty_button_lips).performClick();
        // (150, 272) lies between the outer and inner lower lip, so the colour changes it. (150,
        // 263) is inside the inner mouth, where the teeth stay as painted.
        waitFor(() -> shown(activity, 150, 272) != LIPS);
        assertEquals(TEETH, shown(activity, 150, 263));
        // Switching the mouth to closed colours the inner mouth too. Switching back must restore
        // the teeth.
        activity.findViewById(R.id.beauty_action_switch_mouth).performClick();
        waitFor(() -> shown(activity, 150, 263) != TEETH);
        assertEquals(SKIN, shown(activity, 150, 215));
        activity.findViewById(R.id.beauty_action_switch_mouth).performClick();
        waitFor(() -> shown(activity, 150, 263) == TEETH);

        // Landmark 57, the lower lip's middle, dragged 14 down takes the colour with it.
        activity.findViewById(R.id.beauty_button_landmark_edit).performClick();
        // Landmark 57 is outMouthLandmarks index 9 (57 - 48). It is dragged from y 276 to 290.
        drag(activity, 150, 276, 150, 290);
        waitFor(() -> shown(activity, 150, 285) != SKIN);
        // Cancel leaves landmark edit and returns to LIP mode. The landmark goes back to y 276,
        // and the colour leaves (150, 285).
        activity.findViewById(R.id.beauty_action_cancel_color).performClick();
        assertEquals(BeautyActivity.BEAUTY_MODE.LIP, activity.beautyMode);
        assertEquals(276, activity.beautyView.outMouthLandmarks.get(9).getPosition().y, 0);
        waitFor(() -> shown(activity, 150, 285) == SKIN);
        activity.findViewById(R.id.beauty_button_landmark_edit).performClick();
        drag(activity, 150, 276, 150, 290);
        waitFor(() -> shown(activity, 150, 285) != SKIN);
        // The first apply ends the landmark edit and keeps y 290. The second commits the lip
        // colour.
        activity.findViewById(R.id.beauty_action_apply_color).performClick();
        assertEquals(290, activity.beautyView.outMouthLandmarks.get(9).getPosition().y, 0);
        activity.findViewById(R.id.beauty_action_apply_color).performClick();
        assertNotEquals(SKIN, saved(activity, 150, 285));
        assertNotEquals(LIPS, saved(activity, 150, 272));

        activity.findViewById(R.id.beauty_button_teeth).performClick();
        slide(activity, R.id.beauty_seekbar, 25);
        waitFor(() -> luma(shown(activity, 150, 263)) > luma(TEETH) + 10);
        assertEquals(SKIN, shown(activity, 150, 215));
        activity.findViewById(R.id.beauty_action_cancel).performClick();
        assertEquals(TEETH, shown(activity, 150, 263));
    }

    @Test
    public void blushInItsFourStylesAndBase() throws Exception {
        BeautyActivity activity = openWithFace();
        activity.findViewById(R.id.beauty_button_blush).performClick();
        int[] styles = {R.id.blush_style_1, R.id.blush_style_2, R.id.blush_style_3, R.id.blush_style_4};
        List<String> results = new ArrayList<>();
        for (int style : styles) {
            activity.findViewById(style).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each style shows a progress dialog, and the cheeks are sampled only after it closes.
            waitFor(() -> !activity.progressDialog.isShowing());
            assertEquals(SKIN, shown(activity, 150, 215));
            assertEquals(BACKGROUND, shown(activity, 20, 20));
            StringBuilder cheeks = new StringBuilder();
            // Eighteen rows from y 200 to 285 at x 105 and x 195, on both cheeks, form a
            // signature. Four different signatures mean each style paints differently.
            for (int y = 200; y < 290; y += 5) {
                cheeks.append(shown(activity, 105, y)).append(shown(activity, 195, y));
            }
            results.add(cheeks.toString());
        }
        assertEquals(4, new HashSet<>(results).size());
        slide(activity, R.id.beauty_color_seekbar, 25);
        waitFor(() -> Color.red(shown(activity, 100, 240)) > Color.red(SKIN) + 5);
        activity.findViewById(R.id.beauty_action_apply_color).performClick();
        assertTrue(Color.red(saved(activity, 100, 240)) > Color.red(SKIN) + 5);

        activity.findViewById(R.id.beauty_button_base).performClick();
        waitFor(() -> shown(activity, 150, 215) != SKIN);
        // Colour 0: the white masks keep the face box's corners, and the eyes and lips but for
        // the masks' blurred edges.
        Rect box = activity.beautyView.faceRect;
        // Corners inset 2 or 3 px inside the face box must be left exactly as committed.
        for (int[] at : new int[][] {{box.left + 2, box.top + 2}, {box.right - 3, box.top + 2},
                {box.left + 2, box.bottom - 3}, {box.right - 3, box.bottom - 3}}) {
            assertEquals(saved(activity, at[0], at[1]), shown(activity, at[0], at[1]));
        }
        // Eye centres and lip points may differ by under 4 per channel, from the masks' blurred
        // edges.
        for (int[] at : new int[][] {{120, 180}, {180, 180}, {150, 256}, {150, 272}}) {
            assertNear(saved(activity, at[0], at[1]), shown(activity, at[0], at[1]), 4);
        }
        assertEquals(BACKGROUND, shown(activity, 20, 20));
        activity.findViewById(R.id.beauty_action_cancel_color).performClick();
        assertEquals(SKIN, shown(activity, 150, 215));
    }

    @Test
    public void everyControlOfAnOpenPanelTakesAFingerThroughTheWindow() throws Exception {
        BeautyActivity activity = openWithFace();
        // The button that opens the panel, then the panel's Apply, Cancel and slider (the edit
        // panel's Apply is scrolled into view first).
        int[][] panels = {
                {R.id.beauty_button_skin, R.id.beauty_action_apply, R.id.beauty_action_cancel, R.id.beauty_seekbar},
                {R.id.beauty_button_acne, R.id.beauty_action_apply, R.id.beauty_action_cancel, R.id.beauty_custom_seekbar},
                {R.id.beauty_button_edit, R.id.button_lib_ok, R.id.button_lib_cancel},
                {R.id.beauty_auto, R.id.beauty_action_apply_auto, R.id.beauty_action_cancel_auto},
                {R.id.beauty_button_lips, R.id.beauty_action_apply_color, R.id.beauty_action_cancel_color, R.id.beauty_color_seekbar}};
        for (int[] panel : panels) {
            activity.findViewById(panel[0]).performClick();
            // One second of looper time lets the panel finish opening before its controls are
            // located.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 1; i < panel.length; i++) {
                assertTrue(activity.getResources().getResourceEntryName(panel[i]), tapReaches(activity, panel[i]));
            }
            // panel[2] is each panel's Cancel, which closes it before the next panel opens.
            activity.findViewById(panel[2]).performClick();
        }
    }

    /** Whether a finger's tap through the window on the centre of this control reaches it (and is kept there). */
    private static boolean tapReaches(Activity activity, int id) {
        View control = activity.findViewById(id);
        // Scrolls any scrolling parent so the control is on screen before its window position is
        // read.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        boolean[] reached = {false};
        // The lambda returns the assigned true, so the control consumes the touch and its click
        // does not run.
        control.setOnTouchListener((view, event) -> reached[0] = true);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // The centre in window coordinates, sent to the decor view. The tap reaches the control
        // only if nothing above it takes the touch first.
        touch(window, MotionEvent.ACTION_DOWN, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
        control.setOnTouchListener(null);
        return reached[0];
    }

    /** Moves a slider to value with a finger, as the user does. */
    private static void slide(Activity activity, int id, int value) {
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = activity.findViewById(id);
        // The thumb's x for value, proportional across the track between the paddings. For
        // example, with 16 px padding on each side, width 232 and max 100, value 25 gives 16 + 200
        // × 0.25 = 66.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        // The progress must equal value, so a rounding or layout change that moves the thumb fails
        // here.
        assertEquals(value, bar.getProgress());
    }

    /** A finger dragging the photo's pixel (x, y) to (toX, toY). */
    private static void drag(BeautyActivity activity, float x, float y, float toX, float toY) {
        // Photo coordinates mapped through matrixBitmap to view coordinates. The drag has a single
        // move, straight to the end.
        float[] points = {x, y, toX, toY};
        activity.beautyView.matrixBitmap.mapPoints(points);
        touch(activity.beautyView, MotionEvent.ACTION_DOWN, points[0], points[1]);
        touch(activity.beautyView, MotionEvent.ACTION_MOVE, points[2], points[3]);
        touch(activity.beautyView, MotionEvent.ACTION_UP, points[2], points[3]);
    }

    /** A finger's tap on the photo's pixel (x, y). */
    private static void tap(BeautyActivity activity, float x, float y) {
        float[] point = {x, y};
        activity.beautyView.matrixBitmap.mapPoints(point);
        touch(activity.beautyView, MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(activity.beautyView, MotionEvent.ACTION_UP, point[0], point[1]);
    }

    private static int shown(BeautyActivity activity, int x, int y) {
        // What is shown on screen, including uncommitted tool results.
        return activity.beautyView.filterBitmap.getPixel(x, y);
    }

    private static int saved(BeautyActivity activity, int x, int y) {
        // What is committed: apply writes into it, and cancel goes back to it.
        return activity.beautyView.savedSessionBitmap.getPixel(x, y);
    }

    /** How much bluer than the committed photo the eye's row 180 is shown at x. */
    private static int blueTint(BeautyActivity activity, int x) {
        return Color.blue(shown(activity, x, 180)) - Color.blue(saved(activity, x, 180));
    }

    /** How many pixels of row 180 (the eyes') between x and toX are dark. */
    private static int dark(Bitmap photo, int x, int toX) {
        int count = 0;
        for (; x < toX; x++) {
            // Dark means luma below 128.
            count += luma(photo.getPixel(x, 180)) < 128 ? 1 : 0;
        }
        return count;
    }

    private static int luma(int colour) {
        // Integer luma with the 0.299, 0.587 and 0.114 weights. For example, SPOT gives (44850 +
        // 52830 + 9120) / 1000 = 106.
        return (299 * Color.red(colour) + 587 * Color.green(colour) + 114 * Color.blue(colour)) / 1000;
    }

    private static void assertNear(int expected, int actual, int within) {
        // Each channel must differ by strictly less than within. The message is the actual colour
        // in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < within
                && Math.abs(Color.green(expected) - Color.green(actual)) < within && Math.abs(Color.blue(expected) - Color.blue(actual)) < within);
    }

    /** A level of the renderer's beautify filter, as its next frame draws with it. */
    @SuppressWarnings("unchecked")
    private static float level(String name) throws Exception {
        // Reads the private uniforms map of the helper's shared filter by reflection and returns
        // the first float of the named level.
        Field uniforms = BeautifyFilterImage.class.getDeclaredField("uniforms");
        uniforms.setAccessible(true);
        return ((Map<String, float[]>) uniforms.get(GPUImageHelper.beautifyFilterImage)).get(name)[0];
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Unlike the sticker tests' helper, the result is ignored and the event is recycled after
        // dispatch.
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
