package com.zalnodex.beautylib;

import android.graphics.Bitmap;

/**
 * Field warp driven by line pairs (Beier and Neely): out line i says where the neighbourhood of
 * in line i goes. Each pixel of the result is fetched from the point that the pairs map it back
 * to, each pair weighted by its length and by how near the pixel lies to its out line. A pair
 * with a missing line counts for nothing.
 */
public class FieldWarpFilter {
    /** Weighting of a pair: (length^P / (A + distance))^B. */
    private static final float A = 1f, B = 2f, P = 0.5f;

    /** A segment from (x1, y1) to (x2, y2) in the bitmap's pixels. */
    public static class Line {
        final int x1, y1, x2, y2;

        public Line(int x1, int y1, int x2, int y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    private Line[] inLines;
    private Line[] outLines;

    public Line[] getInLines() {
        return inLines;
    }

    public void setInLines(Line[] inLines) {
        this.inLines = inLines;
    }

    public Line[] getOutLines() {
        return outLines;
    }

    public void setOutLines(Line[] outLines) {
        this.outLines = outLines;
    }

    /** Warps the top-left w x h pixels of bitmap (mutable) in place. */
    public void filter(Bitmap bitmap, int w, int h) {
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        // Only pairs present in both arrays count; both arrays must be set.
        int pairs = Math.min(inLines.length, outLines.length);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = 0, dy = 0, weights = 0;
                for (int i = 0; i < pairs; i++) {
                    Line d = outLines[i], s = inLines[i];
                    if (d == null || s == null) {
                        continue;
                    }
                    float qx = d.x2 - d.x1, qy = d.y2 - d.y1;
                    float length = (float) Math.sqrt(qx * qx + qy * qy);
                    float sqx = s.x2 - s.x1, sqy = s.y2 - s.y1;
                    float sLength = (float) Math.sqrt(sqx * sqx + sqy * sqy);
                    // A zero-length line would divide by zero and has no direction, so it is
                    // skipped.
                    if (length == 0 || sLength == 0) {
                        continue;
                    }
                    // u runs along the out line (0 at its start, 1 at its end), v is the signed
                    // distance from it; the same u and v on the in line give the source point.
                    float u = ((x - d.x1) * qx + (y - d.y1) * qy) / (length * length);
                    float v = ((x - d.x1) * -qy + (y - d.y1) * qx) / length;
                    // The in line's unit normal times v keeps the distance from the line in
                    // pixels, not scaled by the length ratio.
                    float sx = s.x1 + u * sqx - v * sqy / sLength;
                    float sy = s.y1 + u * sqy + v * sqx / sLength;
                    // Distance is to the segment: past either end it is to that end point.
                    float distance = u < 0 ? (float) Math.hypot(x - d.x1, y - d.y1)
                            : u > 1 ? (float) Math.hypot(x - d.x2, y - d.y2) : Math.abs(v);
                    // Length 100 at distance 9 weighs (10 / 10)² = 1; on the line it weighs 100.
                    float weight = (float) Math.pow(Math.pow(length, P) / (A + distance), B);
                    dx += (sx - x) * weight;
                    dy += (sy - y) * weight;
                    weights += weight;
                }
                // The weighted mean of the pairs' displacements; with no usable pair the pixel
                // stays.
                dst[y * w + x] = weights == 0 ? src[y * w + x] : sample(src, w, h, x + dx / weights, y + dy / weights);
            }
        }
        // Reading everything into src first means no pixel is fetched from an already-warped one.
        bitmap.setPixels(dst, 0, w, 0, 0, w, h);
    }

    /** Bilinear sample of the pixels at (x, y), clamped to the edges. */
    private static int sample(int[] pixels, int w, int h, float x, float y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        // After the clamp x and y are non-negative, so the cast floors.
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        int result = 0;
        // All four bytes, alpha included, are interpolated on their own.
        for (int shift = 0; shift < 32; shift += 8) {
            float top = channel(pixels[y0 * w + x0], shift) * (1 - fx) + channel(pixels[y0 * w + x1], shift) * fx;
            float bottom = channel(pixels[y1 * w + x0], shift) * (1 - fx) + channel(pixels[y1 * w + x1], shift) * fx;
            result |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return result;
    }

    private static int channel(int color, int shift) {
        return (color >>> shift) & 0xFF;
    }
}
