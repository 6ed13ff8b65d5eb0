package com.zalnodex.instabeauty.picmakeover.jd12.adsconfig;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The app's Application: keeps the app context for the static helpers and preloads the interstitials. */
public class Application extends android.app.Application {
	
	/**
	 * Set in onCreate. loadFB, loadAM and ConnectivityChangeReceiver read it, so they must not run
	 * before it is set.
	 */
	public static Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// This is the application context, which lives as long as the process, so holding it
		// statically keeps no activity alive.
		context = getApplicationContext();
		// One image loader for the whole app (sticker picker, mosaic editor), set up once here.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/** Creates and starts loading the Facebook interstitial that AdsConfig.mFBInterstitialAd holds. */
	public static void loadFB() {
		// Each call replaces the held ad. An earlier instance keeps whatever listener AdsConfig
		// set on it.
		AdsConfig.mFBInterstitialAd = new InterstitialAd(context);
		AdsConfig.mFBInterstitialAd.loadAd();
	}
	
	/** Creates and starts loading the AdMob interstitial. */
	public static void loadAM() {
		AdsConfig.mAdmobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
		AdsConfig.mAdmobInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
	}
}
