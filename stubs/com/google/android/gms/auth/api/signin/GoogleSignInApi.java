/*
 * Stand-in for Google sign-in's API (not the Play services library). getSignInIntent hands out an
 * intent for the sign-in page; the signed-in account comes back in the result intent as the
 * service would hand it, and getSignInResultFromIntent reads it from these extras:
 * "id" (required for a success), "email", "displayName" and "idToken". A null intent or one
 * without an id is a failed or cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashSet;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return new GoogleSignInResult(null);
        }
        // The real GoogleSignInAccount of play-services-base, built by its own factory:
        // (id, idToken, email, displayName, givenName, familyName, photoUrl, expiry, obfuscated id, scopes).
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, data.getStringExtra("idToken"),
                data.getStringExtra("email"), data.getStringExtra("displayName"), null, null, null,
                0L, id, new HashSet<Scope>());
        return new GoogleSignInResult(account);
    }
}
