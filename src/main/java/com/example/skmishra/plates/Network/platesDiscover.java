/*
 * Fetches discover-screen content from the server. Each method builds a GET URL from getUrl's base
 * path, the access code and request parameters, and sends it through platesVolley. The raw
 * response string goes to a searchDiscoverInterface callback. Nothing is sent to the caller on a
 * network error.
 */
package com.example.skmishra.plates.Network;

import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Interface.VolleyResponse;

import org.json.JSONException;

public class platesDiscover {

    /**
    This method returns the complete discover content
    ***/
    public void getDiscoverComplete(final searchDiscoverInterface mSearch){
        final getUrl mUrl = new getUrl();
        platesVolley mPlateVolley = new platesVolley();
        // request=getAll asks discover.php for the whole discover set in one response.
        String url = mUrl.getUrlGet()+"discover.php?code="+mUrl.BUILD_ACCESS_CODE+"&request=getAll";
        mPlateVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                // A JSONException thrown by the callback's own parsing is caught and printed here,
                // so it never reaches Volley.
                try {
                    mSearch.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Left empty, so a failed request gives the caller no callback at all.
            @Override
            public void onError() {

            }
        });
    }

    public void getOldPosts(String id,final searchDiscoverInterface mDis){
        final getUrl mUrl = new getUrl();
        platesVolley mPlateVolley = new platesVolley();
        // The id is appended as oldID without URL encoding, so it must already be URL-safe.
        String url = mUrl.getUrlGet()+"discover.php?code="+mUrl.BUILD_ACCESS_CODE+"&request=fetchOld&oldID="+id;
        mPlateVolley.makeRequest(url,new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    mDis.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    public void getNewPosts(String id,final searchDiscoverInterface mDis){
        final getUrl mUrl = new getUrl();
        platesVolley mPlateVolley = new platesVolley();
        // Same endpoint and parameter as getOldPosts; only request=fetchNew differs.
        String url = mUrl.getUrlGet()+"discover.php?code="+mUrl.BUILD_ACCESS_CODE+"&request=fetchNew&oldID="+id;
        mPlateVolley.makeRequest(url,new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    mDis.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    public void getDiscoverPlates(final searchDiscoverInterface mDis){
        final getUrl mUrl = new getUrl();
        platesVolley mPlateVolley = new platesVolley();
        // Calls getPremierPlates.php rather than discover.php, with action=getCatsDiscover.
        String url = mUrl.getUrlGet()+"getPremierPlates.php?code="+mUrl.BUILD_ACCESS_CODE+"&action=getCatsDiscover";
        mPlateVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    mDis.onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * onSuccess may throw JSONException, so implementations can parse the response directly; every
     * caller in this class catches it.
     */
    public interface searchDiscoverInterface {
        public void onSuccess(String response) throws JSONException;
    }
}
