/*
 * Shows the upload screen for the photos held in PlatesApplication.selectedPhotos: a header image
 * of the first photo and a two-tab pager whose adapter also receives the video flag from the
 * launching intent. Tab changes send MixPanel events through handleAnalytics. The screen finishes
 * itself on resume once the shared photo list is empty. It keeps a static reference to itself from
 * onCreate until back is pressed or the activity is destroyed. setUpTabs must run before onCreate
 * adds the page listener, because setUpTabs assigns pager.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Adapters.ViewPagerPlatesSelectUploadAdapter;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SlidingTabLayout;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.Collections;
import java.util.HashMap;

/*This class is shown after photos or a video are chosen for upload
 * It shows the selected photo and the upload tabs.
 */
public class plate_select_upload extends AppCompatActivity {
    /**
     * Set to this instance in onCreate and cleared to null in onBackPressed and onDestroy.
     */
    public static Activity activity;

    private ViewPagerPlatesSelectUploadAdapter adapter;
    private SlidingTabLayout tabs;
    private ViewPager pager;
    private ImageView mImg;
    private boolean vidbl;
    PhotoOperations mPhotoOperations;
    Fonts mFonts;
    TextView mHeader;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.plates_select_upload);
        mHeader = findViewById(R.id.headerPlsUp);
        Intent i = getIntent();

        // Opening the screen sends PlateSelectUpload with no properties through the one-argument
        // trackEvent.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateSelectUpload);

        // The launching intent must carry extras, because getExtras returns null otherwise and
        // this call throws; a missing video key reads as false.
        vidbl = i.getExtras().getBoolean("video");
        mPhotoOperations = new PhotoOperations();

        UiTweaks ui = new UiTweaks();
        ui.setStatusBarcolor(this);
        this.mFonts = new Fonts();

        //Header image for the plate choosen
        mImg = findViewById(R.id.propGet);

        setupHeader();
        mFonts.setRalewayBold(this, mHeader);


        setUpTabs();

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("INFO", "Releasing plate_select_upload activity static instance");
        activity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, so returning here after the shared list was emptied
        // closes the screen.
        if (PlatesApplication.selectedPhotos.size() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("INFO", "Releasing plate_select_upload activity static instance");
        activity = null;
    }

    /**
     * Tab 0 sends PlateSelectUpload again and tab 1 sends PlateSelectUploadJoined, both to
     * MixPanel only; any other index sends nothing.
     */
    private void handleAnalytics(Integer currentTabIndex) {
        if (currentTabIndex == 0) {
            AnalyticsManager.INSTANCE.trackEvent(
                    AnalyticEvent.PlateSelectUpload,
                    new HashMap<AnalyticEventProperty, String>(),
                    Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
            );
        } else if (currentTabIndex == 1) {
            AnalyticsManager.INSTANCE.trackEvent(
                    AnalyticEvent.PlateSelectUploadJoined,
                    new HashMap<AnalyticEventProperty, String>(),
                    Collections.singletonList(AnalyticsManager.Platforms.MixPanel)
            );
        }
    }

    /**
     * With an empty list the header stays blank. With one photo it shows that photo; with two or
     * more, the first photo is tinted by a color filter and the multiple-photos indicator becomes
     * visible.
     */
    private void setupHeader() {
        if (PlatesApplication.selectedPhotos.size() == 0) {
            return;
        }
        Glide.with(this).load(PlatesApplication.selectedPhotos.get(0)).into(mImg);

        if (PlatesApplication.selectedPhotos.size() > 1) {
            mImg.setColorFilter(Color.parseColor("#65000000"));
            findViewById(R.id.multiplePhotosSelectedIndicator).setVisibility(View.VISIBLE);
        }
    }

    public void setUpTabs() {
        String[] tHead = getResources().getStringArray(R.array.psu_tabs);

        // Tab titles come from the psu_tabs array, and the adapter is told there are 2 tabs along
        // with the video flag read in onCreate.
        adapter = new ViewPagerPlatesSelectUploadAdapter(
                this.getSupportFragmentManager(), tHead, 2, url, vidbl);
        pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);

        tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The indicator uses the icons color for every tab.
                return getResources().getColor(R.color.icons);
            }
        });

        tabs.setViewPager(pager);
    }
}
