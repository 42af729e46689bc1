/*
 * Stand-in for the Smartlook session-recording SDK (not the Smartlook library): a recording
 * service, so nothing is recorded or sent. It only keeps what the app sets.
 */
package com.smartlook.sdk.smartlook;

import com.smartlook.sdk.smartlook.core.api.annotation.RenderingMode;

public final class Smartlook {

    private static String apiKey;
    private static String userIdentifier;
    private static RenderingMode renderingMode = RenderingMode.NATIVE;

    private Smartlook() {
    }

    public static void setupAndStartRecording(String key) {
        apiKey = key;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setRenderingMode(RenderingMode mode) {
        renderingMode = mode;
    }
}
