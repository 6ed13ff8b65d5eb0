/*
 * Receives the full URL of the sticker image a user has picked.
 */
package com.zalnodex.sticker2;

public interface StickerSelectedListener
{
    void onStickerSelected(String stickerImage);


}
