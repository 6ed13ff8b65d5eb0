package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/** Stand-in for StartApp's interstitial: no ad ever loads, so a show reports "not displayed". */
public class StartAppAd extends Ad {
	public enum AdMode {
		AUTOMATIC
	}
	
	public StartAppAd(Context context) {
	}
	
	/** The stand-in finds no ad. */
	public void loadAd(AdMode mode) {
	}
	
	public boolean showAd(final AdDisplayListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
		return false;
	}
}
