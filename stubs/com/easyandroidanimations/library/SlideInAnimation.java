/*
 * Small replacement for easyandroidanimations' slide-in (not the library): shows the view and
 * slides it in from below its own bottom edge with a ViewPropertyAnimator.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class SlideInAnimation {

    private final View view;
    private long duration = 500;

    public SlideInAnimation(View view) {
        this.view = view;
    }

    public SlideInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        view.setTranslationY(view.getHeight());
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0f).setDuration(duration);
    }
}
