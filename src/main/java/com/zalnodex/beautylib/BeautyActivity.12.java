package com.zalnodex.beautylib;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.elvalia.beautylib.BeautyJNI;
import com.zalnodex.facearlib.UlsFaceAR;
import com.zalnodex.facearlib.gl.UlsRendererImage;
import com.zalnodex.facearlib.renderer.UlsMaskTryOnImage;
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
   
    Context context = this;


    BeautyView beautyView;
    ImageView beautyUndo;

    int[] faceRect;
    int selectedBaseColorIndex;


    boolean isAcneDetecting = false;
    ProgressDialog acneDialog;
    boolean isFaceDetected = true;
    boolean reloadProgressAcne = false;


    private class CircleArea {
        int xPos;
        int yPos;
        int paintColor;
        int id;
        int radius;

        CircleArea(int centerX, int centerY, int radius, int xPos, int yPos, int paintColor, int id) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.xPos = xPos;
            this.yPos = yPos;
            this.paintColor = paintColor;
            this.id = id;
        }



        int centerX;
        int centerY;
    }






        /**
         * Background task that builds the acne detail map for the face rectangle and stores it in
         * a memory-mapped file. It sets isAcneDetecting while it runs.
         */
        public class AcneTask extends AsyncTask<Void, Void, Void> {
        BeautyView view;
        Bitmap srcBitmap;
        String message;

        public AcneTask(BeautyView bView, Bitmap bitmap, String major) {
            this.view = bView;
            this.srcBitmap = bitmap;
            this.message = major;
        }

        @Override
        protected void onPreExecute() {
            isAcneDetecting = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            System.out.println(this.message + " in");


            // A missing or zero-sized face rectangle skips all work. onPostExecute still runs
            // afterwards and clears isAcneDetecting.
            if (view.faceRect==null||view.faceRect.width()==0||view.faceRect.height()==0)
                return null;

            int tmpWidth=view.faceRect.width();
            int tmpHeight=view.faceRect.height();
            int[] inputPixels=new int[tmpWidth*tmpHeight];

            // Copies the face rectangle into inputPixels with a stride of tmpWidth. The rectangle
            // must lie inside srcBitmap, or getPixels throws.
            srcBitmap.getPixels(inputPixels,0,tmpWidth,view.faceRect.left,view.faceRect.top,tmpWidth,tmpHeight);
            Bitmap inputBitmap=Bitmap.createBitmap(tmpWidth,tmpHeight,srcBitmap.getConfig());
            if (inputBitmap==null||inputBitmap.isRecycled())
                return null;

            Canvas inputCanvas=new Canvas(inputBitmap);
            if (srcBitmap==null||srcBitmap.isRecycled())
                return null;

            inputCanvas.drawBitmap(srcBitmap,view.faceRect,new Rect(0,0,tmpWidth,tmpHeight),null);




            if (!isCancelled()) {

                System.out.println("Girdi");
                System.out.println("1");
                BeautyHelper.getSkinRegionMap(inputBitmap, inputPixels, view.faceRect, view.leftEyeLandmarks, view.rightEyeLandmarks);

                // inputPixels is refilled from the source because the same array was just passed
                // to getSkinRegionMap. generateDetailMapArray then gets the original face pixels
                // next to the processed crop in outputPixels.
                srcBitmap.getPixels(inputPixels,0,tmpWidth,view.faceRect.left,view.faceRect.top,tmpWidth,tmpHeight);

                System.out.println("2");
                System.out.println("cikti");

                int size=tmpWidth*tmpHeight;
                int[] outputPixels=new int[size];
                inputBitmap.getPixels(outputPixels,0,tmpWidth,0,0,tmpWidth,tmpHeight);
                BeautyJNI.generateDetailMapArray(outputPixels, inputPixels);

                view.detailBitmapAcne = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.RGB_565);
                view.detailBitmapAcne.setPixels(outputPixels,0,tmpWidth,0,0,tmpWidth,tmpHeight);


                RandomAccessFile memoryMappedFile = null;
                try{
                    File file=new File(Environment.getExternalStorageDirectory() + context.getString(R.string.directory) + "detail.tmp");
                    // An existing file is deleted and recreated so the mapping starts from an
                    // empty file. When the file is absent, "rw" mode creates it.
                    if (file.exists()){
                        file.delete();
                        file.createNewFile();

                    }

                    memoryMappedFile = new RandomAccessFile(file, "rw");


                    FileChannel fc = memoryMappedFile.getChannel();
                    // The mapped region is sized from the bitmap's row bytes. RGB_565 uses 2 bytes
                    // per pixel, so a 300x400 face maps at least 600 * 400 = 240000 bytes.
                    // READ_WRITE mapping extends the file to that size.
                    MappedByteBuffer out = fc.map(FileChannel.MapMode.READ_WRITE,0,view.detailBitmapAcne.getRowBytes()*tmpHeight);
                    view.detailBitmapAcne.copyPixelsToBuffer(out);
                    // The bitmap is recycled right after its pixels reach the file. onPostExecute
                    // detects the recycled state and reloads it through getAcneBitmapFromBuffer.
                    view.detailBitmapAcne.recycle();

                    fc.close();
                    memoryMappedFile.close();
                }catch(Exception e){
                    e.printStackTrace();
                }

                inputBitmap.recycle();
            }


            System.out.println(this.message + " out");

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            if (!isCancelled()) {
                // Redrawing happens only when reloadProgressAcne was set while detection ran. The
                // flag is then cleared so the redraw is not repeated.
                if (reloadProgressAcne) {
                    if (view.detailBitmapAcne.isRecycled())
                        view.getAcneBitmapFromBuffer();
                    view.drawAutoAcne();
                    view.applyFilter();
                    view.invalidate();


                    reloadProgressAcne = false;
                }

                isAcneDetecting = false;
                // acneDialog must already be assigned when this task finishes.
                if (acneDialog.isShowing()) {
                    try {
                        acneDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        }
    }

    public enum BEAUTY_MODE {
        NONE, AUTO, FILTER, SKIN, ACNE, SLIM, EYEBAG, ENLARGE, BRIGHTEN, APPLY, CANCEL, LIP, BLUSH, BASE, EYECOLOR, LANDMARK, TEETH, NOSE, MOUTH
    }



    /**
     * Applies dark-circle removal to the session canvas, then pushes the session bitmap as a
     * texture and triggers a render.
     */
    public class BeautyTask extends AsyncTask<Void, Void, Void> {
        BeautyView view;
        Bitmap srcBitmap;
        public BeautyTask(BeautyView bView, Bitmap bitmap) {
            view = bView;
            srcBitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {

            Rect rect = new Rect();
            // Draws onto sessionCanvas before updateTexture, so the uploaded texture already
            // contains the result.
            removeDarkCircles(view.leftEyeLandmarks, view.rightEyeLandmarks, srcBitmap, rect, view.sessionCanvas, 15);
            if (view.sessionBitmap != null)
                UlsMaskTryOnImage.updateTexture(view.sessionBitmap);


            // Smoothing is set to a fixed level while eye, mouth and nose resizing are set to
            // zero.
            UlsFaceAR.adjustSmoothLevelImage(4);
            UlsFaceAR.adjustEyeSizeImage(0.0f);
            UlsFaceAR.adjustMouthSizeImage(0.0f);
            UlsFaceAR.adjustNoseSizeImage(0.0f);
            UlsMaskTryOnImage.getCameraFrame();
            // Requires the image render thread and its handler to exist when this runs.
            UlsRendererImage.mRenderThread.getHandler().sendDraw();

            return null;
        }
    }

    /**
     * Redraws the foundation layer. It restores the saved session, paints a blurred colour oval
     * over the face, masks eyes, mouth and borders in white, and blends the result back in at the
     * selected opacity.
     */
    public class BaseTask extends AsyncTask<Void, Void, Void> {
        BeautyView view;
        public BaseTask(BeautyView bView) {
            view = bView;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Without the base paint and border path nothing is drawn, but onPostExecute still
            // reapplies the filter.
            if (view.baseDrawPaint != null && view.border != null) {
                // Restoring the saved session first keeps repeated runs from stacking layers.
                view.sessionCanvas.drawBitmap(view.savedSessionBitmap, 0, 0, null);
                // Alpha is progress * 10, so progress 10 gives 100. Progress up to 25 stays within
                // 0..255.
                view.baseDrawPaint.setAlpha(view.progress * 10);
                view.basePaint.setColor(BeautyHelper.colorPaletteBase[selectedBaseColorIndex]);
                RectF rectF = new RectF(0, 0, view.faceRect.width(), view.faceRect.height());
                view.baseCanvas.drawOval(rectF, view.basePaint);


                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                view.baseCanvas.drawPath(view.baseEyePathLeft, paint);
                view.baseCanvas.drawPath(view.baseEyePathRight, paint);
                view.baseCanvas.drawPath(view.baseMouthPath, paint);
                // Border blur grows with face width; a 240 px wide face blurs by 20.
                paint.setMaskFilter(new BlurMaskFilter(view.faceRect.width() / 12, BlurMaskFilter.Blur.NORMAL));
                view.baseCanvas.drawPath(view.border, paint);
                view.baseCanvas.drawPath(view.border1, paint);
                view.baseCanvas.drawPath(view.border2, paint);
                view.baseCanvas.drawPath(view.border3, paint);


                int[] colors=new int[view.baseBitmap.getWidth()*view.baseBitmap.getHeight()];
                view.savedSessionBitmap.getPixels(colors,0,view.baseBitmap.getWidth(),view.faceRect.left,view.faceRect.top,
                                view.baseBitmap.getWidth(),view.baseBitmap.getHeight());

                view.baseBitmap.getPixels(view.basePix,0,view.baseBitmap.getWidth(),0,0,view.baseBitmap.getWidth(),view.baseBitmap.getHeight());
                // The first palette colour uses blend mode 2; every other colour uses mode 1.
                BeautyHelper.colorBlendBase(colors,view.basePix,
                        view.baseBitmap.getWidth(),view.baseBitmap.getHeight(), (selectedBaseColorIndex==0)?2:1);
                view.baseBitmap.setPixels(view.basePix,0,view.baseBitmap.getWidth(),0,0,
                        view.baseBitmap.getWidth(),view.baseBitmap.getHeight());

                if (view.baseBitmap!=null && !view.baseBitmap.isRecycled()) {
                    // The base layer is drawn at the face rectangle's top-left corner, matching
                    // the region read into colors.
                    beautyView.sessionCanvas.drawBitmap(beautyView.baseBitmap, beautyView.faceRect.left, beautyView.faceRect.top, view.baseDrawPaint);
                }

            }
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            view.applyFilter();
            view.invalidate();
        }
    }


    public class BeautyView extends View {
        float[] f = new float[2];
        float minScale = 0.1f;
        float[] values = new float[9];
        Matrix matrixBitmap;
        HashSet<CircleArea> mCircles;
        LinkedHashSet<BitmapArea> mHeals;

        Bitmap acneSessionBitmap;
        int circleRadius;
        List<Landmark> leftEyeLandmarks;
        List<Landmark> rightEyeLandmarks;
        List<Landmark> inMouthLandmarks;
        List<Landmark> outMouthLandmarks;



        /**
         * Inpaints each marked circle on a copy cut from acneSessionBitmap and queues the result
         * for drawing. When no face is detected, a centred toast is shown instead.
         */
        private void spotHeal() {
            if (isFaceDetected) {
                for (CircleArea circleArea : mCircles) {
                    int x = circleArea.centerX;
                    int y = circleArea.centerY;


                    int size = 2 * circleArea.radius;

                    // The square from centre minus radius, with side 2 * radius, must lie inside
                    // acneSessionBitmap. A circle near an edge makes createBitmap throw.
                    Bitmap circleAreaBitmap = Bitmap.createBitmap(acneSessionBitmap, circleArea.centerX - circleArea.radius, circleArea.centerY - circleArea.radius, size, size);
                    BeautyJNI.inpaintRegion(circleAreaBitmap, circleArea.radius, 3);
                    mHeals.add(new BitmapArea(circleAreaBitmap, x - circleArea.radius, y - circleRadius));
                }

                // The undo icon is switched on once at least one heal is queued.
                if (mHeals.size() > 0) {
                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                }

            } else {
                Toast tmp=Toast.makeText(context, R.string.detectFailed, Toast.LENGTH_LONG);
                tmp.setGravity(Gravity.CENTER, tmp.getXOffset() / 2, tmp.getYOffset() / 2);
                tmp.show();
            }
        }




        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {


            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();

                float[] point = new float[]{detector.getFocusX(), detector.getFocusY()};
                // Each gesture step is clamped to a factor of 0.1..5. The overall scale is then
                // held at minScale or above; a current scale of 0.05 gives needScale 2, which
                // brings it back to 0.1 around the same focus point.
                scale = Math.max(0.1f, Math.min(scale, 5.0f));
                matrixBitmap.postScale(scale, scale, point[0], point[1]);
                matrixBitmap.getValues(values);
                float curScale = values[Matrix.MSCALE_X];

                if (curScale < minScale) {
                    float needScale = minScale / curScale;
                    matrixBitmap.postScale(needScale, needScale, point[0], point[1]);
                }

                invalidate();
                return true;
            }
        }

        class PointLip {
            float x, y;

            @Override
            public String toString() {
                return x + ", " + y;
            }

            float dx, dy;
        }

        private class BitmapArea {
            Bitmap bmp;
            int x;
            int y;

            /**
             * Despite the parameter names, callers pass the top-left corner of the healed square.
             */
            BitmapArea(Bitmap bitmap, int centerX, int centerY) {
                bmp = bitmap;
                this.x = centerX;
                this.y = centerY;
            }
        }

        private void setCurveFilter(int which, Bitmap filterBitmap) {
        }



        public class Point {
            float x, y;


            Point(float x1, float y1) {
                this.x = x1;
                this.y = y1;

            }
        }

        private class BeautyParams {
            public int progressMouth;
            public int progressNose;
            public int savedFilterIndex;


            public boolean isDrawedLeft;
            public boolean isDrawedRight;


            public int progressAutoAcne;
            public int progressSlim;
            public int progressSmooth;
            public int progressEyeBag;
            public int progressEnlarge;
            public int progressBrighten;

            public List<Landmark> leftEyeLandmarks;
            public List<Landmark> rightEyeLandmarks;
            public android.graphics.Point leftEyePupil;
            public android.graphics.Point rightEyePupil;

            public List<Landmark> outMouthLandmarks;
            public List<Landmark> inMouthLandmarks;


            public BeautyParams() {
                leftEyeLandmarks = new ArrayList<>();
                rightEyeLandmarks = new ArrayList<>();
                outMouthLandmarks = new ArrayList<>();
                inMouthLandmarks = new ArrayList<>();
                leftEyePupil = new android.graphics.Point();
                rightEyePupil = new android.graphics.Point();
                isDrawedLeft = false;
                isDrawedRight = false;
                progressAutoAcne = 0;
                progressSlim = 0;
                progressSmooth = 0;
                progressEyeBag = 0;
                progressMouth = 0;
                progressNose = 0;
                progressEnlarge = 0;
                progressBrighten = 0;
                savedFilterIndex = 0;
            }

            /**
             * Resets all progress values and flags. The landmark lists are cleared in place, so
             * outside references to them stay valid.
             */
            public void reset() {
                progressAutoAcne = 0;
                progressSlim = 0;
                progressSmooth = 0;
                progressEyeBag = 0;
                progressMouth = 0;
                progressNose = 0;
                progressEnlarge = 0;
                progressBrighten = 0;
                savedFilterIndex = 0;


                isDrawedLeft = false;
                isDrawedRight = false;

                leftEyeLandmarks.clear();
                rightEyeLandmarks.clear();
                outMouthLandmarks.clear();
                inMouthLandmarks.clear();
            }
        }

    }





}
