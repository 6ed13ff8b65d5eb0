package com.garvatra.fragments;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * One item of a {@link StickerView}: a drawable placed on the view by a matrix, with the id and
 * text that it was given. It draws the drawable itself, so changes to that drawable (its alpha)
 * show on the next draw.
 */
public class Sticker {
    
    private final Drawable drawable;
    private final String text;
    private final int id;
    final Matrix matrix = new Matrix();
    boolean flippedHorizontally, flippedVertically;
    
    Sticker(Drawable drawable, String text, int id) {
        this.drawable = drawable;
        this.text = text;
        this.id = id;
        // Bounds stay at the intrinsic size; all placing, scaling and turning lives in matrix.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }
    
    public int getId() {
        return id;
    }
    
    public String getText() {
        return text;
    }
    
    int getWidth() {
        return drawable.getIntrinsicWidth();
    }
    
    int getHeight() {
        return drawable.getIntrinsicHeight();
    }
    
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // The flip mirrors about the drawable's own centre, inside the matrix. Corners, centre and
        // hit tests are therefore the same flipped or not.
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
    
    /** The corners on the view, as x, y pairs: left top, right top, left bottom, right bottom. */
    float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }
    
    PointF getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }
    
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted counts as no hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
