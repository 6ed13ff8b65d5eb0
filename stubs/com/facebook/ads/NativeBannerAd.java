package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Facebook Audience Network's native banner: no ad ever loads, every load fails. */
public class NativeBannerAd implements Ad {
	private NativeAdListener listener;
	
	public NativeBannerAd(Context context) {
	}
	
	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}
	
	public void loadAd() {
		final NativeAdListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onError(this, AdError.NO_FILL));
		}
	}
}
