package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Facebook Audience Network's native banner renderer; with no ad loaded it is never reached. */
public class NativeBannerAdView {
	public enum Type {
		HEIGHT_50
	}
	
	/**
	 * Blank view, ad and type ignored; the SDK's shows the ad.
	 */
	public static View render(Context context, NativeBannerAd ad, Type type) {
		return new View(context);
	}
}
