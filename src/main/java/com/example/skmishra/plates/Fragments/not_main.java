/*
 * Shows the user's notifications in a pull-to-refresh list, backed by an application-wide cache.
 * On view creation it reuses the list cached under "notMain" if one exists; otherwise it asks
 * platesNotifications for the full list. That helper gets this fragment so it can report back
 * through parseJSON, addJSON or onError. parseJSON appends a batch to the end of mArrayList, while
 * addJSON puts newly fetched items at the front. Both end in setData, which writes the list back
 * to the cache, stops the spinner and refreshes the adapter. A swipe sends the id of the item at
 * index 0 when the list is not empty.
 */
package com.example.skmishra.plates.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.skmishra.plates.Adapters.notificationAdapter;
import com.example.skmishra.plates.Data.notData;
import com.example.skmishra.plates.Network.platesNotifications;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class not_main extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    RecyclerView mRecycler;
    SwipeRefreshLayout mSwipe;
    notificationAdapter mAdapter;
    platesNotifications mPlatesNot;
    RelativeLayout mProgress;
    /**
     * Single list shared by every path: parsing adds to it, setData reassigns it, cacheData saves
     * it, and onRefresh reads its first id.
     */
    ArrayList<notData> mArrayList = new ArrayList<notData>();
    private RelativeLayout noInternet;
    /**
     * Message shown only when parseJSON receives an empty array.
     */
    RelativeLayout nullView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        mPlatesNot = new platesNotifications();
        noInternet = v.findViewById(R.id.noInternet);
        Button button = v.findViewById(R.id.btnRefresh);
        // The retry button sits on the no-internet view and undoes what onError hid.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        mProgress = v.findViewById(R.id.psNotProg);
        nullView = v.findViewById(R.id.messageNo);
        mRecycler = v.findViewById(R.id.notRv);
        mSwipe = v.findViewById(R.id.notSwipe);
        mSwipe.setOnRefreshListener(this);
        mAdapter = new notificationAdapter(getActivity());
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setAdapter(mAdapter);
        // The keys "notMain" and "notMainList" must match those written in cacheData, or a cached
        // list is never found.
        Bundle b = PlatesApplication.getCache("notMain");
        if (b != null){
            // The restored list replaces the field, so later refreshes and insertions work on the
            // cached items and no network request is sent.
            mArrayList = b.getParcelableArrayList("notMainList");
            mAdapter.setData(mArrayList);
        } else {
            makeRequest();
        }
        return v;
    }

    public void makeRequest(){
        mPlatesNot.getNotifications(getActivity(), this);
    }

    /**
     * Hides both the list and the progress view so that only the no-internet view stays on screen,
     * and also ends any running swipe animation.
     */
    public void onError(){
        if (mSwipe.isRefreshing()) mSwipe.setRefreshing(false);
        mSwipe.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        noInternet.setVisibility(View.VISIBLE);
    }

    public void tryAgain(){
        noInternet.setVisibility(View.GONE);
        mSwipe.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        // Sends the full request again, not the swipe request, whatever mArrayList already holds.
        makeRequest();
    }
    public void parseJSON(JSONArray data){
        // Items are appended in server order after whatever mArrayList already holds. An empty
        // array leaves the list untouched and shows the empty message instead.
        if (data.length() > 0){
            for (int i = 0; i < data.length(); i++){
                notData notData = new notData();
                try {
                    JSONObject notificationObject = data.getJSONObject(i);
                    notData.setExtra_data(notificationObject.getString("text"));
                    // photoUrl, following, plateName and vidUrl are read only when present. Every
                    // other key is required, and a missing one throws JSONException, so the rest
                    // of the fields stay unset while the item is still added.
                    if (notificationObject.has("photoUrl")){
                        notData.setUser_image(notificationObject.getString("photoUrl"));
                    }
                    notData.setTime(notificationObject.getString("time"));
                    // "type" must be the text of a whole number. Integer.parseInt throws
                    // NumberFormatException, which the JSONException catch below does not cover.
                    notData.setType(Integer.parseInt(notificationObject.getString("type")));
                    notData.setRefID(notificationObject.getString("ref_id"));
                    notData.setId(notificationObject.getString("id"));
                    notData.setUsers(notificationObject.getString("users"));
                    notData.setUser_from(notificationObject.getString("user_from"));
                    if (notificationObject.has("following")) {
                        notData.setFollowing(notificationObject.getString("following"));
                    }
                    if (notificationObject.has("plateName")) {
                        notData.setPlateName(notificationObject.getString("plateName"));
                    }
                    if (notificationObject.has("vidUrl")) {
                        notData.setVidUrl(notificationObject.getString("vidUrl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mArrayList.add(notData);
            }
            setData(mArrayList);
        } else {
            mProgress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
            if (mSwipe.isRefreshing()) mSwipe.setRefreshing(false);
        }

    }

    /**
     * Each item is inserted at index 0, which reverses the batch. For example, server items [A, B]
     * over an existing [X] become [A, X], then [B, A, X].
     */
    public void addJSON(JSONArray data){
        if (data.length() > 0) {
            for (int i = 0; i < data.length(); i++){
                notData notData = new notData();
                try {
                    JSONObject notificationObject = data.getJSONObject(i);
                    notData.setExtra_data(notificationObject.getString("text"));
                    if (notificationObject.has("photoUrl")){
                        notData.setUser_image(notificationObject.getString("photoUrl"));
                    }
                    notData.setTime(notificationObject.getString("time"));
                    notData.setType(Integer.parseInt(notificationObject.getString("type")));
                    notData.setRefID(notificationObject.getString("ref_id"));
                    notData.setId(notificationObject.getString("id"));
                    notData.setUsers(notificationObject.getString("users"));
                    notData.setUser_from(notificationObject.getString("user_from"));
                    if (notificationObject.has("following")) {
                        notData.setFollowing(notificationObject.getString("following"));
                    }
                    if (notificationObject.has("plateName")) {
                        notData.setPlateName(notificationObject.getString("plateName"));
                    }
                    if (notificationObject.has("vidUrl")) {
                        notData.setVidUrl(notificationObject.getString("vidUrl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mArrayList.add(0, notData);
            }
            setData(mArrayList);
        } else {
            mProgress.setVisibility(View.GONE);
            if (mSwipe.isRefreshing()) mSwipe.setRefreshing(false);
        }
    }

    /**
     * cacheData runs before the assignment, so it saves the field as it stands. Both callers pass
     * mArrayList itself, so that is already the list being shown.
     */
    private void setData(ArrayList<notData> arrayList){
        cacheData();
        if (mSwipe.isRefreshing()) mSwipe.setRefreshing(false);
        mProgress.setVisibility(View.GONE);
        mArrayList = arrayList;
        mAdapter.setData(arrayList);
    }

    /**
     * Wraps mArrayList in a Bundle under "notMainList" and stores it in PlatesApplication under
     * "notMain", the keys onCreateView reads back.
     */
    public void cacheData() {
        Bundle b = new Bundle();
        b.putParcelableArrayList("notMainList", mArrayList);
        PlatesApplication.putCache("notMain", b);
    }

    @Override
    public void onRefresh() {
        // With items present, only the id at index 0 is sent to getSwipeNots. With an empty list
        // it falls back to the full request.
        if (mArrayList.size() > 0) {
            notData data = mArrayList.get(0);
            mPlatesNot.getSwipeNots(getActivity(), data.getId(), this);
        } else {
            makeRequest();
        }
    }
}
