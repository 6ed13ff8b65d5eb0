/*
 * Runs TrackerFragmentImage under Robolectric from start to teardown. Adding the fragment starts
 * UlsRendererImage's static render thread. Faked surface callbacks then let that thread track and
 * draw the photo, and it reports back as messages to an editor handler. The test blocks on a queue
 * filled by that handler, up to ten seconds per message, and expects landmarks first and then a
 * frame. A second frame is requested in the order the editor uses: texture, smoothing level,
 * camera frame, draw. Removing the fragment must stop the thread and clear its handler.
 */
package com.zalnodex.facearlib.masktryon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.zalnodex.facearlib.UlsFaceAR;
import com.zalnodex.facearlib.gl.UlsRendererImage;
import com.zalnodex.facearlib.renderer.ProcessAndRenderThreadImage;
import com.zalnodex.facearlib.renderer.UlsMaskTryOnImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackerFragmentImageTest {

    @Test
    public void photoIsTrackedAndRenderedThroughTheRenderThread() throws Exception {
        // The beauty editor's handler; here on a thread of its own so the test can wait for it.
        BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        HandlerThread editorThread = new HandlerThread("editor");
        editorThread.start();
        // Each message is copied with Message.obtain because the looper recycles the original once
        // the callback returns. The callback returns true from add, which marks the message as
        // handled.
        Handler editor = new Handler(editorThread.getLooper(), msg -> received.add(Message.obtain(msg)));

        // The 64 by 48 size is what assertFrame later expects for every rendered frame.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 160, 140));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrackerFragmentImage fragment = TrackerFragmentImage.newInstance("no key", photo, editor);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The static render thread is read after commitNow, by which point adding the fragment has
        // already started it.
        ProcessAndRenderThreadImage renderThread = UlsRendererImage.mRenderThread;
        assertTrue(renderThread.isAlive());
        assertNotNull(renderThread.getHandler());

        // The window system's part: the surface is created, then sized like the photo's container.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) fragment.getView()).getFakeSurfaceHolder();
        // Each registered callback sees surfaceCreated before surfaceChanged, and the size passed
        // is the photo's own 64 by 48.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 64, 48);
        }

        // The tracker's licence check refuses the key, so it finds no face: empty landmarks.
        Message landmarks = received.poll(10, TimeUnit.SECONDS);
        assertEquals(UlsRendererImage.MSG_LANDMARK_READY, landmarks.what);
        // An empty bundle is how a frame with no face is reported.
        assertTrue(landmarks.getData().isEmpty());
        assertFrame(received.poll(10, TimeUnit.SECONDS));
        assertNotNull(UlsRendererImage.ulsrender);
        // Both fields are static on UlsRendererImage; they are set once the first frame has come
        // back.
        assertNotEquals(0, UlsRendererImage.mProgramHandle);

        // The editor's BeautyTask: new pixels and levels, then one more frame.
        UlsMaskTryOnImage.updateTexture(photo.copy(Bitmap.Config.ARGB_8888, true));
        UlsFaceAR.adjustSmoothLevelImage(4);
        UlsMaskTryOnImage.getCameraFrame();
        UlsRendererImage.mRenderThread.getHandler().sendDraw();
        assertFrame(received.poll(10, TimeUnit.SECONDS));

        // The thread must have ended by the time the synchronous remove returns, because the next
        // assertion checks it right away.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(renderThread.isAlive());
        assertNull(renderThread.getHandler());
        editorThread.quit();
    }

    /**
     * A frame message carries its bitmap under the key "data", and it must be as large as the
     * photo.
     */
    private static void assertFrame(Message frame) {
        assertEquals(UlsRendererImage.MSG_CAMERA_FRAME_READY, frame.what);
        Bitmap data = frame.getData().getParcelable("data");
        assertEquals(64, data.getWidth());
        assertEquals(48, data.getHeight());
    }
}
