package com.zalnodex.beautylib;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;

public class BeautyActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous ad listeners can refer to the activity, since this inside them is the
     * listener.
     */
    BeautyActivity localActivity = this;
    BEAUTY_MODE beautyMode = BEAUTY_MODE.NONE;
    Context context = this;
    private RelativeLayout adView;
    public enum BEAUTY_MODE {
        NONE, AUTO, FILTER, SKIN, ACNE, SLIM, EYEBAG, ENLARGE, BRIGHTEN, APPLY, CANCEL, LIP, BLUSH, BASE, EYECOLOR, LANDMARK, TEETH, NOSE, MOUTH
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

    ViewFlipper viewFlipper;
    View beautyToolBar;
    View paintOverlay;
    Animation bottomUp, bottomDown;
    TextView editLandmark;

    BeautyView beautyView;

    private void showAnim() {
        MediaPlayer.create(context, R.raw.anim_sound).start();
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
     * Each value of inc selects that flipper child. Values 0, 1, 2 and 4 show the flipper over the
     * toolbar. Any other value changes nothing.
     */
    void setSelectedTab(int inc) {
        if (viewFlipper != null) {
            int displayedChild = viewFlipper.getDisplayedChild();
            if (inc == 1) {
                viewFlipper.setDisplayedChild(1);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
                // Returning here when child 1 was already shown ends the call without reaching any
                // later branch.
                if (displayedChild == 1) return;
            }
            if (inc == 0) {
                editLandmark.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(0);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
                if (displayedChild == 0) return;
            }
            if (inc == 2) {
                editLandmark.setVisibility(View.INVISIBLE);
                viewFlipper.setDisplayedChild(2);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
            }
            if (inc == 4) {
                editLandmark.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(4);
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(bottomUp);
                beautyToolBar.startAnimation(bottomDown);
            }
            // Child 3 is the collapsed state: the flipper slides down and hides, and the toolbar
            // slides back up. The slide-down runs only if the flipper was visible, so a repeated
            // call does not replay it.
            if (inc == 3) {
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
}
