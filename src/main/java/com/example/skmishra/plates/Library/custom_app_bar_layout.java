/*
 * An app bar behaviour that steers flings by the last pre-scroll direction and by how far the list
 * is scrolled. onNestedPreScroll records whether the last drag moved content up. onNestedFling
 * makes the fling velocity agree with that direction. It then keeps the app bar from expanding on
 * a fling toward the top unless the list is near its start.
 */
package com.example.skmishra.plates.Library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class custom_app_bar_layout extends AppBarLayout.Behavior {

    /**
     * True when the last nested pre-scroll had dy > 0; set by onNestedPreScroll and read by
     * onNestedFling.
     */
    private boolean isPositive;
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;

    public custom_app_bar_layout() {
        super();
    }

    public custom_app_bar_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout abl, View target, float velocityX, float velocityY,
                                 boolean consumed) {

        float velocityYProxy = velocityY;
        // A velocity whose sign disagrees with the last drag direction is negated, so the fling
        // continues the way the user was dragging.
        if (velocityY > 0 && !isPositive || velocityY < 0 && isPositive) {
            velocityYProxy = velocityY * -1;
        }


        if (target instanceof RecyclerView && velocityYProxy < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Marks the fling as consumed while the first visible row's adapter position is above
            // 3. For example, at position 10 the app bar stays collapsed; at position 2 it may
            // expand.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;

        }

        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityYProxy,
                consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after super so the next fling sees this drag's direction.
        isPositive = dy > 0;
    }
}
