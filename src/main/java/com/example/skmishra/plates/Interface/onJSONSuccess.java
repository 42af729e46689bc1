/*
 * Callback that receives a JSONArray; implementations may throw JSONException while reading it.
 */
package com.example.skmishra.plates.Interface;

import org.json.JSONArray;
import org.json.JSONException;

public interface onJSONSuccess {

    void onSuccess(JSONArray responseArray) throws JSONException;

}
