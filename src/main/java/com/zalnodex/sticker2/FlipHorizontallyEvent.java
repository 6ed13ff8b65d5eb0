/*
 * Flip handler whose direction value, 1, is handed to the sticker view when the touch lifts.
 */
package com.zalnodex.sticker2;

public class FlipHorizontallyEvent extends AbstractFlipEvent {
  @Override protected int getFlipDirection() {
    return 1;
  }
}
