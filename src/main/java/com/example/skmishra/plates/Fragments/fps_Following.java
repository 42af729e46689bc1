/*
 * Shows the plates the user follows, cache first. onCreateView shows any list stored under
 * "fpsFoll" in PlatesApplication's cache, then requests a fresh list through
 * platesPlates.getFollowedPlates, passing the fragment. onSuccesRequest parses the reply into
 * psuOwn rows, and onSuccess shows them and rewrites the cache. onError swaps the progress view
 * for the no-internet view, and the refresh button's tryAgain reverses that and requests again.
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

public class fps_Following extends Fragment {
    private RecyclerView mRecyclerView;
    private fpsAdapter mAdapter;
    private RelativeLayout progress;
    private RelativeLayout nullView;
    /**
     * The list last shown; cacheData stores exactly this field, so it must be set before cacheData
     * runs.
     */
    private ArrayList<psuOwn> mParcelArray;
    /**
     * Only ever set to true in the code here.
     */
    public Boolean nullViewB=true;
    RelativeLayout noInternet;
    private platesPlates mPlates;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v=inflater.inflate(R.layout.fps_following, container, false);
        progress=v.findViewById(R.id.psFolProg);
        noInternet=v.findViewById(R.id.noInternet);
        mPlates=new platesPlates();
        mRecyclerView=v.findViewById(R.id.psFolRv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter=new fpsAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        nullView=v.findViewById(R.id.messageNo);
        // The same string is used as cache key and bundle key, so a bundle found here holds the
        // list that cacheData wrote.
        Bundle cachedBundle=PlatesApplication.getCache("fpsFoll");
        if(cachedBundle!=null){
            // With a cached bundle the progress view is hidden at once, even though a request
            // still follows.
            progress.setVisibility(View.GONE);
            mParcelArray=cachedBundle.getParcelableArrayList("fpsFoll");
            // A cached empty list, stored by an earlier empty response, shows the empty message
            // instead of rows.
            if(mParcelArray.size()>=1){
                mAdapter.setData(mParcelArray);
            }else{
                nullView.setVisibility(View.VISIBLE);
            }
        }
        // Called whether or not a cached list was shown, so the cache always gets replaced by the
        // latest result.
        makeRequest();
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
        mPlates.getFollowedPlates(getActivity(),this);
    }
    public void onSuccesRequest(JSONArray jsonArray){
        final ArrayList<psuOwn> array=new ArrayList<>();
        if(jsonArray.length()>0){
            for (int i = 0; i < jsonArray.length(); i++) {
                psuOwn plate=new psuOwn();
                // A missing key stops parsing for this row only; the plate is still added with the
                // fields set before the failing key, e.g. with no "privacy" key the row keeps its
                // name but id, stats and picture are not set.
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    plate.setName(json.getString("name"));
                    plate.setPrivacy(json.getString("privacy"));
                    plate.setId(json.getString("id"));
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
            // An empty response empties the adapter and the cache too, so plates no longer
            // followed are not shown, now or from the cache. setData only reports changed rows,
            // so the rows shown are dropped here.
            onSuccess(array);
            mAdapter.notifyDataSetChanged();
            nullViewB=true;
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }
    }
    public void cacheData(){
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("fpsFoll",mParcelArray);
        PlatesApplication.putCache("fpsFoll",bundle);
    }
    private void onSuccess(ArrayList<psuOwn> array){
        progress.setVisibility(View.GONE);
        // Hiding every status view lets a later success clear an earlier error or empty message.
        noInternet.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
        // Assigned before cacheData, which reads this field rather than the argument.
        mParcelArray=array;
        cacheData();
        mAdapter.setData(array);
    }
    public void onError(){
    progress.setVisibility(View.GONE);
    // The list on screen, cached or from an earlier reply, is left as it is.
    noInternet.setVisibility(View.VISIBLE);
    }
    public void tryAgain(){
    noInternet.setVisibility(View.GONE);
    progress.setVisibility(View.VISIBLE);
    makeRequest();
    }
}
