package com.garvatra.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * What the gallery, the mosaic editor and the text screen hand to one another: the picked photos
 * (plain file paths) and the text with its font, style and colour.
 */
public class Const {
    
    /**
     * Static and shared by the screens. ListFragment keeps count equal to selectedPhotos.size().
     */
    public static ArrayList<String> selectedPhotos = new ArrayList<>();
    public static int count = 0;
    
    public static boolean editExistingText = false;
    public static boolean fromtext = false;
    public static String textstring;
    public static boolean bold, italic, underline, shadow, bolditalic;
    public static Typeface textfont;
    public static int textcolor = Color.BLACK;
    public static float fontopacity = 1.0f;
    
    /**
     * Uses the context's density unrounded, while dpToPx uses the system's and rounds. For
     * example, 3 dp at density 2.625 gives 7.875 here and 8 there.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
    
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
