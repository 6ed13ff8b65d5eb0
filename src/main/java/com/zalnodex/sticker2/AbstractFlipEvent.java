/*
 * Flips the sticker being edited when the touch on its icon is released; press and drag do
 * nothing. Subclasses only supply the direction passed to flipCurrentSticker.
 */
package com.zalnodex.sticker2;

import android.view.MotionEvent;

import com.garvatra.fragments.StickerView;

public abstract class AbstractFlipEvent implements StickerIconEvent {
  @Override public void onActionDown(final StickerView stickerView, final MotionEvent event) {

  }

  @Override public void onActionMove(final StickerView stickerView, final MotionEvent event) {

  }

  @Override public void onActionUp(final StickerView stickerView, final MotionEvent event) {
    stickerView.flipCurrentSticker(getFlipDirection());
  }

  protected abstract int getFlipDirection();
}
