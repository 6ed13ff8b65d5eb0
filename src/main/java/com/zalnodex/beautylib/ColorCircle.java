/*
 * Paints a filled circle in the color of paint, with a white rim and, while isSelected is true, a
 * cyan ring outside the rim. Callers set the paint color and isSelected directly and then
 * invalidate to redraw.
 */
package com.zalnodex.beautylib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorCircle extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean isSelected;
    public Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint selectionPaint;

    public ColorCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rimPaint.setColor(Color.WHITE);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.CYAN);
    }

    public ColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setColor(Color.WHITE);

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.CYAN);
    }

    public ColorCircle(Context context) {
        super(context);
        rimPaint.setColor(Color.WHITE);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.CYAN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles go largest first so each smaller one covers the middle of the last, all centered
        // on the width for both axes; at width 100 the radii are 34, 32 and 30, leaving 2 px bands
        // of cyan and white.
        if (isSelected)
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() * 0.34f, selectionPaint);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() * 0.32f, rimPaint);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() * 0.3f, paint);
    }
}
