/*
 * Loads the native "people_det" library once, when the class is initialized, and exposes static
 * wrappers that pass bitmaps, point arrays and thresholds unchanged to private native methods.
 * Each public method is a one-line pass-through, and all image work happens on the native side.
 * sInitialized records whether loading succeeded, but no wrapper checks it, so callers must check
 * it themselves.
 */
package com.elvalia.beautylib;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Native endpoints to process beauty jobs
 */
public class BeautyJNI {
    /**
     * Becomes true only after loadLibrary returns without error, and stays false if the library is
     * missing.
     */
    protected static boolean sInitialized = false;

    static {
        // Runs once at class initialization, so the library is loaded before any wrapper can be
        // called.
        try {
            System.loadLibrary("people_det");
            // Set after loadLibrary so that a failed load skips it.
            sInitialized = true;
            Log.d("PeopleDet", "jniNativeClassInit success");
        } catch (UnsatisfiedLinkError ule) {
            // The error is logged rather than rethrown so the class still loads. Any later native
            // call then throws UnsatisfiedLinkError.
            Log.d("PeopleDet", "library not found!");
        }
    }

    /**
     * Returns nothing, so the native side can only hand back results through the bitmap or the
     * point arrays passed in.
     */
    public static void slimFace(Bitmap bitmap,
                                float[] srcpts, float[] pts,
                                int slimMode, float delta) {
        jniSlimFace(bitmap, srcpts, pts, slimMode, delta);
    }

    public static void inpaintRegion(Bitmap bitmap, int radius, int window) {
        jniInpaintRegion(bitmap, radius, window);
    }

    public static void inpaintAll(Bitmap bitmap, Bitmap grid, int threshold) {
        jniInpaintAll(bitmap, grid, threshold);
    }

    public static void removeBlobs(Bitmap blobMap, int threshold) {
        jniRemoveBlob(blobMap, threshold);
    }

    public static void generateDetailMapArray(int[] detailMap, int[] input) {
        jniGenerateDetailMapArray(detailMap, input);
    }

    public static void inpaint(Bitmap arr, Bitmap arr2, int threshold) {
        jniInpaint(arr, arr2, threshold);
    }

    /**
     * Returns the int array built by the native side. The arguments go through in the same order.
     */
    public static int[] filterPixelsNNJNI(int width, int height, Bitmap src, int index, int slot, int iteration, int ptCount,
                                   int ptcnt2, int distThreshold, int[] tmp, int[] tmp2, float[] tmp3, int tmp4,
                                   int[] debugArr, int[] debugArr2) {
        return jniFilterPixelsNN(width, height, src, index, slot, iteration, ptCount, ptcnt2,
                distThreshold, tmp, tmp2, tmp3, tmp4, debugArr, debugArr2);
    }

    /**
     * Arguments are matched by position, so ptcnt1 and ptcnt2 arrive in the native parameters
     * declared as lengthRatio and ptcnt1. Reordering them here changes what the native code
     * receives.
     */
    public static int[] filterPixelsNNJNI2(int width, int height, Bitmap src, int i, int j, int k, int l, int m,
                                    int distThreshold, int ptcnt1, int ptcnt2, int[] tmp, float[] tmp2, int tmp3,
                                    int[] debugArr, int[] debugArr2) {
        return jniFilterPixelsNN2(width, height, src, i, j, k, l, m, distThreshold, ptcnt1, ptcnt2,
                tmp, tmp2, tmp3, debugArr, debugArr2);
    }

    public static void colorBlendSoftLight(int[] tmp, int[] tmp2) {
        jniColorBlendSoftLight(tmp, tmp2);
    }

    public static int[] getEyeBallPoint(Bitmap src, int i, int j, int k, int l) {
        return jniGetEyeBallPosition(src, i, j, k, l);
    }


    /**
     * Kept private so that callers reach native code only through the public wrappers above.
     */
    private static native void jniSlimFace(Bitmap bitmap,
                                           float[] srcpts, float[] pts,
                                           int slimMode, float delta);

    private static native void jniInpaintRegion(Bitmap bitmap, int radius, int window);

    private static native void jniInpaintAll(Bitmap bitmap, Bitmap grid, int threshold);

    private static native void jniRemoveBlob(Bitmap blobMap, int threshold);

    private static native void jniGenerateDetailMapArray(int[] detailMap, int[] input);

    private static native void jniInpaint(Bitmap arr, Bitmap arr2, int threshold);

    private static native int[] jniFilterPixelsNN(int width, int height, Bitmap src, int index, int slot, int iteration, int ptCount,
                                           int ptcnt2, int distThreshold, int[] tmp, int[] tmp2, float[] tmp3, int tmp4,
                                           int[] debugArr, int[] debugArr2);

    private static native int[] jniFilterPixelsNN2(int width, int height, Bitmap src, int i, int j, int k, int l, int m,
                                            int distThreshold, int lengthRatio, int ptcnt1, int[] tmp, float[] tmp2,
                                            int tmp3, int[] tmp4, int[] tmp5);

    private static native void jniColorBlendSoftLight(int[] tmp, int[] tmp2);

    private static native int[] jniGetEyeBallPosition(Bitmap src, int i, int j, int k, int l);
}
