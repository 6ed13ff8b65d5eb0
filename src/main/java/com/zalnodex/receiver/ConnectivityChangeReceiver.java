package com.zalnodex.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.Application;

/** Answers whether the device is online, from the platform's connectivity service. */
public class ConnectivityChangeReceiver {
	
	/**
	 * False when there is no active network. Uses Application.context, so it must not run before
	 * Application.onCreate.
	 */
	public static boolean isConnected() {
		ConnectivityManager manager =
				(ConnectivityManager) Application.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
