/*
 * A scrolling list view that keeps one pixel offset; onTouchEvent changes it only through turnTo,
 * and onDraw lays the rows out around the view's middle from it. A move past the touch slop drags
 * the wheel by each finger delta. Release rounds to the nearest row, or a tap adds the tapped
 * row's distance from the middle. The listener then hears IDLE before the selected position. A
 * non-cyclic wheel stops at its first and last rows, while a cyclic one runs freely and wraps rows
 * onto positions with floorMod.
 */
package com.garvatra.wheelpicher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings whose middle row is the selected one. A drag turns it and it settles on the
 * nearest row; a tap on a row turns that row to the middle. Either way the listener hears the
 * selected position. With setFontRows(true) each row is drawn in the font whose asset path it names.
 */
public class WheelPicker extends View implements IDebug {
    
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1;
    /**
     * Sets the default height (five rows) and, in onDraw, how many rows are drawn around the
     * middle one.
     */
    private static final int VISIBLE_ROWS = 5;
    
    public interface OnWheelChangeListener {
        void onWheelSelected(int position);
        
        void onWheelScrollStateChanged(int state);
        
        void onWheelScrolled(int offset);
    }
    
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp rounded to whole pixels; offset and every row position are measured in this unit.
     */
    private final int rowHeight;
    private final int touchSlop;
    private List<String> data = new ArrayList<>();
    /**
     * One cached font per data position, filled lazily in onDraw; setData sizes it to the new
     * list.
     */
    private Typeface[] typefaces = new Typeface[0];
    private boolean indicator, cyclic, fontRows, debug, dragging;
    private int itemTextColor = Color.GRAY, selectedItemTextColor = Color.BLACK;
    /** How far the wheel has turned, in pixels: row n is in the middle at n * rowHeight. */
    private int offset;
    /**
     * downY is where the touch began, for the slop test; lastY is the previous move's y, so each
     * move turns the wheel by the difference.
     */
    private float downY, lastY;
    private OnWheelChangeListener listener;
    
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        rowHeight = Math.round(36 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    /**
     * Resetting offset to 0 puts row 0 in the middle, and the new array drops fonts cached for the
     * old rows.
     */
    public void setData(List<String> data) {
        this.data = data;
        typefaces = new Typeface[data.size()];
        offset = 0;
        invalidate();
    }
    
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }
    
    public void setIndicatorColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }
    
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }
    
    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }
    
    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }
    
    /** Draws each row in the font found at the asset path that the row names. */
    public void setFontRows(boolean fontRows) {
        this.fontRows = fontRows;
        invalidate();
    }
    
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }
    
    /** Outlines the middle row's band. */
    @Override
    public void setDebug(boolean isDebugMode) {
        debug = isDebugMode;
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for five rows; resolveSize keeps it under an AT_MOST limit and replaces it
        // with an EXACTLY size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        // With rowHeight 100 and offset 250, first is 2 - 2 - 1 = -1, and rows -1..6 are drawn, so
        // partly visible rows at both edges are included; floorDiv keeps negative cyclic offsets
        // right.
        int first = Math.floorDiv(offset, rowHeight) - VISIBLE_ROWS / 2 - 1;
        // The empty check stops the loop at once, before floorMod by a zero size.
        for (int row = first; row <= first + VISIBLE_ROWS + 2 && !data.isEmpty(); row++) {
            if (!cyclic && (row < 0 || row >= data.size())) {
                continue;
            }
            // Row -1 of five items wraps to position 4.
            int position = Math.floorMod(row, data.size());
            float y = middle + row * rowHeight - offset;
            // Only a row whose centre lies less than half a row from the middle gets the selected
            // colour.
            textPaint.setColor(Math.abs(y - middle) < rowHeight / 2f ? selectedItemTextColor : itemTextColor);
            if (fontRows && typefaces[position] == null) {
                // The row's own text is the asset path, and each position's font is loaded once
                // until setData.
                typefaces[position] = Typeface.createFromAsset(getContext().getAssets(), data.get(position));
            }
            textPaint.setTypeface(fontRows ? typefaces[position] : null);
            // Shifting by half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(data.get(position), getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        float top = middle - rowHeight / 2f, bottom = middle + rowHeight / 2f;
        if (indicator) {
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
        if (debug) {
            canvas.drawLine(0, top, 0, bottom, linePaint);
            canvas.drawLine(getWidth(), top, getWidth(), bottom, linePaint);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY restarts here, so the slop distance already moved is not applied as a
                // jump.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastY = y;
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                    }
                }
                if (dragging) {
                    // A downward finger move lowers offset, bringing earlier rows towards the
                    // middle.
                    turnTo(offset - Math.round(y - lastY));
                    lastY = y;
                    if (listener != null) {
                        listener.onWheelScrolled(offset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Offset 130 with rowHeight 100 gives row 1.
                int row = Math.round((float) offset / rowHeight);
                if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap 160 px below the middle at rowHeight 100 adds round(1.6) = 2 rows; a
                    // cancel never counts as a tap.
                    row += Math.round((y - getHeight() / 2f) / rowHeight);
                }
                turnTo(row * rowHeight);
                if (dragging && listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                }
                dragging = false;
                if (listener != null) {
                    // The position is read back after turnTo's clamp, so a tap beyond the ends
                    // selects the first or last row; offset -100 with five items gives position 4.
                    listener.onWheelSelected(Math.floorMod(Math.round((float) offset / rowHeight), data.size()));
                }
                break;
        }
        return true;
    }
    
    private void turnTo(int newOffset) {
        // With five items and rowHeight 100 the non-cyclic range is 0..400, row 0 to row 4.
        offset = cyclic ? newOffset : Math.max(0, Math.min(newOffset, (data.size() - 1) * rowHeight));
        invalidate();
    }
}
