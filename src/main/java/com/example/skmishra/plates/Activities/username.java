/*
 * The sign-up activity for a Google or Facebook account. onCreate reads the account details from
 * the launching Intent into fields, and registerUsername, a click handler, sends them with the
 * typed username through platesUser.register. That call is handed this activity, and onSucess
 * takes the server's JSON answer. registerUsername shows a progress dialog and onSucess dismisses
 * it first, so onSucess relies on registerUsername having run. On success the user is set up and
 * categories opens in a fresh task; otherwise the server's message is toasted.
 */
package com.example.skmishra.plates.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.telviro.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * Last step of signing up with Google or Facebook: the new user picks a username, and is
 * registered with the account main_login passed (extras email, full, type, id, token).
 */
public class username extends AppCompatActivity {
    EditText mUsername;
    ProgressDialog mProgressDialog;
    UiTweaks mUiTweaks;
    Fonts mFonts;
    /**
     * A single client kept for the activity's life and used for both registration and
     * initiateUser.
     */
    private platesUser mPlatesUser;
    /**
     * Each is null when its extra was not sent, and is passed on unchanged to register and
     * initiateUser.
     */
    private String email, full, oauthType, oauthId, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.username);
        // Logged once per creation of the activity, with no properties, to MixPanel only.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.UsernameVisited, new HashMap<>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        mUsername = findViewById(R.id.usernameText);
        mUiTweaks = new UiTweaks();
        mFonts = new Fonts();
        mUiTweaks.setStatusBarcolor(this);
        mFonts.setRalewayBold(this, findViewById(R.id.usernameTitle));
        mPlatesUser = new platesUser();

        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        full = intent.getStringExtra("full");
        oauthType = intent.getStringExtra("type");
        oauthId = intent.getStringExtra("id");
        token = intent.getStringExtra("token");
    }

    /**
     * A blank name stops here without a request: "  " trims to "" and only the toast shows. The
     * name is checked trimmed but sent untrimmed, so " bob " goes out with its spaces.
     */
    public void registerUsername(View view) {
        String str_username = mUsername.getText().toString();
        if (str_username.trim().equals("")) {
            Toast.makeText(this, "Please enter a username", Toast.LENGTH_LONG).show();
            return;
        }
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.UsernameEntered, Collections.singletonMap(AnalyticEventProperty.Provider, main_login.getOauthType(oauthType)), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        // Created just before the request, because onSucess dismisses this exact dialog.
        mProgressDialog = ProgressDialog.show(username.this, "", "Please Wait , Registering you");
        mPlatesUser.register(email, str_username, oauthType, oauthId, full, token, this);
    }

    /**
     * Takes the server's answer to register: on success the user is signed in and goes on to
     * categories, as after registering with e-mail; otherwise the server's message is shown.
     */
    public void onSucess(String data) throws JSONException {
        mProgressDialog.dismiss();
        // A reply that is not JSON or lacks "state" throws JSONException out of this method, after
        // the dialog has already been dismissed.
        JSONObject obj = new JSONObject(data);
        if (obj.getBoolean("state")) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.RegistrationInitiated, Collections.singletonMap(AnalyticEventProperty.Provider, main_login.getOauthType(oauthType)), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
            // sess_id comes as text and is parsed to an Integer, so "57" gives 57 and non-numeric
            // text throws NumberFormatException. The user is set up before categories starts.
            mPlatesUser.initiateUser(full, Integer.valueOf(obj.getString("sess_id")), obj.getString("security_token"), this);
            Intent next = new Intent(this, categories.class);
            // Back from categories cannot return to the sign-up screens.
            next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(next);
        } else {
            // Only the failure branch reads "message", so a success reply need not carry it.
            Toast.makeText(this, obj.getString("message"), Toast.LENGTH_LONG).show();
        }
    }
}
