/*
 * Resizes the current sticker: every move event goes to zoomAndRotateCurrentSticker and a press
 * does nothing. On release, the view's operation listener, when one is set, gets
 * onStickerZoomFinished with the sticker being handled.
 */
package com.zalnodex.sticker2;

import android.view.MotionEvent;

import com.garvatra.fragments.StickerView;

public class ZoomIconEvent implements StickerIconEvent {
  @Override public void onActionDown(final StickerView stickerView, final MotionEvent event) {

  }

  @Override public void onActionMove(final StickerView stickerView, final MotionEvent event) {
    stickerView.zoomAndRotateCurrentSticker(event);
  }

  @Override public void onActionUp(final StickerView stickerView, final MotionEvent event) {
    if (stickerView.getOnStickerOperationListener() != null) {
      stickerView.getOnStickerOperationListener()
          .onStickerZoomFinished(stickerView.getHandlingSticker());
    }
  }

}
