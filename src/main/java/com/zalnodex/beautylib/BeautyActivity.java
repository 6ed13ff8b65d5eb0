package com.zalnodex.beautylib;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.beautylib.BeautyJNI;
import com.elvalia.lyrebirdlibrary.MyRecyclerViewAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zalnodex.facearlib.UlsFaceAR;
import com.zalnodex.facearlib.gl.UlsRendererImage;
import com.zalnodex.facearlib.masktryon.TrackerFragmentImage;
import com.zalnodex.facearlib.renderer.UlsMaskTryOnImage;
import com.zalnodex.imagesavelib.ImageUtility;
import com.zalnodex.imagesavelib.SaveImageActivity;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdBasic;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdGradient;
import com.zalnodex.instabeauty.picmakeover.jd12.FullScreenAdRoundRect;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.UpdateUtils;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.lyrebirdlibrary.LibUtility;
import com.zalnodex.receiver.ConnectivityChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Editing screen for one photo: decodes the image, runs the face tracker fragment on it, then
 * drives BeautyView from the tracker's messages and the panel controls.
 * Hosts the beauty editor screen; every button in the layout routes through myClickHandler, and
 * the chosen tool is tracked in beautyMode.
 * Activity that hosts BeautyView; faceRect here is an int array, separate from the Rect field of
 * the same name inside the view.
 */
public class BeautyActivity extends AppCompatActivity {
    Context context = this;

    Handler handler;
    ProgressDialog progressDialog;
    ProgressDialog acneDialog;
    ProgressDialog skinDialog;

    int[] faceLandmarks;
    int[] faceRect;

    View straightenContainer;
    View seekbarContainer;

    int selectedFilterIndex;

    TextView headerLabel;
    TextView beautyPanelAuto;
    TextView beautyPanelManual;
    TextView beautyEditLabel;
    TextView beautyCustomEditLabel;

    LinearLayout switchContainer;
    LinearLayout blushStyleContainer;

    ImageView beautyUndo;

    ImageView blush1;
    ImageView blush2;
    ImageView blush3;
    ImageView blush4;

    SeekBar beautySeekbar;
    SeekBar beautyCustomSeekbar;
    SeekBar colorSeekBar;

    View beautyToolBar;
    View customContainer;
    View autoManualContainer;

    TextView editLandmark;
    TextView switchText;
    Switch beautySwitch;
    Switch mouthSwitch;

    Animation bottomUp;
    Animation bottomDown;

    boolean isMouthOpen = true;

    TrackerFragmentImage trackerFragment;
    ViewFlipper viewFlipper;

    BeautyView beautyView;

    boolean isAcneDetecting = false;
    boolean isAnimShowed = false;
    boolean isFaceDetected = true;
    boolean isSmoothDetecting = false;

    int measuredHeight = 0;
    /**
     * Zero until the view has been measured; landmark edit then falls back to the source bitmap
     * width.
     */
    int measuredWidth = 0;

    MyRecyclerViewAdapter filterAdapter;
    MyRecyclerView colorAdapter;

    Bitmap sourceBitmap;

    ViewGroup hiddenPanel;
    ViewGroup mainLayout;
    RecyclerView colorRecyclerView;

    /**
     * Kept so the anonymous ad listeners can refer to the activity, since this inside them is the
     * listener.
     */
    BeautyActivity localActivity = this;
    View paintOverlay;
    int viewWidth, viewHeight;
    /**
     * Values passed to setFooterMode: the plain intensity panel, or the acne panel with
     * manual/auto and undo.
     */
    int FOOTER_MODE_PANEL = 1;
    int FOOTER_MODE_PANEL_ACNE = 3;
    int footerMode = FOOTER_MODE_PANEL;

    /**
     * Current tool of the screen; beautyModePrev keeps the tool that was active before LANDMARK so
     * the matching effect can be recomputed after a landmark is dragged.
     * LANDMARK is a temporary mode entered from EYECOLOR, LIP or TEETH; beautyModePrev records
     * which of those to return to.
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
     * Current tool; cancel and apply read it to decide which bitmaps to restore or commit.
     */
    BEAUTY_MODE beautyMode = BEAUTY_MODE.NONE;
    BEAUTY_MODE beautyModePrev = BEAUTY_MODE.NONE;

    int selectedLipColorIndex;
    int selectedBlushColorIndex;
    int selectedBaseColorIndex;
    int selectedEyeColorIndex;
    /**
     * Set true on apply and false on cancel, so it records whether the last session ended
     * committed.
     */
    boolean savedCanvasChanged = false;
    int SAVE_FINISH = 4, SAVE_NORMAL = 3;
    String newpath;
    boolean reloadProgressAcne = false;

    /**
     * One draggable point in landmark edit mode. The center and the position start out equal; id
     * is the landmark id, or -1 for a pupil point.
     * One touch handle drawn over the bitmap; centerX/centerY are in bitmap pixels and xPos/yPos
     * in view pixels, so both spaces are tracked for the same touch.
     */
    private class CircleArea {
        int radius;
        int centerX;
        int centerY;
        int xPos;
        int yPos;
        int paintColor;
        int id;
        CircleArea(int centerX, int centerY, int radius, int xPos, int yPos, int paintColor, int id) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.xPos = xPos;
            this.yPos = yPos;
            this.paintColor = paintColor;
            this.id = id;
        }
    }

    /**
     * Shared by the three sliders: the value of the slider that moved becomes the view's
     * progress, which the tools read, and the current tool runs with it once the finger lifts.
     * A slider set by an opener only moves.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            beautyView.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            runTool();
        }
    };

    /**
     * Runs the current tool at the view's progress (0..25): each tool starts over from the
     * committed photo, builds what it needs from the face once, and shows its result through the
     * filter. Without a face there is nothing to work on.
     */
    void runTool() {
        BeautyView bv = beautyView;
        if (bv.face == null) {
            return;
        }
        switch (beautyMode) {
            case SKIN:
                // The smoothing layers are made once per session; their task runs the tool again.
                if (bv.dstBitmapBeauty == null || bv.dstBitmapBeauty.isRecycled()) {
                    if (!isSmoothDetecting) new SmoothTask(bv).execute();
                    return;
                }
                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);
                bv.drawAutoBeauty();
                break;
            case ACNE:
                if (bv.isManual) {
                    // The brush: the inverse of the opener's slider position, so 15 gives 17 / minScale.
                    bv.circleRadius = (int) ((bv.progress / 2 + 10) / bv.minScale);
                    return;
                }
                // The detail map is made once; while it is being made, the task draws when done.
                if (bv.detailBitmapAcne == null || bv.detailBitmapAcne.isRecycled()) {
                    reloadProgressAcne = true;
                    acneDialog.show();
                    if (!isAcneDetecting) new AcneTask(bv, bv.savedSessionBitmap, "acne").execute();
                    return;
                }
                bv.drawAutoAcne();
                break;
            case SLIM:
                if (!bv.isSlimFaceInit) bv.initSlimFace();
                // getSlimOutPoints takes a percentage.
                bv.getSlimOutPoints(bv.slimFilter, bv.progress * 4);
                new SlimFaceTask(bv).execute();
                return;
            case EYEBAG:
                if (!bv.isDarkCircleInit) bv.initRemoveDarkCircles();
                new DarkCircleTask(bv).execute();
                return;
            case ENLARGE:
                // The opener's 12 leaves the eyes as they are; below it they shrink.
                if (!bv.isEnlargeInit) bv.initEnlargeEyes();
                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);
                BeautyHelper.enlargeEye(bv.sessionCanvas, bv.savedSessionBitmap, bv.leftRectEnlarge, (bv.progress - 12) / 12f);
                BeautyHelper.enlargeEye(bv.sessionCanvas, bv.savedSessionBitmap, bv.rightRectEnlarge, (bv.progress - 12) / 12f);
                break;
            case NOSE:
                renderOnGpu(0, 0f, 0f, (bv.progress - 12) / 12f);
                return;
            case MOUTH:
                renderOnGpu(0, 0f, (bv.progress - 12) / 12f, 0f);
                return;
            case BRIGHTEN:
                // Its eye paths are shared with eye colour, so they are built again each time.
                bv.initBrightenEyes();
                new BrightenEyeTask(bv).execute();
                return;
            case LIP:
                if (!bv.isLipInit) bv.initLip();
                new LipColorTask(bv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case BLUSH:
                if (!bv.isBlushInit) bv.initBlush(1);
                new BlushTask(bv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case BASE:
                if (!bv.isBaseInit) bv.initBase();
                new BaseTask(bv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case EYECOLOR:
                if (!bv.isEyeColorInit) bv.initEyeColor();
                new EyeColorTask(bv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case TEETH:
                if (!bv.isTeethInit) bv.initTeeth();
                new TeethTask(bv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case LANDMARK:
                // The iris size of the eye-colour edit: the opener's 12 gives 1.5 eye heights.
                if (beautyModePrev.equals(BEAUTY_MODE.EYECOLOR) && bv.leftRectColor != null) {
                    bv.eyeRadius = Math.max(1, bv.leftRectColor.height() * (bv.progress + 12) / 16);
                    bv.initEyeColor();
                    new EyeColorTask(bv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                return;
            default:
                return;
        }
        bv.applyFilter();
        bv.invalidate();
    }

    /**
     * Renders the committed photo through the renderer's beautify filter at these levels; the
     * frame comes back to the handler as message -1000, which draws it into the session.
     */
    void renderOnGpu(int smoothLevel, float eyeSize, float mouthSize, float noseSize) {
        UlsMaskTryOnImage.updateTexture(beautyView.savedSessionBitmap);
        UlsFaceAR.adjustSmoothLevelImage(smoothLevel);
        UlsFaceAR.adjustEyeSizeImage(eyeSize);
        UlsFaceAR.adjustMouthSizeImage(mouthSize);
        UlsFaceAR.adjustNoseSizeImage(noseSize);
        UlsMaskTryOnImage.getCameraFrame();
        UlsRendererImage.mRenderThread.getHandler().sendDraw();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView, otherwise
        // the framework throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty);

        WindowManager wm = getWindowManager();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);

        acneDialog = new ProgressDialog(this);
        acneDialog.setMessage(getString(R.string.detectAcne));
        acneDialog.setCancelable(false);

        skinDialog = new ProgressDialog(this);
        skinDialog.setMessage(getString(R.string.smoothingFace));
        skinDialog.setCancelable(false);

        //get image here
        Bundle extras = getIntent().getExtras();
        String imagePath = extras.getString("selectedImagePath");
        int maxSize = extras.getInt("MAX_SIZE");

        // The image is decoded bounded by MAX_SIZE; every later size (container, renderer output,
        // face rectangle clamp) is taken from this bitmap, so it must be decoded before any of
        // them.
        sourceBitmap = ImageUtility.decodeBitmapFromFile(imagePath, maxSize);

        // A failed decode ends the activity here, before the handler, fragment or views exist;
        // nothing below may run with a null bitmap.
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(context, R.string.save_image_lib_loading_error_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }

        // Tracker results arrive through this handler on the main looper, so BeautyView fields and
        // canvases are only touched on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // rendered frame is ready
                    case -1000: {
                        Bundle data = msg.getData();

                        Bitmap bmp = data.getParcelable("data");

                        beautyView.sessionCanvas.drawBitmap(bmp,
                                new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                                new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), null);

                        // The filter canvas is refreshed from the session bitmap before
                        // applyFilter, so the filter works on the newest frame rather than a stale
                        // one.
                        beautyView.filterCanvas.drawBitmap(beautyView.sessionBitmap, 0, 0, null);

                        beautyView.applyFilter();

                        beautyView.invalidate();
                        break;
                    }
                    // landmark tracking result
                    case -1001: {
                        Bundle data = msg.getData();

                        float[] landmarks;
                        float[] pupils;

                        landmarks = data.getFloatArray("landmarks");
                        pupils = data.getFloatArray("pupils");

                        // Pupils and landmarks are handled separately; pupils can update even when
                        // no face landmarks came back.
                        if (pupils != null) {
                            beautyView.pupilLeft  = new android.graphics.Point((int)pupils[0], (int)pupils[1]);
                            beautyView.pupilRight = new android.graphics.Point((int)pupils[2], (int)pupils[3]);
                        }

                        if (landmarks != null) {
                            isFaceDetected = true;

                            // Each landmark list is cleared before refilling so a repeated
                            // detection replaces the previous face instead of appending to it.
                            beautyView.face = new Face(data.getFloatArray("landmarks"));

                            beautyView.leftEyeLandmarks.clear();
                            beautyView.leftEyeLandmarks.addAll(beautyView.face.getLeftEyeLandmarks());

                            beautyView.rightEyeLandmarks.clear();
                            beautyView.rightEyeLandmarks.addAll(beautyView.face.getRightEyeLandmarks());

                            beautyView.noseLandmarks.clear();
                            beautyView.noseLandmarks.addAll(beautyView.face.getNoseLandmarks());

                            beautyView.leftSlimLandmarks.clear();
                            beautyView.leftSlimLandmarks.addAll(beautyView.face.getLeftSlimLandmarks());

                            beautyView.rightSlimLandmarks.clear();
                            beautyView.rightSlimLandmarks.addAll(beautyView.face.getRightSlimLandmarks());

                            beautyView.outMouthLandmarks.clear();
                            beautyView.outMouthLandmarks.addAll(beautyView.face.getOuterMouthLandmarks());

                            beautyView.inMouthLandmarks.clear();
                            beautyView.inMouthLandmarks.addAll(beautyView.face.getInnerMouthLandmarks());

                            beautyView.faceRect = beautyView.face.getFaceRect();

                            // The face box is widened by an eighth of its width on each side,
                            // raised by half its height to take in the forehead, and lowered by an
                            // eighth. For a box 80 wide and 100 tall at (100,100)-(180,200): left
                            // 90, top 50, right 190, bottom 212, then clamped to the bitmap.
                            int faceWidth = beautyView.faceRect.width(), faceHeight = beautyView.faceRect.height();
                            beautyView.faceRect.left   = Math.max(0, beautyView.faceRect.left - faceWidth / 8);
                            beautyView.faceRect.top    = Math.max(0, beautyView.faceRect.top - faceHeight / 2);
                            beautyView.faceRect.right  = Math.max(0, Math.min(sourceBitmap.getWidth(), beautyView.faceRect.right + faceWidth / 8));
                            beautyView.faceRect.bottom = Math.max(0, Math.min(sourceBitmap.getHeight(), beautyView.faceRect.bottom + faceHeight / 8));

                            // ADD blending lets the smoothing layer brighten the image where it is
                            // drawn over it.
                            beautyView.smoothPaint = new Paint();
                            beautyView.smoothPaint.setFilterBitmap(true);
                            beautyView.smoothPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

                            beautyView.acnePaint = new Paint();
                            beautyView.acnePaint.setFilterBitmap(true);
                        } else {
                            isFaceDetected = false;
                        }
                        break;
                    }
                    default:
                        // Any message code other than the two above is treated as a programming
                        // error and crashes.
                        throw new RuntimeException("BURDA - unknown message " + msg.what);

                }
            }
        };

        FrameLayout frameLayout = findViewById(com.google.android.material.R.id.container);

        // The fragment's container is sized to the bitmap in pixels so the tracker works at the
        // image's own resolution.
        ViewGroup.LayoutParams containerParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());

        frameLayout.setLayoutParams(containerParams);

        trackerFragment = TrackerFragmentImage.newInstance(getString(R.string.key), sourceBitmap, handler);

        getSupportFragmentManager().beginTransaction().add(com.google.android.material.R.id.container, trackerFragment).commit();

        // The renderer's output size is static and shared, so it must be set to this image before
        // tracking produces a frame.
        UlsRendererImage.mOutFrameWidth = sourceBitmap.getWidth();
        UlsRendererImage.mOutFrameHeight = sourceBitmap.getHeight();

        beautyView = new BeautyView(this);

        // After a restore, the saved flags and filter state are put back into BeautyView before
        // detectFaces runs, so detection sees the restored state.
        if (savedInstanceState != null) {
            this.faceLandmarks = savedInstanceState.getIntArray("faceLandmarks");
            this.faceRect = savedInstanceState.getIntArray("faceRect");

            this.isAcneDetecting = savedInstanceState.getBoolean("isAcneDetecting");
            this.isSmoothDetecting = savedInstanceState.getBoolean("isSmoothDetecting");
            this.selectedFilterIndex = savedInstanceState.getInt("selectedFilterIndex");

            this.beautyView.parameters.isDrawedLeft = savedInstanceState.getBoolean("isDrawedLeft");
            // The key "isDrawedRgiht" must stay spelled exactly as in onSaveInstanceState or the
            // restored value is always false.
            this.beautyView.parameters.isDrawedRight = savedInstanceState.getBoolean("isDrawedRgiht");

            this.beautyView.parameters.savedFilterIndex = savedInstanceState.getInt("savedFilterIndex");
            this.beautyView.isFirstTime = savedInstanceState.getBoolean("isFirstTime");

            detectFaces(beautyView, true);
        } else {
            detectFaces(beautyView, false);
        }

        // getSize is used from API 13 on; older devices fall back to the deprecated width and
        // height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            android.graphics.Point size = new android.graphics.Point();
            wm.getDefaultDisplay().getSize(size);
            measuredWidth = size.x;
            measuredHeight = size.y;
        } else {
            Display d = wm.getDefaultDisplay(); //deprecated
            measuredWidth = d.getWidth();
            measuredHeight = d.getHeight();
        }

        beautySwitch = findViewById(R.id.beauty_auto_switch);

        // Turning auto on reruns BeautyTask from the saved session bitmap; turning it off draws
        // that bitmap back, undoing the automatic result.
        beautySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (beautySwitch.isChecked()) {
                    new BeautyTask(beautyView, beautyView.savedSessionBitmap).execute();

                    // The hint animation is shown only the first time auto is switched on.
                    if (!isAnimShowed) {
                        showAnim();

                        isAnimShowed = true;
                    }
                } else {
                    beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, null);
                    beautyView.applyFilter();

                    beautyView.invalidate();
                }
            }
        });

        mouthSwitch = findViewById(R.id.beauty_action_switch_mouth);

        // Both states re-init lips if needed and rerun LipColorTask; only the label and
        // isMouthOpen differ, and the task presumably reads that flag.
        mouthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mouthSwitch.isChecked()) {
                    switchText.setText(R.string.mouth_open);

                    isMouthOpen = true;

                    if (!beautyView.isLipInit) {
                        beautyView.initLip();
                    }

                    // Executed on the thread pool so it can run alongside other AsyncTasks instead
                    // of waiting in the serial queue.
                    new LipColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    switchText.setText(R.string.mouth_closed);

                    isMouthOpen = false;

                    if (!beautyView.isLipInit) {
                        beautyView.initLip();
                    }

                    new LipColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // switchText is looked up only after the mouth listener is registered; the listener reads
        // it only when the switch changes, which is after onCreate ends.
        switchText  = findViewById(R.id.beauty_action_switch_text);

        customContainer = findViewById(R.id.beauty_custom_container);
        autoManualContainer = findViewById(R.id.beauty_auto_manual_container);
        seekbarContainer = findViewById(R.id.beauty_seekbar_container);

        bottomDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        bottomUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);

        hiddenPanel = findViewById(R.id.beauty_main_container);
        hiddenPanel.setClickable(true);

        switchContainer = findViewById(R.id.beauty_color_toggle_button_container);
        blushStyleContainer = findViewById(R.id.beauty_blush_style_container);

        findViewById(R.id.beauty_auto_filter_container).setClickable(true);
        findViewById(R.id.beauty_color_container).setClickable(true);

        beautyEditLabel = findViewById(R.id.beauty_edit_label);
        beautyCustomEditLabel = findViewById(R.id.beauty_custom_edit_label);

        straightenContainer = findViewById(R.id.straighten_footer);

        beautyPanelAuto   = findViewById(R.id.beauty_panel_auto);
        beautyPanelManual = findViewById(R.id.beauty_panel_manual);
        beautyUndo        = findViewById(R.id.beauty_undo);
        headerLabel      = findViewById(R.id.beauty_action_label);

        blush1 = findViewById(R.id.blush_style_1);
        blush2 = findViewById(R.id.blush_style_2);
        blush3 = findViewById(R.id.blush_style_3);
        blush4 = findViewById(R.id.blush_style_4);

        beautySeekbar = findViewById(R.id.beauty_seekbar);
        beautyCustomSeekbar = findViewById(R.id.beauty_custom_seekbar);

        beautySeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        beautyCustomSeekbar.setOnSeekBarChangeListener(mSeekBarListener);

        // All three seek bars share one listener and a range of 0 to 25.
        beautySeekbar.setMax(25);
        beautyCustomSeekbar.setMax(25);

        colorSeekBar = findViewById(R.id.beauty_color_seekbar);

        colorSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        colorSeekBar.setMax(25);

        mainLayout = findViewById(R.id.beauty_main_layout);

        // BeautyView fills the space between the header and the toolbar.
        RelativeLayout.LayoutParams beautyViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        beautyViewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.beauty_toolbar);
        beautyViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.beauty_header);

        mainLayout.addView(beautyView, beautyViewLayoutParams);

        beautyToolBar = findViewById(R.id.beauty_toolbar);

        viewFlipper = findViewById(R.id.beauty_view_flipper);
        // Child 3 of the flipper is shown first.
        viewFlipper.setDisplayedChild(3);
        viewFlipper.bringToFront();

        // openFilterFragment runs before the lists get their adapters, so filterAdapter and
        // colorAdapter are expected to be set by then.
        openFilterFragment();

        RecyclerView filterList = findViewById(R.id.beauty_filter_recycler_view);
        colorRecyclerView = findViewById(R.id.beauty_color_recycler_view);

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(context);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(filterAdapter);
        filterList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setItemAnimator(new DefaultItemAnimator());

        editLandmark = findViewById(R.id.beauty_button_landmark_edit);

        editLandmark.bringToFront();
        editLandmark.setVisibility(View.INVISIBLE);

        findViewById(R.id.beauty_button_save_reset).bringToFront();

        View compareButton = findViewById(R.id.beauty_button_compare);

        compareButton.bringToFront();

        // Holding the compare button shows the original image; releasing it reapplies the filter.
        // Returning true keeps the gesture so ACTION_UP reaches this listener.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setPressed(true);

                    beautyView.isCompare = true;

                    beautyView.invalidate();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    beautyView.applyFilter();

                    view.setPressed(false);

                    beautyView.isCompare = false;

                    beautyView.invalidate();
                }

                return true;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keys here must match those read in onCreate; faceLandmarks and faceRect are saved even
        // when still null.
        savedInstanceState.putIntArray("faceLandmarks", faceLandmarks);
        savedInstanceState.putIntArray("faceRect", faceRect);

        savedInstanceState.putBoolean("isAcneDetecting", isAcneDetecting);
        savedInstanceState.putBoolean("isSmoothDetecting", isSmoothDetecting);
        savedInstanceState.putInt("selectedFilterIndex", selectedFilterIndex);

        savedInstanceState.putBoolean("isDrawedLeft", beautyView.parameters.isDrawedLeft);
        savedInstanceState.putBoolean("isDrawedRgiht", beautyView.parameters.isDrawedRight);

        savedInstanceState.putInt("savedFilterIndex", beautyView.parameters.savedFilterIndex);

        savedInstanceState.putBoolean("isFirstTime", beautyView.isFirstTime);
    }

    private RelativeLayout adView;
    @Override
    public void onStart() {
        super.onStart();

        adView = findViewById(R.id.adView);

        // Any failure while checking connectivity or loading the banner is swallowed so the screen
        // still opens.
        try {
            if (ConnectivityChangeReceiver.isConnected()) {
                loadBannerAd(true, false, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    // Falls back through AdMob, Facebook banner, Facebook native banner, then StartApp.
    private void loadBannerAd(boolean isAdmob, boolean isFb, boolean isNativeFb) {
        try {
            if (isAdmob) {
                adView.addView(AdsConfig.setAdmobBanner(localActivity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        // Each failure callback retries with the next network in the chain, so a
                        // failed load never repeats the same network.
                        loadBannerAd(false, true, false);
                    }
                }));
            } else if (isFb) {
                adView.addView(AdsConfig.setFbBanner(localActivity, new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, false, true);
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
            } else if (isNativeFb) {
                AdsConfig.setFbNativeBanner(localActivity, adView, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Clearing every flag makes StartApp the last fallback.
                        loadBannerAd(false, false, false);
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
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
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Banner views are dropped on every stop. Errors are ignored because adView may never
            // have been set.
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    private void showAnim() {
        MediaPlayer player = MediaPlayer.create(context, R.raw.anim_sound);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
        // 50 particles with a 1000 ms lifetime are emitted from beautyView for 50 ms. Each scales
        // from 0 to 1.5 over 1500 ms and fades out over 200 ms.
        new ParticleSystem(this, 50, R.drawable.beauty_ic_manual_anim, 1000L).setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f).setAcceleration(0.000003f, 90).setInitialRotationRange(0, 360).setRotationSpeed(360f).setFadeOut(200L).addModifier(new ScaleModifier(0f, 1.5f, 0L, 1500L)).oneShot(beautyView, 50);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the paint overlay, then leaves any open panel by cancelling the
        // current mode and collapsing to child 3, and only finishes the activity when child 3 is
        // already shown.
        if (paintOverlay != null && paintOverlay.getVisibility() == View.VISIBLE) {
            paintOverlay.setVisibility(View.GONE);
        } else if (viewFlipper.getDisplayedChild() != 3) {
            // AUTO mode has its own cancel control, so backing out of it must trigger that one
            // rather than the general cancel.
            if (beautyMode.equals(BEAUTY_MODE.AUTO)) {
                myClickHandler(findViewById(R.id.beauty_action_cancel_auto));
            } else {
                myClickHandler(findViewById(R.id.beauty_action_cancel));
            }
            setSelectedTab(3);
        } else {
            finish();
        }
    }

    /**
     * Each value of tab selects that flipper child. Values 0, 1, 2 and 4 show the flipper over the
     * toolbar. Any other value changes nothing.
     */
    void setSelectedTab(int tab) {
        if (viewFlipper != null) {
            int displayedChild = viewFlipper.getDisplayedChild();
            if (tab == 1) {
                viewFlipper.setDisplayedChild(1);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
                // Returning here when child 1 was already shown ends the call without reaching any
                // later branch.
                if (displayedChild == 1) return;
            }
            if (tab == 0) {
                editLandmark.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(0);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
                if (displayedChild == 0) return;
            }
            if (tab == 2) {
                editLandmark.setVisibility(View.INVISIBLE);
                viewFlipper.setDisplayedChild(2);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
            }
            if (tab == 4) {
                editLandmark.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(4);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
            }
            // Child 3 is the collapsed state: the flipper slides down and hides, and the toolbar
            // slides back up. The slide-down runs only if the flipper was visible, so a repeated
            // call does not replay it.
            if (tab == 3) {
                editLandmark.setVisibility(View.INVISIBLE);
                viewFlipper.setDisplayedChild(3);
                if (viewFlipper.getVisibility() == View.VISIBLE) {
                    viewFlipper.startAnimation(bottomDown);
                    viewFlipper.setVisibility(View.GONE);
                }
                beautyToolBar.startAnimation(bottomUp);
            }
        }
    }

    /**
     * Dispatches every click by view id. Most tool buttons may first show an interstitial and
     * switch the tool only in the ad's close or failure callback, so the mode change can arrive
     * after this method returns.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.beauty_edit_reset:
                beautyView.setScaleMatrix(BeautyView.MATRIX_MODE_CENTER);
                break;

            case R.id.beauty_action_cancel:
            case R.id.beauty_action_cancel_auto:
            case R.id.beauty_action_cancel_color:
                // In landmark edit, cancel only leaves the edit panel. It returns before the
                // session bitmaps are restored, so the tool session that contains the edit stays
                // open.
                if(beautyMode.equals(BEAUTY_MODE.LANDMARK)) {
                    beautyEditLabel.setText(R.string.intensity);
                    updateProgressCancel();
                    return;
                }
                headerLabel.setText("");
                setSelectedTab(3);
                if(isFaceDetected) {
                    // Rolls the filter choice back to the last committed index before the curve
                    // filter is reapplied below.
                    selectedFilterIndex = beautyView.parameters.savedFilterIndex;
                    updateProgressCancel();
                    // Restores both working canvases from the committed bitmap, discarding the
                    // uncommitted session. The curve filter is then reapplied to filterBitmap,
                    // because the plain copy does not carry it.
                    beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                    beautyView.filterCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                    beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                    beautyView.setViewMatrix(viewWidth,viewHeight);
                    savedCanvasChanged = false;
                    beautyMode = BEAUTY_MODE.CANCEL;
                }
                break;

            case R.id.beauty_action_apply:
            case R.id.beauty_action_apply_auto:
            case R.id.beauty_action_apply_color:
                // As with cancel, apply in landmark edit only closes the edit panel and commits no
                // pixels.
                if(beautyMode.equals(BEAUTY_MODE.LANDMARK)) {
                    beautyEditLabel.setText(R.string.intensity);
                    updateProgressApply();
                    return;
                }
                headerLabel.setText("");
                setSelectedTab(3);
                if(isFaceDetected) {
                    // Commits the filter index first, so a later cancel restores this choice.
                    beautyView.parameters.savedFilterIndex = selectedFilterIndex;

                    // Acne edits live in acneSessionBitmap2 rather than sessionBitmap, so they are
                    // committed from there. A null or recycled copy commits nothing.
                    if (beautyMode.equals(BEAUTY_MODE.ACNE) && beautyView.acneSessionBitmap2 != null && !beautyView.acneSessionBitmap2.isRecycled()) {
                        beautyView.savedSessionCanvas.drawBitmap(beautyView.acneSessionBitmap2, 0, 0, beautyView.paintBtm);
                        beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap2, 0, 0, beautyView.paintBtm);
                    }
                    if(!beautyMode.equals(BEAUTY_MODE.ACNE)) {
                        // The order is required: savedSessionBitmap must receive the session
                        // before filterCanvas copies from it, or the filter layer would show the
                        // previous commit. The texture is then refreshed from the updated filter
                        // layer.
                        beautyView.savedSessionCanvas.drawBitmap(beautyView.sessionBitmap, 0, 0, beautyView.paintBtm);
                        beautyView.filterCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                        UlsMaskTryOnImage.updateTexture(beautyView.filterBitmap);
                    }
                    updateProgressApply();
                    savedCanvasChanged = true;
                    beautyMode = BEAUTY_MODE.APPLY;
                    beautyView.setViewMatrix(viewWidth,viewHeight);

                }
                break;

            case R.id.beauty_button_save_image:
                setSelectedTab(3);
                // Switches back to the main tab before saving.
                new SaveImageTask(beautyView).execute(SAVE_NORMAL);
                break;

            case R.id.beauty_button_save_reset:
                // Reset draws the untouched source into all three layers with a null paint,
                // discarding every committed edit.
                beautyView.savedSessionCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                beautyView.sessionCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                beautyView.filterCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                // Manual acne heal points are cleared so undo has nothing to replay after the
                // reset.
                if(beautyView.mHeals != null && beautyView.mHeals.size() >0) {
                    beautyView.mHeals.clear();
                }
                beautyView.parameters.reset();
                selectedFilterIndex = 0;
                // Clearing these init flags makes each tool re-initialise from the reset image the
                // next time it is entered.
                beautyView.isBrightenInit =  false;
                beautyView.isDarkCircleInit =  false;
                beautyView.isEnlargeInit =  false;
                beautyView.isSlimFaceInit =  false;
                beautyView.isManualAcneInit =  false;
                // The texture is refreshed from sourceBitmap directly, since the filter layer now
                // holds the same pixels.
                UlsMaskTryOnImage.updateTexture(sourceBitmap);
                setSelectedTab(3);
                beautyView.invalidate();
                break;

            case R.id.beauty_button_cancel_image:
                onBackPressed();
                break;

            case R.id.button_straighten_rotate_left:
                beautyView.setScaleMatrix(BeautyView.MATRIX_MODE_ROTATE_LEFT);
                break;

            case R.id.button_straighten_rotate_right:
                beautyView.setScaleMatrix(BeautyView.MATRIX_MODE_ROTATE_RIGHT);
                break;

            case R.id.button_straighten_flip_horizontal:
                beautyView.setScaleMatrix(BeautyView.MATRIX_MODE_FLIP_HORIZONTAL);
                break;

            case R.id.button_straighten_flip_vertical:
                beautyView.setScaleMatrix(BeautyView.MATRIX_MODE_FLIP_VERTICAL);
                break;

            case R.id.beauty_undo:
                // Undo always forces ACNE mode, but it changes pixels only when manual acne is
                // active.
                beautyMode = BEAUTY_MODE.ACNE;
                if(beautyView.isManual) {
                    if (beautyView.mHeals.size() > 0) {
                        // Removes the most recent heal point. The undo icon is disabled once the
                        // list is empty, and the remaining heals are redrawn and refiltered.
                        beautyView.mHeals.remove(getLastElement(beautyView.mHeals));
                    }
                    if (beautyView.mHeals.size() == 0) {
                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                    }
                    beautyView.drawManualAcne();
                    beautyView.applyFilter();
                    beautyView.invalidate();
                }
                break;

            case R.id.beauty_acne_help_layout:
                // Tapping the help overlay hides it. It stays attached to the layout so it can be
                // shown again without inflating it a second time.
                if (paintOverlay != null && paintOverlay.getVisibility() == View.VISIBLE)
                    paintOverlay.setVisibility(View.GONE);
                break;

            case R.id.beauty_help:

                    // The overlay is inflated once, lazily. It is attached only when it has no
                    // parent, because adding a view that already has a parent throws
                    // IllegalStateException.
                    if (mainLayout == null)
                        mainLayout = findViewById(R.id.beauty_main_layout);
                    if (paintOverlay == null) {
                        paintOverlay = getLayoutInflater().inflate(R.layout.beauty_acne_help, mainLayout, false);
                    }

                    if (paintOverlay.getParent() == null)
                        mainLayout.addView(paintOverlay);
                    if (paintOverlay.getVisibility() != View.VISIBLE)
                        paintOverlay.setVisibility(View.VISIBLE);

                break;

            case R.id.beauty_auto:
                // All tool buttons share this ad rotation on AdsConfig.beautyAdTurn. Count 0
                // shows an AdMob interstitial, 2 a Facebook interstitial (only if one is already
                // loaded), and 4 a StartApp interstitial. On counts 1 and 3 the tool opens at
                // once. Every dismiss and failure callback opens the tool too, so the user is
                // never left stranded by an ad.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.auto);
                                beautyMode = BEAUTY_MODE.AUTO;
                                setSelectedTab(2);
                                openFilterFragment();
                                beautyView.progress = 0;
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.auto);
                                beautyMode = BEAUTY_MODE.AUTO;
                                setSelectedTab(2);
                                openFilterFragment();
                                beautyView.progress = 0;
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.auto);
                                    beautyMode = BEAUTY_MODE.AUTO;
                                    setSelectedTab(2);
                                    openFilterFragment();
                                    beautyView.progress = 0;
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.auto);
                                    beautyMode = BEAUTY_MODE.AUTO;
                                    setSelectedTab(2);
                                    openFilterFragment();
                                    beautyView.progress = 0;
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.auto);
                            beautyMode = BEAUTY_MODE.AUTO;
                            setSelectedTab(2);
                            openFilterFragment();
                            beautyView.progress = 0;
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.auto);
                                beautyMode = BEAUTY_MODE.AUTO;
                                setSelectedTab(2);
                                openFilterFragment();
                                beautyView.progress = 0;
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.auto);
                                beautyMode = BEAUTY_MODE.AUTO;
                                setSelectedTab(2);
                                openFilterFragment();
                                beautyView.progress = 0;
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.auto);
                        beautyMode = BEAUTY_MODE.AUTO;
                        setSelectedTab(2);
                        openFilterFragment();
                        beautyView.progress = 0;
                    }
                    // The counter advances as soon as the ad is requested, not when it closes, and
                    // wraps after 4: 0,1,2,3,4,0. When offline it does not advance at all.
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    // When offline, no ad is attempted and the tool opens directly.
                    headerLabel.setText(R.string.auto);
                    beautyMode = BEAUTY_MODE.AUTO;
                    setSelectedTab(2);
                    openFilterFragment();
                    beautyView.progress = 0;
                }
                break;

            case R.id.beauty_button_edit:
                headerLabel.setText(R.string.edit);
                setSelectedTab(1);
                break;

            case R.id.beauty_button_skin:
                // Skin opens the intensity panel with the slider at 0. The ad rotation is the same
                // as for the auto button.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.skin);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SKIN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.skin);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SKIN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.skin);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.SKIN;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(0);
                                }
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.skin);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.SKIN;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(0);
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
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.skin);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.SKIN;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            beautySeekbar.setProgress(0);
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.skin);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SKIN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.skin);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SKIN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.skin);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.SKIN;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        beautySeekbar.setProgress(0);
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.skin);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.SKIN;
                    setSelectedTab(0);
                    editLandmark.setVisibility(View.INVISIBLE);
                    beautySeekbar.setProgress(0);
                }
                break;

            // The acne button and the panel's manual and auto buttons share this handler;
            // v.getId() picks the behaviour inside each callback.
            case R.id.beauty_button_acne:
            case R.id.beauty_panel_manual:
            case R.id.beauty_panel_auto:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.acne);
                                // Two mutable ARGB_8888 copies of the committed image are made on
                                // first entry, or after recycling. acneSessionBitmap2 is the one
                                // that apply commits.
                                if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                                    beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                                    beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                                beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                                beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                                // fromAcneButton becomes true only for the main acne button. The
                                // panel's manual button leaves it false, so that path redraws from
                                // acneSessionBitmap and keeps earlier acne work.
                                boolean fromAcneButton = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    fromAcneButton = true;
                                }

                                // Auto acne turns manual mode off and resets the slider and
                                // progress to 0.
                                if (v.getId() == R.id.beauty_panel_auto) {
                                    beautyView.isManual = false;

                                    beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                                    beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                                    beautyCustomSeekbar.setProgress(0);
                                    beautyView.progress = 0;
                                } else {
                                    if (isFaceDetected) {
                                        // Entering from the main button starts from the committed
                                        // image; both paths then reapply the saved curve filter to
                                        // sessionBitmap.
                                        if (fromAcneButton) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManualAcneInit ) {
                                        // Maps the stored brush radius back to slider steps:
                                        // progress = (radius * minScale - 10) * 2. For example,
                                        // radius 40 with minScale 0.5 gives (20 - 10) * 2 = 20.
                                        beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                                    } else {
                                        // On first manual entry the heal state is initialised, the
                                        // slider is set to 15, and the radius is set to 17 /
                                        // minScale image pixels; with minScale 0.5 that is 34.
                                        beautyView.initManualAcne();
                                        beautyCustomSeekbar.setProgress(15);
                                        beautyView.circleRadius = (int) (17/ beautyView.minScale);
                                    }

                                    // Undo is re-enabled only when heal points survive from
                                    // earlier manual work.
                                    if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                                    }
                                }
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.acne);
                                if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                                    beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                                    beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                                beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                                beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                                boolean fromAcneButton = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    fromAcneButton = true;
                                }

                                if (v.getId() == R.id.beauty_panel_auto) {
                                    beautyView.isManual = false;

                                    beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                                    beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                                    beautyCustomSeekbar.setProgress(0);
                                    beautyView.progress = 0;
                                } else {
                                    if (isFaceDetected) {
                                        if (fromAcneButton) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManualAcneInit) {
                                        beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                                    } else {
                                        beautyView.initManualAcne();
                                        beautyCustomSeekbar.setProgress(15);
                                        beautyView.circleRadius = (int) (17/ beautyView.minScale);
                                    }
                                    if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                                    }
                                }
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.acne);
                                    if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                                        beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                    if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                                        beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                    beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                                    beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                                    boolean fromAcneButton = false;
                                    if (v.getId() == R.id.beauty_button_acne) {
                                        setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                        beautyMode = BEAUTY_MODE.ACNE;
                                        setSelectedTab(0);
                                        editLandmark.setVisibility(View.INVISIBLE);
                                        fromAcneButton = true;
                                    }

                                    if (v.getId() == R.id.beauty_panel_auto) {
                                        beautyView.isManual = false;

                                        beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                                        beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                                        beautyCustomSeekbar.setProgress(0);
                                        beautyView.progress = 0;
                                    } else {
                                        if (isFaceDetected) {
                                            if (fromAcneButton) {
                                                beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            } else {
                                                if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                    beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            }

                                        }
                                        beautyView.isManual = true;
                                        if (beautyView.isManualAcneInit) {
                                            beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                                        } else {
                                            beautyView.initManualAcne();
                                            beautyCustomSeekbar.setProgress(15);
                                            beautyView.circleRadius = (int) (17/ beautyView.minScale);
                                        }
                                        if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                            beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                                        }
                                    }
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.acne);
                                    if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                                        beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                    if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                                        beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                    beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                                    beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                                    boolean fromAcneButton = false;
                                    if (v.getId() == R.id.beauty_button_acne) {
                                        setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                        beautyMode = BEAUTY_MODE.ACNE;
                                        setSelectedTab(0);
                                        editLandmark.setVisibility(View.INVISIBLE);
                                        fromAcneButton = true;
                                    }

                                    if (v.getId() == R.id.beauty_panel_auto) {
                                        beautyView.isManual = false;

                                        beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                                        beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                                        beautyCustomSeekbar.setProgress(0);
                                        beautyView.progress = 0;
                                    } else {
                                        if (isFaceDetected) {
                                            if (fromAcneButton) {
                                                beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            } else {
                                                if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                    beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            }

                                        }
                                        beautyView.isManual = true;
                                        if (beautyView.isManualAcneInit) {
                                            beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                                        } else {
                                            beautyView.initManualAcne();
                                            beautyCustomSeekbar.setProgress(15);
                                            beautyView.circleRadius = (int) (17/ beautyView.minScale);
                                        }
                                        if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                            beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                                        }
                                    }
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.acne);
                            if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                                beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                            if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                                beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                            beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                            beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                            beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                            boolean fromAcneButton = false;
                            if (v.getId() == R.id.beauty_button_acne) {
                                setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                beautyMode = BEAUTY_MODE.ACNE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                fromAcneButton = true;
                            }

                            if (v.getId() == R.id.beauty_panel_auto) {
                                beautyView.isManual = false;

                                beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                                beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                                beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                                beautyCustomSeekbar.setProgress(0);
                                beautyView.progress = 0;
                            } else {
                                if (isFaceDetected) {
                                    if (fromAcneButton) {
                                        beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                        beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                    } else {
                                        if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                            beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                        beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                    }

                                }
                                beautyView.isManual = true;
                                if (beautyView.isManualAcneInit) {
                                    beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                                } else {
                                    beautyView.initManualAcne();
                                    beautyCustomSeekbar.setProgress(15);
                                    beautyView.circleRadius = (int) (17/ beautyView.minScale);
                                }
                                if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                                }
                            }
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.acne);
                                if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                                    beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                                    beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                                beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                                beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                                boolean fromAcneButton = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    fromAcneButton = true;
                                }

                                if (v.getId() == R.id.beauty_panel_auto) {
                                    beautyView.isManual = false;

                                    beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                                    beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                                    beautyCustomSeekbar.setProgress(0);
                                    beautyView.progress = 0;
                                } else {
                                    if (isFaceDetected) {
                                        if (fromAcneButton) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManualAcneInit) {
                                        beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                                    } else {
                                        beautyView.initManualAcne();
                                        beautyCustomSeekbar.setProgress(15);
                                        beautyView.circleRadius = (int) (17/ beautyView.minScale);
                                    }
                                    if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                                    }
                                }
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.acne);
                                if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                                    beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                                    beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                                beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                                beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                                boolean fromAcneButton = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    fromAcneButton = true;
                                }

                                if (v.getId() == R.id.beauty_panel_auto) {
                                    beautyView.isManual = false;

                                    beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                                    beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                                    beautyCustomSeekbar.setProgress(0);
                                    beautyView.progress = 0;
                                } else {
                                    if (isFaceDetected) {
                                        if (fromAcneButton) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManualAcneInit) {
                                        beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                                    } else {
                                        beautyView.initManualAcne();
                                        beautyCustomSeekbar.setProgress(15);
                                        beautyView.circleRadius = (int) (17/ beautyView.minScale);
                                    }
                                    if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                                    }
                                }
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.acne);
                        if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                            beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                            beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                        beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                        boolean fromAcneButton = false;
                        if (v.getId() == R.id.beauty_button_acne) {
                            setFooterMode(FOOTER_MODE_PANEL_ACNE);
                            beautyMode = BEAUTY_MODE.ACNE;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            fromAcneButton = true;
                        }

                        if (v.getId() == R.id.beauty_panel_auto) {
                            beautyView.isManual = false;

                            beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                            beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                            beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                            beautyCustomSeekbar.setProgress(0);
                            beautyView.progress = 0;
                        } else {
                            if (isFaceDetected) {
                                if (fromAcneButton) {
                                    beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                    beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                } else {
                                    if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                        beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                    beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                }

                            }
                            beautyView.isManual = true;
                            if (beautyView.isManualAcneInit) {
                                beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                            } else {
                                beautyView.initManualAcne();
                                beautyCustomSeekbar.setProgress(15);
                                beautyView.circleRadius = (int) (17/ beautyView.minScale);
                            }

                            if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                                beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                            }
                        }
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.acne);
                    if(beautyView.acneSessionBitmap == null || beautyView.acneSessionBitmap.isRecycled())
                        beautyView.acneSessionBitmap = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                    if(beautyView.acneSessionBitmap2 == null || beautyView.acneSessionBitmap2.isRecycled())
                        beautyView.acneSessionBitmap2 = beautyView.savedSessionBitmap.copy(Bitmap.Config.ARGB_8888, true);

                    beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual, 0, 0);
                    beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto_disabled, 0, 0);
                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);

                    boolean fromAcneButton = false;
                    if (v.getId() == R.id.beauty_button_acne) {
                        setFooterMode(FOOTER_MODE_PANEL_ACNE);
                        beautyMode = BEAUTY_MODE.ACNE;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        fromAcneButton = true;
                    }

                    if (v.getId() == R.id.beauty_panel_auto) {
                        beautyView.isManual = false;

                        beautyPanelManual.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_manual_disabled, 0, 0);
                        beautyPanelAuto.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.beauty_ic_manual_auto, 0, 0);
                        beautyUndo.setImageResource(R.drawable.beauty_ic_undo_disabled);
                        beautyCustomSeekbar.setProgress(0);
                        beautyView.progress = 0;
                    } else {
                        if (isFaceDetected) {
                            if (fromAcneButton) {
                                beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                            } else {
                                if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                    beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                            }

                        }
                        beautyView.isManual = true;
                        if (beautyView.isManualAcneInit) {
                            beautyCustomSeekbar.setProgress((int) ((beautyView.circleRadius * beautyView.minScale) - 10) * 2);
                        } else {
                            beautyView.initManualAcne();
                            beautyCustomSeekbar.setProgress(15);
                            beautyView.circleRadius = (int) (17/ beautyView.minScale);
                        }

                        if (beautyView.mHeals != null && beautyView.mHeals.size() > 0) {
                            beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                        }
                    }
                }
                break;

            // Slim opens the intensity panel with the slider at 0, and it does not set
            // beautyView.progress.
            case R.id.beauty_button_slim:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.slim);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SLIM;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.slim);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SLIM;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.slim);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.SLIM;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(0);
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.slim);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.SLIM;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(0);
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.slim);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.SLIM;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            beautySeekbar.setProgress(0);
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.slim);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SLIM;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.slim);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.SLIM;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(0);
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.slim);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.SLIM;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        beautySeekbar.setProgress(0);
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.slim);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.SLIM;
                    setSelectedTab(0);
                    editLandmark.setVisibility(View.INVISIBLE);
                    beautySeekbar.setProgress(0);
                }
                break;

            // Eye bag restores both the slider and beautyView.progress from the stored
            // progressEyeBag, so a reopened tool shows its last value.
            case R.id.beauty_button_eye_bag:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.eyebag);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYEBAG;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                                beautyView.progress = beautyView.parameters.progressEyeBag;
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.eyebag);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYEBAG;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                                beautyView.progress = beautyView.parameters.progressEyeBag;
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.eyebag);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.EYEBAG;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                                    beautyView.progress = beautyView.parameters.progressEyeBag;
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.eyebag);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.EYEBAG;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                                    beautyView.progress = beautyView.parameters.progressEyeBag;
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.eyebag);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.EYEBAG;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                            beautyView.progress = beautyView.parameters.progressEyeBag;
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.eyebag);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYEBAG;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                                beautyView.progress = beautyView.parameters.progressEyeBag;
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.eyebag);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYEBAG;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                                beautyView.progress = beautyView.parameters.progressEyeBag;
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.eyebag);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.EYEBAG;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                        beautyView.progress = beautyView.parameters.progressEyeBag;
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.eyebag);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.EYEBAG;
                    setSelectedTab(0);
                    editLandmark.setVisibility(View.INVISIBLE);
                    beautySeekbar.setProgress(beautyView.parameters.progressEyeBag);
                    beautyView.progress = beautyView.parameters.progressEyeBag;
                }

                break;

            // Enlarge sets the slider to 12 but takes beautyView.progress from
            // parameters.progressEnlarge, so the two can differ. Nose and mouth follow the same
            // pattern.
            case R.id.beauty_button_enlarge:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.enlarge);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.ENLARGE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressEnlarge;
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.enlarge);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.ENLARGE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressEnlarge;
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.enlarge);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.ENLARGE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(12);
                                    beautyView.progress = beautyView.parameters.progressEnlarge;
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.enlarge);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.ENLARGE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(12);
                                    beautyView.progress = beautyView.parameters.progressEnlarge;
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.enlarge);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.ENLARGE;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            beautySeekbar.setProgress(12);
                            beautyView.progress = beautyView.parameters.progressEnlarge;
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.enlarge);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.ENLARGE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressEnlarge;
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.enlarge);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.ENLARGE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressEnlarge;
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.enlarge);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.ENLARGE;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        beautySeekbar.setProgress(12);
                        beautyView.progress = beautyView.parameters.progressEnlarge;
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.enlarge);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.ENLARGE;
                    setSelectedTab(0);
                    editLandmark.setVisibility(View.INVISIBLE);
                    beautySeekbar.setProgress(12);
                    beautyView.progress = beautyView.parameters.progressEnlarge;
                }

                break;

            // The nose and mouth headers are literal strings, not string resources.
            case R.id.beauty_button_nose:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText("Nose");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.NOSE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressNose;
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText("Nose");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.NOSE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressNose;
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText("Nose");
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.NOSE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(12);
                                    beautyView.progress = beautyView.parameters.progressNose;
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText("Nose");
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.NOSE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(12);
                                    beautyView.progress = beautyView.parameters.progressNose;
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText("Nose");
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.NOSE;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            beautySeekbar.setProgress(12);
                            beautyView.progress = beautyView.parameters.progressNose;
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText("Nose");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.NOSE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressNose;
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText("Nose");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.NOSE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressNose;
                            }
                        });
                    } else {
                        headerLabel.setText("Nose");
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.NOSE;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        beautySeekbar.setProgress(12);
                        beautyView.progress = beautyView.parameters.progressNose;
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText("Nose");
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.NOSE;
                    setSelectedTab(0);
                    editLandmark.setVisibility(View.INVISIBLE);
                    beautySeekbar.setProgress(12);
                    beautyView.progress = beautyView.parameters.progressNose;
                }
                break;

            case R.id.beauty_button_mouth:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText("Mouth");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.MOUTH;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressMouth;
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText("Mouth");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.MOUTH;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressMouth;
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText("Mouth");
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.MOUTH;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(12);
                                    beautyView.progress = beautyView.parameters.progressMouth;
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText("Mouth");
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.MOUTH;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(12);
                                    beautyView.progress = beautyView.parameters.progressMouth;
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText("Mouth");
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.MOUTH;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            beautySeekbar.setProgress(12);
                            beautyView.progress = beautyView.parameters.progressMouth;
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText("Mouth");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.MOUTH;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressMouth;
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText("Mouth");
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.MOUTH;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(12);
                                beautyView.progress = beautyView.parameters.progressMouth;
                            }
                        });
                    } else {
                        headerLabel.setText("Mouth");
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.MOUTH;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        beautySeekbar.setProgress(12);
                        beautyView.progress = beautyView.parameters.progressMouth;
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText("Mouth");
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.MOUTH;
                    setSelectedTab(0);
                    editLandmark.setVisibility(View.INVISIBLE);
                    beautySeekbar.setProgress(12);
                    beautyView.progress = beautyView.parameters.progressMouth;
                }
                break;

            // Brighten restores the slider and progress from parameters.progressBrighten.
            case R.id.beauty_button_brighten:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.bright);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BRIGHTEN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                                beautyView.progress = beautyView.parameters.progressBrighten;
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.bright);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BRIGHTEN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                                beautyView.progress = beautyView.parameters.progressBrighten;
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.bright);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.BRIGHTEN;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                                    beautyView.progress = beautyView.parameters.progressBrighten;
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.bright);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.BRIGHTEN;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                                    beautyView.progress = beautyView.parameters.progressBrighten;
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.bright);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.BRIGHTEN;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                            beautyView.progress = beautyView.parameters.progressBrighten;
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.bright);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BRIGHTEN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                                beautyView.progress = beautyView.parameters.progressBrighten;
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.bright);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BRIGHTEN;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                                beautyView.progress = beautyView.parameters.progressBrighten;
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.bright);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.BRIGHTEN;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                        beautyView.progress = beautyView.parameters.progressBrighten;
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.bright);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.BRIGHTEN;
                    setSelectedTab(0);
                    editLandmark.setVisibility(View.INVISIBLE);
                    beautySeekbar.setProgress(beautyView.parameters.progressBrighten);
                    beautyView.progress = beautyView.parameters.progressBrighten;
                }
                break;

            // Lip shows the landmark edit button and the mouth open/closed switch, hides the blush
            // styles, starts intensity at 15, and reselects the last lip color.
            case R.id.beauty_button_lips:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.lip);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.LIP;
                                switchContainer.setVisibility(View.VISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openLipColorFragment();
                                colorAdapter.setSelectedIndex(selectedLipColorIndex);
                                // The adapter is set after the fragment has loaded its colors, so
                                // the list shows the new palette with the remembered selection.
                                colorRecyclerView.setAdapter(colorAdapter);
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.lip);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.LIP;
                                switchContainer.setVisibility(View.VISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openLipColorFragment();
                                colorAdapter.setSelectedIndex(selectedLipColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    editLandmark.setVisibility(View.VISIBLE);
                                    headerLabel.setText(R.string.lip);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.LIP;
                                    switchContainer.setVisibility(View.VISIBLE);
                                    blushStyleContainer.setVisibility(View.INVISIBLE);
                                    setSelectedTab(4);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openLipColorFragment();
                                    colorAdapter.setSelectedIndex(selectedLipColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    editLandmark.setVisibility(View.VISIBLE);
                                    headerLabel.setText(R.string.lip);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.LIP;
                                    switchContainer.setVisibility(View.VISIBLE);
                                    blushStyleContainer.setVisibility(View.INVISIBLE);
                                    setSelectedTab(4);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openLipColorFragment();
                                    colorAdapter.setSelectedIndex(selectedLipColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            editLandmark.setVisibility(View.VISIBLE);
                            headerLabel.setText(R.string.lip);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.LIP;
                            switchContainer.setVisibility(View.VISIBLE);
                            blushStyleContainer.setVisibility(View.INVISIBLE);
                            setSelectedTab(4);
                            colorSeekBar.setProgress(15);
                            beautyView.progress = 15;
                            openLipColorFragment();
                            colorAdapter.setSelectedIndex(selectedLipColorIndex);
                            colorRecyclerView.setAdapter(colorAdapter);
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.lip);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.LIP;
                                switchContainer.setVisibility(View.VISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openLipColorFragment();
                                colorAdapter.setSelectedIndex(selectedLipColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.lip);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.LIP;
                                switchContainer.setVisibility(View.VISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openLipColorFragment();
                                colorAdapter.setSelectedIndex(selectedLipColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }
                        });
                    } else {
                        editLandmark.setVisibility(View.VISIBLE);
                        headerLabel.setText(R.string.lip);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.LIP;
                        switchContainer.setVisibility(View.VISIBLE);
                        blushStyleContainer.setVisibility(View.INVISIBLE);
                        setSelectedTab(4);
                        colorSeekBar.setProgress(15);
                        beautyView.progress = 15;
                        openLipColorFragment();
                        colorAdapter.setSelectedIndex(selectedLipColorIndex);
                        colorRecyclerView.setAdapter(colorAdapter);
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    editLandmark.setVisibility(View.VISIBLE);
                    headerLabel.setText(R.string.lip);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.LIP;
                    switchContainer.setVisibility(View.VISIBLE);
                    blushStyleContainer.setVisibility(View.INVISIBLE);
                    setSelectedTab(4);
                    colorSeekBar.setProgress(15);
                    beautyView.progress = 15;
                    openLipColorFragment();
                    colorAdapter.setSelectedIndex(selectedLipColorIndex);
                    colorRecyclerView.setAdapter(colorAdapter);
                }

                break;

            // Teeth shows the landmark edit button and starts at intensity 0.
            case R.id.beauty_button_teeth:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.teeth);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.TEETH;
                                setSelectedTab(0);
                                beautySeekbar.setProgress(0);
                                beautyView.progress = 0;
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.teeth);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.TEETH;
                                setSelectedTab(0);
                                beautySeekbar.setProgress(0);
                                beautyView.progress = 0;
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    editLandmark.setVisibility(View.VISIBLE);
                                    headerLabel.setText(R.string.teeth);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.TEETH;
                                    setSelectedTab(0);
                                    beautySeekbar.setProgress(0);
                                    beautyView.progress = 0;
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    editLandmark.setVisibility(View.VISIBLE);
                                    headerLabel.setText(R.string.teeth);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.TEETH;
                                    setSelectedTab(0);
                                    beautySeekbar.setProgress(0);
                                    beautyView.progress = 0;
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            editLandmark.setVisibility(View.VISIBLE);
                            headerLabel.setText(R.string.teeth);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.TEETH;
                            setSelectedTab(0);
                            beautySeekbar.setProgress(0);
                            beautyView.progress = 0;
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.teeth);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.TEETH;
                                setSelectedTab(0);
                                beautySeekbar.setProgress(0);
                                beautyView.progress = 0;
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.teeth);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.TEETH;
                                setSelectedTab(0);
                                beautySeekbar.setProgress(0);
                                beautyView.progress = 0;
                            }
                        });
                    } else {
                        editLandmark.setVisibility(View.VISIBLE);
                        headerLabel.setText(R.string.teeth);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.TEETH;
                        setSelectedTab(0);
                        beautySeekbar.setProgress(0);
                        beautyView.progress = 0;
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    editLandmark.setVisibility(View.VISIBLE);
                    headerLabel.setText(R.string.teeth);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.TEETH;
                    setSelectedTab(0);
                    beautySeekbar.setProgress(0);
                    beautyView.progress = 0;
                }

                break;

            // Eye color hides the mouth switch, starts at 15, and reselects the last eye color.
            case R.id.beauty_button_eyecolor:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.eyecolor);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYECOLOR;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openEyeColorFragment();
                                colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.eyecolor);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYECOLOR;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openEyeColorFragment();
                                colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    editLandmark.setVisibility(View.VISIBLE);
                                    headerLabel.setText(R.string.eyecolor);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.EYECOLOR;
                                    switchContainer.setVisibility(View.INVISIBLE);
                                    blushStyleContainer.setVisibility(View.INVISIBLE);
                                    setSelectedTab(4);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openEyeColorFragment();
                                    colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    editLandmark.setVisibility(View.VISIBLE);
                                    headerLabel.setText(R.string.eyecolor);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.EYECOLOR;
                                    switchContainer.setVisibility(View.INVISIBLE);
                                    blushStyleContainer.setVisibility(View.INVISIBLE);
                                    setSelectedTab(4);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openEyeColorFragment();
                                    colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            editLandmark.setVisibility(View.VISIBLE);
                            headerLabel.setText(R.string.eyecolor);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.EYECOLOR;
                            switchContainer.setVisibility(View.INVISIBLE);
                            blushStyleContainer.setVisibility(View.INVISIBLE);
                            setSelectedTab(4);
                            colorSeekBar.setProgress(15);
                            beautyView.progress = 15;
                            openEyeColorFragment();
                            colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                            colorRecyclerView.setAdapter(colorAdapter);
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.eyecolor);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYECOLOR;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openEyeColorFragment();
                                colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                editLandmark.setVisibility(View.VISIBLE);
                                headerLabel.setText(R.string.eyecolor);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.EYECOLOR;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openEyeColorFragment();
                                colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }
                        });
                    } else {
                        editLandmark.setVisibility(View.VISIBLE);
                        headerLabel.setText(R.string.eyecolor);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.EYECOLOR;
                        switchContainer.setVisibility(View.INVISIBLE);
                        blushStyleContainer.setVisibility(View.INVISIBLE);
                        setSelectedTab(4);
                        colorSeekBar.setProgress(15);
                        beautyView.progress = 15;
                        openEyeColorFragment();
                        colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                        colorRecyclerView.setAdapter(colorAdapter);
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    editLandmark.setVisibility(View.VISIBLE);
                    headerLabel.setText(R.string.eyecolor);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.EYECOLOR;
                    switchContainer.setVisibility(View.INVISIBLE);
                    blushStyleContainer.setVisibility(View.INVISIBLE);
                    setSelectedTab(4);
                    colorSeekBar.setProgress(15);
                    beautyView.progress = 15;
                    openEyeColorFragment();
                    colorAdapter.setSelectedIndex(selectedEyeColorIndex);
                    colorRecyclerView.setAdapter(colorAdapter);
                }

                break;

            // Base hides both the switch and the landmark edit button.
            case R.id.beauty_button_base:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.base);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BASE;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBaseColorFragment();
                                colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.base);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BASE;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBaseColorFragment();
                                colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.base);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.BASE;
                                    switchContainer.setVisibility(View.INVISIBLE);
                                    blushStyleContainer.setVisibility(View.INVISIBLE);
                                    setSelectedTab(4);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openBaseColorFragment();
                                    colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.base);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.BASE;
                                    switchContainer.setVisibility(View.INVISIBLE);
                                    blushStyleContainer.setVisibility(View.INVISIBLE);
                                    setSelectedTab(4);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openBaseColorFragment();
                                    colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.base);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.BASE;
                            switchContainer.setVisibility(View.INVISIBLE);
                            blushStyleContainer.setVisibility(View.INVISIBLE);
                            setSelectedTab(4);
                            editLandmark.setVisibility(View.INVISIBLE);
                            colorSeekBar.setProgress(15);
                            beautyView.progress = 15;
                            openBaseColorFragment();
                            colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                            colorRecyclerView.setAdapter(colorAdapter);
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.base);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BASE;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBaseColorFragment();
                                colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.base);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BASE;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.INVISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBaseColorFragment();
                                colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.base);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.BASE;
                        switchContainer.setVisibility(View.INVISIBLE);
                        blushStyleContainer.setVisibility(View.INVISIBLE);
                        setSelectedTab(4);
                        editLandmark.setVisibility(View.INVISIBLE);
                        colorSeekBar.setProgress(15);
                        beautyView.progress = 15;
                        openBaseColorFragment();
                        colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                        colorRecyclerView.setAdapter(colorAdapter);
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.base);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.BASE;
                    switchContainer.setVisibility(View.INVISIBLE);
                    blushStyleContainer.setVisibility(View.INVISIBLE);
                    setSelectedTab(4);
                    editLandmark.setVisibility(View.INVISIBLE);
                    colorSeekBar.setProgress(15);
                    beautyView.progress = 15;
                    openBaseColorFragment();
                    colorAdapter.setSelectedIndex(selectedBaseColorIndex);
                    colorRecyclerView.setAdapter(colorAdapter);
                }

                break;

            // Blush highlights style 1 visually, but it does not call initBlush here; the blush
            // style itself is chosen only by the style buttons.
            case R.id.beauty_button_blush:
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.beautyAdTurn == 0) {
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            // Called when the ad is closed
                            public void onAdClosed() {
                                headerLabel.setText(R.string.blush);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BLUSH;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.VISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBlushColorFragment();
                                colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                                blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                                blush2.setBackgroundColor(Color.TRANSPARENT);
                                blush3.setBackgroundColor(Color.TRANSPARENT);
                                blush4.setBackgroundColor(Color.TRANSPARENT);
                            }

                            // Called when the ad is failed to load
                            public void onAdFailedToLoad(int error) {
                                headerLabel.setText(R.string.blush);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BLUSH;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.VISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBlushColorFragment();
                                colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                                blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                                blush2.setBackgroundColor(Color.TRANSPARENT);
                                blush3.setBackgroundColor(Color.TRANSPARENT);
                                blush4.setBackgroundColor(Color.TRANSPARENT);
                            }
                        });
                    } else if (AdsConfig.beautyAdTurn == 2) {
                        if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    headerLabel.setText(R.string.blush);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.BLUSH;
                                    switchContainer.setVisibility(View.INVISIBLE);
                                    blushStyleContainer.setVisibility(View.VISIBLE);
                                    setSelectedTab(4);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openBlushColorFragment();
                                    colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
                                    blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                                    blush2.setBackgroundColor(Color.TRANSPARENT);
                                    blush3.setBackgroundColor(Color.TRANSPARENT);
                                    blush4.setBackgroundColor(Color.TRANSPARENT);
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    headerLabel.setText(R.string.blush);
                                    setFooterMode(FOOTER_MODE_PANEL);
                                    beautyMode = BEAUTY_MODE.BLUSH;
                                    switchContainer.setVisibility(View.INVISIBLE);
                                    blushStyleContainer.setVisibility(View.VISIBLE);
                                    setSelectedTab(4);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    colorSeekBar.setProgress(15);
                                    beautyView.progress = 15;
                                    openBlushColorFragment();
                                    colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                                    colorRecyclerView.setAdapter(colorAdapter);
                                    blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                                    blush2.setBackgroundColor(Color.TRANSPARENT);
                                    blush3.setBackgroundColor(Color.TRANSPARENT);
                                    blush4.setBackgroundColor(Color.TRANSPARENT);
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
                            };

                            AdsConfig.setFBInterstitial(interstitialAdListener);

                        } else {
                            headerLabel.setText(R.string.blush);
                            setFooterMode(FOOTER_MODE_PANEL);
                            beautyMode = BEAUTY_MODE.BLUSH;
                            switchContainer.setVisibility(View.INVISIBLE);
                            blushStyleContainer.setVisibility(View.VISIBLE);
                            setSelectedTab(4);
                            editLandmark.setVisibility(View.INVISIBLE);
                            colorSeekBar.setProgress(15);
                            beautyView.progress = 15;
                            openBlushColorFragment();
                            colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                            colorRecyclerView.setAdapter(colorAdapter);
                            blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                            blush2.setBackgroundColor(Color.TRANSPARENT);
                            blush3.setBackgroundColor(Color.TRANSPARENT);
                            blush4.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else if (AdsConfig.beautyAdTurn == 4) {
                        AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.blush);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BLUSH;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.VISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBlushColorFragment();
                                colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                                blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                                blush2.setBackgroundColor(Color.TRANSPARENT);
                                blush3.setBackgroundColor(Color.TRANSPARENT);
                                blush4.setBackgroundColor(Color.TRANSPARENT);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                headerLabel.setText(R.string.blush);
                                setFooterMode(FOOTER_MODE_PANEL);
                                beautyMode = BEAUTY_MODE.BLUSH;
                                switchContainer.setVisibility(View.INVISIBLE);
                                blushStyleContainer.setVisibility(View.VISIBLE);
                                setSelectedTab(4);
                                editLandmark.setVisibility(View.INVISIBLE);
                                colorSeekBar.setProgress(15);
                                beautyView.progress = 15;
                                openBlushColorFragment();
                                colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                                colorRecyclerView.setAdapter(colorAdapter);
                                blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                                blush2.setBackgroundColor(Color.TRANSPARENT);
                                blush3.setBackgroundColor(Color.TRANSPARENT);
                                blush4.setBackgroundColor(Color.TRANSPARENT);
                            }
                        });
                    } else {
                        headerLabel.setText(R.string.blush);
                        setFooterMode(FOOTER_MODE_PANEL);
                        beautyMode = BEAUTY_MODE.BLUSH;
                        switchContainer.setVisibility(View.INVISIBLE);
                        blushStyleContainer.setVisibility(View.VISIBLE);
                        setSelectedTab(4);
                        editLandmark.setVisibility(View.INVISIBLE);
                        colorSeekBar.setProgress(15);
                        beautyView.progress = 15;
                        openBlushColorFragment();
                        colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                        colorRecyclerView.setAdapter(colorAdapter);
                        blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                        blush2.setBackgroundColor(Color.TRANSPARENT);
                        blush3.setBackgroundColor(Color.TRANSPARENT);
                        blush4.setBackgroundColor(Color.TRANSPARENT);
                    }
                    AdsConfig.beautyAdTurn = AdsConfig.beautyAdTurn + 1;
                    if (AdsConfig.beautyAdTurn > 4) {
                        AdsConfig.beautyAdTurn = 0;
                    }
                } else {
                    headerLabel.setText(R.string.blush);
                    setFooterMode(FOOTER_MODE_PANEL);
                    beautyMode = BEAUTY_MODE.BLUSH;
                    switchContainer.setVisibility(View.INVISIBLE);
                    blushStyleContainer.setVisibility(View.VISIBLE);
                    setSelectedTab(4);
                    editLandmark.setVisibility(View.INVISIBLE);
                    colorSeekBar.setProgress(15);
                    beautyView.progress = 15;
                    openBlushColorFragment();
                    colorAdapter.setSelectedIndex(selectedBlushColorIndex);
                    colorRecyclerView.setAdapter(colorAdapter);
                    blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                    blush2.setBackgroundColor(Color.TRANSPARENT);
                    blush3.setBackgroundColor(Color.TRANSPARENT);
                    blush4.setBackgroundColor(Color.TRANSPARENT);
                }

                break;

            case R.id.beauty_button_landmark_edit:  //setting up the state of landmark edit
                // Landmark edit is refused when the points it needs are missing: both eye landmark
                // lists plus both pupils for eye color, or the inner mouth points for teeth.
                if (beautyMode.equals(BEAUTY_MODE.EYECOLOR)) {
                    if (beautyView.leftEyeLandmarks == null || beautyView.leftEyeLandmarks.size() == 0) {
                        return;
                    }
                    if (beautyView.rightEyeLandmarks == null || beautyView.rightEyeLandmarks.size() == 0) {
                        return;
                    }
                    if (beautyView.pupilLeft == null || beautyView.pupilRight == null) {
                        return;
                    }
                } else if (beautyMode.equals(BEAUTY_MODE.TEETH)) {
                    if (beautyView.inMouthLandmarks == null) {
                        return;
                    } else if (beautyView.inMouthLandmarks.size() == 0) {
                        return;
                    }
                }
                setSelectedTab(0);
                editLandmark.setVisibility(View.INVISIBLE);
                // The magnifier side is one sixth of the view width. For example, a width of 1080
                // gives magnifyArea 180, and each corner rect is then 360 by 360 px.
                beautyView.magnifyArea = (measuredWidth != 0) ? measuredWidth / 6 : sourceBitmap.getWidth() / 6;

                // The magnifier rects and paint are created only once, so their sizes keep the
                // width from the first edit session.
                if(beautyView.leftDrawRect  == null)
                    beautyView.leftDrawRect = new Rect(0, 0, beautyView.magnifyArea * 2, beautyView.magnifyArea * 2);

                if(beautyView.rightDrawRect == null)
                    beautyView.rightDrawRect = new Rect(measuredWidth - (beautyView.magnifyArea * 2), 0, measuredWidth, (beautyView.magnifyArea * 2));

                if(beautyView.magnifyRect == null )
                    beautyView.magnifyRect = new RectF();

                if(beautyView.magnifyDstRect == null)
                    beautyView.magnifyDstRect = new RectF();

                if(beautyView.tmpRect == null)
                    beautyView.tmpRect = new Rect();

                if(beautyView.mRectPaint == null)
                    beautyView.mRectPaint = new Paint();

                beautyView.mRectPaint.setColor(Color.WHITE);
                beautyView.mRectPaint.setStrokeWidth(1);
                beautyView.mRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                beautyView.mRectPaint.setAntiAlias(true);

                if (beautyMode.equals(BEAUTY_MODE.EYECOLOR)) {
                    beautyEditLabel.setText(R.string.iris);
                    beautySeekbar.setProgress(12);
                    beautyModePrev = BEAUTY_MODE.EYECOLOR;
                    beautyMode = BEAUTY_MODE.LANDMARK;
                    // A LinkedHashSet keeps insertion order: left pupil, left eye points, right
                    // pupil, right eye points. Pupils use id -1, are drawn yellow, and have a
                    // radius of eyeRadius / 5.
                    beautyView.mLandmarks = new LinkedHashSet<>(14);
                    beautyView.mLandmarkPointer = new SparseArray<>(1);
                    beautyView.mCircles = new HashSet<>(1);

                    if (beautyView.pupilLeft != null)
                        beautyView.mLandmarks.add(new BeautyActivity.CircleArea(beautyView.pupilLeft.x, beautyView.pupilLeft.y, beautyView.eyeRadius / 5, beautyView.pupilLeft.x, beautyView.pupilLeft.y, Color.YELLOW, -1));

                    if (beautyView.leftEyeLandmarks != null) {
                        Landmark landmark;
                        for (int i = 0; i < beautyView.leftEyeLandmarks.size(); i++) {
                            landmark = beautyView.leftEyeLandmarks.get(i);
                            beautyView.mLandmarks.add(new BeautyActivity.CircleArea((int) landmark.getPosition().x, (int) landmark.getPosition().y, 5, (int) landmark.getPosition().x, (int) landmark.getPosition().y, Color.WHITE, landmark.getId()));
                        }
                    }

                    if (beautyView.pupilRight != null)
                        beautyView.mLandmarks.add(new BeautyActivity.CircleArea(beautyView.pupilRight.x, beautyView.pupilRight.y, beautyView.eyeRadius / 5, beautyView.pupilRight.x, beautyView.pupilRight.y, Color.YELLOW, -1));

                    if (beautyView.rightEyeLandmarks != null) {
                        for (Landmark landmark : beautyView.rightEyeLandmarks) {
                            beautyView.mLandmarks.add(new BeautyActivity.CircleArea((int) landmark.getPosition().x, (int) landmark.getPosition().y, 5, (int) landmark.getPosition().x, (int) landmark.getPosition().y, Color.WHITE, landmark.getId()));
                        }
                    }

                    // The stored copies in parameters are replaced only when fresh landmarks
                    // exist, so an empty detection never wipes earlier values.
                    if (beautyView.parameters.leftEyeLandmarks != null && beautyView.leftEyeLandmarks != null && beautyView.leftEyeLandmarks.size() != 0) {
                        beautyView.parameters.leftEyeLandmarks.clear();
                        beautyView.parameters.leftEyeLandmarks.addAll(beautyView.leftEyeLandmarks);
                    }

                    if (beautyView.parameters.rightEyeLandmarks != null && beautyView.rightEyeLandmarks != null && beautyView.rightEyeLandmarks.size() != 0) {
                        beautyView.parameters.rightEyeLandmarks.clear();
                        beautyView.parameters.rightEyeLandmarks.addAll(beautyView.rightEyeLandmarks);
                    }

                    if (beautyView.parameters.leftEyePupil != null && beautyView.pupilLeft != null) {
                        beautyView.parameters.leftEyePupil.x = beautyView.pupilLeft.x;
                        beautyView.parameters.leftEyePupil.y = beautyView.pupilLeft.y;
                    }

                    if (beautyView.parameters.rightEyePupil != null && beautyView.pupilRight != null) {
                        beautyView.parameters.rightEyePupil.x = beautyView.pupilRight.x;
                        beautyView.parameters.rightEyePupil.y = beautyView.pupilRight.y;
                    }

                    beautyView.invalidate();
                } else if (beautyMode.equals(BEAUTY_MODE.LIP)) {
                    // Lip and teeth edits hide the intensity slider, since only the eye edit uses
                    // it (there it is relabelled iris).
                    beautyEditLabel.setVisibility(View.INVISIBLE);
                    beautySeekbar.setVisibility(View.INVISIBLE);
                    beautyModePrev = BEAUTY_MODE.LIP;
                    beautyMode = BEAUTY_MODE.LANDMARK;
                    beautyView.mLandmarks = new LinkedHashSet<>(18);
                    beautyView.mLandmarkPointer = new SparseArray<>(1);
                    beautyView.mCircles = new HashSet<>(1);

                    // Outer mouth points are drawn blue and inner ones cyan, so each can be told
                    // apart while dragging.
                    for (Landmark landmark : beautyView.outMouthLandmarks) {
                        beautyView.mLandmarks.add(new BeautyActivity.CircleArea((int) landmark.getPosition().x, (int) landmark.getPosition().y, 5, (int) landmark.getPosition().x, (int) landmark.getPosition().y, Color.BLUE, landmark.getId()));
                    }
                    if (beautyView.parameters.outMouthLandmarks != null) {
                        beautyView.parameters.outMouthLandmarks.clear();
                        beautyView.parameters.outMouthLandmarks.addAll(beautyView.outMouthLandmarks);
                    }

                    if (beautyView.inMouthLandmarks != null) {
                        for (Landmark landmark : beautyView.inMouthLandmarks) {
                            beautyView.mLandmarks.add(new BeautyActivity.CircleArea((int) landmark.getPosition().x, (int) landmark.getPosition().y, 5, (int) landmark.getPosition().x, (int) landmark.getPosition().y, Color.CYAN, landmark.getId()));
                        }
                        if (beautyView.parameters.inMouthLandmarks != null) {
                            beautyView.parameters.inMouthLandmarks.clear();
                            beautyView.parameters.inMouthLandmarks.addAll(beautyView.inMouthLandmarks);
                        }
                    }

                    beautyView.invalidate();
                } else if (beautyMode.equals(BEAUTY_MODE.TEETH)) {
                    beautyEditLabel.setVisibility(View.INVISIBLE);
                    beautySeekbar.setVisibility(View.INVISIBLE);
                    beautyModePrev = BEAUTY_MODE.TEETH;
                    beautyMode = BEAUTY_MODE.LANDMARK;
                    beautyView.mLandmarks = new LinkedHashSet<>(8);
                    beautyView.mLandmarkPointer = new SparseArray<>(1);
                    beautyView.mCircles = new HashSet<>(1);
                    // If no inner mouth points exist, the panel is restored and the mode returns
                    // to TEETH, so nothing is left stuck in LANDMARK.
                    if (beautyView.inMouthLandmarks == null || beautyView.inMouthLandmarks.size() == 0) {
                        setSelectedTab(0);
                        beautyEditLabel.setVisibility(View.VISIBLE);
                        beautySeekbar.setVisibility(View.VISIBLE);
                        beautyMode = BEAUTY_MODE.TEETH;
                        return;
                    }

                    if (beautyView.inMouthLandmarks != null) {
                        for (Landmark landmark : beautyView.inMouthLandmarks) {
                            beautyView.mLandmarks.add(new BeautyActivity.CircleArea((int) landmark.getPosition().x, (int) landmark.getPosition().y, 5,
                                    (int) landmark.getPosition().x, (int) landmark.getPosition().y, Color.CYAN, landmark.getId()));
                        }
                        if (beautyView.parameters.inMouthLandmarks != null) {
                            beautyView.parameters.inMouthLandmarks.clear();
                            beautyView.parameters.inMouthLandmarks.addAll(beautyView.inMouthLandmarks);
                        }
                    }
                    beautyView.invalidate();

                }
                break;

            case R.id.beauty_action_switch_mouth:  //Switching between mouth open and closed
                // isMouthOpen follows the switch state after the click.
                if (mouthSwitch.isChecked()) {
                    switchText.setText(R.string.mouth_open);
                    isMouthOpen = true;
                } else {
                    switchText.setText(R.string.mouth_closed);
                    isMouthOpen = false;
                }
                break;

            case R.id.blush_style_1:

                    // Each style button highlights only itself, tells the view which style to use,
                    // and renders the blush in the background. THREAD_POOL_EXECUTOR lets several
                    // BlushTasks run at the same time.
                    blush1.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                    blush2.setBackgroundColor(Color.TRANSPARENT);
                    blush3.setBackgroundColor(Color.TRANSPARENT);
                    blush4.setBackgroundColor(Color.TRANSPARENT);

                    beautyView.initBlush(1);
                    new BlushTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;

            case R.id.blush_style_2:

                    blush1.setBackgroundColor(Color.TRANSPARENT);
                    blush2.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                    blush3.setBackgroundColor(Color.TRANSPARENT);
                    blush4.setBackgroundColor(Color.TRANSPARENT);

                    beautyView.initBlush(2);
                    new BlushTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;

            case R.id.blush_style_3:

                    blush1.setBackgroundColor(Color.TRANSPARENT);
                    blush2.setBackgroundColor(Color.TRANSPARENT);
                    blush3.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));
                    blush4.setBackgroundColor(Color.TRANSPARENT);

                    beautyView.initBlush(3);
                    new BlushTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;

            case R.id.blush_style_4:

                    blush1.setBackgroundColor(Color.TRANSPARENT);
                    blush2.setBackgroundColor(Color.TRANSPARENT);
                    blush3.setBackgroundColor(Color.TRANSPARENT);
                    blush4.setBackgroundColor(getResources().getColor(R.color.lib_footer_button_color_pressed));

                    beautyView.initBlush(4);
                    new BlushTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                break;

            // The library panel's OK and cancel buttons both just return to the main tab.
            case R.id.button_lib_ok:
            case R.id.button_lib_cancel:
                setSelectedTab(3);
                break;
        }
    }

    /**
     * Returns the last element in the collection's iteration order. An empty collection throws
     * NoSuchElementException from the first next(), since nothing checks hasNext() before it.
     */
    private Object getLastElement(Collection<BeautyView.BitmapArea> c) {
        Iterator<BeautyView.BitmapArea> itr = c.iterator();
        Object lastElement = itr.next();
        while (itr.hasNext()) {
            lastElement = itr.next();
        }
        return lastElement;
    }

    /**
     * Commits the current edit for the active mode. Each tool's slider value is copied into its
     * own field of beautyView.parameters, and the bitmaps that belong only to the session are
     * recycled. AUTO is the landmark editing step, and it returns control to the tool that opened
     * it.
     */
    private void updateProgressApply() {
        switch (beautyMode) {
            case FILTER:
                break;
            case SKIN:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressSmooth = beautyView.progress;
                // The smoothing layers belong to the photo they were made from.
                if (beautyView.dstBitmapBeauty != null) beautyView.dstBitmapBeauty.recycle();
                break;
            case SLIM:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressSlim = beautyView.progress;
                break;
            case ACNE:
                // The automatic acne level and its detail bitmap apply only when the manual mode
                // is off. Manual heals live in mHeals, which is cleared below in both modes.
                if(!beautyView.isManual) {
                    beautyView.parameters.progressAutoAcne = beautyView.progress;
                    if(beautyView.detailBitmapAcne!=null) beautyView.detailBitmapAcne.recycle();
                }

                if(beautyView.acneSessionBitmap !=null) beautyView.acneSessionBitmap.recycle();
                if(beautyView.acneSessionBitmap2 !=null) beautyView.acneSessionBitmap2.recycle();

                if(beautyView.mHeals!=null&&beautyView.mHeals.size()>0) beautyView.mHeals.clear();
                break;
            case EYEBAG:
                // The isRecycled() check keeps a bitmap from being recycled twice.
                // isDarkCircleInit is reset so the eye bag data is built again on the next use.
                if(beautyView.leftEyeBag !=null && !beautyView.leftEyeBag.isRecycled()) beautyView.leftEyeBag.recycle();
                if(beautyView.rightEyeBag !=null && !beautyView.rightEyeBag.isRecycled()) beautyView.rightEyeBag.recycle();
                beautyView.isDarkCircleInit = false;
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressEyeBag = beautyView.progress;

                break;
            case ENLARGE:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressEnlarge = beautyView.progress;
                break;
            case BRIGHTEN:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressBrighten = beautyView.progress;
                break;
            case LIP:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case BLUSH:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case BASE:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case EYECOLOR:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case AUTO:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case TEETH:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                if(beautyView.detailBitmapBeauty!=null) beautyView.detailBitmapBeauty.recycle();
                if(beautyView.dstBitmapBeauty!=null) beautyView.dstBitmapBeauty.recycle();
                if(beautyView.progress!=0){
                    isAnimShowed = false;
                }else isAnimShowed = false;
                break;
            case NOSE:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressNose = beautyView.progress;
                break;
            case MOUTH:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressMouth = beautyView.progress;
                break;
            case LANDMARK:
                // The label and seekbar are shown again here because the landmark editing step may
                // have hidden them.
                beautyEditLabel.setVisibility(View.VISIBLE);
                beautySeekbar.setVisibility(View.VISIBLE);

                // The editor goes back to the tool that opened it, with tab 4 for eye color and
                // lip and tab 0 for teeth. From any other beautyModePrev, beautyMode stays LANDMARK.
                if(beautyModePrev.equals(BEAUTY_MODE.EYECOLOR)){
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.LIP)){
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.TEETH)){
                    beautyEditLabel.setVisibility(View.VISIBLE);
                    beautySeekbar.setVisibility(View.VISIBLE);

                    setSelectedTab(0);
                    beautyMode = beautyModePrev;
                }
                // The on-screen handles are dropped only after the mode switch, so the next draw
                // no longer shows them.
                if(beautyView.mLandmarks!=null) beautyView.mLandmarks.clear();
                beautyView.invalidate();
                break;
        }
    }

    /**
     * Copies the edited handles back into the face model for the tool given by beautyModePrev,
     * then rebuilds that tool's data.
     */
    private void updateLandmark(){
        if(beautyModePrev.equals(BEAUTY_MODE.EYECOLOR)){
            if(beautyView.mLandmarks==null||beautyView.mLandmarks.size()==0) return;

            // the handles are read back in order: left pupil, left eye points, right pupil, right eye points
            Iterator<CircleArea> handles = beautyView.mLandmarks.iterator();
            CircleArea circleArea;
            // Each block that runs consumes handles from the same iterator. With every target
            // present, mLandmarks must hold 1 + 6 + 1 + 6 = 14 handles. A null target skips its
            // handles, so the handles that follow are read into the next targets. Too few handles
            // make next() throw NoSuchElementException.
            if(beautyView.pupilLeft!=null){
                circleArea = handles.next();
                beautyView.pupilLeft.x = circleArea.centerX;
                beautyView.pupilLeft.y = circleArea.centerY;
            }

            if(beautyView.leftEyeLandmarks!=null) {
                beautyView.leftEyeLandmarks.clear();
                // Indices 36 to 41 are kept on the left eye points and 42 to 47 on the right eye
                // points. That is six points per eye, matching the six next() calls.
                for (int idx = 36; idx <= 41; idx++) {
                    circleArea = handles.next();
                    beautyView.leftEyeLandmarks.add(new Landmark(new PointF(circleArea.centerX, circleArea.centerY), idx));
                }
            }

            if(beautyView.pupilRight!=null){
                circleArea = handles.next();
                beautyView.pupilRight.x = circleArea.centerX;
                beautyView.pupilRight.y = circleArea.centerY;
            }

            if(beautyView.rightEyeLandmarks!=null) {
                beautyView.rightEyeLandmarks.clear();
                for (int idx = 42; idx <= 47; idx++) {
                    circleArea = handles.next();
                    beautyView.rightEyeLandmarks.add(new Landmark(new PointF(circleArea.centerX, circleArea.centerY), idx));
                }
            }
        }
        else if(beautyModePrev.equals(BEAUTY_MODE.LIP)){
            // Handles are written into face.landmarks by id before the mouth lists are rebuilt,
            // because those lists are read back from face. Each id must be a valid index into
            // face.landmarks.
            if(beautyView.mLandmarks!=null)
                for(CircleArea circle : beautyView.mLandmarks)
                beautyView.face.landmarks.set(circle.id, new Landmark(new PointF(circle.centerX, circle.centerY), circle.id));

            if(beautyView.outMouthLandmarks!=null) {
                beautyView.outMouthLandmarks.clear();
                beautyView.outMouthLandmarks.addAll(beautyView.face.getOuterMouthLandmarks());
            }

            if(beautyView.inMouthLandmarks!=null) {
                beautyView.inMouthLandmarks.clear();
                beautyView.inMouthLandmarks.addAll(beautyView.face.getInnerMouthLandmarks());
            }

            // The lip data is built again from the new points before the color task runs on the
            // thread pool.
            beautyView.initLip();
            new LipColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if(beautyModePrev.equals(BEAUTY_MODE.TEETH)){
            if(beautyView.mLandmarks!=null)
                for(CircleArea circle : beautyView.mLandmarks)
                    beautyView.face.landmarks.set(circle.id, new Landmark(new PointF(circle.centerX, circle.centerY), circle.id));

            if(beautyView.inMouthLandmarks!=null) {
                beautyView.inMouthLandmarks.clear();
                beautyView.inMouthLandmarks.addAll(beautyView.face.getInnerMouthLandmarks());
            }
            // Only the inner mouth points are refreshed for teeth, and initTeeth runs before the
            // task starts.
            beautyView.initTeeth();
            new TeethTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Throws away the current edit. The per-mode progress in parameters is left alone, so the last
     * committed values stay in effect.
     */
    private void updateProgressCancel() {
        switch (beautyMode) {
            case FILTER:
                break;
            case SKIN:
                if (beautyView.dstBitmapBeauty != null) beautyView.dstBitmapBeauty.recycle();
                break;
            case SLIM:
                break;
            case ACNE:
                // While acne detection is running, the detail bitmap is not recycled.
                if(!beautyView.isManual&!isAcneDetecting) if(beautyView.detailBitmapAcne!=null) beautyView.detailBitmapAcne.recycle();
                if(beautyView.mHeals!=null && beautyView.mHeals.size() > 0) beautyView.mHeals.clear();
                if (beautyView.acneSessionBitmap != null) beautyView.acneSessionBitmap.recycle();
                if (beautyView.acneSessionBitmap2 != null) beautyView.acneSessionBitmap2.recycle();
                break;
            case EYEBAG:
                break;
            case ENLARGE:
                break;
            case BRIGHTEN:
                break;
            case LIP:
                break;
            case BLUSH:
                break;
            case BASE:
                break;
            case EYECOLOR:
                if(beautyView.leftEyeBag!=null && !beautyView.leftEyeBag.isRecycled()) beautyView.leftEyeBag.recycle();
                if(beautyView.rightEyeBag!=null && !beautyView.rightEyeBag.isRecycled()) beautyView.rightEyeBag.recycle();
                beautyView.isDarkCircleInit = false;
                break;
            case AUTO:
                break;
            case TEETH:
                // The teeth branch checks the acne detection flag and recycles the acne detail
                // bitmap.
                if(!isAcneDetecting) if(beautyView.detailBitmapAcne!=null) beautyView.detailBitmapAcne.recycle();
                isAnimShowed = false;
                break;
            case NOSE:
                break;
            case MOUTH:
                break;
            case LANDMARK:
                beautyEditLabel.setVisibility(View.VISIBLE);
                beautySeekbar.setVisibility(View.VISIBLE);
                // Handles are cleared before the mode is restored. The landmark lists are then
                // reset from the copies saved in parameters, which undoes any dragging.
                if(beautyView.mLandmarks!=null) beautyView.mLandmarks.clear();
                if(beautyModePrev.equals(BEAUTY_MODE.EYECOLOR)) {
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                    // A restore happens only when both the live target and its saved copy exist.
                    // Otherwise the live value is left as it is.
                    if(beautyView.pupilLeft!=null && beautyView.parameters.leftEyePupil!=null) {
                        beautyView.pupilLeft.x = beautyView.parameters.leftEyePupil.x;
                        beautyView.pupilLeft.y = beautyView.parameters.leftEyePupil.y;
                    }
                    if(beautyView.pupilRight!=null && beautyView.parameters.rightEyePupil!=null) {
                        beautyView.pupilRight.x = beautyView.parameters.rightEyePupil.x;
                        beautyView.pupilRight.y = beautyView.parameters.rightEyePupil.y;
                    }
                    if(beautyView.leftEyeLandmarks!=null && beautyView.parameters.leftEyeLandmarks!=null) {
                        beautyView.leftEyeLandmarks.clear();
                        beautyView.leftEyeLandmarks.addAll(beautyView.parameters.leftEyeLandmarks);
                    }
                    if(beautyView.rightEyeLandmarks!=null && beautyView.parameters.rightEyeLandmarks!=null){
                        beautyView.rightEyeLandmarks.clear();
                        beautyView.rightEyeLandmarks.addAll(beautyView.parameters.rightEyeLandmarks);
                    }
                    beautyView.initEyeColor();
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.LIP)){
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                    if(beautyView.outMouthLandmarks!=null && beautyView.parameters.outMouthLandmarks!=null) {
                        beautyView.outMouthLandmarks.clear();
                        beautyView.outMouthLandmarks.addAll(beautyView.parameters.outMouthLandmarks);
                    }
                    if(beautyView.inMouthLandmarks!=null && beautyView.parameters.inMouthLandmarks!=null) {
                        beautyView.inMouthLandmarks.clear();
                        beautyView.inMouthLandmarks.addAll(beautyView.parameters.inMouthLandmarks);
                    }
                    beautyView.initLip();
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.TEETH)){
                    setSelectedTab(0);
                    beautyMode = beautyModePrev;
                    if(beautyView.inMouthLandmarks!=null && beautyView.parameters.inMouthLandmarks!=null) {
                        beautyView.inMouthLandmarks.clear();
                        beautyView.inMouthLandmarks.addAll(beautyView.parameters.inMouthLandmarks);
                    }
                    beautyView.initTeeth();
                }
                // The tool is drawn again from the restored points, which drops the edit.
                runTool();
                beautyView.invalidate();
                break;
        }
    }

    /**
     * Only FOOTER_MODE_PANEL and FOOTER_MODE_PANEL_ACNE change visibility. Any other value is
     * stored in footerMode, but the containers stay as they were.
     */
    void setFooterMode(int mode) {
        footerMode = mode;
        if (footerMode == FOOTER_MODE_PANEL) {
            // INVISIBLE rather than GONE keeps each container's space in the layout, so the footer
            // height does not change between modes.
            customContainer.setVisibility(View.INVISIBLE);
            autoManualContainer.setVisibility(View.INVISIBLE);
            seekbarContainer.setVisibility(View.VISIBLE);
        } else if (footerMode == FOOTER_MODE_PANEL_ACNE) {
            customContainer.setVisibility(View.VISIBLE);
            autoManualContainer.setVisibility(View.VISIBLE);
            seekbarContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void openLipColorFragment(){
        // The first listener redraws with the filter applied. The second records the chosen color
        // and starts the lip recoloring.
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteLip, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedLipColorIndex = index;
                // initLip runs only on first use. isLipInit is checked again so the task starts
                // only when initialization left the flag set.
                if(!beautyView.isLipInit)
                    beautyView.initLip();

                if(beautyView.isLipInit)
                    new LipColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void openEyeColorFragment(){
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteEyeColor, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedEyeColorIndex = index;
                // This follows the same pattern as lip. Eye color is initialized once, and the
                // task runs only when isEyeColorInit is set.
                if(!beautyView.isEyeColorInit) beautyView.initEyeColor();

                if(beautyView.isEyeColorInit)
                    new EyeColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void openBlushColorFragment(){
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteBlush, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedBlushColorIndex = index;
                // initBlush is called with 1 on first use. The task starts only when isBlushInit
                // is set afterwards.
                if (!beautyView.isBlushInit) beautyView.initBlush(1);
                if(beautyView.isBlushInit) new BlushTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void openBaseColorFragment(){
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteBase, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedBaseColorIndex = index;
                // The base is initialized once, and BaseTask runs only when isBaseInit is set.
                if(!beautyView.isBaseInit) beautyView.initBase();

                if(beautyView.isBaseInit)
                    new BaseTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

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
        Canvas maskCanvas = new Canvas();
        BeautyHelper.featherBitmap(maskCanvas, leftPath, cropRectLeft, originalImage, maskBitmapLeft, paintPlain);

        paintPlain.setColor(BeautyHelper.getAverageColor(originalImage, cropRectRight));
        Bitmap maskBitmapRight = Bitmap.createBitmap(cropRectRight.width(), cropRectRight.height(), Bitmap.Config.ARGB_8888);
        BeautyHelper.featherBitmap(maskCanvas, rightPath, cropRectRight, originalImage, maskBitmapRight, paintPlain);

        // This second shift moves each path into its own mask bitmap's space. It must come after
        // computeBounds and featherBitmap, which still need the face-space path.
        leftPath.offset(-cropRectLeft.left, -cropRectLeft.top);
        rightPath.offset(-cropRectRight.left, -cropRectRight.top);

        Bitmap leftResult = BeautyHelper.removeDarkCircles(maskCanvas, maskBitmapLeft, leftPath, paintPlain, paintSrcIn, alpha);
        // The result is drawn back at the crop's corner plus the face rect's corner, which undoes
        // both shifts and lands it in full-image session space.
        if (leftResult != null && !leftResult.isRecycled())
            sessionCanvas.drawBitmap(leftResult, cropRectLeft.left + faceRect.left, cropRectLeft.top + faceRect.top, null);

        Bitmap rightResult = BeautyHelper.removeDarkCircles(maskCanvas, maskBitmapRight, rightPath, paintPlain, paintSrcIn, alpha);
        if (rightResult != null && !rightResult.isRecycled())
            sessionCanvas.drawBitmap(rightResult, cropRectRight.left + faceRect.left, cropRectRight.top + faceRect.top, null);
        if (rightResult != null) rightResult.recycle();
        maskBitmapLeft.recycle();
        maskBitmapRight.recycle();
    }

    void saveNormal(String path)
    {
        // The path is kept in a field because the full-screen ad route (case 3) opens the save
        // screen later from onActivityResult.
        newpath=path;

        Intent saveIntent = new Intent(context, SaveImageActivity.class);
        // With no connection, the ad rotation is skipped and the counter is left unchanged. The
        // save screen opens directly.
        if (ConnectivityChangeReceiver.isConnected())
        {
            // AdsConfig.saveAdNetwork picks which ad network runs for this save. Every branch,
            // including close and failure callbacks, ends by opening the save screen, so saving
            // never stops at an ad.
            switch (AdsConfig.saveAdNetwork) {
                case 0:
                    AdsConfig.setAdmobInterstitial(
                            new AdListener() {
                                @Override
                                public void onAdClosed()
                                {
                                    saveIntent.putExtra("imagePath", path);
                                    saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                    saveIntent.putExtra("proVersionUrl", "");
                                    saveIntent.putExtra("folder", getString(R.string.directory));
                                    saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                                    startActivityForResult(saveIntent, 1747);
                                }

                                @Override
                                public void onAdFailedToLoad(int error)
                                {
                                    saveIntent.putExtra("imagePath", path);
                                    saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                    saveIntent.putExtra("proVersionUrl", "");
                                    saveIntent.putExtra("folder", getString(R.string.directory));
                                    saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                                    startActivityForResult(saveIntent, 1747);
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
                                saveIntent.putExtra("imagePath", path);
                                saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                saveIntent.putExtra("proVersionUrl", "");
                                saveIntent.putExtra("folder", getString(R.string.directory));
                                saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                                startActivityForResult(saveIntent, 1747);
                            }

                            @Override
                            public void onError(Ad ad, AdError error)
                            {
                                saveIntent.putExtra("imagePath", path);
                                saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                                saveIntent.putExtra("proVersionUrl", "");
                                saveIntent.putExtra("folder", getString(R.string.directory));
                                saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter) + " ");
                                startActivityForResult(saveIntent, 1747);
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
                        saveIntent.putExtra("imagePath", path);
                        saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                        saveIntent.putExtra("proVersionUrl", "");
                        saveIntent.putExtra("folder", getString(R.string.directory));
                        saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                        startActivityForResult(saveIntent, 1747);
                    }

                    break;

                // Both the hidden and not-displayed callbacks continue to the save screen, so a
                // StartApp ad that never shows does not block the flow.
                case 2:

                    AdsConfig.setStartAppInterstitialAds(BeautyActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            saveIntent.putExtra("imagePath", path);
                            saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            saveIntent.putExtra("proVersionUrl", "");
                            saveIntent.putExtra("folder", getString(R.string.directory));
                            saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                            startActivityForResult(saveIntent, 1747);

                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            saveIntent.putExtra("imagePath", path);
                            saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                            saveIntent.putExtra("proVersionUrl", "");
                            saveIntent.putExtra("folder", getString(R.string.directory));
                            saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                            startActivityForResult(saveIntent, 1747);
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
                        if (AdsConfig.qctAdScreen == 1)
                        {

                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 800), 800);

                        }

                        else if (AdsConfig.qctAdScreen == 2)
                        {

                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 800), 800);

                        }

                        else if (AdsConfig.qctAdScreen == 3)
                        {
                            AdsConfig.qctAdScreen = 0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 800), 800);
                        }
                        AdsConfig.qctAdScreen++;
                    }
                    else
                    {
                        saveIntent.putExtra("imagePath", path);
                        saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                        saveIntent.putExtra("proVersionUrl", "");
                        saveIntent.putExtra("folder", getString(R.string.directory));
                        saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                        startActivityForResult(saveIntent, 1747);
                    }
                    break;
                default:
                    saveIntent.putExtra("imagePath", path);
                    saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                    saveIntent.putExtra("proVersionUrl", "");
                    saveIntent.putExtra("folder", getString(R.string.directory));
                    saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

                    startActivityForResult(saveIntent, 1747);
                    break;
            }

            // The rotation advances once per online save and wraps after 3. For example, 3 becomes
            // 4 and is then reset to 0, so cases 0 to 3 take turns.
            AdsConfig.saveAdNetwork++;
            if (AdsConfig.saveAdNetwork > 3)
            {
                AdsConfig.saveAdNetwork = 0;
            }
        }
        else
        {
            saveIntent.putExtra("imagePath", path);
            saveIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
            saveIntent.putExtra("proVersionUrl", "");
            saveIntent.putExtra("folder", getString(R.string.directory));
            saveIntent.putExtra("twitter_message", getString(R.string.hashtag_twitter)+" ");

            startActivityForResult(saveIntent, 1747);
        }

    }

    /** The face comes from the tracker fragment, as message -1001; there is nothing to start here. */
    public void detectFaces(BeautyView view, boolean restored) {}

    public class TeethTask extends AsyncTask<Void, Void, Void>
    {
        BeautyView bv;

        public TeethTask(BeautyView view)
        {
            bv = view;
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

        public SlimFaceTask(BeautyView view)
        {
            bv = view;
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
            if (bv.slimFilter.getInLines() != null && bv.slimFilter.getOutLines() != null)
            {
                bv.slimFilter.filter(faceBitmap, bv.faceRect.width(), bv.faceRect.height());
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

        SaveImageTask(BeautyView view)
        {
            bv = view;
        }

        @Override
        protected Object doInBackground(Object... params) {

            if (params != null && params.length > 0) {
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
                try (FileOutputStream stream = new FileOutputStream(path)) {
                    // The filtered bitmap is saved as JPEG at quality 90.
                    bv.filterBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    stream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The path is returned even if writing failed, since the exception is only printed.
            return path;
        }
    }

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
            // A copy of eyeContactMaskPix is tinted and pushed into eyeContactMask, so each run
            // starts from the plain mask.
            int[] tinted = bv.eyeContactMaskPix.clone();
            BeautyHelper.eyeColorBlendMultiply(tinted, BeautyHelper.colorPaletteEyeColor[selectedEyeColorIndex]);
            bv.eyeContactMask.setPixels(tinted, 0, bv.eyeContactMask.getWidth(), 0, 0, bv.eyeContactMask.getWidth(), bv.eyeContactMask.getHeight());

            if (bv.eyeContact != null && !bv.eyeContact.isRecycled()) {
                bv.eyeContactCanvas = new Canvas(bv.eyeContact);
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
                                        (float) ((bv.pupilLeft.x - bv.eyeRadius / 2) - bv.leftMaskRect.left),
                                        (float) ((bv.pupilLeft.y - bv.eyeRadius / 2) - bv.leftMaskRect.top),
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
                    bv.sessionCanvas.drawBitmap(bv.leftBlushBitmap, bv.leftBlushRect.left, bv.leftBlushRect.top, bv.blushDrawPaint);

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
     * Background task that builds the acne detail map for the face rectangle and stores it in
     * a memory-mapped file. It sets isAcneDetecting while it runs.
     */
    public class AcneTask extends AsyncTask<Void, Void, Void> {
        BeautyView view;
        Bitmap srcBitmap;
        String message;

        public AcneTask(BeautyView bView, Bitmap bitmap, String message) {
            this.view = bView;
            this.srcBitmap = bitmap;
            this.message = message;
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

            int faceWidth=view.faceRect.width();
            int faceHeight=view.faceRect.height();
            int[] inputPixels=new int[faceWidth*faceHeight];

            // Copies the face rectangle into inputPixels with a stride of faceWidth. The rectangle
            // must lie inside srcBitmap, or getPixels throws.
            srcBitmap.getPixels(inputPixels,0,faceWidth,view.faceRect.left,view.faceRect.top,faceWidth,faceHeight);
            Bitmap inputBitmap=Bitmap.createBitmap(faceWidth,faceHeight,srcBitmap.getConfig());
            if (inputBitmap==null||inputBitmap.isRecycled())
                return null;

            Canvas inputCanvas=new Canvas(inputBitmap);
            if (srcBitmap==null||srcBitmap.isRecycled())
                return null;

            inputCanvas.drawBitmap(srcBitmap,view.faceRect,new Rect(0,0,faceWidth,faceHeight),null);

            if (!isCancelled()) {

                System.out.println("Girdi");
                System.out.println("1");
                BeautyHelper.getSkinRegionMap(inputBitmap, inputPixels, view.faceRect, view.leftEyeLandmarks, view.rightEyeLandmarks);

                // inputPixels is refilled from the source because the same array was just passed
                // to getSkinRegionMap. generateDetailMapArray then gets the original face pixels
                // next to the processed crop in outputPixels.
                srcBitmap.getPixels(inputPixels,0,faceWidth,view.faceRect.left,view.faceRect.top,faceWidth,faceHeight);

                System.out.println("2");
                System.out.println("cikti");

                int size=faceWidth*faceHeight;
                int[] outputPixels=new int[size];
                inputBitmap.getPixels(outputPixels,0,faceWidth,0,0,faceWidth,faceHeight);
                BeautyJNI.generateDetailMapArray(outputPixels, inputPixels);

                view.detailBitmapAcne = Bitmap.createBitmap(faceWidth, faceHeight, Bitmap.Config.RGB_565);
                view.detailBitmapAcne.setPixels(outputPixels,0,faceWidth,0,0,faceWidth,faceHeight);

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
                    MappedByteBuffer out = fc.map(FileChannel.MapMode.READ_WRITE,0,view.detailBitmapAcne.getRowBytes()*faceHeight);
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

    /**
     * Makes the skin tool's two layers of the face box from the committed photo: the smoothed face
     * (the skin's local mean on the skin, the photo elsewhere) and a light layer (a quarter of that
     * mean on the skin, black elsewhere, which adds nothing). Like the acne map they go to files
     * (dstSmth.tmp, dtlSmth.tmp) and come back through getAutoBeautyBitmapFromBuffer; then the
     * tool runs. It sets isSmoothDetecting while it runs.
     */
    public class SmoothTask extends AsyncTask<Void, Void, Void> {
        BeautyView view;

        public SmoothTask(BeautyView bView) {
            this.view = bView;
        }

        @Override
        protected void onPreExecute() {
            isSmoothDetecting = true;
            skinDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Rect face = view.faceRect;
            int w = face.width();
            int h = face.height();
            int[] photo = new int[w * h];
            view.savedSessionBitmap.getPixels(photo, 0, w, face.left, face.top, w, h);
            int[] skin = photo.clone();
            BeautyHelper.getSkinRegionMap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), skin, face, view.leftEyeLandmarks, view.rightEyeLandmarks);
            int[] light = new int[w * h];
            for (int i = 0; i < skin.length; i++) {
                light[i] = skin[i] != 0 ? skin[i] >> 2 & 0x3F3F3F | 0xFF000000 : Color.BLACK;
                skin[i] = skin[i] != 0 ? skin[i] : photo[i];
            }
            view.dstBitmapBeauty = Bitmap.createBitmap(skin, w, h, Bitmap.Config.RGB_565);
            view.detailBitmapBeauty = Bitmap.createBitmap(light, w, h, Bitmap.Config.RGB_565);
            try {
                String dir = Environment.getExternalStorageDirectory() + getString(R.string.directory);
                new File(dir).mkdirs();
                store(view.dstBitmapBeauty, dir + "dstSmth.tmp");
                store(view.detailBitmapBeauty, dir + "dtlSmth.tmp");
                // Once both are in their files the bitmaps are let go; a failed write keeps them.
                view.dstBitmapBeauty.recycle();
                view.detailBitmapBeauty.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void store(Bitmap layer, String path) throws Exception {
            try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                layer.copyPixelsToBuffer(file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, layer.getRowBytes() * layer.getHeight()));
            }
        }

        @Override
        protected void onPostExecute(Void param) {
            if (view.dstBitmapBeauty.isRecycled())
                view.getAutoBeautyBitmapFromBuffer();
            isSmoothDetecting = false;
            if (skinDialog.isShowing()) {
                skinDialog.dismiss();
            }
            if (beautyMode.equals(BEAUTY_MODE.SKIN)) {
                runTool();
            }
        }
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

    /**
     * View on which you can move and scale the bitmap
     * Holds the bitmaps, canvases, paths and paints that the tasks above read and draw on.
     * Face retouch view that prepares per-feature paths, bitmaps and pixel buffers for blush, base
     * and eye color from face landmarks.
     */
    public class BeautyView extends View {

        public static final int MATRIX_MODE_CENTER = 1;
        public static final int MATRIX_MODE_FIT = 0;
        public static final int MATRIX_MODE_FLIP_HORIZONTAL = 4;
        public static final int MATRIX_MODE_FLIP_VERTICAL = 5;
        public static final int MATRIX_MODE_ROTATE_LEFT = 3;
        public static final int MATRIX_MODE_ROTATE_RIGHT = 2;
        private static final int INVALID_POINTER_ID = 1;

        Paint smoothPaint;

        /**
         * sessionBitmap is the working copy that tools draw into, while savedSessionBitmap keeps
         * the state to redraw from, so landmark handles can be erased by repainting it before each
         * frame.
         */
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
        FieldWarpFilter slimFilter;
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
        boolean isManualAcneInit = false, isSlimFaceInit = false, isDarkCircleInit = false, isEnlargeInit = false, isBrightenInit = false;
        // SparseArray for multi-touch pointers
        SparseArray<CircleArea> mCirclePointer;
        HashSet<CircleArea> mLandmarks, mCircles;
        LinkedHashSet<BitmapArea> mHeals;
        Paint mCirclePaint, strokePaint, pupilPaint;
        float mLastTouchX, mLastTouchY, mLastTouchX2, mLastTouchY2;
        // The ‘active pointer’ is the one currently moving our object.
        private int mActivePointerId = INVALID_POINTER_ID;
        SparseArray<CircleArea> mLandmarkPointer;
        RectF magnifyRect, magnifyDstRect, viewRect = new RectF();
        float minScale = 0.1f;
        int offsetX = 0, offsetY = 0;
        float[] values = new float[9];
        int progress;
        float[] pointBuffer = new float[2];
        Runnable animator;
        Canvas eyeContactCanvas;

        int circleRadius;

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
        Bitmap eyeColorBitmapLeft;
        Bitmap eyeColorBitmapRight;
        Bitmap eyeContact;
        Bitmap eyeContactMask;
        int[] eyeContactMaskPix;
        //BLUSH
        Paint blushPaint;
        Paint blushDrawPaint;
        //FACE
        Face face;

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
                    Canvas healCanvas = new Canvas(acneSessionBitmap2);
                    // The second buffer starts from the plain base copy, so an undone patch
                    // leaves what apply commits too.
                    healCanvas.drawBitmap(acneSessionBitmap, 0, 0, null);
                    for (BitmapArea area : mHeals) {
                        healCanvas.drawBitmap(area.bmp, area.x, area.y, null);
                        // Each patch is filtered on a throwaway copy, so area.bmp stays unfiltered
                        // and the patch can be drawn again on a later pass without being filtered
                        // twice.
                        Bitmap healed = area.bmp.copy(Bitmap.Config.ARGB_8888, true);
                        beautyView.setCurveFilter(parameters.savedFilterIndex, healed);
                        sessionCanvas.drawBitmap(healed, area.x, area.y, null);
                        healed.recycle();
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
                // Closing the first file also closes its channel once the layer is read.
                detailBitmapBeauty.copyPixelsFromBuffer(file1.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, detailBitmapBeauty.getRowBytes() * faceRect.height()));
                file1.close();

                RandomAccessFile file2 = new RandomAccessFile(new File(Environment.getExternalStorageDirectory() + getString(R.string.directory) + "dstSmth" + ".tmp"), "rw");
                FileChannel channel = file2.getChannel();
                dstBitmapBeauty.copyPixelsFromBuffer(channel.map(FileChannel.MapMode.READ_WRITE, 0, dstBitmapBeauty.getRowBytes() * faceRect.height()));

                channel.close();
                file2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setScaleMatrix(int state) {
            PointF centerBitmap = getCenterOfImage();

            if (state == MATRIX_MODE_FIT) {
                matrixBitmap.reset();
                float scale = Math.min((float) viewWidth / (float) bitmapWidth, (float) viewHeight / (float) bitmapHeight);

                float translateX = (viewWidth - (scale * bitmapWidth)) / 2.0f + (offsetX);
                float translateY = (viewHeight - (scale * bitmapHeight)) / 2.0f + (offsetY);
                matrixBitmap.postScale(scale, scale);
                matrixBitmap.postTranslate(translateX, translateY);
            } else if (state == MATRIX_MODE_CENTER) {
                setViewMatrix(viewWidth, viewHeight);
            } else if (state == MATRIX_MODE_ROTATE_LEFT) {
                matrixBitmap.postRotate(-90f, centerBitmap.x, centerBitmap.y);
            } else if (state == MATRIX_MODE_ROTATE_RIGHT) {
                matrixBitmap.postRotate(90f, centerBitmap.x, centerBitmap.y);
            } else if (state == MATRIX_MODE_FLIP_HORIZONTAL) {
                matrixBitmap.postScale(-1, 1, centerBitmap.x, centerBitmap.y);
            } else if (state == MATRIX_MODE_FLIP_VERTICAL) {
                matrixBitmap.postScale(1, -1, centerBitmap.x, centerBitmap.y);
            }
            postInvalidate();
        }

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

                    if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManualAcneInit) {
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
                        if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManualAcneInit) {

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
                    checkBoundaries();
                    mActivePointerId = INVALID_POINTER_ID;

                    if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManualAcneInit) {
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
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int pointerCount = ev.getPointerCount();
                    if (pointerCount >= 2) {
                        // The masked bits of the action give the index of the finger that just
                        // went down.
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = ev.getPointerId(pointerIndex);

                        if (pointerId != -1) {
                            final float x = ev.getX(pointerIndex);
                            final float y = ev.getY(pointerIndex);
                            // The second finger's start point is stored so the first move gives a
                            // delta from its landing point, not from an old touch.
                            mLastTouchX2 = x;
                            mLastTouchY2 = y;

                            if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManualAcneInit) {
                                mCircles.clear();
                                drawManualAcne();
                                invalidate();
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    checkBoundaries();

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
                    if (beautyMode.equals(BEAUTY_MODE.ACNE) && isManual && isManualAcneInit) {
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
        private void checkBoundaries() {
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
            float viewCenterX = viewWidth / 2.0f;
            float viewCenterY = viewHeight / 2.0f;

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
                newX = viewCenterX - (curBitmapWidth / 2) - rect.left;
            }

            if (viewHeight < curBitmapHeight) {
                if (rect.top > viewRect.top) {
                    newY = viewRect.top - rect.top;
                }
                if (rect.bottom < viewRect.bottom) {
                    newY = viewRect.bottom - rect.bottom;
                }
            } else {
                newY = viewCenterY - (curBitmapHeight / 2) - rect.top;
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

            // Calculate horizontal and vertical middle of image region and view (should
            // match if perfectly center scaled)
            float xSpace = viewWidth - scaleFactor * bitmapW;
            float ySpace = viewHeight - scaleFactor * bitmapH;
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

        // For painting teeth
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
        public void initEnlargeEyes() {
            // Uses sourceBitmap rather than the session copy; the two have the same size.
            leftRectEnlarge = BeautyHelper.getEyeRectanglePositions(leftEyeLandmarks, noseLandmarks, sourceBitmap);
            rightRectEnlarge = BeautyHelper.getEyeRectanglePositions(rightEyeLandmarks, noseLandmarks, sourceBitmap);
            isEnlargeInit = true;
        }

        // Remove Dark Circles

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
        public void initSlimFace() {
            isSlimFaceInit = true;
            // A fresh filter on every call, so earlier points are discarded.
            slimFilter = new FieldWarpFilter();
            createInPoints(slimFilter);
            createOutPoints(slimFilter);
        }

        // Acne Repair
        public void initManualAcne() {
            isManualAcneInit = true;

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

        /**
         * Builds the target lines for the warp. The array has 14 slots, laid out the same way as
         * the in-lines. Slots 1-4 and 8-11 copy the in-lines exactly, so those contour segments
         * stay put. Slots 6 and 13 pin the left and right borders of faceRect. Slots 0, 5, 7 and
         * 12 are left null here and filled by getSlimOutPoints.
         */
        private void createOutPoints(FieldWarpFilter fieldWarpFilter) {
             // With an empty or null landmark list, the filter's lines are left unchanged. Each
             // list that is used must hold at least six entries (indices 0-5).
             if (leftSlimLandmarks == null || leftSlimLandmarks.size() == 0)
                  return;
             if (rightSlimLandmarks == null || rightSlimLandmarks.size() == 0)
                  return;

             FieldWarpFilter.Line[] lines = new FieldWarpFilter.Line[14];
             // Coordinates are relative to faceRect's top-left corner. The int casts truncate
             // fractional landmark positions.
             lines[1] = new FieldWarpFilter.Line((int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top);

             lines[2] = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top);

             lines[3] = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top);

             lines[4] = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top);

             lines[6] = new FieldWarpFilter.Line(0,0,0,faceRect.height());

             lines[8] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top);

             lines[9] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top);

             lines[10] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top);

             lines[11] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top);

             lines[13] = new FieldWarpFilter.Line(faceRect.width(),0,faceRect.width(),faceRect.height());

             fieldWarpFilter.setOutLines(lines);
        }

        /**
         * Source lines for the warp, 14 in total and in a fixed order. Slots 0-5 form the closed
         * left contour (5 returns to 0), slot 6 is the left border, slots 7-12 form the closed
         * right contour, and slot 13 is the right border. The order must match createOutPoints
         * index for index.
         */
        private void createInPoints(FieldWarpFilter fieldWarpFilter) {
             if (leftSlimLandmarks == null || leftSlimLandmarks.size() == 0)
                  return;
             if (rightSlimLandmarks == null || rightSlimLandmarks.size() == 0)
                  return;
             // startx, starty, endx, endy 坐标均为相对矩形左上角的坐标

             fieldWarpFilter.setInLines(new FieldWarpFilter.Line[]{
                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(0).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(0).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line(0,0,0,faceRect.height()),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(0).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(0).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line(faceRect.width(),0,faceRect.width(),faceRect.height())
             });

        }

        /**
         * Pulls landmark 0 of each contour toward the other side's landmark 0 by 4/30 of the gap,
         * scaled by strength percent. For example, l0x=100, r0x=400 and strength=50 give
         * (300/30*4)*50/100 = 20, so newLeft.x = 120 and newRight.x = 380. Both lists need at
         * least six landmarks. A null filter is replaced by a new one, kept as slimFilter.
         */
        public void getSlimOutPoints(FieldWarpFilter fieldWarpFilter,int strength) {
             float l0x = leftSlimLandmarks.get(0).getPosition().x - faceRect.left;
             float l0y = leftSlimLandmarks.get(0).getPosition().y - faceRect.top;
             float r0x = rightSlimLandmarks.get(0).getPosition().x - faceRect.left;
             float r0y = rightSlimLandmarks.get(0).getPosition().y - faceRect.top;
             // The vertical shift always moves each point toward the other point's y, so the sign
             // depends on which side sits lower. The left and right points move by the same amount
             // in opposite directions.
             if (l0y > r0y) {
                  newLeft = new Point(l0x + ((r0x - l0x) / 30 * 4) * strength / 100, l0y - ((l0y - r0y) / 30 * 4) * strength / 100);
             } else {
                  newLeft = new Point(l0x + ((r0x - l0x) / 30 * 4) * strength / 100, l0y + ((r0y - l0y) / 30 * 4) * strength / 100);
             }
             if (l0y > r0y) {
                  newRight = new Point(r0x - ((r0x - l0x) / 30 * 4) * strength / 100, r0y + ((l0y - r0y) / 30 * 4) * strength / 100);
             } else {
                  newRight = new Point(r0x - ((r0x - l0x) / 30 * 4) * strength / 100, r0y - ((r0y - l0y) / 30 * 4) * strength / 100);
             }
             // Only the two segments that touch point 0 on each side change. They go into out-line
             // slots 0/5 and 7/12, matching in-line slots 0/5 (left) and 7/12 (right), so each in
             // line i is paired with out line i.
             FieldWarpFilter.Line l0l1 = new FieldWarpFilter.Line((int)newLeft.x,
                  (int)newLeft.y,
                  (int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top);
             FieldWarpFilter.Line l5l0 = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top,
                  (int)newLeft.x,
                  (int)newLeft.y);
             FieldWarpFilter.Line r0r1 = new FieldWarpFilter.Line((int)newRight.x,
                  (int)newRight.y,
                  (int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top);
             FieldWarpFilter.Line r5r0 = new FieldWarpFilter.Line(
                  (int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top,
                  (int)newRight.x,
                  (int)newRight.y);
             // The fixed lines are built only when slot 1 of either array is still empty. Later
             // calls just overwrite the four moving slots.
             if (fieldWarpFilter == null) {
                  fieldWarpFilter = slimFilter = new FieldWarpFilter();
                  createInPoints(fieldWarpFilter);
                  createOutPoints(fieldWarpFilter);
             } else if (fieldWarpFilter.getOutLines()[1] == null || fieldWarpFilter.getInLines()[1] == null) {
                  createInPoints(fieldWarpFilter);
                  createOutPoints(fieldWarpFilter);
             }
             fieldWarpFilter.getOutLines()[0] = l0l1;
             fieldWarpFilter.getOutLines()[5] = l5l0;
             fieldWarpFilter.getOutLines()[7] = r0r1;
             fieldWarpFilter.getOutLines()[12] = r5r0;
        }

        /**
         * Returns the circle under the touch, or creates one at the touch point. At most one
         * circle is kept: a new circle replaces the existing one. The id -2 marks circles created
         * this way.
         */
        private CircleArea obtainTouchedCircle(int bitmapX, int bitmapY, int viewX, int viewY) {
            CircleArea circleArea = getTouchedCircle(bitmapX, bitmapY);

            if (circleArea == null) {
                circleArea = new CircleArea(bitmapX, bitmapY, circleRadius, viewX, viewY, Color.WHITE, -2);
                if (mCircles.size() == 1) {
                    mCircles.clear();
                }
                mCircles.add(circleArea);
            }
            return circleArea;
        }

        private CircleArea getTouchedCircle(int eventX, int eventY)
        {
            Iterator<CircleArea> iterator = mCircles.iterator();
            while (iterator.hasNext())
            {
                CircleArea circleArea = iterator.next();
                // Squared-distance test, so no sqrt is needed. Points exactly on the edge count as
                // inside. Among overlapping circles, the one returned depends on HashSet iteration
                // order.
                if ((circleArea.centerX - eventX) * (circleArea.centerX - eventX) +
                        (circleArea.centerY - eventY) * (circleArea.centerY - eventY) <= circleArea.radius * circleArea.radius)
                {
                    return circleArea;
                }
            }
            return null;
        }

        // 点出landmarks附近
        private CircleArea obtainTouchedLandmark(int eventX, int eventY) {
            return getTouchedLandmark(eventX, eventY);
        }

        private CircleArea getTouchedLandmark(int eventX, int eventY) {
            Iterator<CircleArea> iterator = mLandmarks.iterator();
            while (iterator.hasNext()) {
                CircleArea circleArea = iterator.next();
                // Same inclusive hit test as getTouchedCircle, run over the landmark markers.
                // Returns null when nothing is hit.
                if ((circleArea.centerX - eventX) * (circleArea.centerX - eventX) +
                        (circleArea.centerY - eventY) * (circleArea.centerY - eventY) <= circleArea.radius * circleArea.radius) {
                    return circleArea;
                }
            }
            return null;
        }

        /**
         * Draws a 2*magnifyArea square around the touch point, mapped back into bitmap space, into
         * one of two corner rectangles. The magnifier switches to the other rectangle when the
         * finger enters the one currently in use, so it never sits under the finger.
         */
        private void drawMagnifiedRect(Canvas canvas, int xInView, int yInView) {
            //确定方框大小
            if (leftDrawRect.contains(xInView, yInView) && parameters.isDrawedLeft) {
                parameters.isDrawedLeft = false;
                parameters.isDrawedRight = true;
            } else if (rightDrawRect.contains(xInView, yInView) && parameters.isDrawedRight) {
                parameters.isDrawedLeft = true;
                parameters.isDrawedRight = false;
            } else {
                // When the touch is not inside the active rectangle, the current side is kept. If
                // neither flag is set, it defaults to left.
                if (parameters.isDrawedLeft) {
                    parameters.isDrawedLeft = true;
                    parameters.isDrawedRight = false;
                } else {
                    if (parameters.isDrawedRight) {
                        parameters.isDrawedLeft = false;
                        parameters.isDrawedRight = true;
                    } else {
                        parameters.isDrawedLeft = true;
                        parameters.isDrawedRight = false;
                    }
                }
            }
            int leftViewRect;
            int topViewRect;
            // Clamps only at the top-left. A touch at x=30 with magnifyArea=100 still gives a
            // 200-wide rect starting at 0.
            if (xInView < magnifyArea) {
                leftViewRect = 0;
            } else {
                leftViewRect = xInView - magnifyArea;
            }
            if (yInView < magnifyArea) {
                topViewRect = 0;
            } else {
                topViewRect = yInView - magnifyArea;
            }
            magnifyRect.left = leftViewRect;
            magnifyRect.top = topViewRect;
            magnifyRect.right = magnifyArea * 2 + leftViewRect;
            magnifyRect.bottom = magnifyArea * 2 + topViewRect;
            // matrixBitmap maps bitmap to view coordinates, so its inverse turns the view-space
            // square into source-bitmap pixels.
            matrixBitmap.invert(inverseMatrix); //产生一个逆向的矩阵
            inverseMatrix.mapRect(magnifyDstRect, magnifyRect);

            //校准方框范围
            if (magnifyDstRect.left < 0) {
                magnifyDstRect.right = magnifyDstRect.right - magnifyDstRect.left;
                magnifyDstRect.left = 0;
            }
            if (magnifyDstRect.top < 0) {
                magnifyDstRect.bottom = magnifyDstRect.bottom - magnifyDstRect.top;
                magnifyDstRect.top = 0;
            }
            if (magnifyDstRect.right > sourceBitmap.getWidth()) {
                float tmpError = magnifyDstRect.right - sourceBitmap.getWidth();
                magnifyDstRect.left = magnifyDstRect.left - tmpError;
                magnifyDstRect.right = sourceBitmap.getWidth();
            }
            if (magnifyDstRect.bottom > sourceBitmap.getHeight()) {
                float tmpError = magnifyDstRect.bottom - sourceBitmap.getHeight();
                magnifyDstRect.top = magnifyDstRect.top - tmpError;
                magnifyDstRect.bottom = sourceBitmap.getHeight();
            }
            // drawBitmap takes an integer source Rect, so the float bounds are rounded here.
            magnifyDstRect.round(tmpRect);
            if (parameters.isDrawedLeft) {
                canvas.drawBitmap(sessionBitmap, tmpRect, leftDrawRect, paintBtm);
            } else {
                canvas.drawBitmap(sessionBitmap, tmpRect, rightDrawRect, paintBtm);
            }
        }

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
                    mHeals.add(new BitmapArea(circleAreaBitmap, x - circleArea.radius, y - circleArea.radius));
                }

                // The undo icon is switched on once at least one heal is queued.
                if (mHeals.size() > 0) {
                    beautyUndo.setImageResource(R.drawable.beauty_ic_undo);
                }

            } else {
                Toast toast=Toast.makeText(context, R.string.detectFailed, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        }

        /**
         * Tone curves of filters 1 to 14 (filter 0 is the photo as it is): for red, green and
         * blue in turn, the output at inputs 0, 128 and 255, joined by a parabola.
         */
        private final int[][] filterCurves = {
                {0, 150, 255, 0, 128, 245, 0, 110, 225},  // warm
                {0, 112, 230, 0, 128, 250, 20, 150, 255}, // cool
                {0, 160, 255, 0, 160, 255, 0, 160, 255},  // bright
                {0, 100, 240, 0, 100, 240, 0, 100, 240},  // dark
                {40, 135, 230, 40, 135, 230, 40, 135, 230}, // faded
                {30, 145, 240, 20, 125, 225, 40, 110, 190}, // vintage
                {10, 150, 255, 0, 120, 235, 10, 135, 245}, // rose
                {0, 118, 235, 10, 145, 255, 0, 115, 225},  // green
                {10, 150, 255, 5, 140, 240, 0, 95, 190},   // golden
                {0, 140, 255, 0, 135, 250, 50, 110, 200},  // cross-processed
                {20, 120, 235, 25, 128, 240, 45, 145, 255}, // matte blue
                {15, 140, 245, 0, 118, 230, 30, 150, 255}, // lilac
                {20, 150, 255, 10, 125, 230, 0, 90, 180},  // sepia
                {0, 105, 225, 15, 140, 255, 25, 145, 255}}; // cyan

        /** Runs filter `which`'s tone curves over the bitmap's pixels, in place. */
        private void setCurveFilter(int which, Bitmap filterBitmap) {
            if (which < 1 || which > filterCurves.length) {
                return;
            }
            int[] curve = filterCurves[which - 1];
            int[][] lut = new int[3][256];
            for (int c = 0; c < 3; c++) {
                for (int x = 0; x < 256; x++) {
                    float v = curve[3 * c] * (x - 128) * (x - 255) / 32640f
                            - curve[3 * c + 1] * x * (x - 255) / 16256f
                            + curve[3 * c + 2] * x * (x - 128) / 32385f;
                    lut[c][x] = Math.max(0, Math.min(255, Math.round(v)));
                }
            }
            int w = filterBitmap.getWidth();
            int h = filterBitmap.getHeight();
            int[] pixels = new int[w * h];
            filterBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = (p & 0xFF000000) | lut[0][(p >> 16) & 0xFF] << 16 | lut[1][(p >> 8) & 0xFF] << 8 | lut[2][p & 0xFF];
            }
            filterBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        public class Point {
            float x;
            float y;

            Point(float x1, float y1) {
                x = x1;
                y = y1;
            }
        }

        private class BitmapArea {
            Bitmap bmp;
            int x;
            int y;

            BitmapArea(Bitmap bitmap, int left, int top) {
                bmp = bitmap;
                this.x = left;
                this.y = top;
            }
        }

        private class ScaleListener
                extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                float[] focus = {detector.getFocusX(), detector.getFocusY()};

                // The gesture factor for each event is clamped to between 0.1 and 5.
                // Independently, the overall zoom is kept from going below minScale by scaling
                // back around the same focus point.
                scale = Math.max(0.1f, Math.min(scale, 5.0f));

                matrixBitmap.postScale(scale, scale, focus[0], focus[1]);
                matrixBitmap.getValues(values);
                float scaleX = values[Matrix.MSCALE_X];
                if (scaleX < minScale) {
                    // The correction factor minScale / scaleX brings MSCALE_X back to exactly
                    // minScale. This reading only holds while the matrix has no rotation, because
                    // rotation mixes the scale and skew entries.
                    matrixBitmap.postScale(minScale / scaleX, minScale / scaleX, focus[0], focus[1]);
                }

                invalidate();
                return true;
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
