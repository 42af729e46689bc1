/*
 * Shows the users stored as a JSON array under "knownPeople" in SharedPrefs, using
 * SearchUsersAdapter in its known-people mode, with a button that opens the general feed. onCreate
 * builds the list, and initiateRequest parses the stored array into mArray and passes it to
 * onSuccess, which hides the spinner and fills the adapter. A JSONException from parsing is caught
 * in onCreate, which leaves the spinner showing.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.SearchUsersAdapter;
import com.example.skmishra.plates.Data.searchUsers;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class known_people_interface extends Activity {
    RecyclerView mRecyclerView;
    SearchUsersAdapter mAdapter;
    ArrayList<searchUsers> mArray=new ArrayList<>();
    RelativeLayout prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.known_people_interface);
        prog=findViewById(R.id.comProg);
        prog.setVisibility(View.VISIBLE);
        mRecyclerView = findViewById(R.id.Rvinvite);
        mAdapter=new SearchUsersAdapter(this);
        // Puts the shared search adapter into its known-people mode before it gets any data.
        mAdapter.knowPeopleType=true;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        try {
            initiateRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void initiateRequest() throws JSONException {
        SharedPrefs mSharedPrefs = new SharedPrefs();
        // Throws JSONException when the stored value is not a JSON array; the exception reaches
        // onCreate and nothing is shown.
        JSONArray arr=new JSONArray(mSharedPrefs.getData(known_people_interface.this,"knownPeople"));
                // With an empty array onSuccess is never called; the progress view is hidden
                // and the list stays empty.
                if(arr.length()>0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        searchUsers currProfile = new searchUsers();
                        // getString throws if any of "id", "full", "username" or "pro_pic" is
                        // missing, which stops the whole load.
                        currProfile.setId(obj.getString("id"));
                        currProfile.setName(obj.getString("full"));
                        // Every known person gets the following value "-1".
                        currProfile.setFollowing("-1");
                        currProfile.setUsername(obj.getString("username"));
                        currProfile.setProfilePicture(obj.getString("pro_pic"));
                        mArray.add(currProfile);
                    }
                    onSuccess(mArray);
                } else {
                    prog.setVisibility(View.GONE);
                }
    }

    public void proceedToFeed(View view) {
        Intent iToFeed = new Intent(known_people_interface.this, feed.class);
        iToFeed.putExtra("type", feed.FeedType.general);
        // The "completeNew" flag is passed as the string "true", not as a boolean.
        iToFeed.putExtra("completeNew", "true");
        startActivity(iToFeed);
    }

    private void onSuccess(ArrayList<searchUsers> emlRecs) {
        prog.setVisibility(View.GONE);
        // The adapter gets a null second argument in this screen.
        mAdapter.setData(emlRecs,null);
    }


}
