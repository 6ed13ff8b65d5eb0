package com.zalnodex.beautylib;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class BeautyActivity extends AppCompatActivity {


    Bitmap sourceBitmap;
    int measuredWidth = 0;

    public class BeautyView extends View {
        // Drawing
        Paint mRectPaint;
        /**
         * Copied once, when the view is built, so sourceBitmap must already be set by then. The
         * copy is mutable ARGB_8888, so edits made through it leave sourceBitmap untouched.
         */
        Bitmap savedSessionBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas tmpCanvas = new Canvas();
        Matrix matrixBitmap;
        List<Landmark> inMouthLandmarks, outMouthLandmarks;

        /**
         * A landmark point plus a control offset (dx, dy) used for cubic Bezier segments; toString
         * prints only the position as "x, y".
         */
        class PointLip {
            float x;
            float y;
            float dx;
            float dy;

            @Override
            public String toString() {
                return x + ", " + y;
            }
        }

        // For painting lip
        boolean isLipInit;
        Bitmap lipMaskBitmap;
        Path outLipPath, inLipPath;
        Rect lipRect;
        Paint outerLipPaint, innerLipPaint;
        int[] lipPixels;
        Canvas lipCanvas;
        Paint lipDrawPaint;

        // For painting teeth
        boolean isTeethInit;
        Bitmap teethBitmap;
        Paint teethDrawPaint;
        Rect teethRect;
        /**
         * Builds the lip mask. The outer path comes from outMouthLandmarks and the inner path from
         * inMouthLandmarks, both moved into lipRect-local coordinates. isLipInit becomes true only
         * when the mask bitmap and its canvas exist.
         */
        public void initLip() {
            // Init
            if (outMouthLandmarks == null
                    || outMouthLandmarks.size() == 0) {
                // With no outer landmarks nothing is built and isLipInit stays false.
                return;
            }
            outLipPath = BeautyHelper.drawPath(outMouthLandmarks);
            if (inMouthLandmarks == null
                    || inMouthLandmarks.size() == 0) {
                // Returning here leaves outLipPath set but inLipPath null and isLipInit false.
                return;
            }
            inLipPath = BeautyHelper.drawPath(inMouthLandmarks);

            // Create Control point
            for (int i = outMouthLandmarks.size() - 2; i < outMouthLandmarks.size(); i++) {
                if(i < 0){
                    continue;
                }
                PointLip preNodePoint = new PointLip();
                preNodePoint.x = outMouthLandmarks.get(i).getPosition().x;
                preNodePoint.y = outMouthLandmarks.get(i).getPosition().y;

                if (i == 0) {
                    PointLip preNextNodePoint = new PointLip();
                    preNextNodePoint.x = outMouthLandmarks.get(i+1).getPosition().x;
                    preNextNodePoint.y = outMouthLandmarks.get(i+1).getPosition().y;
                    preNodePoint.dx = (preNextNodePoint.x - preNodePoint.x) / 3;
                    preNodePoint.dy = (preNextNodePoint.y - preNodePoint.y) / 3;
                } else if (i == outMouthLandmarks.size() - 1) {
                    PointLip prePreNodePoint = new PointLip();
                    prePreNodePoint.x = outMouthLandmarks.get(i-1).getPosition().x;
                    prePreNodePoint.y = outMouthLandmarks.get(i-1).getPosition().y;
                    preNodePoint.dx = (preNodePoint.x - prePreNodePoint.x) / 3;
                    preNodePoint.dy = (preNodePoint.y - prePreNodePoint.y) / 3;
                } else {
                    PointLip preNextNodePoint = new PointLip();
                    preNextNodePoint.x = outMouthLandmarks.get(i+1).getPosition().x;
                    preNextNodePoint.y = outMouthLandmarks.get(i+1).getPosition().y;
                    PointLip prePreNodePoint = new PointLip();
                    prePreNodePoint.x = outMouthLandmarks.get(i-1).getPosition().x;
                    prePreNodePoint.y = outMouthLandmarks.get(i-1).getPosition().y;
                    preNodePoint.dx = (preNextNodePoint.x - prePreNodePoint.x) / 3;
                    preNodePoint.dy = (preNextNodePoint.y - prePreNodePoint.y) / 3;
                }
            }

            // Append Bezier segments to the path
            boolean isFirst = true;
            for (int i = 0; i < outMouthLandmarks.size(); i++) {
                PointLip preNodePoint = new PointLip();
                preNodePoint.x = outMouthLandmarks.get(i).getPosition().x;
                preNodePoint.y = outMouthLandmarks.get(i).getPosition().y;
                if (isFirst) {
                    outLipPath.moveTo(preNodePoint.x, preNodePoint.y);
                    isFirst = false;
                } else {
                    PointLip prePreNodePoint = new PointLip();
                    prePreNodePoint.x = outMouthLandmarks.get(i - 1).getPosition().x;
                    prePreNodePoint.y = outMouthLandmarks.get(i - 1).getPosition().y;
                    outLipPath.cubicTo(prePreNodePoint.x + prePreNodePoint.dx, prePreNodePoint.y + prePreNodePoint.dy,
                            preNodePoint.x - preNodePoint.dx, preNodePoint.y - preNodePoint.dy,
                            preNodePoint.x, preNodePoint.y);
                }
            }
            // The bounds are padded by 5, the same radius as the outer blur, so the soft edge is
            // not cut off at the mask border.
            lipRect = BeautyHelper.computeBoundsWithRadius(outLipPath, savedSessionBitmap, 5);
            // Both paths are shifted by the outer rect's origin so they line up on lipMaskBitmap,
            // whose (0, 0) is lipRect's top-left corner.
            outLipPath.offset(-lipRect.left, -lipRect.top);
            inLipPath.offset(-lipRect.left, -lipRect.top);

            outerLipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outerLipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Blur radius 5 feathers the outer lip edge.
            outerLipPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));

            innerLipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerLipPaint.setColor(Color.TRANSPARENT);    // set clear color, can either Color.TRANSPARENT or Color.argb(0, 0, 0, 0)
            innerLipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // CLEAR erases whatever is under the inner path, so filling the outer path and then
            // the inner one leaves only the lip ring.
            innerLipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));   // set mode as PorterDuff.Mode.CLEAR
            innerLipPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));  // blur on edge

            // A zero-area rect skips all allocation, because Bitmap.createBitmap rejects a zero
            // width or height.
            if (lipRect.width() * lipRect.height() > 0) {
                // One int per pixel with a row stride of lipRect.width(); a 40 x 20 rect needs 800
                // entries.
                lipPixels = new int[lipRect.width() * lipRect.height()];
                savedSessionBitmap.getPixels(lipPixels, 0, lipRect.width(),
                        lipRect.left, lipRect.top, lipRect.width(), lipRect.height());

                // Any mask from an earlier init is released before it is replaced, so repeated
                // calls do not hold old bitmaps.
                if (lipMaskBitmap != null && !lipMaskBitmap.isRecycled()) lipMaskBitmap.recycle();

                lipMaskBitmap = Bitmap.createBitmap(lipRect.width(), lipRect.height(), Bitmap.Config.ARGB_8888);
                if (lipMaskBitmap != null && !lipMaskBitmap.isRecycled()) {
                    lipCanvas = new Canvas(lipMaskBitmap);
                    lipDrawPaint = new Paint();

                    isLipInit = true;
                }
            }
        }

        /**
         * Builds a white teeth overlay from inMouthLandmarks in teethRect-local coordinates,
         * blended with the pixels under it. isTeethInit becomes true only when teethBitmap is
         * created.
         */
        public void initTeeth() {
            if (inMouthLandmarks == null
                    || inMouthLandmarks.size() == 0) {
                return;
            }
            Path teethPath = BeautyHelper.drawPath(inMouthLandmarks);
            for (int i = inMouthLandmarks.size() - 2; i < inMouthLandmarks.size(); i++) {
                if(i < 0){
                    continue;
                }
                PointLip preNodePoint = new PointLip();
                preNodePoint.x = inMouthLandmarks.get(i).getPosition().x;
                preNodePoint.y = inMouthLandmarks.get(i).getPosition().y;

                if (i == 0) {
                    PointLip preNextNodePoint = new PointLip();
                    preNextNodePoint.x = inMouthLandmarks.get(i+1).getPosition().x;
                    preNextNodePoint.y = inMouthLandmarks.get(i+1).getPosition().y;
                    preNodePoint.dx = (preNextNodePoint.x - preNodePoint.x) / 3;
                    preNodePoint.dy = (preNextNodePoint.y - preNodePoint.y) / 3;
                } else if (i == inMouthLandmarks.size() - 1) {
                    PointLip prePreNodePoint = new PointLip();
                    prePreNodePoint.x = inMouthLandmarks.get(i-1).getPosition().x;
                    prePreNodePoint.y = inMouthLandmarks.get(i-1).getPosition().y;
                    preNodePoint.dx = (preNodePoint.x - prePreNodePoint.x) / 3;
                    preNodePoint.dy = (preNodePoint.y - prePreNodePoint.y) / 3;
                } else {
                    PointLip preNextNodePoint = new PointLip();
                    preNextNodePoint.x = inMouthLandmarks.get(i+1).getPosition().x;
                    preNextNodePoint.y = inMouthLandmarks.get(i+1).getPosition().y;
                    PointLip prePreNodePoint = new PointLip();
                    prePreNodePoint.x = inMouthLandmarks.get(i-1).getPosition().x;
                    prePreNodePoint.y = inMouthLandmarks.get(i-1).getPosition().y;
                    preNodePoint.dx = (preNextNodePoint.x - prePreNodePoint.x) / 3;
                    preNodePoint.dy = (preNextNodePoint.y - prePreNodePoint.y) / 3;
                }
            }

            // Append Bezier segments to the path
            boolean isFirst = true;
            for (int i = 0; i < inMouthLandmarks.size(); i++) {
                PointLip preNodePoint = new PointLip();
                preNodePoint.x = inMouthLandmarks.get(i).getPosition().x;
                preNodePoint.y = inMouthLandmarks.get(i).getPosition().y;
                if (isFirst) {
                    teethPath.moveTo(preNodePoint.x, preNodePoint.y);
                    isFirst = false;
                } else {
                    PointLip prePreNodePoint = new PointLip();
                    prePreNodePoint.x = inMouthLandmarks.get(i - 1).getPosition().x;
                    prePreNodePoint.y = inMouthLandmarks.get(i - 1).getPosition().y;
                    teethPath.cubicTo(prePreNodePoint.x + prePreNodePoint.dx, prePreNodePoint.y + prePreNodePoint.dy,
                            prePreNodePoint.x - prePreNodePoint.dx, prePreNodePoint.y - prePreNodePoint.dy,
                            prePreNodePoint.x, prePreNodePoint.y);
                }
            }
            // The padding here is 2, smaller than the blur radius 5 used by the paint below.
            teethRect = BeautyHelper.computeBoundsWithRadius(teethPath, savedSessionBitmap, 2);
            // Shifted after the bounds are computed, so it draws at the origin of teethBitmap.
            teethPath.offset(-teethRect.left, -teethRect.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));

            // Same zero-area guard as the lip mask.
            if (teethRect.width() * teethRect.height() > 0) {
                int[] teethPixels = new int[teethRect.width() * teethRect.height()];
                // These are the original image pixels under the teeth area, read before any
                // drawing.
                savedSessionBitmap.getPixels(teethPixels, 0, teethRect.width(),
                        teethRect.left, teethRect.top, teethRect.width(), teethRect.height());

                if (teethBitmap != null && !teethBitmap.isRecycled()) teethBitmap.recycle();
                teethBitmap = Bitmap.createBitmap(teethRect.width(), teethRect.height(), Bitmap.Config.ARGB_8888);
                if (teethBitmap != null && !teethBitmap.isRecycled()) {
                    Canvas teethCanvas = new Canvas(teethBitmap);
                    // The white shape must be drawn first; its pixels are then read back, blended
                    // with teethPixels and written back into teethBitmap.
                    teethCanvas.drawPath(teethPath, paint);
                    teethDrawPaint = new Paint();

                    int[] teethBitmapPixels = new int[teethRect.width() * teethRect.height()];
                    teethBitmap.getPixels(teethBitmapPixels, 0, teethRect.width(),
                            0, 0, teethRect.width(), teethRect.height());
                    // Both arrays have teethRect.width() * teethRect.height() entries in the same
                    // row order.
                    BeautyHelper.colorBlendTeeth(teethPixels, teethBitmapPixels);
                    teethBitmap.setPixels(teethBitmapPixels, 0, teethRect.width(),
                            0, 0, teethRect.width(), teethRect.height());

                    isTeethInit = true;
                }
            }
        }

        // Brightening Eyes
        List<Landmark> leftEyeLandmarks, rightEyeLandmarks, noseLandmarks;
        Paint mPaintPath;
        Path leftEyePath, rightEyePath;
        Rect leftRectBright, rightRectBright;
        boolean isBrightenInit;
        /**
         * Requires mRectPaint and mPaintPath to be non-null; in this class mRectPaint is created
         * only in initManualAcne.
         */
        public void initBrightenEyes() {
            // The flag is set before the landmark checks, so it can be true while the eye paths
            // and rects are still null.
            isBrightenInit = true;
            // SRC_IN keeps only the parts of later draws that fall where the destination is
            // already opaque.
            mRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            mPaintPath.setColor(Color.WHITE);
            mPaintPath.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaintPath.setAntiAlias(true);

            if (leftEyeLandmarks == null || leftEyeLandmarks.size() == 0) {
                return;
            }
            // Transform the coordinates
            List<Landmark> extendedLandmarks = Landmark.generateExtendedLandmarks(leftEyeLandmarks, 2, 20, false);
            leftEyePath = BeautyHelper.drawPath(extendedLandmarks);
            // The path stays in image coordinates until its bounds are computed; only then is it
            // shifted to rect-local coordinates.
            leftRectBright = BeautyHelper.computeBoundsWithRadius(leftEyePath, savedSessionBitmap, 5);
            leftEyePath.offset(-leftRectBright.left, -leftRectBright.top);
            // A missing right eye leaves only the left-eye data built.
            if (rightEyeLandmarks == null || rightEyeLandmarks.size() == 0) {
                return;
            }
            List<Landmark> rightExtendedLandmarks = Landmark.generateExtendedLandmarks(rightEyeLandmarks, 2, 20, false);
            rightEyePath = BeautyHelper.drawPath(rightExtendedLandmarks);
            rightRectBright = BeautyHelper.computeBoundsWithRadius(rightEyePath, savedSessionBitmap, 5);
            rightEyePath.offset(-rightRectBright.left, -rightRectBright.top);
        }

        // Enlarging Eyes
        Rect leftRectEnlarge, rightRectEnlarge;
        boolean isEnlargeInit;
        public void initEnlargeEyes() {
            // Uses sourceBitmap rather than the session copy; the two have the same size.
            leftRectEnlarge = BeautyHelper.getEyeRectanglePositions(leftEyeLandmarks, noseLandmarks, sourceBitmap);
            rightRectEnlarge = BeautyHelper.getEyeRectanglePositions(rightEyeLandmarks, noseLandmarks, sourceBitmap);
            isEnlargeInit = true;
        }

        // Remove Dark Circles
        Path leftEyeBagPath, rightEyeBagPath;
        Rect leftRectBag, rightRectBag;
        Bitmap leftEyeBag, rightEyeBag;

        boolean isDarkCircleInit;

        /**
         * Same precondition on mRectPaint and mPaintPath as initBrightenEyes, and the flag is
         * again set before the landmark checks.
         */
        public void initRemoveDarkCircles() {
            isDarkCircleInit = true;
            mRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            if (leftEyeLandmarks == null || leftEyeLandmarks.size() == 0) {
                return;
            }
            // Transform the coordinates
            List<Landmark> extendedLandmarks = Landmark.generateExtendedLandmarksForDarkPath(leftEyeLandmarks,2, 20);
            leftEyeBagPath = BeautyHelper.drawPathForDarkCircle(extendedLandmarks);

            // Unlike the other features, these bounds have no extra radius.
            leftRectBag = BeautyHelper.computeBounds(leftEyeBagPath, savedSessionBitmap);
            if (rightEyeLandmarks == null || rightEyeLandmarks.size() == 0) {
                return;
            }
            List<Landmark> rightExtendedLandmarks = Landmark.generateExtendedLandmarksForDarkPath(rightEyeLandmarks, 2, 20);
            rightEyeBagPath = BeautyHelper.drawPathForDarkCircle(rightExtendedLandmarks);
            rightRectBag = BeautyHelper.computeBounds(rightEyeBagPath, savedSessionBitmap);

            // Create Dark Circle Models
            mPaintPath.setColor(BeautyHelper.getAverageColor(savedSessionBitmap, leftRectBag));
            // The bitmap matches the bag rect's size, so a zero-width or zero-height rect makes
            // createBitmap throw.
            leftEyeBag = Bitmap.createBitmap(leftRectBag.width(), leftRectBag.height(), Bitmap.Config.ARGB_8888);
            // mPaintPath is recoloured to each eye's average colour just before that eye is
            // feathered, so this order must stay.
            BeautyHelper.featherBitmap(tmpCanvas, leftEyeBagPath, leftRectBag, savedSessionBitmap, leftEyeBag, mPaintPath);
            mPaintPath.setColor(BeautyHelper.getAverageColor(savedSessionBitmap, rightRectBag));
            rightEyeBag = Bitmap.createBitmap(rightRectBag.width(), rightRectBag.height(), Bitmap.Config.ARGB_8888);
            BeautyHelper.featherBitmap(tmpCanvas, rightEyeBagPath, rightRectBag, savedSessionBitmap, rightEyeBag, mPaintPath);

            // The offsets come after featherBitmap, which therefore receives the paths in image
            // coordinates.
            leftEyeBagPath.offset(-leftRectBag.left, -leftRectBag.top);
            rightEyeBagPath.offset(-rightRectBag.left, -rightRectBag.top);
        }

        // Slimming face
        boolean isSlimFaceInit;
        FieldWarpFilter fwf;

        public void initSlimFace() {
            isSlimFaceInit = true;
            // A fresh filter on every call, so earlier points are discarded.
            fwf = new FieldWarpFilter();
            createInPoints(fwf);
            createOutPoints(fwf);
        }

        // Acne Repair
        boolean isManuelAcneInit;
        Rect leftDrawRect, rightDrawRect;
        RectF magnifyRect, magnifyDstRect;
        Rect tmpRect;
        LinkedHashSet<BitmapArea> mHeals;
        HashSet<CircleArea> mCircles;
        SparseArray<CircleArea> mCirclePointer;
        Matrix inverseMatrix;
        int magnifyArea;


        public void initManualAcne() {
            isManuelAcneInit = true;

            // One sixth of the view width, or of the bitmap width before layout. With a width of
            // 1080 this gives 180, and each draw rect is 360 x 360.
            magnifyArea = measuredWidth != 0 ? measuredWidth / 6 : sourceBitmap.getWidth() / 6;

            leftDrawRect = new Rect(0, 0, magnifyArea * 2, magnifyArea * 2);
            // The right rect hugs the top-right corner: with a width of 1080 it spans from 720 to
            // 1080.
            rightDrawRect = new Rect(measuredWidth - magnifyArea * 2, 0, measuredWidth, magnifyArea * 2);

            magnifyRect = new RectF();
            magnifyDstRect = new RectF();
            tmpRect = new Rect();
            // The acne paint is a blue 4 px stroke. Eye init later replaces its xfermode, so
            // initManualAcne must run before those methods.
            mRectPaint = new Paint();
            mRectPaint.setColor(Color.BLUE);
            mRectPaint.setStrokeWidth(4);
            mRectPaint.setStyle(Paint.Style.STROKE);
            mRectPaint.setAntiAlias(true);

            mCircles = new HashSet<>(1 );
            mHeals = new LinkedHashSet<>(1);
            mCirclePointer = new SparseArray<>(1);

            inverseMatrix = new Matrix();
            // The inverse maps view coordinates back to bitmap coordinates; matrixBitmap must be
            // set before this call.
            matrixBitmap.invert(inverseMatrix);
        }

    }
}
