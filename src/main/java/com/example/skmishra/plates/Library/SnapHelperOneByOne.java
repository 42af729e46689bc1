/*
 * Makes a fling move the list at most one item away from the item nearest the centre, in the
 * direction of the velocity on the axis the layout scrolls.
 */
package com.example.skmishra.plates.Library;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps to the item nearest the centre, and a fling moves at most one item on.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View current = findSnapView(layoutManager);
        if (current == null) return RecyclerView.NO_POSITION;
        int position = layoutManager.getPosition(current);
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        int target = velocity > 0 ? position + 1 : velocity < 0 ? position - 1 : position;
        // Keeps the target inside the adapter: with 5 items, a forward fling from item 4 gives 5,
        // which is clamped to 4.
        return Math.max(0, Math.min(target, layoutManager.getItemCount() - 1));
    }
}
