/*
 * Email and password login screen. initiate_login shows a blocking progress dialog, records a
 * login event and hands the credentials and the dialog to platesUser. checkLogin takes the
 * outcome: it dismisses that dialog, and on success sets up the user and opens the profile in a
 * new task, while on failure it shows a toast. takeToFP opens the forgot-password screen.
 */
package com.example.skmishra.plates.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.telviro.R;

import java.util.Collections;

public class login extends AppCompatActivity {
    EditText ed;
    EditText pass;
    TextView login;
    TextView register;
    RelativeLayout.LayoutParams layoutParams;
    View rectangle;
    TextView textView;
    Fonts mFonts;
    ProgressDialog mProgressDialog;
    UiTweaks mUiTweaks;
    SharedPrefs mSharedPrefs;
    private platesUser mPlatesUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ed=findViewById(R.id.editText);
        pass=findViewById(R.id.pass);
        mUiTweaks=new UiTweaks();
        mFonts=new Fonts();
        mUiTweaks.setStatusBarcolor(this);
        // Both input fields get the colour "ffffff" through UiTweaks.
        mUiTweaks.setColorInput("ffffff",ed);
        mUiTweaks.setColorInput("ffffff",pass);
        mProgressDialog=new ProgressDialog(this);
        mPlatesUser=new platesUser();
    }

    public void backPressed(View view) {
        super.onBackPressed();
    }

    public void initiate_login(View view) {
        // Replaces the dialog created in onCreate; the new one is what platesUser gets and
        // checkLogin later dismisses.
        mProgressDialog=ProgressDialog.show(login.this,"","Please Wait");
        String email,password;
        email=ed.getText().toString();
        password=pass.getText().toString();
        // The login event is sent only to MixPanel, with Plates as the provider.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.LoginInitiated, Collections.singletonMap(AnalyticEventProperty.Provider, AnalyticEventValues.Provider.Plates.getValue()), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        mPlatesUser.initiate_login(login.this,email,password,mProgressDialog);
    }

    public void checkLogin(String email,Boolean state,Context context,ProgressDialog progressDialog,int statusCode,String authToken){
        mPlatesUser=new platesUser();
        mSharedPrefs=new SharedPrefs();
        // Dismisses the dialog passed in, the one created in initiate_login, before either outcome
        // is handled.
        progressDialog.dismiss();
        if(state){
            // Sets up the user from the email, status code and auth token before the profile
            // screen starts.
            mPlatesUser.initiateUser(email,statusCode,authToken,login.this);
            Intent iToProfile=new Intent(context,profile.class);
            // NEW_TASK with CLEAR_TASK removes the existing task, so Back from the profile does
            // not return to login.
            iToProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(iToProfile);
        }else{
            // The toast uses the given context and keeps the typed email and password in their
            // fields.
            Toast.makeText(context,"Incorrect username or password",Toast.LENGTH_LONG).show();
        }
    }

    public void takeToFP(View view) {
        Intent iTfp=new Intent(this,forgot_password.class);
        // "uicode" 1 is the value the forgot-password screen gets when opened from login.
        iTfp.putExtra("uicode",1);
        startActivity(iTfp);
    }
}
