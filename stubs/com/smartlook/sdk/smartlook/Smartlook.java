/*
 * Stand-in for the Smartlook session-recording SDK (not the Smartlook library): a recording
 * service, so nothing is recorded or sent and the settings the app makes have no effect.
 */
package com.smartlook.sdk.smartlook;

import com.smartlook.sdk.smartlook.core.api.annotation.RenderingMode;

public final class Smartlook {

    private Smartlook() {
    }

    public static void setupAndStartRecording(String key) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setRenderingMode(RenderingMode mode) {
    }
}
