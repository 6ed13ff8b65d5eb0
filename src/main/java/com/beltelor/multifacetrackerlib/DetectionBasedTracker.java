/*
 * Declares only static JNI native methods, so all behaviour lives in native code taking file
 * names, a long buffer value, a tracker or bitmaps.
 */
package com.beltelor.multifacetrackerlib;

import android.graphics.Bitmap;

public class DetectionBasedTracker {
	public DetectionBasedTracker() {
	}

	public static native boolean loadTgaFile(String sFileName,
			long adrBuffer, boolean bHasAlpha);

	public static native void InitTrackModel(String str_TrackModelFile,
				UlsTracker tracker);

	public static native void getSubBmp(Bitmap bmpSrc, int[] iBmpRgn,
				Bitmap bmpDest);

}
