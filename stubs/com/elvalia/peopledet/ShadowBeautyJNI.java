package com.elvalia.peopledet;

import android.graphics.Bitmap;

import com.elvalia.beautylib.BeautyJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library people_det behind BeautyJNI, which can't be had here: a
 * Robolectric shadow (robolectric.properties) giving the two natives the app calls working Java
 * bodies. The others stay unbound.
 */
@Implements(BeautyJNI.class)
public class ShadowBeautyJNI {
    /** Below the skin map's colour by this much luma, a pixel counts as a blemish. */
    private static final int BLEMISH_DEPTH = 12;

    /**
     * Fills the disc of the given radius about the bitmap's centre from its surroundings, in
     * place, ring by ring from the outside in: each pixel of a ring takes the mean of the known
     * pixels within window of it.
     */
    @Implementation
    protected static void jniInpaintRegion(Bitmap bitmap, int radius, int window) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] known = new boolean[w * h];
        int unknown = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x + 0.5f - w / 2f, dy = y + 0.5f - h / 2f;
                known[y * w + x] = dx * dx + dy * dy > radius * radius;
                if (!known[y * w + x]) {
                    unknown++;
                }
            }
        }
        int reach = Math.max(1, window);
        while (unknown > 0) {
            int[] ring = new int[unknown];
            int[] colours = new int[unknown];
            int n = 0;
            for (int i = 0; i < w * h; i++) {
                if (!known[i] && touchesKnown(known, w, h, i % w, i / w)) {
                    ring[n] = i;
                    colours[n++] = meanOfKnown(pixels, known, w, h, i % w, i / w, reach);
                }
            }
            if (n == 0) {
                break;
            }
            for (int k = 0; k < n; k++) {
                pixels[ring[k]] = colours[k];
                known[ring[k]] = true;
            }
            unknown -= n;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static boolean touchesKnown(boolean[] known, int w, int h, int x, int y) {
        for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
            for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                if (known[yy * w + xx]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int meanOfKnown(int[] pixels, boolean[] known, int w, int h, int x, int y, int reach) {
        long a = 0, r = 0, g = 0, b = 0;
        int n = 0;
        for (int yy = Math.max(0, y - reach); yy <= Math.min(h - 1, y + reach); yy++) {
            for (int xx = Math.max(0, x - reach); xx <= Math.min(w - 1, x + reach); xx++) {
                if (known[yy * w + xx]) {
                    int c = pixels[yy * w + xx];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
            }
        }
        return (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /**
     * detailMap holds the face's skin map (local mean colour on skin, transparent elsewhere) and
     * input the face itself. Each pixel becomes the skin map's colour where the face is darker
     * than it by BLEMISH_DEPTH (a blemish), else the face's own colour, opaque.
     */
    @Implementation
    protected static void jniGenerateDetailMapArray(int[] detailMap, int[] input) {
        for (int i = 0; i < Math.min(detailMap.length, input.length); i++) {
            int skin = detailMap[i];
            boolean blemish = (skin >>> 24) != 0 && luma(input[i]) < luma(skin) - BLEMISH_DEPTH;
            detailMap[i] = (blemish ? skin : input[i]) | 0xFF000000;
        }
    }

    private static int luma(int c) {
        return (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
    }
}
