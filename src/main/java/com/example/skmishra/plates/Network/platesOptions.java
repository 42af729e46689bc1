/*
 * Sends account and plate setting changes to the server and updates the UI from the replies. One
 * getUrl, platesVolley and platesUser are built in the constructor and shared by every request,
 * with the user id taken from platesUser. The change methods show a non-cancellable progress
 * dialog that is dismissed on success and on error. changeName also updates the cached
 * "userProfile" JSON, and editPlatePrivacy opens the plate screen after the server replies.
 */
package com.example.skmishra.plates.Network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Dialog.changeName;
import com.example.skmishra.plates.Dialog.changePassword;
import com.example.skmishra.plates.Dialog.userFollowing;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.PlatesApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class platesOptions {
    /**
     * This class basically serves as a superhub for the user options over the server
     */
    private final getUrl mgetUrl;
    private final platesVolley mplatesVolley;
    private final platesUser mplatesUser;

    public platesOptions(){
        mplatesUser = new platesUser();
        mplatesVolley = new platesVolley();
        mgetUrl = new getUrl();
    }

    /**
     * The response must be a JSON array, which is handed to the dialog's parseJSON; a parse
     * failure is only printed, and a network error does nothing.
     */
    public void getFollowing(Context context, final userFollowing mCallback){
        String url = mgetUrl.getUrlGet()+"getAccountShared.php?code="+mgetUrl.BUILD_ACCESS_CODE+"&userID="+mplatesUser.getUserId(context)+"&action=getFol";
        Log.e("URLS",url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    mCallback.parseJSON(new JSONArray(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void changeName(final Context mContext, String newName, final changeName modal){

        // Spaces become hyphens before encoding, and the success handler turns hyphens back into
        // spaces. For "Ann Lee", "Ann-Lee" is sent and "Ann Lee" is cached; a hyphen the user
        // typed is also cached as a space.
        String finalNewName = newName.replace(" ","-");
        String url = mgetUrl.getUrlPut()+"editName.php?code="+mgetUrl.BUILD_ACCESS_CODE+"&userID="+mplatesUser.getUserId(mContext)+"&name="+Uri.encode(finalNewName);
        // Not cancellable, so the user waits until the request succeeds or fails.
        final ProgressDialog mprog = new ProgressDialog(mContext);
        mprog.setCancelable(false);
        mprog.setCanceledOnTouchOutside(false);
        mprog.show();
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                    // The reply body is not inspected: any successful response updates the cache,
                    // shows the toast and hides the dialog.
                    mprog.dismiss();
                SharedPrefs mSharedPrefs = new SharedPrefs();
                try {
                    JSONObject mJSONResultData = new JSONObject(mSharedPrefs.getData(mContext,"userProfile"));
                    // Updates only the "full" field of the cached profile JSON and writes the
                    // whole object back, so the new name shows without refetching the profile.
                    mJSONResultData.put("full",finalNewName.replace("-"," "));
                    mSharedPrefs.putData(mContext,"userProfile",mJSONResultData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(mContext, "Name changed successfully", Toast.LENGTH_LONG).show();
                modal.hide();
            }

            @Override
            public void onError() {
                mprog.dismiss();
            }
        });
    }
    public void changePassword(final Context mContext, String oldPassword, String newPasssword, final changePassword mModal){
        final ProgressDialog mProg = new ProgressDialog(mContext);
        mProg.setMessage("Please Wait");
        mProg.setCancelable(false);
        mProg.setCanceledOnTouchOutside(false);
        mProg.show();
        // Only the action and the user id go in the query string.
        String url = mgetUrl.getUrlPut()+"editPassword.php?code="+mgetUrl.BUILD_ACCESS_CODE+"&action=change&userID="+mplatesUser.getUserId(mContext);
        // Both passwords go in the POST body, not in the URL that servers and proxies log.
        Map<String, String> params = new HashMap<>();
        params.put("oldp", oldPassword);
        params.put("newp", newPasssword);
        mplatesVolley.makePostRequest(params, url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                    // Dismissed before parsing, so the dialog closes even when the reply is not
                    // valid JSON.
                    mProg.dismiss();
                JSONObject mJSONObject = null;
                try {
                    mJSONObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply ends here silently, and the password dialog stays open.
                    return;
                }
                try {
                    // The reply must carry a boolean "success". When it is false, the server's
                    // "message" is shown and the dialog stays open so the user can retry.
                    if(mJSONObject.getBoolean("success")){
                        Toast.makeText(mContext, "Password Changed Successfully", Toast.LENGTH_SHORT).show();
                        mModal.hide();
                    }
                    else
                        Toast.makeText(mContext, mJSONObject.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                mProg.dismiss();
            }
        });

    }

    /**
     * This method edits the privacy settings of a plate and then opens the plate
     * @param value, privacy value sent to the server
     * @param plateID, plateID of the plate whose privacy is changed
     * @param del, flag for deleting a plate
     **/
    public void editPlatePrivacy(final String value, final String plateID, String del, final Context mContext){
        final ProgressDialog mProg = new ProgressDialog(mContext);
        mProg.setMessage("Please Wait");
        mProg.setCancelable(false);
        mProg.setCanceledOnTouchOutside(false);
        mProg.show();
        // Value, plateID and del are appended without encoding. The user id here comes from the
        // application context, not from the context passed in.
        String url = mgetUrl.getUrlPut()+"editPlatePrivacy.php?code="+mgetUrl.BUILD_ACCESS_CODE+"&privacy="+value+"&plateID="+plateID+"&delF="+del+"&userID="+mplatesUser.getUserId(PlatesApplication.getAppContext());
        Log.e("Urrd",url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                    Log.e("Resp",response);
                    mProg.dismiss();
                // The reply is only logged, not checked: any successful response opens
                // plates_singleton for this plate, passing the plate id as the "id" extra.
                Intent intent = new Intent(mContext,plates_singleton.class);
                intent.putExtra("id",plateID);
                mContext.startActivity(intent);

            }

            @Override
            public void onError() {
                // On failure the dialog closes and no screen is opened.
                mProg.dismiss();
            }
        });
    }
}
