/*
 * Stand-in for the Facebook SDK's Graph response (not the Facebook library). The app reads the
 * JSON object handed next to it, nothing from the response itself.
 */
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
