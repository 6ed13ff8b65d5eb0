package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Google Mobile Ads' interstitial: no ad ever loads, every load fails. */
public class InterstitialAd {
	private AdListener listener;
	
	public InterstitialAd(Context context) {
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * No unit id needed here; the SDK throws without one.
	 */
	public void loadAd(AdRequest request) {
		final AdListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
		}
	}
	
	public boolean isLoaded() {
		return false;
	}
	
	/** Showing an unloaded interstitial does nothing, as in the SDK. */
	public void show() {
	}
}
