/*
 * Dialog that collects the old password, a new password and a repeat of the new one. Confirm first
 * requires both new entries to match exactly. It then requires the repeat to be longer than seven
 * characters before platesOptions.changePassword is called with the dialog itself. The close icon
 * hides the dialog.
 */
package com.example.skmishra.plates.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.skmishra.plates.Network.platesOptions;
import com.telviro.R;

//klass for changing password

public class changePassword extends Dialog implements android.view.View.OnClickListener {
    Context mContext;
    EditText mEdOld,mEdRe,mEdNew;
    ImageView close;
    Button confor;
    public changePassword(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fp);
        mEdOld = findViewById(R.id.editTextOld);
        mEdNew = findViewById(R.id.editTextNew);
        mEdRe = findViewById(R.id.editTextNewRe);
        close = findViewById(R.id.closeMod);
        confor = findViewById(R.id.button7);
        close.setOnClickListener(this);
        confor.setOnClickListener(this);
    }
    /**
     * Compares the repeat with the new entry character for character; only when they match is the
     * length checked.
     */
    public void changePasswords(){
       if(!mEdRe.getText().toString().equals(mEdNew.getText().toString())){
           Toast.makeText(mContext,"Passwords entered dont match",Toast.LENGTH_LONG).show();
       }else{
           platesOptions platesOptions = new platesOptions();
           // length() > 7 means at least 8 characters: "abcdefg" (7) is refused and "abcdefgh" (8)
           // is sent.
           if(mEdRe.getText().toString().length() > 7) {
               platesOptions.changePassword(mContext, mEdOld.getText().toString(), mEdRe.getText().toString(), this);
           }
           else{
               Toast.makeText(mContext,"Please enter a password of atleast 7 characters",Toast.LENGTH_LONG).show();
           }

       }
    }
    /**
     * Hides the dialog rather than dismissing it.
     */
    public void closeModal(){
        super.hide();
    }


    @Override
    public void onClick(View view) {
    // Both the confirm button and the close icon send clicks here, told apart by view id.
    switch(view.getId()){
        case R.id.button7:
            changePasswords();
            break;
        case R.id.closeMod:
            closeModal();
            break;
    }

    }
}
