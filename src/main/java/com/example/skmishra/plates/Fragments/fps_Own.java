/*
 * Lists the plates the user owns, with the same flow as the member and following tabs but under
 * the cache key "fpsOwn" and through platesPlates.getOwnedPlates. A cached list is shown straight
 * away and no request is made; without one, the request runs and onSuccesRequest turns the reply
 * into psuOwn rows. onSuccess stores them in mListParcel, caches that and updates the adapter.
 * onError shows the no-internet view, from which the refresh button retries.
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

import com.example.skmishra.plates.Adapters.fpsAdapter;
import com.example.skmishra.plates.Data.psuOwn;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fps_Own extends Fragment {
    private RecyclerView mRecyclerView;
    private fpsAdapter mAdapter;
    private RelativeLayout progress;
    /**
     * Starts empty but is replaced by the cached list or by the latest parsed list before it is
     * cached.
     */
    ArrayList<psuOwn> mListParcel=new ArrayList<>();
    private RelativeLayout nullView;
    RelativeLayout noInternet;
    private platesPlates mPlates;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v=inflater.inflate(R.layout.fps_own, container, false);
        progress=v.findViewById(R.id.psuOwnProg);
        noInternet=v.findViewById(R.id.noInternet);
        mPlates=new platesPlates();
        mRecyclerView=v.findViewById(R.id.psuOwnRv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter=new fpsAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        nullView=v.findViewById(R.id.messageNo);
        Bundle cachedBundle=PlatesApplication.getCache("fpsOwn");
        if(cachedBundle!=null){
            // The bundle came from cacheData, which writes the list under this same key.
            mListParcel=cachedBundle.getParcelableArrayList("fpsOwn");
            progress.setVisibility(View.GONE);
            // Size 0 means an earlier reply stored an empty list, so the empty message is shown
            // instead of rows.
            if(mListParcel.size()>=1){
                mAdapter.setData(mListParcel);
            }else{
                nullView.setVisibility(View.VISIBLE);
            }
        }else{
            makeRequest();
        }
        Button btnRefresh=v.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        return v;
    }
    public void makeRequest(){
        mPlates.getOwnedPlates(getActivity(),this);
    }
    public void onSuccesRequest(JSONArray jsonArray){
        final ArrayList<psuOwn> array=new ArrayList<>();
        if(jsonArray.length()>0){
            for (int i = 0; i < jsonArray.length(); i++) {
                psuOwn plate=new psuOwn();
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    plate.setName(json.getString("name"));
                    // Id is read before privacy here, so with a missing "privacy" key the row
                    // keeps name and id but no stats or picture.
                    plate.setId(json.getString("id"));
                    plate.setPrivacy(json.getString("privacy"));
                    plate.setStatImg(json.getString("imageCount"));
                    plate.setStatMem(json.getString("memberCount"));
                    plate.setStatFol(json.getString("followerCount"));
                    plate.setDisplay_pic(json.getString("display_pic"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.add(plate);
            }
            Log.e("Adpater",mAdapter.toString());
            onSuccess(array);
        }else{
            Log.e("yes","cmama");
            // No cache write on an empty reply, so a later visit still shows the earlier cached
            // list, if any.
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }
    }
    public void cacheData(){
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("fpsOwn",mListParcel);
        PlatesApplication.putCache("fpsOwn",bundle);
    }
    private void onSuccess(ArrayList<psuOwn> array){
        progress.setVisibility(View.GONE);
        noInternet.setVisibility(View.GONE);
        // Set before cacheData, since cacheData stores this field.
        mListParcel=array;
        cacheData();
        mAdapter.setData(array);
    }
    public void onError(){
        progress.setVisibility(View.GONE);
        noInternet.setVisibility(View.VISIBLE);
    }
    /**
     * Reached from the refresh button; clears the error view and shows progress before the new
     * request.
     */
    public void tryAgain(){
        noInternet.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        makeRequest();
    }
}
