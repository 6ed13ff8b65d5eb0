package com.zalnodex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Forces a square by copying the measured width into the height after the normal measure pass.
 */
public class SquareImageView extends AppCompatImageView {
    protected void onMeasure(int paramInt1, int paramInt2)
    {
        super.onMeasure(paramInt1, paramInt2);
        int i = getMeasuredWidth();
        // Height constraints from paramInt2 are ignored here, so the view can exceed its parent's
        // height.
        setMeasuredDimension(i, i);
    }

    public SquareImageView(Context paramContext)
    {
        super(paramContext);
    }

    public SquareImageView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public SquareImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }
}
