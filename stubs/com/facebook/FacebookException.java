/*
 * Stand-in for the Facebook SDK's error (not the Facebook library).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
