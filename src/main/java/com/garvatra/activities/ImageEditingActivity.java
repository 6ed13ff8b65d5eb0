/*
 * Builds a photo-editing screen: a random tile mosaic made from the photos in Const.selectedPhotos
 * fills the background, and the first photo sits on top at adjustable opacity under picture
 * stickers from the "symbol" assets folder and text stickers. Toolbar taps in onClick hide the
 * other bottom panels and toggle one of them, and taps on the image area close them all. The size
 * slider, loadThumbnails, drawMosaic and cropCenter share tilePaths, thumbnails, tileCount,
 * tileSpacing and sizeProgress, and thumbnails must be filled before drawMosaic reads them. Text
 * reaches the screen as a "sendfont" broadcast to FontReceiver, which adds it to textSticker and
 * records a TextDraw in the static textDrawArrayList. Saving copies imageLayout's drawing cache to
 * a PNG, registers it with MediaStore and opens SaveImageActivity, sometimes after a full-screen
 * or interstitial ad.
 */
package com.garvatra.activities;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.garvatra.fragments.Sticker;
import com.garvatra.fragments.StickerView;
import com.garvatra.fragments.TextDraw;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zalnodex.imagesavelib.SaveImageActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdBasic;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdGradient;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdRoundRect;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.UpdateUtils;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.receiver.ConnectivityChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the three full-screen ad activities started after a save; onActivityResult
     * matches it and then opens SaveImageActivity for savedFile.
     */
    private final static int ACTIVITY_RESULT_QCT_FULLSCREEN_AD = 800;
    /**
     * Static, so every instance of this screen writes the same pair; onCreate fills them from the
     * default display in pixels.
     */
    public static int screenWidth, screenHeight;
    /**
     * The picture sticker that is currently selected. It is static, so it is shared by every
     * instance. It is null until the first sticker is added through setCurrentEdit, which is why
     * the toolbar handlers check it before calling setInEdit.
     */
    public static StickerView1 mCurrentView;
    Button save, back;
    Animation slide_up, slide_down;
    /**
     * Toolbar tabs. The tapped tab gets the colorBack color and the other four get
     * setBackgroundColor(4), so one tab at a time shows as selected.
     */
    TextView img_opacity, img_pick, img_size, img_sticker, img_text;
    RecyclerView stickerRecyclerview;
    RecyclerView categoryRecyclerView;
    SeekBar seekbar, seekbarSize;
    /**
     * Size slider position plus 5, so 5 to 55 once the slider has moved and 0 before that; both
     * the tile grid and the crop size in cropCenter are derived from it.
     */
    int sizeProgress = 0;
    /**
     * Opacity of mainImage, from 0 to 1. The opacity slider writes progress / 255 here, and the
     * size tab re-applies it to mainImage.
     */
    float alpha = 0.5f;
    RelativeLayout imageContainerLayout;
    RelativeLayout seekbarlayoutStick;
    LinearLayout seekbarLayoutMain;
    LinearLayout seekbarLayoutSize;
    RelativeLayout stickerAdapterLayout;
    RelativeLayout seekbarLayout;
    //broadcast receiver variables
    BroadcastReceiver fontReceiver = new FontReceiver();
    /**
     * Picture sticker views placed on imageLayout; a sticker is appended when picked and removed
     * in its onDeleteClick.
     */
    ArrayList<View> mViews = new ArrayList<>();
    RelativeLayout parent_rel;
    /**
     * File path of the last photo picked from the gallery in onActivityResult; it replaces only
     * mainImage, not the mosaic tiles.
     */
    String picturePath;
    ImageView mainImage;
    /**
     * After onCreate this refers to the same list object as Const.selectedPhotos, because the
     * field is reassigned rather than filled.
     */
    ArrayList<String> picturePaths = new ArrayList<>();
    /**
     * PNG written by the last save; the ad callbacks and onActivityResult read its path to open
     * SaveImageActivity, so it must be set before any of them run.
     */
    File savedFile;
    boolean saveImage = false;
    /**
     * Position of the highlighted sticker category; StickerCategory compares it with each bound
     * position and updates it on a tap.
     */
    int select = 0;
    StickerCategory categoryAdapter;
    DisplayMetrics displayMetrics;
    RelativeLayout imageLayout;
    /**
     * Names of the subfolders of the "symbol" asset folder, re-listed each time the sticker tab is
     * tapped. Position i here is shown with icon i of categoryIcons, so the two line up only by
     * order.
     */
    String[] categoryFolders;
    //Mosaic variables
    String[] tilePaths;
    /**
     * 200 x 200 thumbnails appended by loadThumbnails; drawMosaic picks tiles from it by random
     * index below tilePaths.length.
     */
    ArrayList<Bitmap> thumbnails;
    /**
     * Number of mosaic grid steps; drawMosaic draws tileCount + 5 rows and columns.
     */
    public int tileCount;
    /**
     * Distance in pixels between tile origins on the 1000 x 1000 mosaic bitmap.
     */
    public int tileSpacing;
    /**
     * Sticker view from the layout that hosts all text stickers. FontReceiver adds text to it, and
     * most taps call its removeAllline before changing panels.
     */
    StickerView textSticker;
    /**
     * Every picture sticker added from the grid is appended here as well as to mViews.
     */
    ArrayList<StickerView1> stickerarray = new ArrayList<>();
    /**
     * Banner container looked up in onStart; loadBannerAd adds the ad view to it and onStop
     * empties it.
     */
    private RelativeLayout adView;
    /**
     * Adding Sticker
     */
    private static int[] categoryIcons = {R.drawable.ic_sticker, R.drawable.ic_couple,
            R.drawable.ic_dot, R.drawable.ic_extra, R.drawable.ic_feathers,
            R.drawable.ic_heart, R.drawable.ic_stroke};
    /**
     * Highlighted icons in the same order as categoryIcons. Both arrays hold seven entries, and
     * StickerCategory indexes both with the same position.
     */
    private static int[] selectedCategoryIcons = {R.drawable.ic_sticker_selected, R.drawable.ic_couple_selected,
            R.drawable.ic_dot_selected, R.drawable.ic_extra_selected, R.drawable.ic_feathers_selected,
            R.drawable.ic_heart_selected, R.drawable.ic_stroke_selected};

    /**
     * Static list of the TextDraw objects behind the text stickers. A sticker's id is its index
     * here, so entries must only ever be appended, never reordered or removed from the middle.
     */
    static ArrayList<TextDraw> textDrawArrayList = new ArrayList<>();

    /**
     * Sets up the editor: full-screen window, views, screen size, the first selected photo at half
     * opacity, slider ranges and listeners, and a delayed first build of the mosaic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mosaic_image_editing);

        // Binds every view field and click listener; each step below uses those fields, so it has
        // to come first.
        findViews();

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Const.selectedPhotos must hold at least one path: get(0) on the next line throws on an
        // empty list, before any other setup happens.
        picturePaths = Const.selectedPhotos;
        mainImage.setImageBitmap(ImageLoader.getInstance().loadImageSync("file://" + picturePaths.get(0), new ImageSize(500, 500)));
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The starting opacity of 0.5 is set directly here; the opacity slider's listener is
        // attached later, so its starting position does not overwrite it.
        mainImage.setAlpha(alpha);
        // The size slider runs from 0 to 50, which becomes sizeProgress 5 to 55. The starting value of
        // 25 is only a position; tileCount keeps its default until the slider is released.
        seekbarSize.setMax(50);
        seekbarSize.setProgress(25);

        // The paths are copied into an array here. Both loadThumbnails and drawMosaic read this array,
        // so later changes to Const.selectedPhotos do not reach the mosaic.
        tilePaths = picturePaths.toArray(new String[picturePaths.size()]);
        // Starts empty; the delayed first build below and every size-slider release append to it.
        thumbnails = new ArrayList<Bitmap>();
        // The defaults of tileCount 10 and tileSpacing 100 give a 15 x 15 grid with 100 px spacing until the
        // size slider is first released.
        tileCount = 10;
        // Until the size slider is released, these defaults decide the grid, while cropCenter sees
        // sizeProgress 0 and cuts 100 x 100 tiles, so the 100 px tiles in a 100 px grid just
        // touch.
        tileSpacing = 100;


        // Created on the main thread, so the first mosaic build runs on the main thread 2500 ms
        // after onCreate. Thumbnails are loaded before drawing because drawMosaic indexes the
        // thumbnails list, and any exception is discarded, leaving the plain background.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    loadThumbnails();
                    drawMosaic();
                } catch (Exception e) {
                }
            }
        }, 2500);

        // Opacity slider runs from 0 to 255 to match the alpha scale.
        seekbar.setMax(255);
        // Set before the listener below is attached, so alpha stays 0.5 rather than 125 / 255,
        // about 0.49, until the user moves the slider.
        seekbar.setProgress(125);

        // Only onProgressChanged acts; the slider takes effect at once while dragging.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                Log.d("imageAlpha", "..." + alpha);
                // Maps 0 to 255 onto 0 to 1; for example, progress 51 gives 51 / 255 = 0.2.
                alpha = (float) progress / 255;
                mainImage.setAlpha(alpha);
            }
        });

        // The size slider records its value while dragging and rebuilds the mosaic only when the
        // finger is lifted, so one drag starts one rebuild.
        seekbarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // sizeProgress here is the slider value plus 5, so it runs from 5 to 55, and tileCount runs
                // from 5 to 17. For example, sizeProgress 30 gives tileCount 30 / 4 + 4 = 11 and tileSpacing 1000
                // / 11 = 90. tileCount is at least 4, so the division by it can never be by zero.
                tileCount = (sizeProgress / 4) + 4;
                // The spacing spreads tileCount steps over the 1000 px bitmap, rounded down; for
                // example, tileCount 5 gives 200 and tileCount 17 gives 58.
                tileSpacing = 1000 / tileCount;
                // Every release starts a new background task, and each task appends another full
                // set of thumbnails before drawing.
                new GeneratingMosaic().execute();

                Log.d("Progress...", "cval: " + tileCount + "dval: " + tileSpacing + "Progress: " + sizeProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                // Only records the value. tileCount and tileSpacing are derived from it in
                // onStopTrackingTouch, and cropCenter reads it for the tile crop.
                sizeProgress = progress + 5;
            }
        });
    }

    /**
     * Shows a banner only while the device reports a connection; offline the container is hidden.
     * Any exception, such as a missing adView, is swallowed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            if (ConnectivityChangeReceiver.isConnected()) {
                loadBannerAd(true, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tries banner networks in a chain: (true, false) adds an AdMob banner, and its load failure
     * calls back with (false, true) to add a Facebook banner. That banner's error calls back with
     * (false, false), which adds a StartApp banner. Views are added without removing earlier ones,
     * so the container may briefly hold more than one.
     */
    private void loadBannerAd(boolean one, boolean two) {
        try {
            if (one) {
                adView.addView(AdsConfig.setAdmobBanner(this, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadBannerAd(false, true);
                    }
                }));
            } else if (two) {
                adView.addView(AdsConfig.setFbBanner(this, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, false);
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
            } else {
                adView.addView(AdsConfig.setStartAppBanner(this));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empties the banner container, so the next onStart adds a fresh banner instead of stacking
     * another on top.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the views, makes this activity the click listener for the tabs, the image area and
     * the save and back buttons, and loads the slide animations shared by every panel.
     */
    private void findViews() {
        img_opacity = findViewById(R.id.img_opacity);
        img_pick = findViewById(R.id.img_pick);
        img_size = findViewById(R.id.img_size);
        img_sticker = findViewById(R.id.img_sticker);
        img_text = findViewById(R.id.img_text);
        mainImage = findViewById(R.id.mainImage);
        imageLayout = findViewById(R.id.imageLayout);
        seekbarLayoutMain = findViewById(R.id.seekbarLay);
        seekbarLayoutSize = findViewById(R.id.seekbarLaySize);
        seekbarlayoutStick = findViewById(R.id.seekbarlayout);
        stickerAdapterLayout = findViewById(R.id.stickerAdapterLayout);
        seekbar = findViewById(R.id.seekbar);
        seekbarSize = findViewById(R.id.seekbarSize);
        stickerRecyclerview = findViewById(R.id.stickerRecyclerview);
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        imageContainerLayout = findViewById(R.id.imageFitlayout);
        seekbarLayout = findViewById(R.id.seekbarlayoutforText);
        save = findViewById(R.id.save);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        parent_rel = findViewById(R.id.parent_rel);
        textSticker = findViewById(R.id.str);
        img_opacity.setOnClickListener(this);
        img_pick.setOnClickListener(this);
        img_size.setOnClickListener(this);
        img_sticker.setOnClickListener(this);
        img_text.setOnClickListener(this);
        imageContainerLayout.setOnClickListener(this);
        mainImage.setOnClickListener(this);
        save.setOnClickListener(this);
        parent_rel.setOnClickListener(this);

        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    }

    /**
     * Each toolbar tab runs the same preamble: highlight itself, clear textSticker's lines, hide
     * the text and sticker opacity panels, and take mCurrentView out of edit mode. It then shows
     * its own panel and hides the rest, or starts another activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_opacity:
                img_opacity.setBackgroundColor(getResources().getColor(R.color.colorBack));
                img_text.setBackgroundColor(4);
                img_sticker.setBackgroundColor(4);
                img_pick.setBackgroundColor(4);
                img_size.setBackgroundColor(4);

                // Both postInvalidate and invalidate are requested so textSticker redraws without
                // its lines.
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);


                }

                seekbarLayoutSize.setVisibility(View.INVISIBLE);
                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);

                // Toggles by current visibility, sliding the panel up when it appears and down
                // when it hides.
                if (seekbarLayoutMain.getVisibility() == View.INVISIBLE) {
                    seekbarLayoutMain.startAnimation(slide_up);
                    seekbarLayoutMain.setVisibility(View.VISIBLE);
                } else {
                    seekbarLayoutMain.startAnimation(slide_down);
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                }


                break;
            case R.id.img_pick:
                img_pick.setBackgroundColor(getResources().getColor(R.color.colorBack));
                img_text.setBackgroundColor(4);
                img_opacity.setBackgroundColor(4);
                img_sticker.setBackgroundColor(4);
                img_size.setBackgroundColor(4);

                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();

                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);


                }

                seekbarLayoutMain.setVisibility(View.INVISIBLE);
                seekbarLayoutSize.setVisibility(View.INVISIBLE);
                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);

                // Opens the system picker for an image on external storage; request code 1 routes
                // the result to onActivityResult, which replaces mainImage.
                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(in, 1);
                break;
            case R.id.img_size:
                img_size.setBackgroundColor(getResources().getColor(R.color.colorBack));
                img_text.setBackgroundColor(4);
                img_opacity.setBackgroundColor(4);
                img_pick.setBackgroundColor(4);
                img_sticker.setBackgroundColor(4);

                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);


                }


                // A second tap on the size tab hides the slider again.
                if (seekbarLayoutSize.getVisibility() == View.INVISIBLE) {
                    seekbarLayoutSize.setVisibility(View.VISIBLE);
                    seekbarLayoutSize.startAnimation(slide_up);
                } else {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }


                // Re-applies the stored opacity to mainImage.
                mainImage.setAlpha(alpha);
                seekbarLayoutMain.setVisibility(View.INVISIBLE);

                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_text:
                img_text.setBackgroundColor(getResources().getColor(R.color.colorBack));
                img_sticker.setBackgroundColor(4);
                img_opacity.setBackgroundColor(4);
                img_pick.setBackgroundColor(4);
                img_size.setBackgroundColor(4);

                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);


                }
                seekbarLayoutSize.setVisibility(View.INVISIBLE);
                seekbarLayoutMain.setVisibility(View.INVISIBLE);
                categoryRecyclerView.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);

                // The text editor sends its result back as the "sendfont" broadcast, which
                // FontReceiver turns into a text sticker.
                startActivity(new Intent(getApplicationContext(), TextEditActivityNew.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

        /*
        * Adding Sticker
        */
            case R.id.img_sticker:
                img_sticker.setBackgroundColor(getResources().getColor(R.color.colorBack));
                img_text.setBackgroundColor(4);
                img_opacity.setBackgroundColor(4);
                img_pick.setBackgroundColor(4);
                img_size.setBackgroundColor(4);

                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);
                }
                seekbarLayoutMain.setVisibility(View.INVISIBLE);
                seekbarLayoutSize.setVisibility(View.INVISIBLE);

                // The category strip and sticker grid appear and disappear together.
                if (categoryRecyclerView.getVisibility() == View.INVISIBLE) {
                    categoryRecyclerView.startAnimation(slide_up);
                    stickerAdapterLayout.startAnimation(slide_up);
                    categoryRecyclerView.setVisibility(View.VISIBLE);
                    stickerAdapterLayout.setVisibility(View.VISIBLE);
                } else {
                    categoryRecyclerView.startAnimation(slide_down);
                    stickerAdapterLayout.startAnimation(slide_down);
                    categoryRecyclerView.setVisibility(View.INVISIBLE);
                    stickerAdapterLayout.setVisibility(View.INVISIBLE);
                }

                try {
                    // Re-read on every tap of the sticker tab, so the categories follow the
                    // "symbol" asset folders each time the panel opens.
                    categoryFolders = getAssets().list("symbol");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                categoryRecyclerView.setHasFixedSize(true);
                categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                // A new adapter is built each time, while select keeps its old value, so the
                // highlighted category survives reopening.
                categoryAdapter = new StickerCategory();
                categoryRecyclerView.setAdapter(categoryAdapter);


                String[] listAddress = null;
                try {
                    // The grid opens on the first folder; a failed listing leaves listAddress
                    // null.
                    listAddress = getAssets().list("symbol/" + categoryFolders[0]);

                } catch (Exception ignored) {
                }
                // Four sticker columns, matching the quarter-screen cell width set in
                // StickerAdapter.onBindViewHolder.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                stickerRecyclerview.setLayoutManager(gridLayoutManager);
                stickerRecyclerview.setAdapter(new StickerAdapter(categoryFolders[0], listAddress));
                break;
            // Tapping the image area closes every open panel with the slide-down animation and
            // releases the current sticker; tab highlights and the sticker category strip are left
            // as they are.
            case R.id.imageFitlayout:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    seekbarLayout.startAnimation(slide_down);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    seekbarlayoutStick.startAnimation(slide_down);
                }
                if (seekbarLayoutMain.getVisibility() == View.VISIBLE) {
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                    seekbarLayoutMain.startAnimation(slide_down);
                }
                if (seekbarLayoutSize.getVisibility() == View.VISIBLE) {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);


                }
                break;
            // Same panel closing as for the image container, for taps that land on mainImage
            // itself.
            case R.id.mainImage:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    seekbarLayout.startAnimation(slide_down);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    seekbarlayoutStick.startAnimation(slide_down);
                }
                if (seekbarLayoutMain.getVisibility() == View.VISIBLE) {
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                    seekbarLayoutMain.startAnimation(slide_down);
                }
                if (seekbarLayoutSize.getVisibility() == View.VISIBLE) {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);


                }
                break;
            // Same panel closing for taps on the outer layout.
            case R.id.parent_rel:
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    seekbarLayout.startAnimation(slide_down);
                }

                if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                    seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    seekbarlayoutStick.startAnimation(slide_down);
                }
                if (seekbarLayoutMain.getVisibility() == View.VISIBLE) {
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                    seekbarLayoutMain.startAnimation(slide_down);
                }
                if (seekbarLayoutSize.getVisibility() == View.VISIBLE) {
                    seekbarLayoutSize.setVisibility(View.INVISIBLE);
                    seekbarLayoutSize.startAnimation(slide_down);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);
                }
                break;

            case R.id.back:
                finish();
                break;
            // Before capturing, the text lines are cleared, the text opacity panel is hidden and
            // the current sticker leaves edit mode, because the capture takes whatever imageLayout
            // shows.
            case R.id.save:
                saveImage = true;
                textSticker.removeAllline();
                textSticker.postInvalidate();
                textSticker.invalidate();


                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView.setInEdit(false);
                }
                saveOperation();
                break;
        }

    }

    /**
     * Waits 2500 ms on the main thread, then writes imageLayout's drawing cache as a PNG into a
     * folder named after app_name at the root of external storage. It registers the file in
     * MediaStore and picks the route to SaveImageActivity from connectivity and the ad counters.
     * Every exception is swallowed, so a failed step ends the save silently.
     */
    private void saveOperation() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the stream below fails and is only logged.
                    File file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Turning the cache off and on discards any earlier capture, so
                    // buildDrawingCache renders what imageLayout shows now.
                    imageLayout.setDrawingCacheEnabled(false); //clear cache before using it
                    //enable drawing chache
                    imageLayout.setDrawingCacheEnabled(true);

                    imageLayout.buildDrawingCache();
                    //get bitmap from drawing cache
                    Bitmap bitmap = imageLayout.getDrawingCache();

                    // The name is "Img" followed by the current time in milliseconds, which keeps
                    // successive saves from overwriting each other.
                    savedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/", "Img" + System.currentTimeMillis() + ".png");
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
                        // PNG is lossless, so the quality argument 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        // The gallery entry and the success toast come before close. If compress
                        // or registration throws, the error is logged and the flow below still
                        // opens SaveImageActivity with this path.
                        addImageToGallery(savedFile.getAbsolutePath(), getApplicationContext());
                        Log.d("Image", "Saved....");
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        fileOutputStream.close();

                    } catch (Exception e) {
                        Log.e("SAVE_IMAGE", e.getMessage(), e);
                    }
                    // Offline saves skip every ad and go straight to SaveImageActivity.
                    if (ConnectivityChangeReceiver.isConnected()) {
                        // mosaicSaveAd alternates between 0 and 1 (see the reset below). Saves
                        // therefore switch between the full-screen ad path and the interstitial
                        // path, and the default branch only runs for other values.
                        switch (AdsConfig.mosaicSaveAd) {
                            // With fullAdData present, one of the three full-screen ad screens
                            // opens, and its result brings the user back through onActivityResult.
                            // Without it, SaveImageActivity opens directly and qctAdScreen stays
                            // unchanged.
                            case 0:
                                if (UpdateUtils.fullAdData != null) {
                                    // qctAdScreen steps through the three ad screens, 1, 2, 3,
                                    // 1, and so on. At 3 it is reset to 0 and then incremented
                                    // back to 1. At any other value no ad screen starts, but the
                                    // count still moves forward.
                                    if (AdsConfig.qctAdScreen == 1) {
                                        startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", ACTIVITY_RESULT_QCT_FULLSCREEN_AD), ACTIVITY_RESULT_QCT_FULLSCREEN_AD);
                                    } else if (AdsConfig.qctAdScreen == 2) {
                                        startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", ACTIVITY_RESULT_QCT_FULLSCREEN_AD), ACTIVITY_RESULT_QCT_FULLSCREEN_AD);
                                    } else if (AdsConfig.qctAdScreen == 3) {
                                        AdsConfig.qctAdScreen = 0;
                                        startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", ACTIVITY_RESULT_QCT_FULLSCREEN_AD), ACTIVITY_RESULT_QCT_FULLSCREEN_AD);
                                    }
                                    AdsConfig.qctAdScreen++;
                                } else {
                                    // SaveImageActivity receives the saved path plus share
                                    // settings: the like URL, an empty pro-version URL, the folder
                                    // name and the Twitter text with a trailing space.
                                    Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
                                    intent.putExtra("imagePath", savedFile.getAbsolutePath());
                                    intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                    intent.putExtra("proVersionUrl", "");
                                    intent.putExtra("folder", getString(R.string.directory));
                                    intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                    intent.putExtra("show_inter_ad", true);
                                    intent.putExtra("show_inter_ad", true);
                                    startActivity(intent);
                                }
                                break;
                            // The interstitial path opens SaveImageActivity from either the close
                            // callback or the load-failure callback, so the user continues whether
                            // or not the ad shows.
                            case 1:
                                AdsConfig.setAdmobInterstitial(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
                                        intent.putExtra("imagePath", savedFile.getAbsolutePath());
                                        intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                        intent.putExtra("proVersionUrl", "");
                                        intent.putExtra("folder", getString(R.string.directory));
                                        intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                        intent.putExtra("show_inter_ad", true);
                                        intent.putExtra("show_inter_ad", true);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
                                        intent.putExtra("imagePath", savedFile.getAbsolutePath());
                                        intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                        intent.putExtra("proVersionUrl", "");
                                        intent.putExtra("folder", getString(R.string.directory));
                                        intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                        intent.putExtra("show_inter_ad", true);
                                        intent.putExtra("show_inter_ad", true);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            default:
                                Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
                                intent.putExtra("imagePath", savedFile.getAbsolutePath());
                                intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                intent.putExtra("proVersionUrl", "");
                                intent.putExtra("folder", getString(R.string.directory));
                                intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                intent.putExtra("show_inter_ad", true);
                                intent.putExtra("show_inter_ad", true);
                                startActivity(intent);
                                break;
                        }
                        // For example, starting from 0: this save takes case 0 and the counter
                        // becomes 1; the next save takes case 1, the counter reaches 2 and is
                        // reset to 0.
                        AdsConfig.mosaicSaveAd++;
                        if (AdsConfig.mosaicSaveAd > 1)
                            AdsConfig.mosaicSaveAd = 0;
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
                        intent.putExtra("imagePath", savedFile.getAbsolutePath());
                        intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                        intent.putExtra("proVersionUrl", "");
                        intent.putExtra("folder", getString(R.string.directory));
                        intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                        intent.putExtra("show_inter_ad", true);
                        intent.putExtra("show_inter_ad", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        }, 2500);
    }

    /**
     * Registers the file path in MediaStore so the picture shows in the gallery, as the PNG that
     * saveOperation writes.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        // DATA carries the absolute file path and DATE_TAKEN the current time in milliseconds; the
        // MIME type is fixed to image/png to match the files saveOperation writes.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * Registering here, after onCreate has finished, gives FontReceiver access to textSticker and
     * the panel views it uses.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sendfont");
        // Registered once, after onCreate, and unregistered in onDestroy, so it stays registered
        // while the editor is paused: text stickers arrive through the "sendfont" broadcast sent
        // while TextEditActivityNew is in front.
        registerReceiver(fontReceiver, intentFilter);

    }

    /**
     * The first back press closes the sticker panels if they are open; otherwise the screen
     * finishes. The other panels do not hold back the exit.
     */
    @Override
    public void onBackPressed() {
        if (categoryRecyclerView.getVisibility() == View.VISIBLE) {
            categoryRecyclerView.startAnimation(slide_down);
            stickerAdapterLayout.startAnimation(slide_down);
            categoryRecyclerView.setVisibility(View.INVISIBLE);
            stickerAdapterLayout.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }

    }

    /**
     * The receiver is nulled after unregistering so that a second onDestroy call skips
     * unregisterReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fontReceiver != null) {
            unregisterReceiver(fontReceiver);
            fontReceiver = null;
        }
    }

    /**
     * Request code 1 is a gallery pick. The ad request code opens SaveImageActivity for the last
     * saved file whatever result code comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a missing Intent leaves mainImage unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();

            // Reads the file path from the DATA column of the first row, then loads that file
            // scaled toward 500 x 500 like the initial image.
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            mainImage.setImageBitmap(ImageLoader.getInstance().loadImageSync("file://" + picturePath, new ImageSize(500, 500)));
            cursor.close();
        } else if (requestCode == ACTIVITY_RESULT_QCT_FULLSCREEN_AD) {
            Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
            intent.putExtra("imagePath", savedFile.getAbsolutePath());
            intent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
            intent.putExtra("proVersionUrl", "");
            intent.putExtra("folder", getString(R.string.directory));
            intent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
            intent.putExtra("show_inter_ad", true);
            intent.putExtra("show_inter_ad", true);
            startActivity(intent);
        }
    }

    /*
    * Adding Sticker
    * */
    public static Bitmap getBitmapFromAsset(Context context, String sticker) {
        // Returns null when the asset cannot be opened; the stack trace is printed and the caller
        // gets no bitmap.
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getAssets().open(sticker);
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (IOException e) {
            e.printStackTrace();

        }
        return bitmap;

    }

    /**
     * Releases the previous sticker and stores the new one. The new sticker also starts out of
     * edit mode; it becomes editable only when touched, through onEdit.
     */
    private void setCurrentEdit(StickerView1 stickerView1) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView1;
        mCurrentView.setInEdit(false);

    }

    /**
     * Lists sticker categories. The icons come from categoryIcons and selectedCategoryIcons by position, so both
     * arrays must be at least as long as the item count. The highlighted item is the one whose
     * index equals select.
     */
    class StickerCategory extends RecyclerView.Adapter<StickerCategory.ItemRowHolder> {

        /**
         * Inflated with a null parent, so the root layout parameters from the XML item are not
         * applied.
         */
        @Override
        public StickerCategory.ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mosaic_icon_layout, null);


            return new StickerCategory.ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(StickerCategory.ItemRowHolder itemRowHolder, final int i) {

            // Only the item at position select shows the highlighted icon; every other item shows
            // the plain one.
            if (select == i)
                itemRowHolder.img.setImageResource(selectedCategoryIcons[i]);
            else
                itemRowHolder.img.setImageResource(categoryIcons[i]);
            // A tap records the position, rebinds all items so the old highlight goes back to
            // plain, and reloads the grid from folder categoryFolders[i]. If that folder index or
            // listing fails, the exception is ignored and the grid keeps its previous stickers.
            itemRowHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select = i;
                    notifyDataSetChanged();
                    stickerAdapterLayout.setVisibility(View.VISIBLE);
                    if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                        seekbarlayoutStick.setVisibility(View.INVISIBLE);
                    }
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);

                        mCurrentView.setInEdit(false);
                    }
                    try {
                        if (stickerRecyclerview.getVisibility() == View.INVISIBLE) {
                            stickerRecyclerview.setVisibility(View.VISIBLE);
                        }
                        stickerRecyclerview.setAdapter(new StickerAdapter(categoryFolders[i], getAssets().list("symbol/" + categoryFolders[i])));
                    } catch (Exception ignored) {

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the icon array, seven items, not from the number of asset
            // folders.
            return (null != categoryIcons ? categoryIcons.length : 0);
        }

        class ItemRowHolder extends RecyclerView.ViewHolder {
            ImageView img;

            ItemRowHolder(View view) {
                super(view);
                img = view.findViewById(R.id.recycleImage);

            }
        }
    }

    /**
     * Grid of stickers from one asset folder: path holds the file names listed from "symbol/" +
     * foldername, and a tap on a cell places that picture on imageLayout as a new StickerView1.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        String[] path;
        String foldername;

        /**
         * split is the file list from AssetManager.list; getItemCount reads its length, so it must
         * not be null.
         */
        StickerAdapter(String foldername, String[] split) {
            this.path = split;
            this.foldername = foldername;

        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // create ViewHolder

            View itemView = inflater.inflate(R.layout.stickeradapter, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Sizes each cell from the screen, decodes the sticker image for its thumbnail, and sets a
         * click that creates a sticker view wired to an operation listener.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenwidth = displaymetrics.widthPixels;
            screenwidth = screenwidth / 4;
            int screenheight = displaymetrics.heightPixels;
            // The height ratio uses integer division. For example, on a 1080 x 1920 screen the
            // cell is 270 wide and 1920 / 1080 = 1, so 270 high; on 1080 x 2340 the ratio is 2,
            // giving 540. Where height is less than width the ratio is 0 and the cell gets zero
            // height.
            int newheight = (screenheight / displaymetrics.widthPixels) * screenwidth;
            holder.relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenwidth, newheight));
            InputStream inputStream = null;
            try {
                // If the asset cannot be opened, the error is printed and inputStream stays null
                // for the decode below.
                inputStream = getAssets().open("symbol/" + foldername + "/" + path[position]);
                Log.d("sticker", "....." + inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The picture is decoded again on every bind; the stream is closed once it is read.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.imageView.setImageBitmap(bitmap);


            // The whole cell, not only the image, takes the tap that adds a sticker.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // All bottom panels are closed before the new sticker appears.
                    stickerAdapterLayout.setVisibility(View.INVISIBLE);
                    stickerAdapterLayout.startAnimation(slide_down);
                    categoryRecyclerView.setVisibility(View.INVISIBLE);
                    categoryRecyclerView.startAnimation(slide_down);
                    seekbarLayoutMain.setVisibility(View.INVISIBLE);
                    final StickerView1 stickerView1 = new StickerView1(getApplicationContext());

                    // The sticker gets its own freshly decoded bitmap, separate from the one shown
                    // in the grid cell.
                    stickerView1.setBitmap(getBitmapFromAsset(getApplicationContext(), "symbol/" + foldername + "/" + path[position]));
                    stickerView1.setOperationListener(new StickerView1.OperationListener() {
                        public int stickerAlpha;

                        @Override
                        public void onDeleteClick() {
                            // Removes the view this listener was created for from imageLayout,
                            // redraws the layout and hides the sticker opacity panel.
                            mViews.remove(mCurrentView);
                            imageLayout.removeView(stickerView1);
                            imageLayout.invalidate();
                            imageLayout.requestLayout();
                            imageLayout.postInvalidate();
                            if (seekbarlayoutStick.getVisibility() == View.VISIBLE) {
                                seekbarlayoutStick.setVisibility(View.INVISIBLE);
                            }

                        }

                        @Override
                        public void onEdit(StickerView1 stickerView) {

                            // The touched sticker is raised, and the current one is released
                            // before the touched one becomes current and editable.
                            stickerView.bringToFront();
                            mCurrentView.setInEdit(false);

                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);


                        }

                        public void onmove(final StickerView1 stickerView) {
                        }

                        // Rebuilds the sticker opacity panel from scratch on each call: it clears
                        // seekbarlayoutStick, adds a transparent full-size button and then a
                        // centered vertical row with an "opacity" label and a 0 to 255 slider. The
                        // slider drives this sticker's alpha.
                        @Override
                        public void onTop(final StickerView1 stickerView) {
                            if (seekbarlayoutStick.getVisibility() == View.INVISIBLE) {
                                seekbarlayoutStick.setVisibility(View.VISIBLE);
                            }
                            seekbarlayoutStick.removeAllViews();
                            seekbarlayoutStick.invalidate();
                            Button btn = new Button(getApplicationContext());
                            btn.setBackgroundColor(Color.TRANSPARENT);
                            btn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
                            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            relativeLayout.addView(btn);
                            seekbarlayoutStick.addView(relativeLayout);

                            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            linearLayout.setLayoutParams(linearParams);
                            linearLayout.setGravity(Gravity.CENTER);

                            TextView textView = new TextView(getApplicationContext());
                            textView.setTextColor(Color.WHITE);
                            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            tParams.leftMargin = (int) Const.convertDpToPixel(10, getApplicationContext());
                            textView.setLayoutParams(tParams);
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(R.string.opacity);
                            linearLayout.addView(textView);
                            final SeekBar seekBar = new SeekBar(getApplicationContext());

                            seekBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // The custom progress drawable is used only on API 23 and later; older
                            // versions keep the default look.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                seekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                            }
                            seekBar.setMax(255);
                            // stickerAlpha is never assigned in this listener, so the seek bar always
                            // starts at 100.
                            if (stickerAlpha > 0) {
                                seekBar.setProgress(stickerAlpha);
                            } else {
                                seekBar.setProgress(100);
                            }
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // Passes the raw 0 to 255 slider value to the sticker, so 255
                                    // is fully opaque and 0 is invisible.
                                    stickerView.setAlpha(i);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            linearLayout.addView(seekBar);
                            seekbarlayoutStick.addView(linearLayout);

                        }

                        public void onDoubletap(StickerView1 stickerView1) {
                        }


                    });


                    // The sticker view fills imageLayout and is centered in it.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    stickerView1.setLayoutParams(params);
                    // The view is added to the layout and recorded in both lists before
                    // setCurrentEdit makes it current, so mCurrentView always refers to a view
                    // already placed.
                    imageLayout.addView(stickerView1);
                    mViews.add(stickerView1);

                    stickerarray.add(stickerView1);


                    imageLayout.invalidate();
                    imageLayout.requestLayout();
                    imageLayout.postInvalidate();
                    setCurrentEdit(stickerView1);
                    stickerRecyclerview.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return path.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            RelativeLayout relativeLayout;

            MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.categoryimg22);
                relativeLayout = itemView.findViewById(R.id.rel);
            }
        }
    }

    /**
     * Builds the 1000 x 1000 mosaic background. It draws a (tileCount + 5) x (tileCount + 5) grid of tiles,
     * placing them tileSpacing pixels apart. With the default tileCount 10 and tileSpacing 100, that is 15 x 15 tiles
     * at 0, 100, ..., 1400. Tiles past 1000 fall off the canvas, so the grid always covers the
     * whole bitmap.
     */
    private void drawMosaic() {
        // Draws the whole mosaic into a new 1000 x 1000 ARGB_8888 bitmap, about 1000 * 1000 * 4 =
        // 4,000,000 bytes for each rebuild. Any exception, such as nextInt(0) when tilePaths is
        // empty, is printed and leaves the previous background in place.
        try {

            Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            // A new Random on each build, so every rebuild shuffles the tiles again even at the
            // same size.
            Random rng = new Random();
            Canvas canvas = new Canvas(bitmap);
            // The extra 5 rows and columns make sure the grid reaches the right and bottom edges.
            // Integer division can leave tileSpacing * tileCount short of 1000: for tileCount 17, tileSpacing is 58, and
            // 58 * 17 = 986.
            for (int i = 0; i < tileCount + 5; i++) {
                // Column j sets x and row i sets y. Tile size and spacing vary separately: after
                // the slider is released at 25, sizeProgress is 30, tileCount 11 and tileSpacing
                // 90, while cropCenter cuts 100 x 100, so neighbors overlap by 10 px.
                for (int j = 0; j < tileCount + 5; j++) {
                    // The index ranges over tilePaths.length, not thumbnails.size(). Tiles therefore
                    // come only from the first tilePaths.length entries of thumbnails, and that many
                    // thumbnails must already be in the list before this runs.
                    int random = rng.nextInt(tilePaths.length);
                    // Each tile is center-cropped again on every draw. This means the crop size
                    // follows the current sizeProgress value, not the value in effect when the
                    // thumbnails were made.
                    canvas.drawBitmap(cropCenter(thumbnails.get(random)), tileSpacing * j, tileSpacing * i, null);
                }
            }
            // The size slider rebuilds the mosaic off the main thread; views change on the main thread only.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Replaces the previous background drawable. When the build already runs on
                    // the main thread, as from onCreate's handler, runOnUiThread runs this at
                    // once.
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes every picked picture as a 200 x 200 thumbnail and appends it to thumbnails. Each call
     * adds to thumbnails and never clears it.
     */
    private void loadThumbnails() {
        // Decodes in two passes: bounds only, then a downsampled decode. For example, a 4000 x
        // 3000 photo halves five times to 125 x 93, giving inSampleSize 32. extractThumbnail then
        // center-crops and scales the result to exactly 200 x 200.
        for (String path : tilePaths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
            // and outHeight; for a file it cannot decode, both are -1 and the loop below does not
            // run.
            BitmapFactory.decodeFile(path, options);

            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;

            // Halving until both sides are at most 200 keeps the sample size a power of two, which
            // the decoder applies exactly.
            while (width > 200 || height > 200) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;

            Bitmap bitmap = BitmapFactory.decodeFile(path, options2);
            thumbnails.add(ThumbnailUtils.extractThumbnail(bitmap, 200, 200));
        }
    }

    /**
     * Picks the crop size from sizeProgress, which runs from 5 to 55. For a 200 x 200 thumbnail:
     * sizeProgress 5 to 15 keeps 200, sizeProgress 16 to 25 gives 133, sizeProgress 45 and up gives 66, and
     * any other value, including the initial 0, gives 100. A smaller crop zooms further into the
     * thumbnail's center.
     */
    public Bitmap cropCenter(Bitmap bitmap) {
        //find the smallest dimension
        int smallestDim = Math.min(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The log line reports the default half-size before a sizeProgress range overrides it.
        Log.d("dimen", "dimen : " + smallestDim + " Progress: " + sizeProgress);
        if (sizeProgress >= 5 && sizeProgress <= 15) {
            smallestDim = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Log.d("dimen", "under if.. : " + smallestDim + " Progress: " + sizeProgress);

        } else if (sizeProgress >= 16 && sizeProgress <= 25) {
            smallestDim = Math.min(bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3);
            Log.d("dimen", "under if.. : " + smallestDim + " Progress: " + sizeProgress);

        } else if (sizeProgress >= 45) {
            smallestDim = Math.min(bitmap.getWidth() / 3, bitmap.getHeight() / 3);
            Log.d("dimen", "under if.. : " + smallestDim + " Progress: " + sizeProgress);
        }
        //use ThumbnailUtils to crop as we would like
        return ThumbnailUtils.extractThumbnail(bitmap, smallestDim, smallestDim);
    }

    /**
     * Rebuilds the mosaic off the main thread after a size change. loadThumbnails appends a fresh set
     * of thumbnails to the list on every run. Failures are swallowed, and nothing is done when the
     * task finishes.
     */
    private class GeneratingMosaic extends AsyncTask<Void, String, Void> {
        /**
         * The preparation and completion hooks only call the superclass; all work is in
         * doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                loadThumbnails();
                // drawMosaic hands the new background to the main thread.
                drawMosaic();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Receives the "sendfont" broadcast and, when Const.fromtext is set, turns Const.textstring
     * into a text sticker on textSticker. It attaches a listener that gives each text sticker its
     * own opacity panel and a double-tap route back to the editor.
     */
    class FontReceiver extends BroadcastReceiver {

        /**
         * Listener for textSticker. It acts only on delete, tap and double-tap; the other
         * callbacks are empty.
         */
        class TextStickerOperationListener implements StickerView.OnStickerOperationListener {

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker stickerView) {

            }

            @Override
            public void onStickerClicked(Sticker stickerView) {

            }

            /**
             * Deleting a text sticker hides the text opacity panel, which may still be controlling
             * it.
             */
            @Override
            public void onStickerDeleted(Sticker stickerView) {
                if (seekbarLayout.getVisibility() == View.VISIBLE) {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void removeline() {

            }

            /**
             * Rebuilds the text opacity panel in seekbarLayout from scratch for the tapped sticker
             * and shows it.
             */
            @Override
            public void onTap(final Sticker stickerView) {
                seekbarLayout.removeAllViews();
                seekbarLayout.invalidate();
                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(linearParams);
                linearLayout.setGravity(Gravity.CENTER);

                TextView textView = new TextView(getApplicationContext());
                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setGravity(Gravity.CENTER);
                textView.setText(R.string.opacity);
                textView.setTextColor(Color.WHITE);
                tParams.leftMargin = Const.dpToPx(10);
                textView.setLayoutParams(tParams);
                linearLayout.addView(textView);
                final SeekBar seekBar = new SeekBar(getApplicationContext());


                LinearLayout.LayoutParams seekParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.gravity = Gravity.CENTER;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    seekBar.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                }
                seekBar.setLayoutParams(seekParam);
                seekBar.setMax(255);
                // The slider starts at the stored alpha of the TextDraw whose index equals the
                // sticker's id; when no index matches, the slider stays at 0.
                for (int c = 0; c < textDrawArrayList.size(); c++) {
                    if (c == stickerView.getId()) {
                        seekBar.setProgress(textDrawArrayList.get(c).getTextAlpha());
                    }
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        // Updates only the TextDraw whose index equals the sticker's id, then
                        // redraws textSticker so the new alpha shows at once.
                        for (int j = 0; j < textDrawArrayList.size(); j++) {

                            if (j == stickerView.getId()) {

                                textDrawArrayList.get(j).setAlpha(i);

                            }
                        }
                        textSticker.invalidate();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                linearLayout.addView(seekBar);
                seekbarLayout.addView(linearLayout);

                seekbarLayout.setVisibility(View.VISIBLE);
                seekbarLayout.invalidate();
            }

            @Override
            public void onDoubleTap(Sticker sticker) {
                // Only stickers with text open the editor. Const.editExistingText tells
                // TextEditActivityNew to start from the existing string.
                if (sticker.getText() != null) {
                    Const.editExistingText = true;
                    Const.textstring = sticker.getText();
                    startActivity(new Intent(getApplicationContext(), TextEditActivityNew.class));

                }

            }
        }

        /**
         * Acts only when Const.fromtext is true; any other "sendfont" broadcast leaves the screen
         * unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Const.fromtext) {
                // removeCurrentSticker is called on textSticker before the new text is added.
                textSticker.removeCurrentSticker();
                TextDraw textDraw = new TextDraw();
                textDraw.setText(Const.textstring);
                // The sticker's id is the list size before the add, so the id always equals this
                // TextDraw's index in textDrawArrayList. onTap relies on that to find its
                // TextDraw.
                textSticker.setDrawable(textDraw, Const.textstring, textDrawArrayList.size());
                textDrawArrayList.add(textDraw);

                // A new listener instance is attached on each broadcast.
                textSticker.setOnStickerOperationListener(new TextStickerOperationListener());
                // The bold, italic, underline and shadow flags in Const are reset to false once
                // the sticker has been created.
                Const.bold = false;
                Const.italic = false;
                Const.underline = false;
                Const.shadow = false;
            }
        }
    }
}
