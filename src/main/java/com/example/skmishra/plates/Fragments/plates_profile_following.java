/*
 * Shows one profile's list of followed items in a vertical RecyclerView. The list comes either
 * from an app-wide cache or from the network. onCreateView builds the views and calls loadData,
 * which restores the cached list for the signed-in user's own profile or starts a request through
 * platesPosts with this fragment passed along. parseJSON replaces the list with a first page, and
 * addJSON appends or prepends a further page. Both hand the shared mArray to onSuccessRequest,
 * which caches it and gives it to the adapter. Reaching the bottom pages downward, onRefresh pages
 * upward, and onError and tryAgain switch the offline view on and off.
 */
package com.example.skmishra.plates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Adapters.mainProfileFeedAdapter;
import com.example.skmishra.plates.Data.PlateUploads;
import com.example.skmishra.plates.Data.profileData;
import com.example.skmishra.plates.Interface.profileLoadMoreDown;
import com.example.skmishra.plates.Network.platesPosts;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class plates_profile_following extends Fragment {
    mainProfileFeedAdapter mAdapter;
    /**
     * Rows given to the adapter. It is null until the cache or a first response sets it, and while
     * a downward page loads its last slot holds a null placeholder.
     */
    ArrayList<profileData> mArray;
    RecyclerView mRecyclerView;
    RelativeLayout mProg;
    RelativeLayout nullView;
    platesPosts mPlatesPosts;
    private String userID;
    private platesUser mPlatesUser;
    private boolean nullB;
    /**
     * Set to the same list object as mArray by onSuccessRequest; cacheData stores this reference
     * under the profileFoll key.
     */
    private ArrayList<profileData> mParcelArray;
    /**
     * Profile screen handed in by onRefresh. While it is set, each parse in addJSON or parseJSON
     * also asks platesUser to reload that user's profile into it.
     */
    private profile mLatest;
    RelativeLayout noInternet;
    private Button btnRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment must be created with an arguments bundle holding userID; that id picks
        // whose list is fetched and whether the cache applies.
        userID = getArguments().getString("userID");
        View mView = inflater.inflate(R.layout.plates_profile, container, false);
        mPlatesPosts = new platesPosts();
        noInternet = mView.findViewById(R.id.noInternet);
        btnRefresh = mView.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        mProg = mView.findViewById(R.id.profileProg);
        nullView = mView.findViewById(R.id.messageNo);
        mRecyclerView = mView.findViewById(R.id.gvImagesP);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new mainProfileFeedAdapter(getActivity());
        mAdapter.setIsProfileFollowing(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs only at the bottom edge (no further downward scroll) while moving down,
                // with no page request in flight (canLoad) and a list already present.
                if (!recyclerView.canScrollVertically(1) && dy > 0 && mAdapter.canLoad && mArray != null) {
                    // The last real row must be read before the placeholder is appended, otherwise
                    // the cursor would be the null entry.
                    profileData lastItem = mArray.get(mArray.size() - 1);
                    mArray.add(null);
                    // Cleared so later scroll events at the bottom cannot start a second request
                    // before this one answers.
                    mAdapter.canLoad = false;
                    mRecyclerView.scrollToPosition(mArray.size() - 1);
                    mAdapter.notifyItemInserted(mArray.size() - 1);
                    mPlatesPosts.getPhotosProfileLoadFol(userID, lastItem.getId(), plates_profile_following.this, "down", new profileLoadMoreDown() {
                        @Override
                        public void onSuccess(String response) {
                            // The placeholder is dropped first so new rows follow the real last
                            // row; after removal size() equals its old index, e.g. 11 entries with
                            // the placeholder at 10 become 10 and index 10 is reported removed.
                            mArray.remove(mArray.size() - 1);
                            mAdapter.notifyItemRemoved(mArray.size());
                            try {
                                addJSON(new JSONArray(response), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reset outside the try, so a response that fails to parse still lets
                            // paging continue.
                            mAdapter.canLoad = true;
                        }
                    });
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        loadData();
        return mView;
    }

    public void loadData() {
        // Cached rows are used only when userID is the signed-in user's own id; any other profile
        // always goes to the network.
        Bundle mBundle = PlatesApplication.getCache("profileFoll");
        mPlatesUser = new platesUser();
        if (mBundle != null && userID.equals(mPlatesUser.getUserId(getActivity()))) {
            mProg.setVisibility(View.GONE);
            mParcelArray = mBundle.getParcelableArrayList("profileFoll");
            // A cached null list shows the empty message, while a cached empty list shows neither
            // rows nor the message, and the progress view is already hidden either way.
            if (mParcelArray != null) {
                if (mParcelArray.size() > 0) {
                    mArray = mParcelArray;
                    mAdapter.setData(mArray, 0, mArray.size());
                }
            } else {
                nullView.setVisibility(View.VISIBLE);
                nullB = true;
            }
        } else {
            makeRequest();
        }
    }

    public void makeRequest() {
        // Only starts the request with this fragment attached; no view changes here.
        mPlatesPosts.getPhotosProfileGridFol(userID, this);
    }

    public void addJSON(JSONArray mJSONArray, Boolean start) {
        // A fragment no longer attached to an activity ignores the page, so no rows or views
        // change.
        if (getActivity() == null) return;
        int positionToInsertAt;
        int itemCountInserted;
        // Both numbers are taken before any row is added. Prepending reports position 0 with the
        // new count. Appending reports the old size as position and old size plus new count as the
        // count, e.g. 10 rows and 5 new give 10 and 15.
        if (start) {
            positionToInsertAt = 0;
            itemCountInserted = mJSONArray.length();
        } else {
            positionToInsertAt = mArray.size();
            itemCountInserted = mArray.size() + mJSONArray.length();
        }
        if (mJSONArray.length() > 0) {
            for (int i = 0; i < mJSONArray.length(); i++) {
                profileData plate = new profileData();
                // A missing key stops filling this row, but the partly filled row is still added
                // below.
                try {
                    JSONObject mObject = mJSONArray.getJSONObject(i);
                    plate.setName(mObject.getString("name"));
                    // Id and token id both come from the id key, so getId used for paging down
                    // equals getTokenId used for paging up.
                    plate.setId(mObject.getString("id"));
                    plate.setTokenId(mObject.getString("id"));
                    plate.setDisplay(mObject.getString("display_pic"));
                    plate.setFolCount(mObject.getString("followerCount"));
                    plate.setOwner(mObject.getString("owner"));
                    plate.setFollowing(mObject.getString("following"));
                    plate.setFollowingStatus(mObject.getString("followingStatus"));
                    plate.setPrivacy(mObject.getString("privacy"));
                    plate.setMembers(mObject.getString("members"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each row goes to index 0 in turn, so the batch lands reversed at the top: a
                // response a, b, c leaves the list starting c, b, a.
                if (start) {
                    mArray.add(0, plate);
                } else {
                    mArray.add(plate);
                }
            }
            onSuccessRequest(mArray, positionToInsertAt, itemCountInserted);
        }else{
            // An empty page changes no rows and no cache, but still reloads the profile when
            // onRefresh gave one.
            if (mLatest != null){
                platesUser profileRequest = new platesUser();
                profileRequest.fromDynamic = true;
                profileRequest.get_user_profile(userID, mLatest);
            }
        }
    }

    /**
     * Replaces the whole list rather than adding to it, and also reads each row's images; a row
     * without an images key gets an empty image list.
     */
    public void parseJSON(JSONArray mJSONArray) {
        if (getActivity() == null) return;
        mArray = new ArrayList<>();
        if (mJSONArray.length() > 0) {
            for (int i = 0; i < mJSONArray.length(); i++) {
                ArrayList<PlateUploads> mUploadsArray = new ArrayList<>();
                profileData plate = new profileData();
                try {
                    JSONObject mObject = mJSONArray.getJSONObject(i);
                    plate.setName(mObject.getString("name"));
                    plate.setId(mObject.getString("id"));
                    plate.setTokenId(mObject.getString("id"));
                    plate.setDisplay(mObject.getString("display_pic"));
                    plate.setFolCount(mObject.getString("followerCount"));
                    plate.setOwner(mObject.getString("owner"));
                    plate.setFollowing(mObject.getString("following"));
                    plate.setFollowingStatus(mObject.getString("followingStatus"));
                    plate.setPrivacy(mObject.getString("privacy"));
                    plate.setMembers(mObject.getString("members"));
                    if (mObject.has("images")) {
                        JSONArray mImageArray = mObject.getJSONArray("images");
                        for (int j = 0; j < mImageArray.length(); j++) {
                            JSONObject mImageObject = mImageArray.getJSONObject(j);
                            PlateUploads mUploads = new PlateUploads();
                            mUploads.setId(mImageObject.getString("id"));
                            mUploads.setUrl(mImageObject.getString("uid"));
                            mUploadsArray.add(mUploads);
                        }
                    }
                    plate.setImages(mUploadsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mArray.add(plate);
            }
            onSuccessRequest(mArray, 0, mArray.size());
        }else{
            if (mLatest != null){
                platesUser profileRequest = new platesUser();
                profileRequest.fromDynamic = true;
                profileRequest.get_user_profile(userID, mLatest);
            }
            mProg.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
            nullB = true;
        }
    }

    public void onSuccessRequest(ArrayList<profileData> mArray, int positionToInsertAt, int itemCountInserted) {
        if (mLatest != null){
            platesUser profileRequest = new platesUser();
            profileRequest.fromDynamic = true;
            profileRequest.get_user_profile(userID, mLatest);
        }
        // mArray and mParcelArray become one list object, so the cache refers to the same rows the
        // fragment keeps appending to.
        this.mArray = mArray;
        mParcelArray = mArray;
        // The cache is written before the adapter update, and only when platesUser reports the
        // profile as owned.
        cacheData();
        mProg.setVisibility(View.GONE);
        mAdapter.setData(this.mArray, positionToInsertAt, itemCountInserted);
    }

    /**
     * With rows present, it asks for updates above the first row by its token id, direction up,
     * with no callback. With none, it hides the empty message and reloads from scratch. mArray
     * must already be set by the cache or a response.
     */
    public void onRefresh(profile latest) {
        mLatest = latest;
        if (mArray.size() > 0) {
//Start Loading In The Updates
            profileData firstRow = mArray.get(0);
            Log.e("Gerts", "First Id:" + String.valueOf(mArray.get(0)));
            mPlatesPosts.getPhotosProfileLoadFol(userID, firstRow.getTokenId(), this, "up", null);

        } else {
            nullView.setVisibility(View.GONE);
            makeRequest();
        }
    }

    /**
     * The list is left as it is; the progress view gives way to the offline view, whose button
     * calls tryAgain.
     */
    public void onError() {
        mProg.setVisibility(View.GONE);
        noInternet.setVisibility(View.VISIBLE);
    }

    /**
     * Always restarts with a full first-page request, not from the paging cursor.
     */
    public void tryAgain() {
        noInternet.setVisibility(View.GONE);
        mProg.setVisibility(View.VISIBLE);
        makeRequest();
    }

    public void cacheData() {
        // Only an owned profile is cached, matching the own-profile check in loadData that reads
        // it back.
        if (mPlatesUser.check_profile_ownership(getActivity(), userID)) {
            Bundle mBundle = new Bundle();
            mBundle.putParcelableArrayList("profileFoll", mParcelArray);
            PlatesApplication.putCache("profileFoll", mBundle);
        }
    }
}
