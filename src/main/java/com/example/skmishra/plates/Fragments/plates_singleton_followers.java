/*
 * Lists the followers of one plate, requesting them by the part of the "plateID" argument before
 * the first "-". parseJson turns a first page into psFollowers objects, and onSuccess stores that
 * list in mParcelableArray and gives it to the adapter. The adapter's load-more callback pages by
 * the last follower's indexId. While a request is pending, a null placeholder and a false canLoad
 * block further loads. addJson appends each new page to mParcelableArray and passes the list to
 * onSuccess again.
 */
package com.example.skmishra.plates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.psFollowerAdapter;
import com.example.skmishra.plates.Data.psFollowers;
import com.example.skmishra.plates.Interface.OnLoadMoreListener;
import com.example.skmishra.plates.Interface.platesPostFeedLoadMoreInterface;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class plates_singleton_followers extends Fragment {

    platesPlates mPlates;
    psFollowerAdapter mAdapter;
    RecyclerView mRecyclerView;
    RelativeLayout progress;
    RelativeLayout nullView;
    private String plateID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // For example, "42-3" gives "42".
        plateID = getArguments().getString("plateID").split("-")[0];
        View mView = inflater.inflate(R.layout.fragment_ps_fol, container, false);
        mPlates = new platesPlates();
        mRecyclerView = mView.findViewById(R.id.psFolRv);
        progress = mView.findViewById(R.id.psFolProg);

        LinearLayoutManager mLayout = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayout);

        mAdapter = new psFollowerAdapter(getActivity(), mRecyclerView);

        Log.e("Key", "fff");
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoad is the lock that stops a second page request while one is pending.
                if (mAdapter.canLoad == true) {
                    // The cursor is read before the null placeholder is appended.
                    final psFollowers lastFollower = mParcelableArray.get(mParcelableArray.size() - 1);
                    mParcelableArray.add(null);
                    mAdapter.canLoad = false;
                    // The list scrolls to the placeholder, and the same index is then reported as
                    // inserted.
                    mRecyclerView.scrollToPosition(mParcelableArray.size() - 1);

                    mAdapter.notifyItemInserted(mParcelableArray.size() - 1);


                    // A request is sent only when the last entry is a real follower.
                    if (lastFollower != null) {
                        mPlates.getFollowersOld(lastFollower.getIndexId(), plateID, PlatesApplication.getAppContext(), new platesPostFeedLoadMoreInterface() {
                            @Override
                            public void onCompletedOldPosts(String result) {
                                // Removing the last entry drops the placeholder. Its old index
                                // equals the new size, and clearing the lock lets the next page
                                // load.
                                mParcelableArray.remove(mParcelableArray.size() - 1);
                                mAdapter.notifyItemRemoved(mParcelableArray.size());
                                mAdapter.canLoad = true;
                                try {
                                    addJson(new JSONArray(result));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }
            }
        });
        nullView = mView.findViewById(R.id.messageNo);
        mRecyclerView.setAdapter(mAdapter);

        makeRequest(plateID);
        return mView;

    }


    /**
     * Null until the first onSuccess, after which it is the list the adapter was given.
     */
    private ArrayList<psFollowers> mParcelableArray;
    private boolean nullB;

    /**
     * Appends a follow-up page to mParcelableArray. Each object must have the keys full, id,
     * username, pro_pic, following and indexId, or getString throws.
     */
    private void addJson(JSONArray mJSonArray) throws JSONException {
        ArrayList<psFollowers> arrayList = new ArrayList<>();
        if (mJSonArray.length() > 0) {
            for (int i = 0; i < mJSonArray.length(); i++) {


                JSONObject mMiniJSON = mJSonArray.getJSONObject(i);
                psFollowers followers = new psFollowers();
                followers.setName(mMiniJSON.getString("full"));
                followers.setId(mMiniJSON.getString("id"));
                followers.setUsername(mMiniJSON.getString("username"));
                followers.setProfilePicture(mMiniJSON.getString("pro_pic"));
                followers.setFollowing(mMiniJSON.getString("following"));
                followers.setIndexId(mMiniJSON.getString("indexId"));

                mParcelableArray.add(followers);

            }


            Log.e("Adpater", mAdapter.toString());
            onSuccess(mParcelableArray);
        } else {

            // An empty page hides only the spinner, leaving the listed followers and no empty
            // message.
            progress.setVisibility(View.GONE);

        }


    }

    public void makeRequest(String mId) {
        mPlates.getFollowers(mId, this, getActivity());
    }

    /**
     * Builds a fresh list from a first page, with the same required keys as addJson.
     */
    public void parseJson(JSONArray mJSonArray) throws JSONException {
        ArrayList<psFollowers> arrayList = new ArrayList<>();
        if (mJSonArray.length() > 0) {
            for (int i = 0; i < mJSonArray.length(); i++) {


                JSONObject mMiniJSON = mJSonArray.getJSONObject(i);
                psFollowers followers = new psFollowers();
                followers.setName(mMiniJSON.getString("full"));
                followers.setId(mMiniJSON.getString("id"));
                followers.setUsername(mMiniJSON.getString("username"));
                followers.setProfilePicture(mMiniJSON.getString("pro_pic"));
                followers.setFollowing(mMiniJSON.getString("following"));
                followers.setIndexId(mMiniJSON.getString("indexId"));

                arrayList.add(followers);

            }


            Log.e("Adpater", mAdapter.toString());
            onSuccess(arrayList);
        } else {

            // No followers: the spinner is replaced by the empty view.
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the spinner and the empty view, then makes mParcelable the current list for
     * paging and the adapter.
     */
    public void onSuccess(ArrayList<psFollowers> mParcelable) {
        Log.e("Adapter", mAdapter.toString());
        progress.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
        mParcelableArray = mParcelable;
        mAdapter.setData(mParcelable);
    }


}
