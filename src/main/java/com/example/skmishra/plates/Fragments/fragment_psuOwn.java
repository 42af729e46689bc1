/*
 * Shows the plates the user owns as a vertical list. onCreateView builds the list and its adapter,
 * then asks the platesPlates helper to fetch owned plates. It passes this fragment so the helper
 * can call back onSuccesRequest with a JSON array. That method turns each object into a psuOwn
 * item and, when the "video" argument is false, puts a null row first. onSuccess then hides the
 * progress overlay and hands the list to the adapter. The "video" boolean must be in the
 * fragment's arguments before the view is created.
 */
package com.example.skmishra.plates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.psuOwnAdapter;
import com.example.skmishra.plates.Data.psuOwn;
import com.example.skmishra.plates.Network.platesPlates;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_psuOwn extends Fragment {
    RelativeLayout progress;
    RecyclerView mRecyclerView;
    psuOwnAdapter mAdapter;
    platesPlates mPlates;

    public fragment_psuOwn(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_psu_own, container, false);
        mPlates = new platesPlates();
        progress = v.findViewById(R.id.psuOwnProg);
        mRecyclerView = v.findViewById(R.id.psuOwnRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // getArguments() must return a bundle here. The same "video" flag is read again in
        // onSuccesRequest to decide whether the list gets a leading null row.
        mAdapter = new psuOwnAdapter(getActivity(), getArguments().getBoolean("video"));
        mRecyclerView.setAdapter(mAdapter);
        // The request goes out only after progress, mRecyclerView and mAdapter are assigned,
        // because the callback uses all three.
        makeRequest();
        return v;
    }
    public void makeRequest(){
        mPlates.getOwnedPlates(getActivity(), this);
    }

    /**
     * Receives the array of owned plates and builds a fresh list on every call rather than adding
     * to an earlier one.
     */
    public void onSuccesRequest(JSONArray array){
        ArrayList<psuOwn> arrayList = new ArrayList<>();
        boolean video = getArguments().getBoolean("video");
        // With video false, a null entry takes index 0 ahead of every plate, so two plates give a
        // list of three: null, then the two plates.
        if (!video){
            arrayList.add(null);
            mRecyclerView.scrollToPosition(0);
            mAdapter.notifyItemInserted(0);
        }
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++){
                psuOwn data = new psuOwn();
                // A missing key makes getString throw, which leaves the later fields unset, yet
                // the partly filled item is still added.
                try {
                    JSONObject object = array.getJSONObject(i);
                    data.setName(object.getString("name"));
                    data.setPrivacy(object.getString("privacy"));
                    data.setId(object.getString("id"));
                    data.setAbout(object.getString("about"));
                    data.setDisplay_pic(object.getString("display_pic"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrayList.add(data);
            }
            Log.e("Adpater", mAdapter.toString());
        } else {
            // On an empty array the list passed on is either empty or holds only the leading null
            // row; onSuccess hides the progress overlay in both branches.
            progress.setVisibility(View.GONE);
        }
        onSuccess(arrayList);
    }

    private void onSuccess(ArrayList<psuOwn> arrayList){
        progress.setVisibility(View.GONE);
        mAdapter.setData(arrayList);
    }
}
