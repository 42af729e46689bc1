/*
 * Fetches one fixed group of categories from the server and shows them in a two-column grid, with
 * a loading panel and a "no internet" panel that has a retry button. onCreate wires the views and
 * adapter and then calls makeRequest. On success the JSON array becomes a list of data objects
 * that always starts with one empty entry, and that list is handed to the adapter. A network error
 * or an unreadable answer goes to onErrorCallback, and its refresh button calls tryAgain, which
 * restores the loading state and asks again. The adapter's fromSettings flag mirrors whether the
 * launching intent carries a "fromSettings" extra.
 */
package com.example.skmishra.plates.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Adapters.categoriesHolder;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class categories extends Activity {
    
    RecyclerView mRec;
    private categoriesHolder mCD;
    /**
     * Count of entries last handed to the adapter, including the leading empty entry, so 3
     * categories give 4; it is only set when the answer is non-empty.
     */
    int size;
    /**
     * Becomes true when the "fromSettings" key is present in the intent, whatever value it
     * carries.
     */
    private boolean fromSettings=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PremierPlateSelection);
        
        int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // The translucent status flag lets the layout draw underneath the status bar.
        getWindow().addFlags(flag);
        
        mRec = findViewById(R.id.comRV);
        mCD = new categoriesHolder(this);
        
        // progress and noInternet are fields declared further down; the spinner starts visible and
        // the error panel hidden until the first request ends.
        progress = findViewById(R.id.comProg);
        progress.setVisibility(View.VISIBLE);
        noInternet = findViewById(R.id.noInternet);
        noInternet.setVisibility(View.GONE);
        
        Intent p = getIntent();
        // Reset before the extra check, so the adapter's flag is true only when this launch
        // carries the key.
        mCD.fromSettings=false;
        
        if (p.hasExtra("fromSettings")){
            fromSettings=true;
            mCD.fromSettings=true;
        }
        
        Button btnRefresh = findViewById(R.id.btnRefresh);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        // Two spans per row: a span of 1 from the lookup below puts two items side by side, while
        // a span of 2 fills the row alone.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view types 2 and 0 take the full row width
                    int viewType = mCD.getItemViewType(position);
                    if (viewType == 2 || viewType == 0){
                        return 2;
                    }
                    
                    return 1;
                }
            });
        
        mRec.setLayoutManager(gridLayoutManager);
        mRec.setAdapter(mCD);
        
        // Started after the adapter is attached, so the setData call in the response lands on a
        // list that is already on screen.
        makeRequest();
        
        
    }

    
    /**
     * One grid entry; url holds the server's "uid" field rather than a link, and the empty
     * instance at index 0 has every field null.
     */
    public class data{
        String title;
        String url;
        
        
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        
        
        public String toString(){
            return "\nurl:"+url+"\title:"+title;
        }
        
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    
        private String followStatus;

        public void setFollowStatus(String m){
            followStatus=m;
        }
        

    

    }
    
    
    public void makeRequest(){
        getUrl mGet = new getUrl();
        platesVolley mV = new platesVolley();
        platesUser mUi = new platesUser();
        // Query built from the base URL plus the access code and the user id, with the action and
        // category id 7 fixed, so this screen always asks for the same group.
        mV.makeRequest(mGet.getUrlGet()+"getPremierPlates.php?code="+(mGet.BUILD_ACCESS_CODE)+"&userID="+mUi.getUserId(this)+"&action=getCats&catID=7", new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                ArrayList<data> d = new ArrayList<>();
                // Placeholder at index 0, so real categories start at adapter position 1; 3
                // categories give a list of 4.
                d.add(new data());
                try {
                    JSONArray j = new JSONArray(response);
                    // An empty array hides both panels without calling setData, so the adapter
                    // keeps whatever it showed before.
                    if (j.length() > 0) {
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject categoryJSON = j.getJSONObject(i);
                            data cate = new data();
                            // A missing "uid", "name" or "id" key throws, so one bad item sends
                            // the whole answer to the error path below.
                            cate.setUrl(categoryJSON.getString("uid"));
                            cate.setTitle(categoryJSON.getString("name"));
                            cate.setId(categoryJSON.getString("id"));
                            d.add(cate);
                        }
                        size=d.size();
                        noInternet.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        mCD.setData(d);
                    } else {
                        noInternet.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that can't be read is shown like a network error, with its retry.
                    onErrorCallback();
                }
            }

            @Override
            public void onError() {
                onErrorCallback();
            }
        });
    }
    
    
    private RelativeLayout progress;
    private RelativeLayout noInternet;
    
    /**
     * The list is hidden too, so a partly shown grid never sits behind the error panel; tryAgain
     * makes it visible again.
     */
    private void onErrorCallback(){
        mRec.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        noInternet.setVisibility(View.VISIBLE);
    }
    
    /**
     * Reverses the visibility that onErrorCallback set before sending a new request, so a second
     * failure ends in the same error state.
     */
    public void tryAgain(){
        mRec.setVisibility(View.VISIBLE);
        noInternet.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        makeRequest();
    }
    
  
    
}
