/*
 * Supplies the feed selection pages: position 0 builds fps_Own, 1 fps_Member and any higher
 * position fps_Following, each new and without arguments. Titles are read by position, so the
 * array needs numberOfTabs entries.
 */
package com.example.skmishra.plates.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.skmishra.plates.Fragments.fps_Following;
import com.example.skmishra.plates.Fragments.fps_Member;
import com.example.skmishra.plates.Fragments.fps_Own;

public class ViewPagerPlateFeedSelect extends FragmentStatePagerAdapter {

    CharSequence[] Titles;
    int NumbOfTabs;

    public ViewPagerPlateFeedSelect(FragmentManager fm, CharSequence titles[], int numberOfTabs) {
        super(fm);

        this.Titles = titles;
        this.NumbOfTabs = numberOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new fps_Own();
        } else if (position == 1) {
            return new fps_Member();
        } else {
            return new fps_Following();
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
