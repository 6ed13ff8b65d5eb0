package com.zalnodex.facearlib.renderer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The image render thread's handler: each send*() may be called from any thread and queues the
 * work, in order, for ProcessAndRenderThreadImage to run on its own thread, where its GL context
 * is current. Built on that thread, after Looper.prepare().
 */
public class RenderHandlerImage extends Handler {
    private static final int MSG_SURFACE_CREATED = 0;
    private static final int MSG_SURFACE_CHANGED = 1;
    private static final int MSG_SURFACE_DESTROYED = 2;
    private static final int MSG_PROCESS_IMAGE = 3;
    private static final int MSG_DRAW = 4;
    private static final int MSG_UPDATE_TEXTURE = 5;
    private static final int MSG_GET_CAMERA_FRAME = 6;
    private static final int MSG_SHUTDOWN = 7;

    private final WeakReference<ProcessAndRenderThreadImage> mWeakRenderThread;

    public RenderHandlerImage(ProcessAndRenderThreadImage renderThread) {
        super(Looper.myLooper());
        mWeakRenderThread = new WeakReference<>(renderThread);
    }

    /** The surface exists: the thread makes it current, uploads the photo and sets up the renderer. */
    public void sendSurfaceCreated() {
        sendMessage(obtainMessage(MSG_SURFACE_CREATED));
    }

    public void sendSurfaceChanged(int width, int height) {
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
    }

    /** The surface is gone: nothing is processed or drawn until it is created again. */
    public void sendSurfaceDestroyed() {
        sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
    }

    /** Runs the tracker on the photo; the result goes out as message -1001. */
    public void sendProcessImage() {
        sendMessage(obtainMessage(MSG_PROCESS_IMAGE));
    }

    /** Renders a frame; when a frame was asked for (getCameraFrame) it goes out as message -1000. */
    public void sendDraw() {
        sendMessage(obtainMessage(MSG_DRAW));
    }

    /** Replaces the source texture's pixels; the bitmap must not be larger than the photo. */
    public void sendUpdateTexture(Bitmap bitmap) {
        sendMessage(obtainMessage(MSG_UPDATE_TEXTURE, bitmap));
    }

    /** Asks for the next rendered frame. */
    public void sendGetCameraFrame() {
        sendMessage(obtainMessage(MSG_GET_CAMERA_FRAME));
    }

    /** Ends the thread, which then releases its GL state. */
    public void sendShutdown() {
        sendMessage(obtainMessage(MSG_SHUTDOWN));
    }

    @Override
    public void handleMessage(Message msg) {
        ProcessAndRenderThreadImage renderThread = mWeakRenderThread.get();
        if (renderThread == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SURFACE_CREATED:
                renderThread.isPauseState = false;
                renderThread.surfaceCreated();
                break;
            case MSG_SURFACE_CHANGED:
                renderThread.surfaceChanged(msg.arg1, msg.arg2);
                break;
            case MSG_SURFACE_DESTROYED:
                renderThread.isPauseState = true;
                break;
            case MSG_PROCESS_IMAGE:
                renderThread.processImage();
                break;
            case MSG_DRAW:
                renderThread.render();
                break;
            case MSG_UPDATE_TEXTURE:
                renderThread.updateSourceTexture((Bitmap) msg.obj);
                break;
            case MSG_GET_CAMERA_FRAME:
                renderThread.getCameraFrame();
                break;
            case MSG_SHUTDOWN:
                renderThread.shutdown();
                break;
            default:
                throw new RuntimeException("unknown message " + msg.what);
        }
    }
}
