package com.beltelor.multifacetrackerlib;

import android.content.Context;

/**
 * Stand-in for the multi-face tracker SDK (a native library that can't be had here). activate(key)
 * is the SDK's licence check: this stand-in refuses every key. A tracker that is not activated
 * finds and tracks no face, so every per-face query answers "not tracked" (null or 0).
 */
public class UlsMultiTracker {

	/** Pixel layouts of the frames handed to findFacesAndAdd and update. */
	public enum ImageDataType {
		I420(1),
		NV21(2),
		ARGB(3);

		private final int miValue;

		ImageDataType(int value) { miValue = value; }
		public int getValue() { return miValue; }
	}

	private boolean mActivated;

	public UlsMultiTracker(Context context, int maxTrackers) {
	}

	/** The licence check: no key is accepted here. */
	public boolean activate(String key) {
		mActivated = false;
		return mActivated;
	}

	/** Loads no models; the tracker is ready only once activated. */
	public boolean initialise() {
		return mActivated;
	}

	/** Finds faces in the frame and starts tracking them; an unactivated tracker finds none. */
	public boolean findFacesAndAdd(byte[] image, int width, int height, int rotation, ImageDataType type) {
		return false;
	}

	/** Returns the number of faces tracked in the frame: none without activation. */
	public int update(byte[] image, int width, int height, ImageDataType type) {
		return 0;
	}

	// No face is ever tracked, so the per-face results below are all "not tracked".

	public float[] getShape(int face) { return null; }

	public float[] getConfidence(int face) { return null; }

	public float[] getTranslationInImage(int face) { return null; }

	public float[] getRotationAngles(int face) { return null; }

	public float getScaleInImage(int face) { return 0f; }

	public float getPoseQuality(int face) { return 0f; }

	public float[] getGaze(int face) { return null; }

	public float[] getPupils(int face) { return null; }

	public void resetTracker(int face) {
	}
}
