package com.example.skmishra.plates.Adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.skmishra.plates.Activities.main_login;
import com.example.skmishra.plates.Fragments.frag_1im;

/**
 * Positions 0 to 3 each get a new frag_1im, told which tab it is through the "key" argument. Any
 * other position gets main_login.
 */
public class viewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passeds when Pager Adapter is created
    int NumbOfTabs;    // Store the number of tabs, this will also be passed when the pager adapter is created

    public viewPagerAdapter(FragmentManager fm, CharSequence titles[], int numbOfTabs) {
        super(fm);
        Titles = titles;
        NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) // if the position is 0 we are returning the First tab
        {
            Bundle args = new Bundle();
            // The "key" value is always the position plus one, so tab 0 gets "1" and tab 3 gets
            // "4".
            args.putString("key", "1");
            frag_1im tab1 = new frag_1im();
            tab1.setArguments(args);
            return tab1;
        } else if (position == 1) {
            Bundle args = new Bundle();
            args.putString("key", "2");
            frag_1im tab1 = new frag_1im();
            tab1.setArguments(args);
            return tab1;
        } else if (position == 2) {
            Bundle args = new Bundle();
            args.putString("key", "3");
            frag_1im tab1 = new frag_1im();
            tab1.setArguments(args);
            return tab1;
        } else if (position == 3){
            Bundle args = new Bundle();
            args.putString("key", "4");
            frag_1im tab2 = new frag_1im();
            tab2.setArguments(args);
            return tab2;
        } else {
            // Every position from 4 up returns main_login, so a NumbOfTabs above 5 shows it more
            // than once.
            return new main_login() ;
        }
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least NumbOfTabs entries, or this throws
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
