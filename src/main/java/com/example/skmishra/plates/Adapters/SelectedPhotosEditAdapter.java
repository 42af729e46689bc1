/*
 * Lists the user's selected photos, each fitted into a fixed box while keeping its shape, with a
 * delete and an edit button on every cell. setData hands in the list, and onBindViewHolder sizes
 * each image view with getSizeWithinBounds before Glide loads the photo into it. The delete
 * handler removes the entry from that same list and then reports the old index to the listener.
 * The edit handler only reports the index. The listener must be set before any button is tapped,
 * because both handlers call it.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.skmishra.plates.Data.SelectedPhotosEdit;
import com.example.skmishra.plates.Data.Size;
import com.example.skmishra.plates.Interface.SelectedPhotosEditListener;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.UiTweaks;
import com.telviro.R;

import java.util.ArrayList;

public class SelectedPhotosEditAdapter extends RecyclerView.Adapter<SelectedPhotosEditAdapter.SelectedPhotoViewHolder> {

    private final String TAG = "SelectedPhotosAdapter";
    Context mContext;
    ArrayList<SelectedPhotosEdit> mPosts = new ArrayList<>();
    LayoutInflater mLayoutInflater;

    SelectedPhotosEditListener listener;

    /**
     * Index the last tapped button had at the moment of the tap. After a delete, that slot now
     * holds the photo that came next.
     */
    public int currentPosition = 0;

    public SelectedPhotosEditAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setSelectedPhotosEditListener(SelectedPhotosEditListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, so a delete below also shrinks the caller's list.
     */
    public void setData(ArrayList<SelectedPhotosEdit> selectedPhotoUrls) {
        mPosts = selectedPhotoUrls;
        Log.e(TAG, mPosts.toString());
        notifyDataSetChanged();
    }

    @Override
    public SelectedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.single_selected_photo_cell, parent, false);
        return new SelectedPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectedPhotoViewHolder holder, int position) {
        String photoUrl = mPosts.get(position).photo;
        final Size photoSize = new PhotoOperations().getPhotoSize(photoUrl);

        // When no size can be read, the sizing is skipped and the photo loads plain: Glide's
        // default caching, no crop and no rounded corners.
        if (photoSize == null) {
            Log.e(TAG, "Unable to resize photo within bounds");
            Glide.with(mContext).load(photoUrl).into(holder.singleSelectedImageView);
            return;
        }
        // Bounding box converted from dp to pixels. A photo is shrunk to fit it and is never
        // enlarged.
        Size imageViewShape = new Size(UiTweaks.convertDpToPixel(350, mContext),
                UiTweaks.convertDpToPixel(280, mContext));
        Size targetDims = getSizeWithinBounds(imageViewShape, photoSize);
        // The view gets the fitted size before loading, so the center crop below trims at most the
        // pixel lost to rounding.
        holder.singleSelectedImageView.getLayoutParams().height = targetDims.getHeight();
        holder.singleSelectedImageView.getLayoutParams().width = targetDims.getWidth();

        // RoundedCorners takes its radius in pixels, so 16 does not scale with screen density.
        RequestOptions cropOptions = new RequestOptions().transforms(new CenterCrop(),
                new RoundedCorners(16));

        // Both caches are skipped, so every bind reads the photo from its source again.
        Glide.with(mContext).load(photoUrl).apply(cropOptions)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.singleSelectedImageView);

    }

    // Shrinks currentDims in steps of 10% until it fits inside targetDims.
    private Size getSizeWithinBounds(Size targetDims, Size currentDims) {
        // Example: a 700 px high by 560 px wide box and a photo 1000 high by 800 wide. The scale
        // goes 1, 1.1, 1.21, 1.331, 1.4641; at 1.4641 the height gives 683 and the width 546.4,
        // both within bounds, so the result is 683 by 546 after truncation.
        double scale = 1;

        // The loop ends only when both quotients have dropped to the bounds, so it relies on both
        // bounds being positive.
        while (true) {
            if (currentDims.getHeight() / (float) scale > targetDims.getHeight() ||
                    currentDims.getWidth() / (float) scale > targetDims.getWidth()) {
                scale *= 1.1;
            } else {
                break;
            }
        }

        Size size = new Size((int) (currentDims.getHeight() / scale),
                (int) (currentDims.getWidth() / scale));

        Log.e("Scale", size.toString() + "   " + scale + " " + currentDims.toString());

        return size;
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    /**
     * Both buttons read the holder's adapter position at click time, and do nothing while it is
     * unknown (after a delete, until the list is laid out again).
     */
    public class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView singleSelectedImageView;
        public ImageView deleteButton;
        public ImageView editButton;
        public RelativeLayout singleSelectedView;


        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            editButton = itemView.findViewById(R.id.editButton);
            singleSelectedView = itemView.findViewById(R.id.singleSelectedPhotoParent);
            singleSelectedImageView = itemView.findViewById(R.id.singleSelectedImageView);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    currentPosition = getAdapterPosition();
                    Log.e("CurrentPosition", getAdapterPosition() + "");
                    // Every row is redrawn because each photo after the removed one moves up by
                    // one place.
                    mPosts.remove(currentPosition);
                    notifyDataSetChanged();
                    // The listener receives the index the photo had before it was removed.
                    listener.onDelete(currentPosition);
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    currentPosition = getAdapterPosition();
                    // The list is left unchanged here; only the index to edit is passed on.
                    listener.onUpdate(currentPosition);
                }
            });

        }
    }
}
