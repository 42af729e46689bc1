/*
 * Shows plates as large cards with the name, counts of images, members and followers, a lock for
 * private plates and the display picture, and opens a plate's feed when a card is tapped. setData
 * replaces the list, redraws every row and computes an image height from the screen size. Each
 * card reads its psuOwn by position when it is bound and reads it again on a click.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Data.psuOwn;
import com.example.skmishra.plates.Interface.OnLoadMoreListener;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

public class fpsAdapter extends RecyclerView.Adapter<fpsAdapter.ViewHolder> {
    LayoutInflater mLayoutInflater;
    int scaleHeightImage;
    ArrayList<psuOwn> mArrayList = new ArrayList<>();
    private final Context mContext;
    private OnLoadMoreListener onLoadMoreListener;

    public fpsAdapter(Context c) {
        mLayoutInflater = LayoutInflater.from(c);
        mContext = c;

    }

    public void setData(ArrayList<psuOwn> psoArrayList) {
        mArrayList = psoArrayList;
        notifyDataSetChanged();
        // This runs after notifyDataSetChanged. The height is a fixed fraction of the screen
        // height, truncated: a 1920-pixel-high screen gives 699, because the product comes out
        // just under 700.
        scaleHeightImage = getHeightFactor();
    }

    @Override
    public fpsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.custom_view_big, parent, false);
        return new ViewHolder(v);
    }

    public int getHeightFactor() {
        // getDefaultDisplay with getSize gives the display size in pixels, so the result is in
        // pixels as well.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        double height = size.y * 0.36458333333;
        return (int)height;
    }

    @Override
    public void onBindViewHolder(fpsAdapter.ViewHolder holder, int position) {
        if(position == 0) {
            UiTweaks.convertDpToPixel(10, mContext);
        }
        // The lock is hidden first and shown only when privacy equals "private"; a null privacy
        // also leaves it hidden.
        holder.lock.setVisibility(View.GONE);
        psuOwn pso = mArrayList.get(position);
        holder.mSingLin.setVisibility(View.VISIBLE);
        if(pso.getPrivacy() != null) {
            if (pso.getPrivacy().equals("private")) {
                holder.lock.setVisibility(View.VISIBLE);
            }
        }
        holder.plateName.setText(pso.getName());
        // The stat getters go straight to setText, so the counts are shown exactly as the data
        // holds them.
        holder.plateImageCount.setText(pso.getStatImg());
        holder.plateMemCount.setText(pso.getStatMem());
        holder.plateFollCount.setText(pso.getStatFol());

        platesVolley volley = new platesVolley();
        // No picture request is made for an empty URL, and the image view then keeps whatever it
        // showed before.
        if(!pso.getDisplay_pic().equals("")) {
            volley.picassoImageLoad(holder.platesImage,pso.getDisplay_pic());
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode, so two entries with the same hash get the same id.
        return mArrayList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        Button toHide;
        TextView plateName;
        TextView plateImageCount;
        TextView plateMemCount;
        TextView plateFollCount;
        RelativeLayout mSingLin;
        ImageView platesImage,lock;
        Fonts mFonts = new Fonts();
        public ViewHolder(View itemView) {
            super(itemView);
            plateName = itemView.findViewById(R.id.plateName);
            lock = itemView.findViewById(R.id.lockIcon);
            plateImageCount = itemView.findViewById(R.id.plateStatImgCount);
            plateMemCount = itemView.findViewById(R.id.plateStatMemCount);
            plateFollCount = itemView.findViewById(R.id.plateStatFolCount);
            mFonts.setRalewayBold(mContext, plateName);
            platesImage = itemView.findViewById(R.id.imageView9);
            mSingLin = itemView.findViewById(R.id.singPlateBig);
            mSingLin.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the card container has this listener, so the switch only ever sees
            // singPlateBig.
            switch (id) {
                case R.id.singPlateBig:
                    psuOwn pso = mArrayList.get(getAdapterPosition());
                    // Starts the feed in single-list mode for this plate. comesFromFPS is sent as
                    // the String "true", not a boolean, and source records the plate-select origin
                    // for analytics.
                    Intent feedIntent = new Intent(mContext, feed.class);
                    feedIntent.putExtra("plate_id", pso.getId());
                    feedIntent.putExtra("plate_name", pso.getName());
                    feedIntent.putExtra("type", feed.FeedType.singleList);
                    feedIntent.putExtra("comesFromFPS", "true");
                    feedIntent.putExtra("source", AnalyticEventValues.SingleListSource.FeedPlateSelect.getValue());
                    mContext.startActivity(feedIntent);
                    break;
            }
        }
    }
}
