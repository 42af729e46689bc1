/*
 * Dialog that shows a post's full caption with the author's name, picture and date. It has two
 * constructors that do the same work, one reading from mainFeedData and one from singleImageData.
 * Each sets the layout, applies Raleway fonts, loads the author picture through platesVolley and
 * fills in the texts. The dialog is built entirely in the constructor, so it is ready as soon as
 * it is created.
 */
package com.example.skmishra.plates.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Data.singleImageData;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

public class expandedCaption extends Dialog {
    /**
     * Each dialog builds its own platesVolley helper to load the author picture.
     */
    platesVolley mPlatesVolley = new platesVolley();
    RelativeLayout deleteBtn;

    /**
     * Reads caption, author picture URL and date from a feed post.
     */
    public expandedCaption(Context context,int themeResId,mainFeedData post){
        super(context);
        // The layout is set first, because the findViewById calls that follow need it.
        setContentView(R.layout.dialog_long_caption);
        String caption = post.getCaption();
        String url = post.getAuthorPic();
        String date = post.getDate();
        Fonts fonts = new Fonts();
        ImageView imageView = findViewById(R.id.profile_image);
        TextView name = findViewById(R.id.mainName);
        TextView dat = findViewById(R.id.date);
        TextView textViewCaption = findViewById(R.id.expandedCaptio);
        fonts.setRalewayRegular(context,textViewCaption);
        fonts.setRalewaySemiBold(context,name);
        fonts.setRalewayRegular(context, dat);
        deleteBtn = findViewById(R.id.deleteBtn);
        // This button closes the dialog with cancel; nothing is deleted here.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandedCaption.this.cancel();
            }
        });
        // Passes the author picture URL and the target ImageView to platesVolley, which does the
        // loading.
        mPlatesVolley.makeImageRequest(url, imageView);

        name.setText(post.getAuthorName());
        dat.setText(date);
        textViewCaption.setText(caption);

    }public expandedCaption(Context context,int themeResId,singleImageData post){
        super(context);
        setContentView(R.layout.dialog_long_caption);
        String caption = post.getCaption();
        String url = post.getAuthorPic();
        String date = post.getDate();
        Fonts fonts = new Fonts();
        ImageView imageView = findViewById(R.id.profile_image);
        TextView name = findViewById(R.id.mainName);
        TextView dat = findViewById(R.id.date);
        TextView textViewCaption = findViewById(R.id.expandedCaptio);
        fonts.setRalewayRegular(context,textViewCaption);
        fonts.setRalewaySemiBold(context,name);
        fonts.setRalewayRegular(context, dat);
        deleteBtn = findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandedCaption.this.cancel();
            }
        });
        mPlatesVolley.makeImageRequest(url, imageView);

        name.setText(post.getAuthorName());
        dat.setText(date);
        textViewCaption.setText(caption);

    }
}
