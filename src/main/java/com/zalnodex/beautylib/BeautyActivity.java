package com.zalnodex.beautylib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.elvalia.lyrebirdlibrary.MyRecyclerViewAdapter;
import com.zalnodex.facearlib.gl.UlsRendererImage;
import com.zalnodex.facearlib.masktryon.TrackerFragmentImage;
import com.zalnodex.imagesavelib.ImageUtility;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.receiver.ConnectivityChangeReceiver;

/**
 * Editing screen for one photo: decodes the image, runs the face tracker fragment on it, then
 * drives BeautyView from the tracker's messages and the panel controls.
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

    //region variable declaration
    int selectedFilterIndex;

    TextView headerLabel;
    TextView beautyPanelAuto;
    TextView beautyPanelManual;
    TextView beautyEditLabel;
    TextView beautyCutomEditLabel;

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


    TrackerFragmentImage ag;
    ViewFlipper viewFlipper;

    BeautyView beautyView;

    boolean isAcneDetecting = false;
    boolean isAnimShowed = false;
    boolean isFaceDetected = true;
    boolean isSmoothDetecting = false;

    int measuredHeight = 0;
    int measuredWidth = 0;

    MyRecyclerViewAdapter filterAdapter;
    MyRecyclerView colorAdapter;

    Bitmap sourceBitmap;
    //endregion

    ViewGroup hiddenPanel;
    ViewGroup mainLayout;
    RecyclerView colorRecyclerView;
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

                        Bitmap bmp = (Bitmap) data.getParcelable("data");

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

                        float[] data_land;
                        float[] data_pupil;

                        data_land  = data.getFloatArray("landmarks");
                        data_pupil = data.getFloatArray("pupils");

                        // Pupils and landmarks are handled separately; pupils can update even when
                        // no face landmarks came back.
                        if (data_pupil != null) {
                            beautyView.pupilLeft  = new android.graphics.Point((int)data_pupil[0], (int)data_pupil[1]);
                            beautyView.pupilRight = new android.graphics.Point((int)data_pupil[2], (int)data_pupil[3]);
                        }

                        if (data_land != null) {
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
                            beautyView.faceRect.left   = Math.max(0, beautyView.faceRect.left - beautyView.faceRect.width() / 8);
                            beautyView.faceRect.top    = Math.max(0, beautyView.faceRect.top - beautyView.faceRect.height() / 2);
                            beautyView.faceRect.right  = Math.max(0, Math.min(sourceBitmap.getWidth(), beautyView.faceRect.right + beautyView.faceRect.width() / 8));
                            beautyView.faceRect.bottom = Math.max(0, Math.min(sourceBitmap.getHeight(), beautyView.faceRect.bottom + beautyView.faceRect.height() / 8));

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

        FrameLayout frameLayout = (FrameLayout)findViewById(com.google.android.material.R.id.container);

        // The fragment's container is sized to the bitmap in pixels so the tracker works at the
        // image's own resolution.
        ViewGroup.LayoutParams frameLayouts = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());

        frameLayout.setLayoutParams(frameLayouts);

        ag = TrackerFragmentImage.newInstance(getString(R.string.key), sourceBitmap, handler);

        getSupportFragmentManager().beginTransaction().add(com.google.android.material.R.id.container, ag).commit();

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

        beautySwitch = (Switch)findViewById(R.id.beauty_auto_switch);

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

        mouthSwitch = (Switch)findViewById(R.id.beauty_action_switch_mouth);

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
        switchText  = (TextView)findViewById(R.id.beauty_action_switch_text);



        customContainer = findViewById(R.id.beauty_custom_container);
        autoManualContainer = findViewById(R.id.beauty_auto_manual_container);
        seekbarContainer = findViewById(R.id.beauty_seekbar_container);

        bottomDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        bottomUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);

        hiddenPanel = (ViewGroup)findViewById(R.id.beauty_main_container);
        hiddenPanel.setClickable(true);

        switchContainer = (LinearLayout)findViewById(R.id.beauty_color_toggle_button_container);
        blushStyleContainer = (LinearLayout)findViewById(R.id.beauty_blush_style_container);

        findViewById(R.id.beauty_auto_filter_container).setClickable(true);
        findViewById(R.id.beauty_color_container).setClickable(true);

        beautyEditLabel = (TextView)findViewById(R.id.beauty_edit_label);
        beautyCutomEditLabel = (TextView)findViewById(R.id.beauty_custom_edit_label);

        straightenContainer = findViewById(R.id.straighten_footer);

        beautyPanelAuto   = (TextView)findViewById(R.id.beauty_panel_auto);
        beautyPanelManual = (TextView)findViewById(R.id.beauty_panel_manual);
        beautyUndo        = (ImageView)findViewById(R.id.beauty_undo);
        headerLabel      = (TextView)findViewById(R.id.beauty_action_label);

        blush1 = (ImageView)findViewById(R.id.blush_style_1);
        blush2 = (ImageView)findViewById(R.id.blush_style_2);
        blush3 = (ImageView)findViewById(R.id.blush_style_3);
        blush4 = (ImageView)findViewById(R.id.blush_style_4);

        beautySeekbar = (SeekBar)findViewById(R.id.beauty_seekbar);
        beautyCustomSeekbar = (SeekBar)findViewById(R.id.beauty_custom_seekbar);

        beautySeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        beautyCustomSeekbar.setOnSeekBarChangeListener(mSeekBarListener);

        // All three seek bars share one listener and a range of 0 to 25.
        beautySeekbar.setMax(25);
        beautyCustomSeekbar.setMax(25);

        colorSeekBar = (SeekBar)findViewById(R.id.beauty_color_seekbar);

        colorSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
        colorSeekBar.setMax(25);

        mainLayout = (ViewGroup)findViewById(R.id.beauty_main_layout);

        // BeautyView fills the space between the header and the toolbar.
        ViewGroup.LayoutParams beautyViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((RelativeLayout.LayoutParams) beautyViewLayoutParams).addRule(RelativeLayout.ABOVE, R.id.beauty_toolbar);
        ((RelativeLayout.LayoutParams) beautyViewLayoutParams).addRule(RelativeLayout.BELOW, R.id.beauty_header);

        mainLayout.addView(beautyView, beautyViewLayoutParams);

        beautyToolBar = findViewById(R.id.beauty_toolbar);

        viewFlipper = (ViewFlipper) findViewById(R.id.beauty_view_flipper);
        // Child 3 of the flipper is shown first.
        viewFlipper.setDisplayedChild(3);
        viewFlipper.bringToFront();

        // openFilterFragment runs before the lists get their adapters, so filterAdapter and
        // colorAdapter are expected to be set by then.
        openFilterFragment();

        RecyclerView filterList = (RecyclerView)findViewById(R.id.beauty_filter_recycler_view);
        colorRecyclerView = (RecyclerView)findViewById(R.id.beauty_color_recycler_view);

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

        editLandmark = (TextView)findViewById(R.id.beauty_button_landmark_edit);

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

        adView = (RelativeLayout) findViewById(R.id.adView);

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

}
