/*
 * Shows the comments of one post, taken from the "post_id" extra, with pull-to-refresh, loading of
 * further pages on scroll, and posting of new comments. makeRequest hands the post id to
 * platesPosts with this activity as context and receiver. parseJSON replaces the whole list,
 * addJSON adds entries at the start or the end, and both end in onSuccess, which pushes the list
 * to the adapter. A page load at the bottom adds a null loading row, asks for comments "down" from
 * the last comment's id, removes the row and appends what comes back. mArrayList is the list the
 * adapter is given, so changes to it and setData calls must stay in step.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.skmishra.plates.Adapters.commentNestedAdap;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.commentRv;
import com.example.skmishra.plates.Interface.commentsLoadMore;
import com.example.skmishra.plates.Interface.commentsPostsLoadMore;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesPosts;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class comments_singleton extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    String id;
    RecyclerView mRv;
    commentNestedAdap mAdapter;
    platesPosts mPlates;
    /**
     * Shared with the adapter through setData; null entries in it are temporary loading rows
     * during a page load.
     */
    ArrayList<commentRv> mArrayList = new ArrayList<>();
    RelativeLayout mProg;
    EditText mEd;
    UiTweaks mUi;
    RelativeLayout nullView;
    SwipeRefreshLayout mSwipe;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_singleton);

        Intent p = getIntent();
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Comments);
        // The launching intent must carry extras with "post_id"; getExtras() returns null without
        // them and this line would throw.
        id = p.getExtras().getString("post_id");
        mRv = findViewById(R.id.comRV);
        mSwipe = findViewById(R.id.swipe_refresh_layout);
        mSwipe.setOnRefreshListener(this);
        mAdapter = new commentNestedAdap(this,mRv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);


        // The listener uses mPlates, which is assigned further down; this is safe because
        // onLoadMore only runs later, once the list scrolls.
        mAdapter.setmLoadMore(new commentsLoadMore() {
            @Override
            public void onLoadMore() {
                // canLoad keeps a single page request in flight; it is set back to true only in
                // the response callback below.
                if (mAdapter.canLoad) {
                    mAdapter.canLoad = false;

                    // The last real comment is read before the null row is added, so its id
                    // becomes the cursor for the next page.
                    commentRv    mv = mArrayList.get(mArrayList.size() - 1);
                    mArrayList.add(null);
                    mRv.scrollToPosition(mArrayList.size() - 1);
                    mAdapter.notifyItemInserted(mArrayList.size() - 1);

                    // "down" with the last id asks for the comments after that one; the answer is
                    // appended at the end rather than inserted at the top.
                    mPlates.getCommentsLoad(id, comments_singleton.this, comments_singleton.this, "down", mv.getId(), new commentsPostsLoadMore() {
                        @Override
                        public void onLoadMore(String response) {

                            // Takes out the loading row first; after removal the list size equals
                            // the row's old index, e.g. 10 comments plus the row gives 11, and
                            // removal leaves size 10, which is the index notified.
                            mArrayList.remove(mArrayList.size() - 1);
                            mAdapter.notifyItemRemoved(mArrayList.size());


                            mAdapter.canLoad = true;

                            try {
                                JSONArray j = new JSONArray(response);
                                addJSON(j, false);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });

                }
            }
        });

        mPlates = new platesPosts();
        mUi = new UiTweaks();
        mEd = findViewById(R.id.editText5);
        mUi.setColorInput("ffffff",mEd);
        mUi.setStatusBarcolor(this);

        
        mProg = findViewById(R.id.comProg);
        
        nullView = findViewById(R.id.messageNo);
        
        makeRequest();
    }
    
    
    
    public void backPressed(View m){
        super.onBackPressed();
    }
    
    
    public void makeRequest(){
    mPlates.getComments(id,this,this);
    }
    
    /**
     * A non-empty array replaces the list completely; an empty one only stops the refresh and
     * spinner and shows the "no comments" view.
     */
    public void parseJSON(JSONArray j){
        if (j.length()>0) {
            mArrayList.clear();
            // Clearing and notifying first stops the adapter from holding rows that were removed
            // from the shared list.
            mAdapter.notifyDataSetChanged();
            for (int i = 0; i < j.length(); i++) {
                commentRv comment = new commentRv();
                try {
                    JSONObject jsonObject = j.getJSONObject(i);
                    comment.setName(jsonObject.getString("name"));
                    comment.setBody(jsonObject.getString("body"));
                    comment.setTime(jsonObject.getString("time"));
                    comment.setUserID(jsonObject.getString("userID"));
                    comment.setId(jsonObject.getString("id"));
                    comment.setProfilePhoto(jsonObject.getString("pro_pic"));
                } catch (JSONException e) {
                    // A malformed item is still added, keeping whatever fields were set before the
                    // failing key.
                    e.printStackTrace();
                }
                mArrayList.add(comment);
            }
            onSuccess(mArrayList);
        }else{
            if (mSwipe.isRefreshing()){
                mSwipe.setRefreshing(false);
            }
            mProg.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With atTop true each item is inserted at index 0, so the order flips: [a, b] ends up as b, a
     * at the top. An empty array only stops the refresh and leaves the list as it is.
     */
    public void addJSON(JSONArray j, Boolean atTop){
        if (j.length()>0) {
            for (int i = 0; i < j.length(); i++) {
                commentRv comment = new commentRv();
                try {
                    JSONObject jsonObject = j.getJSONObject(i);
                    comment.setName(jsonObject.getString("name"));
                    comment.setBody(jsonObject.getString("body"));
                    comment.setTime(jsonObject.getString("time"));
                    comment.setUserID(jsonObject.getString("userID"));
                    comment.setId(jsonObject.getString("id"));
                    comment.setProfilePhoto(jsonObject.getString("pro_pic"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (atTop){
                mArrayList.add(0,comment);
                }else{
                    mArrayList.add(comment);
                }

            }
            onSuccess(mArrayList);
        }else{
            if (mSwipe.isRefreshing()){
                mSwipe.setRefreshing(false);
            }
        }
    }

    public void onSuccess(ArrayList<commentRv> arrayList){
        if (mSwipe.isRefreshing()){
        mSwipe.setRefreshing(false);
         }
        mProg.setVisibility(View.GONE);
        // Callers pass mArrayList itself, so this keeps the field and the adapter on the same list
        // object.
        mArrayList = arrayList;
        mAdapter.setData(arrayList);
    }
    
    
    private EditText comEd;
    
    /**
     * The field keeps the edit text so commentCallback can clear it. Only an exactly empty string
     * is rejected; text made only of spaces is sent.
     */
    public void commentPost(View m){
        comEd = findViewById(R.id.editText5);
        String mCE = comEd.getText().toString();
        if (!mCE.equals("")) {
            mPlates.insertComment(mCE,id,this);
        }else{
            Toast.makeText(this,"You cannot leave that blank!",Toast.LENGTH_SHORT).show();
            
        }
    }
    
    /**
     * Adds the posted comment at the end and hides the "no comments" view, since the list now has
     * at least one entry.
     */
    public void commentCallback(commentRv m){
        comEd.setText("");
        mArrayList.add(m);
        nullView.setVisibility(View.GONE);
        mAdapter.setData(mArrayList);
        
    }

    @Override
    public void onRefresh() {
        nullView.setVisibility(View.GONE);
        makeRequest();
    }
}
