/*
 * Sign-up screen. register reads five fields and checks them in a fixed order: email pattern,
 * password of at least 7 characters, a non-empty name, a non-empty username, then matching
 * passwords. The first failure is shown as a toast and the method stops; when every check passes,
 * the values go to platesUser.register together with this activity. showMessage handles the
 * outcome: on success it records analytics, initiates the user and opens categories as a fresh
 * task; otherwise it toasts the error.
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
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.telviro.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class register extends  AppCompatActivity {

	
	

	/**
	 * Index 0 holds the last failure message; index 1 is set to "false" by most of the failure
	 * branches.
	 */
	private String[] response;
	
	
	EditText email,password,username,full,passwordAgain;
	 private boolean canMakeRemote;
	 
	 ProgressDialog mProgressDialog;
	 SharedPrefs mSharedPrefs;

    
	UiTweaks mUi;
	platesUser mPlatesUser;



	Fonts mFonts;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);

		 // The opening event goes to MixPanel only, with no properties.
		 AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.RegistrationOpened,new HashMap<>(),Collections.singletonList(AnalyticsManager.Platforms.MixPanel));

	        setContentView(R.layout.register);

		 mFonts = new Fonts();
		 
		 email = findViewById(R.id.editText);
		 mUi =new UiTweaks();
		 mUi.setStatusBarcolor(this);
		       
		 password = findViewById(R.id.pass);
		 username = findViewById(R.id.editText9);
		 full = findViewById(R.id.full);
		 passwordAgain = findViewById(R.id.passAgian);
		 mPlatesUser = new platesUser(this);


	 }
	
	 public void register(View v)
	 {
		 String str_username = username.getText().toString();
		 String str_email = email.getText().toString();
		 String str_password = password.getText().toString();
		 String str_full = full.getText().toString();
         String str_password_again = passwordAgain.getText().toString();


		 canMakeRemote = true;
		 response = new String[2];
		 p = Pattern.compile(EMAIL_PATTERN);
			
		m = p.matcher(str_email);
			if (!m.matches()) {
				response[0] = "Please enter a valid email address";
				Toast.makeText(this, response[0], Toast.LENGTH_LONG).show();
				response[1] = "false";
				canMakeRemote =false;
				return;
			}
			//******************************Password
		    if (str_password.length() < 7) {
		    	
		    	 response[0] = "Please enter a password of atleast 7 characters";
					Toast.makeText(this, response[0], Toast.LENGTH_LONG).show();
					response[1] = "false";
					canMakeRemote =false;
					return;
		    } 
		    //*****************************FULL NAME
		   
		    if (str_full.equals("")) {
		    	
		    	
		    	 // Only an exactly empty string is rejected; a name made only of spaces passes.
		    	 response[0] = "Please enter your name";
					Toast.makeText(this, response[0], Toast.LENGTH_LONG).show();
					response[1] = "false";
					canMakeRemote =false;
					return;
		    } 
			//***************************Username
		    
            if (str_username.equals("")) {
		    	
		    	 // As with the name, only an exactly empty username is rejected.
		    	 response[0] = "Please enter a username";
					Toast.makeText(this, response[0], Toast.LENGTH_LONG).show();
					response[1] = "false";
					canMakeRemote =false;
					return;
		    } 

            // This check runs last, so the mismatch message only appears once every other field
            // has passed.
            if(!str_password.equals(str_password_again)){

                response[0] = "Passwords Dont Match";
                Toast.makeText(this, response[0], Toast.LENGTH_LONG).show();
                canMakeRemote =false;
                return;
            }


		    
		    // The arguments are passed as email, full name, password, username and the repeated
		    // password, followed by this activity.
		    mPlatesUser.register(str_email, str_full, str_password, str_username, str_password_again,this);
		    mSharedPrefs = new SharedPrefs();

	 }
		

		private Pattern p;
		private Matcher m;
		/**
		 * Requires a letter or digit first; then letters, digits, dots, underscores or hyphens; an
		 * @; and at least two more characters from the same set. It does not require a dot after
		 * the @.
		 */
		private static final String EMAIL_PATTERN = 
			"^([a-zA-Z0-9])+([a-zA-Z0-9\\._-])*@([a-zA-Z0-9_-])+([a-zA-Z0-9\\._-]+)$";
		
		public void backPressed(View v)
		 {
			 super.onBackPressed();
		 }
		public void showMessage(String response,Boolean goForward,String userID, String error,String google_token){
			if(goForward){


                //Mixpanel
				AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.RegistrationInitiated,Collections.singletonMap(AnalyticEventProperty.Provider,AnalyticEventValues.Provider.Plates.getValue()),Collections.singletonList(AnalyticsManager.Platforms.MixPanel));


				// Integer.valueOf throws NumberFormatException if userID is not a decimal integer.
				mPlatesUser.initiateUser(response,Integer.valueOf(userID),google_token,this);

				Intent next = new Intent(this,categories.class);
				// Clearing the task means pressing back from categories does not return to
				// sign-up.
				next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(next);

			}
			else{
				

				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
				
			}
			
		}
		
	 
	 

}
