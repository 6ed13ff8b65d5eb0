package gpuimage.util;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import gpuimage.BeautifyFilterImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * The GPU filter state that the image render thread draws with: the beautify filter, a pair of
 * frame buffers of the surface's size, and the quad (cube) and texture coordinate buffers.
 */
public class GPUImageHelper {

    /**
     * The full-surface quad upside down. A bitmap texture drawn with it lands bottom row first,
     * which is the order glReadPixels reads in, so the read-back frame comes out upright.
     */
    private static final float[] CUBE_FLIP = {-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f};

    public static Context mContext;
    /**
     * These buffers are shared by every draw and each starts at position 0.
     */
    public static final FloatBuffer mGLCubeBufferNoFlip = toFloatBuffer(GPUImageRenderer.CUBE);
    public static final FloatBuffer mGLCubeBufferFlip = toFloatBuffer(CUBE_FLIP);
    public static final FloatBuffer mGLTextureBuffer = toFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    public static BeautifyFilterImage beautifyFilterImage = new BeautifyFilterImage();
    public static int[] mFrameBuffers;
    public static int[] mFrameBufferTextures;

    /** The GL context the filter's program was built in. */
    private static EGLContext sFilterContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Runs on the GL thread, with the surface current: sets the filter up for a width x height
     * output and makes the two frame buffers of that size.
     */
    public static void gpuImageOnSurfaceChanged(int width, int height) {
        EGLContext context = EGL14.eglGetCurrentContext();
        if (sFilterContext != null && !sFilterContext.equals(context)) {
            // A later render thread has a context of its own, where the old program does not exist.
            beautifyFilterImage = new BeautifyFilterImage();
        }
        // Kept so that the next surface change can tell whether the render thread's context is a
        // new one.
        sFilterContext = context;
        beautifyFilterImage.ifNeedInit();
        beautifyFilterImage.onOutputSizeChanged(width, height);

        // A repeat call, such as after a size change, deletes the last pair before making a new
        // one, so they do not pile up.
        if (mFrameBuffers != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
        }
        mFrameBuffers = new int[2];
        mFrameBufferTextures = new int[2];
        GLES20.glGenFramebuffers(2, mFrameBuffers, 0);
        GLES20.glGenTextures(2, mFrameBufferTextures, 0);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            // Null data only reserves width x height RGBA storage; the texture gets its pixels
            // when the filter renders into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // OpenGL ES 2.0 samples textures whose sides are not powers of two only with
            // clamp-to-edge wrapping and no mipmaps, and surface sizes seldom are powers of two.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
        }
        // Unbinding leaves framebuffer 0, the surface, as the draw target for whatever runs next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * GL reads vertex data from native memory, so the buffer is direct and in native byte order,
     * at 4 bytes per float: 8 values take 32 bytes. The position goes back to 0 after the put, or
     * GL would start reading past the data.
     */
    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
