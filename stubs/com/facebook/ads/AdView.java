package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Stand-in for Facebook Audience Network's banner view: it stays empty, every load fails. */
public class AdView extends FrameLayout implements Ad {
	private AdListener listener;
	
	public AdView(Context context) {
		super(context);
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	public void loadAd() {
		final AdListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onError(this, AdError.NO_FILL));
		}
	}
}
