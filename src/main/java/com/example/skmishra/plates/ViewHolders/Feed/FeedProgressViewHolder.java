/*
 * Holds the feed's end-of-list progress row and exposes its feedEndProg layout publicly as pb, so
 * callers can show or hide it.
 */
package com.example.skmishra.plates.ViewHolders.Feed;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telviro.R;

public class FeedProgressViewHolder extends RecyclerView.ViewHolder{
    public RelativeLayout pb;
    public FeedProgressViewHolder(final View itemView) {
        super(itemView);
        pb=itemView.findViewById(R.id.feedEndProg);
    }
}
