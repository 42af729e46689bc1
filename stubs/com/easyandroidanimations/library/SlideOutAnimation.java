/*
 * Small replacement for easyandroidanimations' slide-out (not the library). The app only builds one
 * and sets its duration (the views are shown or hidden by the app itself), so there is nothing to run.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class SlideOutAnimation {

    public SlideOutAnimation(View view) {
    }

    public SlideOutAnimation setDuration(long duration) {
        return this;
    }
}
