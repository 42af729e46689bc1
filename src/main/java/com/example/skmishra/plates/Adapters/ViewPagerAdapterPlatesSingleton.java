/*
 * Supplies the tab pages for one plate: position 0 shows its images, 1 its members and any higher
 * position its followers. Every getItem call builds a new fragment. Its argument bundle carries
 * plateID and plateName under those exact key strings, which the fragments must read back by the
 * same keys. getPageTitle indexes the titles array directly, so the array needs at least
 * numberOfTabs entries.
 */
package com.example.skmishra.plates.Adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.skmishra.plates.Fragments.plates_singleton_followers;
import com.example.skmishra.plates.Fragments.plates_singleton_images;
import com.example.skmishra.plates.Fragments.plates_singleton_members;

public class ViewPagerAdapterPlatesSingleton extends FragmentStatePagerAdapter {

    CharSequence[] Titles;
    int NumbOfTabs;
    SwipeRefreshLayout mSwipe;

    private final String plateID, plateName;

    /**
     * numberOfTabs alone sets the page count and is not checked against the titles array.
     */
    public ViewPagerAdapterPlatesSingleton(FragmentManager fm, CharSequence titles[], int numberOfTabs,
                                           String plateID, String plateName) {
        super(fm);

        this.plateID = plateID;
        this.Titles = titles;
        this.plateName = plateName;
        this.NumbOfTabs = numberOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        Fragment f;

        if (position == 0) {
            f = new plates_singleton_images();
            Bundle temp = new Bundle();
            temp.putString("plateID", plateID);
            temp.putString("plateName", plateName);
            f.setArguments(temp);

            return f;
        } else if (position == 1) {
            f = new plates_singleton_members();
            Bundle temp = new Bundle();
            temp.putString("plateID", plateID);
            temp.putString("plateName", plateName);
            f.setArguments(temp);

            return f;
        } else {
            f = new plates_singleton_followers();
            Bundle temp = new Bundle();
            temp.putString("plateID", plateID);
            temp.putString("plateName", plateName);
            f.setArguments(temp);

            return f;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
