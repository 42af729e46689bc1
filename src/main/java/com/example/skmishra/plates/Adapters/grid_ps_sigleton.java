/*
 * Shows a plate's photos as a grid and opens PlatesSingletonList focused on the photo that was
 * tapped. Non-null mainFeedData entries become image cells and null entries become a loading row;
 * getItemViewType and onCreateViewHolder agree on the two type constants. Each bind gives the
 * holder a new click listener, which the holder's touch handler calls with the cell's adapter
 * position. The touch handler darkens the image while it is pressed and tells a tap apart from a
 * horizontal swipe.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.PlatesSingletonList;
import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Interface.GridPhotoClickListener;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

/**
 * Grid adapter for plate photos. A null entry is drawn as a loading row.
 */
public class grid_ps_sigleton extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    LayoutInflater mLayoutInflater;
    String plateName;
    ArrayList<mainFeedData> mArray = new ArrayList<>();
    public Context context;
    platesVolley mPlates;
    PhotoOperations mPhotoOperations;
    public Boolean canLoad = true;

    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;

    public grid_ps_sigleton(Context c, String pNameTitle) {
        context = c;
        mLayoutInflater = LayoutInflater.from(c);
        mPlates = new platesVolley();
        plateName = pNameTitle;
        mPhotoOperations = new PhotoOperations();
    }

    /**
     * Signals a change of the whole list, as rows may have been added at pos.
     */
    public void setData(ArrayList<mainFeedData> p, int pos) {

        mArray = p;
        notifyDataSetChanged();

    }
    /**
     * Same as the two-argument form: the list is stored by reference and every row is redrawn.
     */
    public void setData(ArrayList<mainFeedData> p) {

        mArray = p;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_ITEM) {
            View v = mLayoutInflater.inflate(R.layout.custom_gridview, parent, false);
            return new ViewHolders(v);
        } else {
            View v = mLayoutInflater.inflate(R.layout.custom_end_pb, parent, false);
            return new progressViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof  ViewHolders) {
            mainFeedData md = mArray.get(position);
            ViewHolders viewHolders = (ViewHolders) holder;
            // The video marker is hidden on every bind and is never shown here.
            viewHolders.vidtype.setVisibility(View.GONE);
            // Each bind sets a new listener that captures this adapter's plate name; the position
            // it receives comes from the touch handler when the photo is tapped.
            viewHolders.listener = pos -> {
                Intent intent = new Intent(context, PlatesSingletonList.class);
                intent.putExtra("focusedPost", pos);
                intent.putExtra("plateName", plateName);
                context.startActivity(intent);
            };
            // getUid is loaded as the image URL; a null value hides the image, so a recycled cell
            // shows it again first.
            if(md.getUid() != null) {
                viewHolders.gridImg.setVisibility(View.VISIBLE);
                new platesVolley().picassoImageLoad(viewHolders.gridImg, md.getUid());
            } else {
                viewHolders.gridImg.setVisibility(View.GONE);
            }
        } else {
            progressViewHolder pr = (progressViewHolder) holder;
            pr.pb.setVisibility(View.VISIBLE);
            Log.e("HeightFEEDENDP", pr.pb.getHeight() + "");

        }
    }

    @Override
    public int getItemViewType(int position) {
        // This must match the checks in onCreateViewHolder and onBindViewHolder: null means a
        // loading row, anything else an image cell.
        return mArray.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    class progressViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout pb;
        public progressViewHolder(View itemView) {
            super(itemView);
            pb = itemView.findViewById(R.id.feedEndProg);
        }
    }



    @Override
    public int getItemCount() {
        return mArray.size();
    }
    /**
     * Handles raw touches on the image instead of using a click listener, so a swipe can be kept
     * from counting as a tap.
     */
    class ViewHolders extends RecyclerView.ViewHolder implements View.OnTouchListener{
        ImageView gridImg;
        ImageView vidtype;
        private int oldX;
        private static final int MIN_SWIPE_DISTANCE = 300;
        GridPhotoClickListener listener;
        public ViewHolders(View itemView) {
            super(itemView);
            vidtype = itemView.findViewById(R.id.vidplay);
            gridImg = itemView.findViewById(R.id.gridImg);
            gridImg.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // The start x is kept for the distance check on ACTION_UP.
                    oldX = (int)event.getX();
                    ((ImageView)v).setColorFilter(Color.parseColor("#65000000"));
                    break;
                case MotionEvent.ACTION_UP:
                    // A horizontal drag longer than MIN_SWIPE_DISTANCE is treated as a swipe, not a tap
                    int newX = (int)event.getX();
                    // For example, down at x=50 and up at x=400 is 350 pixels, over 300, so no
                    // photo opens; up at x=300 is 250 pixels and the photo opens. Vertical
                    // movement is not measured.
                    if(Math.abs(newX - oldX) > MIN_SWIPE_DISTANCE){
                        ((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
                    }else{
                        // listener is the one assigned in onBindViewHolder for this cell's current
                        // data.
                        listener.onGridPhotoClicked(getAdapterPosition());
                    }
                    ((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The shade follows the finger: it stays dark while the finger is inside the
                    // view and clears once it leaves. A later ACTION_UP still counts as a tap if
                    // the x distance is small.
                    if (event.getX() > 0.0f && event.getX() < v.getWidth()
                               && event.getY() > 0.0f && event.getY() < v.getHeight()) {
                        ((ImageView)v).setColorFilter(Color.parseColor("#65000000"));
                    } else{
                        ((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
                    }
                    break;
            }
            // Returning true consumes every event, so the image gets the whole gesture and no
            // other click handling runs on it.
            return true;
        }
    }
}
