/*
 * Shows a scrolling list of users who liked something. Each row has a name, a username and a
 * profile picture fetched over the network, and every null entry in the list shows a progress row
 * instead. A scroll listener asks the registered OnLoadMoreListener for more rows once the list
 * can scroll no further down during a downward scroll, so that listener needs to be set before the
 * end can be reached. Tapping a row caches any picture already fetched and opens the profile
 * screen with that user's details.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.likeData;
import com.example.skmishra.plates.Interface.OnLoadMoreListener;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

public class likerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: getItemViewType maps a null list entry to VIEW_PROG and any other entry to
     * VIEW_ITEM, and onCreateViewHolder picks the layout from that value.
     */
    private final static int VIEW_PROG = 1;
    private final static int VIEW_ITEM = 0;
    public Boolean canLoad = true;
    OnLoadMoreListener onLoadMoreListener;
    /**
     * Entries may be null; each null stands for a progress row at that position.
     */
    ArrayList<likeData> mArrayList = new ArrayList<likeData>();
    Context mContext;
    platesVolley mPlatesVolley;
    LayoutInflater mLayoutInflater;

    public likerAdapter(Context context, RecyclerView mRecyclerView){
        mContext = context;
        // One request helper is shared by every row this adapter binds.
        mPlatesVolley = new platesVolley();
        mLayoutInflater = LayoutInflater.from(context);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false only at the bottom. onScrolled also fires with
                // dy of 0 after a layout pass, so dy > 0 restricts loading to a real downward
                // scroll: at the end, dy = 12 loads more and dy = 0 does not.
                if (!recyclerView.canScrollVertically(1)){
                    if (dy>0){
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setData(ArrayList<likeData> arrayList){
        mArrayList = arrayList;
        // The adapter keeps the caller's list itself, so later changes the caller makes to it show
        // up here. Its size may differ from the old one, so the whole list is notified.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Only VIEW_ITEM gets a user row; every other value gets the progress layout.
        if (viewType == VIEW_ITEM){
            v = mLayoutInflater.inflate(R.layout.custom_view_small, parent, false);
            return new likeHolder(v);
        }else{
            v = mLayoutInflater.inflate(R.layout.custom_end_pb, parent, false);
            return new progress(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (mArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof likeHolder){
            final likeData liker = mArrayList.get(position);

            likeHolder likeViewHolder = (likeHolder) holder;
            // The placeholder is set first, so a recycled view never shows the previous user's
            // picture while the new one loads.
            likeViewHolder.mProf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
            likeViewHolder.mName.setText(liker.getName());
            likeViewHolder.userName.setText(liker.getUsername());

            // The view is tagged with the picture it now waits for, so a late picture of the user it
            // showed before is dropped.
            likeViewHolder.mProf.setTag(liker.getPro_pic());
            // A new request is made on each bind. The bitmap is stored on the data item whether or
            // not it is shown, so a later click can cache it.
            mPlatesVolley.makeImageRequest(liker.getPro_pic(), new VolleyRespImage() {
                @Override
                public void onSuccess(Bitmap mBitmap) {
                    // Example: a view bound to user A is rebound to user B before A's picture
                    // arrives. The tag now holds B's URL, so A's bitmap is not shown, but it is
                    // still kept on A's entry.
                    if (liker.getPro_pic().equals(((likeHolder)holder).mProf.getTag()))
                        ((likeHolder)holder).mProf.setImageBitmap(mBitmap);
                    liker.setTempPhoto(mBitmap);
                }
            });

        }else{
            ((progress)holder).pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Progress placeholders count as rows.
        return mArrayList.size();
    }

    /**
     * Fonts are applied once, when the holder is created. The click listener looks up its row only
     * when the click happens.
     */
    class likeHolder extends RecyclerView.ViewHolder{
        TextView mName, userName;
        RelativeLayout mRel;
        Fonts mFonts = new Fonts();
        ImageView mProf;
        public likeHolder(View itemView) {
            super(itemView);
            mRel = itemView.findViewById(R.id.singleRelSmall);
            mName = itemView.findViewById(R.id.singleUserRes);
            mProf = itemView.findViewById(R.id.single_profile_image);
            userName = itemView.findViewById(R.id.usernameText);

            mFonts.setRalewayBold(mContext, mName);
            mFonts.setRalewayRegular(mContext, userName);

            mRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Holders are reused for different rows, so the position is read at click time
                    // rather than at creation.
                    likeData data = mArrayList.get(getAdapterPosition());
                    SharedPrefs mSharedPrefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
                    // Only a picture that has already arrived is cached. It is keyed by its URL,
                    // the same value passed as imgUrl below.
                    if (data.getTempPhoto() != null){
                        mSharedPrefs.addBitmapToCache(data.getPro_pic(), data.getTempPhoto());

                    }

                    Intent intent = new Intent(mContext, profile.class);
                    intent.putExtra("following", data.getFollowing());
                    intent.putExtra("id", data.getUserID());
                    intent.putExtra("full", data.getName());
                    intent.putExtra("imgUrl", data.getPro_pic());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the end-of-list progress row; binding makes it visible.
     */
    class progress extends RecyclerView.ViewHolder{
        RelativeLayout pb;
        public progress(View itemView) {
            super(itemView);
            pb = itemView.findViewById(R.id.feedEndProg);
        }
    }
}
