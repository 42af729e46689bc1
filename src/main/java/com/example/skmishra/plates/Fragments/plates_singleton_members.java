/*
 * Shows the members of one plate in a list. onCreateView unpacks the fragment argument, inflates
 * the layout with the progress view visible, sets up the adapter with the plate id, member type
 * and owner, and starts the request through platesPlates. parseJSON turns a JSON array of member
 * objects into psMembers and passes them to onSuccess. onSuccess hides the progress view, keeps
 * the list in mParcelable and gives it to the adapter. parseJSON and onSuccess use the adapter and
 * progress view created in onCreateView, so they cannot run before it.
 */
package com.example.skmishra.plates.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.psMemberAdapter;
import com.example.skmishra.plates.Data.psMembers;
import com.example.skmishra.plates.Network.platesPlates;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class plates_singleton_members extends Fragment {

    RecyclerView mRecyclerView;

    /**
     * Holds the last list given to the adapter and stays null until onSuccess runs.
     */
    public ArrayList<psMembers> mParcelable;

    int memType;
    private String plateArgument, plateID;

    private int owner;

    platesPlates mPlates;

    RelativeLayout progress;

    psMemberAdapter mAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The fragment must be created with an arguments bundle holding a "plateID" string. A
        // missing bundle or key makes the split below throw.
        plateArgument = getArguments().getString("plateID");

        // argument is packed as "<plate id>-<member type>-<owner>"
        plateID = plateArgument.split("-")[0];
        // The argument must have at least three dash-separated parts, and the last two must be
        // integers. For example, "42-1-0" gives plateID "42", memType 1 and owner 0. A plate id
        // that contains a dash shifts these fields.
        memType = Integer.parseInt(plateArgument.split("-")[1]);
        owner = Integer.parseInt(plateArgument.split("-")[2]);

        View v = inflater.inflate(R.layout.fragment_ps_mem, container, false);

        mPlates = new platesPlates();

        mRecyclerView = v.findViewById(R.id.psMemRv);
        progress = v.findViewById(R.id.psMemProg);
        progress.setVisibility(View.VISIBLE);

        // The adapter is built with the bare plate id. Member type and owner are set right after,
        // and they are in place before any data arrives, because setData is only called from
        // onSuccess.
        mAdapter = new psMemberAdapter(getActivity(), plateID);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setMemType(memType);
        mAdapter.setOwner(owner);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        makeRequest(plateID);



        return v;

    }

    public void makeRequest(String plateId){

        // Passes this fragment itself along with the id and the activity context; parseJSON is the
        // public entry point for the member array.
        mPlates.getMembers(plateId, this, getActivity());

    }

    public void parseJSON(JSONArray response) throws JSONException {

        // A fresh list is built on each call, so members from an earlier response are not mixed
        // in.
        ArrayList<psMembers> mMembers = new ArrayList<>();

        for(int i = 0 ; i < response.length() ; i++){

            JSONObject singleJSON = response.getJSONObject(i);

            psMembers member = new psMembers();
            // Each object needs the string keys "full", "id", "username", "pro_pic" and
            // "following". A missing key makes getString throw JSONException, which ends the parse
            // before onSuccess and leaves the progress view showing.
            member.setName(singleJSON.getString("full"));
            member.setId(singleJSON.getString("id"));
            member.setUsername(singleJSON.getString("username"));
            member.setProfilePicture(singleJSON.getString("pro_pic"));
            member.setFollowing(singleJSON.getString("following"));

            mMembers.add(member);



        }

        Log.e("Adpater", mAdapter.toString());

        // An empty array still reaches here, so the progress view is hidden and the adapter gets
        // an empty list. There is no empty-state view.
        onSuccess(mMembers);

    }

    public void onSuccess(ArrayList<psMembers> mMembers){

        Log.e("Adapter", mAdapter.toString());

        progress.setVisibility(View.GONE);
        mParcelable = mMembers;

        mAdapter.setData(mMembers);

    }
}
