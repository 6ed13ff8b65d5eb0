package com.zalnodex.beautylib;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class BeautyActivity extends AppCompatActivity {
    Context context = this;
    ProgressDialog progressDialog;

    int selectedLipColorIndex, selectedBlushColorIndex, selectedEyeColorIndex;

    boolean isMouthOpen = true;
    BeautyView beautyView;

    /**
     * Asks the media scanner to index one file and disconnects once the scan completes; mMimetype
     * is never assigned, so the scan is passed a null type.
     */
    final class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConn;
        private String mFilename;
        private String mMimetype;

        public MyMediaScannerConnectionClient(Context context, File file, String str) {
            this.mFilename = file.getAbsolutePath();
            this.mConn = new MediaScannerConnection(context, this);
            this.mConn.connect();
        }

        public void onMediaScannerConnected() {
            this.mConn.scanFile(this.mFilename, this.mMimetype);
        }

        public void onScanCompleted(String str, Uri uri) {
            this.mConn.disconnect();
        }
    }

    /**
     * Repaints the lips in the selected palette color over the saved photo, with strength taken
     * from the view's progress.
     */
    public class LipColorTask extends AsyncTask<Void, Void, Void> {
        BeautyView bv;
        public LipColorTask(BeautyView bv) {
            this.bv = bv;
        }
        protected Void doInBackground(Void... params) {
            // Returns before touching the canvases while the lip paint or outer path is still
            // null, for example before landmarks exist; the dialog is then dismissed with nothing
            // redrawn.
            if(bv.outerLipPaint == null || bv.outLipPath == null)
                return null;

            bv.outerLipPaint.setColor(BeautyHelper.colorPaletteLip[selectedLipColorIndex]);
            bv.lipCanvas.drawPath(bv.outLipPath, bv.outerLipPaint);
            // The inner lip path is drawn only while the mouth is open, so the inside of the mouth
            // can be handled apart from the outer lip fill.
            if(isMouthOpen)
                bv.lipCanvas.drawPath(bv.inLipPath, bv.innerLipPaint);

            // dst covers the whole lip rectangle, so lipMaskBitmap must be at least lipRect's
            // width by height or getPixels throws.
            int[] dst = new int[(bv.lipRect.width() * bv.lipRect.height())];
            bv.lipMaskBitmap.getPixels(dst, 0, bv.lipRect.width(), 0, 0, bv.lipRect.width(), bv.lipRect.height());

            // The lip paths drawn into lipMaskBitmap are multiplied with lipPixels, and the result
            // goes back into dst, which is written into the mask before drawing.
            BeautyHelper.colorBlendMultiply(bv.lipPixels, dst);
            bv.lipMaskBitmap.setPixels(dst, 0, bv.lipRect.width(), 0, 0, bv.lipRect.width(), bv.lipRect.height());
            // Restoring savedSessionBitmap first means each run starts from the unedited photo, so
            // moving the slider replaces the previous lip color and never stacks it.
            bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, bv.paintBtm);
            // Alpha is progress times 6, so progress must stay in 0..42 to keep alpha within
            // 0..255; for example, progress 20 gives alpha 120.
            bv.lipDrawPaint.setAlpha(bv.progress*6);
            if (bv.lipMaskBitmap != null && !bv.lipMaskBitmap.isRecycled()) {
                bv.sessionCanvas.drawBitmap(bv.lipMaskBitmap, bv.lipRect.left, bv.lipRect.top, bv.lipDrawPaint);
                // After the tinted mask is drawn, it is zeroed to transparent so the next run
                // starts from an empty mask and not from the last color.
                for (int i2 = 0; i2 < dst.length; i2++) {
                    dst[i2] = 0;
                }
                bv.lipMaskBitmap.setPixels(dst, 0, bv.lipRect.width(), 0, 0, bv.lipRect.width(), bv.lipRect.height());
            }
            return null;
        }

        protected void onPreExecute() {
            progressDialog.show();
        }
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so the filter and redraw see the canvases the background step
            // just finished.
            bv.applyFilter();
            bv.invalidate();
            // Dismiss is guarded and wrapped, since the dialog can already be gone if the activity
            // went away during the task.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overlays the selected contact color inside each eye outline, left eye first and then the
     * right.
     */
    public class EyeColorTask extends AsyncTask<Void, Void, Void> {
        BeautyView bv;
        public EyeColorTask(BeautyView bv) {
            this.bv = bv;
        }
        protected Void doInBackground(Void... params) {
            // The session is reset to the saved photo before the null check, so a missing contact
            // mask still clears any earlier eye color.
            bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);

            if (bv.eyeContactMaskPix == null) {
                return null;
            }
            // eyeContactMaskPix is tinted in place and then pushed into eyeContactMask, so the
            // tint builds on whatever those pixels already hold from earlier runs.
            BeautyHelper.eyeColorBlendMultiply(bv.eyeContactMaskPix, BeautyHelper.colorPaletteEyeColor[selectedEyeColorIndex]);
            bv.eyeContactMask.setPixels(bv.eyeContactMaskPix, 0, bv.eyeContactMask.getWidth(), 0, 0, bv.eyeContactMask.getWidth(), bv.eyeContactMask.getHeight());

            if (bv.eyeContact != null && !bv.eyeContact.isRecycled()) {
                bv.eyeContactCanvas = new Canvas(bv.eyeContact);
                Paint blushPaint = new Paint();
                blushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                if (bv.eyeContactMask != null && !bv.eyeContactMask.isRecycled()) {
                    bv.eyeContactCanvas.drawBitmap(bv.eyeContactMask, 0, 0, null);
                    if (bv.eyeColorBitmapLeft != null && !bv.eyeColorBitmapLeft.isRecycled()) {
                        Canvas eyeContour = new Canvas(bv.eyeColorBitmapLeft);
                        // Copies the left eye's rectangle of the saved photo into a bitmap of the
                        // same size, so the eye path can work in local coordinates.
                        eyeContour.drawBitmap(bv.savedSessionBitmap, bv.leftMaskRect, new Rect(0, 0, bv.leftMaskRect.width(), bv.leftMaskRect.height()), null);
                        if (bv.leftEyeLandmarks != null && bv.leftEyeLandmarks.size() != 0) {
                            bv.leftEyePath = BeautyHelper.drawPath(bv.leftEyeLandmarks);
                            // The landmark path is in photo coordinates; the offset moves it into
                            // the local bitmap, so a point at (leftMaskRect.left,
                            // leftMaskRect.top) becomes (0, 0).
                            bv.leftEyePath.offset((float) (-bv.leftMaskRect.left), (float) (-bv.leftMaskRect.top));
                            // An inverse fill covers everything outside the eye outline; drawn
                            // with CLEAR, it leaves only the eye opening opaque.
                            bv.leftEyePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                            Paint eyeContourPaint = new Paint();
                            eyeContourPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            eyeContour.drawPath(bv.leftEyePath, eyeContourPaint);
                            Paint eyeContactPaint = new Paint();
                            // SRC_IN keeps the contact image only where the eye opening is still
                            // opaque, so color never spills onto lids or skin.
                            eyeContactPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            if (bv.eyeContact != null && !bv.eyeContact.isRecycled() && bv.pupilLeft != null) {
                                // Positions the contact bitmap from the pupil center less half of
                                // eyeRadius, in local coordinates; for example, a pupil at x 300
                                // with radius 40 and a rectangle left of 250 gives x 30.
                                eyeContour.drawBitmap(bv.eyeContact,
                                        (float) ((bv.pupilLeft.x - beautyView.eyeRadius / 2) - bv.leftMaskRect.left),
                                        (float) ((bv.pupilLeft.y - beautyView.eyeRadius / 2) - bv.leftMaskRect.top),
                                        eyeContactPaint);

                                // Resets the session again just before compositing, so only this
                                // run's eye color is visible.
                                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);
                                Paint eyeColorPaint = new Paint();
                                // Alpha is progress times 5, so progress up to 51 stays within
                                // 255.
                                eyeColorPaint.setAlpha(bv.progress*5);
                                eyeColorPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
                                if (bv.eyeColorBitmapLeft != null && !bv.eyeColorBitmapLeft.isRecycled()) {
                                    bv.sessionCanvas.drawBitmap(bv.eyeColorBitmapLeft, bv.leftMaskRect.left, bv.leftMaskRect.top, eyeColorPaint);
                                    if (bv.eyeColorBitmapRight != null && !bv.eyeColorBitmapRight.isRecycled()) {
                                        Canvas rightEyeContourCanvas = new Canvas(bv.eyeColorBitmapRight);
                                        rightEyeContourCanvas.drawBitmap(bv.savedSessionBitmap, bv.rightMaskRect, new Rect(0, 0, bv.rightMaskRect.width(), bv.rightMaskRect.height()), null);
                                        // Without right-eye landmarks only the left eye is
                                        // colored, and the task returns early.
                                        if (bv.rightEyeLandmarks == null || bv.rightEyeLandmarks.size() == 0) {
                                            return null;
                                        }
                                        bv.rightEyePath = BeautyHelper.drawPath(bv.rightEyeLandmarks);

                                        bv.rightEyePath.offset((float) (-bv.rightMaskRect.left), (float) (-bv.rightMaskRect.top));
                                        bv.rightEyePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                        // Reuses the left eye's CLEAR paint, because the same
                                        // inverse-fill cutout rule applies to the right eye.
                                        rightEyeContourCanvas.drawPath(bv.rightEyePath, eyeContourPaint);
                                        if (bv.eyeContact != null && !bv.eyeContact.isRecycled() && bv.pupilRight != null) {
                                            rightEyeContourCanvas.drawBitmap(bv.eyeContact,
                                                    (float) ((bv.pupilRight.x - beautyView.eyeRadius / 2) - bv.rightMaskRect.left),
                                                    (float) ((bv.pupilRight.y - beautyView.eyeRadius / 2) - bv.rightMaskRect.top),
                                                    eyeContactPaint);
                                            if (bv.eyeColorBitmapRight != null && !bv.eyeColorBitmapRight.isRecycled()) {
                                                bv.sessionCanvas.drawBitmap(bv.eyeColorBitmapRight, bv.rightMaskRect.left, bv.rightMaskRect.top, eyeColorPaint);
                                            }
                                            return null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        protected void onPreExecute() {
            progressDialog.show();
        }
        protected void onPostExecute(Void result) {
            bv.applyFilter();
            bv.invalidate();

            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lightens the area under both eyes with a strength taken from progress.
     */
    public class DarkCircleTask extends AsyncTask<Void, Void, Void> {
        BeautyView bv;
        public DarkCircleTask(BeautyView bv) {
            this.bv = bv;
        }
        protected Void doInBackground(Void... params) {
            // Resets to the saved photo so the dark-circle strength follows the current progress
            // rather than adding up.
            bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);
            Bitmap darkCircle = BeautyHelper.removeDarkCircles(bv.tmpCanvas, bv.leftEyeBag, bv.leftEyeBagPath, bv.mPaintPath, bv.mRectPaint, bv.progress);
            // The right eye is processed only when the left one returned a usable bitmap.
            if (darkCircle != null && !darkCircle.isRecycled()) {
                bv.sessionCanvas.drawBitmap(darkCircle, bv.leftRectBag.left, bv.leftRectBag.top, null);

                darkCircle = BeautyHelper.removeDarkCircles(bv.tmpCanvas, bv.rightEyeBag, bv.rightEyeBagPath, bv.mPaintPath, bv.mRectPaint, bv.progress);

                if (darkCircle != null && !darkCircle.isRecycled()) {
                    bv.sessionCanvas.drawBitmap(darkCircle, bv.rightRectBag.left, bv.rightRectBag.top, null);
                    // Only the second bitmap is recycled here; the first darkCircle reference is
                    // overwritten without recycling.
                    darkCircle.recycle();
                }
            }
            return null;
        }

        protected void onPreExecute() {
            progressDialog.show();
        }
        protected void onPostExecute(Void result) {
            bv.applyFilter();
            bv.invalidate();
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One circle with a center, radius, position, color and id.
     */
    private class CircleArea {
        int centerX, centerY, radius, xPos, yPos;
        int paintColor;
        int id;

        CircleArea(int centerX, int centerY, int radius, int x, int y, int color, int id) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            xPos = x;
            yPos = y;
            paintColor = color;
            this.id = id;
        }
    }

    /**
     * Brightens both eyes from the saved photo using progress times 2 as strength.
     */
    public class BrightenEyeTask extends AsyncTask<Void, Void, Void> {
        BeautyView bv;
        public BrightenEyeTask(BeautyView bv) {
            this.bv = bv;
        }
        protected Void doInBackground(Void... params) {
            bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);

            // Each eye is brightened only when its path exists; paths are built by EyeColorTask,
            // so brightening may do nothing until eye color has run once.
            if (bv.leftEyePath != null)
                BeautyHelper.brightenEyes(bv.sessionCanvas, bv.tmpCanvas, bv.savedSessionBitmap,
                        bv.leftEyePath, bv.leftRectBright, bv.mPaintPath, bv.mRectPaint,
                        bv.paintBtm, bv.progress*2);

            if (bv.rightEyePath != null)
                BeautyHelper.brightenEyes(bv.sessionCanvas, bv.tmpCanvas, bv.savedSessionBitmap,
                        bv.rightEyePath, bv.rightRectBright, bv.mPaintPath, bv.mRectPaint,
                        bv.paintBtm, bv.progress*2);
            return null;
        }

        protected void onPreExecute() {
            progressDialog.show();
        }
        protected void onPostExecute(Void result) {
            bv.applyFilter();
            bv.invalidate();
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Paints soft-light blush on both cheeks in the selected color.
     */
    public class BlushTask extends AsyncTask<Void, Void, Void> {
        BeautyView bv;
        public BlushTask(BeautyView bv) {
            this.bv = bv;
        }
        protected Void doInBackground(Void... params) {
            // All blush work depends on blushDrawPaint being set; while it is null, the session is
            // not even reset.
            if(bv.blushDrawPaint != null) {
                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);
                // Alpha is progress times 6, so progress must stay in 0..42 to keep alpha within
                // 0..255.
                bv.blushDrawPaint.setAlpha(bv.progress*6);

                int[] dst = new int[(bv.leftBlushRect.width() * bv.leftBlushRect.height())];

                bv.blushPaint.setColor(BeautyHelper.colorPaletteBlush[selectedBlushColorIndex]);
                bv.leftBlushCanvas.drawPath(bv.leftBlushPath, bv.blushPaint);

                // dst is filled with the photo pixels under the left cheek rectangle, which must
                // lie within savedSessionBitmap or getPixels throws.
                bv.savedSessionBitmap.getPixels(dst, 0, bv.leftBlushRect.width(), bv.leftBlushRect.left, bv.leftBlushRect.top, bv.leftBlushRect.width(), bv.leftBlushRect.height());

                bv.leftBlushBitmap.getPixels(bv.leftBlushPix, 0, bv.leftBlushRect.width(), 0, 0, bv.leftBlushRect.width(), bv.leftBlushRect.height());
                // Soft-light blends the photo pixels with the painted blush; leftBlushPix must
                // hold at least width by height of the rectangle.
                BeautyHelper.colorBlendSoftLight(dst, bv.leftBlushPix);
                bv.leftBlushBitmap.setPixels(bv.leftBlushPix, 0, bv.leftBlushRect.width(), 0, 0, bv.leftBlushRect.width(), bv.leftBlushRect.height());

                if (bv.leftBlushBitmap != null && !bv.leftBlushBitmap.isRecycled()) {
                    // Draws through beautyView rather than bv, so this expects both to be the same
                    // view.
                    beautyView.sessionCanvas.drawBitmap(beautyView.leftBlushBitmap, beautyView.leftBlushRect.left, beautyView.leftBlushRect.top, bv.blushDrawPaint);

                    // Clearing the reused buffer to transparent and writing it back leaves the
                    // blush bitmap empty for the next run.
                    for (int i = 0; i < dst.length; i++) {
                        dst[i] = 0;
                    }
                    bv.leftBlushBitmap.setPixels(dst, 0, bv.leftBlushRect.width(), 0, 0, bv.leftBlushRect.width(), bv.leftBlushRect.height());

                    // A new buffer is sized to the right cheek rectangle, since the two cheeks can
                    // differ in size.
                    dst = new int[(bv.rightBlushRect.width() * bv.rightBlushRect.height())];
                    bv.rightBlushCanvas.drawPath(bv.rightBlushPath, bv.blushPaint);

                    bv.savedSessionBitmap.getPixels(dst, 0, bv.rightBlushRect.width(), bv.rightBlushRect.left, bv.rightBlushRect.top, bv.rightBlushRect.width(), bv.rightBlushRect.height());

                    bv.rightBlushBitmap.getPixels(bv.rightBlushPix, 0, bv.rightBlushRect.width(), 0, 0, bv.rightBlushRect.width(), bv.rightBlushRect.height());
                    BeautyHelper.colorBlendSoftLight(dst, bv.rightBlushPix);
                    bv.rightBlushBitmap.setPixels(bv.rightBlushPix, 0, bv.rightBlushRect.width(), 0, 0, bv.rightBlushRect.width(), bv.rightBlushRect.height());

                    if (bv.rightBlushBitmap != null && !bv.rightBlushBitmap.isRecycled()) {
                        beautyView.sessionCanvas.drawBitmap(beautyView.rightBlushBitmap, beautyView.rightBlushRect.left, beautyView.rightBlushRect.top, bv.blushDrawPaint);
                        for (int i = 0; i < dst.length; i++) {
                            dst[i] = 0;
                        }
                        bv.rightBlushBitmap.setPixels(dst, 0, bv.rightBlushRect.width(), 0, 0, bv.rightBlushRect.width(), bv.rightBlushRect.height());
                    }
                }
            }
            return null;
        }
        protected void onPreExecute() {
            progressDialog.show();
        }
        protected void onPostExecute(Void result) {
            bv.applyFilter();
            bv.invalidate();
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the bitmaps, canvases, paths and paints that the tasks above read and draw on.
     */
    public class BeautyView extends View {

        public static final int MATRIX_MODE_CENTER = 1;
        public static final int MATRIX_MODE_FIT = 0;
        public static final int MATRIX_MODE_FLIP_HORIZONTAL = 4;
        public static final int MATRIX_MODE_FLIP_VERTICAL = 5;
        public static final int MATRIX_MODE_ROTATE_LEFT = 3;
        public static final int MATRIX_MODE_ROTATE_RIGHT = 2;
        private static final int INVALID_POINTER_ID = 1;
        Bitmap acneSessionBitmap;

        Bitmap detailBitmapAcne;
        Paint acnePaint;
        Paint basePaint;

        Bitmap baseBitmap;
        Canvas baseCanvas;
        Paint baseDrawPaint;
        Face face;

        int[] basePix;

        Bitmap acneSessionBitmap2;

        Bitmap eyeContactMask;
        int[] eyeContactMaskPix;

        Bitmap eyeColorBitmapLeft;
        Bitmap eyeColorBitmapRight;

        Bitmap eyeContact;

        Canvas eyeContactCanvas;

        int circleRadius;
        int eyeRadius;
        Path baseMouthPath, baseEyePathLeft, baseEyePathRight;

        Bitmap detailBitmapBeauty;
        Bitmap dstBitmapBeauty;
        Runnable animator;
        Paint blushPaint;
        Paint blushDrawPaint;
        Path border, border1, border2, border3;

    }


}
