/*
 * Lists followers in a RecyclerView with a loading row at the end and asks for more items when the
 * user reaches the bottom. A null entry in the list marks the loading row: getItemViewType maps it
 * to type 0, which inflates the progress layout, while real entries get type 1 and a row showing
 * name, username and picture. The scroll listener added in the constructor calls the
 * OnLoadMoreListener whenever the list can no longer scroll down, so setOnLoadMoreListener must be
 * called before the list is scrolled. Tapping a row puts the already loaded picture into the app's
 * memory cache and opens that user's profile.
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
import com.example.skmishra.plates.Data.psFollowers;
import com.example.skmishra.plates.Interface.OnLoadMoreListener;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

public class psFollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean canLoad = true;

    private class progressViewHolder extends RecyclerView.ViewHolder{
        public progressViewHolder(View itemView) {
            super(itemView);
        }
    }

    ArrayList<psFollowers> mArrayList = new ArrayList<>();
    LayoutInflater mLay;
    Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * rvContent must be the RecyclerView this adapter serves, because the bottom-of-list check
     * runs on its scroll events.
     */
    public psFollowerAdapter(Context mContext, final RecyclerView rvContent){
        this.mLay = LayoutInflater.from(mContext);
        this.mContext = mContext;
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the last row is fully in view. Since
                // onScrolled fires on each scroll step, onLoadMore can be called several times in
                // a row, and the listener has to tolerate repeated calls.
                if(!recyclerView.canScrollVertically(1)) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }
    /**
     * Set the data into the list
     * @param mList
     */
    public void setData(ArrayList<psFollowers> mList){
        // Keeps the caller's own list rather than a copy, then rebinds every row.
        mArrayList = mList;
        notifyDataSetChanged();
    }
    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        onLoadMoreListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The item's hashCode is used as its id; RecyclerView only uses this when stable ids are
        // turned on.
        return mArrayList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a follower row and type 0 is the loading row for a null entry.
        return mArrayList.get(position) != null ? 1:0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            View view = mLay.inflate(R.layout.custom_view_small,parent,false);
            return new ViewHolder(view);
        } else {
            View view = mLay.inflate(R.layout.custom_end_pb,parent,false);
            return new progressViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }



    class  ViewHolder extends RecyclerView.ViewHolder {
        TextView singleRes;
        TextView userName;
        ImageView mProf;
        RelativeLayout mSingLin;
        Fonts mFonts = new Fonts();
        public ViewHolder(View itemView) {
            super(itemView);
            singleRes = itemView.findViewById(R.id.singleUserRes);
            userName = itemView.findViewById(R.id.usernameText);
            mFonts.setRalewayBold(mContext, singleRes);
            mFonts.setRalewayRegular(mContext, userName);
            mProf = itemView.findViewById(R.id.single_profile_image);
            mSingLin = itemView.findViewById(R.id.singleRelSmall);
            mSingLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // temp photo is the bitmap saved when this row's picture finished loading, so
                    // the cache is filled only if that load has already succeeded. It is stored
                    // under the picture URL that is also passed to the profile.
                    psFollowers singMem = mArrayList.get(getAdapterPosition());
                    SharedPrefs prefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
                    if(singMem.getTempPhoto() != null){
                        prefs.addBitmapToCache(singMem.getProfilePicture(),singMem.getTempPhoto());
                    }
                    Intent goProf = new Intent(mContext, profile.class);
                    goProf.putExtra("following", singMem.getFollowing());
                    goProf.putExtra("id", singMem.getId());
                    goProf.putExtra("full", singMem.getName());
                    goProf.putExtra("imgUrl", singMem.getProfilePicture());
                    mContext.startActivity(goProf);

                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = ((ViewHolder)holder);
            viewHolder.mProf.setImageDrawable(null);
            // The placeholder replaces any picture left from the row's earlier item before the new
            // one loads.
            viewHolder.mProf.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
            final psFollowers friendsForBind = mArrayList.get(position);
            viewHolder.userName.setText(friendsForBind.getUsername());
            viewHolder.singleRes.setText(friendsForBind.getName());
            platesVolley volley = new platesVolley();
            // The view is tagged with the picture it now waits for, so a late picture of the user
            // it showed before is dropped.
            viewHolder.mProf.setTag(friendsForBind.getProfilePicture());
            // An empty URL means no picture, so no request is made and the placeholder stays.
            if (!friendsForBind.getProfilePicture().equals("")) {
                volley.makeImageRequest(friendsForBind.getProfilePicture(), new VolleyRespImage() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (friendsForBind.getProfilePicture().equals(((ViewHolder) holder).mProf.getTag()))
                            ((ViewHolder) holder).mProf.setImageBitmap(bitmap);
                        // The bitmap is kept on the item even when this row now shows another
                        // user, so a later tap on that item can still put it in the cache.
                        friendsForBind.setTempPhoto(bitmap);
                    }
                });
            }
        }
    }
}
