/*
 * Small replacement for easyandroidanimations' slide-out (not the library): slides the view down
 * by its own height with a ViewPropertyAnimator, then hides it and puts it back in place.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class SlideOutAnimation {

    private final View view;
    private long duration = 500;

    public SlideOutAnimation(View view) {
        this.view = view;
    }

    public SlideOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        view.animate().translationY(view.getHeight()).setDuration(duration).withEndAction(() -> {
            view.setVisibility(View.INVISIBLE);
            view.setTranslationY(0f);
        });
    }
}
