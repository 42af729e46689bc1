/*
 * Lists categories below a header row whose tick button ends the screen. Tapping a category opens
 * the premier plates list for that category's id. Row 0 always uses the header layout and binds no
 * data, so the list's first entry is never shown. All other rows show a title and a picture
 * fetched through platesVolley.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.categories;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.premier_plates;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

public class categoriesHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chooses what the tick does: false starts the feed in a new task, true goes back from the
     * categories activity.
     */
    public Boolean fromSettings = false;

    Context mContext;
    LayoutInflater mlay;
    ArrayList<categories.data> mArray = new ArrayList<>();

    public categoriesHolder(Context context) {
        mContext = context;
        mlay = LayoutInflater.from(context);
    }

    public void setData(ArrayList<categories.data> data) {
        mArray = data;
        notifyDataSetChanged();
    }

    /**
     * Type 0 marks the header. Position 1 and the last position get type 2, and all others type 1.
     * Example: a list of 5 gives types 0, 2, 1, 1, 2. With 2 entries, position 1 is also the last
     * one and gets type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        else if (position == 1) {
            return 2;
        }
        else if (position == mArray.size()-1) {
            return 2;
        } else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 and 2 share the category layout and holder; only type 0 uses the header layout.
        if (viewType == 0) {
            View view = mlay.inflate(R.layout.categories_header, parent, false);
            holder = new categoriesHolderHeader(view);
        } else {
            View view = mlay.inflate(R.layout.custom_categories, parent, false);
            holder = new categoriesHolderClass(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Header rows fall through unbound, since the header shows no list data.
        if (h instanceof categoriesHolderClass) {
            categories.data cateogriesData = mArray.get(position);
            categoriesHolderClass holder = (categoriesHolderClass) h;
            holder.title.setText(cateogriesData.getTitle());
            platesVolley volley = new platesVolley();
            // The view is tagged with the picture it now waits for, so a late picture of the
            // category it showed before is dropped.
            holder.image.setTag(cateogriesData.getUrl());
            volley.makeImageRequest(cateogriesData.getUrl(), bitmap -> {
                if (cateogriesData.getUrl().equals(holder.image.getTag()))
                    holder.image.setImageBitmap(bitmap);
            });
        }

    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    class categoriesHolderClass extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        RelativeLayout backPressed;
        RelativeLayout singleCat;

        public categoriesHolderClass(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.gridImg);
            title = itemView.findViewById(R.id.text);

            singleCat = itemView.findViewById(R.id.singleCat);
            singleCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categories.data cateogriesData = mArray.get(getAdapterPosition());
                    // Opens the premier plates screen for the tapped category, passing its id as
                    // "cat_id".
                    Intent in = new Intent(mContext, premier_plates.class);
                    in.putExtra("cat_id", cateogriesData.getId());
                    mContext.startActivity(in);
                }
            });
        }
    }

    class categoriesHolderHeader extends RecyclerView.ViewHolder {
        RelativeLayout tickButton;

        public categoriesHolderHeader(View itemView) {
            super(itemView);
            tickButton = itemView.findViewById(R.id.wrapTick);
            tickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When fromSettings is true, the context is cast to the categories activity,
                    // so the adapter must then have been built with that activity as its context.
                    if (!fromSettings) {
                        Intent feedIntent = new Intent(mContext, feed.class);
                        feedIntent.putExtra("completeNew","true");
                        feedIntent.putExtra("type", feed.FeedType.general);
                        // The two flags clear the existing task, so the new feed is the only
                        // activity in its task.
                        feedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        mContext.startActivity(feedIntent);

                    } else {
                        ((categories)mContext).onBackPressed();
                    }
                }
            });
        }
    }
}
