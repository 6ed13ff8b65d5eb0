package com.startapp.android.publish.adsCommon;

/** Stand-in for StartApp's ad type (the SDK is not available here). */
public class Ad {
}
