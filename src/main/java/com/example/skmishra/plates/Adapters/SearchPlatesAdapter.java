/*
 * Lists plate search results as rows with a name, an about line, a lock icon for private plates
 * and a picture loaded over the network. setData replaces the list the rows are read from. Binding
 * starts each picture request, and a successful request stores the bitmap on the plate item
 * itself. Tapping a row passes that stored bitmap on through the shared memory cache. It then
 * opens the plate's screen with its details and finishes the current activity. Touching a row
 * hides the keyboard.
 */
package com.example.skmishra.plates.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Data.searchPlates;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

public class SearchPlatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext = null;
    /**
     * Plates shown, one row per entry, read by position when binding and when clicking.
     */
    ArrayList<searchPlates> mArrayList = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;


    public SearchPlatesAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * Non-null entries get type 0 and null entries type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (mArrayList.get(position) != null) {
            return 0;
        }
        return 1;
    }

    /**
     * Keeps the caller's list, not a copy, and announces the whole list, whose size may differ.
     */
    public void setData(ArrayList<searchPlates> mArr) {
        mArrayList = mArr;
        notifyDataSetChanged();

    }


    /**
     * Every view type is given the same small row layout and holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.custom_view_small, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holde, int position) {
        if (holde instanceof ViewHolder) {

            final searchPlates singlePlate = mArrayList.get(position);
            ViewHolder holder = (ViewHolder) holde;
            // The lock is hidden first and shown again only for "private", so a recycled row never
            // keeps the icon of the plate it showed before.
            holder.lock.setVisibility(View.GONE);
            holder.singleRes.setText(singlePlate.getName());
            holder.userName.setText(singlePlate.getAbout());
            if(singlePlate.getPrivacy().equals("private")){
                holder.lock.setVisibility(View.VISIBLE);
            }

            platesVolley volley = new platesVolley();
            // A recycled row gets the placeholder back, and the view is tagged with the picture it
            // now waits for, so a late picture of the plate it showed before is dropped.
            holder.mProf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
            holder.mProf.setTag(singlePlate.getDisplayPicture());
            // An empty picture URL makes no request, and the row keeps the placeholder.
            if(!singlePlate.getDisplayPicture().equals("")) {
                volley.makeImageRequest(singlePlate.getDisplayPicture(), new VolleyRespImage() {
                    @Override
                    public void onSuccess(Bitmap image) {
                        if (singlePlate.getDisplayPicture().equals(holder.mProf.getTag()))
                            holder.mProf.setImageBitmap(image);
                        // The bitmap is stored on the plate even when the row has moved on to
                        // another plate, so a later tap can still pass the picture along.
                        singlePlate.setTempPhoto(image);
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener{
        TextView singleRes;
        TextView userName;
        ImageView lock, mProf, mTick;
        RelativeLayout mSingLin;
        Fonts mFonts = new Fonts();

        public ViewHolder(View itemView){
            super(itemView);
            singleRes = itemView.findViewById(R.id.singleUserRes);
            userName = itemView.findViewById(R.id.usernameText);

            lock = itemView.findViewById(R.id.lockIcon);
            mTick = itemView.findViewById(R.id.tickMark);
            mFonts.setRalewayBold(mContext, singleRes);
            mFonts.setRalewayRegular(mContext, userName);

            mProf = itemView.findViewById(R.id.single_profile_image);
            mSingLin = itemView.findViewById(R.id.singleRelSmall);
            mSingLin.setOnClickListener(this);
            mSingLin.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id){
                // Only the row container is given this listener, so this is the single case that
                // is handled.
                case R.id.singleRelSmall:
                    searchPlates singlePlate = mArrayList.get(getAdapterPosition());

                    String plate_id = singlePlate.getId();
                    String plate_name = singlePlate.getName();
                    String plate_about = singlePlate.getAbout();
                    String plate_mems = singlePlate.getMembers();
                    String plate_following = singlePlate.getFollowing();
                    String plate_owner = singlePlate.getOwner();
                    String plate_imgUrl = singlePlate.getDisplayPicture();
                    String plate_privacy = singlePlate.getPrivacy();
                    Intent lineIntent =  new Intent(mContext, plates_singleton.class);
                    lineIntent.putExtra("id", plate_id);
                    lineIntent.putExtra("name", plate_name);
                    lineIntent.putExtra("members", plate_mems);
                    lineIntent.putExtra("owner", plate_owner);
                    lineIntent.putExtra("following", plate_following);
                    lineIntent.putExtra("about", plate_about);
                    lineIntent.putExtra("privacy", plate_privacy);
                    lineIntent.putExtra("imgUrl", plate_imgUrl);
                    lineIntent.putExtra("canRequest", singlePlate.getCanRequest());
                    lineIntent.putExtra("memberRequest", singlePlate.getMemberRequestStatus());
                    // With a loaded picture, the bitmap goes into the application's memory cache
                    // under the fixed key "cached_plates_singleton", and the extra "imagUrl" is
                    // set to "img". Each such tap overwrites the one cached entry.
                    if(singlePlate.getTempPhoto() != null){
                        lineIntent.putExtra("imagUrl", "img");
                        Bitmap bitmap = singlePlate.getTempPhoto();
                        Log.e("INFO", "Caching" + singlePlate.getTempPhoto());
                        SharedPrefs sh = new SharedPrefs(PlatesApplication.getmMemoryCache());
                        sh.addBitmapToCache("cached_plates_singleton", bitmap);
                    }
                    // The casts here and in onTouch need mContext to be an Activity. The search
                    // screen is closed as soon as the plate screen starts.
                    mContext.startActivity(lineIntent);
                    ((Activity) mContext).finish();
                    break;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the touch unconsumed, so the same touch can still lead to the
            // row's click.
            UiTweaks ui = new UiTweaks();
            ui.hideKeyboard((Activity) mContext);
            return false;
        }
    }
}
