package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Facebook Audience Network's interstitial: no ad ever loads, every load fails. */
public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	
	public InterstitialAd(Context context) {
	}
	
	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}
	
	public void loadAd() {
		final InterstitialAdListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onError(this, AdError.NO_FILL));
		}
	}
	
	public boolean isAdLoaded() {
		return false;
	}
	
	/** An unloaded interstitial is not displayed. */
	public boolean show() {
		return false;
	}
}
