/*
 * Shows a plate's uploads as a grid inside a profile card, where an entry with an empty url is a
 * placeholder. Binding draws the template picture for a placeholder, or else fetches the picture,
 * stores the bitmap on the upload and shows a play icon when the upload has a video url. Each cell
 * handles its own touches: it darkens while pressed and, on a short tap, calls handleRedirection.
 * handleRedirection uses the params from setData to open the photo, open the plate, or start an
 * upload through the profile activity.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Activities.image_singleton;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.PlateUploads;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.profileData;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

public class nestedImagesProfile extends RecyclerView.Adapter<nestedImagesProfile.imageArray> {
    /**
     * Uploads in grid order; replaced as a whole by setData.
     */
    ArrayList<PlateUploads> mArray = new ArrayList<>();
    LayoutInflater mLayout;
    Context mContext;
    platesVolley mPlates;
    /**
     * Plate id, name and the current user's relationship, set by setData and read only when a cell
     * is tapped.
     */
    SinglePlatePhotoParams params;

    public nestedImagesProfile(Context context) {
        mLayout = LayoutInflater.from(context);
        mContext = context;
        mPlates = new platesVolley();
    }

    /**
     * Sets params together with the list because a tap reads params. The whole list is rebound,
     * as its size may differ from the last one.
     */
    public void setData(ArrayList<PlateUploads> uploads, SinglePlatePhotoParams singlePlatePhotoParams) {
        this.params = singlePlatePhotoParams;
        mArray = uploads;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public imageArray onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayout.inflate(R.layout.custom_gridview, parent, false);
        return new imageArray(view);
    }

    @Override
    public void onBindViewHolder(@NonNull imageArray holder, int position) {
        PlateUploads plateUploads = mArray.get(position);
        Log.e("Sing Url", plateUploads.getUrl());
        // The view is tagged with the upload it now shows, so a late picture of the upload it
        // showed before is dropped.
        holder.image.setTag(plateUploads.getUrl());
        // An empty url marks a placeholder from the outer adapter's padding, so it gets the
        // template picture and no play icon.
        if (plateUploads.getUrl().equals("")) {
            holder.vidplay.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.template_photo).into(holder.image);
        } else {
            // The play icon is hidden first because the holder may last have shown a video.
            holder.vidplay.setVisibility(View.GONE);
            if (!plateUploads.getVidUrl().equals("")) {
                holder.vidplay.setVisibility(View.VISIBLE);
            }
            mPlates.makeImageRequest(plateUploads.getUrl(), output -> {
                // The bitmap is kept on the upload so redirectPhoto can put it in the memory cache
                // before opening the photo screen.
                plateUploads.setPic(output);
                if (plateUploads.getUrl().equals(holder.image.getTag()))
                    holder.image.setImageBitmap(output);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    class imageArray extends RecyclerView.ViewHolder implements View.OnTouchListener {
        ImageView image;
        ImageView vidplay;

        public imageArray(@NonNull View itemView) {
            super(itemView);
            vidplay = itemView.findViewById(R.id.vidplay);
            image = itemView.findViewById(R.id.gridImg);
            // Taps are detected in onTouch rather than by a click listener, so swipes can be told
            // apart from taps.
            image.setOnTouchListener(this);
        }

        /**
         * Horizontal travel in pixels beyond which a release counts as a swipe. For example, down
         * at x=50 and up at x=400 gives 350, which is over 300, so no redirection happens; up at
         * x=200 gives 150, which counts as a tap.
         */
        private static final int MIN_SWIPE_DISTANCE = 300;
        private int oldX;
        private int newX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Keep the highlight only while the finger stays inside the view.
                    if (event.getX() > 0 && event.getX() < v.getWidth() && event.getY() > 0 && event.getY() < v.getHeight()) {
                        ((ImageView) v).setColorFilter(Color.parseColor("#65000000"));
                    } else {
                        ((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Highlight on touch and remember where it started.
                    oldX = (int) event.getX();
                    ((ImageView) v).setColorFilter(Color.parseColor("#65000000"));
                    break;
                case MotionEvent.ACTION_UP:
                    newX = (int) event.getX();
                    if (Math.abs(newX - oldX) > MIN_SWIPE_DISTANCE) {
                        //Swiped left/right
                        ((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
                    } else {
                        //Normal tap. Not swipe.
                        ((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
                        // The position is read at release, so the tap maps to whatever entry the
                        // holder is bound to now.
                        handleRedirection(this.getAdapterPosition());
                    }
                    ((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Gesture cancelled; clear the highlight.
                    ((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
                    break;
            }
            // Returning true consumes the event.
            return true;
        }
    }

    /**
     * A placeholder tap starts an upload for owners and curators and opens the plate for anyone
     * else; a real entry opens the photo. setData must have set params before any tap, since both
     * placeholder branches read it.
     */
    private void handleRedirection(int position) {
        PlateUploads plate = mArray.get(position);
        if (plate.getUrl().equals("")) {
            if (params.relationship == profileData.PlateRelationshipCurrentUser.Curator.status || params.relationship == profileData.PlateRelationshipCurrentUser.Owner.status) {
                redirectPostCreationOwnerCurator();
            } else {
                redirectPlates();
            }
        } else {
            redirectPhoto(plate);
        }
    }

    private void redirectPhoto(PlateUploads plateUploads) {
        Intent intent = new Intent(mContext, image_singleton.class);
        intent.putExtra("id", plateUploads.getId());
        intent.putExtra("worthyImage", plateUploads.getUrl());
        intent.putExtra("vidUrl", plateUploads.getVidUrl());
        // The bitmap is cached under its url, the same string that is passed as worthyImage.
        SharedPrefs sharedPrefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
        sharedPrefs.addBitmapToCache(plateUploads.getUrl(), plateUploads.getPic());
        mContext.startActivity(intent);
    }

    private void redirectPlates() {
        Intent intent = new Intent(mContext, plates_singleton.class);
        intent.putExtra("id", this.params.plateID);
        mContext.startActivity(intent);
    }

    private void redirectPostCreationOwnerCurator() {
        PostUploadParams postDataParams =
                new PostUploadParams(this.params.plateName, this.params.plateID, CameraPurpose.PlateDirectUpload, null);
        // The cast requires the adapter's context to be the profile activity.
        profile profile = ((profile) mContext);
        profile.showPicker(Source.Profile, CameraPurpose.PlateDirectUpload, postDataParams);
    }
}
