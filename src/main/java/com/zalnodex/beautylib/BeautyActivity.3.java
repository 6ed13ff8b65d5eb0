package com.zalnodex.beautylib;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.zalnodex.facearlib.renderer.UlsMaskTryOnImage;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.receiver.ConnectivityChangeReceiver;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Hosts the beauty editor screen; every button in the layout routes through myClickHandler, and
 * the chosen tool is tracked in beautyMode.
 */
public class BeautyActivity extends AppCompatActivity {
    Bitmap sourceBitmap;
    View paintOverlay;
    ViewGroup mainLayout;

    ImageView blush1, blush2, blush3, blush4;
    LinearLayout blushStyleContainer;

    int viewWidth, viewHeight;
    /**
     * LANDMARK is a temporary mode entered from EYECOLOR, LIP or TEETH; beautyModePrev records
     * which of those to return to.
     */
    public enum BEAUTY_MODE {NONE, AUTO, FILTER, SKIN, ACNE, SLIM, EYEBAG, ENLARGE, BRIGHTEN, APPLY, CANCEL, LIP, BLUSH, BASE, EYECOLOR, LANDMARK, TEETH, NOSE, MOUTH}
    /**
     * Values passed to setFooterMode: the plain intensity panel, or the acne panel with
     * manual/auto and undo.
     */
    int FOOTER_MODE_PANEL = 1;
    int FOOTER_MODE_PANEL_ACNE = 3;
    BeautyActivity localActivity=this;
    /**
     * One draggable point in landmark edit mode. The center and the position start out equal; id
     * is the landmark id, or -1 for a pupil point.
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
     * Current tool; cancel and apply read it to decide which bitmaps to restore or commit.
     */
    BEAUTY_MODE beautyMode = BEAUTY_MODE.NONE;
    BEAUTY_MODE beautyModePrev = BEAUTY_MODE.NONE;
    /**
     * Both flags start true. When isFaceDetected is false, cancel and apply leave the bitmaps
     * untouched.
     */
    boolean isFaceDetected = true, isMouthOpen = true;


    BeautyView beautyView;
    TextView headerLabel, editLandmark;


    int selectedFilterIndex, selectedLipColorIndex, selectedBlushColorIndex,
            selectedBaseColorIndex, selectedEyeColorIndex;

    LinearLayout switchContainer;
    TextView switchText, beautyEditLabel, beautyPanelManual, beautyPanelAuto;
    ImageView beautyUndo;
    Switch mouthSwitch;

    SeekBar beautySeekbar, beautyCustomSeekbar, colorSeekBar;

    MyRecyclerView colorAdapter;
    RecyclerView colorRecyclerView;
    /**
     * Zero until the view has been measured; landmark edit then falls back to the source bitmap
     * width.
     */
    int measuredWidth=0;
    /**
     * Set true on apply and false on cancel, so it records whether the last session ended
     * committed.
     */
    boolean savedCanvasChanged = false;


    /**
     * Dispatches every click by view id. Most tool buttons may first show an interstitial and
     * switch the tool only in the ad's close or failure callback, so the mode change can arrive
     * after this method returns.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.beauty_edit_reset:
                beautyView.setScaleMatrix(1);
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
                // Switches back to the main tab before saving; the argument 3 is passed to
                // SaveImageTask as given.
                new SaveImageTask(beautyView).execute(3);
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
                beautyView.isManuelAcneInit =  false;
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
                beautyView.setScaleMatrix(3);
                break;

            case R.id.button_straighten_rotate_right:
                beautyView.setScaleMatrix(2);
                break;

            case R.id.button_straighten_flip_horizontal:
                beautyView.setScaleMatrix(4);
                break;

            case R.id.button_straighten_flip_vertical:
                beautyView.setScaleMatrix(5);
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
                        mainLayout = (ViewGroup) findViewById(R.id.beauty_main_layout);
                    if (paintOverlay == null) {
                        paintOverlay = getLayoutInflater().inflate(R.layout.beauty_acne_help, mainLayout, false);
                    }

                    if (paintOverlay.getParent() == null)
                        mainLayout.addView(paintOverlay);
                    if (paintOverlay.getVisibility() != View.VISIBLE)
                        paintOverlay.setVisibility(View.VISIBLE);

                break;

            case R.id.beauty_auto:
                // All tool buttons share this ad rotation on AdsConfig.instaRandomCount. Count 0
                // shows an AdMob interstitial, 2 a Facebook interstitial (only if one is already
                // loaded), and 4 a StartApp interstitial. On counts 1 and 3 the tool opens at
                // once. Every dismiss and failure callback opens the tool too, so the user is
                // never left stranded by an ad.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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

                                // manual becomes true only for the main acne button. The panel's
                                // manual button leaves it false, so that path redraws from
                                // acneSessionBitmap and keeps earlier acne work.
                                boolean manual = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    manual = true;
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
                                        if (manual) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManuelAcneInit ) {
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

                                boolean manual = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    manual = true;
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
                                        if (manual) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManuelAcneInit) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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

                                    boolean manual = false;
                                    if (v.getId() == R.id.beauty_button_acne) {
                                        setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                        beautyMode = BEAUTY_MODE.ACNE;
                                        setSelectedTab(0);
                                        editLandmark.setVisibility(View.INVISIBLE);
                                        manual = true;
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
                                            if (manual) {
                                                beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            } else {
                                                if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                    beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            }

                                        }
                                        beautyView.isManual = true;
                                        if (beautyView.isManuelAcneInit) {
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

                                    boolean manual = false;
                                    if (v.getId() == R.id.beauty_button_acne) {
                                        setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                        beautyMode = BEAUTY_MODE.ACNE;
                                        setSelectedTab(0);
                                        editLandmark.setVisibility(View.INVISIBLE);
                                        manual = true;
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
                                            if (manual) {
                                                beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            } else {
                                                if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                    beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                            }

                                        }
                                        beautyView.isManual = true;
                                        if (beautyView.isManuelAcneInit) {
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

                            boolean manual = false;
                            if (v.getId() == R.id.beauty_button_acne) {
                                setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                beautyMode = BEAUTY_MODE.ACNE;
                                setSelectedTab(0);
                                editLandmark.setVisibility(View.INVISIBLE);
                                manual = true;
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
                                    if (manual) {
                                        beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                        beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                    } else {
                                        if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                            beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                        beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                    }

                                }
                                beautyView.isManual = true;
                                if (beautyView.isManuelAcneInit) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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

                                boolean manual = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    manual = true;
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
                                        if (manual) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManuelAcneInit) {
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

                                boolean manual = false;
                                if (v.getId() == R.id.beauty_button_acne) {
                                    setFooterMode(FOOTER_MODE_PANEL_ACNE);
                                    beautyMode = BEAUTY_MODE.ACNE;
                                    setSelectedTab(0);
                                    editLandmark.setVisibility(View.INVISIBLE);
                                    manual = true;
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
                                        if (manual) {
                                            beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        } else {
                                            if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                                beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                            beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                        }

                                    }
                                    beautyView.isManual = true;
                                    if (beautyView.isManuelAcneInit) {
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

                        boolean manual = false;
                        if (v.getId() == R.id.beauty_button_acne) {
                            setFooterMode(FOOTER_MODE_PANEL_ACNE);
                            beautyMode = BEAUTY_MODE.ACNE;
                            setSelectedTab(0);
                            editLandmark.setVisibility(View.INVISIBLE);
                            manual = true;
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
                                if (manual) {
                                    beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                    beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                } else {
                                    if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                        beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                    beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                                }

                            }
                            beautyView.isManual = true;
                            if (beautyView.isManuelAcneInit) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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

                    boolean manual = false;
                    if (v.getId() == R.id.beauty_button_acne) {
                        setFooterMode(FOOTER_MODE_PANEL_ACNE);
                        beautyMode = BEAUTY_MODE.ACNE;
                        setSelectedTab(0);
                        editLandmark.setVisibility(View.INVISIBLE);
                        manual = true;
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
                            if (manual) {
                                beautyView.sessionCanvas.drawBitmap(beautyView.savedSessionBitmap, 0, 0, beautyView.paintBtm);
                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                            } else {
                                if (beautyView.acneSessionBitmap != null && !beautyView.acneSessionBitmap.isRecycled())
                                    beautyView.sessionCanvas.drawBitmap(beautyView.acneSessionBitmap, 0, 0, beautyView.paintBtm);
                                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.sessionBitmap);
                            }

                        }
                        beautyView.isManual = true;
                        if (beautyView.isManuelAcneInit) {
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                    if (AdsConfig.instaRandomCount == 0) {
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
                    } else if (AdsConfig.instaRandomCount == 2) {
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
                    } else if (AdsConfig.instaRandomCount == 4) {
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
                    AdsConfig.instaRandomCount = AdsConfig.instaRandomCount + 1;
                    if (AdsConfig.instaRandomCount > 4) {
                        AdsConfig.instaRandomCount = 0;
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
                beautyView.magnifyArea = (int) ((measuredWidth != 0) ? measuredWidth / 6 : sourceBitmap.getWidth() / 6);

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
}
