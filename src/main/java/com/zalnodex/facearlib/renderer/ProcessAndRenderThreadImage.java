/*
 * Runs a Looper thread that owns an EGL context, uploads a still bitmap to a GL texture, and draws
 * it through the shared beautify filter in GPUImageHelper onto the window surface of a
 * SurfaceHolder. A caller starts the thread, blocks in waitUntilReady, then reaches it through
 * getHandler(). The GL methods (surfaceCreated, surfaceChanged, render, draw) need the context
 * made current on this thread, so they must run here. surfaceCreated builds the surface, texture
 * and the static tracker and renderer in UlsRendererImage. processImage runs that tracker on the
 * same bitmap, picks one face, feeds normalised landmark positions to the filter and posts them to
 * the caller's handler, while render draws and can post one read-back frame.
 */
package com.zalnodex.facearlib.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zalnodex.facearlib.UlsFaceAR;
import com.zalnodex.facearlib.gl.UlsRendererImage;
import com.zalnodex.facearlib.masktryon.utils.EglCore;
import com.zalnodex.facearlib.masktryon.utils.WindowSurface;
import com.beltelor.gl.Mesh;
import com.beltelor.gl.glUtils;
import com.beltelor.multifacetrackerlib.UlsMultiTracker;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import gpuimage.util.GPUImageHelper;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessAndRenderThreadImage extends Thread {
    /**
     * Axis selectors passed to getCenterPosition: true picks the x value of each landmark pair,
     * false the y value.
     */
    private static boolean XCOOR = true;
    private static boolean YCOOR = false;
    private static final String TAG = "MediaRecorder";
    private WindowSurface mInputWindowSurface;
    private EglCore mEglCore;
    private File mOutputFile;
    /**
     * Volatile because it is written on this thread inside run() and read by other threads through
     * getHandler().
     */
    private volatile RenderHandlerImage mHandler;
    private WindowSurface mWindowSurface;
    /**
     * Stays -1 until createSourceTexture succeeds; draw and updateSourceTexture bind whatever
     * value it holds.
     */
    private int mTextureName = -1;
    private SurfaceHolder mSurfaceHolder;
    private Context ulsContext;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    long drawTimeSum=0;
    private Bitmap bmp;
    /**
     * width and height are the source bitmap's size, used to normalise landmarks; the surface size
     * is kept separately in mSurfaceWidth and mSurfaceHeight.
     */
    private int width, height, mMaxTrackers;
    private String activationKey = "Activation Key";
    /**
     * Starts true, so the first render after setup already reads back and posts one frame.
     */
    private boolean mbGetCameraFrame = true;
    /**
     * Receives both MSG_CAMERA_FRAME_READY and MSG_LANDMARK_READY messages from this thread.
     */
    private Handler mHandlerSendCameraFrame;
    /**
     * When set, render and processImage return at once and leave the texture and landmark state
     * untouched.
     */
    public boolean isPauseState;


    /**
     * Reads the bitmap size at once, so a null bitmap throws here. Only the outer per-slot arrays
     * are allocated, one entry per tracker slot; inner arrays stay null until processImage fills
     * them.
     */
    public ProcessAndRenderThreadImage(SurfaceHolder holder, Context context, String activationKey, int maxTrackers, Bitmap bitmap, Handler handler) {
        this.activationKey = activationKey;
        this.mMaxTrackers = maxTrackers;
        this.bmp = bitmap;
        this.mHandlerSendCameraFrame = handler;
        width = bmp.getWidth();
        height = bmp.getHeight();
        mSurfaceHolder = holder;
        ulsContext = context;
        mShape = new float[mMaxTrackers][];
        mConfidence = new float[mMaxTrackers][];
        mPose = new float[mMaxTrackers][];
        mPoseQuality = new float[mMaxTrackers];
        mPupils = new float[mMaxTrackers][];
        mGaze = new float[mMaxTrackers][];
    }

    /**
     * mLockObject guards mReady, which run() sets once the handler and EGL core exist and clears
     * after teardown.
     */
    private Object mLockObject = new Object();
    private boolean mReady = false;
    private int textureIdToBeUsed;


    /**
     * Thread entry point.
     */
    @Override
    public void run() {
        // The Looper must be prepared before the handler is built, because a Handler binds to the
        // calling thread's Looper.
        Looper.prepare();
        mHandler = new RenderHandlerImage(this);


        // The EGL core is created before mReady is signalled, so a caller released by
        // waitUntilReady can post surface work that relies on it.
        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE | EglCore.FLAG_TRY_GLES3);

        synchronized (mLockObject) {
            mReady = true;
            mLockObject.notify();    // signal waitUntilReady()
        }

        Log.d("TrackerFragment", "render looper started");

        // Blocks here handling messages until shutdown() quits the Looper; the lines after it run
        // only then, still on this thread, which is where the GL objects were made.
        Looper.loop();

        Log.d("TrackerFragment", "render looper quit");
        releaseGL();
        mEglCore.release();
        mHandler = null;

        synchronized (mLockObject) {
            mReady = false;
        }
    }

    /**
     * The while loop re-checks mReady after each wake-up, so a spurious wake cannot return early;
     * interruptions are swallowed and the wait goes on.
     */
    public void waitUntilReady() {
        synchronized (mLockObject) {
            while (!mReady) {
                try {
                    mLockObject.wait();
                } catch (Exception ie) {
                }
            }
        }
    }

    public RenderHandlerImage getHandler() {
        return mHandler;
    }

    /**
     * Clears every entry of the shared Mesh.mTextureId table before quitting. Looper.myLooper() is
     * the caller's Looper, so this only stops the render loop when called on this thread.
     */
    void shutdown() {
        for (int i = 0; i < Mesh.mTextureId.length; i++) {
            Mesh.mTextureId[i] = 0;
        }
        Looper.myLooper().quit();
    }

    void surfaceCreated() {
        try {
            // The window surface must be current before createSourceTexture, since its GL calls
            // act on the current context.
            mWindowSurface = new WindowSurface(mEglCore, mSurfaceHolder.getSurface(), false);
            mWindowSurface.makeCurrent();
            if (!createSourceTexture()) {
                throw new RuntimeException("Error creating source texture");
            }

            // The tracker is activated with the stored key and then initialised, in that order,
            // before the renderer is built; any exception in this block is printed and setup stops
            // where it failed.
            UlsRendererImage.mULSTracker.activate(activationKey);

            UlsRendererImage.mULSTracker.initialise();
            UlsRendererImage.ulsrender = new UlsRendererImage(ulsContext);


            // Set up the GL rendering context.
            UlsRendererImage.ulsrender.ulsSurfaceCreated(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void surfaceChanged(int width, int height) {
        try {
            // These sizes drive the viewport in draw and the read-back size in render.
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            UlsRendererImage.ulsrender.ulsSurfaceChanged(null, width, height);

            GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
            GPUImageHelper.setContext(ulsContext);
            GPUImageHelper.gpuImageOnSurfaceChanged(width, height);
        } catch (Exception e) {
            Log.e("MENG", e.getStackTrace().toString());
        }


    }


    /**
     * Drops the static renderer and detaches the context, so no surface stays current when the EGL
     * core is released right after in run().
     */
    private void releaseGL() {
        try {
            if (mWindowSurface != null) {
                mWindowSurface.releaseEglSurface();
                mWindowSurface = null;
            }
            UlsRendererImage.ulsrender = null;
            mEglCore.makeNothingCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean createSourceTexture() {
        boolean bSuccess = true;
        // Reset first so a failed attempt leaves -1 rather than an older name.
        mTextureName = -1;

        final int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        glUtils.checkGLError("glGenTextures");

        int texId = textures[0];
        // A separate glGetError check decides success; glGenTextures writes the new name into
        // textures[0].
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("TrackerFragment", "glGenTextures failed creating srcTexture");
            bSuccess = false;
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            // Nearest filtering, no mipmaps
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

            // Allocates level 0 with the bitmap's size and format; updateSourceTexture later
            // overwrites this storage in place.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

            mTextureName = texId;
            Log.e("MENG1:", "" + mTextureName);

        }
        return bSuccess;
    }

    /**
     * texSubImage2D writes into the existing storage at offset 0,0 without reallocating, so the
     * bitmap must fit inside the size uploaded by createSourceTexture; a larger one causes a GL
     * error instead of a resize. Always returns true.
     */
    public boolean updateSourceTexture(Bitmap bitmap) {


        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureName);

        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);

        return true;
    }

    int drawCount = 1;


    /**
     * Does nothing while paused. After drawing, and only when getCameraFrame() has armed it, reads
     * back one frame. The timing log averages over ten frames: drawCount starts at 1 and resets after
     * it passes 10.
     */
    void render() {
        if (isPauseState)
            return;
        long t0 = System.currentTimeMillis();
        try {
            draw();
            if (mbGetCameraFrame) {
                // Four bytes per RGBA pixel; a 720 by 1280 surface needs 3,686,400 bytes.
                ByteBuffer buf = ByteBuffer.allocateDirect(mSurfaceWidth * mSurfaceHeight * 4);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                buf.rewind();

                // GL returns rows from the bottom of the surface upward, so the first row of the
                // bitmap built from this buffer is the bottom row of the screen.
                GLES20.glReadPixels(0, 0, mSurfaceWidth, mSurfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                Bitmap frame = Bitmap.createBitmap(mSurfaceWidth, mSurfaceHeight, Bitmap.Config.ARGB_8888);

                // copyPixelsFromBuffer reads from the current position, so the buffer is rewound
                // again before the copy.
                buf.rewind();
                frame.copyPixelsFromBuffer(buf);

                Bundle data = new Bundle();
                data.putParcelable("data", frame);

                Message msg = Message.obtain(mHandlerSendCameraFrame, UlsRendererImage.MSG_CAMERA_FRAME_READY);
                msg.setData(data);
                msg.sendToTarget();

                // Cleared after one frame; getCameraFrame() must arm it again for the next
                // read-back.
                mbGetCameraFrame = false;
            }

            // A failed swap quits the Looper through shutdown(), which ends run() and releases GL.
            if (!mWindowSurface.swapBuffers()) {
                Log.e("TrackerFragment", "swapBuffers failed, killing renderer thread");
                shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        drawTimeSum+= (System.currentTimeMillis()-t0);
        drawCount++;
        if(drawCount>10){
            Log.e(TAG,"Draw Time = "+drawTimeSum/10);
            drawCount=1;
            drawTimeSum=0;
        }
    }

    /**
     * Stored in a static field, so the callback is shared by every instance of this class.
     */
    public static void setFaceDetectionCallback(UlsFaceAR.FaceDetectionCallback cb) {
        mFaceDetectionCallback = cb;
    }


    public boolean faceTracked = false;


    void processImage() {
        if (isPauseState)
            return;
        // The bitmap's packed ARGB ints are written through a big-endian view, so each pixel
        // becomes the bytes A, R, G, B in that order; 0xFF102030 turns into FF 10 20 30 before it
        // goes to the tracker as ARGB data.
        int[] pix = new int[width * height];
        bmp.getPixels(pix, 0, width, 0, 0, width, height);
        ByteBuffer buffer = ByteBuffer.allocate(pix.length * 4);
        buffer.asIntBuffer().put(pix);
        byte[] pixelBytes = buffer.array();


        //find Faces
        boolean foundFaces = UlsRendererImage.mULSTracker.findFacesAndAdd(pixelBytes, width, height, 0, UlsMultiTracker.ImageDataType.ARGB);
        // The callback fires on the first call that finds faces; after faceTracked becomes true it
        // does not fire again.
        if (!faceTracked && foundFaces) {
            if (mFaceDetectionCallback != null)
                mFaceDetectionCallback.onNewlyFaceDetected();
            faceTracked = true;
        }

        int numTracked;
        if (foundFaces) {
            // Starting at -1 makes the first update call happen; the loop then calls update up to
            // five times and stops as soon as a call reports 0 tracked faces.
            numTracked = -1;
            int maxreload = 5;
            for (int i = 0; i < maxreload; i++) {
                if (numTracked != 0) {
                    numTracked = UlsRendererImage.mULSTracker.update(pixelBytes, width, height, UlsMultiTracker.ImageDataType.ARGB);
                } else {
                    break;
                }

                Log.d(TAG, "Tracked faces: " + String.valueOf(numTracked));

            }

            // Every slot is refreshed, even those with no face, so a slot can hold null arrays
            // from the tracker getters.
            for (int faceno = 0; faceno < mMaxTrackers; faceno++) {
                mShape[faceno] = UlsRendererImage.mULSTracker.getShape(faceno);
                mConfidence[faceno] = UlsRendererImage.mULSTracker.getConfidence(faceno);

                float[] trackerImgPose = UlsRendererImage.mULSTracker.getTranslationInImage(faceno);
                if (trackerImgPose != null) {
                    // Pose layout: indexes 0 to 2 are the rotation angles in degrees, 3 and 4 the
                    // image translation, 5 the image scale, which the face selection below
                    // compares.
                    mPose[faceno] = new float[6];

                    //rotation in degrees
                    float[] rotArr = UlsRendererImage.mULSTracker.getRotationAngles(faceno);
                    mPose[faceno][0] = rotArr[0];
                    mPose[faceno][1] = rotArr[1];
                    mPose[faceno][2] = rotArr[2];
                    mPose[faceno][3] = trackerImgPose[0];
                    mPose[faceno][4] = trackerImgPose[1];
                    mPose[faceno][5] = UlsRendererImage.mULSTracker.getScaleInImage(faceno);
                } else {
                    mPose[faceno] = null;
                }

                mPoseQuality[faceno] = UlsRendererImage.mULSTracker.getPoseQuality(faceno);

                mGaze[faceno] = UlsRendererImage.mULSTracker.getGaze(faceno);
                mPupils[faceno] = UlsRendererImage.mULSTracker.getPupils(faceno);
            }

        } else {
            // With no faces found, every slot is cleared, so the selection block below is skipped
            // and the landmark message goes out with an empty bundle.
            for (int i = 0; i < mMaxTrackers; i++) {
                mShape[i] = null;
                mConfidence[i] = null;
                mPose[i] = null;
                mPoseQuality[i] = 0;
                mGaze[i] = null;
                mPupils[i] = null;
            }
        }



        Bundle data = new Bundle();
        // Only slot 0 gates the whole block. Faces with a pose and a full shape (over 66 points)
        // compete, and the one with the largest image scale is used.
        if (mPose[0] != null) {
            // Example: slot 0 has scale 1.2 and slot 1 has scale 1.8 with 68 points (136 values);
            // slot 1 passes the filter and wins, so targetIndex becomes 1.
            int targetIndex = 0;
            float maxPose = mPose[0][5];
            for (int i = 0; i < mMaxTrackers; i++) {
                if (mPose[i] == null || mShape[i] == null || mShape[i].length <= 132) {
                    continue;
                }
                if (mPose[i][5] > maxPose) {
                    maxPose = mPose[i][5];
                    targetIndex = i;
                }
            }
            GPUImageHelper.beautifyFilterImage.setFaceCount(1);
            updateEyes(targetIndex);
            updateNose(targetIndex);
            updateMouth(targetIndex);
            updateChin(targetIndex);
            updateFace(targetIndex);
            if(mShape!=null) {
                data.putFloatArray("landmarks", mShape[targetIndex]);
                data.putFloatArray("pupils", mPupils[targetIndex]);
            }

        }
        // Sent on every processImage call that is not paused, whether or not a face was chosen.
        Message msg = Message.obtain(mHandlerSendCameraFrame, UlsRendererImage.MSG_LANDMARK_READY);
        msg.setData(data);
        msg.sendToTarget();

    }

    /**
     * Each landmark n is read as mShape[2n] for x and mShape[2n+1] for y, divided by the bitmap
     * width or height to give 0 to 1 positions. Landmarks 48 and 54 are read directly and the
     * other three values are midpoints of 50/58, 52/56 and 51/57; with no pose in the slot every
     * value is -100.
     */
    private void updateMouth(int targetIndex) {
        float[] mouthL = new float[2];
        float[] mouthRM = new float[2];
        float[] mouthLM = new float[2];
        float[] mouthM = new float[2];
        float[] mouthR = new float[2];
        if (mPose[targetIndex] != null) {
            mouthL[0] = mShape[targetIndex][2 * 48] / width;
            mouthL[1] = mShape[targetIndex][2 * 48 + 1] / height;
            mouthR[0] = mShape[targetIndex][2 * 54] / width;
            mouthR[1] = mShape[targetIndex][2 * 54 + 1] / height;

            mouthLM[0] = getCenterPosition(targetIndex, 50, 58, XCOOR);
            mouthLM[1] = getCenterPosition(targetIndex, 50, 58, YCOOR);

            mouthRM[0] = getCenterPosition(targetIndex, 52, 56, XCOOR);
            mouthRM[1] = getCenterPosition(targetIndex, 52, 56, YCOOR);

            mouthM[0] = getCenterPosition(targetIndex, 51, 57, XCOOR);
            mouthM[1] = getCenterPosition(targetIndex, 51, 57, YCOOR);
        } else {
            mouthL[0] = -100;
            mouthL[1] = -100;
            mouthR[0] = -100;
            mouthR[1] = -100;
            mouthLM[0] = -100;
            mouthLM[1] = -100;
            mouthRM[0] = -100;
            mouthRM[1] = -100;
            mouthM[0] = -100;
            mouthM[1] = -100;
        }
        GPUImageHelper.beautifyFilterImage.setMouthL(mouthL);
        GPUImageHelper.beautifyFilterImage.setMouthLM(mouthLM);
        GPUImageHelper.beautifyFilterImage.setMouthM(mouthM);
        GPUImageHelper.beautifyFilterImage.setMouthRM(mouthRM);
        GPUImageHelper.beautifyFilterImage.setMouthR(mouthR);

    }

    /**
     * Each centre is the midpoint of landmarks 36/39 or 42/45, and each radius is the normalised
     * distance between the same pair; all six values become -100 when the slot has no pose.
     */
    private void updateEyes(int targetIndex) {
        float[] eyeLeft = new float[2];
        float[] eyeRight = new float[2];
        float[] eyeRadius = new float[2];
        if (mPose[targetIndex] != null) {
            eyeLeft[0] = getCenterPosition(targetIndex, 36, 39, XCOOR);
            eyeLeft[1] = getCenterPosition(targetIndex, 36, 39, YCOOR);
            eyeRight[0] = getCenterPosition(targetIndex, 42, 45, XCOOR);
            eyeRight[1] = getCenterPosition(targetIndex, 42, 45, YCOOR);
            eyeRadius[0] = getRadius(targetIndex, 36, 39);
            eyeRadius[1] = getRadius(targetIndex, 42, 45);


        } else {
            eyeLeft[0] = -100;
            eyeLeft[1] = -100;
            eyeRight[0] = -100;
            eyeRight[1] = -100;
            eyeRadius[0] = -100;
            eyeRadius[1] = -100;
        }
        GPUImageHelper.beautifyFilterImage.setEyeLeft(eyeLeft);
        GPUImageHelper.beautifyFilterImage.setEyeRight(eyeRight);
        GPUImageHelper.beautifyFilterImage.setEyeRadius(eyeRadius);
    }

    /**
     * Averages one axis of two landmarks and normalises it: x values 100 and 300 with width 800
     * give 200 / 800 = 0.25. Returns -100 when the slot has no shape.
     */
    private float getCenterPosition(int targetIndex, int point1, int point2, boolean xcoor) {
        if (mShape[targetIndex] == null)
            return -100;
        if (xcoor) {
            return (mShape[targetIndex][point1 * 2] + mShape[targetIndex][point2 * 2]) / 2 / width;
        } else {
            return (mShape[targetIndex][point1 * 2 + 1] + mShape[targetIndex][point2 * 2 + 1]) / 2 / height;
        }

    }

    /**
     * Returns the normalised distance between two landmarks, with x and y scaled separately by
     * width and height.
     */
    private float getRadius(int targetIndex, int point1, int point2) {
        // Example: points (100, 200) and (160, 200) with width 600 give xDiff 0.1 and yDiff 0, so
        // the result is 0.1.
        if (mShape[targetIndex] == null)
            return -100;
        float xDiff = (mShape[targetIndex][point1 * 2] - mShape[targetIndex][point2 * 2]) / width;
        float yDiff = (mShape[targetIndex][point1 * 2 + 1] - mShape[targetIndex][point2 * 2 + 1]) / height;

        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);


    }

    private void updateNose(int targetIndex) {
        float[] noseMiddle = new float[2];
        float[] noseLeft = new float[2];
        float[] noseRightPoints = new float[2];
        float[] noseRadius = new float[2];

        // Gated on the shape rather than the pose, unlike the eye, mouth and face updates.
        if (mShape[targetIndex] != null) {
            noseMiddle[0] = mShape[targetIndex][2 * 33] / width;
            noseMiddle[1] = mShape[targetIndex][2 * 33 + 1] / height;
            noseLeft[0] = mShape[targetIndex][2 * 31] / width;
            noseLeft[1] = mShape[targetIndex][2 * 31 + 1] / height;
            noseRightPoints[0] = mShape[targetIndex][2 * 35] / width;
            noseRightPoints[1] = mShape[targetIndex][2 * 35 + 1] / height;
        } else {
            noseMiddle[0] = -100;
            noseMiddle[1] = -100;
            noseLeft[0] = -100;
            noseLeft[1] = -100;
            noseRightPoints[0] = -100;
            noseRightPoints[1] = -100;
        }

        // Pushes landmarks 31 and 35 apart by 15% of their gap at each end: x values 0.40 and 0.60
        // give diff 0.03, so they become 0.37 and 0.63. With -100 in both, the gap is zero and
        // they stay put.
        float diff_x = (noseRightPoints[0] - noseLeft[0]) * 0.15f;
        float diff_y = (noseRightPoints[1] - noseLeft[1]) * 0.15f;
        noseLeft[0] -= diff_x;
        noseLeft[1] -= diff_y;
        noseRightPoints[0] += diff_x;
        noseRightPoints[1] += diff_y;


        // x is multiplied by 1280 / 720 before measuring, so horizontal gaps count about 1.78
        // times as much as vertical ones; the radius is 1.8 times that distance from each side
        // point to landmark 33.
        noseRadius[0] = (1.8f * calculateDistance(noseLeft[0] * 1280 / 720, noseLeft[1], noseMiddle[0] * 1280 / 720, noseMiddle[1]));
        noseRadius[1] = (1.8f * calculateDistance(noseRightPoints[0] * 1280 / 720, noseRightPoints[1], noseMiddle[0] * 1280 / 720, noseMiddle[1]));


        GPUImageHelper.beautifyFilterImage.setNoseMiddle(noseMiddle);
        GPUImageHelper.beautifyFilterImage.setNoseLeft(noseLeft);
        GPUImageHelper.beautifyFilterImage.setNoseRightPoints(noseRightPoints);
        GPUImageHelper.beautifyFilterImage.setNoseRadius(noseRadius);


    }

    /**
     * Plain Euclidean distance; callers pre-scale x when they want a stretched metric.
     */
    private float calculateDistance(float x1, float y1, float x2, float y2) {
        float diff_x = x1 - x2;
        float diff_y = y1 - y2;
        return (float) Math.sqrt(diff_x * diff_x + diff_y * diff_y);
    }

    private void updateFace(int targetIndex) {
        float[] faceLeft = new float[2];
        float[] faceRight = new float[2];
        float[] faceRadius = new float[1];
        // Landmarks 4 and 12 are used. The radius below is 0.7 times their stretched distance;
        // with -100 in both points it comes out 0.
        if (mPose[targetIndex] != null) {
            faceLeft[0] = mShape[targetIndex][2 * 4] / width;
            faceLeft[1] = mShape[targetIndex][2 * 4 + 1] / height;
            faceRight[0] = mShape[targetIndex][2 * 12] / width;
            faceRight[1] = mShape[targetIndex][2 * 12 + 1] / height;

        } else {
            faceLeft[0] = -100;
            faceLeft[1] = -100;
            faceRight[0] = -100;
            faceRight[1] = -100;
        }

        faceRadius[0] = (0.7f * calculateDistance(faceLeft[0] * 1280 / 720, faceLeft[1], faceRight[0] * 1280 / 720, faceRight[1]));


        GPUImageHelper.beautifyFilterImage.setFaceLeft(faceLeft);
        GPUImageHelper.beautifyFilterImage.setFaceRight(faceRight);
        GPUImageHelper.beautifyFilterImage.setFaceRadius(faceRadius);

    }

    private void updateChin(int targetIndex) {
        float[] chinBottom = new float[2];
        float[] chinTop = new float[2];
        float[] chinRadius = new float[1];
        // Landmarks 8 and 57 are used, gated on the shape. The radius is 0.7 times their distance
        // after the same x stretch, and 0 when both hold -100.
        if (mShape[targetIndex] != null) {
            chinBottom[0] = mShape[targetIndex][2 * 8] / width;
            chinBottom[1] = mShape[targetIndex][2 * 8 + 1] / height;
            chinTop[0] = mShape[targetIndex][2 * 57] / width;
            chinTop[1] = mShape[targetIndex][2 * 57 + 1] / height;

        } else {
            chinBottom[0] = -100;
            chinBottom[1] = -100;
            chinTop[0] = -100;
            chinTop[1] = -100;
        }

        chinRadius[0] = (0.7f * calculateDistance(chinTop[0] * 1280 / 720, chinTop[1], chinBottom[0] * 1280 / 720, chinBottom[1]));
        GPUImageHelper.beautifyFilterImage.setChinBottom(chinBottom);
        GPUImageHelper.beautifyFilterImage.setChinTop(chinTop);
        GPUImageHelper.beautifyFilterImage.setChinRadius(chinRadius);
    }


    /**
     * Draws to the default framebuffer (0) from mFrameBufferTextures[1 - textureIdToBeUsed]; since
     * draw sets textureIdToBeUsed to 1, that is index 0.
     */
    private void drawTextureOnScreen(GPUImageFilter filter) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        filter.onDraw(GPUImageHelper.mFrameBufferTextures[1 - textureIdToBeUsed], GPUImageHelper.mGLCubeBufferNoFlip,
                GPUImageHelper.mGLTextureBuffer);
    }

    /**
     * Renders the source texture through the beautify filter straight into the current window
     * surface, using the flipped cube coordinates, after clearing to transparent black.
     */
    public void draw() {

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        textureIdToBeUsed = 1;
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        glUtils.checkGLError("Clear target");
        GPUImageHelper.beautifyFilterImage.onDraw(mTextureName, GPUImageHelper.mGLCubeBufferFlip, GPUImageHelper.mGLTextureBuffer);
    }

    /**
     * Mirrors 99 points on both axes: x becomes width - x and y becomes height - y, so both arrays
     * need at least 198 values. A null input leaves result unchanged.
     */
    private void flipFaceShape(float[] result, float[] in) {
        if (in != null)
            for (int i = 0; i < 99; i++) {
                result[i * 2] = width - in[i * 2];
                result[i * 2 + 1] = height - in[1 + i * 2];
            }
    }

    private void reverseAllPoint() {

        reverseData(0, 16);
        reverseData(1, 15);
        reverseData(2, 14);
        reverseData(3, 13);
        reverseData(4, 12);
        reverseData(5, 11);
        reverseData(6, 10);
        reverseData(7, 9);
        reverseData(17, 26);
        reverseData(18, 25);
        reverseData(19, 24);
        reverseData(20, 23);
        reverseData(21, 22);
        reverseData(36, 45);
        reverseData(37, 44);
        reverseData(38, 43);
        reverseData(39, 42);
        reverseData(40, 47);
        reverseData(41, 46);
        reverseData(31, 35);
        reverseData(32, 34);
        reverseData(48, 54);
        reverseData(49, 53);
        reverseData(50, 52);
        reverseData(59, 55);
        reverseData(58, 56);
        reverseData(60, 63);
        reverseData(61, 62);
        reverseData(64, 65);


    }

    /**
     * Swaps two landmarks inside slot 0's shape, reading and writing through the 1-based index
     * helpers, where point n's x is at (n-1)*2 and its y right after it.
     */
    private void reverseData(int index2, int index1) {
        float tempX = getX(mShape[0], index2);
        float tempY = getY(mShape[0], index2);

        mShape[0][getXIndex(index2)] = getX(mShape[0], index1);
        mShape[0][getYIndex(index2)] = getY(mShape[0], index1);

        mShape[0][getXIndex(index1)] = tempX;
        mShape[0][getYIndex(index1)] = tempY;

    }

    private float getY(float[] ds, int n) {
        if (0 == n)
            return 1.f; // x = 0.0, y = 1.0
        else
            return ds[(n - 1) * 2 + 1];
    }

    private float getX(float[] ds, int n) {
        if (0 == n)
            return 0.f; // x = 0.0, y = 1.0
        else
            return ds[(n - 1) * 2];
    }


    /**
     * Resets every tracker slot, then activates again with the stored key; if any reset throws,
     * the method returns without activating.
     */
    void resetTracker(int faceIdx, RectF oData) {
        try {
            for (int index = 0; index < mMaxTrackers; index++) {
                UlsRendererImage.mULSTracker.resetTracker(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        UlsRendererImage.mULSTracker.activate(activationKey);


    }

    /**
     * Same reset-then-activate sequence as the overload above, with the same early return on
     * failure.
     */
    public void resetTracker() {

        try {
            for (int index = 0; index < mMaxTrackers; index++) {
                UlsRendererImage.mULSTracker.resetTracker(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        UlsRendererImage.mULSTracker.activate(activationKey);
    }

    // 交换像素行，对图片进行上下翻转
    private void flipGlesPixelBuf(ByteBuffer bb, int width, int height) {
        byte[] bff = new byte[width * 4];
        for (int i = 0; i < height / 2; i++) {
            bb.get(bff);// 这种方式，会让position位置变大
            System.arraycopy(bb.array(), bb.limit() - bb.position(), bb.array(), bb.position() - bff.length, bff.length);
            System.arraycopy(bff, 0, bb.array(), bb.limit() - bb.position(), bff.length);
        }
        bb.rewind();
    }

    /**
     * Only sets the flag; the read-back happens on the next render call that is not paused.
     */
    public void getCameraFrame() {
        mbGetCameraFrame = true;
    }

    /**
     * Runs the task on the output pool so the bitmap copy and the message post happen off this
     * thread.
     */
    private void sendOutCameraFrame() {
        SendCameraFrameTask sendCameraFrame = new SendCameraFrameTask();
        submitTaskToThreadPool(sendCameraFrame);
    }

    Bitmap mBmpOri;
    Canvas mCanvasRenderResult;
    int miCurrPixelStride, miCurrSurfaceWidth, miCurrRowStride, miCurrSurfaceHeight;
    /**
     * argb and yuv are cached conversion buffers shared by the output task and the conversion
     * methods; they are set to null when the output size changes so they are built again.
     */
    int argb[];
    byte[] yuv;
    int initCount;

    class SendCameraFrameTask implements Runnable {
        @Override
        public void run() {
            //Prepare the rendered bitmap
            if (UlsRendererImage.mBmpRenderResult == null || mCanvasRenderResult == null ||
                    UlsRendererImage.mCurrOutFrameWidth != UlsRendererImage.mOutFrameWidth || UlsRendererImage.mCurrOutFrameHeight != UlsRendererImage.mOutFrameHeight) {
                // When the output bitmap is missing or the wanted size changed, the old bitmap is
                // recycled, the cached buffers are dropped and a new bitmap and canvas are made at
                // the new size.
                if (UlsRendererImage.mBmpRenderResult != null)
                    UlsRendererImage.mBmpRenderResult.recycle();
                argb = null;
                yuv = null;
                UlsRendererImage.mCurrOutFrameWidth = UlsRendererImage.mOutFrameWidth;
                UlsRendererImage.mCurrOutFrameHeight = UlsRendererImage.mOutFrameHeight;

                UlsRendererImage.mBmpRenderResult = Bitmap.createBitmap(UlsRendererImage.mCurrOutFrameWidth, UlsRendererImage.mCurrOutFrameHeight, Bitmap.Config.ARGB_8888);
                mCanvasRenderResult = new Canvas(UlsRendererImage.mBmpRenderResult);
            }

            if (UlsRendererImage.mbAppIsLandscape) {
                int dw = 0;
                // In landscape, dw columns are cut from each side: scale 1.5 and surface height
                // 720 give dw = 0.25 * 720 = 180, so the source rect is 180..540 wide and 720
                // tall.
                if (UlsRendererImage.mWidthScale > 1)
                    dw = (int) (((double) (UlsRendererImage.mWidthScale - 1) / 2d) * (double) miCurrSurfaceHeight);
                Rect fromDraw = new Rect(dw, 0, miCurrSurfaceHeight - dw, miCurrSurfaceHeight);
                Rect toDraw = new Rect(0, 0, UlsRendererImage.mCurrOutFrameWidth, UlsRendererImage.mCurrOutFrameHeight);
                mCanvasRenderResult.drawBitmap(mBmpOri, fromDraw, toDraw, null);
            } else {
                Rect fromDraw = new Rect(0, 0, miCurrSurfaceWidth, miCurrSurfaceHeight);
                Rect toDraw = new Rect(0, 0, UlsRendererImage.mCurrOutFrameWidth, UlsRendererImage.mCurrOutFrameHeight);
                mCanvasRenderResult.drawBitmap(mBmpOri, fromDraw, toDraw, null);
            }


            byte[] frame = getARGBFromBitmap();

            Bundle data = new Bundle();
            // With rotation on, the reported width and height are swapped to match the -90 degree
            // turn.
            if (UlsRendererImage.mbRotate) {
                data.putInt("frame width", UlsRendererImage.mCurrOutFrameHeight);
                data.putInt("frame height", UlsRendererImage.mCurrOutFrameWidth);
            } else {
                data.putInt("frame width", UlsRendererImage.mCurrOutFrameWidth);
                data.putInt("frame height", UlsRendererImage.mCurrOutFrameHeight);
            }
            Matrix m = new Matrix();
            // Scaling y by -1 mirrors the posted copy top to bottom; the filtered createBitmap
            // returns a new bitmap, so mBmpRenderResult itself keeps its orientation.
            m.postScale(1, -1);
            data.putParcelable("data", Bitmap.createBitmap(UlsRendererImage.mBmpRenderResult, 0, 0, UlsRendererImage.mBmpRenderResult.getWidth(), UlsRendererImage.mBmpRenderResult.getHeight(), m, true));
            Message msg = Message.obtain(mHandlerSendCameraFrame, UlsRendererImage.MSG_CAMERA_FRAME_READY);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * The buffer size is rowBytes times height; for ARGB_8888 at 640 by 480 that is 2560 * 480 =
     * 1,228,800 bytes. The temporary bitmap is recycled once its pixels are copied.
     */
    private byte[] getARGBFromBitmap() {

        int bytes;
        Bitmap b = rotateBitmap();
        if (b == null)
            return null;
        ByteBuffer buf;
        bytes = b.getRowBytes() * b.getHeight();
        buf = ByteBuffer.allocate(bytes);
        b.copyPixelsToBuffer(buf);
        b.recycle();
        return buf.array();

    }

    /**
     * Without rotation this returns Bitmap.createBitmap(src); otherwise it returns a copy turned
     * -90 degrees, whose width and height are the output height and width.
     */
    private Bitmap rotateBitmap() {
        if (UlsRendererImage.mbRotate == false) {
            return Bitmap.createBitmap(UlsRendererImage.mBmpRenderResult);
        }

        Matrix m = new Matrix();
        m.postRotate(-90);
        Bitmap bmpRotated = Bitmap.createBitmap(UlsRendererImage.mBmpRenderResult, 0, 0, UlsRendererImage.mBmpRenderResult.getWidth(), UlsRendererImage.mBmpRenderResult.getHeight(), m, true);
        return bmpRotated;

    }

    private byte[] getI420FromBitmap() {
        Bitmap b = rotateBitmap();
        if (b == null)
            return null;


        if (argb == null || UlsRendererImage.mCurrOutFrameWidth != UlsRendererImage.mOutFrameWidth || UlsRendererImage.mCurrOutFrameHeight != UlsRendererImage.mOutFrameHeight) {
            UlsRendererImage.mCurrOutFrameWidth = UlsRendererImage.mOutFrameWidth;
            UlsRendererImage.mCurrOutFrameHeight = UlsRendererImage.mOutFrameHeight;
            argb = new int[UlsRendererImage.mCurrOutFrameWidth * UlsRendererImage.mCurrOutFrameHeight];
        }
        if (UlsRendererImage.mbRotate) {
            b.getPixels(argb, 0, UlsRendererImage.mCurrOutFrameHeight, 0, 0, UlsRendererImage.mCurrOutFrameHeight, UlsRendererImage.mCurrOutFrameWidth);
        } else {
            b.getPixels(argb, 0, UlsRendererImage.mCurrOutFrameWidth, 0, 0, UlsRendererImage.mCurrOutFrameWidth, UlsRendererImage.mCurrOutFrameHeight);
        }
        b.recycle();


        // i percorre os Y and the final pixels
        int i = 0;
        int uIndex = UlsRendererImage.mCurrOutFrameWidth * UlsRendererImage.mCurrOutFrameHeight;
        int vIndex = uIndex + ((uIndex / 4));
        if (yuv == null) {
            yuv = new byte[UlsRendererImage.mCurrOutFrameWidth * UlsRendererImage.mCurrOutFrameHeight * 3 / 2];
        }

        int width = 0, height = 0;
        if (UlsRendererImage.mbRotate) {
            width = UlsRendererImage.mCurrOutFrameWidth;
            height = UlsRendererImage.mCurrOutFrameHeight;
        } else {
            width = UlsRendererImage.mCurrOutFrameHeight;
            height = UlsRendererImage.mCurrOutFrameWidth;
        }
        int initCount = 0;
        for (int curWidth = 0; curWidth < width; curWidth++) {
            for (int curHeight = 0; curHeight < height; curHeight++) {

                int R = ((argb[initCount]) >> 16) & 0xff;
                int G = ((argb[initCount]) >> 8) & 0xff;
                int B = ((argb[initCount]) >> 0) & 0xff;


                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv[i] = (byte) (Y < 0 ? 0 : (Y > 255) ? 255 : Y);
                if ((curWidth) % 2 == 0 && (initCount) % 2 == 0) {
                    yuv[uIndex++] = (byte) (U < 0 ? 0 : (U > 255) ? 255 : U);
                    yuv[vIndex++] = (byte) (V < 0 ? 0 : (V > 255) ? 255 : V);
                }
                initCount++;
                i++;
            }
        }


        return yuv;
    }


    /**
     * After rotation the bitmap is mCurrOutFrameHeight wide, so that value is used as the stride
     * and row width when reading pixels and when encoding.
     */
    private byte[] getNV21FromBitmap() {
        Bitmap b = rotateBitmap();
        if (b == null)
            return null;


        if (argb == null || UlsRendererImage.mCurrOutFrameWidth != UlsRendererImage.mOutFrameWidth || UlsRendererImage.mCurrOutFrameHeight != UlsRendererImage.mOutFrameHeight) {
            UlsRendererImage.mCurrOutFrameWidth = UlsRendererImage.mOutFrameWidth;
            UlsRendererImage.mCurrOutFrameHeight = UlsRendererImage.mOutFrameHeight;
            argb = new int[UlsRendererImage.mCurrOutFrameWidth * UlsRendererImage.mCurrOutFrameHeight];
        }


        if (UlsRendererImage.mbRotate) {
            b.getPixels(argb, 0, UlsRendererImage.mCurrOutFrameHeight, 0, 0, UlsRendererImage.mCurrOutFrameHeight, UlsRendererImage.mCurrOutFrameWidth);
        } else {
            b.getPixels(argb, 0, UlsRendererImage.mCurrOutFrameWidth, 0, 0, UlsRendererImage.mCurrOutFrameWidth, UlsRendererImage.mCurrOutFrameHeight);
        }
        b.recycle();

        // Sized for 4:2:0 output, 1.5 bytes per pixel: a 640 by 480 frame needs 460,800 bytes.
        if (yuv == null) {
            yuv = new byte[UlsRendererImage.mCurrOutFrameWidth * UlsRendererImage.mCurrOutFrameHeight * 3 / 2];
        }

        if (UlsRendererImage.mbRotate) {
            encodeYUV420SP(yuv, argb, UlsRendererImage.mCurrOutFrameHeight, UlsRendererImage.mCurrOutFrameWidth);
        } else {
            encodeYUV420SP(yuv, argb, UlsRendererImage.mCurrOutFrameWidth, UlsRendererImage.mCurrOutFrameHeight);
        }
        return yuv;
    }

    /**
     * 将bitmap的每个像素值转为Y，U，V值，并且由RGB888转为YUV420
     *
     * @param yuv420sp 传入yuv的存储数组
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Output is NV21: a full Y plane of width * height bytes, then interleaved V and U bytes.
        // Example: width 4 and height 2 give frameSize 8; row 0 writes pairs at w = 0 and 2,
        // filling bytes 8 to 11 for 12 in all.
        final int frameSize = width * height;

        int Y, U, V;
        // Y的index从0开始
        int yIndex = 0;
        // UV的index从frameSize开始
        int uvIndex = frameSize;

        // YUV每个占一个byte
        int R, G, B;
        int index = 0;

        //计算每个像素点的Y,U,V值
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                //获取一个像素的RGB
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;


                // well known RGB to YUV algorithm
                Y = (((66 * R + 129 * G + 25 * B + 128) >> 8) + 16);
                U = (((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128);
                V = (((112 * R - 94 * G - 18 * B + 128) >> 8) + 128);

                // Each result is clamped to 0..255 before it is narrowed to a byte.
                yuv420sp[yIndex++] = (byte) (Y < 0 ? 0 : (Y > 255) ? 255 : Y);


                // One V/U pair per 2 by 2 block: only even rows, and only even running indexes
                // within them, write chroma. With an even width the index test matches an even
                // column; V is written before U.
                if (h % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) (V < 0 ? 0 : (V > 255) ? 255 : V);
                    yuv420sp[uvIndex++] = (byte) (U < 0 ? 0 : (U > 255) ? 255 : U);
                }
                index++;

            }

        }
    }


    //////////////////////////////////////////////////用于输出的线程池////////////////////////////////////
    private ThreadPoolExecutor mThreadPool = null;

    /**
     * A SynchronousQueue holds no waiting tasks, so a submit while both threads are busy would be
     * rejected; the pool is shut down and replaced when it is shut down or all of its maximum
     * threads are active.
     */
    private void submitTaskToThreadPool(Runnable task) {
        if (mThreadPool == null) {
            createThreadPool();
        }
        if (mThreadPool.isShutdown() || mThreadPool.getActiveCount() == mThreadPool.getMaximumPoolSize()) {

            Log.e("TrackerFragment", "Thread pool failed.");
            mThreadPool.shutdown();
            createThreadPool();
        }
        mThreadPool.submit(task);
    }

    private void createThreadPool() {
        // One core thread, at most two, and idle extra threads end after one minute.
        mThreadPool = new ThreadPoolExecutor(1, 2, 1,
                TimeUnit.MINUTES,
                new SynchronousQueue<Runnable>());
    }


    ////////////////////////////////////////ByteBuffer//////////////////////////////////////////////
    private ByteBuffer cloneByteBuffer(ByteBuffer original) {
        // Copies from position 0 up to the original's limit, rewinds the original again so its
        // position is back at 0, and flips the clone so it is ready to read from 0.
        ByteBuffer clone = ByteBuffer.allocate(
                original.capacity());

        original.rewind();

        clone.put(original);

        original.rewind();
        clone.flip();

        return clone;
    }


    /**
     * For n of 1 or more, point n's x sits at (n-1)*2: n = 3 gives index 4, and getYIndex gives 5.
     */
    private int getXIndex(int n) {
        if (0 == n)
            return 0; // x = 0.0, y = 1.0
        else
            return (n - 1) * 2;
    }

    private int getYIndex(int n) {
        if (0 == n)
            return 1; // x = 0.0, y = 1.0
        else
            return (n - 1) * 2 + 1;
    }


    public static UlsFaceAR.FaceDetectionCallback mFaceDetectionCallback;
    /**
     * Per-slot tracker results indexed by face slot, each outer array sized to mMaxTrackers;
     * entries are null when a slot has no data.
     */
    private float[][] mShape;
    private float[][] mConfidence;
    private float[][] mPose;
    private float[] mPoseQuality;
    private float[][] mPupils;
    private float[][] mGaze;


}
