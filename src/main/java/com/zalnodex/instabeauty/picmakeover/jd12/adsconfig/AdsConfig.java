package com.zalnodex.instabeauty.picmakeover.jd12.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * The app's ad wrapper. Every interstitial setter hands its outcome to the given listener: a shown
 * ad ends in its close callback, an ad that can't be had in its failure callback.
 */
public class AdsConfig {
	
	/** Loaded by Application.loadFB(). */
	public static InterstitialAd mFBInterstitialAd;
	/** Loaded by Application.loadAM(). */
	public static com.google.android.gms.ads.InterstitialAd mAdmobInterstitialAd;
	
	/** Rotation index into UpdateUtils.fullAdData. */
	public static int qctAdIndex = 0;
	/** House-ad screen: 1 Basic, 2 Gradient, 3 RoundRect. */
	public static int qctAdScreen = 1;
	/** Save flows' network: 0 AdMob, 1 Facebook, 2 StartApp, 3 house ad. */
	public static int saveAdNetwork = 0;
	/** Gallery's network: 0 AdMob, 1 Facebook, 2 StartApp. */
	public static int galleryAdNetwork = 0;
	/** Mosaic save: 0 house ad, 1 AdMob. */
	public static int mosaicSaveAd = 0;
	/** Beauty tools: 0 AdMob, 2 Facebook, 4 StartApp, 1 and 3 no ad. */
	public static int beautyAdTurn = 0;
	/** Index into the circle ads of UpdateUtils.homeAdsData. */
	public static int blinkingAdIndex = 0;
	
	/**
	 * Shows the AdMob interstitial now if it is loaded, or else loads it and shows it on arrival.
	 * Only load failure and close reach the listener. Application.loadAM() must have run first.
	 */
	public static void setAdmobInterstitial(final AdListener listener) {
		final com.google.android.gms.ads.InterstitialAd ad = mAdmobInterstitialAd;
		// This replaces the listener of any earlier call on the same ad, so only the latest caller
		// is told.
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				ad.show();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				listener.onAdFailedToLoad(errorCode);
			}
			
			@Override
			public void onAdClosed() {
				// A shown ad can't be shown again, so a fresh one is loaded first. By the time the
				// caller's onAdClosed runs, mAdmobInterstitialAd already holds the new ad.
				Application.loadAM();
				listener.onAdClosed();
			}
		});
		// An ad that is already loaded is shown here, and onAdLoaded is not reached.
		if (ad.isLoaded()) {
			ad.show();
		} else {
			ad.loadAd(new AdRequest.Builder().build());
		}
	}
	
	/**
	 * The Facebook counterpart of setAdmobInterstitial, but every callback is passed on.
	 * Application.loadFB() must have run first.
	 */
	public static void setFBInterstitial(final InterstitialAdListener listener) {
		final InterstitialAd ad = mFBInterstitialAd;
		ad.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad a) {
				listener.onInterstitialDisplayed(a);
			}
			
			@Override
			public void onInterstitialDismissed(Ad a) {
				// mFBInterstitialAd is replaced before the caller is told, so the next call gets
				// an ad that is already loading.
				Application.loadFB();
				listener.onInterstitialDismissed(a);
			}
			
			@Override
			public void onError(Ad a, AdError adError) {
				listener.onError(a, adError);
			}
			
			@Override
			public void onAdLoaded(Ad a) {
				// The show is asked for before the listener hears of the load.
				ad.show();
				listener.onAdLoaded(a);
			}
			
			@Override
			public void onAdClicked(Ad a) {
				listener.onAdClicked(a);
			}
			
			@Override
			public void onLoggingImpression(Ad a) {
				listener.onLoggingImpression(a);
			}
		});
		// An ad that is already loaded is shown without onAdLoaded reaching the listener.
		if (ad.isAdLoaded()) {
			ad.show();
		} else {
			ad.loadAd();
		}
	}
	
	public static void setStartAppInterstitialAds(Activity activity, StartAppAd.AdMode mode,
	                                              AdDisplayListener listener) {
		// A new StartApp ad on each call. The show is asked for right after the load, in the same
		// call, and the outcome goes to the listener.
		StartAppAd ad = new StartAppAd(activity);
		ad.loadAd(mode);
		ad.showAd(listener);
	}
	
	public static View setAdmobBanner(Context context, AdListener listener) {
		AdView adView = new AdView(context);
		adView.setAdListener(listener);
		// The banner starts loading before the caller attaches the returned view.
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
	
	public static View setFbBanner(Context context, com.facebook.ads.AdListener listener) {
		com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context);
		adView.setAdListener(listener);
		adView.loadAd();
		return adView;
	}
	
	/** Loads a native banner and, once it is loaded, shows it in the container. */
	public static void setFbNativeBanner(final Activity activity, final RelativeLayout container,
	                                     final NativeAdListener listener) {
		final NativeBannerAd ad = new NativeBannerAd(activity);
		ad.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad a) {
				listener.onMediaDownloaded(a);
			}
			
			@Override
			public void onError(Ad a, AdError adError) {
				listener.onError(a, adError);
			}
			
			@Override
			public void onAdLoaded(Ad a) {
				// The container is cleared first, so a second load replaces the banner instead of
				// stacking a new one.
				container.removeAllViews();
				container.addView(NativeBannerAdView.render(activity, ad, NativeBannerAdView.Type.HEIGHT_50));
				listener.onAdLoaded(a);
			}
			
			@Override
			public void onAdClicked(Ad a) {
				listener.onAdClicked(a);
			}
			
			@Override
			public void onLoggingImpression(Ad a) {
				listener.onLoggingImpression(a);
			}
		});
		ad.loadAd();
	}
	
	public static View setStartAppBanner(Context context) {
		return new Banner(context);
	}
}
