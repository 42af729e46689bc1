/*
 * Shows one row per discover category, each with a header and its own horizontal list of plates
 * driven by a SinglePlateDiscoverCategory adapter. setData swaps in a new category list and
 * redraws every row. Binding hands each row's inner adapter the row position together with the
 * whole category list. Tapping a row's cell opens the category's plate screen and records an
 * analytics event.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.SingleCategoryPlates;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Data.SearchDiscoverPlates;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;
import java.util.Collections;

public class SearchCategoriesAdapter extends RecyclerView.Adapter<SearchCategoriesAdapter.CategorySearchViewHolder> {
    /**
     * Holds the categories, one row per entry. The click handler reads from it by adapter
     * position, so it must hold the list the adapter last announced.
     */
    ArrayList<SearchDiscoverPlates> mArray = new ArrayList<>();
    Context mContext;
    LayoutInflater mlay;
    public  SearchCategoriesAdapter(Context c){
        mContext = c;
        mlay = LayoutInflater.from(c);
    }

    /**
     * Keeps the caller's list, not a copy, and announces the whole list, whose size may differ.
     */
    public void setData(ArrayList<SearchDiscoverPlates> mArr){
        mArray = mArr;
        notifyDataSetChanged();
    }


    @Override
    public CategorySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mlay.inflate(R.layout.category_discover_vertical_cell, parent, false);
        return new CategorySearchViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CategorySearchViewHolder holder, int position) {
        holder.sectionHeader.setText(mArray.get(position).getName());
        // The inner adapter gets the full category list, not only this category, plus this row's
        // position. The index is set before setData hands over the list.
        holder.mAdapter.sectionIndex = position;
        holder.mAdapter.setData(mArray);
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    public class CategorySearchViewHolder extends RecyclerView.ViewHolder {
        TextView sectionHeader;
        RecyclerView nestedRecyclerView;
        /**
         * Each holder creates one inner adapter and keeps it, so a recycled row rebinds the same
         * inner adapter rather than building a new one.
         */
        SinglePlateDiscoverCategory mAdapter = new SinglePlateDiscoverCategory(PlatesApplication.getAppContext());
        RelativeLayout categoryCell;

        public CategorySearchViewHolder(View itemView) {
            super(itemView);
            sectionHeader = itemView.findViewById(R.id.categoryHeader);
            categoryCell = itemView.findViewById(R.id.categoryCellWrap);
            Fonts fonts = new Fonts();
            fonts.setRalewayRegular(PlatesApplication.getAppContext(), sectionHeader);

            nestedRecyclerView = itemView.findViewById(R.id.recyclerViewNested);
            // Turned off so the horizontal inner list does not join in the outer list's nested
            // scrolling.
            nestedRecyclerView.setNestedScrollingEnabled(false);
            nestedRecyclerView.setLayoutManager(
                    new LinearLayoutManager(PlatesApplication.getAppContext(),
                            LinearLayoutManager.HORIZONTAL,
                            false));
            nestedRecyclerView.setAdapter(mAdapter);

            categoryCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category is looked up at tap time from the holder's current position, so
                    // it follows rows that moved after binding.
                    SearchDiscoverPlates category = mArray.get(getAdapterPosition());
                    Intent lineIntent = new Intent(PlatesApplication.getAppContext(), SingleCategoryPlates.class);
                    lineIntent.putExtra("cat_id", category.getId());
                    lineIntent.putExtra("title", category.getName());
                    // Sends a DiscoverCategory event, with the category name as its one property,
                    // to MixPanel only.
                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.DiscoverCategory, Collections.singletonMap(AnalyticEventProperty.Category, category.getName()), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
                    // The activity is started from the application context rather than an
                    // Activity, and Android needs FLAG_ACTIVITY_NEW_TASK to allow that.
                    lineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PlatesApplication.getAppContext().startActivity(lineIntent);
                }
            });

        }
    }
}
