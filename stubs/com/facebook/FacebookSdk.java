/*
 * Stand-in for the Facebook SDK's entry point (not the Facebook library): Facebook login is a
 * sign-in service and is not rebuilt here. sdkInitialize only keeps the application context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
