/*
 * Stand-in for Google sign-in's entry point (not the Play services library): the sign-in service
 * is not rebuilt here. GOOGLE_SIGN_IN_API is an Api that the real GoogleApiClient.Builder of
 * play-services-base accepts with the real GoogleSignInOptions; its client never connects
 * anywhere. GoogleSignInApi hands out the sign-in intent and reads the account from its result.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.AbstractClientBuilder<SignInClient, GoogleSignInOptions>() {
                @Override
                public SignInClient buildClient(Context context, Looper looper, ClientSettings settings,
                        GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new SignInClient(context, looper, settings, callbacks, listener);
                }
            }, new Api.ClientKey<SignInClient>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }

    /** The client that GoogleApiClient.Builder.build() asks the Api for; nothing connects it. */
    static final class SignInClient extends GmsClient<IInterface> {
        SignInClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            super(context, looper, 91, settings, callbacks, listener);
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }

        @Override
        protected String getServiceDescriptor() {
            return "";
        }

        @Override
        protected String getStartServiceAction() {
            return "";
        }
    }
}
