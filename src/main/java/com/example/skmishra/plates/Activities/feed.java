/*
 * Shows a vertical feed of posts in a RecyclerView for one of three feed kinds, chosen by the
 * launching intent's "type" extra: the general feed, one plate's list, or the user's liked posts.
 * Posts come either from the general-feed cache in PlatesApplication or from platesPosts requests.
 * JSON pages are parsed with Gson and have their first caption URL turned into a link, and the
 * result lands in mFeedPosts, which onSuccess hands to mainFeedAdapter and caches. Null entries in
 * that list are special rows: one at index 0 for the upload status, and one at the end while an
 * older page loads. Local broadcasts about uploads redraw or replace the top row, and reaching the
 * bottom pages older posts, gated by isStillLoadingOldPosts.
 */
package com.example.skmishra.plates.Activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.example.skmishra.plates.Adapters.mainFeedAdapter;
import com.example.skmishra.plates.Constants.Constants;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Dialog.reviewPrompt;
import com.example.skmishra.plates.Interface.ParentUIElementDelegate;
import com.example.skmishra.plates.Interface.ReviewPromptEventHandler;
import com.example.skmishra.plates.Interface.platesPostFeedLoadMoreInterface;
import com.example.skmishra.plates.Interface.platesPostsInterface;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.LinearLayoutManagerPlatesPosts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesNotifications;
import com.example.skmishra.plates.Network.platesPosts;
import com.example.skmishra.plates.PlatesApplication;
import com.example.skmishra.plates.Services.NotificationUtills;
import com.google.gson.Gson;
import com.telviro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own SwipeRefreshLayout listener, so a pull runs onRefresh, which reloads the first
 * page from scratch rather than fetching only newer posts.
 */
public class feed extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "FeedActivity";
    /**
     * Network client for every feed request made here: the first page, posts newer than the top
     * one and the older page below the bottom.
     */
    private final platesPosts mPlatesPosts = new platesPosts();
    private final SharedPrefs mSharedPreferences = new SharedPrefs();
    /**
     * Starts as general, but decodeIntentDetails always overwrites it from the intent before
     * anything reads it.
     */
    public FeedType currentFeedType = FeedType.general;
    Fonts mFonts = new Fonts();
    TextView mTextViewHeader;
    RelativeLayout mProgress;
    /**
     * Backing list of the feed. A null at index 0 is the upload status row while
     * UploadStatusIndicator reports an upload, and a null at the end is the loading row while an
     * older page is requested. onSuccess replaces this reference, so code holding an earlier list
     * must compare identity, as loadPreviousPosts does.
     */
    ArrayList<mainFeedData> mFeedPosts = new ArrayList<>();
    RecyclerView mPostsRecyclerView;
    mainFeedAdapter mFeedPostsAdapter;
    Button noInternet;
    String plateName;
    String source;
    RelativeLayout noPostsView;
    private RelativeLayout mNoInter;
    String platesID;
    LinearLayout footer;
    LinearLayout topDarkOverlayLayout;
    LinearLayoutManagerPlatesPosts mPlatesLinearLayoutManager;
    private RelativeLayout tutorialLayoutFirst;
    private RelativeLayout tutorialLayoutSecond;
    ImageView homeIconImageView;
    /**
     * Blocks loadPreviousPosts while true. It is set when a page or a full refresh starts and
     * cleared only by onSuccess, so a page that comes back empty leaves it set and no further
     * pages are asked for.
     */
    boolean isStillLoadingOldPosts = false;
    BroadcastReceiver uploadStatusChanged;
    ParentUIElementDelegate listener;
    BroadcastReceiver uploadCompleted;
    private SwipeRefreshLayout swipeRefreshLayout;

    public feed() {
        // Each progress broadcast redraws only row 0, where checkAndAddUploadStatusElement puts
        // the upload status row; the broadcast's own extras are not read.
        this.uploadStatusChanged = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "Upload progress changed" + UploadStatusIndicator.uploadProgress + " " + UploadStatusIndicator.currentStatus);
                mFeedPostsAdapter.notifyItemChanged(0);
            }
        };

        // Given to the adapter in setupRecyclerView so a row can hide or restore the screen
        // chrome, or remove itself. onDelete edits the adapter's own list by position and notifies
        // only that single removal.
        this.listener = new ParentUIElementDelegate() {
            @Override
            public void onParentHide() {
                hideUiElements();
            }

            @Override
            public void onParentShow() {
                showUiElements();
            }

            @Override
            public void onDelete(int position) {
                mFeedPostsAdapter.mFeedPosts.remove(position);
                mFeedPostsAdapter.notifyItemRemoved(position);
            }
        };

        // On completion the broadcast carries the uploaded posts under "newPosts", and they take
        // the place of the status row at the top. Pull-to-refresh, turned off when that row was
        // added, is turned back on here.
        this.uploadCompleted = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "Upload completed" + UploadStatusIndicator.isCurrentlyUploading);

                if (intent.getExtras() == null) {
                    return;
                }
                mainFeedData[] newPosts = (mainFeedData[]) intent.getExtras().getParcelableArray("newPosts");
                Log.e(TAG, "Adding " + newPosts.length + " to the posts");
                swipeRefreshLayout.setEnabled(true);
                // Drop the upload status element at the top before adding the new posts.
                if (mFeedPosts.size() > 0) {
                    mFeedPosts.remove(0);
                }

                // Example: a status row plus 8 posts, with 1 new post, becomes 9 posts with the
                // new one at index 0.
                mFeedPosts.addAll(0, Arrays.asList(newPosts));
                mFeedPostsAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "Loaded");
        makeFullScreen();
        setContentView(R.layout.feed);

        // Register Upload progress broadcast receiver.
        registerBroadcastReceiversUploadStatus();

        // Things in order.
        decodeIntentDetails(getIntent());
        handleAnalytics();
        referenceUiElements();
        correctUIAccordingToScreenInsets();
        setUpFooter();
        handleHeaderUI(getIntent());
        setRecommendation();
        showInitialTutorial();

        // Managers setup.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(true);

        // Setup RV and Adapter.
        setupRecyclerView();

        // Fetching the Data.
        getPosts();

        // The retry button on the no-internet view repeats the full first-page request.
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });

        checkAndShowReviewDialog();
    }

    private void makeFullScreen() {
        // Lets content draw behind the navigation bar and the transparent status bar;
        // correctUIAccordingToScreenInsets then pads the footer, the top overlay and the adapter
        // rows by the insets.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister upload status broadcast receivers
        Log.e(TAG, "Unregistering listeners");
        // Both receivers registered in onCreate are unregistered here, when the screen ends.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadStatusChanged);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadCompleted);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "NewIntent Trigger");

        // Reload the feed with the details of the new intent.
        decodeIntentDetails(intent);
        handleHeaderUI(intent);
        mFeedPostsAdapter.clearData();
        getPosts();
    }

    @Override
    public void onRefresh() {
        // Set first so that reaching the list end during the reload does not also start paging;
        // onSuccess clears it.
        isStillLoadingOldPosts = true;
        mFeedPostsAdapter.clearData();
        makeRequest();
    }

    // Analytics
    private void handleAnalytics() {
        // Only the general and single-list feeds send an event; the liked-posts feed sends none.
        // source comes from decodeIntentDetails and stays null when no intent carried that extra.
        if (currentFeedType == FeedType.general) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Feed);
        } else if (currentFeedType == FeedType.singleList) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.SingleList, Collections.singletonMap(AnalyticEventProperty.Source, source));
        }
    }

    private void registerBroadcastReceiversUploadStatus() {
        // These action names must equal the ones the upload side broadcasts with for the receivers
        // to fire; registration here pairs with the unregister calls in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadStatusChanged, new IntentFilter("upload-progress"));
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadCompleted, new IntentFilter("upload-completion"));
        Log.e(TAG, "Registered listeners for upload status");
    }

    /**
     * Shows the first page. Single-list and liked-posts feeds always go to the network. The
     * general feed first tries the Bundle stored under "feed" by cacheFeed and requests only when
     * there is no bundle or no "feedArray" list in it. A cached list goes through onSuccess, which
     * also re-adds the upload status row if an upload is running.
     */
    public void getPosts() {
        Log.i(TAG, "Setting feed type: " + currentFeedType);
        mFeedPostsAdapter.setCurrentFeedType(currentFeedType);
        if (currentFeedType == FeedType.singleList || currentFeedType == FeedType.userLikedPosts) {
            // Network call, cache reading not needed.
            makeRequest();
        } else {
            final Bundle cache = PlatesApplication.getCache("feed");
            if (cache != null) {
                mFeedPosts = cache.getParcelableArrayList("feedArray");
                if (mFeedPosts != null) {
                    onSuccess(mFeedPosts);
                } else
                    makeRequest();
            } else {
                makeRequest();
            }
        }
    }

    /**
     * Each optional extra overwrites its field only when present, so values from an earlier intent
     * survive a later one that lacks them. "type" is read unconditionally, so an intent with no
     * extras at all makes requireNonNull throw NullPointerException.
     */
    private void decodeIntentDetails(Intent intent) {
        if (intent.hasExtra("plate_id"))
            platesID = Objects.requireNonNull(intent.getExtras()).getString("plate_id");
        if (intent.hasExtra("plate_name"))
            plateName = Objects.requireNonNull(intent.getExtras()).getString("plate_name");
        if (intent.hasExtra("showPicker")) {
            Log.i("Showing picker.....", "Picker....");
            CameraPurpose purpose = (CameraPurpose) Objects.requireNonNull(intent.getExtras()).getSerializable("showPicker");
            // A "showPicker" extra opens the picker right away, with Notification as the source,
            // the purpose from the extra and null as the last argument.
            showPicker(Source.Notification, purpose, null);
        }
        if (intent.hasExtra("source"))
            source = Objects.requireNonNull(intent.getExtras()).getString("source");

        currentFeedType = (FeedType) Objects.requireNonNull(intent.getExtras()).getSerializable("type");
    }

    /**
     * Asks for posts newer than the current first one, keyed by its index id, and prepends them
     * through addJson. When row 0 is the upload status row (null), there is no id to ask from, so
     * the refresh spinner is just stopped.
     */
    public void getLatestPosts() {
        mainFeedData firstElement = mFeedPosts.get(0);
        if (firstElement == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        String id = firstElement.getIndexId();
        mPlatesPosts.getFeedPostsNew(id, platesID, currentFeedType, this, new platesPostsInterface() {
            @Override
            public void onCompletedLatestPosts(String array) {
                try {
                    addJson(new JSONArray(array), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from the scroll listener whenever the list cannot scroll further down, which happens
     * many times per gesture; the flag check lets only one page request run at a time.
     */
    private void loadPreviousPosts() {
        if (!isStillLoadingOldPosts)
            try {
                // On an empty list, the index read here is size() - 1 = -1.
                mainFeedData lastElement = mFeedPosts.get(mFeedPosts.size() - 1);
                // A list holding only the upload status row has no page to follow.
                if (lastElement == null) return;
                String id = lastElement.getIndexId();
                // The liked-posts feed pages by the like's id instead of the post's index id.
                if (currentFeedType == FeedType.userLikedPosts) {
                    id = lastElement.likeID;
                }
                // The null appended here is the loading row. It is inserted and scrolled to before
                // the request, so it shows while waiting.
                mFeedPosts.add(null);
                isStillLoadingOldPosts = true;
                mPostsRecyclerView.scrollToPosition(mFeedPosts.size() - 1);
                mFeedPostsAdapter.notifyItemInserted(mFeedPosts.size() - 1);
                // Keeps the list this page belongs to, because onSuccess or a refresh may swap
                // mFeedPosts before the reply arrives.
                final ArrayList<mainFeedData> pagedPosts = mFeedPosts;
                mPlatesPosts.getFeedPostsOld(id, platesID, this, currentFeedType, new platesPostFeedLoadMoreInterface() {
                    @Override
                    public void onCompletedOldPosts(String array) {
                        // A refresh meanwhile emptied or replaced the list: this page and its
                        // loading row belong to none shown.
                        if (pagedPosts != mFeedPosts || pagedPosts.isEmpty()) return;
                        // After removing the loading row, the size equals its old index. With 10
                        // posts plus the row there are 11 items and the row sits at 10; after
                        // removal size() is 10, the position reported as removed.
                        mFeedPosts.remove(mFeedPosts.size() - 1);
                        mFeedPostsAdapter.notifyItemRemoved(mFeedPosts.size());

                        // Kept true: addJson clears it through onSuccess only if the page holds
                        // posts, so an empty page, the end of the feed, stops further paging.
                        isStillLoadingOldPosts = true;
                        try {
                            addJson(new JSONArray(array), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOF");
                noPostsView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Merges one JSON page into the current list. Newer posts (forRefresh true) go to the front
     * and older ones to the end, each caption first run through filterUrl. A non-empty page ends
     * in onSuccess, which redraws, clears the paging flag and refreshes the cache. An empty
     * refresh only stops the spinner, and an empty older page changes nothing.
     */
    public void addJson(JSONArray array, Boolean forRefresh) {
        if (array.length() > 0) {
            mainFeedData[] newPosts = new Gson().fromJson(String.valueOf(array), mainFeedData[].class);
            for (final mainFeedData post : newPosts) {
                post.setCaption(filterUrl(post.getCaption()));
            }
            if (forRefresh) {
                mFeedPosts.addAll(0, Arrays.asList(newPosts));
            } else {
                mFeedPosts.addAll(Arrays.asList(newPosts));
            }

            onSuccess(mFeedPosts);
        } else if (forRefresh) {
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        }

    }

    private String filterUrl(String res) {
        String caption = res;
        final String regex = "(https?://(?:www\\.|(?!www))[^\\s.]+\\.[^\\s]{2,}|www\\.[^\\s]+\\.[^\\s]{2,})";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(caption);
        Log.e("Match", matcher.toString());
        if (matcher.find()) {
            final String ans = matcher.toMatchResult().group(0);
            String cut = ans;
            cut = cut.replace("http://", "");
            cut = cut.replace("https://", "");
            cut = cut.replace("ftp://", "");
            cut = cut.replace("www.", "");
            // Only a slash in the last position is cut. If cut is 12 characters ending in "/",
            // lastIndexOf gives 11 = 12 - 1 and the slash goes; in host/page the inner slash is
            // kept, and -1 means no slash at all.
            int indexId = cut.lastIndexOf("/");
            if (indexId != -1 && indexId == cut.length() - 1) {
                cut = cut.substring(0, indexId);
            }
            // String.replace swaps every copy of the matched text, not only the first.
            caption = caption.replace(ans, "<a href=" + ans + ">" + cut + "</a>");
            Log.e("IndexID", "" + indexId);
            Log.e("Res", ans);
        }
        Log.e("File", caption);
        return caption;
    }

    /**
     * Builds the feed from a whole JSON array into a fresh list. Because the reference changes, a
     * pending older-page reply in loadPreviousPosts then sees a different list and is dropped.
     */
    public void parseJSON(JSONArray array) {
        Log.e(TAG, String.valueOf(array));
        // Unlike addJson, this replaces the whole list; an empty array shows the no-posts view,
        // unless an upload is under way: then the list holds its status row.
        mFeedPosts = new ArrayList<>();
        // While uploading, an empty array still goes through onSuccess, which yields a list
        // holding only the upload status row.
        if (array.length() > 0 || UploadStatusIndicator.isCurrentlyUploading) {
            mainFeedData[] newPosts = new Gson().fromJson(String.valueOf(array), mainFeedData[].class);
            for (final mainFeedData post : newPosts) {
                post.setCaption(filterUrl(post.getCaption()));
            }
            Log.e(TAG, String.valueOf(mFeedPosts));
            mFeedPosts.addAll(Arrays.asList(newPosts));
            Log.e(TAG, String.valueOf(mFeedPosts));
            onSuccess(mFeedPosts);

        } else {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            mProgress.setVisibility(View.GONE);
            Log.e("Showing ", "Feed null view");
            noPostsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a first-page request. The progress overlay shown here is hidden again by onSuccess,
     * by parseJSON's empty branch or by onError.
     */
    public void makeRequest() {

        findViewById(R.id.noInternet).setVisibility(View.GONE);
        noPostsView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mPlatesPosts.getFeedPosts(this, platesID, currentFeedType);
    }

    /**
     * Shared end point of cache reads and network pages. It adopts response as mFeedPosts, so the
     * caller's list becomes the live list. The status row is added before setData so the adapter
     * receives it, and caching runs last, after the row exists, which is why cacheFeed strips it.
     */
    public void onSuccess(ArrayList<mainFeedData> response) {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

        mFeedPosts = response;
        findViewById(R.id.noInternet).setVisibility(View.GONE);
        noPostsView.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        // Clears the paging gate set by loadPreviousPosts or onRefresh, so reaching the bottom can
        // load another page.
        isStillLoadingOldPosts = false;
        checkAndAddUploadStatusElement();
        mFeedPostsAdapter.setData(response);
        cacheFeed();
    }

    public void checkAndAddUploadStatusElement() {
        // Check if already displaying at the top -> no need to worry, carry on with rest of calls
        if (!mFeedPosts.isEmpty() && mFeedPosts.get(0) == null && UploadStatusIndicator.isCurrentlyUploading) {
            Log.e(TAG, "Upload status element already present");
            return;
        }

        // If not displaying at the top, check if uploading and display then, no uploading nothing,
        if (UploadStatusIndicator.isCurrentlyUploading) {
            Log.e(TAG, "Adding element for the progress status");
            // Pull-to-refresh stays off while the status row is shown; the upload-completed
            // receiver turns it back on.
            swipeRefreshLayout.setEnabled(false);
            // This null at index 0 is the row the progress receiver redraws and the completion
            // receiver removes.
            mFeedPosts.add(0, null);
        }
    }

    /**
     * Ends any refresh or progress and shows the no-internet view, whose button calls tryAgain.
     * The view is looked up here rather than kept from referenceUiElements.
     */
    public void onError() {
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        this.mNoInter = findViewById(R.id.noInternet);
        this.mNoInter.setVisibility(View.VISIBLE);
    }

    public void tryAgain() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        makeRequest();
    }

    /**
     * Must run after setContentView and before any method that touches these fields.
     */
    private void referenceUiElements() {
        // Reference the UI elements.
        tutorialLayoutFirst = findViewById(R.id.relFirstPls);
        mTextViewHeader = findViewById(R.id.headerTextFeed);
        tutorialLayoutSecond = findViewById(R.id.relSecPls);
        footer = findViewById(R.id.footer);
        topDarkOverlayLayout = findViewById(R.id.include);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_feed_post);
        mProgress = findViewById(R.id.feedProg);
        noPostsView = findViewById(R.id.messageNo);
        mPostsRecyclerView = findViewById(R.id.feedRv);
        noInternet = findViewById(R.id.btnRefresh);
    }

    private void setupRecyclerView() {
        mPlatesLinearLayoutManager = new LinearLayoutManagerPlatesPosts(this);
        mPostsRecyclerView.setLayoutManager(mPlatesLinearLayoutManager);
        mFeedPostsAdapter = new mainFeedAdapter(this);
        mFeedPostsAdapter.parentUiDelegateListener = listener;
        mPostsRecyclerView.setAdapter(mFeedPostsAdapter);
        mPostsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the last scroll: true for upward or no movement (dy <= 0), false for
            // downward.
            public boolean top;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (top) {
                    int position = mPlatesLinearLayoutManager.findFirstVisibleItemPosition();
                    if (position >= 0) {
                        mPostsRecyclerView.smoothScrollToPosition(position);
                    }
                } else {
                    int position = mPlatesLinearLayoutManager.findLastVisibleItemPosition();
                    if (position >= 0) {
                        mPostsRecyclerView.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                top = dy <= 0;
                // canScrollVertically(1) is false once the bottom is reached. This fires on every
                // scroll event there, and loadPreviousPosts guards against repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPreviousPosts();
                }
            }
        });
    }

    /**
     * Marks home as the current tab by showing its highlight and tinting the icon white.
     */
    public void setUpFooter() {
        findViewById(R.id.rectHome).setVisibility(View.VISIBLE);
        homeIconImageView = findViewById(R.id.home);
        homeIconImageView.setColorFilter(Color.parseColor("#ffffff"));
    }

    /**
     * Picks one of three headers. A "gridDisplay" extra gives the plate name with a grid icon
     * whose tap goes back. A single-list feed without that extra shows only the name. Every other
     * case shows the menu icon, whose tap runs selectPlates.
     */
    private void handleHeaderUI(Intent matchIntent) {
        if (matchIntent.hasExtra("gridDisplay")) {
            showPlatesSingleListUI();
        } else if (currentFeedType == FeedType.singleList) {
            setPlatesName();
        } else {
            Log.i(TAG, "Showing general feed");
            showPlatesLogo();
        }
    }

    private void showPlatesSingleListUI() {
        // Coming from a notification, marked by the "fromNot" extra, also calls updateAllNots.
        if (getIntent().hasExtra("fromNot")) {
            platesNotifications mPlatesNotifications = new platesNotifications();
            mPlatesNotifications.updateAllNots();
        }

        // Handle the header UI, if it is a single plates list, show the "grid" icon.
        RelativeLayout mHandler = findViewById(R.id.mainHandler);
        mHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Log.e(TAG, "Setting title: " + plateName);
        setPlatesName();
        ImageView homeAction = findViewById(R.id.imageView2);
        // Rearranging the header UI.
        homeAction.setImageResource(R.drawable.ic_grid_main);
        ViewGroup.LayoutParams params = homeAction.getLayoutParams();
        // Both sides are 40 dp converted to pixels for this display.
        params.height = UiTweaks.convertDpToPixel(40, this);
        params.width = UiTweaks.convertDpToPixel(40, this);
        homeAction.setLayoutParams(params);
    }

    /**
     * plateName stays null if no intent has carried "plate_name", and setText then shows an empty
     * header.
     */
    private void setPlatesName() {
        LinearLayout relativeHandler = findViewById(R.id.relNameMainWrap);
        relativeHandler.setVisibility(View.VISIBLE);
        mTextViewHeader.setVisibility(View.VISIBLE);
        mFonts.setRalewayBold(this, mTextViewHeader);
        mTextViewHeader.setTextSize(18);
        mTextViewHeader.setText(plateName);
    }

    private void showPlatesLogo() {
        LinearLayout relativeHandler = findViewById(R.id.relNameMainWrap);
        relativeHandler.setVisibility(View.GONE);
        RelativeLayout topHandler = findViewById(R.id.mainHandler);
        topHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPlates(view);
            }
        });
        ImageView homeAction = findViewById(R.id.imageView2);
        // Rearranging the header UI.
        homeAction.setImageResource(R.drawable.outline_menu_white_36);
        ViewGroup.LayoutParams params = homeAction.getLayoutParams();
        params.height = UiTweaks.convertDpToPixel(40, this);
        params.width = UiTweaks.convertDpToPixel(40, this);
        homeAction.setLayoutParams(params);
    }

    /**
     * Click handler from the layout. It shows the full header title as a toast: the fixed word
     * Plates for the general feed, or the plate name otherwise.
     */
    public void textFullShow(View view) {
        if (currentFeedType == FeedType.general)
            Toast.makeText(this, "Plates", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, plateName, Toast.LENGTH_LONG).show();
    }

    /**
     * Reached through the delegate's onParentHide. It hides the footer and top overlay and locks
     * both list scrolling and pull-to-refresh until showUiElements runs.
     */
    public void hideUiElements() {
        this.footer.setVisibility(View.GONE);
        this.topDarkOverlayLayout.setVisibility(View.GONE);
        mPlatesLinearLayoutManager.enableScrolling(false);
        swipeRefreshLayout.setEnabled(false);
        new SlideOutAnimation(footer).setDuration(500);
        new SlideOutAnimation(topDarkOverlayLayout).setDuration(500);
    }

    public void showUiElements() {
        // Same ids that referenceUiElements uses for the footer and overlay fields; these locals
        // shadow those fields.
        final LinearLayout footer = findViewById(R.id.footer);
        final LinearLayout topDarkOverlayLayout = findViewById(R.id.include);

        swipeRefreshLayout.setEnabled(true);
        mPlatesLinearLayoutManager.enableScrolling(true);

        footer.setVisibility(View.VISIBLE);
        topDarkOverlayLayout.setVisibility(View.VISIBLE);

        new SlideInAnimation(footer).setDuration(500);
        new SlideInAnimation(topDarkOverlayLayout).setDuration(500);
    }

    /**
     * Shows at most one tutorial overlay. The first appears for a "completeNew" intent extra or
     * when the stored "completeNew" value equals "alias", and it also passes the stored email to
     * NotificationUtills. Otherwise the second appears when "swipeInit" equals "alias". nextShow
     * and nextShowHide store "true" for these keys, which no longer matches.
     */
    private void showInitialTutorial() {
        if (getIntent().hasExtra("completeNew") || mSharedPreferences.getData(this, "completeNew").equals("alias")) {
            new NotificationUtills(this).fetchNotificationWebInitEmail(mSharedPreferences.getData(this, "email"));
            tutorialLayoutFirst.setVisibility(View.VISIBLE);
            // Glide loads into a Bitmap target so the image can become the layout's background
            // rather than the content of an ImageView.
            Glide.with(this).asBitmap().load(R.drawable.minified1).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Drawable drawable = new BitmapDrawable(resource);
                    tutorialLayoutFirst.setBackground(drawable);
                }
            });
        } else if (mSharedPreferences.getData(this, "swipeInit").equals("alias")) {
            tutorialLayoutSecond.setVisibility(View.VISIBLE);
            final ImageView swipeIm = findViewById(R.id.swipeIm);
            Glide.with(this).asBitmap().load(R.drawable.backswipe).into(swipeIm);
        }
    }

    /**
     * Tap on the first overlay: records the first nudge to MixPanel only, marks it done and moves
     * on to the second overlay.
     */
    public void nextShow(View view) {
        Map eventProperties = new HashMap();
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.FirstFeedNudgeSeen, eventProperties, Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        mSharedPreferences.putData(this, "completeNew", "true");
        this.tutorialLayoutFirst.setVisibility(View.GONE);
        this.tutorialLayoutSecond.setVisibility(View.VISIBLE);
        final ImageView swipeIm = findViewById(R.id.swipeIm);
        Glide.with(this).asBitmap().load(R.drawable.backswipe).into(swipeIm);
    }

    /**
     * Tap on the second overlay: records it to MixPanel, marks the swipe tutorial done and closes
     * both overlays.
     */
    public void nextShowHide(View view) {
        Map eventProperties = new HashMap();
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.SecondFeedNudgeSeen, eventProperties, Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
        mSharedPreferences.putData(this, "swipeInit", "true");
        this.tutorialLayoutFirst.setVisibility(View.GONE);
        this.tutorialLayoutSecond.setVisibility(View.GONE);
    }

    /**
     * Because makeFullScreen lets content run under the system bars, the bars' sizes arrive here
     * as window insets each time they are applied. The footer grows to the bottom inset plus 50
     * dp. The adapter gets a safe rectangle with the bottom inset plus 55 dp and the raw insets on
     * the other sides. The top overlay grows to the top inset plus Constants.topPaddingUniversal
     * plus 30 dp.
     */
    private void correctUIAccordingToScreenInsets() {
        // Adjust footer height to the window insets.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            Log.e("Window Insets", "" + insets);

            ViewGroup.LayoutParams footerParams = footer.getLayoutParams();
            // Example: a bottom inset of 48 px, with 50 dp converting to 100 px on a 2x screen,
            // gives a 148 px footer.
            footerParams.height = insets.getSystemWindowInsetBottom() + UiTweaks.convertDpToPixel(50, this);

            // Set the safe bounds for close to bottom elements.
            Rect safeGaurdRect = new Rect();
            // 5 dp more than the footer's own extra height.
            safeGaurdRect.bottom = insets.getSystemWindowInsetBottom() + UiTweaks.convertDpToPixel(55, this);
            safeGaurdRect.left = insets.getSystemWindowInsetLeft();
            safeGaurdRect.right = insets.getSystemWindowInsetRight();
            safeGaurdRect.top = insets.getSystemWindowInsetTop();
            mFeedPostsAdapter.safeRectangle = safeGaurdRect;
            Log.e("Main Feed:", "" + mFeedPostsAdapter.safeRectangle.bottom);
            mFeedPostsAdapter.deviceTopSafeAreaPadding = safeGaurdRect.top;

            // Rebind the items so they pick up the new safe area.
            mFeedPostsAdapter.notifyDataSetChanged();

            Log.e("Main Feed Height:", "" + footer.getLayoutParams().height);
            // Safe area for the top overlay.
            final int topBasePadding = 30;
            int videoLayoutTopBottomPadding = Constants.topPaddingUniversal + topBasePadding;
            ViewGroup.LayoutParams topParams = topDarkOverlayLayout.getLayoutParams();
            topParams.height = safeGaurdRect.top + UiTweaks.convertDpToPixel(videoLayoutTopBottomPadding, this);

            // Returned unconsumed, so other views still receive the same insets.
            return insets;
        });
    }

    /**
     * Shows the review prompt only when the stored session counter is exactly 5, 15 or 30. Either
     * answer stores the counter plus one, so 5 becomes 6 and, unless something else changes it,
     * the next launch does not prompt again. If neither handler runs, the counter is not changed
     * here.
     */
    private void checkAndShowReviewDialog() {
        final int currentCounter = mSharedPreferences.getDataInt(this, "sessionCounter");
        Log.e("Current Session Counter", "" + currentCounter);
        if (currentCounter == 5 || currentCounter == 15 || currentCounter == 30) {
            AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ReviewRequestPresented);
            reviewPrompt dialog = new reviewPrompt(this, new ReviewPromptEventHandler() {
                @Override
                public void acceptRatingRequest() {
                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ReviewRequestReceived, Collections.singletonMap(AnalyticEventProperty.Result, AnalyticEventValues.Result.Accepted.getValue()), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
                    mSharedPreferences.putData(feed.this, "sessionCounter", currentCounter + 1);
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    // Tries the Play Store app first by package. If no activity handles that, the
                    // same view intent is started without a package, so any app able to open the
                    // store page can take it.
                    try {
                        startActivity(new Intent(rateIntent)
                                .setPackage("com.android.vending"));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(rateIntent);
                    }
                }

                @Override
                public void rejectRatingRequest() {
                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.ReviewRequestReceived, Collections.singletonMap(AnalyticEventProperty.Result, AnalyticEventValues.Result.Rejected.getValue()), Collections.singletonList(AnalyticsManager.Platforms.MixPanel));
                    mSharedPreferences.putData(feed.this, "sessionCounter", currentCounter + 1);
                }
            });
            dialog.show();
        }
    }

    /**
     * Sets "recommendation" to true only when the key is missing from the "plates" preferences
     * file. The check reads that file directly, while the write goes through SharedPrefs.
     */
    public void setRecommendation() {
        SharedPreferences sharedPrefsPlates = getSharedPreferences("plates", Context.MODE_PRIVATE);
        if (!sharedPrefsPlates.contains("recommendation"))
            mSharedPreferences.putData(this, "recommendation", true);
    }

    public void cacheFeed() {
        if (currentFeedType != FeedType.general) {
            Log.e(TAG, "Only caching the feed for general type");
            return;
        }
        // Only the general feed is cached, because getPosts reads the cache only for that type. A
        // new list is stored so later changes to the live list's order or size do not reach the
        // cache. The upload status row (null) is left out: checkAndAddUploadStatusElement adds it
        // again when the cache is read while an upload still runs.
        ArrayList<mainFeedData> modifiedFeedPosts = new ArrayList<>(mFeedPosts);
        // ArrayList.remove(null) drops just the first null, which is the status row at index 0
        // when one is present.
        modifiedFeedPosts.remove(null);
        final Bundle cacheBundle = new Bundle();
        cacheBundle.putParcelableArrayList("feedArray", modifiedFeedPosts);
        PlatesApplication.putCache("feed", cacheBundle);
    }

    // Clicks Listeners
    public void psu(View view) {
        showPsuPicker(Source.Footer);
    }

    public void takeMeToSearch(View view) {
        navigateSearch();
    }

    public void takeMeToProfile(View view) {
        navigateProfile(true);
    }

    public void takeMeToNot(View view) {
        navigateNotifications();
    }

    /**
     * Home tap does nothing on the general feed, which is home; from other feeds it navigates to
     * the feed.
     */
    public void takeMeToHome(View view) {
        if (this.currentFeedType == FeedType.general)
            return;
        navigateFeed(false);
    }

    /**
     * In the general feed, a header tap opens plate selection; in other feeds it acts as back.
     */
    public void selectPlates(View view) {
        if (this.currentFeedType == FeedType.general)
            startActivity(new Intent(this, feed_plate_select.class));
        else
            super.onBackPressed();
    }

    /**
     * Set from the intent's "type" extra. general is the only type read from and written to the
     * cache and gets the menu header. singleList shows one plate's posts under its name.
     * userLikedPosts pages by likeID.
     */
    public enum FeedType {
        general,
        singleList,
        userLikedPosts
    }
}
