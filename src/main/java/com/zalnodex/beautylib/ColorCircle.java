package com.zalnodex.beautylib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle swatch: an optional cyan selection ring, a white rim, then the fill colour in paint.
 */
public class ColorCircle extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean isSelected;
    public Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint paint3;

    public ColorCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint2.setColor(Color.WHITE);
        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(Color.CYAN);
    }

    public ColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint2.setColor(Color.WHITE);

        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(Color.CYAN);
    }

    public ColorCircle(Context context) {
        super(context);
        paint2.setColor(Color.WHITE);
        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(Color.CYAN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre y uses the width too, so the view is expected to be square; a taller view
        // draws near its top.
        if (isSelected)
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() * 0.34f, paint3);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() * 0.32f, paint2);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() * 0.3f, paint);
    }
}
