package com.example.skmishra.plates.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Fragments.not_main;
import com.example.skmishra.plates.Fragments.not_others;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.PlatesApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class platesNotifications {

    /*
    This class makes the API calls needed to populate and act on the notifications
    */
    private final getUrl mUrl;
    private final platesVolley mPlatesVolley;
    private final platesUser mPlatesUser;

    public platesNotifications(){
        mPlatesVolley  = new platesVolley();
        mPlatesUser = new platesUser();
        mUrl = new getUrl();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                PlatesApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * This method makes a call to the API to fetch the notifications for a user - We need Main and Others in order to make the segregation for them
     * @param mCallback,context callbacks to the parent thread once the data is staged down
     */
    public void getNotifications(final Context context,final not_main mCallback){
        String url = mUrl.getUrlGet()+"getNotifications.php?code="+mUrl.BUILD_ACCESS_CODE+"&userID="+mPlatesUser.getUserId(context)+"&showAll";
        Log.e("URL",url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                    try{
                        mCallback.parseJSON(new JSONArray(response));
                    }catch (JSONException ex){
                            ex.printStackTrace();
                    }
            }

            @Override
            public void onError() {
                    mCallback.onError();
            }
        });
    }

    public void getNotificationsOthers(final Context context,final not_others mCallback){
        String url = mUrl.getUrlGet()+"getNotifications.php?code="+mUrl.BUILD_ACCESS_CODE+"&userID="+mPlatesUser.getUserId(context)+"&others";
        Log.e("URL",url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try{
                    mCallback.parseJSON(new JSONArray(response));
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError() {
                mCallback.onError();
            }
        });
    }

    public void updateAllNots(){
        SharedPrefs mSharedPrefs = new SharedPrefs();
        mSharedPrefs.removeData(PlatesApplication.getAppContext(),"allNots");
    }

    /**
     * This method fetches further notifications starting from the given limit
     * @param lim,context,mCallback The limit for the JSON endpoint c0ntaining the number of notifications that are already there
     */
    public void getSwipeNots(final Context context, String lim, final not_main mCallback){
        String url = mUrl.getUrlGet()+"getNotifications.php?code="+mUrl.BUILD_ACCESS_CODE+"&lim="+lim+"&userID="+mPlatesUser.getUserId(context)+"&requestNew=alias";
        Log.e("URLNotsz",url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                    try{
                        mCallback.addJSON(new JSONArray(response));
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
            }
            @Override
            public void onError() {
                mCallback.onError();
            }
        });
    }

    public void getSwipeNotsOthers(final Context context, String lim, final not_others mCallback){
        String url = mUrl.getUrlGet()+"getNotifications.php?code="+mUrl.BUILD_ACCESS_CODE+"&lim="+lim+"&userID="+mPlatesUser.getUserId(context)+"&otherNew=alias";
        Log.e("URLNotsz",url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try{
                    mCallback.addJSON(new JSONArray(response));
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public void onError() {
                mCallback.onError();
            }
        });
    }

    /*action=accept*/
    /**
     * This method is called when the user tries to confirm an invitation for willigness to be a co-owner
     * @param mCallback,context,plateID  The user Id(plate absolute ID that we are trying to accept the invitation from) ppdated on the server side
     */
    public void acceptInvitation(final Context context, final String plateID,final onDeletePost mCallback){
        PlatesApplication.setmArraylistBundles();
        String url = mUrl.returnBase()+"create_plates.php";
        Map<String,String> map = new HashMap<>();
        map.put("code",mUrl.BUILD_ACCESS_CODE);
        map.put("userID",mPlatesUser.getUserId(context));
        map.put("plateID",plateID);
        map.put("action","accept");
        mPlatesVolley.makePostRequest(map, url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("REPSONSE",response);
                mCallback.onSuccess(response);
            }
            @Override
            public void onError() {

            }
        });


    }
    /*action=reject*/
    /**
     * This method is used to reject the invitation and updates the server to reject the incoming invitation
     * @param mCallback,context,plateID  The user Id(plate absolute ID that we are trying to reject the invitation from) ppdated on the server side
     */
    public void rejectInvitation(Context context, String plateID, final onDeletePost mCallback){
        String url = mUrl.returnBase()+"create_plates.php";
        Map<String,String> map = new HashMap<>();
        map.put("code",mUrl.BUILD_ACCESS_CODE);
        map.put("userID",mPlatesUser.getUserId(context));
        map.put("plateID",plateID);
        map.put("action","reject");
        mPlatesVolley.makePostRequest(map, url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onSuccess(response);
            }
            @Override
            public void onError() {

            }
        });
    }

    /*action=plateFollowRequest*/
    /**
     This method updates the server when the user accepts a follow request for a plate
     @param context, userFrom user who has requested for a follow request
     @param plateID, The plateID corresponding to which the user has sent the follow request for
     @param mCallback Callback when the request was generated successfully
     */
    public void acceptFollowRequest(Context context, String userFrom, String plateID, final onDeletePost mCallback){
        String url = mUrl.getUrlPut()+"plate_follow.php?code="+mUrl.BUILD_ACCESS_CODE+"&user_to="+mPlatesUser.getUserId(context)+"&user_from="+userFrom+"&plateID="+plateID+"&action=plateFollowRequest";
        mPlatesVolley.makeRequest( url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                    mCallback.onSuccess(response);
            }
            @Override
            public void onError() {

            }
        });
    }

    /*action=plateFollowRequestReject*/
    /**
     This method updates the server to reject the incoming follow request
     @param mCallback,context,plateID  The plate ID of the follow request that is rejected on the server side
     */
    public void rejectFollowRequest(Context context, String userFrom, String plateID, final onDeletePost mCallback){
        String url = mUrl.getUrlPut()+"plate_follow.php?code="+mUrl.BUILD_ACCESS_CODE+"&user_to="+mPlatesUser.getUserId(context)+"&user_from="+userFrom+"&plateID="+plateID+"&action=plateFollowRequestReject";
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onSuccess(response);
            }
            @Override
            public void onError() {

            }
        });
    }
    /*action=acceptMemberRequest*/
    /**
     This method updates the server when the user accepts a co-owner invitation for a plate
     @param context, userFrom user who has requested for a co-ownership request
     @param plateID, The plateID corresponding to which the user has sent the update ofr
     @param mCallback Callback when the request was generated successfully
     */
    public void acceptMemberRequest(Context context, String userFrom, String plateID, final onDeletePost mCallback){
        String url = mUrl.getUrlPut()+"invitePlateMembership.php?code="+mUrl.BUILD_ACCESS_CODE+"&user_to="+mPlatesUser.getUserId(context)+"&user_from="+userFrom+"&plateID="+plateID+"&action=acceptMemberRequest";
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onSuccess(response);
            }
            @Override
            public void onError() {

            }
        });
    }
    /*action=rejectMemberRequest*/
    /**
     This method is called to reject the co-owner invitation on the server
     @param mCallback,context,plateID  The user Id(plate absolute ID that we are trying to reject the invitation from) ppdated on the server side
     */
    public void rejectMemberRequest(Context context, String userFrom, String plateID, final onDeletePost mCallback){
        String url = mUrl.getUrlPut()+"invitePlateMembership.php?code="+mUrl.BUILD_ACCESS_CODE+"&user_to="+mPlatesUser.getUserId(context)+"&user_from="+userFrom+"&plateID="+plateID+"&action=rejectMemberRequest";
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onSuccess(response);
            }
            @Override
            public void onError() {

            }
        });
    }



}
