package com.zalnodex.facearlib.renderer;

import android.graphics.Bitmap;

import com.zalnodex.facearlib.gl.UlsRendererImage;

/**
 * The beauty editor's calls into the image render thread (UlsRendererImage.mRenderThread). Both
 * are queued on that thread, in order with the sendDraw() that follows them.
 */
public class UlsMaskTryOnImage {

    /** The next render draws this bitmap; it must not be larger than the photo the thread began with. */
    public static void updateTexture(Bitmap bitmap) {
        UlsRendererImage.mRenderThread.getHandler().sendUpdateTexture(bitmap);
    }

    /** The next render sends its frame to the editor's handler as message -1000. */
    public static void getCameraFrame() {
        UlsRendererImage.mRenderThread.getHandler().sendGetCameraFrame();
    }
}
