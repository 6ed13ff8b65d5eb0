/*
 * An image view whose measured height is always set equal to its measured width.
 */
package com.zalnodex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The superclass measures first, so the width follows the parent's width spec and the
        // drawable.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height constraints from heightMeasureSpec are ignored here, so the view can exceed its parent's
        // height.
        setMeasuredDimension(width, width);
    }

    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
