/*
 * Small replacement for easyandroidanimations' slide-in (not the library). The app only builds one
 * and sets its duration (the views are shown or hidden by the app itself), so there is nothing to run.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class SlideInAnimation {

    public SlideInAnimation(View view) {
    }

    public SlideInAnimation setDuration(long duration) {
        return this;
    }
}
