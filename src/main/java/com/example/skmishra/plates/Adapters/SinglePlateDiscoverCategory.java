/*
 * Shows the plates of one discover section as cards and opens a plate's page when its picture is
 * tapped. sectionIndex picks the section. The row count, every bind and every click read
 * mArray.get(sectionIndex).getPlates(), so sectionIndex must name an existing section, and
 * changing it needs a data-changed notice before the rows follow. Titles and about text are set at
 * once, while pictures arrive later from platesVolley.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Data.SearchDiscoverPlates;
import com.example.skmishra.plates.Data.SinglePlateDiscover;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

public class SinglePlateDiscoverCategory extends RecyclerView.Adapter<SinglePlateDiscoverCategory.SinglePlateCategoryViewHolder> {

    Context mContext;
    LayoutInflater mlay;
    /**
     * getItemCount reads this list, so a section must exist at sectionIndex before the list is
     * laid out.
     */
    ArrayList<SearchDiscoverPlates> mArray = new ArrayList<>();
    private final platesVolley tempVolley = new platesVolley();

    /**
     * Set directly by callers; it selects which section of mArray is shown.
     */
    public int sectionIndex = 0;

    public SinglePlateDiscoverCategory(Context context) {
        mContext = context;
        mlay = LayoutInflater.from(context);
    }

    /**
     * Appends one newly built section so that index 0 exists before setData is called.
     */
    public void initializeArray() {
        SearchDiscoverPlates obj = new SearchDiscoverPlates();
        mArray.add(obj);
    }

    /**
     * Keeps the caller's list itself rather than a copy. The chosen section's plate count may
     * differ from the last one, so the whole list is announced.
     */
    public void setData(ArrayList<SearchDiscoverPlates> data) {
        mArray = data;
        notifyDataSetChanged();
    }

    @Override
    public SinglePlateCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mlay.inflate(R.layout.category_discover_horizontal_cell, parent, false);
        return new SinglePlateCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SinglePlateCategoryViewHolder holder, int position) {
        // position counts plates inside the chosen section, not sections.
        SinglePlateDiscover discoverCell = mArray.get(sectionIndex).getPlates().get(position);

        holder.titleLabel.setText(discoverCell.getName());
        holder.aboutLabel.setText(discoverCell.getAbout());

        platesVolley volley = new platesVolley();
        // The view is tagged with the picture it now waits for, so a late picture of the plate it
        // showed before is dropped.
        holder.backgroundImage.setTag(discoverCell.getDisplay_pic());
        volley.makeImageRequest(discoverCell.getDisplay_pic(), bitmap -> {
            if (discoverCell.getDisplay_pic().equals(holder.backgroundImage.getTag()))
                holder.backgroundImage.setImageBitmap(bitmap);
        });
    }

    @Override
    public int getItemCount() {
        return mArray.get(sectionIndex).getPlates().size();
    }

    class SinglePlateCategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundImage;
        TextView titleLabel;
        TextView aboutLabel;
        CardView singleDisoverPlate;

        public SinglePlateCategoryViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.title);
            aboutLabel = itemView.findViewById(R.id.about);
            backgroundImage = itemView.findViewById(R.id.backgroundImage);
            singleDisoverPlate = itemView.findViewById(R.id.singleDiscoverPlateCell);

            Fonts f = new Fonts();
            f.setRalewaySemiBold(PlatesApplication.getAppContext(), titleLabel);
            f.setRalewayRegular(PlatesApplication.getAppContext(), aboutLabel);

            // Checked only when a holder is built. With exactly one section, each card gets a
            // fixed 155 by 140 dp size, and holders made earlier keep their size when the section
            // count later changes.
            if (mArray.size() == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        UiTweaks.convertDpToPixel(155, PlatesApplication.getAppContext()),
                        UiTweaks.convertDpToPixel(140, PlatesApplication.getAppContext()));

                // These margins are raw pixels, unlike the dp-converted size above.
                params.setMargins(35, 35, 35, 35);

                singleDisoverPlate.setLayoutParams(params);
            }

            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Section Index", sectionIndex + "=" + getAdapterPosition());
                    // The plate is looked up at tap time, so it follows whatever section and list
                    // are current then.
                    SinglePlateDiscover discoverCell = mArray.get(sectionIndex).getPlates().get(getAdapterPosition());

                    Intent intent = new Intent(PlatesApplication.getAppContext(), plates_singleton.class);
                    intent.putExtra("id", discoverCell.getPlates_id());
                    // The activity is started from the application context rather than an
                    // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PlatesApplication.getAppContext().startActivity(intent);
                }
            });
        }
    }
}
