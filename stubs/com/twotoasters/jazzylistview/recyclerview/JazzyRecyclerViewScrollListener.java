package com.twotoasters.jazzylistview.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for JazzyListView's RecyclerView scroll listener (not on the registry): items that
 * scroll into view are animated in by the chosen effect. Only the grow effect (1) is here: the
 * item grows from a point to its full size. Items shown before any scroll are left as they are.
 */
public class JazzyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
	
	private static final int GROW = 1;
	private static final long DURATION = 600;
	
	private int transitionEffect;
	/** Adapter positions seen on screen at the last scroll; -1 before the first layout. */
	private int firstVisible = -1;
	private int lastVisible = -1;
	
	public void setTransitionEffect(int transitionEffect) {
		this.transitionEffect = transitionEffect;
	}
	
	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		int first = -1;
		int last = -1;
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View item = recyclerView.getChildAt(i);
			int position = recyclerView.getChildAdapterPosition(item);
			if (position == RecyclerView.NO_POSITION)
				continue;
			if (firstVisible >= 0 && (position < firstVisible || position > lastVisible))
				animateIn(item);
			first = first < 0 ? position : Math.min(first, position);
			last = Math.max(last, position);
		}
		firstVisible = first;
		lastVisible = last;
	}
	
	private void animateIn(View item) {
		if (transitionEffect != GROW)
			return;
		item.setPivotX(item.getWidth() / 2f);
		item.setPivotY(item.getHeight() / 2f);
		item.setScaleX(0.01f);
		item.setScaleY(0.01f);
		item.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
	}
}
