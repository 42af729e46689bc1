/*
 * Shows a user's plates as a vertical list and, when the viewed user is the signed-in one, keeps a
 * copy in the app cache under "profileOwn". loadData first tries that cache and otherwise sends
 * the first-page request; parseJSON then rebuilds userOwnPlates from a first page and hands it to
 * the adapter through onSuccessRequest. Scrolling to the bottom appends a null loading row, locks
 * paging with the adapter's canLoad flag and asks for the page after the last plate's id. The
 * reply removes that row and appends through addJSON. onError and tryAgain release the lock and
 * toggle the offline view.
 */
package com.example.skmishra.plates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Adapters.mainProfileFeedAdapter;
import com.example.skmishra.plates.Data.GuidedReminder;
import com.example.skmishra.plates.Data.PostUploadParams;
import com.example.skmishra.plates.Data.profileData;
import com.example.skmishra.plates.Library.GuidedReminderManager;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesPosts;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.PlatesApplication;
import com.google.gson.Gson;
import com.telviro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class plates_profile_own extends Fragment {
    /**
     * List the adapter shows. For the owner it starts with a "Create a new plate" template whose
     * id is "0", and while a page is loading its last entry is null.
     */
    ArrayList<profileData> userOwnPlates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The arguments must carry "userID". It decides which plates are requested and, through
        // the ownership checks, whether caching, guidance and the create-plate empty view apply.
        userID = getArguments().getString("userID");
        View root = inflater.inflate(R.layout.plates_profile, container, false);

        mPlatesPosts = new platesPosts();
        noInternet = root.findViewById(R.id.noInternet);
        defaultNoContentMessage = root.findViewById(R.id.relStuff);
        btnRefresh = root.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tryAgain();
            }
        });


        mProg = root.findViewById(R.id.profileProg);
        nullView = root.findViewById(R.id.messageNo);
        mRecyclerView = root.findViewById(R.id.gvImagesP);

        LinearLayoutManager mLayout = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayout);

        mAdapter = new mainProfileFeedAdapter(getActivity());
        // Starts unlocked so that the first scroll to the bottom can request a page.
        mAdapter.canLoad = true;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false only at the bottom. The dy > 0 check ignores
                // scroll events with no downward movement.
                if ((!recyclerView.canScrollVertically(1))) {
                    if (dy > 0 && mAdapter.canLoad && userOwnPlates != null) {
                        // The last real plate's id is the cursor for the next page. It is read
                        // before the null row is added.
                        final profileData lastItem = userOwnPlates.get(userOwnPlates.size() - 1);
                        // The null row is the loading placeholder. Clearing canLoad makes further
                        // bottom scrolls do nothing until the reply arrives.
                        userOwnPlates.add(null);
                        mAdapter.canLoad = false;
                        mRecyclerView.scrollToPosition(userOwnPlates.size());

                        // Example: with 10 plates the null row sits at index 10, so that index is
                        // the one reported as inserted.
                        mAdapter.notifyItemInserted(userOwnPlates.size() - 1);

                        mPlatesPosts.getPhotosProfileLoadOwn(userID, lastItem.getId(), plates_profile_own.this, "down", result -> {
                            mAdapter.canLoad = true;
                            // The placeholder is removed before the new plates are appended.
                            // notifyItemRemoved(size) is its old index, for example 10 once the
                            // size drops back to 10.
                            userOwnPlates.remove(userOwnPlates.size() - 1);
                            mAdapter.notifyItemRemoved(userOwnPlates.size());
                            try {
                                addJSON(new JSONArray(result), false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }

            }
        });


        loadData();
        mRecyclerView.setAdapter(mAdapter);
        return root;
    }

    RecyclerView mRecyclerView;
    RelativeLayout mProg;
    private platesUser mPlatesUser;
    private String userID;
    private Button btnRefresh;
    platesPosts mPlatesPosts;
    mainProfileFeedAdapter mAdapter;

    RelativeLayout nullView, noInternet;

    ArrayList<profileData> mParcelArray;

    private TextView defaultNoContentMessage;

    /**
     * Uses the cache only when it exists and userID matches the signed-in user's id. Other users'
     * profiles always go to the network.
     */
    public void loadData() {

        hideNoContentView();

        Bundle mBundle = PlatesApplication.getCache("profileOwn");
        mPlatesUser = new platesUser();

        if ((mBundle != null)
                && (userID.equals(mPlatesUser.getUserId(getActivity())))) {
            mProg.setVisibility(View.GONE);
            mParcelArray = mBundle.getParcelableArrayList("profileOwn");
            // A cached but empty list shows the no-content view instead of an empty adapter.
            if (mParcelArray.size() >= 1) {
                userOwnPlates = mParcelArray;
                mAdapter.setData(mParcelArray, 0, mParcelArray.size());
            } else
                handleNoContentView();


        } else {
            makeRequest();
        }
    }

    public void makeRequest() {
        mPlatesPosts.getPhotosProfileGridOwn(userID, this);
    }


    /**
     * Merges a page into userOwnPlates and tells the adapter which range changed. It does nothing
     * once the fragment is detached or when the page is empty.
     */
    public void addJSON(JSONArray mJson, Boolean reload) {
        if (getActivity() == null) return;

        int startLoc, endLoc;
        // With reload the new items are prepended, so the range is 0 to the page length. Otherwise
        // they are appended: with 12 plates and a 5-item page the range is 12 to 17.
        if (reload) {
            startLoc = 0;
            endLoc = mJson.length();
        } else {
            startLoc = userOwnPlates.size();
            endLoc = userOwnPlates.size() + mJson.length();
        }

        if (mJson.length() > 0) {
            profileData[] mPosts = new Gson().fromJson(String.valueOf(mJson), profileData[].class);

            if (reload)
                userOwnPlates.addAll(0, Arrays.asList(mPosts));
            else
                userOwnPlates.addAll(Arrays.asList(mPosts));

            // Always passes reload=false, so even a prepend reaches the adapter as a ranged
            // setData.
            onSuccessRequest(userOwnPlates, startLoc, endLoc, false);
        }
    }

    /**
     * Handles a first page by replacing the list and releasing the paging lock.
     */
    public void parseJSON(JSONArray mJson) {
        if (getActivity() == null) return;

        mAdapter.canLoad = true;
        userOwnPlates = new ArrayList<>();
        if (mJson.length() > 0) {

            // Only the owner gets the template row at index 0.
            if (mPlatesUser.check_profile_ownership(getActivity(), userID)) {
                profileData profileData = new profileData();
                profileData.setName("Create a new plate");
                profileData.setId("0");
                profileData.setCreatePlateTemplate(true);
                userOwnPlates.add(profileData);
            }

            profileData[] mPosts = new Gson().fromJson(String.valueOf(mJson), profileData[].class);

            // Guidance counts only the server plates, not the template row.
            updateLocalGuidance(mPosts.length, doAnyPlatesHaveUploads(mPosts));

            userOwnPlates.addAll(Arrays.asList(mPosts));

            // Full reload of the adapter. The range covers the template row as well.
            onSuccessRequest(userOwnPlates, 0, userOwnPlates.size(), true);
        } else {
            // An empty first page records zero plates with no uploads, shows the no-content view
            // and leaves the cache unchanged.
            updateLocalGuidance(0, false);
            handleNoContentView();
        }
    }

    /**
     * Stores the list, hides the spinner, and caches it before updating the adapter. reload
     * chooses a full rebind over a ranged one.
     */
    public void onSuccessRequest(ArrayList<profileData> array, int start, int end, boolean reload) {
        userOwnPlates = array;
        mProg.setVisibility(View.GONE);
        cacheData();
        if (reload)
            mAdapter.setData(userOwnPlates);
        else
            mAdapter.setData(userOwnPlates, start, end);
    }


    public void onRefresh() {
        hideNoContentView();
        makeRequest();
    }

    /**
     * Writes only for the owner, using the same key that loadData reads. The cached list includes
     * the template row.
     */
    public void cacheData() {
        if (mPlatesUser.check_profile_ownership(getActivity(), userID) == true) {
            Bundle mBundle = new Bundle();
            mBundle.putParcelableArrayList("profileOwn", userOwnPlates);
            PlatesApplication.putCache("profileOwn", mBundle);
        }
    }

    /**
     * Resets canLoad so that a later scroll or retry can request again, and drops a loading row
     * left by a page request, so that scroll reads the last real plate as its cursor.
     */
    public void onError() {

        if (!userOwnPlates.isEmpty() && userOwnPlates.get(userOwnPlates.size() - 1) == null) {
            userOwnPlates.remove(userOwnPlates.size() - 1);
            mAdapter.notifyItemRemoved(userOwnPlates.size());
        }
        mProg.setVisibility(View.GONE);
        mAdapter.canLoad = true;
        noInternet.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the offline view and the paging lock, then re-requests the first page with the
     * spinner showing.
     */
    public void tryAgain() {

        noInternet.setVisibility(View.GONE);
        mAdapter.canLoad = true;
        mProg.setVisibility(View.VISIBLE);
        makeRequest();

    }


    /**
     * For the owner, the empty view becomes a tappable prompt to create a plate. Other viewers see
     * the default message.
     */
    public void handleNoContentView() {
        mProg.setVisibility(View.GONE);
        nullView.setVisibility(View.VISIBLE);

        Log.d("No content view", "Handling no content view");

        if (mPlatesUser.check_profile_ownership(getActivity(), userID)) {
            defaultNoContentMessage.setVisibility(View.GONE);
            // Clears earlier children so repeated calls do not stack a second copy of the layout.
            nullView.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(PlatesApplication.getAppContext());
            // Inflating with nullView as root attaches the layout and returns nullView, so the
            // lookup below searches inside it.
            View rootView = inflater.inflate(R.layout.null_view_plates_own, nullView);

            View nullViewBottom = rootView.findViewById(R.id.noContentView);
            nullViewBottom.setOnClickListener(view -> redirectCreatePlateAction());

        } else {
            defaultNoContentMessage.setVisibility(View.VISIBLE);
        }

    }

    private void hideNoContentView() {
        nullView.setVisibility(View.GONE);
        Log.e("No content view", "Hiding no content view");
    }

    /**
     * The cast requires this fragment to be hosted by the profile activity.
     */
    private void redirectCreatePlateAction() {

        Log.d("Redirecting", "Create Plates now....");

        ((profile) getActivity()).showPicker(Source.Profile, CameraPurpose.CreatePlate, new PostUploadParams(null, null, CameraPurpose.CreatePlate, null));
    }


    /**
     * Owner only. A first reminder gets a next-upload date 7 days from now. Later calls keep the
     * stored date and update only the plate count and the upload flag.
     */
    private void updateLocalGuidance(int numberOfPlates, Boolean hasUploads) {
        if (!mPlatesUser.check_profile_ownership(getActivity(), userID)) return;

        Log.d("Profile Own", "" + GuidedReminderManager.Companion.getShared().getGuidedReminder());

        GuidedReminder reminder = GuidedReminderManager.Companion.getShared().getGuidedReminder();
        if (reminder == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            Date date = calendar.getTime();
            reminder = new GuidedReminder(numberOfPlates, hasUploads, date);
            GuidedReminderManager.Companion.getShared().updateGuidedReminderPerson(reminder);
        }else {
            GuidedReminder guidedReminder = new GuidedReminder(numberOfPlates, hasUploads, reminder.getExpectedNextUploadDate());
            GuidedReminderManager.Companion.getShared().updateGuidedReminderPerson(guidedReminder);
        }

    }

    /**
     * Returns true at the first plate with a non-null, non-empty image list. An empty array gives
     * false.
     */
    private Boolean doAnyPlatesHaveUploads(profileData[] plates) {

        for (profileData item : plates) {
            if (item.getImages() != null && item.getImages().size() > 0) {
                return true;
            }
        }

        return false;
    }

}
