/*
 * Shows a full-screen five-page introduction with a row of dot indicators, a next button and a
 * skip link. onCreate lays the window out behind the system bars, builds the pager and one dot per
 * page, and installs an insets listener that moves the skip text below the status bar and the dot
 * bar above the navigation bar. onPageSelected keeps the dots, skip link and next button in line
 * with the current page. skipIntro jumps to the last page, and the next button advances one page.
 * The adapter's page count (5) and the hard-coded last index 4 must agree.
 */
package com.example.skmishra.plates.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Adapters.viewPagerAdapter;
import com.example.skmishra.plates.Constants.Constants;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.telviro.R;

import java.util.Collections;
import java.util.HashMap;

public class getting_started extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {




    private ViewPager pager;
    public viewPagerAdapter adapter;
    private FragmentManager supportFragmentManager;

    private ImageButton btnNext, btnFinish;

    private RelativeLayout viewPagerIndicator;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    private SharedPrefs mShared;
    TextView skip;

    private platesUser mPlatesUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView; LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION lets content draw
        // under the bars and the status bar is made transparent, which is why inset margins are
        // applied later.
        makeFullScreen();
        setContentView(R.layout.activity_main_started);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.GettingStartedVisited, new HashMap(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));

        btnNext = findViewById(R.id.btn_next);
        skip = findViewById(R.id.textView25);
        btnNext.setOnClickListener(this);

        supportFragmentManager = getSupportFragmentManager();
        pager = findViewById(R.id.viewPager);
        viewPagerIndicator = findViewById(R.id.viewPagerIndicator);
        String [] titles = getResources().getStringArray(R.array.tabs_plates_profile);

        pager_indicator = findViewById(R.id.viewPagerCountDots);


        // Five pages; dotsCount is later taken from this adapter's getCount.
        adapter = new viewPagerAdapter(supportFragmentManager,titles,5);

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);



        setUiPageViewController();
        mPlatesUser = new platesUser();

        mShared = new SharedPrefs();
        // The insets listener is installed last, after skip and viewPagerIndicator have been
        // found.
        correctUIAccordingToScreenInsets();
    }


    private void makeFullScreen() {


        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);



    }

    private void correctUIAccordingToScreenInsets() {


            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {

                // Top inset plus the universal padding in pixels; e.g. a 63 px status bar and a 42
                // px padding put the skip text 105 px down.
                int marginTopSkipText = insets.getSystemWindowInsetTop()+UiTweaks.convertDpToPixel(Constants.topPaddingUniversal,this);
                Log.e("TAG","Insets requested... "+ insets.getSystemWindowInsetTop()+"  "+marginTopSkipText);

                // New LayoutParams replace those from the layout file, so the top and end
                // alignment rules and the 25dp right margin must be set again here.
                RelativeLayout.LayoutParams skipLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                skipLayout.topMargin = marginTopSkipText;
                skipLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
                skipLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                skipLayout.rightMargin = UiTweaks.convertDpToPixel(25,this);
                skip.setLayoutParams(skipLayout);

                RelativeLayout.LayoutParams indicatorLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiTweaks.convertDpToPixel(50,this));
                indicatorLayout.topMargin = UiTweaks.convertDpToPixel(25,this);
                // The bottom margin equals the navigation bar inset, so the dot bar sits just
                // above it.
                indicatorLayout.bottomMargin = insets.getSystemWindowInsetBottom();
                indicatorLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewPagerIndicator.setLayoutParams(indicatorLayout);

                // The insets are returned as received.
                return insets;
            });

    }

    public void skipIntro(View v)
    {
        // Index 4 is the last of five pages; onPageSelected hides skip there as well.
        pager.setCurrentItem(4);
        skip.setVisibility(View.GONE);


    }

    /**
     * Builds one unselected dot per page, then highlights the first because the pager starts at
     * page 0; at least one page is needed since dots[0] is indexed unconditionally.
     */
    private void setUiPageViewController() {

        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // Margins here are raw pixels: 4 px on each side of every dot.
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

   @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_next:
                // getCurrentItem is always below dotsCount, so this requests the next index; on
                // the last page the button is already hidden by onPageSelected.
                pager.setCurrentItem(pager.getCurrentItem() < dotsCount ? pager.getCurrentItem() + 1 : 0);
                break;
        }

    }



    //ViewPager Listener
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {


        // Looks up the same skip view again before changing its visibility.
        skip=findViewById(R.id.textView25);

        // Skip is visible on every page except index 4; the first and last-else branches do the
        // same thing.
        if(position==0)
        {
            skip.setVisibility(View.VISIBLE);
        }
        else if(position==4)
        {
            skip.setVisibility(View.GONE);
        }
        else
        {
            skip.setVisibility(View.VISIBLE);
        }

        // Every dot is reset to unselected first, so only the dot at position ends up highlighted.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));;

        // Hides next on the last page, e.g. position 4 with 5 dots, and shows it on every other
        // page.
        if(position + 1 == dotsCount){
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }
    }



}
