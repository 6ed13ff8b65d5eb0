/*
 * Static wrapper over a native library that is loaded once, when the class is first used. Each
 * public method forwards its arguments unchanged to a private native method. A native matrix is
 * referred to by a long address: createMat returns one, and initMat, getMatBytes and deleteMat
 * take it.
 */
package com.elvalia.facearlib;

import android.util.Log;

public class FaceARLibJNI {

    static {
        try {
            System.loadLibrary("filter");
            Log.d("filter", "jniNativeClassInit success");

        } catch (UnsatisfiedLinkError e) {
            Log.d("filter", "library not found!");
        }
    }

    public static boolean initMat(String modelDir, long matAddr, int[] bounds) {
        return jniInitMat(modelDir, matAddr, bounds);
    }

    public static long createMat() {
        return jniCreateMat();
    }

    public static void deleteMat(long matAddr) {
        jniDeleteMat(matAddr);
    }

    public static int getMatBytes(long matAddr, int w, int h, int returnType, byte[] data) {
        return jniGetMatBytes(matAddr, w, h, returnType, data);
    }

    private static native boolean jniInitMat(String sModelDir, long matAddrInput, int[] picBounds);

    private static native long jniCreateMat();

    private static native void jniDeleteMat(long matAddr);

    private static native int jniGetMatBytes(long matAddr, int outW, int outH, int getLandmark, byte[] outbuff);
}
