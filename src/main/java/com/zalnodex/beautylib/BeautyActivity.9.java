package com.zalnodex.beautylib;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hosts BeautyView; faceRect here is an int array, separate from the Rect field of
 * the same name inside the view.
 */
public class BeautyActivity extends AppCompatActivity {
    Context context = this;
    int[] faceRect;

    /**
     * Face retouch view that prepares per-feature paths, bitmaps and pixel buffers for blush, base
     * and eye color from face landmarks.
     */
    public class BeautyView extends View {


        //BASE
        int[] basePix;
        Canvas baseCanvas;
        Bitmap baseBitmap;

        Paint basePaint;
        Path baseEyePathRight;
        Path baseEyePathLeft;
        Path baseMouthPath;
        Path border,border1,border2,border3;
        Paint baseDrawPaint;
        //EYE COLOR
        Path leftEyePath, rightEyePath;
        Rect leftRectColor, rightRectColor, leftMaskRect, rightMaskRect;
        int eyeRadius;

        Bitmap eyeColorBitmapLeft;
        Bitmap eyeColorBitmapRight;
        Bitmap eyeContact;
        Bitmap eyeContactMask;
        int[] eyeContactMaskPix;
        android.graphics.Point pupilLeft, pupilRight;
        boolean isEyeColorInit;

        //BLUSH
        Rect rightBlushRect;
        Rect leftBlushRect;
        Bitmap rightBlushBitmap;
        Bitmap leftBlushBitmap;
        Canvas rightBlushCanvas;
        Canvas leftBlushCanvas;
        int[] leftBlushPix;
        int[] rightBlushPix;
        Paint blushPaint;
        Path leftBlushPath;
        Path rightBlushPath;
        Paint blushDrawPaint;
        boolean isBlushInit;



        //FACE
        android.graphics.Rect faceRect;
        Face face;
        boolean isFirstTime = true;


        //LANDMARKS
        List<Landmark> leftEyeLandmarks;
        List<Landmark> rightEyeLandmarks;

        List<Landmark> leftSlimLandmarks;
        List<Landmark> rightSlimLandmarks;
        List<Landmark> outMouthLandmarks;

        boolean isBaseInit;

        /**
         * Mutable ARGB_8888 copy taken when the view is built, so sourceBitmap must already be set
         * by then; all bounds below are clamped against this copy.
         */
        Bitmap savedSessionBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

        public BeautyView(Context context) {
            super(context);
        }

        /**
         * Builds the left and right blush shapes for style type 1 to 4; any other type leaves the
         * paths from the previous call in place. Sets isBlushInit only when both sides finish.
         */
        public  void initBlush(int type) {
            int radius = 50;

            if (face!=null) {
                // Blur radius scales with the face, e.g. a 240 px wide face gives 240/12 = 20; 50
                // is used only when no face is set.
                radius = face.getFaceRect().width()/12;
            }

            if (leftSlimLandmarks == null || leftSlimLandmarks.size() == 0) return;

            if (rightSlimLandmarks == null || rightSlimLandmarks.size() == 0) return;

            // Copies are trimmed per type so the member landmark lists stay intact for later
            // calls.
            List<Landmark> tLeftSlimLandmarks = new ArrayList<>();
            List<Landmark> tRightSlimLandmarks = new ArrayList<>();
            tLeftSlimLandmarks.addAll(leftSlimLandmarks);
            tRightSlimLandmarks.addAll(rightSlimLandmarks);

            if (tLeftSlimLandmarks.size() == 0 && face != null && face.getLeftSlimLandmarks().size() != 0){
                tLeftSlimLandmarks.addAll(face.getLeftSlimLandmarks());
            }

            if (tLeftSlimLandmarks.size() == 0){
                leftBlushPath = new Path();
            } else  if (type == 3 || type == 4){
                leftBlushPath = BeautyHelper.drawPath(tLeftSlimLandmarks);
            } else if (type == 2) {
                tLeftSlimLandmarks.remove(0);
                leftBlushPath = BeautyHelper.drawPath(tLeftSlimLandmarks);

            }else if (type == 1){
                // Type 1 drops both end points, so it needs at least two landmarks, and the scale
                // pivot below reads index 2 of the trimmed list.
                tLeftSlimLandmarks.remove(0);
                tLeftSlimLandmarks.remove(tLeftSlimLandmarks.size()-1);
                leftBlushPath = BeautyHelper.drawPath(tLeftSlimLandmarks);

            }

            // The blur radius is passed along so the rect is sized for the blurred shape, not only
            // the bare path.
            leftBlushRect = BeautyHelper.computeBoundsWithRadius(leftBlushPath, savedSessionBitmap, radius);

            // Moves the path into bitmap-local coordinates; must come after the bounds are taken
            // and before the scale, whose pivots also subtract the rect origin.
            leftBlushPath.offset(-leftBlushRect.left, -leftBlushRect.top);

            // Drops the old left bitmap before it is replaced.
            if (leftBlushBitmap != null) leftBlushBitmap.recycle();
            leftBlushBitmap = Bitmap.createBitmap(leftBlushRect.width(), leftBlushRect.height(), Bitmap.Config.ARGB_8888);

            if (leftBlushBitmap == null || leftBlushBitmap.isRecycled()) return;
            leftBlushCanvas = new Canvas(leftBlushBitmap);

            blushPaint = new Paint();
            blushPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));



            Matrix matrixL = new Matrix();

            if (tLeftSlimLandmarks.size() != 0){
                if (type == 4){
                    // Shrinks the blush to 45% by 65% around a point one eighth of the way from
                    // landmark 1 to 3 in x and a quarter of the way from 3 to 1 in y. With x1 =
                    // 100 and x3 = 180 the pivot x is 100 + 80/8 = 110, minus the rect's left
                    // edge. Indexes refer to the list after the type-specific trimming.
                    matrixL.setScale(0.45f, 0.65f, tLeftSlimLandmarks.get(1).getPosition().x + (tLeftSlimLandmarks.get(3).getPosition().x - tLeftSlimLandmarks.get(1).getPosition().x)/8f-leftBlushRect.left, tLeftSlimLandmarks.get(3).getPosition().y+(tLeftSlimLandmarks.get(1).getPosition().y - tLeftSlimLandmarks.get(3).getPosition().y)/4f-leftBlushRect.top);

                } else if (type == 2){
                    matrixL.setScale(0.45f, 0.55f, tLeftSlimLandmarks.get(1).getPosition().x + (tLeftSlimLandmarks.get(3).getPosition().x - tLeftSlimLandmarks.get(1).getPosition().x)/4f-leftBlushRect.left, tLeftSlimLandmarks.get(3).getPosition().y+(tLeftSlimLandmarks.get(1).getPosition().y - tLeftSlimLandmarks.get(3).getPosition().y)/2f-leftBlushRect.top);
                } else if (type == 1){
                    matrixL.setScale(0.65f, 0.5f, tLeftSlimLandmarks.get(0).getPosition().x + (tLeftSlimLandmarks.get(2).getPosition().x - tLeftSlimLandmarks.get(0).getPosition().x)/2f-leftBlushRect.left, tLeftSlimLandmarks.get(0).getPosition().y-leftBlushRect.top);
                } else if (type == 3){
                    // Type 3 reads index 4, so it needs at least five landmarks.
                    matrixL.setScale(0.45f, 0.55f, tLeftSlimLandmarks.get(1).getPosition().x + (tLeftSlimLandmarks.get(4).getPosition().x - tLeftSlimLandmarks.get(1).getPosition().x)/3f-leftBlushRect.left, tLeftSlimLandmarks.get(1).getPosition().y-leftBlushRect.top);
                }
            }
            leftBlushPath.transform(matrixL);

            blushDrawPaint = new Paint();
            // One int per pixel of the left blush rect, row-major.
            leftBlushPix = new int[leftBlushRect.width()*leftBlushRect.height()];

            if (tRightSlimLandmarks.size() == 0 && face != null && face.getRightSlimLandmarks().size() != 0){
                tRightSlimLandmarks.addAll(face.getRightSlimLandmarks());
            }

            if (tRightSlimLandmarks.size() == 0){
                rightBlushPath = new Path();
            } else   if (type == 3 || type == 4){
                rightBlushPath = BeautyHelper.drawPath(tRightSlimLandmarks);
            } else if (type == 2) {
                tRightSlimLandmarks.remove(0);
                rightBlushPath = BeautyHelper.drawPath(tRightSlimLandmarks);

            }else if (type == 1){
                tRightSlimLandmarks.remove(0);
                tRightSlimLandmarks.remove(tRightSlimLandmarks.size()-1);
                rightBlushPath = BeautyHelper.drawPath(tRightSlimLandmarks);

            }



            rightBlushRect = BeautyHelper.computeBoundsWithRadius(rightBlushPath, savedSessionBitmap, radius);

            rightBlushPath.offset(-rightBlushRect.left, -rightBlushRect.top);

            rightBlushBitmap = Bitmap.createBitmap(rightBlushRect.width(), rightBlushRect.height(), Bitmap.Config.ARGB_8888);

            // An early return here leaves isBlushInit unchanged while the left side has already
            // been rebuilt.
            if (rightBlushBitmap == null || rightBlushBitmap.isRecycled()) return;
            rightBlushCanvas = new Canvas(rightBlushBitmap);


            Matrix matrixR = new Matrix();

            if (tRightSlimLandmarks.size() != 0){
                if (type == 4){
                    // Mirrors the left pivot: the offset is subtracted because the right cheek
                    // runs the opposite way in x.
                    matrixR.setScale(0.45f, 0.65f, tRightSlimLandmarks.get(1).getPosition().x - (tRightSlimLandmarks.get(1).getPosition().x - tRightSlimLandmarks.get(3).getPosition().x)/8f-rightBlushRect.left, tRightSlimLandmarks.get(3).getPosition().y+(tRightSlimLandmarks.get(1).getPosition().y - tRightSlimLandmarks.get(3).getPosition().y)/4f-rightBlushRect.top);

                } else if (type == 2){

                    matrixR.setScale(0.45f, 0.55f, tRightSlimLandmarks.get(1).getPosition().x - (tRightSlimLandmarks.get(1).getPosition().x - tRightSlimLandmarks.get(3).getPosition().x)/4f-rightBlushRect.left, tRightSlimLandmarks.get(3).getPosition().y+(tRightSlimLandmarks.get(1).getPosition().y - tRightSlimLandmarks.get(3).getPosition().y)/2f-rightBlushRect.top);
                } else if (type == 1){

                    matrixR.setScale(0.65f, 0.5f, tRightSlimLandmarks.get(0).getPosition().x - (tRightSlimLandmarks.get(0).getPosition().x - tRightSlimLandmarks.get(2).getPosition().x)/2f-rightBlushRect.left, tRightSlimLandmarks.get(0).getPosition().y-rightBlushRect.top);
                } else if (type == 3){

                    matrixR.setScale(0.45f, 0.55f, tRightSlimLandmarks.get(1).getPosition().x - (tRightSlimLandmarks.get(1).getPosition().x - tRightSlimLandmarks.get(4).getPosition().x)/3f-rightBlushRect.left, tRightSlimLandmarks.get(1).getPosition().y-rightBlushRect.top);

                }
            }
            rightBlushPath.transform(matrixR);

            rightBlushPix = new int[rightBlushRect.width()*rightBlushRect.height()];
            isBlushInit = true;
        }


        /**
         * Prepares the face-sized base bitmap, the blur paint, and the eye, mouth and corner
         * paths. Returns before setting isBaseInit if the face rect is empty or any landmark list
         * is missing.
         */
        public  void initBase() {
            if (baseBitmap != null) baseBitmap.recycle();
            if (faceRect == null || faceRect.width() == 0 || faceRect.height() == 0 || faceRect.width() * faceRect.height() <= 0) return;
            baseBitmap = Bitmap.createBitmap(faceRect.width(), faceRect.height(), Bitmap.Config.ARGB_8888);

            if (baseBitmap == null || baseBitmap.isRecycled()) return;
            baseCanvas = new Canvas(baseBitmap);

            basePaint = new Paint();

            // The blur is a sixth of the face width, e.g. 300 px gives 50.
            basePaint.setMaskFilter(new BlurMaskFilter(faceRect.width()/6, BlurMaskFilter.Blur.NORMAL));
            // Allocated only once, so the buffer keeps the size of the first face rect even if
            // faceRect changes later.
            if (basePix == null) basePix = new int[faceRect.width()*faceRect.height()];

            baseDrawPaint = new Paint();

            // Each return below leaves isBaseInit false, with the paths built so far kept.
            if (leftEyeLandmarks == null || leftEyeLandmarks.size() == 0) return;
            baseEyePathLeft = BeautyHelper.drawPath(leftEyeLandmarks);
            if (rightEyeLandmarks == null || rightEyeLandmarks.size() == 0) return;
            baseEyePathRight = BeautyHelper.drawPath(rightEyeLandmarks);
            if (outMouthLandmarks == null || outMouthLandmarks.size() == 0) return;
            baseMouthPath = BeautyHelper.drawPath(outMouthLandmarks);

            // Four corner triangles, built directly in face-bitmap coordinates, so unlike the
            // feature paths they need no offset.
            border = new Path();
            border.moveTo(0,0);
            border.lineTo(faceRect.width()/3, 0);
            border.lineTo(0, faceRect.height()/2);
            border.lineTo(0, 0);
            border.close();

            border1 = new Path();
            border1.moveTo(faceRect.width()*0.66f, 0);
            border1.lineTo(faceRect.width(), 0);
            border1.lineTo(faceRect.width(), faceRect.height()/2);
            border1.lineTo(faceRect.width()*0.66f, 0);
            border1.close();

            border2 = new Path();
            border2.moveTo(faceRect.width(), faceRect.height());
            border2.lineTo(faceRect.width()/2, faceRect.height());
            border2.lineTo(faceRect.width(), faceRect.height()/2);
            border2.lineTo(faceRect.width(), faceRect.height());
            border2.close();

            border3 = new Path();
            border3.moveTo(0, faceRect.height());
            border3.lineTo(faceRect.width()/2, faceRect.height());
            border3.lineTo(0, faceRect.height()/2);
            border3.lineTo(0, faceRect.height());
            border3.close();

            // move the paths into the face bitmap's coordinates
            baseEyePathLeft.offset(-faceRect.left, -faceRect.top);
            baseEyePathRight.offset(-faceRect.left, -faceRect.top);
            baseMouthPath.offset(-faceRect.left, -faceRect.top);
            isBaseInit = true;

        }


        /**
         * Builds the eye outlines, the lens and mask bitmaps scaled to eyeRadius, and the per-eye
         * target bitmaps. pupilLeft and pupilRight must be set first.
         */
        public void initEyeColor() {
            if (leftEyeLandmarks == null || leftEyeLandmarks.size() == 0) return;
            if (rightEyeLandmarks == null || rightEyeLandmarks.size() == 0) return;

            leftEyePath = BeautyHelper.drawPath(leftEyeLandmarks);
            rightEyePath = BeautyHelper.drawPath(rightEyeLandmarks);

            leftRectColor = BeautyHelper.computeBounds(leftEyePath, savedSessionBitmap);
            rightRectColor = BeautyHelper.computeBounds(rightEyePath, savedSessionBitmap);

            // eyeRadius is fixed only on the first call, through the activity's beautyView flag;
            // later calls keep it even if the eyes change.
            if (BeautyActivity.this.beautyView.isFirstTime) {
                BeautyActivity.this.beautyView.isFirstTime = false;
                // Lens size is 1.5 times the left eye height, e.g. 20 px gives 30.
                eyeRadius = (int) (leftRectColor.height() * 1.5f);
            }

            leftMaskRect = new Rect();
            // Each mask rect is the union of the eye bounds and the eyeRadius square centered on
            // the pupil, so the lens fits even if it reaches past the eyelid outline. Eye 100..140
            // with pupil x 115 and radius 50 gives left 90, right 140.
            leftMaskRect.left = leftRectColor.left > pupilLeft.x - eyeRadius / 2 ? pupilLeft.x - eyeRadius / 2 : leftRectColor.left;
            leftMaskRect.top = leftRectColor.top > pupilLeft.y - eyeRadius / 2 ? pupilLeft.y - eyeRadius / 2 : leftRectColor.top;
            leftMaskRect.right = leftRectColor.right > pupilLeft.x + eyeRadius / 2 ? leftRectColor.right : pupilLeft.x + eyeRadius / 2;
            leftMaskRect.bottom = leftRectColor.bottom > pupilLeft.y + eyeRadius / 2 ? leftRectColor.bottom : pupilLeft.y + eyeRadius / 2;

            rightMaskRect = new Rect();
            rightMaskRect.left = rightRectColor.left > pupilRight.x - eyeRadius / 2 ? pupilRight.x - eyeRadius / 2 : rightRectColor.left;
            rightMaskRect.top = rightRectColor.top > pupilRight.y - eyeRadius / 2 ? pupilRight.y - eyeRadius / 2 : rightRectColor.top;
            rightMaskRect.right = rightRectColor.right > pupilRight.x + eyeRadius / 2 ? rightRectColor.right : pupilRight.x + eyeRadius / 2;
            rightMaskRect.bottom = rightRectColor.bottom > pupilRight.y + eyeRadius / 2 ? rightRectColor.bottom : pupilRight.y + eyeRadius / 2;

            BitmapFactory.Options myOptions = new BitmapFactory.Options();
            // Decoded bitmaps are made mutable.
            myOptions.inMutable = true;
            if (eyeContactMask != null && !eyeContactMask.isRecycled())
                eyeContactMask.recycle();
            eyeContactMask = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.beauty_lens_mask, myOptions);
            // Mask and lens are scaled to the same eyeRadius square so the mask pixels line up one
            // to one with the lens pixels.
            eyeContactMask = Bitmap.createScaledBitmap(eyeContactMask, eyeRadius, eyeRadius, false);
            eyeContactMaskPix = new int[eyeContactMask.getWidth() * eyeContactMask.getHeight()];
            eyeContactMask.getPixels(eyeContactMaskPix, 0, eyeContactMask.getWidth(), 0, 0, eyeContactMask.getWidth(), eyeContactMask.getHeight());

            if (eyeContact != null && !eyeContactMask.isRecycled()) eyeContact.recycle();
            eyeContact = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.beauty_lens, myOptions);
            eyeContact = Bitmap.createScaledBitmap(eyeContact, eyeRadius, eyeRadius, false);

            if (eyeColorBitmapLeft != null && !eyeColorBitmapLeft.isRecycled())
                eyeColorBitmapLeft.recycle();
            // Target bitmaps are sized to the mask rects, not to the eye outlines.
            eyeColorBitmapLeft = Bitmap.createBitmap(leftMaskRect.width(), leftMaskRect.height(), Bitmap.Config.ARGB_8888);

            if (eyeColorBitmapRight != null && !eyeColorBitmapRight.isRecycled())
                eyeColorBitmapRight.recycle();
            eyeColorBitmapRight = Bitmap.createBitmap(rightMaskRect.width(), rightMaskRect.height(), Bitmap.Config.ARGB_8888);

            isEyeColorInit = true;

        }


    }

    BeautyView beautyView;

}
