/*
 * Shows the plates the user is a member of, loaded from PlatesApplication's cache under "fpsMem"
 * when present and from platesPlates.getMemPlates otherwise. onSuccesRequest parses the reply into
 * psuOwn rows; onSuccess shows them and stores them back in the cache. With a cached list no
 * request is sent until the refresh button calls tryAgain. onError and tryAgain toggle between the
 * progress and no-internet views.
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

public class fps_Member extends Fragment {
    private RecyclerView mRecyclerView;
    private fpsAdapter mAdapter;
    private RelativeLayout progress;
    private RelativeLayout nullView;
    /**
     * Replaced wholesale by the cached list or by each parsed list; cacheData stores whatever this
     * holds.
     */
    ArrayList<psuOwn> mParcelableArray=new ArrayList<>();
    private platesPlates mPlates;
    RelativeLayout noInternet;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v=inflater.inflate(R.layout.fps_member, container, false);
        progress=v.findViewById(R.id.psuMemProg);
        noInternet=v.findViewById(R.id.noInternet);
        mPlates=new platesPlates();
        mRecyclerView=v.findViewById(R.id.psuMemRv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter=new fpsAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        nullView=v.findViewById(R.id.messageNo);
        // The key matches the one cacheData writes, so the bundle holds the list under the same
        // key.
        Bundle cachedBundle=PlatesApplication.getCache("fpsMem");
        if(cachedBundle!=null){
            progress.setVisibility(View.GONE);
            mParcelableArray=cachedBundle.getParcelableArrayList("fpsMem");
            if(mParcelableArray.size()>=1){
                mAdapter.setData(mParcelableArray);
            }else{
                nullView.setVisibility(View.VISIBLE);
            }
        }else{
            // Runs only on a cache miss; a cached list stays on screen as the latest until the
            // user refreshes.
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
        mPlates.getMemPlates(getActivity(),this);
    }
    public void onSuccesRequest(JSONArray jsonArray){
        final ArrayList<psuOwn> array=new ArrayList<>();
        if(jsonArray.length()>0){
            for (int i = 0; i < jsonArray.length(); i++) {
                psuOwn plate=new psuOwn();
                // On a missing key the plate keeps the fields set before it and is still added, so
                // one bad entry leaves a partial row rather than dropping the whole list.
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
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }
    }
    public void cacheData(){
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList("fpsMem",mParcelableArray);
        PlatesApplication.putCache("fpsMem",bundle);
    }
    private void onSuccess(ArrayList<psuOwn> array){
        progress.setVisibility(View.GONE);
        noInternet.setVisibility(View.GONE);
        // Set before cacheData, which reads this field rather than the argument.
        mParcelableArray=array;
        cacheData();
        mAdapter.setData(array);
    }
    public void onError(){
        progress.setVisibility(View.GONE);
        noInternet.setVisibility(View.VISIBLE);
    }
    public void tryAgain(){
        noInternet.setVisibility(View.GONE);
        // The progress view is shown again until onSuccess, onError or the empty branch hides it.
        progress.setVisibility(View.VISIBLE);
        makeRequest();
    }
}
