/*
 * A RecyclerView that resizes itself so its height equals the child count times the first child's
 * height plus one pixel, rechecked whenever the child count differs at draw time.
 */
package com.zalnodex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    private int oldCount;

    public void onDraw(Canvas canvas)
    {
        if (getChildCount() != oldCount)
        {
            // For example, 3 children with a first child 99 px tall give a height of 100 * 3 =
            // 300.
            int height = getChildCount() > 0 ? getChildAt(0).getHeight() + 1 : 0;
            // Recorded before the resize so later draws skip this block until the count changes
            // again.
            oldCount = getChildCount();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (height * getChildCount());
            setLayoutParams(layoutParams);
        }
        super.onDraw(canvas);
    }

    public MyRecyclerView(Context context)
    {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
