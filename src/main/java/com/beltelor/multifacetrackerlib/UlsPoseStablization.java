/*
 * Declares only static native methods, so every result, including the array from
 * calculateStablePose and the per-index pitch, yaw, roll and scale getters, comes from native
 * code; the Java side keeps no state.
 */
package com.beltelor.multifacetrackerlib;

public class UlsPoseStablization {
	public static native float[] calculateStablePose(int width, int height,
		long addrPragBuffer, int idx, float[] tempShape, float[] shape,
		float pitch, float yaw, float roll, float scal, float mouth,
		float leyebrow, float reyebrow);

	public static native float getStablePitch(int idx);

	public static native float getStableYaw(int idx);

	public static native float getStableRoll(int idx);

	public static native float getStableScale(int idx);

	public static native void setSmoothFactor(int id, int factor);

	public static native int getSmoothFactor(int id);

	public static native void initialise(int smoothFactor);

	public static native void release();
}
