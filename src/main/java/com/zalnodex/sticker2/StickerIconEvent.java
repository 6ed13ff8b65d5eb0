/*
 * Touch callbacks a sticker icon receives, each given the sticker view and the motion event.
 */
package com.zalnodex.sticker2;

import android.view.MotionEvent;

import com.garvatra.fragments.StickerView;

public interface StickerIconEvent {
  void onActionDown(StickerView stickerView, MotionEvent event);

  void onActionMove(StickerView stickerView, MotionEvent event);

  void onActionUp(StickerView stickerView, MotionEvent event);
}
