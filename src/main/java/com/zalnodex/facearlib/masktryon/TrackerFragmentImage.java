package com.zalnodex.facearlib.masktryon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beltelor.multifacetrackerlib.UlsMultiTracker;
import com.zalnodex.facearlib.gl.UlsRendererImage;
import com.zalnodex.facearlib.renderer.ProcessAndRenderThreadImage;
import com.zalnodex.facearlib.renderer.RenderHandlerImage;

/**
 * Holds the surface that the photo is rendered on and runs the image render thread for the life
 * of its view. Once the surface exists the photo is tracked and rendered: the caller's handler
 * gets message -1001 (bundle "landmarks" and "pupils", empty when no face was found) and -1000
 * (bundle "data", the rendered frame at the surface's size).
 */
public class TrackerFragmentImage extends Fragment implements SurfaceHolder.Callback {
    private static final int MAX_TRACKERS = 1;

    private String mActivationKey;
    private Bitmap mBitmap;
    private Handler mHandler;
    private ProcessAndRenderThreadImage mRenderThread;
    private RenderHandlerImage mRenderHandler;

    public static TrackerFragmentImage newInstance(String activationKey, Bitmap bitmap, Handler handler) {
        TrackerFragmentImage fragment = new TrackerFragmentImage();
        fragment.mActivationKey = activationKey;
        fragment.mBitmap = bitmap;
        fragment.mHandler = handler;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBitmap == null) {
            // A copy that the system re-creates after a configuration change has no photo; the
            // activity adds a new fragment of its own.
            return null;
        }
        SurfaceView surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(this);

        Context context = getActivity().getApplicationContext();
        UlsRendererImage.mULSTracker = new UlsMultiTracker(context, MAX_TRACKERS);
        mRenderThread = new ProcessAndRenderThreadImage(surfaceView.getHolder(), context, mActivationKey,
                MAX_TRACKERS, mBitmap, mHandler);
        mRenderThread.start();
        mRenderThread.waitUntilReady();
        mRenderHandler = mRenderThread.getHandler();
        UlsRendererImage.mRenderThread = mRenderThread;
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mRenderHandler.sendSurfaceCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mRenderHandler.sendSurfaceChanged(width, height);
        mRenderHandler.sendProcessImage();
        mRenderHandler.sendDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mRenderHandler.sendSurfaceDestroyed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRenderThread == null) {
            return;
        }
        mRenderHandler.sendShutdown();
        try {
            mRenderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
