package com.zalnodex.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Loading of the app's server images through the app's ImageLoader (set up in Application). */
public class ImageUtils {
	
	/**
	 * Loads the image at url and reports it to the listener on the main thread: onLoadingComplete
	 * with the bitmap, or onLoadingFailed. The app's sticker images are stored encrypted on its
	 * server; their scheme is not in this program and no decoder is written, so the image is handed
	 * on as it is loaded (the stand-in server serves plain PNGs). cacheOnDisk: whether the loaded
	 * file is also kept in the loader's disk cache.
	 */
	public static void loadImage(String url, ImageLoadingListener listener, boolean cacheOnDisk) {
		// The memory cache is always on and the disk cache is the caller's choice. ARGB_8888 keeps
		// transparency at 4 bytes a pixel. The main-looper handler delivers callbacks on the main
		// thread even when this is called from a worker.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler(Looper.getMainLooper()))
				.build();
		// Returns at once. The result arrives only through the listener.
		ImageLoader.getInstance().loadImage(url, options, listener);
	}
}
