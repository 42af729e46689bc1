/*
 * Shows one user's profile: a user id is taken from the launching intent, or from the stored own
 * id, and drives the header, stats, follow or edit button, footer and a three-page tab pager.
 * Header data comes either straight from intent extras or from a profile JSON object, either
 * cached in preferences or fetched through platesUser with this activity passed along. The public
 * methods setStats, onSuccessProfileRequest and setFollowing take in those results. Fragments are
 * registered by type as they attach, so swipe-refresh and restart can reach whichever page
 * currently shows. A new intent re-decodes the id and reruns the same setup steps.
 */
package com.example.skmishra.plates.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Adapters.ViewPagerAdapterProfileSingleton;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Dialog.changeAbout;
import com.example.skmishra.plates.Fragments.plates_profile_following;
import com.example.skmishra.plates.Fragments.plates_profile_mem;
import com.example.skmishra.plates.Fragments.plates_profile_own;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.SlidingTabLayout;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesNotifications;
import com.example.skmishra.plates.Network.platesPhotos;
import com.example.skmishra.plates.Network.platesPosts;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.telviro.R;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class profile extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Attached page fragments keyed by tab index: plates_profile_own is 0, plates_profile_mem is
     * 1, and any other fragment is 2. onAttachFragment fills it and getCurrentFragment reads it
     * with currentPage.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    private ViewPager pager;

    private TextView headerText;

    private SlidingTabLayout tabs;
    SharedPrefs mSharedPrefs;

    /**
     * The profile's "url" as last read by setStats, handed to the about-editor dialog; it stays
     * null until setStats has run.
     */
    private String urlMain;
    TextView textHeader;
    public String username;
    ImageView profileImage;

    private CollapsingToolbarLayout mCollapse;

    SwipeRefreshLayout mSwipe;
    private AppBarLayout mAppBar;
    PhotoOperations mPhotoOperations;
    private Intent receivedIntentDetails;
    /**
     * Last profile object passed to onSuccessProfileRequest.
     */
    JSONObject profileJSON;
    /**
     * Display name, shown in the collapsed header and in the unfollow confirmation.
     */
    String full;

    private TextView textAbout;
    public TextView textLink;

    View rectProfile;
    ImageView icoPro;
    Fonts mFonts;
    private TextView textUser;
    private platesPosts mPlatesPosts;
    private TextView numImages;
    private TextView numFols;
    Button followButton;
    private Toolbar mtool;
    /**
     * Follow state from the "following" extra or setFollowing: null or "-1" means not followed,
     * and any other value is passed to unfollow_user.
     */
    String following;
    String userID;
    platesUser mPlatesUser;
    platesPhotos mPlatesPhotos;

    /**
     * Index of the selected tab; it starts at 0 and only onPageSelected changes it, so before any
     * swipe the first page is treated as current.
     */
    private int currentPage;
    /**
     * Set when the own profile must be fetched first, so setStats can open the share chooser once,
     * after the username is known.
     */
    private boolean shareWhenKnown;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The prefs object must exist before decodeIntentDetails, whose last fallback reads the
        // stored "userID".
        mSharedPrefs = new SharedPrefs();
        decodeIntentDetails(getIntent());

        setContentView(R.layout.profile);

        textHeader = findViewById(R.id.textHeader);
        followButton = findViewById(R.id.button5);

        // Logged on every creation with the resolved id, without the MixPanel-only platform list
        // that handleAnalytics passes.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ProfileOwn, Collections.<AnalyticEventProperty, Object>singletonMap(AnalyticEventProperty.Id, userID));

        mPhotoOperations = new PhotoOperations();
        mFonts = new Fonts();

        UiTweaks mUi = new UiTweaks();
        mUi.setStatusBarcolor(this);

        mPlatesUser = new platesUser();
        mPlatesPosts = new platesPosts();
        mPlatesPhotos = new platesPhotos();

        profileImage = findViewById(R.id.profile_image);
        textAbout = findViewById(R.id.textView18);
        textLink = findViewById(R.id.textView29);

        mAppBar = findViewById(R.id.appBar);
        // onStop removes this listener and onResume adds it back.
        mAppBar.addOnOffsetChangedListener(this);
        mCollapse = findViewById(R.id.collapsing_toolbar);
        mtool = findViewById(R.id.appPin);
        mSwipe = findViewById(R.id.swipeProfile);
        mSwipe.setOnRefreshListener(this);

        mFonts.setRalewayBold(this,followButton);
        mFonts.setRalewayBold(this,textHeader);
        numImages = findViewById(R.id.numPlates);
        numFols = findViewById(R.id.numFols);
        textUser = findViewById(R.id.textView17);

        // LinkMovementMethod is what makes the anchor built in setStats respond to taps.
        textLink.setClickable(true);
        textLink.setMovementMethod(LinkMovementMethod.getInstance());

        pager = findViewById(R.id.viewPager);
        // Each page change is tracked and remembered, so refresh and reload act on the page in
        // view.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                handleAnalytics(position);

                currentPage = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabs = findViewById(R.id.tabs);


        headerText = findViewById(R.id.textHeaderColl);
        mFonts.setRalewayBold(this, headerText);
        mFonts.setRalewaySemiBold(this, textUser);
        mFonts.setRalewayRegular(this, textAbout);

        // These need userID and every view found above; setUpTabs builds the adapter with userID.
        setupUserData();
        setUpTabs();
        setUpFooter();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Which slot a fragment takes depends only on its class, not on the order in which
        // fragments attach.
        if (fragment instanceof plates_profile_own) {
            fragments.put(0, fragment);
        } else if (fragment instanceof plates_profile_mem) {
            fragments.put(1, fragment);
        } else {
            fragments.put(2, fragment);
        }
    }

    @Override
    public void onRefresh() {

        // A pull re-requests stats, the profile and the visible page's data; the spinner is
        // stopped in onSuccessProfileRequest.
        setUpStats();

        mPlatesUser.get_user_profile(userID, this);

        refreshUserPlates();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.i("Profile", "onRestart called");

        // Returning to the activity reloads only the page in view, not the header or stats.
        reloadUserPlates();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.i("Profile", "OnNewIntent called");

        // The new intent replaces receivedIntentDetails and userID before the setup steps read
        // them. Tabs get a fresh adapter for the new id. setUpFooter can only show the footer,
        // never hide it.
        decodeIntentDetails(intent);

        setUpFooter();
        setUpTabs();
        setupUserData();
        reloadUserPlates();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset 0 means fully expanded. Full collapse is minus the collapsing height plus the
        // toolbar height, e.g. 400 and 112 px give -288. Swipe-refresh is enabled only when fully
        // expanded; the collapsed branch leaves it as the in-between branch set it.
        if (offset == 0) {
            mSwipe.setEnabled(true);

            mtool.setBackground(null);
            headerText.setVisibility(View.GONE);
        } else if (offset == -mCollapse.getHeight() + mtool.getHeight()) {
            mtool.setBackgroundColor(getResources().getColor(R.color.primary));
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(full);
        } else {
            headerText.setVisibility(View.GONE);
            mSwipe.setEnabled(false);
            mtool.setBackground(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds the listener back after onStop removed it.
        if (mAppBar != null) {
            mAppBar.addOnOffsetChangedListener(this);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        mAppBar.removeOnOffsetChangedListener(this);
    }

    /**
     * The Integer is unboxed for each comparison; a page above 2 sends no event. Events go to
     * MixPanel only.
     */
    private void handleAnalytics(Integer page) {

        if (page == 0) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ProfileOwn, Collections.<AnalyticEventProperty, Object>singletonMap(AnalyticEventProperty.Id, userID), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));


        } else if (page == 1) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ProfileJoined, new HashMap<AnalyticEventProperty, Object>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));

        } else if (page == 2) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ProfileSubscription, new HashMap<AnalyticEventProperty, Object>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));

        }

    }

    /**
     * Id priority: the "id" string extra, then the int "deepLink" extra turned into a string, then
     * the logged-in user's stored id.
     */
    private void decodeIntentDetails(Intent intent) {

        this.receivedIntentDetails = intent;

        if (receivedIntentDetails.hasExtra("id")) {

            userID = receivedIntentDetails.getExtras().getString("id");

        } else if (receivedIntentDetails.hasExtra("deepLink")) {

            userID = Integer.toString(receivedIntentDetails.getExtras().getInt("deepLink"));

        } else {

            userID = mSharedPrefs.getData(this, "userID");
        }
    }

    private void setupUserData() {

        // Opened from a notification: all notifications are updated first.
        if (receivedIntentDetails.hasExtra("fromNot")) {

            updateNotifications();

        }

        // A "full" extra means the caller already sent the name and picture. "onlyOwnerProfile"
        // always fetches. Otherwise the owner uses the cached profile and a visitor fetches.
        if (receivedIntentDetails.hasExtra("full")) {

            buildProfileScreenIntentParams();

        } else {

            if (receivedIntentDetails.hasExtra("onlyOwnerProfile")) {

                fetchProfileByUserId();

            } else {

                if (mPlatesUser.check_profile_ownership(this, userID)) {

                    buildProfileLoggedInUser();

                } else {

                    fetchProfileByUserId();

                }

            }

        }

        // Button mode depends only on ownership of userID, whichever path loaded the header above.
        if (mPlatesUser.check_profile_ownership(this, userID)) {

            setupActionButtonLoggedInUser();

        } else {

            setupActionButtonVisitor();

        }

        // Stats are requested on every setup, whichever branch ran.
        setUpStats();

    }

    private void updateNotifications() {

        new platesNotifications().updateAllNots();

    }

    private void buildProfileScreenIntentParams() {

        //Decoding profile information and save data
        full = receivedIntentDetails.getExtras().getString("full");
        setTitle(full);

        //Getting pro pic of user and putting it to the image view
        if (receivedIntentDetails.hasExtra("filePhoto")) {

            // This local instance over the application memory cache shadows the field; with
            // "filePhoto" the bitmap is expected in that cache under the "imgUrl" value.
            SharedPrefs mSharedPrefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
            Bitmap profilePicture = mSharedPrefs.getBitmapFromMemCache(receivedIntentDetails.getExtras().getString("imgUrl"));
            profileImage.setImageBitmap(profilePicture);

        } else {
            // Without "imgUrl" the image view keeps whatever it already shows.
            if (receivedIntentDetails.getExtras().getString("imgUrl") != null) {

                new platesVolley().makeImageRequest(receivedIntentDetails.getExtras().getString("imgUrl"), profileImage);

            }
        }
    }

    /**
     * A cached profile containing "pro_pic" is rendered directly. Without it the profile is
     * fetched and the share chooser is opened once the username has arrived. Unparseable cached
     * JSON falls back to the fetch.
     */
    private void buildProfileLoggedInUser() {

        String userProfile = mSharedPrefs.getData(this, "userProfile");

        try {
            JSONObject profileJsonObj = new JSONObject(userProfile);

            if (profileJsonObj.has("pro_pic")) {
                onSuccessProfileRequest(profileJsonObj);

            } else {

                mPlatesUser.get_user_profile(userID, this);

                shareWhenKnown = true;

            }

        } catch (JSONException e) {

            // Unlike the missing-"pro_pic" branch, this fallback does not set shareWhenKnown.
            mPlatesUser.get_user_profile(userID, this);

        }
    }

    private void fetchProfileByUserId() {

        mPlatesUser.get_user_profile(userID, this);
    }

    private void setupActionButtonLoggedInUser() {

        // The overflow icons are shown for the owner; the visitor setup never hides them again.
        ImageView overFlow = findViewById(R.id.overFlow);
        overFlow.setVisibility(View.VISIBLE);

        ImageView overFlows = findViewById(R.id.overFlows);
        overFlows.setVisibility(View.VISIBLE);

        followButton.setText("Edit your profile");
        Drawable dw = getResources().getDrawable(R.drawable.follow_button_bg);
        followButton.setBackground(dw);
        followButton.setOnClickListener(v -> {

            // The editor gets the current about text and urlMain, which is null if setStats has
            // not yet filled it.
            changeAbout mEdit = new changeAbout(profile.this, textAbout.getText().toString(), urlMain, profile.this);
            mEdit.show();

        });

    }

    private void setupActionButtonVisitor() {

        // The screen may have shown the own profile before (onNewIntent), whose button opened the
        // editor; here it follows or unfollows, as the layout's onClick says.
        followButton.setOnClickListener(this::followClick);
        // Example: "-1" or no extra shows "Follow"; "42" shows the green "Following" style.
        following = receivedIntentDetails.getExtras().getString("following");

        if (following != null) {

            if (!following.equals("-1")) {

                Drawable dw = getResources().getDrawable(R.drawable.follow_button_bg_green);
                followButton.setTextColor(getResources().getColor(R.color.icons));
                followButton.setBackground(dw);
                followButton.setText("Following");

            } else {

                Drawable dw = getResources().getDrawable(R.drawable.follow_button_bg);
                followButton.setBackground(dw);
                followButton.setText("Follow");

            }

        } else {

            Drawable dw = getResources().getDrawable(R.drawable.follow_button_bg);
            followButton.setBackground(dw);
            followButton.setText("Follow");
        }

    }

    /**
     * Returns null when the page at currentPage has not attached yet; the callers' instanceof
     * checks then do nothing.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentPage);

    }

    public void setUpStats() {
        // Asks platesPosts for the counts of userID, with this activity passed along.
        mPlatesPosts.getProfileStats(userID, this);

    }

    /**
     * Every key is read with getString, so a missing key throws, the exception is only printed,
     * and every field after it is left unchanged. An empty "about" leaves textAbout as it was,
     * without hiding it.
     */
    public void setStats(JSONObject object) {

        try {

            numImages.setText(object.getString("plateCount"));
            numFols.setText(object.getString("followerCount"));
            textUser.setText(object.getString("username"));
            username = object.getString("username");
            // Checked after username is assigned, because the share text is built from username.
            if (shareWhenKnown) {
                shareWhenKnown = false;
                showProfileSharer();
            }

            if (!object.getString("about").equals("")) {

                textAbout.setVisibility(View.VISIBLE);
                textAbout.setText(object.getString("about"));

            }

            urlMain = object.getString("url");
            if (!urlMain.equals("") && !urlMain.equals("http://")) {

                textLink.setVisibility(View.VISIBLE);
                String replace = object.getString("url").replaceFirst("^(http://www\\.|http://|www\\.)", "").replaceFirst(
                        "^(https://www\\.|https://|www\\.)", "");
                // Both the href and the visible text are HTML-escaped before Html.fromHtml parses
                // the white-coloured anchor.
                String url = "<font color='#ffffff'><a href='" + TextUtils.htmlEncode(object.getString("url")) + "'>" + TextUtils.htmlEncode(replace) + "</a></font>";
                textLink.setText(Html.fromHtml(url));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a String and only sets textHeader; Activity.setTitle(CharSequence) is a separate
     * overload that is not called.
     */
    public void setTitle(String title) {

        textHeader.setText(title);
    }

    /**
     * "unfollow" gives the plain grey style, and any other value the green one; both show "Please
     * Wait" as the interim label.
     */
    public void followUIchanges(String toDo) {

        if (toDo.equals("unfollow")) {

            Drawable dw = getResources().getDrawable(R.drawable.follow_button_bg);
            followButton.setBackground(dw);
            followButton.setText("Please Wait");
            followButton.setTextColor(Color.parseColor("#403e3e"));

        } else {

            Drawable dw = getResources().getDrawable(R.drawable.follow_button_bg_green);
            followButton.setBackground(dw);
            followButton.setText("Please Wait");
            followButton.setTextColor(getResources().getColor(R.color.icons));

        }


    }

    /**
     * A non-null value other than "-1" asks for confirmation, then unfollows using the stored
     * following value rather than userID. Otherwise the user is followed by userID.
     */
    public void followClick(View v) {

        Log.e("Follow", "hfh" + following);

        if (following != null) {

            if (!following.equals("-1")) {

                // full may still be null here if no name has loaded yet.
                new AlertDialog.Builder(this)
                        .setMessage(" Unfollow " + full + " ?")
                        .setPositiveButton("Yes", (dialog, which) -> mPlatesUser.unfollow_user(following, followButton, profile.this))
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                        .show();

            } else {

                mPlatesUser.follow_user(followButton, this, userID);

            }

        } else {

            mPlatesUser.follow_user(followButton, this, userID);


        }

    }

    public void shareProfile(View v) {

        // Track Share Profile Event
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ShareProfile, new HashMap<AnalyticEventProperty, Object>(), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));


        // shareProfile tracks the event; the first-load path in setStats calls showProfileSharer
        // directly, without the event.
        showProfileSharer();
    }

    private void showProfileSharer() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // username is filled by setStats, which is why the first own-profile load defers sharing
        // through shareWhenKnown.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Find me on plates "
                        + Uri.parse("http://sharelink.example/" + username));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Tell people that you are on plates"));
    }

    /**
     * The highlight and white icon are only ever turned on, for the owner's own profile.
     */
    public void setUpFooter() {

        Log.e("TAG", "Profile " + userID);

        if (mPlatesUser.check_profile_ownership(this, userID)) {

            rectProfile = findViewById(R.id.rectProfile);
            rectProfile.setVisibility(View.VISIBLE);

            icoPro = findViewById(R.id.textView);
            icoPro.setColorFilter(Color.parseColor("#ffffff"));

        }
    }

    /**
     * Throws to the caller when "full" or "pro_pic" is missing. The owner's picture comes from the
     * "userProfBitmap" preference, or is downloaded and saved there; a visitor's picture is loaded
     * straight into the view.
     */
    public void onSuccessProfileRequest(JSONObject object) throws JSONException {

        full = object.getString("full");

        //Getting pro pic of user and putting it to the image view
        if (mPlatesUser.check_profile_ownership(this, userID)) {

            Bitmap sharedBitmap = mSharedPrefs.getDataBitmap(this, "userProfBitmap");
            if (sharedBitmap != null) {

                profileImage.setImageBitmap(sharedBitmap);

            } else {

                new platesVolley().makeImageRequest(object.getString("pro_pic"), response -> {

                    mSharedPrefs.putData(profile.this, response, "userProfBitmap");
                    profileImage.setImageBitmap(response);

                });

            }

        } else {

            new platesVolley().makeImageRequest(object.getString("pro_pic"), profileImage);

        }

        setTitle(full);
        setStats(object);

        profileJSON = object;

        // Ends the pull-to-refresh spinner started by onRefresh.
        if (mSwipe.isRefreshing()) {

            mSwipe.setRefreshing(false);

        }

    }

    public void setFollowing(String string) {

        // All whitespace is removed, so " 17\n" becomes "17" and compares correctly with "-1" in
        // followClick.
        following = string.replaceAll("\\s+", "");

    }

    public void changeImage(View v) {

        // Only the owner can open the picker; a tap on another user's picture does nothing.
        if (mPlatesUser.check_profile_ownership(this, userID)) {

            showPicker(Source.Profile,CameraPurpose.ChangeProfilePhoto, null);

        }

    }

    /**
     * Each call builds a new adapter with three pages for the current userID. An offscreen limit
     * of 3 keeps all pages loaded, so all three fragments stay attached and reachable through the
     * array.
     */
    public void setUpTabs() {
        String[] tabTitles = getResources().getStringArray(R.array.tabs_plates_profile);

        ViewPagerAdapterProfileSingleton tStatsAdapter =
                new ViewPagerAdapterProfileSingleton(getSupportFragmentManager(), tabTitles, 3, userID);

        pager.setAdapter(tStatsAdapter);
        tabs.setDistributeEvenly(true);
        pager.setOffscreenPageLimit(3);

        tabs.setCustomTabColorizer(position -> getResources().getColor(R.color.primary));
        tabs.setFontNumber(2);
        tabs.setViewPager(pager);
    }

    public void psu(View v) {

        showPsuPicker(Source.Footer);

    }

    public void takeMeToSearch(View v) {

        navigateSearch();

    }

    public void takeMeToProfile(View v) {

        // On one's own profile this does nothing; otherwise it opens the own profile.
        if (mPlatesUser.getUserId(this).equals(userID)) {

        } else {

            navigateProfile(false);

        }
    }

    public void takeMeToNot(View v) {

        navigateNotifications();

    }

    public void takeMeToHome(View v) {

        navigateFeed(true);

    }

    public void takeMeToSettings(View v) {

        startActivity(new Intent(this, settings.class));

    }

    /**
     * The lists opened here and in takeMeToFollowers are for the shown user, passed as the "id"
     * extra.
     */
    public void takeMeToFollowing(View v) {
        Intent mIntent = new Intent(profile.this, following.class);
        mIntent.putExtra("id", userID);
        startActivity(mIntent);

    }

    public void takeMeToFollowers(View v) {
        Intent mIntent = new Intent(profile.this, followers.class);
        mIntent.putExtra("id", userID);
        startActivity(mIntent);

    }

    /**
     * The own-plates page refreshes with no argument, and the other two take this activity; a
     * missing page is skipped.
     */
    private void refreshUserPlates() {

        Fragment visibleFragment = getCurrentFragment();
        if (visibleFragment instanceof plates_profile_own) {
            plates_profile_own fragment = (plates_profile_own) visibleFragment;
            fragment.onRefresh();
        } else if (visibleFragment instanceof plates_profile_mem) { 
            plates_profile_mem fragment = (plates_profile_mem) visibleFragment;
            fragment.onRefresh(this);
        } else if (visibleFragment instanceof plates_profile_following) {
            plates_profile_following fragment = (plates_profile_following) visibleFragment;
            fragment.onRefresh(this);
        }
    }

    /**
     * Same dispatch as refreshUserPlates, but each page calls loadData instead of onRefresh.
     */
    private void reloadUserPlates() {

        Fragment visibleFragment = getCurrentFragment();
        if (visibleFragment instanceof plates_profile_own) {
            plates_profile_own fragment = (plates_profile_own) visibleFragment;
            fragment.loadData();
        } else if (visibleFragment instanceof plates_profile_mem) {
            plates_profile_mem fragment = (plates_profile_mem) visibleFragment;
            fragment.loadData();
        } else if (visibleFragment instanceof plates_profile_following) {
            plates_profile_following fragment = (plates_profile_following) visibleFragment;
            fragment.loadData();
        }
    }


}
