/*
 * Adapts an int color array to a RecyclerView, showing one ColorCircle per entry and tracking a
 * single selected position. Each item is inflated from a layout whose root is a RelativeLayout
 * with the circle as its first child, and the adapter itself handles every item click. A click or
 * setSelectedView clears the old circle's flag, sets the new one's, stores selectedIndex and
 * notifies selectedIndexChangedListener, and a click then also calls the index listener.
 * onAttachedToRecyclerView must run before any click or setSelectedView, and
 * selectedIndexChangedListener must be set before a selection changes, since neither is
 * null-checked.
 */
package com.zalnodex.beautylib;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.instabeauty.picmakeover.jd12.R;

@SuppressLint("InflateParams")
public class MyRecyclerView extends RecyclerView.Adapter<MyRecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "Adapter";

    public interface RecyclerAdapterIndexChangedListener {
        void onIndexChanged(int index);

    }

    public interface SelectedIndexChangedListener {
        void selectedIndexChanged(int selectedIndex);

    }

    RecyclerView recyclerView;

    RecyclerAdapterIndexChangedListener listener;
    SelectedIndexChangedListener selectedIndexChangedListener;
    public int[] colorList;
    /**
     * The view last marked selected by onClick or setSelectedView; after recycling it may be
     * showing another position.
     */
    View selectedListItem;
    /**
     * Holds the color circle of one list item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "ViewHolder";
        public ColorCircle imageView;
        RecyclerAdapterIndexChangedListener viewHolderListener;

        public void setRecyclerAdapterIndexChangedListener(RecyclerAdapterIndexChangedListener listener) {
            viewHolderListener = listener;
        }

        public void setItem(int color) {
            imageView.paint.setColor(color);
            imageView.invalidate();
        }

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.color_picker);
            if (imageView.paint == null) {
                imageView.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }

        }
    }

    int proIndex = 100;
    boolean showAds = false;

    public MyRecyclerView(int[] list, RecyclerAdapterIndexChangedListener listener, int proIndex, boolean showAds) {
        colorList = list;
        this.listener = listener;
        this.proIndex = proIndex;
        this.showAds = showAds;
    }

    public void setSelectedIndexChangedListener(SelectedIndexChangedListener listener) {
        this.selectedIndexChangedListener = listener;
    }

    /**
     * Starts at 0, so the first item is drawn selected until another is chosen.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int value) {
        selectedIndex = value;
        // Fires even when the value is unchanged.
        selectedIndexChangedListener.selectedIndexChanged(selectedIndex);
    }

    public void setData(int[] listData) {
        // Only swaps the array; items already on screen keep their colors until they are bound
        // again.
        colorList = listData;
    }

    @Override
    public MyRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout params of the XML root; the matching lint
        // warning is suppressed on the class.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beauty_viewitem, null);
        final MyRecyclerView.ViewHolder viewHolder = new MyRecyclerView.ViewHolder(view);
        viewHolder.setRecyclerAdapterIndexChangedListener(listener);
        // A single listener, this adapter, serves every item, and the position is looked up from
        // the view at click time.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerView.ViewHolder holder, int position) {
        holder.setItem(colorList[position]);

        // Both branches set the flag because a recycled holder keeps the state of the item it
        // showed before.
        if (selectedIndex == position) {
            holder.imageView.isSelected = true;
            holder.imageView.invalidate();
        } else {
            holder.imageView.isSelected = false;
            holder.imageView.invalidate();
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // recyclerView is set only in onAttachedToRecyclerView, so clicks before attachment are not
        // handled.
        int selectedListItemPosition = recyclerView.getChildPosition(view);
        // The old item is cleared only if its holder is laid out now; an off-screen one gets the
        // right state from onBindViewHolder when rebound.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForPosition(selectedIndex);
        if (vh != null) {
            RelativeLayout previousItem = (RelativeLayout) vh.itemView;
            if (previousItem != null) {
                ((ColorCircle) previousItem.getChildAt(0)).isSelected = false;
                previousItem.getChildAt(0).invalidate();

            }
        }

        if (selectedListItem != null) {
            Log.d(TAG, "selectedListItem " + selectedListItemPosition);

        }
        Log.d(TAG, "selectedListItem " + selectedListItemPosition);
        // The new index is stored and announced before the clicked circle is redrawn, and
        // selectedIndexChangedListener fires before listener.
        selectedIndex = selectedListItemPosition;
        selectedIndexChangedListener.selectedIndexChanged(selectedIndex);

        RelativeLayout clickedItem = (RelativeLayout) view;
        ((ColorCircle)clickedItem.getChildAt(0)).isSelected = true;
        clickedItem.getChildAt(0).invalidate();

        selectedListItem = view;
        Log.d(TAG, "onClick " + selectedListItemPosition);

        listener.onIndexChanged(selectedListItemPosition);
    }


    public void setSelectedView(final int position) {
        // Clears the circle from the last selection, which after scrolling may not be the view at
        // the old index.
        if (selectedListItem != null) {
            ((ColorCircle) (((RelativeLayout) selectedListItem).getChildAt(0))).isSelected = false;
            ((RelativeLayout) selectedListItem).getChildAt(0).invalidate();
        }

        // The view shown for this adapter position, wherever the list is scrolled; null while it
        // is off screen.
        selectedListItem = recyclerView.getLayoutManager().findViewByPosition(position);
        if (selectedListItem != null) {
            ((ColorCircle) (((RelativeLayout) selectedListItem).getChildAt(0))).isSelected = true;
            ((RelativeLayout) selectedListItem).getChildAt(0).invalidate();
        }
        // Stores and announces the position even when its view is off screen and nothing was
        // marked.
        setSelectedIndex(position);
    }

    @Override
    public int getItemCount() {
        // Follows whichever array setData last stored.
        return colorList.length;
    }
}
