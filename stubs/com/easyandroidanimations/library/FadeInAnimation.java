/*
 * Small replacement for easyandroidanimations' fade-in (not the library): shows the view and
 * fades it from transparent to opaque with a ViewPropertyAnimator.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class FadeInAnimation {

    private final View view;
    private long duration = 500;

    public FadeInAnimation(View view) {
        this.view = view;
    }

    public FadeInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration);
    }
}
