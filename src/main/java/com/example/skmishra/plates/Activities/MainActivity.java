package com.example.skmishra.plates.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.example.skmishra.plates.Library.FCMTokenManager;
import com.example.skmishra.plates.Library.GuidedReminderManager;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.smartlook.sdk.smartlook.Smartlook;

public class MainActivity extends AppCompatActivity {

    private String retsAuth;
    public SharedPrefs mSharedPrefs;

    /**
     * Only a successful, non-null token is sent on. A failed fetch is dropped without retrying.
     */
    private void monitorDeviceToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            Log.i("Token Update", "Launcher activity");
            if (!task.isSuccessful()) {
                return;
            }

            // Get the new device token
            String token = task.getResult();

            if (token == null) return;

            FCMTokenManager.shared.updateDeviceToken(token);
        });
    }

    /**
     * Lifecycle function. Called when this activity is created. This activity is only created upon
     * launch of the app when the intent-filter is a Launcher activity. Launch a screen for first
     * installation or known user log-in depending on status of userID in the shared preferences
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefs = new SharedPrefs();
        // Must be read before checkAlready, which compares it against "alias".
        retsAuth = mSharedPrefs.getData(this, "userID");

        new UiTweaks().setPushorPull(this, this);
        monitorDeviceToken();

        checkAlready();
    }

    /**
     * "alias" as the stored userID routes to getting_started; any other value counts as a
     * signed-in user. finish() removes this launcher screen from the back stack either way, so
     * Back does not return to it.
     */
    public void checkAlready() {
        if (!retsAuth.equals("alias")) {
            // The crash and session identifiers are set before feed starts, so anything reported
            // from it carries the user id.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            GuidedReminderManager.Companion.getShared().showNextGuidance();
            crashlytics.setUserId(retsAuth);
            crashlytics.setCustomKey("userID", retsAuth);
            Smartlook.setUserIdentifier(retsAuth);


            AnalyticsManager.INSTANCE.setUserProperties();

            Intent intent = new Intent(this, feed.class);
            intent.putExtra("type", feed.FeedType.general);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            Intent activity = new Intent(this, getting_started.class);
            startActivity(activity);
        }
        finish();
    }
}
