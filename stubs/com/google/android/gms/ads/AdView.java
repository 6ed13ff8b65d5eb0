package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' banner view: it stays empty, every load fails. */
public class AdView extends FrameLayout {
	private AdListener listener;
	
	public AdView(Context context) {
		super(context);
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Needs no size or unit id; the SDK throws without them.
	 */
	public void loadAd(AdRequest request) {
		final AdListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
		}
	}
}
