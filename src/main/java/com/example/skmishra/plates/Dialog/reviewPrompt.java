/*
 * Dialog asking the user whether to rate the app. It sets Raleway fonts on the title, description
 * and both buttons. Each button closes the dialog and then reports the choice to the
 * ReviewPromptEventHandler. The handler is given in the constructor and must not be null, because
 * the click listeners call it without a check.
 */
package com.example.skmishra.plates.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.skmishra.plates.Interface.ReviewPromptEventHandler;
import com.example.skmishra.plates.Library.Fonts;
import com.telviro.R;

public class reviewPrompt extends Dialog {

    /**
     * Sets up the whole dialog in the constructor; the caller only needs to show it.
     */
    public reviewPrompt(final Context context, final ReviewPromptEventHandler eventHandler) {
        super(context);
        setContentView(R.layout.dialog_review_prompt);

        TextView title = findViewById(R.id.promptTitle);
        TextView description = findViewById(R.id.promptDescription);
        TextView rejectButton = findViewById(R.id.rejectButton);
        TextView acceptButton = findViewById(R.id.acceptButton);

        Fonts fonts = new Fonts();
        fonts.setRalewaySemiBold(context, title);
        fonts.setRalewayRegular(context, description);
        fonts.setRalewayBold(context, rejectButton);
        fonts.setRalewayBold(context, acceptButton);

        // dismiss runs before the handler, so the dialog is already closing when
        // rejectRatingRequest runs.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                eventHandler.rejectRatingRequest();
            }
        });
        // Same order for accepting: close first, then acceptRatingRequest.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                eventHandler.acceptRatingRequest();
            }
        });


    }


}
