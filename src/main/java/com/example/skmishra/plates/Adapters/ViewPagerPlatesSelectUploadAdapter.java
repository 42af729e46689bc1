/*
 * Supplies the pages for choosing where to upload: position 0 builds fragment_psuOwn and every
 * other position fragment_psuMember. Each page gets arguments holding only the video flag, under
 * the key "video". Titles are read by position, so the array needs numberOfTabs entries.
 */
package com.example.skmishra.plates.Adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.skmishra.plates.Fragments.fragment_psuMember;
import com.example.skmishra.plates.Fragments.fragment_psuOwn;

public class ViewPagerPlatesSelectUploadAdapter extends FragmentStatePagerAdapter {

    CharSequence[] Titles;
    int NumbOfTabs;
    private final String url;
    boolean video;

    public ViewPagerPlatesSelectUploadAdapter(FragmentManager fm, CharSequence titles[], int numberOfTabs,
                                              String url, boolean isVideo) {
        super(fm);
        video = isVideo;
        this.url = url;
        this.Titles = titles;
        this.NumbOfTabs = numberOfTabs;

    }

    @Override
    public Fragment getItem(int position) {

        // Built anew on every call, so no two pages share one arguments bundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("video", video);
        Fragment fragment = null;
        // Both branches assign the fragment, so the null start value never reaches setArguments.
        if (position == 0) {
            fragment = new fragment_psuOwn();
        } else {
            fragment = new fragment_psuMember();
        }

        fragment.setArguments(bundle);
        return fragment;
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
