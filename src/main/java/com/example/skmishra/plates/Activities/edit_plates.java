/*
 * Lets the user edit a plate's name, about text and website, prefilled from the launching Intent's
 * "id", "name", "about" and "url" extras. onCreate sets up remaining-character counters through
 * UiTweaks and fills the fields. saveEd compares each edited value with its original, sends the
 * marker "alias" for any field left unchanged, checks the URL, and passes the result to
 * platesPlates.edit_plates. The activity finishes itself whenever it is paused.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesPlates;
import com.telviro.R;

import java.util.regex.Pattern;

public class edit_plates extends Activity{

    String id;
    TextView propName,propAbout;
    EditText name,about;
    Boolean ab;
    private String tName,tAbout,tId;
    private TextView headerPls;
    EditText urlField;
    String website;

    UiTweaks mUI;

    /**
     * Maximum lengths for name and about; the counters show what is left, e.g. a 10-character name
     * shows 25 of 35.
     */
    int nameC = 35,abtC =70;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_plates);

        name = findViewById(R.id.editText6);
        about = findViewById(R.id.editText8);
        propName = findViewById(R.id.textView15);
        propAbout = findViewById(R.id.textView19);
        urlField = findViewById(R.id.urlEdit);

        // These counts are taken before the setText calls at the end of onCreate, so they reflect
        // the layout's initial text, not the Intent values.
        int n = (nameC - name.length());
        int a = (abtC - about.length());
        propName.setText(String.valueOf(n));
        propAbout.setText(String.valueOf(a));

        mUI = new UiTweaks();
        mUI.setStatusBarcolor(this);

        // The onLikePost callbacks passed here do nothing.
        mUI.addTextLimit(name, propName, nameC, new onLikePost() {
            @Override
            public void onSuccess(String l) {

            }
        });

        mUI.addTextLimit(about, propAbout, abtC, new onLikePost() {
            @Override
            public void onSuccess(String l) {

            }
        });


        headerPls = findViewById(R.id.headerPls);

        Intent intent = getIntent();
        tId = intent.getExtras().getString("id");
        tName = intent.getExtras().getString("name");
        tAbout = intent.getExtras().getString("about");
        // Defaults to "" so replaceAll below never runs on null when the extra is missing.
        website = intent.getExtras().getString("url", "");
        website = website.replaceAll("\\s+","");

        if(website.equals("http://"))
            website = website.replace("http://","");

        urlField.setText(website);

        name.setText(tName);
        about.setText(tAbout);
        headerPls.setText("Edit " + tName);
    }

    /**
     * Unchanged fields become "alias", e.g. editing only the about text sends nn="alias", the new
     * about, and NU="alias".
     */
    public void saveEd(View view) {

        String nn = name.getText().toString();
        String na = about.getText().toString();
        String NU = urlField.getText().toString();

        if(nn.equals(tName))
        {
            nn = "alias";
        }

        if(na.equals(tAbout))
        {
            na = "alias";
        }

        NU = NU.replaceAll("\\s+","");

        // Whitespace is stripped first, matching onCreate's stripping of website, so added spaces
        // alone do not count as a change.
        if(NU.equals(website))
        {
            NU = "alias";
        }

        if(NU.equals("http://"))
        {
            NU = "alias";
        }

        if(NU.equals(""))
        {
            NU = "";
        }

        // Sends when NU is "alias" or empty (unchanged or cleared), or when it matches an optional
        // http(s) scheme, lowercase host, dot, 2-6 letter suffix and optional path;
        // "example.com/menu" passes, while "notaurl" has no dot and shows the toast.
        if(!(!NU.equals("alias") && !NU.equals("")) ||
                Pattern.compile("^(https?:\\/\\/)?([\\da-z\\.-]+)\\.([a-z\\.]{2,6})([\\/\\w \\.-]*)\\/?$").matcher(NU).matches())
        {

            platesPlates mPlates = new platesPlates();
            mPlates.edit_plates(tId, nn, na, NU, this);
        }

        else
        {
            Toast.makeText(this,"Please enter a valid website address", Toast.LENGTH_LONG).show();
        }

    }

    public void backPressed(View view) {

        super.onBackPressed();
    }


    /**
     * Losing the foreground finishes this screen, so it is not kept in the back stack.
     */
    @Override
    protected void onPause() {
        finish();

        super.onPause();
    }
}
