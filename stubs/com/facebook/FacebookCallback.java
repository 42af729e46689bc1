/*
 * Stand-in for the Facebook SDK's login callback (not the Facebook library).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
