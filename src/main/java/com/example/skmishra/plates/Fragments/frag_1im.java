/*
 * Fills one page of a getting-started screen, chosen by the "key" string argument, "1" to "4".
 * Each page hides some of the text views, sets a text with chosen words in bold through
 * CustomTypefaceSpan and loads its own drawable as the image view's background through Glide. Any
 * other key keeps the layout's own texts and sets no background image.
 */
package com.example.skmishra.plates.Fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

public class frag_1im extends Fragment {
    /**
     * Reused: first the script font for the title, then the regular font for the body views.
     */
    private Typeface font;
    private Typeface bold;
    private ImageView imageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v=inflater.inflate(R.layout.getting_started, container, false);
        // Arguments must be set with a "key" string; a missing bundle or key fails here or at the
        // first equals.
        String id=getArguments().getString("key");
        TextView textView=v.findViewById(R.id.textView);
        font=Typeface.createFromAsset(getContext().getAssets(),"GrandHotel-Regular.otf");
        bold=Typeface.createFromAsset(getContext().getAssets(),"Raleway-Bold.ttf");
        textView.setTypeface(font);
        TextView textView2=v.findViewById(R.id.textView2);
        TextView textView3=v.findViewById(R.id.textView3);
        // Reassigned so textView2, textView3 and, on page 2, textView4 get the regular font; the
        // title keeps the first one.
        font=Typeface.createFromAsset(getContext().getAssets(),"Raleway-Regular.ttf");
        textView2.setTypeface(font);
        textView3.setTypeface(font);
        imageView=v.findViewById(R.id.images);
        if(id.equals("1")){
            SpannableStringBuilder string=new SpannableStringBuilder("A plate is a story");
            // Characters 13 to 18 are "story": "A plate is a " is 13 characters long, and the end
            // index is exclusive.
            string.setSpan(new CustomTypefaceSpan("",bold),13,18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView3.setText(string);
            setGSBack(R.drawable.ab);
        }else if(id.equals("2")){
            TextView textView4=v.findViewById(R.id.textView4);
            textView3.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            textView4.setTypeface(font);
            textView.setVisibility(View.GONE);
            // fromHtml turns the br tag into a line break, and the offsets below count characters
            // of the parsed text, so they must be rechecked whenever the wording changes.
            Spanned spanned= Html.fromHtml("based on your <br> travels, passions and events");
            SpannableStringBuilder string=new SpannableStringBuilder(spanned);
            // 0 to 5 is "based" and 9 to 13 is "your", both before the line break.
            string.setSpan(new CustomTypefaceSpan("",bold),0,5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            string.setSpan(new CustomTypefaceSpan("",bold),9,13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView4.setText(string);
            setGSBack(R.drawable.bc);
        }
        // A separate if rather than else-if; the keys are distinct, so only one page's branch
        // runs.
        if(id.equals("3")){
            textView2.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            Spanned spanned= Html.fromHtml("told by people who have <br> been there with you");
            SpannableStringBuilder string=new SpannableStringBuilder(spanned);
            string.setSpan(new CustomTypefaceSpan("",bold),0,4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // 0 to 4 is "told"; 8 to 15 covers "people" and the space after it.
            string.setSpan(new CustomTypefaceSpan("",bold),8,15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView3.setText(string);
            setGSBack(R.drawable.cd);
        }
        if(id.equals("4")){
            textView2.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            Spanned spanned= Html.fromHtml("at one place, easy <br> for everyone to follow");
            SpannableStringBuilder string=new SpannableStringBuilder(spanned);
            // 3 to 12 is "one place", stopping before the comma at index 12.
            string.setSpan(new CustomTypefaceSpan("",bold),3,12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView3.setText(string);
            setGSBack(R.drawable.de);
        }
        return v;
    }
    public void setGSBack(int resID){
        // Loads with the application context, so the request is not tied to this fragment's
        // lifecycle; the callback still writes to imageView.
        Glide.with(PlatesApplication.getAppContext())
                .asBitmap()
                .load(resID)
                .placeholder(R.drawable.template_photo)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Set as the background rather than the image content, so it is drawn
                        // behind whatever the view shows.
                        imageView.setBackground(new BitmapDrawable(resource));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }
}
