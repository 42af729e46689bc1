/*
 * Search screen with two tabs, backed by a ViewPager over ViewPagerAdapterSearch and titled from
 * the search_tabs resource. The search field is registered with PlatesApplication, focused, and
 * the keyboard is forced open on start; the keyboard's search action only hides the keyboard.
 * Switching tabs records a people-search event for tab 0 or a plate-search event for tab 1. The
 * footer highlights the search icon, and the other footer handlers navigate through BaseActivity
 * helpers.
 */
package com.example.skmishra.plates.Activities;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Adapters.ViewPagerAdapterSearch;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Library.SlidingTabLayout;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.Collections;
import java.util.HashMap;

public class search extends BaseActivity  {

	ImageView icoSearch;
	View rectSearch;
	EditText mEds;

    UiTweaks mUiTweaks;

	Toolbar toolbar;
	ViewPagerAdapterSearch adapter;
	SlidingTabLayout tabs;
	CharSequence Titles[];
	/**
	 * Two tabs, matching the two indices handled by handleAnalytics.
	 */
	int Numboftabs = 2;
	ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With pan mode, the window is shifted to keep the focused field visible when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.search);

        mUiTweaks = new UiTweaks();

        UiTweaks mUI= new UiTweaks();
        mUiTweaks.setStatusBarcolor(this);

        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Search);



        mEds = findViewById(R.id.searchMain);

        // Stores the field in the application-wide holder.
        PlatesApplication.setSearchField(mEds);

        mEds.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // The search action is consumed after the keyboard is hidden; any other action
                // returns false so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    mUI.hideKeyboard(search.this);
                    return true;
                }

                return false;
            }});

        InputMethodManager mgr = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // Forces the keyboard visible as the screen opens.
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }

        mEds.requestFocus();

    setUpFooter();

        /*Default Search people tab*/
        setUpTabs();

        // pager is assigned in setUpTabs, so this listener must be added after that call.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection is tracked; the scroll callbacks are left empty.
                handleAnalytics(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void setUpTabs(){
		/* Assign the Titles used to create the tabs */
        Titles = getResources().getStringArray(R.array.search_tabs);

		/*Adapter and ViewPager Initialization*/
        adapter =  new ViewPagerAdapterSearch(getSupportFragmentManager(),Titles,Numboftabs);
        pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);

		/*Assign the Sliding Tab Layout View*/
        tabs = findViewById(R.id.tabs);
        // Gives every tab an equal share of the width.
        tabs.setDistributeEvenly(true);

		/*setCustomTabColorizer to get the indicator Color*/
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab uses the same indicator colour.
                return getResources().getColor(R.color.icons);
            }
        });
        // Links the tab strip to the pager after the pager has its adapter.
        tabs.setViewPager(pager);
    }

    /**
     * Only indices 0 and 1 send events; any other index is ignored.
     */
    private void handleAnalytics(Integer index){
        if(index == 0){
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PeopleSearch,new HashMap<>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        }else if(index == 1){
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateSearch,new HashMap<>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        }
    }


    public void setUpFooter(){
        rectSearch = findViewById(R.id.rectSearch);
        // The visible bar and white icon mark search as the current footer tab.
        rectSearch.setVisibility(View.VISIBLE);

        icoSearch = findViewById(R.id.search_ico);
        icoSearch.setColorFilter(Color.parseColor("#ffffff"));
    }

    /**
     * Left empty because this screen is already search.
     */
    public void takeMeToSearch(View v){  }
    public void takeMeToProfile(View v){ navigateProfile(true); }
    public void takeMeToNot(View v){ navigateNotifications(); }
    public void takeMeToHome(View v){ navigateFeed(true); }
    public void psu(View v){ showPsuPicker(Source.Footer); }



}
