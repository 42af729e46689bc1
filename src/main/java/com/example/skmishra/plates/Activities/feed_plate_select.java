/*
 * Shows a tabbed picker for the feed. onCreate records an analytics event, sets the header font
 * and status bar colour, then calls setUpTabs, which binds a ViewPagerPlateFeedSelect with three
 * pages to the ViewPager and links the SlidingTabLayout to that pager. feedRedirect opens the
 * general feed and closes this screen.
 */
package com.example.skmishra.plates.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Adapters.ViewPagerPlateFeedSelect;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SlidingTabLayout;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.telviro.R;

public class feed_plate_select extends AppCompatActivity{

    private ViewPagerPlateFeedSelect adapter;
    private ViewPager pager;
    private SlidingTabLayout tabs;
    TextView mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_plate_select);


        mHeader = findViewById(R.id.headerTextFeed);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.FeedPlateSelect);

        Fonts f = new Fonts();

        UiTweaks mUI = new UiTweaks();
        mUI.setStatusBarcolor(this);

        f.setRalewayBold(this,mHeader);

        setUpTabs();
    }

    public void setUpTabs()
    {

        // Tab titles come from the tabs_plates_profile array resource; the adapter is given three
        // as its page count.
        String [] titles = getResources().getStringArray(R.array.tabs_plates_profile);

        adapter = new ViewPagerPlateFeedSelect(getSupportFragmentManager(),titles,3);


        pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);

        tabs = findViewById(R.id.tabs);

        tabs.setFontNumber(2);
        tabs.setDistributeEvenly(true);
        // Returns one fixed dark grey for every position, so the indicator colour is the same on
        // all tabs.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.parseColor("#474646");
            }
        });

        // Linked last, after the pager has its adapter and the tab font, spacing and colour
        // options are set.
        tabs.setViewPager(pager);

    }


    /**
     * finish() after startActivity removes this picker, so pressing back in the feed does not
     * return here.
     */
    public void feedRedirect(View v)
    {
        Intent n = new Intent(this,feed.class);
        n.putExtra("type", feed.FeedType.general);
        startActivity(n);
        finish();
    }


}
