package com.zalnodex.facearlib;

import gpuimage.util.GPUImageHelper;

/**
 * The beauty levels of the image renderer's beautify filter. They take effect at the next render
 * (UlsRendererImage.mRenderThread.getHandler().sendDraw()).
 */
public class UlsFaceAR {

    /** Told when the tracker first finds a face. */
    public interface FaceDetectionCallback {
        void onNewlyFaceDetected();
    }

    /** Skin smoothing, 0 (off) to 10. */
    public static void adjustSmoothLevelImage(int level) {
        GPUImageHelper.beautifyFilterImage.setSmoothLevel(level);
    }

    /** -1 (smaller) to 1 (larger); 0 leaves the eyes as they are. */
    public static void adjustEyeSizeImage(float size) {
        GPUImageHelper.beautifyFilterImage.setEyeSize(size);
    }

    /** -1 (smaller) to 1 (larger); 0 leaves the mouth as it is. */
    public static void adjustMouthSizeImage(float size) {
        GPUImageHelper.beautifyFilterImage.setMouthSize(size);
    }

    /** -1 (smaller) to 1 (larger); 0 leaves the nose as it is. */
    public static void adjustNoseSizeImage(float size) {
        GPUImageHelper.beautifyFilterImage.setNoseSize(size);
    }
}
