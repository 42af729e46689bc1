/*
 * Supplies the notification pages: position 0 gets a new not_main and every other position a new
 * not_others, neither with arguments. Titles are read by position, so the array needs numberOfTabs
 * entries.
 */
package com.example.skmishra.plates.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.skmishra.plates.Fragments.not_main;
import com.example.skmishra.plates.Fragments.not_others;

public class ViewPagerNotifications extends FragmentStatePagerAdapter {

    CharSequence[] Titles;
    int NumbOfTabs;
    SwipeRefreshLayout mSwipe;

    /**
     * numberOfTabs alone sets the page count and is not checked against the titles array.
     */
    public ViewPagerNotifications(FragmentManager fm, CharSequence titles[], int numberOfTabs) {
        super(fm);

        this.Titles = titles;
        this.NumbOfTabs = numberOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new not_main();
        } else return new not_others();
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
