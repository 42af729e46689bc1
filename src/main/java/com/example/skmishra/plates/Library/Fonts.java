/*
 * Applies the typefaces bundled as asset files to TextViews. The static get loads a Typeface by
 * asset file name, and each setter passes one fixed name to it. SlidingTabLayout also uses get and
 * these names directly.
 */
package com.example.skmishra.plates.Library;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the app's typefaces, loaded from the fonts in assets.
 */
public class Fonts {

    /**
     * These are file names at the root of assets, passed as they are to Typeface.createFromAsset.
     */
    public static final String GRAND_HOTEL = "GrandHotel-Regular.otf";
    public static final String RALEWAY_BOLD = "Raleway-Bold.ttf";
    public static final String RALEWAY_REGULAR = "Raleway-Regular.ttf";
    public static final String RALEWAY_SEMI_BOLD = "Raleway-SemiBold.ttf";
    public static final String ROBOTO_LIGHT = "Roboto-Light.ttf";
    /**
     * This constant, and setRobotoSemiBold with it, loads the file Roboto-Medium.ttf.
     */
    public static final String ROBOTO_SEMI_BOLD = "Roboto-Medium.ttf";

    /**
     * Reads the asset again on every call, with nothing cached. A name with no matching asset
     * makes createFromAsset throw a RuntimeException.
     */
    public static Typeface get(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    public void setGrandHotel(Context context, TextView view) {
        view.setTypeface(get(context, GRAND_HOTEL));
    }

    public void setRalewayBold(Context context, TextView view) {
        view.setTypeface(get(context, RALEWAY_BOLD));
    }

    public void setRalewayRegular(Context context, TextView view) {
        view.setTypeface(get(context, RALEWAY_REGULAR));
    }

    public void setRalewaySemiBold(Context context, TextView view) {
        view.setTypeface(get(context, RALEWAY_SEMI_BOLD));
    }

    public void setRobotoLight(Context context, TextView view) {
        view.setTypeface(get(context, ROBOTO_LIGHT));
    }

    public void setRobotoSemiBold(Context context, TextView view) {
        view.setTypeface(get(context, ROBOTO_SEMI_BOLD));
    }
}
