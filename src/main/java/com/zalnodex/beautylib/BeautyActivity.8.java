package com.zalnodex.beautylib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import java.util.HashSet;

public class BeautyActivity extends AppCompatActivity {

    Bitmap sourceBitmap;

    BEAUTY_MODE beautyMode = BEAUTY_MODE.NONE;
    BEAUTY_MODE beautyModePrev = BEAUTY_MODE.NONE;

    int viewWidth;
    int viewHeight;


    BeautyView beautyView;

    /**
     * One touch handle drawn over the bitmap; centerX/centerY are in bitmap pixels and xPos/yPos
     * in view pixels, so both spaces are tracked for the same touch.
     */
    private class CircleArea {
        int radius, centerX, centerY, xPos, yPos, paintColor, id;

        CircleArea(int cx, int cy, int r, int x, int y, int c, int id) {
            radius = r;
            centerX = cx;
            centerY = cy;
            xPos = x;
            yPos = y;
            paintColor = c;
            this.id = id;
        }
    }


    /**
     * Current tool of the screen; beautyModePrev keeps the tool that was active before LANDMARK so
     * the matching effect can be recomputed after a landmark is dragged.
     */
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

    /**
     * View on which you can move and scale the bitmap
     */
    public class BeautyView extends View {
        /**
         * sessionBitmap is the working copy that tools draw into, while savedSessionBitmap keeps
         * the state to redraw from, so landmark handles can be erased by repainting it before each
         * frame.
         */
        Bitmap sessionBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap savedSessionBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas sessionCanvas = new Canvas(sessionBitmap);
        /**
         * filterBitmap must already exist when this view is built, because field initialisers run
         * before any constructor body.
         */
        Canvas filterCanvas = new Canvas(filterBitmap);

        Matrix matrixBitmap;
        Matrix inverseMatrix;

        boolean animate = false; // bitmap animation is ongoing
        Runnable animator; // animation step
        int animationCount = 0;    // counter to control animation time
        int animationLimit = 20;   // amount of animation count (duration)
        RectF bitmapRect = new RectF();
        RectF viewRect = new RectF();
        PointF centerOriginal = new PointF();
        float[] pointBuffer = new float[2];

        int frameDuration = 15; // Delay between animation frames in ms

        boolean isManual = true;

        Paint mRectPaint;
        Paint pupilPaint;

        float mLastTouchX;
        float mLastTouchY;
        float mLastTouchX2;
        float mLastTouchY2;

        // The ‘active pointer’ is the one currently moving our object.
        private int mActivePointerId = 1;

        // SparseArray for multi-touch pointers
        SparseArray<CircleArea> mCirclePointer;
        HashSet<CircleArea> mCircles;
        SparseArray<CircleArea> mLandmarkPointer;
        private ScaleGestureDetector mScaleDetector;  // gesture detector

        float minScale = 0.1F;

        int offsetX = 0; // offset for display and calculations
        int offsetY = 0; // offset for display and calculations
        int bitmapWidth, bitmapHeight;

        int circleRadius;
        int eyeRadius;
        boolean isManuelAcneInit;
        float[] values = new float[9];
        boolean landmarkMoved = false;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            if (inverseMatrix == null) inverseMatrix = new Matrix();

            // Let the ScaleGestureDetector inspect all events.
            mScaleDetector.onTouchEvent(ev);

            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    landmarkMoved = false;
                    final float x = ev.getX();
                    final float y = ev.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = ev.getPointerId(0);

                    if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManuelAcneInit) {
                        mCirclePointer.clear();

                        // Touches arrive in view pixels; inverting the display matrix maps them
                        // back to bitmap pixels, so a bitmap scaled by 2 turns a touch at view x
                        // 200 into bitmap x 100 once translation is removed.
                        matrixBitmap.invert(inverseMatrix);
                        float[] pts = new float[]{x, y};
                        inverseMatrix.mapPoints(pts);
                        int circleX = (int) pts[0];
                        int circleY = (int) pts[1];

                        // A heal circle that would reach past any bitmap edge is refused, so every
                        // pixel sampled under a valid circle lies inside the bitmap.
                        if (circleX - circleRadius < 0 || circleX + circleRadius > sourceBitmap.getWidth()
                                || circleY - circleRadius < 0 || circleY + circleRadius > sourceBitmap.getHeight()) {
                            mCircles.clear();
                            invalidate();
                            break;
                        }

                        CircleArea circleArea = obtainTouchedCircle(circleX, circleY, (int) x, (int) y);
                        circleArea.centerX = circleX;
                        circleArea.centerY = circleY;
                        circleArea.xPos = (int) x;
                        circleArea.yPos = (int) y;

                        mCirclePointer.put(mActivePointerId, circleArea);
                        drawManualAcne();
                        // The healed session image is copied into the filter bitmap after every
                        // change so both stay in step while the finger is down.
                        filterCanvas.drawBitmap(sessionBitmap, 0, 0, null);
                        invalidate();

                    } else if (beautyMode.equals(BEAUTY_MODE.LANDMARK)) {

                        // Only one landmark is dragged at a time; old pointer bindings are dropped
                        // on each new first touch.
                        mLandmarkPointer.clear();

                        matrixBitmap.invert(inverseMatrix);
                        float[] pts = new float[]{x, y};
                        inverseMatrix.mapPoints(pts);
                        int px = (int) pts[0];
                        int py = (int) pts[1];

                        CircleArea circleArea = obtainTouchedLandmark(px, py);

                        // A touch that misses every landmark leaves the state unchanged, and the
                        // following moves find no entry in mLandmarkPointer.
                        if (circleArea != null) {

                            circleArea.centerX = px;
                            circleArea.centerY = py;
                            mLandmarkPointer.put(mActivePointerId, circleArea);
                            mCircles.add(circleArea);
                            for (CircleArea circle : mCircles) {
                                // The saved image is repainted inside the loop, so after the loop
                                // only the last circle in mCircles stays visible on the session
                                // canvas.
                                sessionCanvas.drawBitmap(savedSessionBitmap, 0, 0, null);
                                int cx = circle.centerX;
                                int cy = circle.centerY;

                                mRectPaint.setColor(circle.paintColor);

                                // An id of -1 marks an eye handle, which also gets a pupil ring of
                                // half eyeRadius under its outline.
                                if (circle.id == -1) {
                                    sessionCanvas.drawCircle(cx, cy, eyeRadius / 2, pupilPaint);
                                }

                                sessionCanvas.drawCircle(cx, cy, circle.radius / 2, mRectPaint);
                            }
                            invalidate();
                        }

                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int pointerCount = ev.getPointerCount();

                    // One finger edits in ACNE or LANDMARK mode; two or more fingers fall through
                    // to panning, so editing and panning never run on the same move.
                    if (pointerCount < 2) {
                        if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManuelAcneInit) {

                            for (int i = 0; i < pointerCount; i++) {
                                final int id = ev.getPointerId(i);

                                matrixBitmap.invert(inverseMatrix);
                                float[] pts = new float[]{ev.getX(i), ev.getY(i)};
                                inverseMatrix.mapPoints(pts);
                                int circleX = (int) pts[0];
                                int circleY = (int) pts[1];

                                if (circleX - circleRadius < 0 || circleX + circleRadius > sourceBitmap.getWidth()
                                        || circleY - circleRadius < 0 || circleY + circleRadius > sourceBitmap.getHeight()) {
                                    mCircles.clear();
                                    invalidate();
                                    // This break only leaves the pointer loop; the circle is then
                                    // redrawn at its last in-bounds position.
                                    break;
                                }

                                CircleArea circleArea = mCirclePointer.get(id);
                                if (circleArea != null) {
                                    circleArea.centerX = circleX;
                                    circleArea.centerY = circleY;
                                    circleArea.xPos = (int) ev.getX(i);
                                    circleArea.yPos = (int) ev.getY(i);
                                }

                            }
                            drawManualAcne();
                            filterCanvas.drawBitmap(sessionBitmap, 0, 0, null);
                            invalidate();
                            return true;
                        } else if (beautyMode.equals(BEAUTY_MODE.LANDMARK)) {

                            for (int i = 0; i < pointerCount; i++) {

                                final int id = ev.getPointerId(i);

                                matrixBitmap.invert(inverseMatrix);
                                float[] pts = new float[]{ev.getX(i), ev.getY(i)};
                                inverseMatrix.mapPoints(pts);
                                int px = (int) pts[0];
                                int py = (int) pts[1];

                                // The landmark check uses circleRadius, not the landmark's own
                                // radius, so a landmark can't be dragged closer than circleRadius
                                // to any edge.
                                if (px - circleRadius < 0 || px + circleRadius > sourceBitmap.getWidth()
                                        || py - circleRadius < 0 || py + circleRadius > sourceBitmap.getHeight()) {
                                    invalidate();
                                    // Returning here skips the redraw and keeps the landmark at
                                    // its last in-bounds position.
                                    return true;
                                }

                                CircleArea circleArea = mLandmarkPointer.get(id);
                                if (circleArea != null) {
                                    circleArea.centerX = px;
                                    circleArea.centerY = py;
                                    circleArea.xPos = (int) ev.getX(i);
                                    circleArea.yPos = (int) ev.getY(i);
                                    landmarkMoved = true;
                                }

                                for (CircleArea circle : mCircles) {
                                    sessionCanvas.drawBitmap(savedSessionBitmap, 0, 0, null);
                                    int cx = circle.centerX;
                                    int cy = circle.centerY;
                                    mRectPaint.setColor(circle.paintColor);

                                    if (circle.id == -1) {
                                        sessionCanvas.drawCircle(cx, cy, eyeRadius / 2, pupilPaint);
                                    }

                                    sessionCanvas.drawCircle(cx, cy, circle.radius / 2, mRectPaint);
                                }
                                invalidate();
                            }
                        }
                        return true;
                    }

                    // Each delta stays 0 when that pointer id is absent, so with only id 0 the pan
                    // moves half the finger distance; (10 + 0) / 2 gives 5.
                    float x0 = 0;
                    float y0 = 0;
                    float x1 = 0;
                    float y1 = 0;

                    // Pan the bitmap by the average movement of pointers 0 and 1
                    for (int i = 0; i < pointerCount; i++) {
                        final int id = ev.getPointerId(i);
                        // Pointer ids 0 and 1 are read directly, so a gesture whose first two
                        // fingers got other ids does not pan.
                        if (id == 0) {
                            final float x = ev.getX(i);
                            final float y = ev.getY(i);

                            x0 = x - mLastTouchX;
                            y0 = y - mLastTouchY;

                            mLastTouchX = x;
                            mLastTouchY = y;
                        }

                        if (id == 1) {
                            final float x = ev.getX(i);
                            final float y = ev.getY(i);

                            x1 = x - mLastTouchX2;
                            y1 = y - mLastTouchY2;

                            mLastTouchX2 = x;
                            mLastTouchY2 = y;
                        }
                    }

                    matrixBitmap.postTranslate((x0 + x1) / 2, (y0 + y1) / 2);
                    invalidate();

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // When a finger lifts, the image is slid back so it covers the view or is
                    // centred in it, instead of stopping off-screen.
                    checkBoundries();
                    mActivePointerId = 1;

                    if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManuelAcneInit) {
                        // The spot is healed only when the finger lifts; moves show just the
                        // circle preview.
                        spotHeal();
                        mCirclePointer.clear();
                        mCircles.clear();
                        drawManualAcne();
                        filterCanvas.drawBitmap(sessionBitmap, 0, 0, null);
                        invalidate();

                    } else if (beautyMode.equals(BEAUTY_MODE.LANDMARK)) {
                        // Landmarks are saved, and eye colour redone, only if a landmark really
                        // moved, so a plain tap costs no recomputation.
                        if (landmarkMoved) {
                            updateLandmark();

                            if (beautyModePrev.equals(BEAUTY_MODE.EYECOLOR)) {
                                initEyeColor();
                                // Eye colour is rebuilt on a pool thread so the gesture handler
                                // returns at once.
                                new EyeColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }

                        mLandmarkPointer.clear();
                        mCircles.clear();
                        invalidate();
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = 1;
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int pointerCount = ev.getPointerCount();
                    if (pointerCount >= 2) {
                        // The masked bits of the action give the index of the finger that just
                        // went down.
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = ev.findPointerIndex(pointerIndex);

                        if (pointerId != -1) {
                            final float x = ev.getX(pointerId);
                            final float y = ev.getY(pointerId);
                            // The second finger's start point is stored so the first move gives a
                            // delta from its landing point, not from an old touch.
                            mLastTouchX2 = x;
                            mLastTouchY2 = y;

                            if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManuelAcneInit) {
                                mCircles.clear();
                                drawManualAcne();
                                invalidate();
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    checkBoundries();

                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // With two fingers, the one that stays is the other index; its position
                        // becomes the new reference so the pan does not jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                    }
                    if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManuelAcneInit) {
                        mCircles.clear();
                        drawManualAcne();
                        invalidate();
                    }
                    break;
                }

                default:
                    break;
            }
            return true;
        }

        /**
         * Computes the shift that returns the mapped bitmap into bounds: an image wider than the
         * view may not show a gap at either side, and a narrower one is centred; the same holds
         * for height.
         */
        private void checkBoundries() {
            float newX = 0f, newY = 0f;
            RectF rect = bitmapRect;
            rect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            viewRect.set(0, 0, viewWidth, viewHeight);
            // bitmapRect and rect are one object, so mapping bitmapRect also turns rect into view
            // coordinates.
            matrixBitmap.mapRect(bitmapRect);

            // get width and height of current bitmap
            float curBitmapWidth = rect.width();
            float curBitmapHeight = rect.height();

            // centre of the view
            float offsetX = (float) viewWidth / 2.0f;
            float offsetY = (float) viewHeight / 2.0f;

            // when current bitmap width is larger than screen width
            if (viewWidth < curBitmapWidth) {
                // keep the bitmap edges from leaving the view edges
                if (rect.left > viewRect.left) {
                    newX = viewRect.left - rect.left;
                }

                if (rect.right < viewRect.right) {
                    newX = viewRect.right - rect.right;
                }
            } else { // when current bitmap width is not larger than screen width
                // place bitmap in the center of screen horizontally
                newX = offsetX - (curBitmapWidth / 2) - rect.left;
            }

            if (viewHeight < curBitmapHeight) {
                if (rect.top > viewRect.top) {
                    newY = viewRect.top - rect.top;
                }
                if (rect.bottom < viewRect.bottom) {
                    newY = viewRect.bottom - rect.bottom;
                }
            } else {
                newY = offsetY - (curBitmapHeight / 2) - rect.top;
            }

            startAnimator(newX, newY);
        }

        /**
         * The scale is the length of the first column, so it stays right under rotation; a zero
         * result gives 1 so callers never divide by zero.
         */
        float getScale() {
            matrixBitmap.getValues(values);
            float x = values[Matrix.MSCALE_X];
            float y = values[Matrix.MSKEW_Y];
            float currentScale = (float) Math.sqrt(x * x + y * y);
            return currentScale <= 0 ? 1.0f : currentScale;
        }

        /**
         * Fits the whole bitmap in the view with the smaller ratio and centres it; that fit scale
         * becomes minScale. Zero sizes before layout are ignored.
         */
        private void setViewMatrix(int width, int height) {
            if (width > 0 && height > 0) {
                float scaleX = sourceBitmap.getWidth();
                float scaleY = sourceBitmap.getHeight();

                // A 2000x1000 bitmap in a 1000x1000 view gives min(0.5, 1.0) = 0.5, leaving 250
                // pixels above and below.
                float scale = Math.min(width / scaleX, height / scaleY);
                minScale = scale;

                matrixBitmap = new Matrix();
                matrixBitmap.reset();
                matrixBitmap.postScale(scale, scale);
                matrixBitmap.postTranslate((width - scaleX * scale) / 2F, (height - scaleY * scale) / 2F);

                invalidate();
            }
        }

        /**
         * Unlike setViewMatrix this uses the larger ratio, so the bitmap fills the view and may be
         * cropped, then offsetX/offsetY are added to the centring shift.
         */
        void setMatrixCenterEx(Matrix m, float bitmapW, float bitmapH) {
            m.reset();

            float scaleFactor;
            scaleFactor = Math.max(viewWidth / bitmapW,
                    viewHeight / bitmapH);

            // Get the actual width and height of the image
            float width = bitmapW;
            float height = bitmapH;

            // Calculate horizontal and vetical middle of image region and view (should
            // match if perfectly center scaled)
            float xSpace = viewWidth - scaleFactor * width;
            float ySpace = viewHeight - scaleFactor * height;
            xSpace /= 2f;
            xSpace += offsetX;
            ySpace /= 2f;
            ySpace += offsetY;

            m.postScale(scaleFactor, scaleFactor);
            m.postTranslate(xSpace, ySpace);
        }


        /**
         * Returns the bitmap centre in view coordinates, reusing fields so each call allocates
         * nothing; the returned point is overwritten by the next call.
         */
        PointF getCenterOfImage() {
            if (centerOriginal == null) centerOriginal = new PointF();
            if (pointBuffer == null) pointBuffer = new float[2];
            pointBuffer[0] = bitmapWidth / 2f;
            pointBuffer[1] = bitmapHeight / 2f;
            matrixBitmap.mapPoints(pointBuffer);
            centerOriginal.set(pointBuffer[0], pointBuffer[1]);
            return centerOriginal;
        }

        /**
         * Moves the image by (rightX, rightY) in animationLimit equal steps frameDuration ms
         * apart, 20 x 15 ms by default; a new call cancels the running one, so only the remaining
         * part of the old shift is lost.
         */
        public void startAnimator(final float rightX, final float rightY) {
            animationCount = 0;
            animate = true;

            if (animator != null) {
                removeCallbacks(animator);
            }

            animator = new Runnable() {
                public void run() {
                    animationCount += 1;

                    // Each step adds a twentieth, so after animationLimit steps the full shift has
                    // been applied; a shift of 100 moves 5 pixels a frame.
                    matrixBitmap.postTranslate(rightX / animationLimit, rightY / animationLimit);

                    boolean done = false;

                    if (animationCount >= animationLimit) {
                        done = true;
                        animate = false;
                    }

                    if (!done) {
                        postDelayed(this, frameDuration);
                    }

                    postInvalidate();
                }
            };

            post(animator);
        }
    }
}
