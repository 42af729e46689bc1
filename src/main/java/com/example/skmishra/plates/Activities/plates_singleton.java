/*
 * Shows one plate's detail screen, with a cover image, name, description, counts, tabbed content,
 * a follow button that depends on the user's role, and a role-specific overflow menu. onCreate
 * reads the plate ID from the launching intent. It then either fills the shared string fields
 * (full, about, owner, privacy, members, following, canRequest) straight from extras, or fetches
 * the plate and fills them in the response callback. In both paths handleFollowButtonUI runs
 * before initializeTabs and handleRequestButton, because it sets upMem and ownType, which those
 * two read. The menu handlers, embedPlate and followUnfollow later act on the same shared fields,
 * while onSuccesPlateStats and onCompletedResponse are public methods that take the stats object
 * and the plate JSON and update the views. The app bar offset listener is attached in onResume and
 * detached in onStop, and it switches pull-to-refresh and the collapsed title depending on how far
 * the header is collapsed.
 */
package com.example.skmishra.plates.Activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Adapters.ViewPagerAdapterPlatesSingleton;
import com.example.skmishra.plates.Constants.Constants;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Fragments.plates_singleton_images;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Interface.platesPostsInterface;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.SlidingTabLayout;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesOptions;
import com.example.skmishra.plates.Network.platesPhotos;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.telviro.R;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single plate, listening both to app bar collapse offsets and to swipe-to-refresh
 * gestures.
 */
public class plates_singleton extends BaseActivity implements
        AppBarLayout.OnOffsetChangedListener ,SwipeRefreshLayout.OnRefreshListener{


    ImageView addIcon;
    ImageView overFlow;
    ImageView backIcon;
    ImageView listIcon;
    ImageView backImage;
    ImageView vertBack;
    ImageView lockPanelIcon;

    TextView headerText;
    private TextView headerCollText;
    TextView aboutText;
    private TextView websText;
    TextView numImages;
    TextView numMembers;
    TextView numFols;

    Button mFollowButton;
    String plateID;
    /**
     * Follow state as a string: handleFollowButtonUI shows "1" as Subscribed and "2" as a sent
     * request, and initializeTabs also tests "0" and "-1".
     */
    String following;



    SwipeRefreshLayout mSwipe;

    private TextView trs;

    RelativeLayout inviteRequest;
    private String webUrl;
    private String about;
    private String owner;
    /**
     * Privacy string compared against "private", "apr" and "public"; it stays null in the fetch
     * path until the server answers, which isPrivatePlate treats as public.
     */
    private String privacy;
    private String members;
    private String full;

    private  Toolbar  mtool;
    platesPlates mPlates;
    private  platesPhotos mPlatesPhotos;
    platesUser mPlatesUser;
    private Intent intent;
    /**
     * Only key 0 is written, by onAttachFragment for the images fragment, and getCurrentFragment
     * reads only that key.
     */
    public SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private PhotoOperations mPhotoOperations;
    private int widthPixels;
    private platesVolley mPlatesVolley;
    /**
     * Compared against "2" in handleRequestButton, where "2" switches the invite label to "Request
     * Sent".
     */
    public String memberRequestStatus;
    private String imgUrl;
    private String canRequest;
    private String[] Titles; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    /**
     * Index of the selected tab, updated by the pager listener; onRefresh uses it to decide
     * whether the images fragment handles a pull.
     */
    public int cureentPage;
    /**
     * Role code set by handleFollowButtonUI: 3 for the owner, 2 for a listed member, 0 otherwise;
     * it is baked into the tab adapter's key string and gates the curator menu.
     */
    private  int ownType;
    private ViewPagerAdapterPlatesSingleton adapter;
    int tabIndex;
    int color = 0;
    Bitmap mainBmp;

    private ViewPager pager;
    private AppBarLayout appBarLayout;
    CollapsingToolbarLayout mCollapse;

    private SlidingTabLayout tabs;// Our PagerSlidingTabStrip
    Fonts mFonts;

    /**
     * Role flag set by handleFollowButtonUI: -1 for the owner, 0 for a member, 1 for anyone else;
     * followUnfollow, initializeTabs and handleRequestButton branch on it.
     */
    int upMem;

    /**
     * True when the screen was opened from a deep link, which enables the membership check for
     * private plates.
     */
    private boolean deepL;
    private static final int RESULT_LOAD_IMAGE = 223;
    private  final static int PIC_CROP = 2;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated into a window that already draws
        // under the status and navigation bars.
        makeFullScreen();
        setContentView(R.layout.plates_singleton);
        mFonts = new Fonts();
        overFlow= findViewById(R.id.overFlow);
        mPhotoOperations = new PhotoOperations();
        mPlatesUser = new platesUser();
        mPlates = new platesPlates();
        aboutText = findViewById(R.id.descText);
        backImage= findViewById(R.id.imageView7);
        headerCollText=findViewById(R.id.colltext);
        headerText = findViewById(R.id.textHeader);
        mFollowButton= findViewById(R.id.Fbutton);
        websText = findViewById(R.id.websText);
        ImageView lockIcon =findViewById(R.id.lockIcon);
        mSwipe=findViewById(R.id.swipePS);
        inviteRequest = findViewById(R.id.greenAdd);
        trs = findViewById(R.id.textEvReq);
        addIcon=findViewById(R.id.addIcon);
        listIcon = findViewById(R.id.listTr);
        backIcon = findViewById(R.id.imageView72);
        lockPanelIcon = findViewById(R.id.llock);
        // The overflow icon is shown to every role; overFlowShow picks which menu to build.
        overFlow.setVisibility(View.VISIBLE);
        lockIcon.setColorFilter(getResources().getColor(R.color.icon_unselected));
        addIcon.setColorFilter(getResources().getColor(R.color.icons));
        listIcon.setColorFilter(getResources().getColor(R.color.icons));
        overFlow.setColorFilter(getResources().getColor(R.color.icons));
        lockPanelIcon.setColorFilter(getResources().getColor(R.color.lock_prop));
        Glide.with(this).load(R.drawable.ic_lock_black_48dp).into(lockIcon);
        Glide.with(this).load(R.drawable.add_icon).into(addIcon);
        Glide.with(this).load(R.drawable.ic_list_black_36dp).into(listIcon);
        Glide.with(this).load(R.drawable.ic_arrow_back).into(backIcon);
        Glide.with(this).load(R.drawable.ic_more_vert_black_36dp).into(overFlow);
        Glide.with(this).load(R.drawable.ic_lock_black_48dp).into(lockPanelIcon);


        // This activity is the refresh listener, so a pull lands in onRefresh below.
        mSwipe.setOnRefreshListener(this);
        websText.setClickable(true);
        // LinkMovementMethod makes the anchor that onSuccesPlateStats puts into websText open on
        // tap.
        websText.setMovementMethod(LinkMovementMethod.getInstance());
        appBarLayout = findViewById(R.id.appBar);

        mCollapse = findViewById(R.id.collapsing_toolbar);


        mFonts.setRalewayBold(this,mFollowButton);

        mFonts.setRalewayBold(this,headerText);



        mFonts.setRobotoLight(this,aboutText);
        mFonts.setRalewaySemiBold(this,websText);
        mFonts.setRalewayBold(this,trs);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Reset before the intent is read so only a deep-link launch turns the private-plate check
        // on.
        deepL = false;
        widthPixels = metrics.widthPixels;
        mPlatesVolley = new platesVolley();
        // Sizes the cover image to the full screen width and 62.5% of the screen height from
        // getHeightFactor, e.g. a 1080x1920 screen gives a 1080x1200 cover.
        ViewGroup.LayoutParams params=backImage.getLayoutParams();
        params.height = getHeightFactor();
        params.width=widthPixels;
        backImage.setLayoutParams(params);
        intent   = getIntent();
        // A deep link carries the ID as an int extra, which is turned into a string so the rest of
        // the screen handles one ID type; a normal launch carries a string "id".
        if(intent.hasExtra("deepLink")){
            plateID=Integer.toString(intent.getExtras().getInt("deepLink"));
            deepL = true;
        }else{
            plateID=intent.getExtras().getString("id");
        }

        // A "name" extra means the caller passed the whole plate, so the screen is filled without
        // a network round trip.
        if(intent.hasExtra("name")) {
            full = intent.getExtras().getString("name");
            about = intent.getExtras().getString("about");
            owner = intent.getExtras().getString("owner");
            privacy = intent.getExtras().getString("privacy");
            members = intent.getExtras().getString("members");
            canRequest =intent.getExtras().getString("canRequest");
            memberRequestStatus= intent.getExtras().getString("memberRequest");
            following = intent.getExtras().getString("following");
            imgUrl = intent.getExtras().getString("imgUrl");
            // Uses a cached cover bitmap when present, otherwise downloads imgUrl.
            updateCoverPhoto(imgUrl);
            if(privacy.equals("private")){
                lockIcon.setVisibility(View.VISIBLE);
            }
            // Must precede initializeTabs and handleRequestButton, since it sets the upMem value
            // both of them read.
            handleFollowButtonUI(owner,members,following);
            initializeTabs();
            handleRequestButton(canRequest);
            aboutText.setText(about);
            headerText.setText(full);
        }else{
            // No plate data came with the intent: a non-cancelable progress dialog covers the
            // screen until getPlates answers.
            final ProgressDialog mProg = new ProgressDialog(this);
            mProg.setMessage("Please wait , updating data");
            mProg.show();
            mProg.setCancelable(false);
            mProg.setCanceledOnTouchOutside(false);
            mPlates.getPlates(plateID,this, new platesPostsInterface() {
                @Override
                public void onCompletedLatestPosts(String response) {
                    Log.e("RESP",response+"--"+plateID);
                    try{
                        // The catch keeps a dismiss on a dialog whose window is already gone from
                        // crashing the callback.
                        if (mProg != null && mProg.isShowing()){
                            mProg.dismiss();
                        }
                    }catch(final IllegalArgumentException e) {
                        Log.e("PlatesSingleton","Unable to dismiss dialog");
                    }
                    try {
                        // Expects a JSON array whose first object is the plate. On a parse error
                        // (for example an empty array for a deleted plate) the screen says so and
                        // closes, since the UI calls below need every field.
                        JSONObject obj = new JSONArray(response).getJSONObject(0);
                        full= obj.getString("name");
                        about=obj.getString("about");
                        owner=obj.getString("owner");
                        privacy=obj.getString("privacy");
                        members=obj.getString("members");
                        following=obj.getString("following");
                        imgUrl = obj.getString("display_pic");
                        canRequest = obj.getString("canRequest");
                        memberRequestStatus=obj.getString("memberRequest");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(plates_singleton.this, "Unable to load the plate. Please try again", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    // onCreate's deep-link membership check ran before privacy was known, so a
                    // fetched plate is checked here.
                    if (deepL && isPrivatePlate() && !exists(members.split(","), new SharedPrefs().getData(plates_singleton.this, "userID"))) {
                        Intent main = new Intent(plates_singleton.this, feed.class);
                        main.putExtra("type", feed.FeedType.general);
                        startActivity(main);
                        finish();
                        return;
                    }

                    // Same order as the extras path: follow button first, so upMem and ownType are
                    // set before tabs and the invite bar are built.
                    headerText.setText(full);
                    headerCollText.setText(full);
                    aboutText.setText(about);
                    handleFollowButtonUI(owner,members,following);
                    initializeTabs();
                    // The fetch path downloads the cover directly and does not consult the memory
                    // cache used by updateCoverPhoto.
                    mPlatesVolley.makeImageRequest(imgUrl,backImage);


                    handleRequestButton(canRequest);
                }
            });
        }


        // In the fetch path privacy is still null at this point, and isPrivatePlate treats null
        // as public; the fetch's answer makes the same check. A non-member opening a private
        // plate by deep link is sent to the general feed, and this screen is finished.
        if(isPrivatePlate()){
            lockIcon.setVisibility(View.VISIBLE);
            if(deepL){
                // members is a comma-separated list of user IDs; exists compares each entry
                // against the stored "userID" by exact string match.
                if(!exists(members.split(","),new SharedPrefs().getData(this,"userID"))){
                    Intent main = new Intent(this,feed.class);
                    main.putExtra("type", feed.FeedType.general);
                    startActivity(main);
                    finish();
                    return;
                }
            }
        }


        // These stat views must be found before onSuccesPlateStats writes the counts into them.
        numImages  = findViewById(R.id.numImages);
        numFols = findViewById(R.id.numFolls);
        numMembers= findViewById(R.id.numMembers);
        mFonts.setRalewayBold(this,headerCollText);
        mtool= findViewById(R.id.appPin);
        headerCollText.setText(full);
        // Asks the network layer for counts and the website URL, passing this activity along with
        // the plate ID.
        getPlateStats(plateID);
        // Installs the insets listener that sizes the pinned toolbar once the system reports the
        // status bar height.
        correctUiAccordingToInsets();
        // Logs opening the plate, tagged with its ID; tab switches are logged separately in
        // handleAnalytics.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateDetailsPhotos, Collections.singletonMap(
                AnalyticEventProperty.PlatesID, plateID));
    }

    /**
     * Uses a bitmap stored in the shared memory cache under "cached_plates_singleton" if one is
     * there and removes it right away, so it serves one open only; otherwise the URL is loaded
     * over the network.
     */
    private void updateCoverPhoto(String url) {
        SharedPrefs prefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
        Bitmap bitmap = prefs.getBitmapFromMemCache("cached_plates_singleton");
        if(bitmap !=null){
            backImage.setImageBitmap(bitmap);
            prefs.removeBitmapFromMemCache("cached_plates_singleton");
        }else {
            mPlatesVolley.makeImageRequest(url,backImage);
        }
    }

    /**
     * The layout-stable and hide-navigation layout flags let content lay out behind the system
     * bars, and the transparent status bar lets the cover image show through it.
     */
    private void makeFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets the pinned toolbar height to the top system inset plus the converted header height. For
     * example, with a 63 px inset and a header of 210 px after conversion, the toolbar is 273 px
     * tall. It is pinned so it stays put while the header collapses.
     */
    private void correctUiAccordingToInsets() {
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int header_height = UiTweaks.convertDpToPixel(Constants.topPaddingUniversal + 35, plates_singleton.this);
                int insetStat = insets.getSystemWindowInsetTop() + header_height;
                CollapsingToolbarLayout.LayoutParams ctlHeaderParams = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, insetStat);
                ctlHeaderParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
                mtool.setLayoutParams(ctlHeaderParams);
                return insets;
            }
        });
    }

    /**
     * Returns true only for the exact string "private"; null and every other value, including
     * "apr", count as not private.
     */
    private Boolean isPrivatePlate() {
        if(privacy==null){
            return false;
        }
        if (privacy.equals("private")) {
            return true;
        } else
            return false;

    }

    /**
     * Shows the request-to-contribute bar for non-members. On "apr" plates only a follower ("1")
     * gets past the first check.
     */
    private void handleRequestButton(String canRequest) {
        if(privacy.equals("apr")){
            if(!following.equals("1")){
                return;
            }
        }
        Log.e("Upmen",upMem+" - "+canRequest);
        RelativeLayout.LayoutParams layoutAdd = null;
        // The bar appears only for upMem 1 (neither owner nor member) when the plate accepts
        // requests. It is placed below the colored header, and the tab strip is moved below the
        // bar so the two do not overlap.
        if(upMem ==1 && canRequest.equals("1")){
            inviteRequest.setVisibility(View.VISIBLE);
            layoutAdd = (RelativeLayout.LayoutParams) inviteRequest.getLayoutParams();
            layoutAdd.addRule(RelativeLayout.BELOW, R.id.innerColor);
            inviteRequest.setLayoutParams(layoutAdd);
            RelativeLayout tabs = findViewById(R.id.tabs_wrap);
            RelativeLayout.LayoutParams tabLayout=(RelativeLayout.LayoutParams)tabs.getLayoutParams();
            tabLayout.addRule(RelativeLayout.BELOW, R.id.greenAdd);
            tabs.setLayoutParams(tabLayout);
        }
        Log.e("Mem","meme "+memberRequestStatus);
        // Runs for every role that passes the privacy check: a pending request ("2") changes the
        // bar's label so the user sees it was already sent.
        if(memberRequestStatus!=null) {
            if (memberRequestStatus.equals("2")) {
                trs.setText("Request Sent");
            }
        }

    }

    /**
     * Builds the tabs unless a non-member may not see the content yet. For upMem 1 with following
     * "0" or "2", or "-1" on an "apr" plate, it shows the lock panel instead and returns early, so
     * no pager or page listener is set up.
     */
    public void initializeTabs(){
        if(upMem == 1){
            RelativeLayout lockLayout = findViewById(R.id.displayLock);
            ImageView listTrans = findViewById(R.id.listTr);
            if(following.equals("0") || following.equals("2") ){
                listTrans.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                return;
            }else if (following.equals("-1")){
                if(privacy.equals("apr")){
                    listTrans.setVisibility(View.GONE);
                    lockLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // setUpTabs assigns pager, so the page listener can only be attached after it.
        setUpTabs(privacy);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
              // Stored so onRefresh knows whether the images tab is the visible one.
              cureentPage=position;
                handleAnalytics(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only the images fragment is kept, always under key 0, whatever its tab position.
        if(fragment instanceof plates_singleton_images){
            fragments.put(0,fragment);
        }
    }

    /**
     * Maps tab positions to events: 0 photos, 1 curation, 2 subscribers; other positions log
     * nothing. Private plates have two tabs, so position 2 does not occur there.
     */
    private void handleAnalytics(int position) {
        if (position == 0) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateDetailsPhotos, new HashMap<>(),
                    Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        } else if (position == 1) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateDetailsCuration, new HashMap<>(),
                    Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        } else if (position == 2) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PlateDetailsSubscribers, new HashMap<>(),
                    Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        }

    }

    public Fragment getCurrentFragment(){
        return fragments.get(0);
    }

    /**
     * Returns 62.5% of the default display height in pixels, e.g. 1920 gives 1200.
     */
    public int getHeightFactor(){
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return (int)(size.y *0.625);
    }


    private void getPlateStats(String pid){
        mPlates.getPlateStats(pid,this);
    }

    /**
     * Reads all four keys before touching any view, so a missing key throws JSONException to the
     * caller and leaves the counts unchanged.
     */
    public void onSuccesPlateStats(JSONObject resp) throws JSONException {
        String countImages = resp.getString("countImages");
        String countMembers = resp.getString("countMembers");
        String countFollowers = resp.getString("countFollowers");
        String ur = resp.getString("url");
        webUrl = resp.getString("url");
        numFols.setText(countFollowers);
        numMembers.setText(countMembers);
        numImages.setText(countImages);
        // The website row is shown only for a non-empty URL; otherwise its visibility is left as
        // the layout set it.
        if(!ur.equals("")){
            websText.setVisibility(View.VISIBLE);
            String url = "<font color='#ffffff'><a href='"+ur+"'>"+ur.replaceFirst("^(http://www\\.|http://|www\\.)","").replaceFirst("^(https://www\\.|https://|www\\.)","")+"</a></font>";
            websText.setText(Html.fromHtml(url));
        }

    }

    /**
     * Linear exact-match search that returns on the first hit. Entries are not trimmed, so with
     * members "12,40,7" the ID "40" matches, but a list written "12, 40" would not.
     */
    public boolean exists(String[] arr, String aString) {
        Log.e("Check", arr.toString() + "--"+aString);
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(aString))
                return true;
        }
        return false;
    }

    /**
     * Private plates get two tabs and hide the follower count. Every other privacy value gets
     * three tabs and shows it.
     */
    public void setUpTabs(String priv){
        RelativeLayout fols = findViewById(R.id.relStatFols);
        Titles = getResources().getStringArray(R.array.tabs_plates_singleton);
        int Numboftabs = 0;
        if(priv.equals("private")){
            fols.setVisibility(View.GONE);
            Titles = getResources().getStringArray(R.array.tabs_plates_singleton_private);
            Numboftabs = 2;
        }else{

            fols.setVisibility(View.VISIBLE);
            Titles = getResources().getStringArray(R.array.tabs_plates_singleton);
            Numboftabs = 3;
        }
        // The adapter receives a key of the form plateID-ownType-owner (for example "57-2-9" for a
        // curator) plus the plate name.
        adapter = new ViewPagerAdapterPlatesSingleton(getSupportFragmentManager(),Titles,Numboftabs,plateID +"-"+ownType+"-"+owner,full);
        // Assigning ViewPager View and setting the adapter
        pager = findViewById(R.id.viewPager);

        pager.setAdapter(adapter);
        // An offscreen limit of 3 keeps every tab alive (there are at most three), so switching
        // tabs does not rebuild fragments.
        pager.setOffscreenPageLimit(3);
        // Assiging the Sliding Tab Layout View
        tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.primary);
            }
        });
        // Binds the strip to the pager only after the pager has its adapter, so the tab titles
        // come from that adapter.
        tabs.setFontNumber(5);
        tabs.setViewPager(pager);

    }


    /**
     * Works out the viewer's role and sets the button text, upMem and ownType together. Owner gets
     * "Admin" and the add button, with upMem -1 and ownType 3. A user listed in members gets
     * "Curator" and the add button, with upMem 0 and ownType 2. Anyone else gets upMem 1 and
     * ownType 0, with a label taken from following.
     */
    private void handleFollowButtonUI(String owner, String members, String following) {
        String[] memArray = members.split(",");
        Drawable draw = getResources().getDrawable(R.drawable.follow_button_bg_green);
        // Set to -1 first, so the owner branch, which does not assign upMem again, leaves the
        // owner at -1.
        upMem=-1;
        if(owner.equals(mPlatesUser.getUserId(this)) ){
            mFollowButton.setText("Admin");
            RelativeLayout rel = findViewById(R.id.Addbutton);
            rel.setVisibility(View.VISIBLE);
            mFollowButton.setTextColor(getResources().getColor((R.color.icons)));
            mFollowButton.setBackgroundDrawable(draw);
            ownType = 3;
        }
        else{
            Boolean check = false;
            upMem=0;
            // Loops over every entry without breaking, so a duplicated ID in members still gives
            // the same result.
            for(int i =0;i<memArray.length;i++){
                if(memArray[i].equals(mPlatesUser.getUserId(this))){
                    check = true;
               }
            }
           if(check){
               mFollowButton.setText("Curator");
               mFollowButton.setTextColor(getResources().getColor((R.color.icons)));
               mFollowButton.setBackgroundDrawable(draw);
               RelativeLayout rel = findViewById(R.id.Addbutton);
               rel.setVisibility(View.VISIBLE);
               ownType = 2;
           }else{
               upMem=1;
               ownType =0;
               // Only "1" gets the filled green style. "2" changes only the text, and any other
               // value shows "Subscribe".
               if(following.equals("1")){
                   mFollowButton.setTextColor(getResources().getColor((R.color.icons)));
                   mFollowButton.setBackgroundDrawable(draw);
                   mFollowButton.setText("Subscribed");
               }
               else if(following.equals("2")) {

                   mFollowButton.setText(" Request sent ");

               } else {
           mFollowButton.setText("Subscribe");
       }
            }
            }


    }

    /**
     * Builds one of three menus. The owner check compares owner with the current user ID, the
     * curator menu needs ownType 2, and everyone else gets share, report and embed. Item indexes
     * in each click handler must match the order of its options array.
     */
    public void overFlowShow(View view) {
        if(owner.equals(mPlatesUser.getUserId(this)) ) {
            CharSequence ownerOptions [] = {"Change cover picture", "Change plate name", "Change plate description", "Change Url", "Add curator","Edit Privacy", "Delete Plate", "Share Plate","Embed this plate","Disable request to contribute"};
            // The last owner item toggles contributor requests, so its label depends on the
            // current canRequest value.
            if(canRequest.equals("1")){
                ownerOptions = new CharSequence[]{"Change cover picture", "Change plate name", "Change plate description", "Change Url", "Add curator","Edit Privacy", "Delete Plate", "Share Plate","Embed this plate","Disable request to contribute"};
            }else{
                ownerOptions = new CharSequence[]{"Change cover picture", "Change plate name", "Change plate description", "Change Url", "Add curator","Edit Privacy", "Delete Plate", "Share Plate","Embed this plate","Allow people to request to contribute"};
            }
        AlertDialog.Builder profileDialog = new AlertDialog.Builder(this);
        profileDialog.setItems(ownerOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items 1-3 open the plate details editor
                        if (which != 1 && which != 2 && which != 3) {
                            if (which == 0) {
                                // Repeats the owner check before opening the cover picker.
                                if(owner.equals(mPlatesUser.getUserId(plates_singleton.this))) {
                                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.EditPlate, Collections.singletonMap(
                                            AnalyticEventProperty.Type, AnalyticEventValues.PlatesEdit.Cover.getValue()), Collections.singletonList(
                                            AnalyticsManager.Platforms.MixPanel
                                    ));
                                    changeImage();
                                }
                            } else {
                                if (which == 4) {
                                    Intent intent = new Intent(plates_singleton.this, select_members_plates.class);
                                    intent.putExtra("fromEdit", "from");
                                    intent.putExtra("id", plateID);

                                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.EditPlate, Collections.singletonMap(
                                            AnalyticEventProperty.Type, AnalyticEventValues.PlatesEdit.AddCurator.getValue()), Collections.singletonList(
                                            AnalyticsManager.Platforms.MixPanel
                                    ));
                                    // Stores the plate name in application state for the
                                    // member-selection screen before it starts.
                                    PlatesApplication.setPlateTempEditName(full);
                                    startActivity(intent);

                                } else if (which == 5) {

                                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.EditPlate, Collections.singletonMap(
                                            AnalyticEventProperty.Type, AnalyticEventValues.PlatesEdit.Privacy.getValue()), Collections.singletonList(
                                            AnalyticsManager.Platforms.MixPanel
                                    ));

                                    // Privacy choices in order: 0 public, 1 private, 2 protected.
                                    // Each is HTML-styled text, so the dialog shows a title line
                                    // and a grey explanation.
                                    CharSequence privacyOptions[] = {Html.fromHtml("<br><strong><font color='#3a3b3b'>Public</font></strong><br>" +
                                            "<small><font size='50' color='#7a7c7c'>Anyone can see images posted by the contributors of your plate</font</small>"),
                                            Html.fromHtml("<br><strong><font color='#3a3b3b'>Private</font></strong><br>" +
                                                    "<small><font size='50' color='#7a7c7c'>Only members of the plate can see the images posted by other members of the plate</font</small><br>"),
                                            Html.fromHtml("<br><strong><font color='#3a3b3b'>Protected</font></strong><br><small><font size='50' color='#7a7c7c'>You will  receive a request when new people want to follow your plate to look at it's photos and videos, which you can approve or deny.</font</small><br>")};
                                    AlertDialog.Builder privacy = new AlertDialog.Builder(plates_singleton.this);
                                    privacy.setItems(privacyOptions, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Switching to private is confirmed first, because the
                                            // message warns that existing followers are removed.
                                            if (which == 1) {
                                                android.app.AlertDialog.Builder dialogPsT = new android.app.AlertDialog.Builder(plates_singleton.this).setMessage
                                                        ("All your existing following followers will be removed. If you want to keep them" +
                                                                " chose the 'protected' option instead. " +
                                                                "Do you wish to continue ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        platesOptions pPrivacy = new platesOptions();
                                                        // The only call that passes "1" as the third
                                                        // argument; protected and public both pass "0".
                                                        pPrivacy.editPlatePrivacy("private", plateID, "1", plates_singleton.this);
                                                    }
                                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                dialogPsT.show();

                                            } else if (which == 2) {
                                                platesOptions pPrivacy = new platesOptions();
                                                // The protected choice is sent to the server as
                                                // "apr", the same value embedPlate shows as
                                                // "protected".
                                                pPrivacy.editPlatePrivacy("apr", plateID, "0", plates_singleton.this);
                                            } else {
                                                platesOptions pPrivacy = new platesOptions();
                                                pPrivacy.editPlatePrivacy("public", plateID, "0", plates_singleton.this);
                                            }

                                        }
                                    });

                                    privacy.show();

                                } else if (which == 6) {

                                    new AlertDialog.Builder(plates_singleton.this)
                                            .setTitle("Do you really want to delete this plate ?")
                                            .setMessage("This plate will be deleted and you won't be able to find it anymore.")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.DeletePlate);
                                                    // Deletion runs only after the confirmation's
                                                    // positive button; the analytics event is logged
                                                    // first.
                                                    mPlates.deletePlate(plateID, plates_singleton.this);

                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, null).show();
                                }
                                else if(which ==7){
                                    sharePlate();
                                }else if(which ==8){
                                    embedPlate();
                                }
                                else {
                                    // Requests the opposite of the current setting: "1" (allowed)
                                    // sends "0", anything else sends "1".
                                    String status;
                                    if(canRequest.equals("1")){
                                        status ="0";
                                    }else{
                                        status ="1";
                                    }

                                    final ProgressDialog mProg = new ProgressDialog(plates_singleton.this);
                                    mProg.setMessage("Please wait");
                                    mProg.setCancelable(false);
                                    mProg.setCanceledOnTouchOutside(false);
                                    mProg.show();

                                    mPlates.enableDisableRequestInvite(plateID,status, new onDeletePost() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Toast.makeText(plates_singleton.this,"Request completed", Toast.LENGTH_LONG).show();
                                            mProg.dismiss();
                                            // On success a new instance of this screen starts with
                                            // only the "id" extra, so it goes through the fetch
                                            // path in onCreate and reads the updated canRequest
                                            // from the server.
                                            Intent intent = new Intent(plates_singleton.this,plates_singleton.class);
                                            intent.putExtra("id", plateID);
                                            startActivity(intent);

                                        }
                                    });

                                }

                            }
                        } else {
                            // The details editor receives the current name, description and
                            // website URL; webUrl is null if the stats have not arrived yet.
                            if(owner.equals(mPlatesUser.getUserId(plates_singleton.this))) {
                                AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.EditPlate, Collections.singletonMap(
                                        AnalyticEventProperty.Type, AnalyticEventValues.PlatesEdit.Details.getValue()), Collections.singletonList(
                                        AnalyticsManager.Platforms.MixPanel
                                ));
                                Intent intent = new Intent(plates_singleton.this, edit_plates.class);
                                intent.putExtra("id", plateID);
                                intent.putExtra("name", full);
                                intent.putExtra("about", about);
                                intent.putExtra("url", webUrl);
                                startActivity(intent);
                            }

                        }

                    }
                }

        );
        profileDialog.show();
    }  else if(ownType==2){
            // Curator menu order: 0 add curator, 1 share, 2 report, 3 embed.
            final CharSequence options [] = {"Add curator","Share this Plate","Report","Embed this plate"};
            AlertDialog.Builder AddB = new AlertDialog.Builder(this);
            AddB.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1 || which==2) {
                        if (which == 1) {
                            if (ownType == 2) {
                                sharePlate();
                            }
                        } else {
                            // Reporting only shows a toast here; no request is made.
                            Toast.makeText(plates_singleton.this, "Plate Reported", Toast.LENGTH_LONG).show();

                        }

                    } else {
                        if (which == 0) {
                            if (ownType == 2) {
                                Intent intent = new Intent(plates_singleton.this, select_members_plates.class);
                                intent.putExtra("fromEdit", "from");
                                intent.putExtra("id", plateID);
                                PlatesApplication.setPlateTempEditName(full);
                                startActivity(intent);
                            }

                        }else{
                            // Index 3, the only value left after 0, 1 and 2, opens embed.
                            embedPlate();
                        }
                    }
                }
            });
            AddB.show();
        }else{

            // Menu for viewers who are neither owner nor curator: 0 share, 1 report, 2 embed.
            CharSequence options [] = {"Share this Plate","Report","Embed this plate"};
            AlertDialog.Builder AddB = new AlertDialog.Builder(this);
            AddB.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which==0){
                        sharePlate();
                    }else if(which==1){
                        Toast.makeText(plates_singleton.this,"Plate Reported",Toast.LENGTH_LONG).show();
                    }else{
                        embedPlate();
                    }
                }
            });
            AddB.show();

        }


    }

    /**
     * Copies an iframe embed snippet to the clipboard. Private and protected ("apr") plates first
     * need confirmation and a server call that returns an unlocked URL. Any other privacy builds
     * the snippet straight from the plate ID. Both paths then offer to email the snippet.
     */
    private void embedPlate() {
        Log.e("Got it ","here");
        if(privacy.equals("private") || privacy.equals("apr")) {
            String priv =privacy;
            if(privacy.equals("apr")){
                priv ="protected";
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(plates_singleton.this);
            builder.setMessage("This plate is a "+priv+" plate. Anyone with the embed url will be able to see this plate. Do you want to continue ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            platesVolley mPlatesVolley = new platesVolley();
                            getUrl mGetUrl = new getUrl();
                            SharedPrefs mSharedPrefs= new SharedPrefs();
                            final ProgressDialog mProg = new ProgressDialog(plates_singleton.this);
                            mProg.setMessage("Please Wait");
                            mProg.setCancelable(false);
                            mProg.setCanceledOnTouchOutside(false);
                            mProg.show();
                            // The request carries the build access code, plate ID, current user ID
                            // and embedShare=true, and the reply is expected to hold "finalUrl".
                            mPlatesVolley.makeRequest(mGetUrl.getUrlPut()+"unlockPrivateSharables.php?code="+mGetUrl.BUILD_ACCESS_CODE
                                    +"&plateID="+plateID+"&userID="+mSharedPrefs.getData(plates_singleton.this,"userID")+"&embedShare=true", new VolleyResponse() {
                                @Override
                                public void onSuccess(String response) {

                                    mProg.dismiss();
                                    String finalUrl="";
                                    // A parse failure is only printed; the snippet is still built
                                    // with whatever finalUrl holds.
                                    try {
                                        finalUrl= new JSONObject(response).getString("finalUrl");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The snippet is a fixed 854x480 borderless iframe around the
                                    // returned URL.
                                    final String embedCode = "<iframe width='854' height='480' src='" + finalUrl + "' frameborder='0' style='border:none'></iframe>";
                                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("embed", embedCode));
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(plates_singleton.this);
                                    builder.setMessage("Embed code has been copied to your clipboard. Do you want us to email the code to you ?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Embed code for "+full);
                                                    // The chooser opens whatever apps handle ACTION_SEND
                                                    // for this type, with the plate name in the subject.
                                                    emailIntent.setType("type/html");
                                                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Copy this code: \n\n "+embedCode);
                                                    startActivity(Intent.createChooser(emailIntent, "Email:"));
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();

                                                }
                                            });
                                    builder.show();

                                }

                                @Override
                                public void onError() {
                                    // On a network error the spinner closes and nothing is copied.
                                    mProg.dismiss();
                                    Toast.makeText(plates_singleton.this, "Embed code could not be created, please check your network connection and try again", Toast.LENGTH_LONG).show();
                                }
                            });


                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.cancel();
                        }
                    });
            builder.show();

        }else {
            // Public plates need no server call; the embed URL is built from the plate ID alone.
            final String embedCode = "<iframe width='854' height='480' src='http://sharehost.example/embed/" + plateID + "' frameborder='0' style='border:none'></iframe>";
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("embed",embedCode);
            clipboard.setPrimaryClip(clip);

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("Embed code has been copied to your clipboard. Do you want us to email the code to you ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Embed code for "+full);
                            emailIntent.setType("type/html");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Copy this code: \n\n "+embedCode);
                            startActivity(Intent.createChooser(emailIntent, "Email:"));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.cancel();

                        }
                    });
            builder.show();
        }
    }

    /**
     * Opens the picker with the change-cover purpose and this plate's ID; the plate name is left
     * null in the upload params.
     */
    public void changeImage(){
        showPicker(Source.PlatesSingleton,CameraPurpose.ChangePlateCover,new PostUploadParams(null, plateID, CameraPurpose.ChangePlateCover, null));
    }



    /**
     * Handles the main button by role. Owner (upMem -1) does nothing. A non-member (1) follows or
     * unfollows, unless a request is pending. A member (0) is asked to confirm leaving.
     */
    public void followUnfollow (View view){
        if(upMem == 1){
            if(following.equals("2") ){
                Toast.makeText(this, "Request already sent", Toast.LENGTH_LONG).show();
            }else {
                // Only "1" (subscribed) triggers an unfollow. Any other value except "2", such as
                // "-1" or "0", is not subscribed and triggers a follow.
                if (!following.equals("1")) {
                    if (!following.equals("1")) {

                        ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait");
                        progressDialog.show();
                        mPlates.platesFollow(plateID, this, mFollowButton, progressDialog, privacy);
                        // following is updated right after the request is sent, without waiting
                        // for the reply, so a second tap takes the opposite branch.
                        following = "1";
                    }
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait");
                    progressDialog.show();
                    mPlates.platesUnFollow(plateID, this, mFollowButton, progressDialog);
                    // Set to "-1" so a later tap follows again and initializeTabs treats the user
                    // as not following.
                    following = "-1";
                }
            }
        }else if(upMem ==0){
            AlertDialog.Builder exitP = new AlertDialog.Builder(this).setMessage(" Exit  "+full+" plate ?").setPositiveButton("Exit ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mPlates.exitGroup(plateID,mFollowButton,plates_singleton.this);
                    // After leaving, upMem becomes 1 so the next tap goes down the follow path.
                    upMem=1;
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            exitP.show();
        }


    }

    /**
     * Shares a plain-text message with the plate's public link through the system chooser.
     */
    public void sharePlate() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Follow this plate on " + Uri.parse("http://sharehost.example/plates/" + plateID));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share this plate"));

    }

    /**
     * Opens the picker for a direct upload to this plate, passing the plate name and ID.
     */
    public void showImage (View view){
        PostUploadParams params = new PostUploadParams(full, plateID ,CameraPurpose.PlateDirectUpload, null);
        showPicker(Source.PlatesSingleton,CameraPurpose.PlateDirectUpload, params);
    }


    /**
     * Both back routes clear the static platesPhotos field on the images fragment class when
     * leaving.
     */
    public void BackPressed(View view){
        super.onBackPressed();
        plates_singleton_images.platesPhotos =null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        plates_singleton_images.platesPhotos =null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onStop so the listener is not added twice after returning to
        // the screen.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fully collapsed means the offset equals -(collapse height - toolbar height), e.g. 800
        // and 200 give -600. There the solid toolbar and the collapsed title appear. Refresh is
        // enabled only at offset 0, fully expanded, so a pull while the header is moving does not
        // start a refresh.
        if (verticalOffset == -mCollapse.getHeight() + mtool.getHeight()) {
            mSwipe.setEnabled(false);
            headerCollText.setVisibility(View.VISIBLE);

            mtool.setBackgroundColor(getResources().getColor(R.color.primary));
        } else if (verticalOffset == 0) {
            mSwipe.setEnabled(true);
            headerCollText.setVisibility(View.GONE);
            mtool.setBackground(null);

        } else {
            mSwipe.setEnabled(false);
            headerCollText.setVisibility(View.GONE);
            mtool.setBackground(null); // transparent
        }
    }

    @Override
    public void onRefresh() {
        // When the images tab is visible, that fragment refreshes its own content. From any other
        // tab the plate itself is fetched again, with this activity as the listener.
        Fragment f = getCurrentFragment();
        if(f instanceof plates_singleton_images && cureentPage == 0){
            Log.e("YETT","ODOD");
            ((plates_singleton_images) f).onRefresh(this);
        }else{
            mPlates.getPlates(plateID,this,this);
        }
    }

    /**
     * Updates the header and follow button from the plate JSON. A parse error is only printed, and
     * the views are then filled from the previous field values. canRequest and memberRequestStatus
     * are not read here, and the tabs are not rebuilt.
     */
    public void onCompletedResponse(String response) {
        try {
            JSONObject obj = new JSONArray(response).getJSONObject(0);
            full= obj.getString("name");
            about=obj.getString("about");
            owner=obj.getString("owner");
            privacy=obj.getString("privacy");
            members=obj.getString("members");
            following=obj.getString("following");
            imgUrl = obj.getString("display_pic");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        headerText.setText(full);
        headerCollText.setText(full);
        // The description is shown only when it is non-empty.
        if(!about.equals("")){
            aboutText.setVisibility(View.VISIBLE);
            aboutText.setText(about);
        }
        handleFollowButtonUI(owner,members,following);
        // Stops the spinner started by the pull that led here.
        if(mSwipe.isRefreshing()){
          mSwipe.setRefreshing(false);
        }
        mPlatesVolley.makeImageRequest(imgUrl,backImage);

    }

    /**
     * Opens the feed as a grid single list for this plate, passing its ID, name and the list
     * source for analytics.
     */
    public void listTrans(View view) {
        Intent intent = new Intent(this,feed.class);
        intent.putExtra("plate_id", plateID);
        intent.putExtra("plate_name", full);
        intent.putExtra("gridDisplay","true");
        intent.putExtra("type", feed.FeedType.singleList);
        intent.putExtra("source", AnalyticEventValues.SingleListSource.PlatesList.getValue());
        startActivity(intent);
    }

    /**
     * Asks for confirmation, then sends a member request to the plate owner. On success it updates
     * the label only; memberRequestStatus is left unchanged.
     */
    public void requestInvite(View view) {
        AlertDialog.Builder requestPermissions = new AlertDialog.Builder(this).setMessage("You will have the ability to contribute photos and videos to this plate. You will be notified when your request is accepted.").setPositiveButton("Continue ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final ProgressDialog mPrp = new ProgressDialog(plates_singleton.this);
                mPrp.setMessage("Please wait, sending your request");
                mPrp.setCancelable(false);
                mPrp.setCanceledOnTouchOutside(false);
                mPrp.show();
                mPlates.initiatePlateMemberRequest(plateID,owner, new onDeletePost() {
                    @Override
                    public void onSuccess(String response) {
                        mPrp.dismiss();
                        Toast.makeText(plates_singleton.this,"Request sent",Toast.LENGTH_LONG).show();
                        trs.setText("Request Sent");
                    }
                });
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        requestPermissions.show();

    }
}
