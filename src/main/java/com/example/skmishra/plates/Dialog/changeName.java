/*
 * Dialog for changing the user's display name. When created, it parses the cached userProfile JSON
 * from SharedPrefs and fills the field with its "full" value. The save button sends the typed name
 * to platesOptions.changeName, together with this dialog.
 */
package com.example.skmishra.plates.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Network.platesOptions;
import com.telviro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class changeName extends Dialog implements View.OnClickListener {
    private final Context mContext;
    JSONObject mJSON;
    private EditText mEd;
    Button save;
    public changeName(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefs sharedPrefs = new SharedPrefs();
        setContentView(R.layout.dialog_cn);
        try {
            mJSON = new JSONObject(sharedPrefs.getData(mContext, "userProfile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEd = findViewById(R.id.editText6);
        try {
            // When the "full" key is absent, the JSONException is caught and printed, and the
            // field stays empty.
            mEd.setText(mJSON.getString("full"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save = findViewById(R.id.button8);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener, so button8 is the only case.
        switch (v.getId()) {
            case R.id.button8:
                changeNameAc();
                break;
        }

    }

    private void changeNameAc(){
         // Passes the dialog itself along with the name, so platesOptions gets a reference to this
         // dialog.
         new platesOptions().changeName(mContext, mEd.getText().toString(), this);
    }
}
