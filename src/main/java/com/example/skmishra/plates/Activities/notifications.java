/*
 * Runs the notifications screen: it records a Notifications analytics event, clears a stored
 * preference and builds a two-tab pager with a sliding tab strip. Selecting a tab sends a per-tab
 * MixPanel event through handleAnalytics. The footer highlights the notifications item, and the
 * other public methods hand navigation to inherited helpers.
 */
package com.example.skmishra.plates.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Adapters.ViewPagerNotifications;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.SlidingTabLayout;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.Collections;
import java.util.HashMap;

//This class controls the notifications activity
public class notifications extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);

        // When the caller set a source extra, it becomes the event's Source property; otherwise
        // the event is sent with no properties.
        HashMap<AnalyticEventProperty, String> eventProperties = new HashMap<>();
        if (getIntent().hasExtra("source")) {
            eventProperties.put(AnalyticEventProperty.Source, getIntent().getExtras().getString("source"));
        }
        // This uses the two-argument trackEvent, unlike the tab events below, which name MixPanel
        // explicitly.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Notifications, eventProperties);

        UiTweaks ui = new UiTweaks();
        ui.setStatusBarcolor(this);
        Fonts mFonts = new Fonts();
        SharedPrefs mSharedPrefs = new SharedPrefs();
        //Clear the stored notifications entry
        mSharedPrefs.removeData(PlatesApplication.getAppContext(), "allNots");

        TextView header = findViewById(R.id.headerNotifications);
        mFonts.setRalewayBold(this, header);
        setUpTabs();
        setUpFooter();

    }

    public void setUpTabs() {
        // Tab titles come from the notifications string array, and the adapter is told there are 2
        // tabs.
        String[] tHead = getResources().getStringArray(R.array.notifications);
        ViewPagerNotifications adapter = new ViewPagerNotifications(
                getSupportFragmentManager(), tHead, 2);
        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);
        SlidingTabLayout tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setFontNumber(2);
        // Every tab position gets the same primary color for its indicator.
        tabs.setCustomTabColorizer((position) -> getResources().getColor(R.color.primary));
        tabs.setViewPager(pager);


        // onPageSelected fires when the page changes, so the first tab's initial view is covered
        // by the event sent in onCreate.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handleAnalytics(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Index 0 sends Notifications and index 1 sends NotificationOthers, both to MixPanel only; any
     * other index sends nothing.
     */
    private void handleAnalytics(Integer currentTabIndex) {
        if (currentTabIndex == 0) {
            AnalyticsManager.INSTANCE.trackEvent(
                    AnalyticEvent.Notifications,
                    new HashMap<AnalyticEventProperty, String>(),
                    Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
            );
        } else if (currentTabIndex == 1) {
            AnalyticsManager.INSTANCE.trackEvent(
                    AnalyticEvent.NotificationOthers,
                    new HashMap<AnalyticEventProperty, String>(),
                    Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
            );
        }
    }

    public void setUpFooter() {
        // Shows the footer highlight and tints the notifications icon white to mark this screen as
        // the current one.
        findViewById(R.id.rectNot).setVisibility(View.VISIBLE);
        ImageView not = findViewById(R.id.not);
        not.setColorFilter(Color.parseColor("#ffffff"));
    }

    /**
     * These footer handlers take a View so they fit the click-handler signature, and each
     * delegates to an inherited navigation method; psu opens the picker with Footer as its source.
     */
    public void takeMeToSearch(View view) {
        navigateSearch();
    }

    public void psu(View view) {
        showPsuPicker(Source.Footer);
    }

    public void takeMeToProfile(View view) {
        navigateProfile(true);
    }

    public void takeMeToHome(View view) {
        navigateFeed(true);
    }

    public void takeMeToNot(View view) {
    }
}
