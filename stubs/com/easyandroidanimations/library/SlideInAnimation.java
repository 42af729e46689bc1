/*
 * Small replacement for easyandroidanimations' slide-in (not the library). The app only builds one
 * and sets its duration (the views are shown or hidden by the app itself), so that is all it holds.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class SlideInAnimation {

    private long duration = 500;

    public SlideInAnimation(View view) {
    }

    public SlideInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
