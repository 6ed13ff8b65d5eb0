package com.zalnodex.beautylib;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.SparseArray;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class BeautyActivity extends AppCompatActivity {

    Bitmap sourceBitmap;
    BeautyView beautyView;
    int[] faceRect;
    int selectedFilterIndex;
    int viewWidth, viewHeight;

    BEAUTY_MODE beautyMode = BEAUTY_MODE.NONE;

    public enum BEAUTY_MODE {
        NONE,
        AUTO,
        FILTER,
        SKIN,
        ACNE,
        SLIM,
        EYEBAG,
        ENLARGE,
        BRIGHTEN,
        APPLY,
        CANCEL,
        LIP,
        BLUSH,
        BASE,
        EYECOLOR,
        LANDMARK,
        TEETH,
        NOSE,
        MOUTH
    }

    public class BeautyView extends View {

        Paint smoothPaint;

        Bitmap sessionBitmap;
        Bitmap filterBitmap;
        Bitmap savedSessionBitmap;
        Bitmap acneSessionBitmap;
        Bitmap acneSessionBitmap2;
        Bitmap detailBitmapBeauty;
        Bitmap detailBitmapAcne;
        Bitmap dstBitmapBeauty;

        Canvas sessionCanvas;
        Canvas savedSessionCanvas;
        Canvas filterCanvas;

        BeautyParams parameters;
        Paint paintBtm = new Paint();
        boolean animate = false;
        int animationCount = 0;
        int animationLimit = 20;

        RectF bitmapRect = new RectF();
        Rect tmpRect , faceRect;
        int bitmapWidth, bitmapHeight;
        PointF centerOriginal = new PointF();
        float[] f = new float[2];
        Matrix matrixBitmap, inverseMatrix;
        int frameDuration = 15;
        boolean isCompare = false;
        private ScaleGestureDetector mScaleDetector;
        Canvas tmpCanvas;
        Paint acnePaint;
        FieldWarpFilter fwf;
        int magnifyArea, eyeRadius;
        boolean isFirstTime = true, isManual = true;
        Paint mPaintPath, mRectPaint;
        boolean landmarkMoved = false;
        List<Landmark> leftEyeLandmarks;
        List<Landmark> rightEyeLandmarks;
        List<Landmark> noseLandmarks;
        List<Landmark> leftSlimLandmarks;
        List<Landmark> rightSlimLandmarks;
        List<Landmark> inMouthLandmarks;
        List<Landmark> outMouthLandmarks;
        Point newLeft, newRight;
        Rect leftRectEnlarge, rightRectEnlarge, leftRectBag, rightRectBag, leftDrawRect, rightDrawRect, leftRectColor, rightRectColor, lipRect, teethRect, leftRectBright, rightRectBright;
        Rect leftBlushRect, rightBlushRect, leftMaskRect, rightMaskRect;
        Bitmap leftEyeBag, rightEyeBag, teethBitmap;
        Path leftEyePath, rightEyePath, leftBlushPath, rightBlushPath, inLipPath, outLipPath, leftEyeBagPath, rightEyeBagPath;
        android.graphics.Point pupilLeft, pupilRight;
        Paint teethDrawPaint, lipDrawPaint, innerLipPaint, outerLipPaint;
        Canvas lipCanvas, leftBlushCanvas, rightBlushCanvas;
        Bitmap lipMaskBitmap, leftBlushBitmap, rightBlushBitmap;
        int[] lipPixels, leftBlushPix, rightBlushPix;

        boolean isTeethInit = false, isEyeColorInit = false, isBaseInit = false, isBlushInit = false, isLipInit = false;
        boolean isManuelAcneInit = false, isSlimFaceInit = false, isDarkCircleInit = false, isEnlargeInit = false, isBrightenInit = false;
        SparseArray<CircleArea> mCirclePointer;
        HashSet<CircleArea> mLandmarks, mCircles;
        LinkedHashSet<BitmapArea> mHeals;
        Paint mCirclePaint, strokePaint, pupilPaint;
        float mLastTouchX, mLastTouchY, mLastTouchX2, mLastTouchY2;
        private int mActivePointerId = 1;
        SparseArray<CircleArea> mLandmarkPointer;
        RectF magnifyRect, magnifyDstRect, viewRect = new RectF();
        float minScale = 0.1f;
        int offsetX = 0, offsetY = 0;
        float[] values = new float[9];
        int progress;

        /**
         * sourceBitmap must already be loaded, because all three working bitmaps are copied from
         * it. They are mutable ARGB_8888 copies of the same size, so they can be drawn into each
         * other at 0,0.
         */
        public BeautyView(Context context) {
            super(context);
            sessionBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            filterBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            savedSessionBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

            parameters = new BeautyParams();

            sessionCanvas = new Canvas(sessionBitmap);
            savedSessionCanvas = new Canvas(savedSessionBitmap);
            filterCanvas = new Canvas(filterBitmap);

            tmpCanvas = new Canvas();

            paintBtm.setFilterBitmap(true);

            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();

            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            mPaintPath = new Paint();
            mRectPaint = new Paint();
            leftEyeLandmarks = new ArrayList<>();
            rightEyeLandmarks = new ArrayList<>();
            noseLandmarks = new ArrayList<>();
            leftSlimLandmarks = new ArrayList<>();
            rightSlimLandmarks = new ArrayList<>();
            inMouthLandmarks = new ArrayList<>();
            outMouthLandmarks = new ArrayList<>();

            mCirclePaint = new Paint();
            mCirclePaint.setColor(Color.WHITE);
            mCirclePaint.setStrokeWidth(3.0f);
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setAntiAlias(true);

            pupilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pupilPaint.setColor(0x7FFF7F50);
            pupilPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1);
            strokePaint.setColor(Color.BLACK);

        }

        /**
         * Sizing depends on the view dimensions, so the view matrix is recomputed each time the
         * size changes.
         */
        @Override
        protected void onSizeChanged(int width, int height, int oldw, int oldh) {
            super.onSizeChanged(width, height, oldw, oldh);

            viewWidth = width;
            viewHeight = height;

            setViewMatrix(viewWidth, viewHeight);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (isCompare) {
                if (beautyMode.equals(BEAUTY_MODE.APPLY) || beautyMode.equals(BEAUTY_MODE.CANCEL) || beautyMode.equals(BEAUTY_MODE.NONE)) {
                    canvas.drawBitmap(sourceBitmap, matrixBitmap, paintBtm);
                    return;
                } else {
                    filterCanvas.drawBitmap(savedSessionBitmap, 0, 0, null);
                    setCurveFilter(parameters.savedFilterIndex, filterBitmap);
                }
            }

            canvas.drawBitmap(filterBitmap, matrixBitmap, paintBtm);

            if (mLandmarks != null) {
                for (CircleArea area : mLandmarks) {
                    float[] point = new float[]{area.centerX, area.centerY};
                    beautyView.matrixBitmap.mapPoints(point);

                    mCirclePaint.setColor(area.paintColor);
                    // An id of -1 marks a pupil marker. It is drawn as a translucent disc half the
                    // eye radius across, with a small dot at the centre. Every other marker is a
                    // filled circle with a black outline. All radii are mapped through the view
                    // matrix so the markers scale with zoom.
                    if (area.id == -1) {
                        canvas.drawCircle(point[0], point[1], matrixBitmap.mapRadius(eyeRadius / 2), pupilPaint);
                        canvas.drawCircle(point[0], point[1], matrixBitmap.mapRadius(eyeRadius / 10), mCirclePaint);
                    } else {
                        canvas.drawCircle(point[0], point[1], matrixBitmap.mapRadius(area.radius), mCirclePaint);
                        canvas.drawCircle(point[0],
                                point[1],
                                matrixBitmap.mapRadius(area.radius),
                                strokePaint);
                    }
                }
            }
            if (mCircles != null) {
                for (CircleArea area : mCircles) {
                    drawMagnifiedRect(canvas, area.xPos, area.yPos);
                }
            }


        }

        private void drawAutoBeauty() {
            BeautyHelper.smoothenFace(sessionCanvas,
                    dstBitmapBeauty,
                    detailBitmapBeauty,
                    faceRect,
                    progress,
                    smoothPaint);
        }

        /**
         * Rebuilds the manual acne result from the start each pass. It draws the base copy,
         * applies the saved curve filter, and then pastes every heal patch in insertion order,
         * filtering each one, so later patches cover earlier ones. mHeals and mCircles must be
         * non-null when this runs.
         */
        private void drawManualAcne() {
            if (acneSessionBitmap == null || acneSessionBitmap.isRecycled()) {
                acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (acneSessionBitmap2 == null || acneSessionBitmap2.isRecycled()) {
                acneSessionBitmap2 = savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (acneSessionBitmap != null && !acneSessionBitmap.isRecycled()) {
                sessionCanvas.drawBitmap(acneSessionBitmap, 0, 0, paintBtm);
                beautyView.setCurveFilter(parameters.savedFilterIndex, sessionBitmap);
                if (acneSessionBitmap2 != null && !acneSessionBitmap2.isRecycled()) {
                    Canvas tmpCanvas = new Canvas(acneSessionBitmap2);
                    for (BitmapArea area : mHeals) {
                        tmpCanvas.drawBitmap(area.bmp, area.x, area.y, null);
                        // Each patch is filtered on a throwaway copy, so area.bmp stays unfiltered
                        // and the patch can be drawn again on a later pass without being filtered
                        // twice.
                        Bitmap healed = area.bmp.copy(Bitmap.Config.ARGB_8888, true);
                        beautyView.setCurveFilter(parameters.savedFilterIndex, healed);
                        sessionCanvas.drawBitmap(healed, area.x, area.y, null);
                        healed.recycle();
                    }
                    // With no heal patches, the second buffer is reset to the plain base copy.
                    if (mHeals.size() == 0) {
                        tmpCanvas.drawBitmap(acneSessionBitmap, 0, 0, null);
                    }
                    for (CircleArea area : mCircles) {
                        sessionCanvas.drawCircle(area.centerX, area.centerY, area.radius, mRectPaint);
                    }
                }
            }
        }

        /**
         * Runs automatic acne removal on top of the base copy, then lays the manual heal patches
         * over the result. The finished session is then copied back into both acne buffers, so the
         * next pass starts from this output.
         */
        private void drawAutoAcne() {
            if (acneSessionBitmap == null || acneSessionBitmap.isRecycled()) {
                acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (acneSessionBitmap2 == null || acneSessionBitmap2.isRecycled()) {
                acneSessionBitmap2 = savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            if (acneSessionBitmap != null && !acneSessionBitmap.isRecycled()) {
                sessionCanvas.drawBitmap(acneSessionBitmap, 0, 0, paintBtm);

                BeautyHelper.autoAcneRemove(sessionCanvas, savedSessionBitmap, detailBitmapAcne, faceRect, progress, acnePaint);
                for (BitmapArea area : mHeals) {
                    sessionCanvas.drawBitmap(area.bmp, area.x, area.y, null);
                }

                if (acneSessionBitmap != null && !acneSessionBitmap.isRecycled()) {
                    new Canvas(acneSessionBitmap).drawBitmap(sessionBitmap, 0, 0, null);
                    if (acneSessionBitmap2 != null && !acneSessionBitmap2.isRecycled())
                        new Canvas(acneSessionBitmap2).drawBitmap(sessionBitmap, 0, 0, null);
                }
            }
        }

        /**
         * Copies the session into filterBitmap, then applies the selected curve filter there,
         * which leaves sessionBitmap unfiltered.
         */
        private void applyFilter() {
            filterCanvas.drawBitmap(sessionBitmap, 0, 0, null);
            beautyView.setCurveFilter(selectedFilterIndex, filterBitmap);
        }

        /**
         * Reads the detail layer for the face region from a scratch file under the external
         * storage directory. The bitmap is sized from faceRect, so faceRect must be set before
         * this runs. Failures are only printed, which leaves detailBitmapAcne blank but allocated.
         */
        private void getAcneBitmapFromBuffer() {
            detailBitmapAcne = Bitmap.createBitmap(faceRect.width(), faceRect.height(), Bitmap.Config.RGB_565);
            try {
                RandomAccessFile file = new RandomAccessFile(new File(Environment.getExternalStorageDirectory() + getString(R.string.directory) + "detail" + ".tmp"), "rw");
                FileChannel channel = file.getChannel();
                // The mapped length is rowBytes times rows, so it matches the bitmap exactly. For
                // RGB_565 at a width of 200, that is 400 bytes per row, and 400 * 300 = 120000
                // bytes for 300 rows. Mapping READ_WRITE grows a shorter file to that length, so a
                // missing or short file yields zeroed pixels instead of an error.
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, detailBitmapAcne.getRowBytes() * faceRect.height());
                detailBitmapAcne.copyPixelsFromBuffer(buffer);
                channel.close();
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads two face-sized RGB_565 layers, the detail layer and the destination layer, which
         * drawAutoBeauty passes to BeautyHelper.smoothenFace. Both bitmaps are allocated before
         * the try, so a failed read leaves them allocated but not filled.
         */
        private void getAutoBeautyBitmapFromBuffer() {
            detailBitmapBeauty = Bitmap.createBitmap(faceRect.width(), faceRect.height(), Bitmap.Config.RGB_565);
            dstBitmapBeauty = Bitmap.createBitmap(faceRect.width(), faceRect.height(), Bitmap.Config.RGB_565);
            try {
                RandomAccessFile file1 = new RandomAccessFile(new File(Environment.getExternalStorageDirectory() + getString(R.string.directory) + "dtlSmth" + ".tmp"), "rw");
                // The channel and file for the first layer are never closed here; only the second
                // file's channel and file are closed below.
                detailBitmapBeauty.copyPixelsFromBuffer(file1.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, detailBitmapBeauty.getRowBytes() * faceRect.height()));

                RandomAccessFile file2 = new RandomAccessFile(new File(Environment.getExternalStorageDirectory() + getString(R.string.directory) + "dstSmth" + ".tmp"), "rw");
                FileChannel channel = file2.getChannel();
                dstBitmapBeauty.copyPixelsFromBuffer(channel.map(FileChannel.MapMode.READ_WRITE, 0, dstBitmapBeauty.getRowBytes() * faceRect.height()));


                channel.close();
                file2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 0: fit to view, 1: view matrix, 2/3: rotate, 4/5: flip
        public void setScaleMatrix(int state) {
            PointF centerBitmap = getCenterOfImage();

            if (state == 0) {
                matrixBitmap.reset();
                float scale = Math.min((float) viewWidth / (float) bitmapWidth, (float) viewHeight / (float) bitmapHeight);


                float translateX = (viewWidth - (scale * bitmapWidth)) / 2.0f + (offsetX);
                float translateY = (viewHeight - (scale * bitmapHeight)) / 2.0f + (offsetY);
                matrixBitmap.postScale(scale, scale);
                matrixBitmap.postTranslate(translateX, translateY);
            } else if (state == 1) {
                setViewMatrix(viewWidth, viewHeight);
            } else if (state == 3) {
                matrixBitmap.postRotate(-90f, centerBitmap.x, centerBitmap.y);
            } else if (state == 2) {
                matrixBitmap.postRotate(90f, centerBitmap.x, centerBitmap.y);
            } else if (state == 4) {
                matrixBitmap.postScale(-1, 1, centerBitmap.x, centerBitmap.y);
            } else if (state == 5) {
                matrixBitmap.postScale(1, -1, centerBitmap.x, centerBitmap.y);
            }
            postInvalidate();
        }


        public class Point {
            float x, y;

            Point(float x, float y) {
                this.x = x;
                this.y = y;

            }


        }

        private class BitmapArea {
            Bitmap bmp;
            int x, y;

            BitmapArea(Bitmap bmp, int x, int y) {
                this.bmp = bmp;
                this.x = x;
                this.y = y;
            }
        }

        private class ScaleListener
                extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                float[] fl = {detector.getFocusX(), detector.getFocusY()};

                // The gesture factor for each event is clamped to between 0.1 and 5.
                // Independently, the overall zoom is kept from going below minScale by scaling
                // back around the same focus point.
                scale = Math.max(0.1f, Math.min(scale, 5.0f));

                matrixBitmap.postScale(scale, scale, fl[0], fl[1]);
                matrixBitmap.getValues(values);
                float scaleX = values[Matrix.MSCALE_X];
                if (scaleX < minScale) {
                    // The correction factor minScale / scaleX brings MSCALE_X back to exactly
                    // minScale. This reading only holds while the matrix has no rotation, because
                    // rotation mixes the scale and skew entries.
                    matrixBitmap.postScale(minScale / scaleX, minScale / scaleX, fl[0], fl[1]);
                }


                invalidate();
                return true;
            }
        }


    }

    /**
     * Fields are in bitmap pixels. centerX/centerY and radius place the marker, and xPos/yPos
     * place the magnifier.
     */
    private class CircleArea {
        int radius, centerX, centerY, xPos, yPos, paintColor, id;

        CircleArea(int centerX, int centerY,
                   int radius, int xPos, int yPos,
                   int paintColor, int id) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.xPos = xPos;
            this.yPos = yPos;
            this.paintColor = paintColor;
            this.id = id;
        }
    }

}
