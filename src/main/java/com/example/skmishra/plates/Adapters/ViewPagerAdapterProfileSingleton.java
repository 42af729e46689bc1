/*
 * Supplies the tab pages for one user's profile: position 0 builds plates_profile_own, 1
 * plates_profile_mem and any higher position plates_profile_following. Each new fragment gets the
 * current userID under the key "userID". getPageTitle indexes the titles array directly, so the
 * array needs at least numberOfTabs entries.
 */
package com.example.skmishra.plates.Adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.skmishra.plates.Fragments.plates_profile_following;
import com.example.skmishra.plates.Fragments.plates_profile_mem;
import com.example.skmishra.plates.Fragments.plates_profile_own;

public class ViewPagerAdapterProfileSingleton extends FragmentStatePagerAdapter {

    CharSequence[] Titles;
    int NumbOfTabs;
    private String userID;
    SwipeRefreshLayout mSwipe;

    public ViewPagerAdapterProfileSingleton(FragmentManager fm, CharSequence titles[], int numberOfTabs,
                                            String userID) {
        super(fm);

        this.userID = userID;
        this.Titles = titles;
        this.NumbOfTabs = numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f;

        if (position == 0) {
            f = new plates_profile_own();
            Bundle temp = new Bundle();
            temp.putString("userID", userID);
            f.setArguments(temp);

            return f;
        } else if (position == 1) {
            f = new plates_profile_mem();
            Bundle temp = new Bundle();
            temp.putString("userID", userID);
            f.setArguments(temp);

            return f;
        } else {
            f = new plates_profile_following();
            Bundle temp = new Bundle();
            temp.putString("userID", userID);
            f.setArguments(temp);

            return f;
        }
    }

    /**
     * Only fragments that later getItem calls build see the new id; pages already made keep the id
     * copied into their arguments.
     */
    public void setUserID(String userID) {
        this.userID = userID;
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
