/*
 * Lists the accounts followed by the user whose "id" arrives in the Intent. onCreate attaches a
 * psMemberAdapter to the RecyclerView, then makeRequest asks platesUser.getFollowing for the data
 * and shows the progress view. parseJSON builds a psMembers for each entry of the JSON array reply
 * and hands the list to onSuccess, or shows the empty-state view for an empty array. The header
 * and empty-message texts are not set in code here, so the follower_llowing layout's own text
 * stays.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.psMemberAdapter;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.psMembers;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class following extends Activity{


    private platesUser mPlatesUser;
    private String type,userID;

    TextView nullMessage;
    RelativeLayout progress;

    private TextView header;

    private psMemberAdapter mAdapter;
    RecyclerView mRecylerView;

    RelativeLayout nullView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follower_llowing);

        UiTweaks ui = new UiTweaks();
        ui.setStatusBarcolor(this);

        nullView = findViewById(R.id.messageNo);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Following);

        header = findViewById(R.id.headerPls);
        nullMessage = findViewById(R.id.relNStuff);
        progress = findViewById(R.id.folProg);
        mRecylerView = findViewById(R.id.folRV);

        mPlatesUser = new platesUser();

        Intent n = getIntent();
        Bundle b = n.getExtras();
        // The Intent must carry extras; b is used without a null check.
        userID = b.getString("id");

        mAdapter = new psMemberAdapter(this, "0");

        mRecylerView.setLayoutManager(new LinearLayoutManager(this));
        mRecylerView.setAdapter(mAdapter);


        makeRequest();
    }

    public void makeRequest()
    {
        mPlatesUser.getFollowing(userID,this,this);
        // The progress view is shown after the request goes out and is hidden by both branches of
        // parseJSON.
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Every element needs full, id, username, pro_pic and following keys; a missing key makes
     * getString throw JSONException, which aborts the parse before anything reaches the adapter.
     */
    public void parseJSON(JSONArray response) throws JSONException {

        if(response.length()>0)
        {
            ArrayList<psMembers> list = new ArrayList<psMembers>();

            for(int i =0;i<response.length();i++)
            {
                psMembers mMemebers;

                JSONObject jsonChildNode = response.getJSONObject(i);
                mMemebers = new psMembers();

                mMemebers.setName(jsonChildNode.getString("full"));
                mMemebers.setId(jsonChildNode.getString("id"));
                mMemebers.setUsername(jsonChildNode.getString("username"));
                mMemebers.setProfilePicture(jsonChildNode.getString("pro_pic"));
                mMemebers.setFollowing(jsonChildNode.getString("following"));


                list.add(mMemebers);
            }

            // Error-level log of the adapter; it does not change what is displayed.
            Log.e("Adpater",mAdapter.toString());
            this.onSuccess(list);
        }else{
            // With zero entries the progress view is hidden and the empty-state view is shown
            // instead of the list.
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Hands the complete list to the adapter in one call, then hides the progress view.
     */
    private void onSuccess(ArrayList<psMembers> results)
    {
        mAdapter.setData(results);
        progress.setVisibility(View.GONE);
    }



    public void BackPressed(View view) {

        super.onBackPressed();
    }
}
