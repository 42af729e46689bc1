/*
 * Supplies the search pages: position 0 is a users search and every other position a plates
 * search. getItem keeps each new fragment in a public field so callers can reach the live tab.
 * getPageTitle reads the titles array by position.
 */
package com.example.skmishra.plates.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.skmishra.plates.Fragments.search_plates;
import com.example.skmishra.plates.Fragments.search_users;

public class ViewPagerAdapterSearch extends FragmentStatePagerAdapter {

    CharSequence[] Titles;
    int NumbOfTabs;

    /**
     * Each field holds the latest fragment getItem built for its tab. It stays null until the
     * pager first asks for that page and is replaced whenever getItem runs for that page again.
     */
    public search_plates platesTab;
    public search_users usersTab;

    public search_plates getPlatesTab() {
        return platesTab;
    }

    public search_users getUsersTab() {
        return usersTab;
    }

    public ViewPagerAdapterSearch(FragmentManager fm, CharSequence titles[], int numberOfTabs) {
        super(fm);

        this.Titles = titles;

        this.NumbOfTabs = numberOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            usersTab = new search_users();
            return usersTab;
        } else {
            platesTab = new search_plates();
            return platesTab;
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
