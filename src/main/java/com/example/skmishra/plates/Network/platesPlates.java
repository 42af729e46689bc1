/*
 * Handles the app's plate actions against the server: creating, editing, deleting, following,
 * leaving, searching, listing and uploading media. Each method reads the current user id through
 * platesUser, builds a request from getUrl's base paths with get.BUILD_ACCESS_CODE as code, and
 * sends it through mPlatesVolley as a query-string, POST-map or multipart request. Replies reach
 * the caller through a screen callback, a Button or Toast change, an activity redirect or a local
 * broadcast. Two chains run on success: a create calls houseKeeping with the returned plate id,
 * and an upload calls informEveryone. followUnfollow branches on the relationship value in
 * mainFeedData, which handleFollowButtonUI sets to -1 on each call.
 */
package com.example.skmishra.plates.Network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.skmishra.plates.Activities.create_plates;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.select_members_plates;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.AnalyticEventProperty;
import com.example.skmishra.plates.Data.SelectedPhotosEdit;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Fragments.fps_Following;
import com.example.skmishra.plates.Fragments.fps_Member;
import com.example.skmishra.plates.Fragments.fps_Own;
import com.example.skmishra.plates.Fragments.fragment_psuMember;
import com.example.skmishra.plates.Fragments.fragment_psuOwn;
import com.example.skmishra.plates.Fragments.plates_singleton_followers;
import com.example.skmishra.plates.Fragments.plates_singleton_members;
import com.example.skmishra.plates.Fragments.search_plates;
import com.example.skmishra.plates.Interface.FileUploadListener;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Interface.platesPostFeedLoadMoreInterface;
import com.example.skmishra.plates.Interface.platesPostsInterface;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.checkVersion;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.PlatesApplication;
import com.google.gson.Gson;
import com.telviro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold only helpers. followUnfollow even makes a fresh platesPlates for each action, and
 * every request here goes through the sending instance's mPlatesVolley.
 */
public class platesPlates {

    /**
     * Reassigned by create_plates, invitePlates and uploadMediaFiles before use; the other methods
     * build a local platesUser instead.
     */
    platesUser mPlaesUser;
    /**
     * Public and shared by all methods of an instance; search_plates sets isPlatesSerch on it
     * before sending.
     */
    public platesVolley mPlatesVolley = new platesVolley();
    /**
     * Supplies the base paths (returnBase, getUrlGet, getUrlPut, getUrlInvite) and
     * BUILD_ACCESS_CODE; invitePlates shadows it with its own local instance.
     */
    getUrl get = new getUrl();
    PhotoOperations mPhotoOperations = new PhotoOperations();
    /**
     * Used only for the log line written when a media upload fails.
     */
    private final String TAG = "PlatesPlates";

    /**
     * Creates a new plate and hands the server response back to the calling activity.
     */
    public void create_plates(final String name, final String about, final Bitmap bit, final String mems, final String privacy, String url,
                              final String canRequest, final Context context) {
        // PlatesApplication.setmArraylistBundles() is called at the start of create, follow,
        // unfollow and exit, and again after a delete succeeds.
        PlatesApplication.setmArraylistBundles();
        final ProgressDialog mProg = new ProgressDialog(context);
        mProg.setMessage("Please wait");
        // Plate url
        String url_image = url;
        // Convert bitmap to string
        String stringImage;
        PhotoOperations op = new PhotoOperations();
        // The bitmap travels as a string in the image_file field of the POST body, not as a
        // multipart file.
        stringImage = op.stringBitmap(bit);
        // Get user from phone
        mPlaesUser = new platesUser();
        final String userFrom = mPlaesUser.getUserId(context);

        // The dialog ignores back presses and outside taps, so only onSuccess or onError below can
        // close it.
        mProg.setCancelable(false);
        mProg.setCanceledOnTouchOutside(false);

        // The url parameter is reused here for the endpoint, which is why the plate link was
        // copied into url_image first; moving that copy below this line would send the endpoint as
        // the plate link.
        url = get.returnBase() + "create_plates.php";

        mProg.show();

        // mems is not sent to the server here; it only reaches the activity's redirectPs together
        // with the new plate id.
        final Map<String, String> params = new HashMap<>();
        params.put("code", get.BUILD_ACCESS_CODE);
        params.put("name", name);
        params.put("owner", userFrom);
        params.put("about", about);
        params.put("action", "create_new");
        params.put("canRequest", canRequest);
        params.put("privacy", privacy);
        params.put("image_file", stringImage);
        params.put("url", url_image);

        mPlatesVolley.makePostRequest(params, url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                Log.e("Data Recieved", response);

                // The reply is taken as the new plate id with all whitespace removed, e.g. "\n42 "
                // becomes "42". That id goes to both redirectPs and houseKeeping.
                final String responseClean = response.replaceAll("\\s+", "");

                // The context must be a select_members_plates or a create_plates; any other
                // Context fails the cast in the else branch. Only the create_plates version
                // receives privacy.
                if (context instanceof select_members_plates) {
                    ((select_members_plates) context).redirectPs(responseClean, name, mems, userFrom, about, bit);
                } else {
                    ((create_plates) context).redirectPs(responseClean, name, mems, userFrom, about, bit, privacy);
                }
                mProg.dismiss();

                // Runs after the redirect and dismiss, with members fixed to the text alias; its
                // outcome is only logged.
                houseKeeping(responseClean, userFrom, privacy, "alias",name);

            }

            @Override
            public void onError() {
                mProg.dismiss();
                Toast.makeText(context, "Plate creation failed, please check your network connection and try again", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Sends the comma-separated emails stored under laterInvite in SharedPrefs as one invitation
     * for plateId, posting to the invite base rather than returnBase. Nothing is sent when the
     * stored value is the text alias, and the reply is only logged while failures are ignored.
     */
    public void invitePlates(final String plateId) {
        String emailList = new SharedPrefs().getData(PlatesApplication.getAppContext(), "laterInvite");

        String[] emailSplit = emailList.split(",");
        if (!emailList.equals("alias") && emailSplit.length > 0) {
            getUrl get = new getUrl();
            mPlaesUser = new platesUser();
            String userFrom = mPlaesUser.getUserId(PlatesApplication.getAppContext());

            String url = get.getUrlInvite() + "invitePersonPlate.php";
            final Map<String, String> map = new HashMap<>();
            map.put("code", get.BUILD_ACCESS_CODE);
            map.put("from", userFrom);
            map.put("plateID", plateId);
            // The whole stored list goes out as one string; emailSplit is used only in the check
            // above.
            map.put("emails", emailList);
            Log.e("Map", map.toString());
            mPlatesVolley.makePostRequest(map, url, new VolleyResponse() {
                @Override
                public void onSuccess(String response) {
                    Log.e("resp", response);

                    Log.e("Map", map.toString() + "-");

                }

                @Override
                public void onError() {

                }
            });

        }

    }

    /**
     * Posts the plate id, name, owner, members and privacy to houseKeeping.php; the reply is only
     * logged and errors are ignored.
     */
    public void houseKeeping(String plateID, final String owner, final String privacy, String members,String name) {
        String url_mem = get.returnBase() + "houseKeeping.php";
        Map<String, String> map = new HashMap<>();
        map.put("code", get.BUILD_ACCESS_CODE);
        map.put("platesID", plateID);
        map.put("name",name);
        map.put("owner", owner);
        map.put("members", members);
        map.put("privacy", privacy);
        mPlatesVolley.makePostRequest(map, url_mem, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("House", response);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void search_plates(final String query, final Context context, final search_plates mCallback) {
        // Runs a plate search for the current user and hands the reply to mCallback.parseJSON.
        // Through the encoding below, fish & chips is sent as fish-%26-chips.
        String q = query;
        // Spaces become hyphens, and the rest is percent-encoded so "&" or "#" can't change the URL.
        q = Uri.encode(q.replace(" ", "-"));
        platesUser mPlatesUser = new platesUser();
        String userId = mPlatesUser.getUserId(context);
        final String url = get.getUrlGet() + "search.php?code=" + get.BUILD_ACCESS_CODE + "&token=plates&q=" + q + "&userID=" + userId;
        // Set on the shared platesVolley before the request is made; what the flag changes lies
        // inside platesVolley.
        mPlatesVolley.isPlatesSerch = true;

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            JSONArray mJsON;

            @Override
            public void onSuccess(String response) {

                Log.e("RESP", response + "url" + url);
                // A reply that is not a JSON array only prints the error, and parseJSON is still
                // called with mJsON, which is null until some reply parses.
                try {
                    mJsON = new JSONArray(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    mCallback.parseJSON(mJsON);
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
     * Styles the button for the current user's relation to the plate and returns -1 for the owner,
     * 0 for a member and 1 otherwise. The subscribed, request-sent and subscribe states all return
     * 1.
     */
    public int handleFollowButtonUI(Button mFollowButton, mainFeedData newsData) {

        int relationshipType;//1=not a member,0=regular,-1=owner
        platesUser platesUser = new platesUser();
        String platesOwner = newsData.getRefId();
        Context mContext = PlatesApplication.getAppContext();
        String userLocal = platesUser.getUserId(mContext);
        String members = newsData.getMembers();
        // Membership matches whole ids only: with members "12,45,7", user 45 matches but user 4
        // does not. An empty members string splits into one empty element.
        String[] splitMembers = members.split(",");
        // upMem becomes -1 on every call, whatever code is returned; followUnfollow later branches
        // on this value.
        newsData.setUpMem(-1);

        // The owner is checked before membership, so an owner who is also listed in members still
        // sees Admin.
        if (platesOwner.equals(userLocal)) {
            relationshipType = -1;

            // When checkVersion.isLollipopAPI21() is true the drawable background is used;
            // otherwise the button gets a plain color fill.
            if (checkVersion.isLollipopAPI21()) {
                mFollowButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.follow_button_bg_green));
            } else {
                mFollowButton.setBackgroundColor(Color.parseColor("#85b010"));
            }

            mFollowButton.setText("Admin");
            mFollowButton.setTextColor(mContext.getResources().getColor(R.color.icons));
            return relationshipType;

        } else if (Arrays.asList(splitMembers).contains(userLocal)) {

            mFollowButton.setText("Member");
            mFollowButton.setTextColor(mContext.getResources().getColor(R.color.icons));

            if (checkVersion.isLollipopAPI21()) {
                mFollowButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.follow_button_bg_green));
            } else {
                mFollowButton.setBackgroundColor(Color.parseColor("#85b010"));
            }
            relationshipType = 0;
            return relationshipType;

        } else if (newsData.getPlatesFollowing()) {

            mFollowButton.setTextColor(mContext.getResources().getColor(R.color.icons));

            if (checkVersion.isLollipopAPI21()) {
                mFollowButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.follow_button_bg_green));
            } else {
                mFollowButton.setBackgroundColor(Color.parseColor("#85b010"));
            }

            mFollowButton.setText("Subscribed");
        } else {
            if (checkVersion.isLollipopAPI21()) {
                mFollowButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.follow_button_bg));
            } else {
                mFollowButton.setBackgroundColor(Color.parseColor("#d6d6d6"));
            }
            mFollowButton.setTextColor(Color.parseColor("#403e3e"));
            // Following status "2" shows a pending request; any other value shows Subscribe.
            if (newsData.getPlatesFollowingStatus().equals("2")) {
                mFollowButton.setText(" Request sent ");
            } else {
                mFollowButton.setText("Subscribe");
            }
        }
        relationshipType = 1;
        return relationshipType;
    }

    /**
     * Acts on a tap of the follow button using newsData.getUpMem(): 1 follows or unfollows, 0 asks
     * to leave the plate, and any other value, such as the -1 set by handleFollowButtonUI, does
     * nothing. Returns "-1" after starting an unfollow, "1" after starting a follow, otherwise the
     * status read on entry.
     */
    public String followUnfollow(Button mFollowButton, mainFeedData newsData, final Context mContext) {


        String plateID = newsData.getPlatesId();
        final String planeRelationshipStatus;
        // Held in a one-element array because the dialog listener below assigns to it, and an
        // inner class can change an array slot but not a captured local.
        final int[] currentPlateRelationshipStatus = {newsData.getUpMem()};
        planeRelationshipStatus = newsData.getPlatesFollowingStatus();

        // The request runs on a fresh platesPlates, so it goes through that object's own
        // platesVolley.
        final platesPlates mPlates = new platesPlates();

        if (currentPlateRelationshipStatus[0] == 1) {
            // Not a member
            if (!newsData.getPlatesFollowingStatus().equals("2")) {
                if (newsData.getPlatesFollowingStatus().equals("1")) {
                    //Already following
                    final ProgressDialog mProg = new ProgressDialog(mContext);
                    mProg.setMessage("Please wait");
                    mProg.show();
                    mPlates.platesUnFollow(plateID, mContext, mFollowButton, mProg);
                    // The flag changes before the server answers and is not restored if the
                    // request fails; the same holds for the follow branch below.
                    newsData.setPlatesFollowing(false);
                    return "-1";
                } else {
                    final ProgressDialog mProg = new ProgressDialog(mContext);
                    mProg.setMessage("Please wait");
                    mProg.show();
                    newsData.setPlatesFollowing(true);
                    // A null privacy falls back to public, so platesFollow will show Subscribed
                    // rather than Request Sent.
                    if (newsData.getPrivacy() != null) {
                        mPlates.platesFollow(plateID, mContext, mFollowButton, mProg, newsData.getPrivacy());
                    } else {
                        mPlates.platesFollow(plateID, mContext, mFollowButton, mProg, "public");
                    }
                    return "1";
                }
            } else {
                Toast.makeText(mContext, "Request sent", Toast.LENGTH_LONG).show();
            }

        } else if (currentPlateRelationshipStatus[0] == 0) {

            // Leaving is confirmed first: nothing is sent unless the user presses Exit, and this
            // method returns before that choice is made.
            new AlertDialog.Builder(mContext)
                    .setMessage(" Exit " + newsData.getPlateName() + " plate ?")
                    .setPositiveButton("Exit ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPlates.exitGroup(plateID, mFollowButton, mContext);
                            currentPlateRelationshipStatus[0] = 0;
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();


        }
        // Reached for pending requests, members and owners; the status was read before any change
        // above.
        return planeRelationshipStatus;
    }

    /**
     * The caller shows pb. This method only makes it non-cancelable and dismisses it when the
     * request ends.
     */
    public void platesFollow(String plate_id, final Context mContext, final Button button
            , final ProgressDialog pb, final String privacy) {
        // Application state is updated through setmArraylistBundles and setDiscoverInstance before
        // the request is built.
        PlatesApplication.setmArraylistBundles();
        PlatesApplication.setDiscoverInstance("discover");
        platesUser mPlatesUser = new platesUser();

        pb.setCancelable(false);
        pb.setCanceledOnTouchOutside(false);

        String id = mPlatesUser.getUserId(mContext);
        // Shares plate_follow.php with platesUnFollow; only the action value differs.
        String url = get.getUrlPut() + "plate_follow.php?code=" + get.BUILD_ACCESS_CODE + "&user_from="
                + id + "&plateID=" + plate_id + "&action=plateFollow";
        Log.e("Dd", "url" + url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                Log.e("TAG", url + "--" + response + " - " + privacy);
                pb.dismiss();
                // Plates needing approval only show a pending request
                if (privacy.equals("apr")) {
                    button.setText(" Request Sent ");
                } else {
                    // Colors change only on API 21 and up; older devices get just the new text.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable d = mContext.getDrawable(R.drawable.follow_button_bg_green);
                        button.setBackgroundDrawable(d);
                        button.setTextColor(mContext.getResources().getColor(R.color.icons));
                    }
                    button.setText("Subscribed");
                }
            }

            @Override
            public void onError() {
                pb.dismiss();
            }
        });
    }

    /**
     * Mirrors platesFollow with action plateUnfollow and returns the button to Subscribe. As
     * there, the caller shows pb and both outcomes dismiss it, while a failure leaves the button
     * unchanged.
     */
    public void platesUnFollow(String plate_id, final Context mContext, final Button button, final ProgressDialog pb) {
        PlatesApplication.setmArraylistBundles();
        platesUser platesUser = new platesUser();

        pb.setCancelable(false);
        pb.setCanceledOnTouchOutside(false);

        String localId = platesUser.getUserId(mContext);
        String url = get.getUrlPut() + "plate_follow.php?code=" + get.BUILD_ACCESS_CODE + "&user_from="
                + localId + "&plateID=" + plate_id + "&action=plateUnfollow";
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                Log.e("RESP", response + "-" + url);
                pb.dismiss();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable d = mContext.getDrawable(R.drawable.follow_button_bg);
                    button.setBackgroundDrawable(d);
                    button.setTextColor(Color.parseColor("#403e3e"));
                }
                button.setText("Subscribe");
            }

            @Override
            public void onError() {
                pb.dismiss();
            }
        });
    }

    /**
     * Loads the member list with token get_members and passes it as a JSONArray to parseJSON. A
     * reply that fails to parse only prints the error and a network error is ignored, so in both
     * cases the callback is not called.
     */
    public void getMembers(final String plateId, final plates_singleton_members mCallback, final Context context) {
        platesUser mPlateUser = new platesUser();
        String userId = mPlateUser.getUserId(context);
        String url = get.getUrlGet() + "get_platesInfo.php?code=" + get.BUILD_ACCESS_CODE + "&token=get_members&plateID=" + plateId + "&userID=" + userId;
        Log.e("Test", url);

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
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

    /**
     * Requests older followers with token get_foll_old, sending indexId, and passes the raw reply
     * unparsed to onCompletedOldPosts.
     */
    public void getFollowersOld(String indexId, String plateId, Context context, final platesPostFeedLoadMoreInterface mCallback) {
        String userFrom;
        platesUser mPlatesUser = new platesUser();
        userFrom = mPlatesUser.getUserId(context);

        String url = get.getUrlGet() + "get_platesInfo.php?code=" + get.BUILD_ACCESS_CODE + "&indexId=" + indexId + "&token=get_foll_old&plateID=" + plateId + "&userID=" + userFrom;
        Log.e("Fol", url);

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onCompletedOldPosts(response);
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * Same request shape as getMembers but with token get_foll, delivered to parseJson.
     */
    public void getFollowers(final String plateId, final plates_singleton_followers mCallback, final Context context) {
        String userFrom;

        platesUser mPlatesUser = new platesUser();
        userFrom = mPlatesUser.getUserId(context);

        String url = get.getUrlGet() + "get_platesInfo.php?code=" + get.BUILD_ACCESS_CODE + "&token=get_foll&plateID=" + plateId + "&userID=" + userFrom;
        Log.e("URL", url);

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                try {
                    mCallback.parseJson(new JSONArray(response));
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
     * Plate counts come back as one JSON object rather than an array, and no user id is sent.
     */
    public void getPlateStats(String plateId, final plates_singleton mCallback) {

        String url = get.getUrlGet() + "get_platesInfo.php?code=" + get.BUILD_ACCESS_CODE + "&token=count&plateID=" + plateId;

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try {

                    JSONObject mJSON = new JSONObject(response);
                    mCallback.onSuccesPlateStats(mJSON);

                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The getUserPlates.php calls differ by token: owned, cont or follow. This version and the
     * fragment_psuMember one ignore network errors; the fps_ versions below add source=getStats
     * and pass errors to onError.
     */
    public void getOwnedPlates(Context context, final fragment_psuOwn mCallback) {
        platesUser mPlatesUser = new platesUser();
        String userId = mPlatesUser.getUserId(context);

        String url = get.getUrlGet() + "getUserPlates.php?code=" + get.BUILD_ACCESS_CODE + "&token=owned&userID=" + userId;
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("JJD", url + " -- " + response);
                try {
                    mCallback.onSuccesRequest(new JSONArray(response));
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
     * Member plates via token cont, parsed into a JSONArray for fragment_psuMember.
     */
    public void getMemPlates(Context context, final fragment_psuMember mCallback) {

        platesUser mPlatesUser = new platesUser();
        String userId = mPlatesUser.getUserId(context);

        String url = get.getUrlGet() + "getUserPlates.php?code=" + get.BUILD_ACCESS_CODE + "&token=cont&userID=" + userId;
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                try {
                    mCallback.onSuccesRequest(new JSONArray(response));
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
     * Uploads all selected photos with their captions in one multipart request. On success it
     * turns the reply into mainFeedData posts, broadcasts them as upload-completion and calls
     * informEveryone. Progress is published through UploadStatusIndicator statics plus
     * upload-progress broadcasts.
     */
    public void uploadMediaFiles(ArrayList<SelectedPhotosEdit> selectedPhotos, final String plateID, final Context mContext) {
        mPlaesUser = new platesUser();
        String url = get.returnBase() + "upload_psu_multiple.php";
        String fromId;
        fromId = mPlaesUser.getUserId(PlatesApplication.getAppContext());
        ArrayList<String> photos = new ArrayList<>();
        ArrayList<String> captions = new ArrayList<>();

        // Captions are added in the same order as photos, so the i-th caption belongs to the i-th
        // photo.
        for (SelectedPhotosEdit media : selectedPhotos) {
            photos.add(media.photo);
            // Each caption is escaped by addSlashes and wrapped in quotes, so captions.toString()
            // reads as a JSON string array: Sunset and Say "hi" give ["Sunset", "Say \"hi\""].
            captions.add("\"" + addSlashes(media.caption) + "\"");
        }


        Map<String, String> params = new HashMap<>();
        params.put("code", get.BUILD_ACCESS_CODE);
        params.put("plate_id", plateID);
        params.put("action", "upload");
        // The user id goes out twice, under userID and under user_id.
        params.put("userID", fromId);
        params.put("user_id", fromId);
        params.put("captions", captions.toString());
        mPlatesVolley.makeMultipartRequest(params, photos, url, new FileUploadListener() {
            @Override
            public void onSuccess(String response) {
                // Cleared on success and on error.
                UploadStatusIndicator.isCurrentlyUploading = false;

                JSONArray arr = null;
                try {

                    // If the reply is not a JSON array the catch runs and nothing after it
                    // happens: no broadcast, no analytics and no informEveryone, although the
                    // upload flag has already been cleared.
                    arr = new JSONArray(response);
                    Gson gson = new Gson();

                    // Gson reads the array's string form back into mainFeedData objects.
                    mainFeedData[] postsFromPremiereMediaFiles = gson.fromJson(String.valueOf(arr), mainFeedData[].class);
                    // Every returned post gets premier "0" before it is broadcast.
                    resetPremierStatus(postsFromPremiereMediaFiles);
                    Intent i = new Intent("upload-completion");
                    i.putExtra("newPosts", postsFromPremiereMediaFiles);
                    LocalBroadcastManager.getInstance(PlatesApplication.getAppContext()).sendBroadcast(i);

                    // Removes the profileOwn entry from the shared bundle store after a successful
                    // upload.
                    PlatesApplication.mArraylistBundles.remove("profileOwn");

                    //Log upload metrics
                    HashMap<AnalyticEventProperty, Object> propertiesMap = new HashMap<>();
                    AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.UploadTimeTaken,  propertiesMap,
                            Collections.singletonList(AnalyticsManager.Platforms.MixPanel));

                    informEveryone(plateID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError() {
                Log.e(TAG, "Upload failed");
                UploadStatusIndicator.isCurrentlyUploading = false;
            }

            @Override
            public void onProgress(double value, double max) {
                // The broadcast carries only started=true; receivers read the percentage from
                // UploadStatusIndicator.uploadProgress.
                Intent intent = new Intent("upload-progress");
                intent.putExtra("started", true);
                intent.setAction("upload-progress");


                // A rounded percent: 512 of 1024 gives 50, while 1023 of 1024 gives 99.9, which
                // rounds to 100 and sets the status to finishing before the last bytes are sent.
                int progress = (int) Math.round((value / max) * 100);


                UploadStatusIndicator.currentStatus = progress == 100 ? UploadStatusIndicator.status.finishing : UploadStatusIndicator.status.uploading;

                UploadStatusIndicator.uploadProgress = progress;


                // Progress uses the caller's context, while completion uses the application
                // context.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            }
        }

        );


    }

    /**
     * Puts a backslash before each double quote and removes carriage returns and line feeds, e.g.
     * say "hi" followed by a newline becomes say \"hi\".
     */
    private String addSlashes(String s) {
        return s.replace("\"", "\\\"").replaceAll("\\r|\\n", "");
    }

    /**
     * Changes the posts in place; the array is not copied.
     */
    private void resetPremierStatus(mainFeedData[] posts) {
        for (mainFeedData post : posts) {
            post.setPremier("0");
        }
    }

    /**
     * Posts action inform for the plate to upload_psu.php after an upload succeeds; the reply is
     * only logged and errors are ignored.
     */
    public void informEveryone(String plateId) {
        String mUrl = get.returnBase() + "upload_psu.php";
        Map<String, String> inform = new HashMap<>();
        inform.put("code", get.BUILD_ACCESS_CODE);
        inform.put("plate_id", plateId);
        inform.put("action", "inform");
        mPlatesVolley.makePostRequest(inform, mUrl, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                Log.e("Inform", mUrl + "-" + response);
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Same owned-plates request with source=getStats. Unlike the fragment_psuOwn version, a
     * network error reaches mCallback.onError, though a reply that fails to parse only prints the
     * error.
     */
    public void getOwnedPlates(Context context, final fps_Own mCallback) {
        platesUser mPlatesUser = new platesUser();
        String userId = mPlatesUser.getUserId(context);

        String url = get.getUrlGet() + "getUserPlates.php?code=" + get.BUILD_ACCESS_CODE + "&token=owned&source=getStats&userID=" + userId;
        Log.e("Own", url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("JJD", url + " -- " + response);
                try {
                    mCallback.onSuccesRequest(new JSONArray(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError() {
                mCallback.onError();
            }
        });
    }

    /**
     * Same pattern as the fps_Own version, with token cont.
     */
    public void getMemPlates(Context context, final fps_Member mCallback) {

        platesUser mPlatesUser = new platesUser();
        String userId = mPlatesUser.getUserId(context);

        String url = get.getUrlGet() + "getUserPlates.php?code=" + get.BUILD_ACCESS_CODE + "&token=cont&source=getStats&userID=" + userId;
        Log.e("Membr", url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                try {
                    mCallback.onSuccesRequest(new JSONArray(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                mCallback.onError();
            }
        });
    }

    /**
     * Same pattern again, with token follow for plates the user follows.
     */
    public void getFollowedPlates(Context context, final fps_Following mCallback) {

        platesUser mPlatesUser = new platesUser();
        String userId = mPlatesUser.getUserId(context);

        String url = get.getUrlGet() + "getUserPlates.php?code=" + get.BUILD_ACCESS_CODE + "&token=follow&source=getStats&userID=" + userId;
        Log.e("Follow _URL", url);
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {

                try {
                    mCallback.onSuccesRequest(new JSONArray(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                mCallback.onError();
            }
        });
    }

    /**
     * Fetches a plate's posts for the current user and gives the raw reply to
     * onCompletedLatestPosts; the overload below sends the same URL and differs only in its
     * callback.
     */
    public void getPlates(String plateID, Context context, final platesPostsInterface mCallback) {
        platesUser mPlatesUser = new platesUser();
        String userFrom = mPlatesUser.getUserId(context);
        String url = get.getUrlGet() + "get_plates.php?code=" + get.BUILD_ACCESS_CODE + "&plateID=" + plateID + "&userID=" + userFrom;

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onCompletedLatestPosts(response);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Same request as above, delivered to plates_singleton.onCompletedResponse.
     */
    public void getPlates(String plateID, Context context, final plates_singleton mCallback) {
        platesUser mPlatesUser = new platesUser();
        String userFrom = mPlatesUser.getUserId(context);
        String url = get.getUrlGet() + "get_plates.php?code=" + get.BUILD_ACCESS_CODE + "&plateID=" + plateID + "&userID=" + userFrom;

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onCompletedResponse(response);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Sends the edited name, about text and link as one query-string request, and on success opens
     * plates_singleton for the plate. The dialog cannot be dismissed until a reply or error
     * arrives.
     */
    public void edit_plates(String plates_id, String plates_name, String plates_description, String url, final Context mContext) {

        final ProgressDialog pb = new ProgressDialog(mContext);
        pb.setMessage("Please Wait");
        pb.setCancelable(false);
        pb.setCanceledOnTouchOutside(false);
        pb.show();

        platesUser mPlatesUser = new platesUser();
        String localId = mPlatesUser.getUserId(mContext);
        // Spaces in the name and about text become hyphens, and the rest is percent-encoded so
        // the server sees the whole query, e.g. My #1 plate is sent as My-%231-plate.
        plates_name = plates_name.replace(" ", "-");
        plates_description = plates_description.replace(" ", "-");
        plates_name = Uri.encode(plates_name);
        plates_description = Uri.encode(plates_description);
        url = url.replace("//", "[");
        url = get.getUrlPut() + "editPlates.php?code=" +
                get.BUILD_ACCESS_CODE +
                "&name=" + plates_name + "&about=" + plates_description + "&url=" + url + "&plateID=" + plates_id + "&userID=" + localId;
        // Copied into a final local so the callback can log the URL it sent.
        final String requestUrl = url;
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                pb.dismiss();
                Log.e("URL", requestUrl + "---" + response);
                Toast.makeText(mContext, "Your data was successfully updated", Toast.LENGTH_LONG).show();
                // Opens a new plates_singleton with the plate id under "id"; the current screen is
                // not finished here.
                Intent intent = new Intent(mContext, plates_singleton.class);
                intent.putExtra("id", plates_id);
                mContext.startActivity(intent);
            }

            @Override
            public void onError() {
                pb.dismiss();
                Toast.makeText(mContext, "Plate edit failed, please check your network connection and try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Removes the current user from the plate via removeMember.php and on success resets the
     * button with the text Follow; a failure only closes the dialog.
     */
    public void exitGroup(String plateId, final Button button, final Context mContext) {
        PlatesApplication.setmArraylistBundles();
        platesUser platesUser = new platesUser();
        final ProgressDialog pb = new ProgressDialog(mContext);
        pb.setMessage("Please wait");
        pb.setCancelable(false);
        pb.setCanceledOnTouchOutside(false);
        pb.show();

        String userID = platesUser.getUserId(mContext);
        String url = get.getUrlPut() + "removeMember.php?code=" + get.BUILD_ACCESS_CODE + "&userID=" + userID + "&plateID=" + plateId;

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                pb.dismiss();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable d = mContext.getDrawable(R.drawable.follow_button_bg);
                    button.setBackgroundDrawable(d);
                    button.setTextColor(Color.parseColor("#403e3e"));
                }
                button.setText("Follow");
            }

            @Override
            public void onError() {
                pb.dismiss();
            }
        });

    }

    /**
     * Deletes the plate, then finishes the plates_singleton screen and opens the general feed.
     * mContext must be a plates_singleton, because it is cast to one on success.
     */
    public void deletePlate(String mPlateId, final Context mContext) {
        platesUser platesUser = new platesUser();
        final ProgressDialog pb = new ProgressDialog(mContext);
        pb.setMessage("Deleting plate, this can take some time depending on how big the plate is.");
        pb.setCancelable(false);
        pb.setCanceledOnTouchOutside(false);
        pb.show();

        String localId = platesUser.getUserId(mContext);
        String url = get.getUrlPut() + "deletePlate.php?code=" + get.BUILD_ACCESS_CODE + "&userID=" + localId + "&platesID=" + mPlateId;

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            JSONObject mJSON;
            Boolean success;

            @Override
            public void onSuccess(String response) {
                pb.dismiss();
                // If the reply is not JSON or has no boolean success field, the flag stays null
                // and the error toast below is shown.
                try {
                    mJSON = new JSONObject(
                            response);
                    success = mJSON.getBoolean("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Boolean.TRUE.equals treats a null flag as false, so no unboxing exception can
                // occur here.
                if (Boolean.TRUE.equals(success)) {

                    ((plates_singleton) mContext).finish();

                    PlatesApplication.setmArraylistBundles();
                    Toast.makeText(PlatesApplication.getAppContext(), "Plate successfully deleted.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext, feed.class);
                    intent.putExtra("type", feed.FeedType.general);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(PlatesApplication.getAppContext(), "There was an error in deleting the plate", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onError() {
                pb.dismiss();
                Toast.makeText(PlatesApplication.getAppContext(), "There was an error in deleting the plate", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Fetches premier plates for category catID and hands the raw reply to onCompletedLatestPosts,
     * the same callback getPlates uses; no user id is sent.
     */
    public void getPremierPlates(Context context, String catID, final platesPostsInterface mCallback) {
        String url = get.getUrlGet() + "getPremierPlates.php?code=" + get.BUILD_ACCESS_CODE + "&action=getCatPlates&catID=" + catID;
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                mCallback.onCompletedLatestPosts(response);

            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Asks the owner for membership with action initiateInvite. On success a toast is shown and
     * the raw reply goes to the callback; network errors are ignored, so the callback is not
     * called then.
     */
    public void initiatePlateMemberRequest(String plateId, String owner, final onDeletePost mCallback) {
        platesUser platesUser = new platesUser();
        Context mContext = PlatesApplication.getAppContext();
        String localId = platesUser.getUserId(mContext);
        String url = get.getUrlPut() + "invitePlateMembership.php?code=" + get.BUILD_ACCESS_CODE + "&user_from=" + localId + "&owner=" + owner + "&plateID=" + plateId + "&action=initiateInvite";
        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(PlatesApplication.getAppContext(), "Request sent, we will notify you if accepted", Toast.LENGTH_LONG).show();
                mCallback.onSuccess(response);


            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Sends canRequest as given to editRequestInvite.php and hands the raw reply to the callback;
     * no toast is shown and errors are ignored.
     */
    public void enableDisableRequestInvite(String plateID, String canRequest, final onDeletePost mCallback) {
        platesUser platesUser = new platesUser();
        Context mContext = PlatesApplication.getAppContext();
        String userID = platesUser.getUserId(mContext);

        String url = get.getUrlPut() + "editRequestInvite.php?code=" + get.BUILD_ACCESS_CODE + "&userID=" + userID + "&plateID=" + plateID + "&canRequest=" + canRequest;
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
