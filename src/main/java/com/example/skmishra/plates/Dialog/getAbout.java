/*
 * Dialog that only shows the dialog_about layout, set in its constructor.
 */
package com.example.skmishra.plates.Dialog;

import android.app.Dialog;
import android.content.Context;

import com.telviro.R;

public class getAbout extends Dialog{

    public getAbout(Context context) {
        super(context);
        setContentView(R.layout.dialog_about);
    }


}
