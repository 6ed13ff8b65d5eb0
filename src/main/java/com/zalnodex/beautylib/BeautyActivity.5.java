package com.zalnodex.beautylib;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elvalia.lyrebirdlibrary.MyRecyclerViewAdapter;
import com.zalnodex.imagesavelib.SaveImageActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdBasic;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdGradient;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdRoundRect;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.UpdateUtils;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.lyrebirdlibrary.LibUtility;
import com.zalnodex.receiver.ConnectivityChangeReceiver;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BeautyActivity extends AppCompatActivity
{
    int SAVE_FINISH = 4, SAVE_NORMAL = 3;
    BeautyView beautyView;
    Bitmap sourceBitmap;
    MyRecyclerViewAdapter filterAdapter;
    ProgressDialog progressDialog;
    Context context = this;

    int[] faceRect;
	String newpath;

    /**
     * filter
     */
    int selectedFilterIndex;


    /**
     * Request 800 is the return from one of the full-screen ads started in saveNormal, so the save
     * screen opens only after that ad closes. It relies on newpath having been set by saveNormal
     * first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==800) {
            Intent saveIntent=new Intent(context, SaveImageActivity.class);

            saveIntent.putExtra("imagePath",newpath);
            saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
            saveIntent.putExtra("proVersionUrl", "");
            saveIntent.putExtra("folder", getString(R.string.directory));
            saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

            // The save screen is started for result under 1747, the same code every other path in
            // saveNormal uses.
            startActivityForResult(saveIntent, 1747);
        }
    }

    /**
     * Filter list & Filter Fragment Click
     */

    public void openFilterFragment() {

        // The filter works on a mutable ARGB_8888 copy made only once, so later filter changes
        // keep drawing into the same bitmap instead of replacing it.
        if (beautyView.filterBitmap == null) {
            beautyView.filterBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        MyRecyclerViewAdapter.RecyclerAdapterIndexChangedListener indexChangedListener = new MyRecyclerViewAdapter.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        };

        // Only the first 15 thumbnails from LibUtility.filterResThumb are offered, and that array
        // must hold at least 15 entries or arraycopy throws.
        int[] colorFilterIds = new int[15];
        System.arraycopy(LibUtility.filterResThumb, 0, colorFilterIds, 0, 15);

        filterAdapter = new MyRecyclerViewAdapter(colorFilterIds, indexChangedListener, R.color.lib_footer_second_bg,
                R.color.lib_footer_button_color_pressed, 100, false);
        filterAdapter.setSelectedIndexChangedListener(new MyRecyclerViewAdapter.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int newIndexPos) {
                // The chosen position is kept here so other code can read which filter is active.
                selectedFilterIndex = newIndexPos;
            }
        });

    }

    // Remove Dark Circle
    private void removeDarkCircles(List<Landmark> leftEye, List<Landmark> rightEye,
                                   Bitmap originalImage, Rect faceRect, Canvas sessionCanvas,
                                   int alpha) {
        Paint paintSrcIn;
        paintSrcIn = new Paint();
        paintSrcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A missing or empty landmark list for either eye skips the whole effect, so one eye is
        // never treated without the other.
        if (leftEye == null || leftEye.size() == 0 || rightEye == null || rightEye.size() == 0)
            return;

        Path leftPath, rightPath;
        // Both eyes use the same widening arguments, so the two treated areas stay symmetric.
        List<Landmark> leftLandmarks = Landmark.generateExtendedLandmarksForDarkPath(leftEye, 2, 20);
        leftPath = BeautyHelper.drawPathForDarkCircle(leftLandmarks);

        List<Landmark> rightLandmarks = Landmark.generateExtendedLandmarksForDarkPath(rightEye, 2, 20);
        rightPath = BeautyHelper.drawPathForDarkCircle(rightLandmarks);

        // The landmark paths are in full-image coordinates, and originalImage is the face crop.
        // Shifting by the face rect's corner maps them onto it. For example, a point at (300, 420)
        // with the face rect at (200, 350) lands at (100, 70).
        leftPath.offset(-faceRect.left, -faceRect.top);
        rightPath.offset(-faceRect.left, -faceRect.top);

        // The crop bounds must be taken after that shift so they index into originalImage, not the
        // full image.
        Rect cropRectLeft = BeautyHelper.computeBounds(leftPath, originalImage);
        Rect cropRectRight = BeautyHelper.computeBounds(rightPath, originalImage);

        Paint paintPlain = new Paint();
        // Each eye is filled with the average colour of its own crop area, so the cover matches
        // the skin around that eye.
        paintPlain.setColor(BeautyHelper.getAverageColor(originalImage, cropRectLeft));

        Bitmap maskBitmapLeft = Bitmap.createBitmap(cropRectLeft.width(), cropRectLeft.height(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvasLeft = new Canvas();
        BeautyHelper.featherBitmap(maskCanvasLeft, leftPath, cropRectLeft, originalImage, maskBitmapLeft, paintPlain);

        paintPlain.setColor(BeautyHelper.getAverageColor(originalImage, cropRectRight));
        Bitmap maskBitmapRight = Bitmap.createBitmap(cropRectRight.width(), cropRectRight.height(), Bitmap.Config.ARGB_8888);
        BeautyHelper.featherBitmap(maskCanvasLeft, rightPath, cropRectRight, originalImage, maskBitmapRight, paintPlain);

        // This second shift moves each path into its own mask bitmap's space. It must come after
        // computeBounds and featherBitmap, which still need the face-space path.
        leftPath.offset(-cropRectLeft.left, -cropRectLeft.top);
        rightPath.offset(-cropRectRight.left, -cropRectRight.top);

        Bitmap leftStuff = BeautyHelper.removeDarkCircles(maskCanvasLeft, maskBitmapLeft, leftPath, paintPlain, paintSrcIn, alpha);
        // The result is drawn back at the crop's corner in session space, which undoes the last
        // shift.
        if (leftStuff != null && !leftStuff.isRecycled())
            sessionCanvas.drawBitmap(leftStuff, cropRectLeft.left, cropRectLeft.top, null);

        Bitmap rightStuff = BeautyHelper.removeDarkCircles(maskCanvasLeft, maskBitmapRight, rightPath, paintPlain, paintSrcIn, alpha);
        if (rightStuff != null && !rightStuff.isRecycled())
            sessionCanvas.drawBitmap(rightStuff, cropRectRight.left, cropRectRight.top, null);
        rightStuff.recycle();
        maskBitmapLeft.recycle();
        maskBitmapRight.recycle();
    }
    /**
     * SAVE START
     */

    void saveNormal(String path)
    {
        // The path is kept in a field because the full-screen ad route (case 3) opens the save
        // screen later from onActivityResult.
        newpath=path;

        Intent fbIntent = new Intent(context, SaveImageActivity.class);
        // With no connection, the ad rotation is skipped and the counter is left unchanged. The
        // save screen opens directly.
        if (ConnectivityChangeReceiver.isConnected())
        {
            // AdsConfig.amfbstqct picks which ad network runs for this save. Every branch,
            // including close and failure callbacks, ends by opening the save screen, so saving
            // never stops at an ad.
            switch (AdsConfig.amfbstqct) {
                case 0:
                    AdsConfig.setAdmobInterstitial(
                            new AdListener() {
                                @Override
                                public void onAdClosed()
                                {
                                    fbIntent.putExtra("imagePath", path);
                                    fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                    fbIntent.putExtra("proVersionUrl", "");
                                    fbIntent.putExtra("folder", getString(R.string.directory));
                                    fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                                    startActivityForResult(fbIntent, 1747);
                                }

                                @Override
                                public void onAdFailedToLoad(int error)
                                {
                                    fbIntent.putExtra("imagePath", path);
                                    fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                    fbIntent.putExtra("proVersionUrl", "");
                                    fbIntent.putExtra("folder", getString(R.string.directory));
                                    fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                                    startActivityForResult(fbIntent, 1747);
                                }
                            });
                    break;
                case 1:
                    // The interstitial is shown only if it is already loaded. Otherwise the user
                    // goes straight to the save screen.
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded())
                    {
                        AdsConfig.setFBInterstitial(new InterstitialAdListener()
                        {
                            @Override
                            public void onInterstitialDismissed(Ad ad)
                            {
                                fbIntent.putExtra("imagePath", path);
                                fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                fbIntent.putExtra("proVersionUrl", "");
                                fbIntent.putExtra("folder", getString(R.string.directory));
                                fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                                startActivityForResult(fbIntent, 1747);
                            }

                            @Override
                            public void onError(Ad ad, AdError error)
                            {
                                fbIntent.putExtra("imagePath", path);
                                fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                fbIntent.putExtra("proVersionUrl", "");
                                fbIntent.putExtra("folder", getString(R.string.directory));
                                fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                startActivityForResult(fbIntent, 1747);
                            }

                            @Override
                            public void onAdLoaded(Ad ad)
                            {

                            }

                            @Override
                            public void onAdClicked(Ad ad)
                            {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad)
                            {

                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad)
                            {

                            }
                        });
                    }
                    else
                    {
                        fbIntent.putExtra("imagePath", path);
                        fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                        fbIntent.putExtra("proVersionUrl", "");
                        fbIntent.putExtra("folder", getString(R.string.directory));
                        fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                        startActivityForResult(fbIntent, 1747);
                    }


                    break;

                // Both the hidden and not-displayed callbacks continue to the save screen, so a
                // StartApp ad that never shows does not block the flow.
                case 2:

                    AdsConfig.setStartAppInterstitialAds(BeautyActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            fbIntent.putExtra("imagePath", path);
                            fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            fbIntent.putExtra("proVersionUrl", "");
                            fbIntent.putExtra("folder", getString(R.string.directory));
                            fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                            startActivityForResult(fbIntent, 1747);

                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            fbIntent.putExtra("imagePath", path);
                            fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            fbIntent.putExtra("proVersionUrl", "");
                            fbIntent.putExtra("folder", getString(R.string.directory));
                            fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                            startActivityForResult(fbIntent, 1747);
                        }
                    });
                    break;
                case 3:

                    // Without full-screen ad data, case 3 falls back to opening the save screen
                    // directly.
                    if (UpdateUtils.fullAdData != null)
                    {

                        // The counter cycles through the three full-screen layouts. Value 3 resets
                        // the counter to 0, and the increment below turns that into 1, giving the
                        // order 1, 2, 3, 1. A value outside 1 to 3 starts no activity, but the
                        // counter is still incremented.
                        if (AdsConfig.fullqctAdCount == 1)
                        {

                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 800), 800);

                        }

                        else if (AdsConfig.fullqctAdCount == 2)
                        {

                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 800), 800);

                        }

                        else if (AdsConfig.fullqctAdCount == 3)
                        {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 800), 800);
                        }
                        AdsConfig.fullqctAdCount++;
                    }
                    else
                    {
                        fbIntent.putExtra("imagePath", path);
                        fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                        fbIntent.putExtra("proVersionUrl", "");
                        fbIntent.putExtra("folder", getString(R.string.directory));
                        fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                        startActivityForResult(fbIntent, 1747);
                    }
                    break;
                default:
                    fbIntent.putExtra("imagePath", path);
                    fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                    fbIntent.putExtra("proVersionUrl", "");
                    fbIntent.putExtra("folder", getString(R.string.directory));
                    fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                    startActivityForResult(fbIntent, 1747);
                    break;
            }

            // The rotation advances once per online save and wraps after 3. For example, 3 becomes
            // 4 and is then reset to 0, so cases 0 to 3 take turns.
            AdsConfig.amfbstqct++;
            if (AdsConfig.amfbstqct > 3)
            {
                AdsConfig.amfbstqct = 0;
            }
        }
        else
        {
            fbIntent.putExtra("imagePath", path);
            fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
            fbIntent.putExtra("proVersionUrl", "");
            fbIntent.putExtra("folder", getString(R.string.directory));
            fbIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

            startActivityForResult(fbIntent, 1747);
        }

    }

    public void detectFaces(BeautyView view, boolean z) {}

    public class TeethTask extends AsyncTask<Void, Void, Void>
    {
        BeautyView bv;

        public TeethTask(BeautyView bitmap)
        {
            bv = bitmap;
        }

        @Override
        protected Void doInBackground(Void... args)
        {
            // Nothing is drawn until a teeth paint exists.
            if (bv.teethDrawPaint != null)
            {
                // The saved session is redrawn first so each new strength replaces the previous
                // whitening instead of stacking on top of it.
                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, bv.paintBtm);
                // The progress value is scaled by 4 into the paint's alpha. For example, progress
                // 25 gives alpha 100.
                bv.teethDrawPaint.setAlpha(bv.progress * 4);
                if (bv.teethBitmap != null && !bv.teethBitmap.isRecycled()) bv.sessionCanvas.drawBitmap(bv.teethBitmap,
                        bv.teethRect.left, bv.teethRect.top, bv.teethDrawPaint);
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Filtering and redrawing happen on the UI thread once the session canvas has been
            // updated.
            bv.applyFilter();
            bv.invalidate();
            if (progressDialog.isShowing())
            {
                try
                {
                    progressDialog.dismiss();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    public class SlimFaceTask extends AsyncTask<Void, Void, Void>
    {
        BeautyView bv;

        public SlimFaceTask(BeautyView bitmap)
        {
            bv = bitmap;
        }

        @Override
        protected Void doInBackground(Void... args)
        {
            // The face area is cut from the saved session, so repeated slimming always starts from
            // the unmodified face.
            Bitmap faceBitmap = Bitmap.createBitmap(bv.savedSessionBitmap, bv.faceRect.left,
                    bv.faceRect.top, bv.faceRect.width(), bv.faceRect.height());
            // The warp runs only when both in and out line sets exist. Otherwise the session
            // canvas is left as it is.
            if (bv.fwf.getInLines() != null && bv.fwf.getOutLines() != null)
            {
                bv.fwf.filter(faceBitmap, bv.faceRect.width(), bv.faceRect.height());
                if (faceBitmap != null && !faceBitmap.isRecycled())
                {
                    bv.sessionCanvas.drawBitmap(faceBitmap, bv.faceRect.left, bv.faceRect.top, null);
                    faceBitmap.recycle();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage(getString(R.string.slimming));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            bv.applyFilter();
            bv.invalidate();
            if (progressDialog.isShowing())
            {
                try
                {
                    progressDialog.dismiss();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The shared dialog's message is set back to the generic text, because TeethTask
                // shows the same dialog without setting its own message.
                progressDialog.setMessage(getString(R.string.pleaseWait));
            }

        }
    }

    /**
     * SaveImageTask
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveImageTask extends AsyncTask<Object, Object, Object> {

        /**
         * The result path stays null until doInBackground finishes.
         */
        String resultPath = null;
        ProgressDialog progressDialog;
        /**
         * The mode defaults to 0, which matches neither SAVE_FINISH nor SAVE_NORMAL, so a task run
         * without a mode only saves and dismisses its dialog.
         */
        int saveMode = 0;
        BeautyView bv;

        SaveImageTask(BeautyView bitmap)
        {
            bv = bitmap;
        }

        @Override
        protected Object doInBackground(Object... params) {

            if (params != null) {
                // params[0] must be an Integer holding SAVE_FINISH (4) or SAVE_NORMAL (3).
                saveMode = ((Integer) (params[0])).intValue();
            }
            resultPath = saveBitmap(bv);
            return null;
        }

        @Override
        protected void onPreExecute() {

            // This task uses its own dialog, separate from the activity's shared progressDialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.save_image_lib_saving_message));
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // SAVE_FINISH shows a toast naming the folder and closes the activity. SAVE_NORMAL
            // continues into the ad rotation and the save screen.
            if (saveMode == SAVE_FINISH) {
                super.onPostExecute(result);

                Toast t = Toast.makeText(context,
                        String.format(getString(R.string.save_image_lib_image_saved_message), getString(R.string.directory)),
                        Toast.LENGTH_LONG);
                // Halving the default offsets moves the toast closer to the exact centre.
                t.setGravity(Gravity.CENTER, t.getXOffset() / 2, t.getYOffset() / 2);
                t.show();
                finish();
            } else if (saveMode == SAVE_NORMAL) {
                saveNormal(resultPath);
            }

        }

        private String saveBitmap(BeautyView bv) {

            // The name is made of external storage, the directory string and the current time in
            // milliseconds. The directory string supplies the path separators. For example, a
            // directory of "/Beauty/" at time 1700000000000 gives ".../Beauty/1700000000000.jpg".
            String path = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            final File dir = new File(path).getParentFile();
            // The parent folders are created first, because FileOutputStream does not create
            // missing directories.
            dir.mkdirs();
            try {
                FileOutputStream stream = new FileOutputStream(path);
                // The filtered bitmap is saved as JPEG at quality 90.
                bv.filterBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The path is returned even if writing failed, since the exception is only printed.
            return path;
        }
    }
}
