/*
 * Shows the splash layout, starts Facebook and AdMob interstitial loads, and then opens
 * MainActivity, either directly or after an interstitial. Without a connection it goes straight to
 * MainActivity. With one it waits, then showInterstitial tries AdMob, then Facebook, then
 * StartApp, moving on when a network fails or has nothing ready. Every listener path that ends an
 * ad calls startFirstActivity, which also finishes the splash.
 */
package com.zalnodex.instabeauty.picmakeover.jd12;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.Application;
import com.zalnodex.receiver.ConnectivityChangeReceiver;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class SplashActivity extends AppCompatActivity {
	
	/** Holds the delayed ad start, which is dropped when the splash is closed before it runs. */
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Application.loadFB();
		Application.loadAM();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Installs a VM policy built with no checks enabled, replacing any VM policy set earlier.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		runApplication();
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void runApplication() {
		if (ConnectivityChangeReceiver.isConnected()) {
			// Waits 4000 ms before the first attempt, which starts with AdMob only.
			handler.postDelayed(() -> showInterstitial(true, false, false), 4000);
		} else {
			startFirstActivity();
		}
	}
	
	
	/**
	 * Only one network is tried per call, chosen by the first true flag in the order Google,
	 * Facebook, StartApp; all false does nothing.
	 */
	private void showInterstitial(boolean isGoogleAd, boolean isFbAd, boolean isStartAppAd) {
		if (isGoogleAd) {
			AdsConfig.setAdmobInterstitial(new AdListener() {
				public void onAdFailedToLoad(int errorCode) {
					// isGoogleAd is true here, so the call becomes (false, true, false) and moves
					// on to Facebook.
					showInterstitial(!isGoogleAd, true, false);
				}
				
				public void onAdClosed() {
					startFirstActivity();
				}
			});
		} else if (isFbAd) {
			// A Facebook ad that has not finished loading is skipped rather than waited for, so
			// control falls to StartApp.
			if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
				AdsConfig.setFBInterstitial(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
					
					}
					
					@Override
					public void onInterstitialDismissed(Ad ad) {
						startFirstActivity();
					}
					
					@Override
					public void onError(Ad ad, AdError adError) {
						// A Facebook display error falls through to StartApp instead of going
						// straight to MainActivity.
						showInterstitial(false, false, true);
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
				showInterstitial(false, false, true);
			}
		} else if (isStartAppAd) {
			AdsConfig.setStartAppInterstitialAds(this,
			                                     StartAppAd.AdMode.AUTOMATIC,
			                                     new AdDisplayListener() {
				                                     @Override
				                                     public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
					                                     startFirstActivity();
				                                     }
				
				                                     @Override
				                                     public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
				
				                                     }
				
				                                     @Override
				                                     public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
				
				                                     }
				
				                                     @Override
				                                     public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
					                                     // Not displayed is handled like hidden, so the user
					                                     // still reaches MainActivity when StartApp shows
					                                     // nothing.
					                                     startFirstActivity();
				                                     }
			                                     });
		}
	}
	
	private void startFirstActivity() {
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		// Finishing the splash keeps Back in MainActivity from returning here.
		finish();
	}
}
