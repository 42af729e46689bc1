package com.example.skmishra.plates.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.SearchCategoriesAdapter;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.SearchDiscoverPlates;
import com.example.skmishra.plates.Data.SinglePlateDiscover;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Managers.Source;
import com.example.skmishra.plates.Network.platesDiscover;
import com.example.skmishra.plates.PlatesApplication;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: searchDiscover
 * Represents the discover activity listing plate categories.
 */
public class searchDiscover extends BaseActivity {
    /**
     * Each instance creates its own fetcher, so makeRequest always goes through this activity's
     * platesDiscover.
     */
    private final platesDiscover mPlatesDiscover = new platesDiscover();
    private ArrayList<SearchDiscoverPlates> mPlatesArray = new ArrayList<SearchDiscoverPlates>();
    private SearchCategoriesAdapter mDiscoverVerticalAdapter;
    private RecyclerView mDiscoverVertical;
    private ImageView icoSearch;
    private View rectSearch;
    private View progressView;
    private RelativeLayout searchBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_discover);
        // Logged only on creation; when the activity is reused through onNewIntent this event is
        // not sent again.
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.Discover);

        mDiscoverVertical = findViewById(R.id.recyclerView);
        progressView = findViewById(R.id.progress_view);

        searchBox = findViewById(R.id.search_bar_act);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBarAct(view);
            }
        });

        // Set adapter and layout manger
        RecyclerView.LayoutManager mDiscoverVerticalManager = new LinearLayoutManager(this);
        mDiscoverVerticalAdapter = new SearchCategoriesAdapter(this);
        mDiscoverVertical.setLayoutManager(mDiscoverVerticalManager);
        mDiscoverVertical.setAdapter(mDiscoverVerticalAdapter);

        // Initialize footer
        setUpFooter();

        // Attempt to fetch discover plates from cache
        final Bundle cache = PlatesApplication.getCache("discover");
        // The bundle is the one cacheDiscover stores under the same "discover" key. When it is
        // found, no network request is made and the cached list is shown as is.
        if (cache != null) {
            mPlatesArray = cache.getParcelableArrayList("discover");
            onSuccess();
        } else {
            makeRequest(); // make request if nothing is cached
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("TAG", "OnNewIntent triggered");
        // A reused activity gets onNewIntent instead of onCreate, so the footer highlight is
        // applied again here.
        setUpFooter(); // set up footer on new intent
    }

    /**
     * Fetch the plates that are to be displayed on the discover area
     */
    public void makeRequest() {
        // A malformed response makes new JSONArray throw JSONException out of the callback, and
        // nothing is parsed or shown.
        mPlatesDiscover.getDiscoverPlates(new platesDiscover.searchDiscoverInterface() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONArray jsonArray = new JSONArray(response);
                parseJSON(jsonArray); // parse the response JSON
            }
        });
    }

    /**
     * Parse the response json and store the plates array
     * @param response json array containing plates
     * @throws JSONException JSONException is thrown if the JSON is malformed
     */
    public void parseJSON(JSONArray response) throws JSONException {
        // loop through each plate in the plates array
        for (int i = 0; i < response.length(); i++) {
            // Each entry must have id, name, uid and plates. A missing key throws JSONException,
            // which stops the loop and skips onSuccess, but entries added before the bad one stay
            // in mPlatesArray.
            SearchDiscoverPlates plate = new SearchDiscoverPlates();
            JSONObject p = response.getJSONObject(i);
            plate.setId(p.getString("id"));
            plate.setName(p.getString("name"));
            plate.setUid(p.getString("uid"));
            plate.setPlates(getPlatesArray(p.getJSONArray("plates")));
            // Entries are appended to whatever mPlatesArray already holds.
            mPlatesArray.add(plate);
        }
        // Runs once after the whole array is parsed. An empty response array still hides the
        // progress view and caches an empty list.
        onSuccess();
    }

    /**
     * Returns an ArrayList<SinglePlateDiscover> based on a JSONArray input
     * @param jsonPlates JSONArray containing plates
     * @return ArrayList of SinglePlateDiscover objects containing SinglePlateDiscover from the JSONArray
     * @throws JSONException Throws JSONException if malformed JSON is passed into the function
     */
    private ArrayList<SinglePlateDiscover> getPlatesArray(JSONArray jsonPlates) throws JSONException {
        ArrayList<SinglePlateDiscover> array = new ArrayList<>();
        for (int i = 0; i < jsonPlates.length(); i++) {
            SinglePlateDiscover single = new SinglePlateDiscover();
            JSONObject p = jsonPlates.getJSONObject(i);
            single.setAbout(p.getString("about"));
            single.setDisplay_pic(p.getString("display_pic"));
            single.setName(p.getString("name"));
            single.setPlates_id(p.getString("plates_id"));
            array.add(single);
        }
        return array;
    }

    /**
     * Handle the footer set up for the activity to highlight the search tab
     */
    public void setUpFooter() {
        // Views are looked up again on every call because onNewIntent calls this method after
        // onCreate.
        rectSearch             = findViewById(R.id.rectSearch);
        rectSearch.setVisibility(View.VISIBLE);

        icoSearch        = findViewById(R.id.search_ico);
        // set the color of the search icon to white
        icoSearch.setColorFilter(Color.parseColor("#ffffff"));
    }

    /**
     * Executes a set of steps once the plates are successfully fetched
     */
    public void onSuccess() {
        // Shared by the cache path and the network path, so both end in the same display and
        // re-caching steps.
        Log.e("Results", mPlatesArray.toString());
        progressView.setVisibility(View.GONE);
        mDiscoverVerticalAdapter.setData(mPlatesArray);
        // Also runs after loading from the cache, which stores the same list again under
        // "discover".
        cacheDiscover(); // cache the discover files locally
    }

    /**
     * Cache the downloaded discover plates locally
     */
    private void cacheDiscover() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("discover", mPlatesArray);
        // add to the cache
        PlatesApplication.putCache("discover", bundle);
    }

    /**
     * Navigate to the search screen.
     */
    public void searchBarAct(View view) {
        Intent intent = new Intent(this, search.class);
        startActivity(intent);
    }

    // Functions to navigate across the application
    public void takeMeToHome(View view) {
        navigateFeed(true);
    }
    public void takeMeToProfile(View view) {
        navigateProfile(true);
    }
    /**
     * Left empty because this activity is the search tab that setUpFooter highlights.
     */
    public void takeMeToSearch(View view) {

    }
    public void takeMeToNot(View view) {
        navigateNotifications();
    }
    public void psu(View view) {
        showPsuPicker(Source.Footer);
    }

}
