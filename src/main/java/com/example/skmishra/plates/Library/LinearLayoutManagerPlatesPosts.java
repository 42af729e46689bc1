package com.example.skmishra.plates.Library;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list of posts. Its scrolling can be turned off, as while a photo is zoomed.
 */
public class LinearLayoutManagerPlatesPosts extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public LinearLayoutManagerPlatesPosts(Context context) {
        super(context);
    }

    public void enableScrolling(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
