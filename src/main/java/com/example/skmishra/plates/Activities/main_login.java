/*
 * Presents the sign-in screen as a fragment and runs Google and Facebook OAuth from it, plus links
 * to the separate email login and registration activities. Google sign-in starts in signIn under
 * request code RC_SIGN_IN. Facebook sign-in clicks a hidden SDK LoginButton, whose result comes
 * back through mCallbackmanager and then a Graph request. Both paths end by handing a JSON object
 * with oauth_type and token to platesUser.initiate_login_oauth, and handleOauthLogin then routes
 * to the profile or username screen. onActivityResult relies on mCallbackmanager and
 * mGoogleApiClient, which onCreateView sets up before returning.
 */
package com.example.skmishra.plates.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.PlatesApplication;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telviro.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class deals with the login screen
 * Log in with Facebook or Google, or open the login and register screens
 */
public class main_login extends Fragment {

    /**
     * Root view of the inflated layout; setUpFacebook looks its buttons up through it, so it must
     * be assigned before that call.
     */
    View view;

    /**
     * Built in setUpGoogle and used by signIn to create the Google sign-in intent.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * Receives the OAuth JSON from both providers, and in the profile branch of handleOauthLogin
     * it starts the user session.
     */
    platesUser mPlatesUser;

    Fonts mFonts; //This object stores the instance of the custom font

    UiTweaks mUi;

    SharedPrefs mSharedPrefs;

    LoginButton loginButton;
    CallbackManager mCallbackmanager; //This object handles of facebook callback after authentication
    TextView title, tags, login, signUp, tv2;
    /**
     * facebook and fb both resolve to R.id.button4, the visible Facebook button; loginButton is
     * the SDK widget that this button triggers.
     */
    Button google, facebook, fb;
    final int RC_SIGN_IN = 2020; //Request code of the Google sign in
    String oauth_type; //Google or facebook auth?

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised before setUpFacebook creates its CallbackManager and
        // registers LoginButton callbacks.
        FacebookSdk.sdkInitialize(PlatesApplication.getAppContext());

        super.onCreateView(inflater, container, savedInstanceState);

        // Each time the view is created, a LoginOpened event goes to MixPanel only, with no
        // properties.
        AnalyticsManager.INSTANCE.trackEvent(
                AnalyticEvent.LoginOpened,
                new HashMap<AnalyticEventProperty, String>(),
                Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
        );

        View root = inflater.inflate(R.layout.main_login, container, false);


        //Background photo
        final ImageView logBack = root.findViewById(R.id.relLogBack);

        String alert = getResources().getString(R.string.terms_conditions) ;

        TextView tc = root.findViewById(R.id.textView7);
        // The terms string is rendered as HTML, and LinkMovementMethod makes its links tappable.
        tc.setText(Html.fromHtml(alert));
        tc.setMovementMethod(LinkMovementMethod.getInstance());

        // The background loads asynchronously as a bitmap; the placeholder shows until
        // onResourceReady wraps the bitmap in a drawable and sets it as the background.
        Glide.with(PlatesApplication.getAppContext())
                .asBitmap()
                .load(R.drawable.ab)
                .placeholder(R.drawable.template_photo)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        BitmapDrawable bg = new BitmapDrawable(bitmap);
                        logBack.setBackground(bg);
                    }
                });

        mUi = new UiTweaks();
        title = root.findViewById(R.id.textView3);
        tags = root.findViewById(R.id.textView4);
        login = root.findViewById(R.id.textView5);
        signUp = root.findViewById(R.id.textView6);
        mFonts = new Fonts();
        mPlatesUser = new platesUser();
        mSharedPrefs = new SharedPrefs();

        google = root.findViewById(R.id.button3);
        facebook = root.findViewById(R.id.button4);
        // The visible Facebook button only routes through butTransit; the actual SDK login happens
        // on loginButton.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                butTransit(v);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email login and registration open as separate activities on top of this screen.
                Intent i = new Intent(PlatesApplication.getAppContext(), login.class);
                startActivity(i);
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PlatesApplication.getAppContext(), register.class);
                startActivity(i);
            }
        });

        mFonts.setGrandHotel(PlatesApplication.getAppContext(), title);
        mFonts.setRalewayRegular(PlatesApplication.getAppContext(), tags);
        mFonts.setRalewayBold(PlatesApplication.getAppContext(), login);
        mFonts.setRalewayBold(PlatesApplication.getAppContext(), signUp);
        view = root;


        // Both providers are wired only after view is set, since setUpFacebook reads its buttons
        // from it.
        setUpGoogle();
        setUpFacebook();

        return root;
    }


    public void setUpFacebook() {
        // A new CallbackManager is created each time the view is built; onActivityResult forwards
        // every non-Google result to it.
        mCallbackmanager = CallbackManager.Factory.create();

        fb = view.findViewById(R.id.button4);
        loginButton = view.findViewById(R.id.login_button);

        //Set the fragment so that the onActivityResult is handled by it
        loginButton.setFragment(this);
        // Requests email and public profile so that the later Graph request can return email and
        // name.
        loginButton.setReadPermissions(Arrays.asList(
                "email", "public_profile"));

        // Callback registration
        loginButton.registerCallback(mCallbackmanager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Captured before the Graph call so that the callback can attach the raw access
                // token to the user JSON.
                final String token = loginResult.getAccessToken().getToken();
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> {

                            // A null object means the Graph call returned no user, so the attempt
                            // ends here with a toast and a log line.
                            if (object == null) {
                                Toast.makeText(PlatesApplication.getAppContext(), "Unable to sign in", Toast.LENGTH_LONG).show();
                                Log.e("Login", "Response object nil");
                                return;
                            }

                            // If adding either key fails, the object still goes on to
                            // initiate_login_oauth without that key.
                            try {
                                object.put("oauth_type", "facebook_auth");
                                object.put("token", token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            mPlatesUser.initiate_login_oauth(object, main_login.this);
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph response to id, name and email, the keys that handleOauthLogin
                // later reads along with oauth_type and token.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {

                System.out.println("onCancel");

            }

            @Override
            public void onError(FacebookException exception) {

                if (exception.getCause() != null) {
                    Log.v("LoginActivity", exception.getCause().toString());
                }

            }

        });
    }

    /**
     * Wires the Google button and builds a client whose options ask for the email and an ID token,
     * both of which handleSignInResult reads back.
     */
    public void setUpGoogle() {
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Logs the start event and starts its timer, shows a waiting label on the Google button, then
     * launches the Google sign-in UI; the result returns to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        oauthStarted("google_auth");
        timeOauthStarted();
        google.setText(R.string.please_wait_text_login);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {

            // Any other request code is treated as a Facebook result, since loginButton is bound
            // to this fragment and returns its result here.
            mCallbackmanager.onActivityResult(requestCode, resultCode, data);

        }
    }


    /**
     * On success, packs email, ID token, name, provider and account id into one JSON object and
     * passes it, with this fragment, to initiate_login_oauth; on failure it only logs.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("Check", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            JSONObject loginDetails = new JSONObject();
            String email = acct.getEmail();
            String token = acct.getIdToken();
            String name = acct.getDisplayName();

            String id = acct.getId();

            try {
                loginDetails.put("email", email);
                loginDetails.put("token", token);
                loginDetails.put("name", name);
                // The value google_auth is what getOauthType and handleOauthLogin match on.
                loginDetails.put("oauth_type", "google_auth");
                loginDetails.put("id", id);
                Toast.makeText(PlatesApplication.getAppContext(), "Login Success", Toast.LENGTH_LONG).show();
                mPlatesUser.initiate_login_oauth(loginDetails, main_login.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Starts the Facebook flow by clicking the SDK button in code; the result comes through
     * onActivityResult and the callback registered in setUpFacebook.
     */
    public void takeMeToFacebook() {
        oauthStarted("facebook_auth");
        timeOauthStarted();
        loginButton.performClick();
        facebook.setText(R.string.please_wait_text_login);

    }


    public void butTransit(View view) {
        takeMeToFacebook();
    }

    /**
     * Maps the internal provider tag to its analytics value: google_auth gives Google,
     * facebook_auth gives Facebook, and any other string gives Plates.
     */
    static String getOauthType(String oauthType) {
        if (oauthType.equals("google_auth")) {
            return AnalyticEventValues.Provider.Google.getValue();
        } else if (oauthType.equals("facebook_auth")) {
            return AnalyticEventValues.Provider.Facebook.getValue();
        }
        return AnalyticEventValues.Provider.Plates.getValue();
    }

    /**
     * Routes a finished OAuth attempt. With requeryLogin true it only shows an error toast.
     * Otherwise, passed true starts the user session through initiateUser and opens the profile,
     * while passed false sends the provider details to the username screen. Both provider buttons
     * get their normal labels back in every case.
     */
    public void handleOauthLogin(JSONObject data, Boolean passed, int validPreviousSession, Boolean requeryLogin) {
        String email = "";
        String name = "";
        String id = "";
        String token = "";
        try {
            // A missing oauth_type skips the completed event, but the labels below are still
            // reset.
            String oauthType = data.getString("oauth_type");
            oauthCompleted(oauthType);
        } catch (JSONException ignore) {
            // Ignore
        }
        facebook.setText(R.string.continue_fb);
        google.setText(R.string.continue_google);

        if (!requeryLogin) {
            if (passed) {
                try {
                    AnalyticsManager.INSTANCE.trackEvent(
                            AnalyticEvent.LoginInitiated,
                            Collections.singletonMap(AnalyticEventProperty.Provider, getOauthType(data.getString("oauth_type"))),
                            Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
                    );
                    // validPreviousSession is passed through unchanged; a missing name or token
                    // key skips this call, yet the profile screen still opens.
                    mPlatesUser.initiateUser(data.getString("name"), validPreviousSession, data.getString("token"), PlatesApplication.getAppContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent(PlatesApplication.getAppContext(), profile.class);
                // Clearing the task means back does not return to the login screen. The new task
                // is started from the application, since this fragment may be detached by now.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PlatesApplication.getAppContext().startActivity(i);
            } else {

                //Continue to the username screen with the values read so far
                try {

                    // getString throws at the first missing key, so the values after it keep their
                    // defaults: if email is missing, name, id and token stay empty, and oauth_type
                    // keeps whatever it held before.
                    oauth_type = data.getString("oauth_type");
                    email = data.getString("email");
                    name = data.getString("name");
                    id = data.getString("id");
                    token = data.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent(PlatesApplication.getAppContext(), username.class);
                i.putExtra("email", email);
                i.putExtra("full", name);
                i.putExtra("type", oauth_type);
                i.putExtra("id", id);
                i.putExtra("token", token);

                // Fragment.startActivity needs the fragment attached to an activity; when it is
                // detached, the user gets a toast instead.
                if (this.isAdded()) {
                    startActivity(i);
                } else {
                    Toast.makeText(PlatesApplication.getAppContext(), "Unable to sign in. Please try again", Toast.LENGTH_LONG).show();
                }

            }

        } else {
            Toast.makeText(PlatesApplication.getAppContext(), "Authentication Error ", Toast.LENGTH_LONG).show();
        }
    }

    private void oauthStarted(String oauthType) {
        AnalyticsManager.INSTANCE.trackEvent(
                AnalyticEvent.AuthenticationStarted,
                Collections.singletonMap(AnalyticEventProperty.Provider, getOauthType(oauthType)),
                Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
        );
    }

    /**
     * Marks AuthenticationCompleted for timing; oauthCompleted later tracks that same event.
     */
    private void timeOauthStarted() {
        AnalyticsManager.INSTANCE.timeEvent(
                AnalyticEvent.AuthenticationCompleted
        );
    }

    private void oauthCompleted(String oauthType) {
        AnalyticsManager.INSTANCE.trackEvent(
                AnalyticEvent.AuthenticationCompleted,
                Collections.singletonMap(AnalyticEventProperty.Provider, getOauthType(oauthType)),
                Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
        );
    }

}
