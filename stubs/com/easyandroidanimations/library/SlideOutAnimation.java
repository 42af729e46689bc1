/*
 * Small replacement for easyandroidanimations' slide-out (not the library). The app only builds one
 * and sets its duration (the views are shown or hidden by the app itself), so that is all it holds.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class SlideOutAnimation {

    private long duration = 500;

    public SlideOutAnimation(View view) {
    }

    public SlideOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
