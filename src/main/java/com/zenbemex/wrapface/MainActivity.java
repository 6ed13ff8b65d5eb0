/*
 * Lets the user reshape a photo on a warp view in one of four touch modes, compare it with the
 * untouched image, and save the result as a PNG before a share screen opens. The source bitmap
 * comes from a static field on PhotoActivity: onCreate sizes the container to it and hands it to
 * both the warp view and a hidden background image. Saving copies the warp view's drawing and
 * writes it on a worker thread while a progress dialog shows. Closing the dialog runs saveNormal,
 * which may show an interstitial from a rotating ad network before SaveImageActivity opens. The
 * filename field carries the saved path from the worker thread to every branch that opens the save
 * screen, and banner ads are loaded in onStart and cleared in onStop.
 */
package com.zenbemex.wrapface;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.zalnodex.imagesavelib.SaveImageActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdBasic;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdGradient;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdRoundRect;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.UpdateUtils;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.photoactivity.PhotoActivity;
import com.zalnodex.receiver.ConnectivityChangeReceiver;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The lint warning is suppressed because the compare button gets a touch listener that never calls
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * img_background holds the unwarped bitmap and is shown only while the compare button is held
     * down.
     */
    ImageView img_background, img_inside, img_outside;
    RelativeLayout warpContainer;
    Button compare;
    /**
     * Mirrors the mode last given to warpView, using the numbers set in onClick: 0 pull, 1 push, 2
     * move, 3 erase. It starts at 2 to match the move mode chosen in onCreate.
     */
    int modeVal = 2;
    /**
     * Full path of the last saved PNG. The save thread writes it and the save-screen intents read
     * it; it stays null until a save has built its path.
     */
    String filename;
    private WarpView warpView;
    /**
     * The same object as PhotoActivity.bitmap, kept in a field so the runnable posted in onCreate
     * can hand it to both views.
     */
    Bitmap bitmap;
    /**
     * Tab views in the order pull, move, push, erase. This order differs from the mode numbers,
     * which does no harm because setSelected matches tabs by view id, not by index.
     */
    private View[] modeTabs = new View[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.funny_activity_main);
        img_background = findViewById(R.id.image1);
        warpContainer = findViewById(R.id.lay_reltv);
        warpView = findViewById(R.id.signature_canvas);
        // The bitmap is read from a static field on PhotoActivity. If it is null, reading its
        // size below throws and the activity cannot start.
        bitmap = PhotoActivity.bitmap;
        // The container is sized to the bitmap's width and height in raw pixels before the first
        // layout pass, so its size matches the image exactly.
        warpContainer.getLayoutParams().height = bitmap.getHeight();
        warpContainer.getLayoutParams().width = bitmap.getWidth();
        compare = findViewById(R.id.compare);
        img_inside = findViewById(R.id.img_inside);
        img_outside = findViewById(R.id.img_outside);
        findViewById(R.id.lay_pull).setOnClickListener(this);
        findViewById(R.id.lay_push).setOnClickListener(this);
        findViewById(R.id.lay_erase).setOnClickListener(this);
        findViewById(R.id.lay_move).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        // mode 2: move
        warpView.setMode(2);
        // While the button is held, the original image replaces the warp view, and on release the
        // warp view returns. The warp view becomes GONE and drops out of layout, while
        // img_background is only made INVISIBLE and so keeps its place.
        compare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        img_background.setVisibility(View.VISIBLE);
                        warpView.setVisibility(View.GONE);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        warpView.setVisibility(View.VISIBLE);
                        img_background.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                // Returning true consumes ACTION_DOWN, and that is what makes this listener
                // receive the later ACTION_UP that brings the warp view back.
                return true;
            }
        });

        modeTabs[0] = findViewById(R.id.lay_pull);
        modeTabs[1] = findViewById(R.id.lay_move);
        modeTabs[2] = findViewById(R.id.lay_push);
        modeTabs[3] = findViewById(R.id.lay_erase);
        // This call comes after modeTabs is filled, because setSelected reads every slot. Move is
        // the starting mode, which matches setMode(2) above.
        setSelected(R.id.lay_move);
        // Posted rather than run at once, so the bitmap reaches the views after onCreate returns
        // and they are attached. invalidate then asks warpView to redraw with it.
        warpView.post(new Runnable() {
            @Override
            public void run() {
                warpView.setWarpBitmap(bitmap);
                img_background.setImageBitmap(bitmap);
                warpView.invalidate();
            }
        });
    }

    /**
     * The banner host, looked up in each onStart. onStop empties it so every start begins with no
     * banner inside.
     */
    private RelativeLayout adView;

    @Override
    public void onStart() {
        super.onStart();
        // Any exception here, such as a missing adView, is swallowed so that ads never stop the
        // screen from starting.
        try {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);

            // When offline the banner area is hidden and no ad network is tried.
            if (ConnectivityChangeReceiver.isConnected()) {
                loadBannerAd(true, false, false, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    // Tries each banner network in turn, falling back to the next on failure.
    private void loadBannerAd(boolean isFb, boolean isAdmob, boolean isFbAudience, boolean isStartApp) {
        try {

            // Exactly one flag is expected to be true. Each failure callback calls back in with
            // only the next flag set, giving the order Facebook native, AdMob, Facebook banner,
            // StartApp. StartApp has no fallback, and with every flag false nothing loads.
            if (isFb) {
                AdsConfig.setFbNativeBanner(this, adView, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, true, false, false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            } else if (isAdmob) {
                adView.addView(AdsConfig.setAdmobBanner(this, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        loadBannerAd(false, false, true, false);
                    }
                }));
            } else if (isFbAudience) {
                adView.addView(AdsConfig.setFbBanner(this, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, false, false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }));
            } else if (isStartApp) {
                adView.addView(AdsConfig.setStartAppBanner(this));
            }
        } catch (Exception e) {
            // An exception at any stage hides the banner area instead of moving on to the next
            // network.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removing the banner views here stops repeated onStart calls from stacking one banner
            // on another inside adView.
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Each mode tab sets modeVal, highlights itself and passes the same number to
            // warpView. The order of setSelected and the assignment differs between cases but has
            // no effect, since neither depends on the other.
            case R.id.lay_pull:
                setSelected(R.id.lay_pull);
                modeVal = 0;
                warpView.setMode(0);
                break;

            case R.id.lay_push:
                modeVal = 1;
                setSelected(R.id.lay_push);
                warpView.setMode(1);
                break;

            case R.id.lay_erase:
                modeVal = 3;
                setSelected(R.id.lay_erase);
                warpView.setMode(3);
                break;
            case R.id.lay_move:
                modeVal = 2;
                setSelected(R.id.lay_move);
                warpView.setMode(2);
                break;

            case R.id.btn_restore:
                warpView.restore();
                break;


            case R.id.save:

                // The drawing cache is enabled only long enough to take a snapshot. createBitmap
                // copies it first because turning the cache off releases the cached bitmap.
                warpView.setDrawingCacheEnabled(true);
                Bitmap warpedBitmap = Bitmap.createBitmap(warpView.getDrawingCache());

                warpView.setDrawingCacheEnabled(false);
                // The dialog can't be cancelled, so the user can't leave it while the worker
                // thread writes. Its dismissal is the signal that the save is finished.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.saving_image), true);
                ringProgressDialog.setCancelable(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The folder is named after the app and sits at the root of external
                            // storage. mkdirs runs only if the folder is missing, and if it can't
                            // be created the save ends in saveFailed.
                            File folder = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));
                            if (folder.exists() || folder.mkdirs()) {
                                // The path joins the folder, the app name a second time and this
                                // timestamped name, with no separator between the last two. For
                                // app name A and time 123 it ends in A/APhoto_123.png. The local
                                // name shadows the field, so the field is set through
                                // MainActivity.this.
                                String filename = "Photo_" + System.currentTimeMillis() + ".png";
                                MainActivity.this.filename = (folder.getAbsolutePath() + "/" + getResources().getString(R.string.app_name)) + filename;

                                File imageFile = new File(MainActivity.this.filename);
                                try {
                                    // If a file with the same timestamped name already exists, it
                                    // is overwritten rather than causing a failure.
                                    if (!imageFile.exists()) {
                                        imageFile.createNewFile();
                                    }
                                    // try-with-resources closes the stream even when compress
                                    // throws, before the catch below reports the failure. PNG is
                                    // lossless, so the quality value of 100 is ignored.
                                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                                        // Compress bitmap and write to filepath
                                        warpedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                        out.flush();
                                    }
                                    // The media scanner broadcast asks the system to index the new
                                    // file so that gallery apps list it.
                                    MainActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                            Uri.fromFile(imageFile)));
                                } catch (Exception e) {
                                    // A write failure is reported through saveFailed and returns
                                    // before the pause and the dismiss, so saveNormal never runs
                                    // for this save.
                                    e.printStackTrace();
                                    saveFailed(ringProgressDialog, "Can't save image.");
                                    return;
                                }

                                // The dialog stays up for at least a second after the write.
                                // Dialog.dismiss may be called off the main thread, and the
                                // dismissal fires the listener set below.
                                Thread.sleep(1000);
                                ringProgressDialog.dismiss();
                            } else {
                                // Reached when the folder neither exists nor could be created.
                                saveFailed(ringProgressDialog, "Can't create directory to save image.");
                            }

                        } catch (Exception e) {
                        }
                    }
                }).start();

                // Dismissal is how the worker thread hands control back to the main thread: a
                // successful save's dismiss runs saveNormal here.
                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        saveNormal();
                    }
                });

                break;
        }
    }

    /** Tells the user on the main thread, and closes the dialog without going on to the save screen. */
    private void saveFailed(final ProgressDialog dialog, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                // The listener must be cleared first, or the dismiss below would run saveNormal
                // and open the save screen for a file that was never written.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs when the progress dialog closes after a good save. Every branch ends by opening
     * SaveImageActivity with the saved path, either at once or from an ad callback after the ad
     * closes or fails. Case 3 instead hands this to onActivityResult.
     */
    void saveNormal() {

        if (ConnectivityChangeReceiver.isConnected()) {

            // Rotates through the interstitial networks on each save.
            switch (AdsConfig.saveAdNetwork) {
                // With AdMob, the save screen opens from onAdClosed or from onAdFailedToLoad, so
                // it waits for the ad to finish either way.
                case 0:
                    AdsConfig.setAdmobInterstitial(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int error) {
                            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                            intent.putExtra("imagePath", filename);
                            intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            intent.putExtra("proVersionUrl", "");
                            intent.putExtra("folder", getString(R.string.directory));
                            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                            startActivity(intent);
                        }

                        @Override
                        public void onAdClosed() {
                            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                            intent.putExtra("imagePath", filename);
                            intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            intent.putExtra("proVersionUrl", "");
                            intent.putExtra("folder", getString(R.string.directory));
                            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    // The Facebook interstitial is used only when it has already loaded. Otherwise
                    // the save screen opens at once, without waiting.
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                        AdsConfig.setFBInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                                intent.putExtra("imagePath", filename);
                                intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                intent.putExtra("proVersionUrl", "");
                                intent.putExtra("folder", getString(R.string.directory));
                                intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                                intent.putExtra("imagePath", filename);
                                intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                intent.putExtra("proVersionUrl", "");
                                intent.putExtra("folder", getString(R.string.directory));
                                intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                startActivity(intent);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                        intent.putExtra("imagePath", filename);
                        intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                        intent.putExtra("proVersionUrl", "");
                        intent.putExtra("folder", getString(R.string.directory));
                        intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                        startActivity(intent);
                    }
                    break;
                case 2:

                    // With StartApp, the save screen opens from adHidden when the ad closes, or
                    // from adNotDisplayed when no ad is shown.
                    AdsConfig.setStartAppInterstitialAds(this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                            intent.putExtra("imagePath", filename);
                            intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            intent.putExtra("proVersionUrl", "");
                            intent.putExtra("folder", getString(R.string.directory));
                            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                            startActivity(intent);
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                            intent.putExtra("imagePath", filename);
                            intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            intent.putExtra("proVersionUrl", "");
                            intent.putExtra("folder", getString(R.string.directory));
                            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                            startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    // The full screen ads are started with request code 800 so that
                    // onActivityResult opens the save screen afterwards. qctAdScreen picks the
                    // screen: 1 basic, 2 gradient, 3 round-rect. A value of 3 is reset to 0 before
                    // the shared increment, so the sequence runs 1, 2, 3, 1. Any other value
                    // starts no activity and is only incremented.
                    if (UpdateUtils.fullAdData != null) {
                        if (AdsConfig.qctAdScreen == 1) {
                            startActivityForResult(new Intent(MainActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 800), 800);
                        } else if (AdsConfig.qctAdScreen == 2) {
                            startActivityForResult(new Intent(MainActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 800), 800);
                        } else if (AdsConfig.qctAdScreen == 3) {
                            AdsConfig.qctAdScreen = 0;
                            startActivityForResult(new Intent(MainActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 800), 800);
                        }
                        AdsConfig.qctAdScreen++;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                        intent.putExtra("imagePath", filename);
                        intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                        intent.putExtra("proVersionUrl", "");
                        intent.putExtra("folder", getString(R.string.directory));
                        intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                        startActivity(intent);
                    }
                    break;
                // Reached when saveAdNetwork holds a value outside 0 to 3. The save screen opens
                // directly, and the wrap below then resets the counter.
                default:
                    Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
                    intent.putExtra("imagePath", filename);
                    intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                    intent.putExtra("proVersionUrl", "");
                    intent.putExtra("folder", getString(R.string.directory));
                    intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                    startActivity(intent);
                    break;
            }


            // The counter advances after every online save, so the next save uses the next
            // network: 0, 1, 2, 3, then 0. Any value above 3, for example 5 becoming 6, also falls
            // back to 0. It is static, so the rotation carries across instances of this screen.
            AdsConfig.saveAdNetwork++;
            if (AdsConfig.saveAdNetwork > 3) {
                AdsConfig.saveAdNetwork = 0;
            }
        } else {
            // When offline no ad is tried and the rotation counter is left unchanged.
            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
            intent.putExtra("imagePath", filename);
            intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
            intent.putExtra("proVersionUrl", "");
            intent.putExtra("folder", getString(R.string.directory));
            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 800 comes only from the full screen ad screens started in saveNormal. The
        // save screen opens whatever result code they return.
        if (requestCode == 800) {

            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MainActivity.this, SaveImageActivity.class);
            intent.putExtra("imagePath", filename);
            intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
            intent.putExtra("proVersionUrl", "");
            intent.putExtra("folder", getString(R.string.directory));
            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
            startActivity(intent);

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always starts the MainActivity class in the jd12 package and finishes this screen,
        // rather than returning to whatever activity was below.
        startActivity(new Intent(MainActivity.this, com.zalnodex.instabeauty.picmakeover.jd12.MainActivity.class));
        finish();
    }

    /**
     * Highlights the tab whose view id matches and clears the others. modeTabs must be filled before
     * this is called, because an empty slot would throw.
     */
    public void setSelected(int id) {
        for (int i = 0; i < modeTabs.length; i++) {
            // Tabs are compared by view id, so the call works whatever order modeTabs is filled
            // in. Exactly one tab is highlighted when the id belongs to a tab, and none when it
            // doesn't.
            if (modeTabs[i].getId() == id) {
                modeTabs[i].setBackgroundColor(getResources().getColor(R.color.colorBack));
            } else {
                modeTabs[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
