/*
 * Stand-in for the Facebook SDK's callback manager (not the Facebook library). LoginButton
 * registers its callback here; onActivityResult hands the login result intent to it. The intent
 * carries the access token as the string extra "access_token" and the account's fields as string
 * extras ("id", "name", "email"); RESULT_CANCELED is a cancel, RESULT_OK without a token an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginResult;

public final class CallbackManager {

    private FacebookCallback<LoginResult> callback;

    private CallbackManager() {
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (token == null) {
            callback.onError(new FacebookException("The login result carries no access token"));
        } else {
            Bundle account = new Bundle(data.getExtras());
            account.remove("access_token");
            callback.onSuccess(new LoginResult(new AccessToken(token, account)));
        }
        return true;
    }
}
