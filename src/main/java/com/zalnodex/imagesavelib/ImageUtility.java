package com.zalnodex.imagesavelib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtility {
	
	/**
	 * Decodes the image file so that neither side exceeds maxSize: it is first subsampled by
	 * powers of two, then scaled down to fit. Returns null when the file can't be decoded.
	 */
	public static Bitmap decodeBitmapFromFile(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / longest;
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
