/*
 * Runs one step of a password reset, chosen by the "uicode" extra: 1 asks for an email, 2 asks for
 * the emailed code, and any other value asks for a new password. onCreate hides all three input
 * groups and shows only the one for the current step. nextStep validates that step's input and
 * passes it to the matching platesUser call: initiateForgotProcedure, codeCheck or changePassword.
 * uicode is read once in onCreate and never changes, so one instance handles a single step, taking
 * the email and code it needs from the Intent.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.telviro.R;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class forgot_password extends Activity{

    RelativeLayout codeLayout,newPasswordLayout;
    EditText email;
    private EditText code,rps,ps;
    private int uicode;
    TextView header;
    private Pattern p;
    private Matcher m;
    private String emailMain, codeMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_password);
        codeLayout = findViewById(R.id.relativeLayout2);
        newPasswordLayout = findViewById(R.id.relativeLayout3);

        email = findViewById(R.id.editText10);
        code = findViewById(R.id.editText11);
        rps = findViewById(R.id.editText12);
        ps = findViewById(R.id.editText24);
        codeLayout.setVisibility(View.GONE);
        newPasswordLayout.setVisibility(View.GONE);

        email.setVisibility(View.GONE);

        header = findViewById(R.id.headerTextFP);


        Intent n = getIntent();

        Bundle b = n.getExtras();

        // Without extras no step can be chosen, so it toasts and finishes; the return stops
        // onCreate before b is used.
        if(b == null)
        {
            Toast.makeText(this,"Unable to reset your password. Please try again later", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        // A missing uicode reads as 0, which falls to the new-password branch below, and
        // getStringTitle(0) returns null.
        uicode = b.getInt("uicode");

        String headerText = getStringTitle(uicode);
        header.setText(headerText);

        if(uicode == 1)
        {
           email.setVisibility(View.VISIBLE);
        }
        else if (uicode == 2)
        {
            codeLayout.setVisibility(View.VISIBLE);
            // The code step needs the email from the previous step, so it is taken from the
            // extras.
            emailMain = b.getString("email");
        }
        else
        {
            // The new-password step needs both the email and the verified code for changePassword.
            codeMain = b.getString("code");
            emailMain = b.getString("email");
            newPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    public void backPressed(View view) {

        super.onBackPressed();
    }

    public void nextStep(View view) {

        if(uicode == 1)
        {
           String emailText = email.getText().toString();

            String EMAIL_PATTERN = "^([a-zA-Z0-9])+([a-zA-Z0-9\\._-])*@([a-zA-Z0-9_-])+([a-zA-Z0-9\\._-]+)$";

            p = Pattern.compile(EMAIL_PATTERN);
            m = p.matcher(emailText);

            if (!m.matches()) {

                Toast.makeText(this, "Please enter a valid email address", Toast.LENGTH_LONG).show();
                return;

            }


            // The entered email is recorded as an event property and sent to MixPanel only.
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ForgotPassword,Collections.singletonMap(AnalyticEventProperty.Email,emailText), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
            platesUser user = new platesUser();
            user.initiateForgotProcedure(this, emailText);
        }

        else if (uicode ==2)
        {
            // The code is passed as typed; nothing here checks its length.
            String codeText = code.getText().toString();

            platesUser user = new platesUser();
            user.codeCheck(this, codeText,true,emailMain);
        }

        else
        {
            String password = ps.getText().toString();
            String repeatedPassword = rps.getText().toString();

            // Length is checked before the match, so a 6-character password is rejected even if
            // both fields agree; "abc1234" (7) passes.
            if(password.length()<7)
            {
                Toast.makeText(this,"Please enter a password of atleast 7 characters", Toast.LENGTH_LONG).show();
                return;
            }
            if(password.equals(repeatedPassword))
            {
                platesUser user = new platesUser();
                user.changePassword(this,password,emailMain,codeMain);
            }
            else
            {
                Toast.makeText(this,"Passwords do not match !!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Header text for each step; any number other than 1, 2 or 3 gives null.
     */
    public String getStringTitle(int num)
    {
        switch(num)
        {
            case 1:
                return "Forgot Password ";

            case 2:
                return "Enter the 6 digit code";

            case 3:
                return "Enter new password";
        }
        return null;
    }
}
