/*
 * Lists the plates the user is a member of as psuMember rows, fetched from
 * platesPlates.getMemPlates on every onCreateView, with no cache. onSuccesRequest parses name,
 * privacy, id, picture and about text from each entry; onSuccess hides the progress view and hands
 * the rows to psuMemberAdapter, while an empty reply shows the empty message.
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

import com.example.skmishra.plates.Adapters.psuMemberAdapter;
import com.example.skmishra.plates.Data.psuMember;
import com.example.skmishra.plates.Network.platesPlates;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_psuMember extends Fragment {
    RecyclerView mRecyleView;
    psuMemberAdapter mAdapter;
    RelativeLayout nullView;
    private RelativeLayout progress;
    platesPlates mPlates;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v=inflater.inflate(R.layout.fragment_psu_member, container, false);
        mPlates=new platesPlates();
        progress=v.findViewById(R.id.psuMemProg);
        mRecyleView=v.findViewById(R.id.psuMemRv);
        mRecyleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the "video" boolean from the arguments, so the fragment must be created
        // with an arguments bundle; a missing key reads as false.
        mAdapter=new psuMemberAdapter(getActivity(),getArguments().getBoolean("video"));
        mRecyleView.setAdapter(mAdapter);
        nullView=v.findViewById(R.id.messageNo);
        makeRequest();
        return v;
    }
    public void makeRequest(){
        mPlates.getMemPlates(getActivity(),this);
    }
    public void onSuccesRequest(JSONArray jsonArray){
        final ArrayList<psuMember> array=new ArrayList<>();
        if(jsonArray.length()>0){
            for (int i = 0; i < jsonArray.length(); i++) {
                psuMember plate=new psuMember();
                // A missing key leaves that row partly filled but still adds it, e.g. with no
                // "about" key the row has name, privacy, id and picture only.
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    plate.setName(json.getString("name"));
                    plate.setPrivacy(json.getString("privacy"));
                    plate.setId(json.getString("id"));
                    plate.setDisplay_pic(json.getString("display_pic"));
                    plate.setAbout(json.getString("about"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.add(plate);
            }
            Log.e("Adapter",mAdapter.toString());
            onSuccess(array);
        }else {
            // No rows are set here, so the adapter keeps whatever it already had.
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }
    }
    private void onSuccess(ArrayList<psuMember> array){
        progress.setVisibility(View.GONE);
        mAdapter.setData(array);
    }

}
