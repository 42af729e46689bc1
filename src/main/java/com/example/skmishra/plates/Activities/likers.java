/*
 * Lists the users who liked the post whose id comes in the "post_id" extra, with paging at the
 * bottom and pull-to-refresh at the top. makeRequest asks platesPosts for the first page and
 * passes this activity along; parseJSON builds the first list, and addJSON adds later pages at the
 * end or refreshed rows at the start. Both pass the list to onSuccess, which stores it in mArray
 * and sets the adapter. The adapter's canLoad flag lets only one bottom load run at a time, and
 * each page is keyed by the id of the last or first item.
 */
package com.example.skmishra.plates.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.skmishra.plates.Adapters.likerAdapter;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.likeData;
import com.example.skmishra.plates.Interface.OnLoadMoreListener;
import com.example.skmishra.plates.Interface.commentsPostsLoadMore;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesPosts;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class likers extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    ArrayList<likeData> mArray=new ArrayList<>();
    String id;
    RecyclerView mR;
    likerAdapter mAdapter;
    RelativeLayout mProg;
    platesPosts mPlatesPosts;
    RelativeLayout nullView;
    SwipeRefreshLayout mSwipe;
    UiTweaks mUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.likers);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Likers);
        nullView=findViewById(R.id.messageNo);
        mR=findViewById(R.id.likersRv);
        mProg=findViewById(R.id.likersProg);
        mPlatesPosts=new platesPosts();
        mSwipe=findViewById(R.id.swipeToRefresh);
        mUi=new UiTweaks();
        mSwipe.setOnRefreshListener(this);
        mUi.setStatusBarcolor(this);
        // Throws if the Intent has no extras; the post id is used in every likers request.
        id=getIntent().getExtras().getString("post_id");
        mAdapter=new likerAdapter(this,mR);
        mR.setLayoutManager(new LinearLayoutManager(this));
        mR.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoad is cleared before the request and set again in the callback, so
                // scrolling cannot start a second bottom load while one is pending.
                if (mAdapter.canLoad)
                {
                    // The last real row is read before the null loading row is added, and its id
                    // is the paging cursor; with 20 rows, row 19's id is sent and the loader goes
                    // in at index 20.
                    likeData mModel=mArray.get(mArray.size()-1);
                    mArray.add(null);
                    mAdapter.canLoad=false;
                    mR.scrollToPosition(mArray.size()-1);
                    mAdapter.notifyItemInserted(mArray.size() - 1);
                    mPlatesPosts.getLikersLoadMore(id, likers.this, likers.this, mModel.getId(), "down", new commentsPostsLoadMore() {
                        @Override
                        public void onLoadMore(String response) {
                            // Removes the null loading row; after the removal mArray.size() equals
                            // that row's old index, which is what notifyItemRemoved needs.
                            mArray.remove(mArray.size() - 1);
                            mAdapter.notifyItemRemoved(mArray.size());
                            JSONArray jsonArray= null;
                            try {
                                jsonArray = new JSONArray(response);
                                addJSON(jsonArray,false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Set again even when the response fails to parse, so paging can go
                            // on.
                            mAdapter.canLoad=true;
                        }
                    });
                }
            }
        });
        makeRequest();
    }

    public void makeRequest(){
        mPlatesPosts.getLikers(id,this,this);
    }

    public void parseJSON(JSONArray array)
    {
        // Rows from the first page are appended to mArray; a row missing a key is still added,
        // holding the fields set before the failure.
        if(array.length()>0){
            for(int i=0;i<array.length();i++){
                likeData mData=new likeData();
                try {
                    JSONObject obj=array.getJSONObject(i);
                    mData.setName(obj.getString("full"));
                    mData.setUserID(obj.getString("userID"));
                    mData.setPro_pic(obj.getString("pro_pic"));
                    mData.setId(obj.getString("id"));
                    mData.setUsername(obj.getString("username"));
                    mData.setFollowing(obj.getString("following"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mArray.add(mData);
            }

        }else{

            // An empty first page stops the refresh spinner, hides the progress view and shows the
            // empty message; onSuccess still runs below.
            if(mSwipe.isRefreshing()){
                mSwipe.setRefreshing(false);
            }
            mProg.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }
        onSuccess(mArray);
    }

    public void backPressed(View view) {
        super.onBackPressed();
    }

    public void addJSON(JSONArray array,Boolean atStart)
    {
        if(array.length()>0){

            for(int i=0;i<array.length();i++){
                likeData mData=new likeData();
                try {
                    JSONObject obj=array.getJSONObject(i);
                    mData.setName(obj.getString("full"));
                    mData.setUserID(obj.getString("userID"));
                    mData.setPro_pic(obj.getString("pro_pic"));
                    mData.setId(obj.getString("id"));
                    mData.setFollowing(obj.getString("following"));
                    mData.setUsername(obj.getString("username"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With atStart each row is inserted at index 0, so a page [A, B] ends up as B, A
                // before the older rows.
                if(atStart){
                    mArray.add(0,mData);
                }else {
                    mArray.add(mData);
                }
            }
            onSuccess(mArray);
        }else {
            if(mSwipe.isRefreshing())
            {
                mSwipe.setRefreshing(false);
            }
        }

    }

    public void onSuccess(ArrayList<likeData> object){
        if(mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(false);
        }
        // Stores the given list as mArray before the adapter gets it, so later paging works on the
        // list the adapter shows.
        mArray=object;
        mProg.setVisibility(View.GONE);
        mAdapter.setData(mArray);
    }

    @Override
    public void onRefresh() {
        // With rows present, refresh asks for likers "up" from the first row's id and passes no
        // load-more callback; with no rows it hides the empty message and reloads from the start.
        if (mArray.size()>0) {
            likeData mModel = mArray.get(0);
            mPlatesPosts.getLikersLoadMore(id, this, this, mModel.getId(), "up", null);
        }else {
            nullView.setVisibility(View.GONE);
            makeRequest();
        }
    }

}
