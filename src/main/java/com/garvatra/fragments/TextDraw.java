/*
 * Paints one line of text as a Drawable, styled once at construction from the static flags and
 * color in Const and centered horizontally in its bounds. setText stores the string, and
 * getIntrinsicWidth and getIntrinsicHeight measure it with the text paint plus fixed padding.
 * setBounds keeps rect in step with the bounds that draw centers against. Because styling happens
 * only in the constructor, later changes to Const reach only new instances.
 */
package com.garvatra.fragments;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.garvatra.activities.Const;

public class TextDraw extends Drawable {
    private RectF rect;
    /**
     * bottomOffset is taken off the bottom of rect when the constructor or setBounds creates it;
     * paddingY is added to the intrinsic height, and half of it sits above the glyph tops when
     * drawing.
     */
    private int bottomOffset = 30, paddingY = 30;
    private Paint textPaint;
    private String text = "";
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int rightOffset = 0;

    public TextDraw() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#bb000000"));
        textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The size is 35 density-independent pixels converted with the system display density, so
        // 70 px at density 2.
        textPaint.setTextSize(35 * density);
        // setFlags replaces the whole flag set, so of the flags given above only anti-aliasing
        // remains; fake bold and underline are set after this and are kept.
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Text is still empty here, so the bounds measure as zero: width 0 + 20 - 0 = 20 and
        // height 0 + 30 - 30 = 0, until setBounds updates rect.
        rect = new RectF(0, 0, getIntrinsicWidth() - rightOffset, getIntrinsicHeight() - bottomOffset);
        if (Const.shadow) {
            textPaint.setShadowLayer(5, 0, 0, Color.BLUE);
        }
        if (Const.bold) {
            textPaint.setFakeBoldText(true);
        }
        if (Const.underline) {
            textPaint.setUnderlineText(true);
        }
        // Bold-italic takes precedence over italic, and a null Const.textfont falls back to the
        // default typeface family.
        if (Const.bolditalic) {
            if (Const.textfont != null) {
                textPaint.setTypeface(Typeface.create(Const.textfont, Typeface.BOLD_ITALIC));
            } else {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
            }
        } else {
            int style = Const.italic ? Typeface.ITALIC : Typeface.NORMAL;
            if (Const.textfont != null) {
                textPaint.setTypeface(Typeface.create(Const.textfont, style));
            } else {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
            }

        }
        textPaint.setColor(Const.textcolor);

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        Path p = new Path();
        p.moveTo(rect.right - bottomOffset * 2 - rightOffset, rect.bottom);
        p.lineTo(rect.right - (bottomOffset * 2 + 20) / 2 - rightOffset, rect.bottom + bottomOffset);
        p.lineTo(rect.right - 20 - rightOffset, rect.bottom);
        float totalWidth = 0;
        // Summing the per-character advance widths gives the drawn width of the whole string; an
        // empty string gives zero.
        float[] widths = new float[text.length()];
        int count = textPaint.getTextWidths(text, widths);
        for (int i = 0; i < count; i++) {
            totalWidth += widths[i];
        }
        // save and restore wrap the draw filter and the centering translate so neither carries
        // over to later drawing on this canvas; with rect width 300 and text width 100 the shift
        // is 150 - 50 = 100.
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG));
        // Center the text horizontally within the bounds
        canvas.translate(rect.width() / 2 - totalWidth / 2, 0);
        // The bounds top is negative above the baseline, so placing the baseline at paddingY/2
        // minus that top puts the glyph tops paddingY/2 below the origin: with top -40 the
        // baseline is at 55 and the text starts at y 15.
        canvas.drawText(text, 0, -(measureTextTop(text, textPaint) - paddingY / 2), textPaint);
        canvas.restore();

    }

    private int measureTextHeight(String text, Paint textPaint) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();

    }

    private int measureTextTop(String text, Paint textPaint) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.top;

    }

    private int measureTextWidth(String text, Paint textPaint) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // When rect already exists the new bounds are copied as given, without the right and
        // bottom offsets applied when it is created.
        if (rect == null) {
            rect = new RectF(left, top, right - rightOffset, bottom - bottomOffset);
        } else {
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Measured from the current text, so the value changes after setText.
        return measureTextHeight(text, textPaint) + paddingY;

    }

    @Override
    public int getIntrinsicWidth() {
        return measureTextWidth(text, textPaint) + 20;

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getTextAlpha() {
        return textPaint.getAlpha();
    }
}
