/*
 * Settings screen that records a Settings analytics event, restores the vibrate, sound and
 * recommendation flags from SharedPrefs, and sends clicks on its labels and checkboxes to onClick.
 * Each flag can be changed from its label, which flips the checkbox and saves the new value, or
 * from the checkbox, which saves the state it already toggled to. Other rows open the password,
 * name and about dialogs, the liked-posts feed, categories, or browser pages, or log the user out.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Dialog.changeName;
import com.example.skmishra.plates.Dialog.changePassword;
import com.example.skmishra.plates.Dialog.getAbout;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.HashMap;

public class settings extends Activity implements View.OnClickListener {
    UiTweaks mUi;
    private TextView cbSound;
    private TextView cbVib;
    private TextView cpText;
    private TextView cpName;
    private TextView cpPicL;
    private TextView cpBio;
    private TextView cpPriva;
    private TextView cpTerms;
    CheckBox mSound;
    private CheckBox mVibrate;
    private CheckBox mRecommendation;
    private TextView cpExplore;
    private TextView cpRecommendation;
    private SharedPrefs mShared;
    private static final int REQUEST_INVITE = 230;

    TextView logOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Settings, new HashMap<>());
        setContentView(R.layout.settings);
        mSound = findViewById(R.id.checkBox);
        mVibrate = findViewById(R.id.checkbox_meat);
        cbSound = findViewById(R.id.cbSound);
        cbVib = findViewById(R.id.cbVib);
        cpText = findViewById(R.id.cpText);
        cpName = findViewById(R.id.cpName);
        cpPicL = findViewById(R.id.cpPicL);
        logOut = findViewById(R.id.cpLogU);
        cpBio = findViewById(R.id.cpTextBio);
        cpPriva = findViewById(R.id.cpTextPriv);
        cpTerms = findViewById(R.id.cpTextTerms);
        cpExplore = findViewById(R.id.cpExplore);
        cpRecommendation = findViewById(R.id.recLabel);
        mRecommendation = findViewById(R.id.checkBoxRecommendation);
        // The recommendation checkbox keeps this listener, not onClick, and saves through the
        // application context. mShared is assigned further down, but clicks can only arrive after
        // onCreate returns.
        mRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShared.putData(PlatesApplication.getAppContext(),"recommendation",mRecommendation.isChecked());
            }
        });
        mUi = new UiTweaks();
        mUi.setStatusBarcolor(settings.this);
        cpPicL.setOnClickListener(settings.this);
        cpText.setOnClickListener(settings.this);
        cpName.setOnClickListener(settings.this);
        cbSound.setOnClickListener(settings.this);
        cbVib.setOnClickListener(settings.this);
        logOut.setOnClickListener(settings.this);
        mVibrate.setOnClickListener(this);
        mSound.setOnClickListener(this);
        cpExplore.setOnClickListener(this);
        // Clicks on the recommendation label go to onClick, which flips the checkbox itself.
        cpRecommendation.setOnClickListener(this);
        cpBio.setOnClickListener(this);
        cpPriva.setOnClickListener(this);
        cpTerms.setOnClickListener(this);
        // Must be created before checkCBS, which reads the saved flags through it.
        mShared = new SharedPrefs();
        checkCBS();

    }

    private void checkCBS() {
        // The checkboxes are set from storage on each onCreate, so they show what was last saved.
        mVibrate.setChecked(mShared.getDataBoolean(settings.this, "vibrate"));
        mSound.setChecked(mShared.getDataBoolean(settings.this, "sound"));
        mRecommendation.setChecked(mShared.getDataBoolean(settings.this,"recommendation"));
    }

    public void backPressed(View view) {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        Log.e("ID", String.valueOf(v.getId()));
        // The switch is keyed on view ids; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.cbVib:
                // Clicking the label toggles the checkbox by hand. setChecked does not fire
                // OnClickListener, so the checkbox case below does not also run.
                if(mVibrate.isChecked())
                {

                    mVibrate.setChecked(false);
                    mShared.putData(settings.this,"vibrate",false);
                }
                else {
                    mVibrate.setChecked(true);
                    mShared.putData(settings.this, "vibrate", true);
                }
                break;
            case R.id.checkbox_meat:
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new value to save.
                mShared.putData(settings.this, "vibrate", mVibrate.isChecked());
                break;
            case R.id.cbSound:
                if(mSound.isChecked())
                {

                    mSound.setChecked(false);
                    mShared.putData(settings.this,"sound",false);
                }
                else {
                    mSound.setChecked(true);
                    mShared.putData(settings.this, "sound", true);
                }
                break;
            case R.id.checkBox:
                mShared.putData(settings.this, "sound", mSound.isChecked());
                Log.e("Check", String.valueOf(mSound.isChecked()));
                break;
            case R.id.recLabel:
                Log.e("Here","ddd");
                if(mRecommendation.isChecked())
                {
                    mRecommendation.setChecked(false);
                    mShared.putData(settings.this, "recommendation", false);
                }
                else {
                    mRecommendation.setChecked(true);
                    mShared.putData(settings.this, "recommendation",true);
                }
                break;
            case R.id.cpText:
                changePassword mChange = new changePassword(settings.this);
                mChange.show();
                break;
            case R.id.cpName:
                changeName m = new changeName(settings.this);
                m.show();
                break;
            case R.id.cpLogU:
                //Unlog the user.
                platesUser u = new platesUser();
                // The user id is read and sent to logoutUser before SharedPrefs.logout runs.
                String id = u.getUserId(settings.this);
                u.logoutUser(id);
                PlatesApplication.setDiscoverInstance("discover");
                AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.UserLogout);

                new SharedPrefs().logout(settings.this);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes every notification this app has posted, so none remain after logout.
                nMgr.cancelAll();
                Intent intent = new Intent(settings.this, MainActivity.class);
                // NEW_TASK|CLEAR_TASK clears the back stack, so Back cannot return to signed-in
                // screens; finish also ends this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

            case R.id.cpPicL:
                Intent likedPostsIntent = new Intent(settings.this, feed.class);
                // The feed screen reads this enum extra to choose which posts to load.
                likedPostsIntent.putExtra("type", feed.FeedType.userLikedPosts);
                startActivity(likedPostsIntent);
                break;

            case  R.id.cpExplore:

                Intent go = new Intent(settings.this, categories.class);
                // The flag is sent as the string "true", not a boolean, so the receiver has to
                // read it as a string.
                go.putExtra("fromSettings", "true");
                startActivity(go);
                break;

            case  R.id.cpTextBio:

                getAbout mAbout = new getAbout(settings.this);
                AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.AppAbout, new HashMap<>());
                mAbout.show();
                break;

            case  R.id.cpTextPriv:
                // ACTION_VIEW hands the address to whatever app handles it; if none is installed,
                // startActivity throws ActivityNotFoundException.
                Intent legal = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://app.example/privacy-policy"));
                startActivity(legal);
                break;

            case R.id.cpTextTerms:
                Intent terms = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://app.example/legal/terms-use"));
                startActivity(terms);
                break;
        }
    }
}
