/*
 * Declares a RecyclerView adapter with two view types: position 0 maps to TYPE_ADAPTER and every
 * later position to TYPE_GRID_VIEW, with a holder class for each.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class masterExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mcontext;
    LayoutInflater mlay;
    /**
     * View type values returned by getItemViewType.
     */
    final int TYPE_ADAPTER = 0;
    final int TYPE_GRID_VIEW = 1;
    public masterExploreAdapter(Context context) {
        mcontext = context;
        mlay = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row differs: position 0 gives TYPE_ADAPTER, while positions 1 and 2 both
        // give TYPE_GRID_VIEW.
        if (position == 0) {
            return TYPE_ADAPTER;
        } else return TYPE_GRID_VIEW;
    }

    /**
     * Holds no views of its own; only the base item view is kept.
     */
    class gridViewHolder extends RecyclerView.ViewHolder {

        public gridViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class viewPagerHolder extends RecyclerView.ViewHolder {

        public viewPagerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }
}
