/*
 * Removes the sticker currently being edited when the touch on the delete icon is released; press
 * and drag on the icon do nothing.
 */
package com.zalnodex.sticker2;

import android.view.MotionEvent;

import com.garvatra.fragments.StickerView;

public class DeleteIconEvent implements StickerIconEvent {
  @Override public void onActionDown(final StickerView stickerView, final MotionEvent event) {

  }

  @Override public void onActionMove(final StickerView stickerView, final MotionEvent event) {

  }

  @Override public void onActionUp(final StickerView stickerView, final MotionEvent event) {
    stickerView.removeCurrentSticker();
  }
}
