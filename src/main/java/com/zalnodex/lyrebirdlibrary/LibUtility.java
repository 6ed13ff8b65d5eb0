package com.zalnodex.lyrebirdlibrary;

import com.zalnodex.instabeauty.picmakeover.jd12.R;

/** What the editors' libraries share. */
public class LibUtility {
    /** One thumbnail per filter, in the filters' order. */
    public static int[] filterResThumb = {
            R.drawable.beauty_filter_thumb_0, R.drawable.beauty_filter_thumb_1, R.drawable.beauty_filter_thumb_2,
            R.drawable.beauty_filter_thumb_3, R.drawable.beauty_filter_thumb_4, R.drawable.beauty_filter_thumb_5,
            R.drawable.beauty_filter_thumb_6, R.drawable.beauty_filter_thumb_7, R.drawable.beauty_filter_thumb_8,
            R.drawable.beauty_filter_thumb_9, R.drawable.beauty_filter_thumb_10, R.drawable.beauty_filter_thumb_11,
            R.drawable.beauty_filter_thumb_12, R.drawable.beauty_filter_thumb_13, R.drawable.beauty_filter_thumb_14};
}
