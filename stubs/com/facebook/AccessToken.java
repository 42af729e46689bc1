/*
 * Stand-in for the Facebook SDK's access token (not the Facebook library): the token string and,
 * as the service would answer for it, the account it was issued for (the fields of the login
 * result intent, see CallbackManager).
 */
package com.facebook;

import android.os.Bundle;

public final class AccessToken {

    private final String token;
    final Bundle account;

    AccessToken(String token, Bundle account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }
}
