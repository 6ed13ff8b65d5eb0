package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/** Stand-in for StartApp's display listener (the SDK is not available here). */
public interface AdDisplayListener {
	void adHidden(Ad ad);
	
	void adDisplayed(Ad ad);
	
	void adClicked(Ad ad);
	
	void adNotDisplayed(Ad ad);
}
