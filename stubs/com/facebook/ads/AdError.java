package com.facebook.ads;

/** Stand-in for Facebook Audience Network's error (the SDK is not available here). */
public class AdError {
	/**
	 * NO_FILL here has no code or message, unlike the SDK's.
	 */
	public static final AdError NO_FILL = new AdError();
}
