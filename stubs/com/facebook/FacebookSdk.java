/*
 * Stand-in for the Facebook SDK's entry point (not the Facebook library): Facebook login is a
 * sign-in service and is not rebuilt here, so sdkInitialize has nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
