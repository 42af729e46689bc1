/*
 * Dialog that edits the user's about text, limited to 80 characters, and a website address. When
 * created, it fills both fields with the values passed in. UiTweaks keeps the remaining-character
 * counter current and reports through a callback whether the text is within the limit. On save, a
 * non-empty address must match a URL pattern. The text must also be within the limit before
 * platesUser.editAbout is called. On success, the given profile activity is finished and a new
 * profile screen is started.
 */
package com.example.skmishra.plates.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesUser;
import com.telviro.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class changeAbout extends Dialog{
    /**
     * Keeps the current about text, the address and the open profile activity for onCreate and
     * saveEdit to use.
     */
    public changeAbout(Context mContext,String abouts,String url,profile prof) {
        super(mContext);
        this.mContext = mContext;
        this.url = url;
        this.abouts = abouts;
        this.prof = prof;
    }
    int charLimit = 80;
    /**
     * Updated by the UiTweaks callback; Boolean.parseBoolean gives true only for "true" in any
     * case, and false for any other string or null.
     */
    private boolean canGo = true;
    public EditText mEdUrl ;
    Button saveButton;
    private final Context mContext;
    private final profile prof;
    EditText about;
    TextView length;
    String url,abouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_edit);
        about = findViewById(R.id.editText6);
        length = findViewById(R.id.countText);
        mEdUrl = findViewById(R.id.urle);
        saveButton = findViewById(R.id.button8);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEdit(v);
            }
        });
        about.setText(abouts);
        // Shows the characters left: a 30-character about text gives "50".
        length.setText(charLimit - (about.length()) + "");
        UiTweaks tweaks = new UiTweaks();
        tweaks.addTextLimit(about, length,charLimit, new onLikePost() {
            @Override
            public void onSuccess(String result) {
                canGo = Boolean.parseBoolean(result);
            }
        });
        mEdUrl.setText(url);



    }

    public void saveEdit(View view){
        Pattern p= Pattern.compile("^(https?:\\/\\/)?([\\da-z\\.-]+)\\.([a-z\\.]{2,6})([\\/\\w \\.-]*)\\/?$");
        Matcher matcher = p.matcher(mEdUrl.getText().toString());
        // An empty address skips the check, so the website can be cleared.
        if(!mEdUrl.getText().toString().equals("") && !matcher.matches() ){
            Toast.makeText(mContext,"Please enter a valid website address",Toast.LENGTH_LONG).show();
            return;
        }
        // Sends both values only when the last callback said the text is within the limit.
        if(canGo)
            new platesUser().editAbout(about.getText().toString(), mEdUrl.getText().toString(), mContext, new onLikePost() {
                @Override
                public void onSuccess(String result) {
                    Toast.makeText(mContext, "Successfully Updated Your Information", Toast.LENGTH_LONG).show();
                    // Replaces the open profile screen with a fresh instance, then hides this
                    // dialog.
                    prof.finish();
                    Intent intent = new Intent(mContext,profile.class);
                    mContext.startActivity(intent);
                    hide();
                }
            });
        else{
            Toast.makeText(mContext,"You have exceeded the character limit",Toast.LENGTH_LONG).show();
        }



    }

}
