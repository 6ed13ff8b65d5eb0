package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for StartApp's banner view: no ad ever loads, so it stays empty. */
public class Banner extends FrameLayout {
	public Banner(Context context) {
		super(context);
	}
}
