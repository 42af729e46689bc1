/*
 * Stand-in for the Smartlook SDK's rendering modes (not the Smartlook library).
 */
package com.smartlook.sdk.smartlook.core.api.annotation;

public enum RenderingMode {
    NATIVE,
    NO_RENDERING
}
