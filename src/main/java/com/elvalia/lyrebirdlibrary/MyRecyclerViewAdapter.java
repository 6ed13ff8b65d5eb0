/*
 * Builds each row in code as a square ImageView and binds it by position from the drawable array.
 * One selected index drives both the background colour of every row and the listener calls. The
 * adapter is itself the click listener of all rows, so it needs the RecyclerView it was attached
 * to in order to turn a tapped view back into a position. A tap rebinds only the old and the new
 * row before reporting the new position.
 */
package com.elvalia.lyrebirdlibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of thumbnails (the editors' filters): each item shows its drawable on the background
 * colour, the selected one on the selected colour. A tap selects the item and tells the
 * selected-index listener, then the index-changed listener. The beautylib MyRecyclerView is its
 * twin for colour circles.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

    public interface RecyclerAdapterIndexChangedListener {
        void onIndexChanged(int index);
    }

    public interface SelectedIndexChangedListener {
        void selectedIndexChanged(int selectedIndex);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }

    private final int[] drawableIds;
    private final RecyclerAdapterIndexChangedListener listener;
    private SelectedIndexChangedListener selectedIndexChangedListener;
    private final int bgColorRes;
    private final int selectedColorRes;
    /**
     * Never set in the constructor, so it starts at 0 and the first item draws in the selected
     * colour before any tap.
     */
    private int selectedIndex;
    /**
     * Set on attach; onClick asks it for a tapped view's adapter position.
     */
    private RecyclerView recyclerView;

    /** No item is a paid one or an ad here, so proIndex and showAds change nothing. */
    public MyRecyclerViewAdapter(int[] drawableIds, RecyclerAdapterIndexChangedListener listener, int bgColorRes,
                                 int selectedColorRes, int proIndex, boolean showAds) {
        this.drawableIds = drawableIds;
        this.listener = listener;
        this.bgColorRes = bgColorRes;
        this.selectedColorRes = selectedColorRes;
    }

    public void setSelectedIndexChangedListener(SelectedIndexChangedListener listener) {
        selectedIndexChangedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // Sizes are dp times density: at density 2.0 a row is 112 by 112 px with 8 px padding on
        // each side.
        float density = parent.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (56 * density), (int) (56 * density)));
        view.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        // One listener serves every row; onClick tells rows apart by their position, not by their
        // holder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(drawableIds[position]);
        holder.imageView.setBackgroundColor(ContextCompat.getColor(holder.imageView.getContext(),
                position == selectedIndex ? selectedColorRes : bgColorRes));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // A view that is being removed or is not yet laid out has no position, so the tap is
        // dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = position;
        // Rebinding the old row takes away its selected colour. Tapping the row that is already
        // selected notifies that row twice and changes nothing else.
        notifyItemChanged(previous);
        notifyItemChanged(position);
        selectedIndexChangedListener.selectedIndexChanged(position);
        listener.onIndexChanged(position);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }
}
