package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad type (the SDK is not available here). */
public interface Ad {
}
