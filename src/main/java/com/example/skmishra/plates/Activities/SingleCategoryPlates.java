/*
 * Lists the plates of one discover category in a two-column grid. onCreate reads the title and
 * category id from the intent and gives the adapter a single empty section. It then requests the
 * category's plates. The JSON reply is parsed into that section and handed to the adapter, and the
 * progress view is hidden at the same time.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.SinglePlateDiscoverCategory;
import com.example.skmishra.plates.Data.SearchDiscoverPlates;
import com.example.skmishra.plates.Data.SinglePlateDiscover;
import com.example.skmishra.plates.Interface.platesPostsInterface;
import com.example.skmishra.plates.Network.platesPlates;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleCategoryPlates extends Activity {
    /**
     * Holds exactly one SearchDiscoverPlates section, added in onCreate; parseJSON appends every
     * plate to mArray.get(0), and onSuccess points the adapter at section index 0.
     */
    private final ArrayList<SearchDiscoverPlates> mArray = new ArrayList<>();
    private SinglePlateDiscoverCategory mAdapter;
    private RecyclerView mRecyclerView;
    private TextView titleText;
    private View progressView;
    private String cat_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.single_category_discover);
        mArray.add(new SearchDiscoverPlates());
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        cat_id = intent.getStringExtra("cat_id");
        mRecyclerView = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.progress_view);
        titleText = findViewById(R.id.headerPls);
        titleText.setText(title);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new SinglePlateDiscoverCategory(this);
        mAdapter.initializeArray();
        mRecyclerView.setAdapter(mAdapter);
        makeRequest();
    }

    private void makeRequest() {
        platesPlates mPlates = new platesPlates();
        mPlates.getPremierPlates(this, cat_id, new platesPostsInterface() {
            @Override
            public void onCompletedLatestPosts(String r) {
                // A malformed reply or a missing field still reaches onSuccess through this catch.
                // The spinner is hidden and any plates parsed before the failure are shown, so if
                // the third object lacks "about", two plates appear.
                try {
                    parseJSON(r);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onSuccess();
                }

            }
        });
    }

    /**
     * Every field is read with getString, so a missing key throws and ends the loop. In that case
     * makeRequest calls onSuccess, which hides the progress view and hands the plates parsed so far
     * to the adapter.
     */
    private void parseJSON(String r) throws JSONException {
        // The reply must be a top-level JSON array of plate objects; otherwise this throws before
        // anything is added, leaving the section empty.
        JSONArray m = new JSONArray(r);
        for (int i = 0; i < m.length(); i++) {
            SinglePlateDiscover s = new SinglePlateDiscover();
            JSONObject recPostsJSON = m.getJSONObject(i);
            s.setPlates_id(recPostsJSON.getString("plates_id"));
            s.setName(recPostsJSON.getString("name"));
            s.setDisplay_pic(recPostsJSON.getString("display_pic"));
            s.setAbout(recPostsJSON.getString("about"));
            mArray.get(0).getPlates().add(s);
        }

        onSuccess();
    }

    private void onSuccess() {
        // The adapter renders section 0, the only section mArray holds.
        mAdapter.sectionIndex = 0;
        progressView.setVisibility(View.GONE);
        mAdapter.setData(mArray);
    }

    public void backPressed(View view) {
        finish();
    }
}
