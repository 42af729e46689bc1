/*
 * Lists the followers of the user whose "id" arrives in the Intent. onCreate finds the views, sets
 * the header and empty-state text, and attaches a psMemberAdapter to the RecyclerView. It then
 * calls makeRequest, which asks platesUser.getFollowers for the data and shows the progress view.
 * parseJSON takes the JSON array reply and turns each entry into a psMembers; a non-empty list
 * goes to onSuccess, while an empty array reveals the empty-state view.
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

public class followers extends Activity{


    private platesUser mPlatesUser;
    private String type,userID;

    TextView nullMessage;
    RelativeLayout progress;
    RelativeLayout nullView;

    private TextView header;

    private psMemberAdapter mAdapter;
    RecyclerView mRecylerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follower_llowing);

        UiTweaks ui = new UiTweaks();
        ui.setStatusBarcolor(this);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Followers);

        nullView = findViewById(R.id.messageNo);
        header = findViewById(R.id.headerPls);
        nullMessage = findViewById(R.id.relNStuff);
        progress = findViewById(R.id.folProg);
        mRecylerView = findViewById(R.id.folRV);

        mPlatesUser = new platesUser();

        header.setText("Followers");
        // The shared follower_llowing layout is given follower wording here for its header and
        // empty message.
        nullMessage.setText("No Followers");

        Intent n = getIntent();
        Bundle b = n.getExtras();
        // The Intent must carry extras; b is used without a null check.
        userID = b.getString("id");
        mAdapter = new psMemberAdapter(this,"0");

        mRecylerView.setLayoutManager(new LinearLayoutManager(this));
        mRecylerView.setAdapter(mAdapter);

        makeRequest();
    }



    public void makeRequest()
    {
        mPlatesUser.getFollowers(userID,this,this);
        // The progress view is shown after the request is issued and is hidden again by either
        // branch of parseJSON.
        progress.setVisibility(View.VISIBLE);
    }
    public void BackPressed(View view) {

        super.onBackPressed();
    }

    /**
     * Each element needs full, id, username, pro_pic and following keys; getString throws
     * JSONException for a missing key, so one incomplete entry aborts the whole parse and nothing
     * is shown.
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

            // Logs the adapter at error level; it has no effect on the list.
            Log.e("Adpater",mAdapter.toString());
            this.onSuccess(list);
        }

        else{
            // An empty array hides the progress view and shows the "No Followers" view in place of
            // the list.
            progress.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Replaces the adapter's data with the full parsed list, then hides the progress view.
     */
    private void onSuccess(ArrayList<psMembers> results)
    {
        mAdapter.setData(results);
        progress.setVisibility(View.GONE);
    }
}
