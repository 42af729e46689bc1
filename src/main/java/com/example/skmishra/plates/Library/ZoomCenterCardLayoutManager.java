/*
 * A horizontal list layout that shrinks each card as its centre moves away from the centre of the
 * RecyclerView. Cards shrink to 85% at 90% of the half-width and stay that size beyond it. The
 * scale is recomputed after every horizontal scroll and after every layout pass.
 */
package com.example.skmishra.plates.Library;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/*This LayoutManager shrinks the views the further they are from the centre of the recyclerView, down to a scale of 0.85f*/
public class ZoomCenterCardLayoutManager extends LinearLayoutManager {
    private final float mShrinkAmount = 0.15f;
    private final float mShrinkDistance = 0.9f;

    public ZoomCenterCardLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);

        // Linear scale from 1 at the centre to 0.85 at d1. For a width of 1000, midpoint is 500
        // and d1 is 450; a child centred at 275 is 225 away, so its scale is 1 - 0.15 * 0.5 =
        // 0.925.
        float midpoint = getWidth() / 2.f;
        float d0 = 0.f;
        float d1 = mShrinkDistance * midpoint;
        float s0 = 1.f;
        float s1 = 1.f - mShrinkAmount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMidpoint =
                    (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.f;
            // Clamping to d1 keeps far children at 0.85 instead of shrinking further.
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
            float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return scrolled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero-pixel scroll applies the scaling to freshly laid-out children before any user
        // scroll.
        scrollHorizontallyBy(0, recycler, state);
    }
}
