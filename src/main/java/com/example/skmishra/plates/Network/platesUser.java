/*
 * Wraps the app's account, profile, follow, search, plate-membership, password-reset and
 * contact-matching server calls. Each method builds a request from the base URLs and
 * BUILD_ACCESS_CODE held by getUrl and sends it through this instance's platesVolley. The response
 * goes back to the calling screen or adapter, passed in as a typed callback. The user ID saved in
 * SharedPrefs by initiateUser is read back by getUserId, and most later calls put it in their
 * request, so a login has to be stored before those calls make sense. Two fields are shared
 * between a method and its own callback: the register progress dialog, and the emails buffer that
 * getKnownPeople fills before emailPresent reads it.
 */
package com.example.skmishra.plates.Network;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.example.skmishra.plates.Activities.followers;
import com.example.skmishra.plates.Activities.following;
import com.example.skmishra.plates.Activities.forgot_password;
import com.example.skmishra.plates.Activities.login;
import com.example.skmishra.plates.Activities.main_login;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Activities.register;
import com.example.skmishra.plates.Activities.select_members_plates;
import com.example.skmishra.plates.Activities.username;
import com.example.skmishra.plates.Adapters.SearchUsersAdapter;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Fragments.search_users;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Interface.onJSONSuccess;
import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.Library.FCMTokenManager;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.PlatesApplication;
import com.example.skmishra.plates.Services.NotificationUtills;
import com.smartlook.sdk.smartlook.Smartlook;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one platesVolley, so instances are cheap to create per screen. The first
 * register overload needs an instance built with the register constructor, because its callback
 * reports through reg.
 */
public class platesUser {
    /**
     * Supplies the base URLs and the BUILD_ACCESS_CODE that nearly every request below puts in its
     * query or POST body.
     */
    getUrl get = new getUrl();
    /**
     * Set only by the one-argument constructor. The email/password register overload calls
     * reg.showMessage on success, so it needs an instance built that way.
     */
    register reg;
    /**
     * Comma-joined contact emails, rebuilt from scratch by each getKnownPeople call and searched
     * by emailPresent when the server list arrives.
     */
    private StringBuffer emails;
    /**
     * Shared by every request from this instance. Once a search method sets isSearch to true, no
     * method in this class sets it back, so later requests sent through the same instance keep
     * that flag.
     */
    platesVolley mPlatesVollety;
    login mLogin;

    /**
     * When true, get_user_profile adds the fromRefresh flag to the profile query. Callers set it
     * directly before making the request.
     */
    public boolean fromDynamic = false;

    public platesUser() {
        mPlatesVollety = new platesVolley();
    }

    public platesUser(register reg) {
        this.reg = reg;
        mPlatesVollety = new platesVolley();
    }

    /**
     * Spaces in the full name become hyphens first, and any remaining whitespace (tabs, newlines)
     * is then removed. So "Ann Lee" is sent as "Ann-Lee", and a username "ann lee" becomes
     * "annlee". The password also loses all whitespace, matching initiate_login, which strips the
     * same way, so both calls send the same stripped password.
     */
    public void register(String email, String full, String password, String username, String oType, Context context) {
        full = full.replace(" ", "-");
        final String finalFull = full.replaceAll("\\s+", "");
        final String finalUsername = username.replaceAll("\\s+", "");
        final String finalPassword = password.replaceAll("\\s+", "");
        String firebase_token = FCMTokenManager.shared.getCurrentToken();
        // The email is saved before the request is sent, so it stays stored even when registration
        // fails.
        new SharedPrefs().putData(PlatesApplication.getAppContext(), "email", email);
        String url_request = get.getUrlPut() + "register.php?code=" + get.BUILD_ACCESS_CODE + "&email=" + Uri.encode(email) +
                "&full=" + Uri.encode(finalFull) + "&username=" + Uri.encode(finalUsername) + "&firebase_token=" + firebase_token;
        // The password goes in the POST body, not in the URL that servers and proxies log.
        Map<String, String> params = new HashMap<>();
        params.put("password", finalPassword);
        // The dialog is kept in a field rather than a local, and the callback reads that field. A
        // second register call on the same instance before the first returns would replace the
        // dialog the first callback dismisses.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Please Wait , Registering you");
        mProgressDialog.show();
        // Set after show(), so while registering the user cannot back out of the dialog.
        mProgressDialog.setCancelable(false);
        mPlatesVollety.makePostRequest(params, url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                mProgressDialog.dismiss();
                // All four keys must be present. If any is missing, getString or getBoolean
                // throws, the exception is only logged, and reg.showMessage is never called,
                // although the dialog has already been dismissed.
                try {
                    JSONObject obj = new JSONObject(data);
                    String message = obj.getString("message");
                    Boolean state = obj.getBoolean("state");
                    String sess_id = obj.getString("sess_id");
                    String token = obj.getString("security_token");
                    // Passes the locally hyphenated name, not a name from the response, along with
                    // the server's state, session id, message and token.
                    reg.showMessage(finalFull, state, sess_id, message, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                mProgressDialog.dismiss();
                Toast.makeText(context, "Registration failed, please check your network connection and try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * OAuth registration has no progress dialog. Its values go into the URL without Uri.encode,
     * and the raw response body is handed to the username screen through onSucess for it to parse.
     * A network error is ignored, so the caller gets no signal.
     */
    public void register(String email, String username, String oauth_type, String oauth_id, String fullName,
                         String token, username mref) {
        // Same name normalisation as the password overload: "Ann Lee" becomes "Ann-Lee".
        fullName = fullName.replace(" ", "-");
        final String finalFull = fullName.replaceAll("\\s+", "");
        final String finalUname = username.replaceAll("\\s+", "");
        String firebase_token = FCMTokenManager.shared.getCurrentToken();
        String url_request = get.getUrlPut() + "register.php?code=" + get.BUILD_ACCESS_CODE + "&email=" + email +
                "&full=" + finalFull + "&username=" + finalUname + "&oType=" + oauth_type + "&oId=" + oauth_id + "&token=" + token +
                "&firebase_token=" + firebase_token;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    mref.onSucess(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void initiate_login(final Context context, String email, String password, final ProgressDialog mProgress) {
        password = password.replaceAll("\\s+", "");
        email = email.replaceAll("\\s+", "");
        String firebase_token = FCMTokenManager.shared.getCurrentToken();
        final String url_put = get.returnBase() + "login.php?code=" + get.BUILD_ACCESS_CODE + "&email=" + Uri.encode(email) +
                "&firebase_token=" + firebase_token;
        // The password goes in the POST body, not in the URL that servers and proxies log.
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        mLogin = new login();
        mPlatesVollety.makePostRequest(params, url_put, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                // These defaults are what checkLogin receives when parsing fails: state false,
                // session 0, and a null name and token.
                Boolean state = false;
                String name = null;
                int sess_id;
                sess_id = 0;
                String token = null;
                try {
                    JSONObject obj = new JSONObject(data);
                    state = obj.getBoolean("state");
                    // The session id's presence decides whether the token and name are read. If
                    // sess_id is present but security_token is missing, sess_id is already set
                    // when the exception fires, while the token and name stay null.
                    if (obj.has("sess_id")) {
                        sess_id = obj.getInt("sess_id");
                        token = obj.getString("security_token");
                        name = obj.getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("LoginCheck", "this is what is t " + state);
                // Runs whether or not parsing succeeded, so the login screen always gets an answer
                // once the server responds.
                mLogin.checkLogin(name, state, context, mProgress, sess_id, token);
            }

            @Override
            public void onError() {
                // On a network error only the dialog is closed. checkLogin is not called, so the
                // login screen stays as it was.
                mProgress.dismiss();
            }
        });
    }

    /**
     * Written only by initiate_login_oauth. The register overload and updateToken take parameters
     * named token, which hide this field inside those methods.
     */
    private String token = null;

    /**
     * Reads email, token and oauth_type in that order. If a key is missing, the values after it
     * are not read, and string concatenation writes any that are null into the URL as the text
     * "null".
     */
    public void initiate_login_oauth(final JSONObject object, final main_login mRef) {
        String email = null;
        String oauth_type = null;
        try {
            email = object.getString("email");
            token = object.getString("token");
            oauth_type = object.getString("oauth_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String firebase_token = FCMTokenManager.shared.getCurrentToken();
        final String url_request = get.returnBase() + "login.php?code=" + get.BUILD_ACCESS_CODE + "&email=" + email + "&method=" + oauth_type + "&token=" + token +
                "&firebase_token=" + firebase_token;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    Log.e("RESPX", obj.toString());
                    // Both state and error must be in the response, or the exception skips
                    // handleOauthLogin. A missing sess_id is not an error; it stays 0.
                    Boolean state = obj.getBoolean("state");
                    Boolean error = obj.getBoolean("error");
                    int sess_id = 0;
                    if (obj.has("sess_id")) {
                        sess_id = obj.getInt("sess_id");
                    }
                    // The original request object is passed back so the caller still has the
                    // email, token and oauth type it started with.
                    mRef.handleOauthLogin(object, state, sess_id, error);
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
     * Stores the logged-in session. The user id is saved as a string, so 42 is stored as "42", and
     * getUserId and check_profile_ownership compare against that exact text. userProfile is set to
     * a minimal {"full": name} object until get_user_profile for the user's own id replaces it
     * with the full response. Notification, sound and recommendation preferences are reset to true
     * on every call.
     */
    public void initiateUser(String name, int userid, String securityToken, Context context) {
        Context mContext = PlatesApplication.getAppContext();
        JSONObject object = new JSONObject();
        try {
            object.put("full", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Settin profile", object.toString());
        SharedPrefs mSharedPrefs = new SharedPrefs();
        mSharedPrefs.putData(mContext, "userID", "" + userid);
        mSharedPrefs.putData(mContext, "security_token", securityToken);
        mSharedPrefs.putData(mContext, "vibrate", true);
        mSharedPrefs.putData(mContext, "sound", true);
        mSharedPrefs.putData(mContext, "userProfile", object.toString());
        mSharedPrefs.putData(mContext, "recommendation", true);
        mSharedPrefs.getData(mContext, "inviteOption");
        PlatesApplication.setmArraylistBundles();
        NotificationUtills util = new NotificationUtills(mContext);
        // Session replay and analytics are given the same user id that was just stored.
        // fetchNotificationWeb runs last, after the id is in SharedPrefs.
        Smartlook.setUserIdentifier("" + userid);
        AnalyticsManager.INSTANCE.setUserProperties();
        util.fetchNotificationWeb();
    }

    /**
     * Exact string comparison with the stored id: stored "42" matches "42" but not "042" or " 42".
     */
    public boolean check_profile_ownership(Context context, String id) {
        String pres_id = new SharedPrefs().getData(context, "userID");
        if (pres_id.equals(id)) return true;
        return false;
    }


    public String getUserId(Context context) {
        return new SharedPrefs().getData(context, "userID");

    }

    /**
     * The profile screen doubles as the Context for preferences and ownership checks. For the
     * current user's own id the response is also cached; for anyone else it is only handed to the
     * screen.
     */
    public void get_user_profile(final String userID, final profile callback) {
        SharedPrefs mShared = new SharedPrefs();
        String url_request = "";
        if (fromDynamic) {
            url_request = get.getUrlGet() + "get_profile.php?code=" + get.BUILD_ACCESS_CODE + "&personID=" + userID + "&fromRefresh";
        } else {
            url_request = get.getUrlGet() + "get_profile.php?code=" + get.BUILD_ACCESS_CODE + "&personID=" + userID;
        }
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            JSONObject mJSON;
            String pro_pic;

            @Override
            public void onSuccess(String data) {
                Log.e("TAGS", data);
                try {
                    mJSON = new JSONObject(data);
                    if (mJSON == null) return;
                    // For the user's own profile the whole response body replaces the cached
                    // userProfile. pro_pic must be present, because getString throwing there skips
                    // onSuccessProfileRequest for that response.
                    if (check_profile_ownership(callback, userID)) {
                        mShared.putData(callback, "userProfile", data);
                        pro_pic = mJSON.getString("pro_pic");

                        try {
                            callback.onSuccessProfileRequest(mJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            callback.onSuccessProfileRequest(mJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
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
     * Spaces become hyphens before encoding, so the query "ann lee" is sent as q=ann-lee. Marks
     * the shared platesVolley as a search request, and passes the stored user id.
     */
    public void search_user(String query, Context context, final onJSONSuccess mCallback) {
        query = query.replace(" ", "-");
        String url_request = get.getUrlGet() + "search.php?code=" + get.BUILD_ACCESS_CODE + "&token=" + "users" + "&q=" + Uri.encode(query)
                + "&userID=" + getUserId(context);
        mPlatesVollety.isSearch = true;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            JSONArray mJsON;

            @Override
            public void onSuccess(String data) {
                Log.e("RESPSe", data);

                // A new callback object is made for each request, so if the body is not a JSON
                // array the field stays null and onSuccess is still called, with null.
                try {
                    mJsON = new JSONArray(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mCallback.onSuccess(mJsON);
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
     * Same user search, plus editMemPlates carrying the plate id, for member selection while
     * editing a plate. The hyphen and null-result behaviour match the first overload.
     */
    public void search_user(String query, Context context, int plateId, final onJSONSuccess mCallback) {
        query = query.replace(" ", "-");
        String url_request = get.getUrlGet() + "search.php?code=" + get.BUILD_ACCESS_CODE + "&token=" + "users" + "&q=" + Uri.encode(query)
                + "&userID=" + getUserId(context) + "&editMemPlates=" + plateId;
        mPlatesVollety.isSearch = true;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            JSONArray mJsON;

            @Override
            public void onSuccess(String data) {
                try {
                    mJsON = new JSONArray(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mCallback.onSuccess(mJsON);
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
     * Variant for the search fragment: the array goes to the fragment's parseJSON, and the URL is
     * logged before sending.
     */
    public void search_user(String query, final search_users mCallback, Context context) {
        query = query.replace(" ", "-");
        String url_request = get.getUrlGet() + "search.php?code=" + get.BUILD_ACCESS_CODE + "&token=" + "users" + "&q=" + Uri.encode(query)
                + "&userID=" + getUserId(context);
        Log.e("URLS", url_request);
        mPlatesVollety.isSearch = true;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            JSONArray mJsON;

            @Override
            public void onSuccess(String data) {
                try {
                    mJsON = new JSONArray(data);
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
     * The UI is switched to "unfollow" before the request is sent. On success the following marker
     * is set to "-1" and the button reads Follow. onError does nothing, so after a failure the
     * screen keeps the state set by followUIchanges.
     */
    public void unfollow_user(final String UserTo, final Button button, final profile callback) {
        callback.followUIchanges("unfollow");
        String UserFrom = getUserId(callback);
        // Unfollow names the target with followID, while follow_user names it with user_to.
        String url_request = get.getUrlPut() + "follow.php?code=" + get.BUILD_ACCESS_CODE + "&user_from=" + UserFrom + "&followID=" + UserTo +
                "&action=unfollow";
        Log.e("URL", url_request);
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                Log.e("Donew", data);
                callback.setFollowing("-1");
                button.setText("Follow");
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Adapter row variant. The row holder is not a Context, so the stored user id is read through
     * the application context.
     */
    public void unfollow_user(final String UserTo, final Button button, final SearchUsersAdapter.ViewHolder callback) {
        callback.followUIchanges("unfollow");
        String UserFrom = getUserId(PlatesApplication.getAppContext());
        String url_request = get.getUrlPut() + "follow.php?code=" + get.BUILD_ACCESS_CODE + "&user_from=" + UserFrom + "&followID=" + UserTo +
                "&action=unfollow";
        Log.e("URL", url_request);
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                Log.e("Donew", data);
                callback.setFollowing("-1");
                button.setText("Follow");
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Unlike unfollow, which passes the fixed "-1", the raw response body is handed to
     * setFollowing. The UI change is applied before sending and is not undone if the request
     * fails.
     */
    public void follow_user(final Button button, final profile callback, final String UserTo) {
        callback.followUIchanges("follow");
        String UserFrom = getUserId(callback);
        String url_request = get.getUrlPut() + "follow.php?code=" + get.BUILD_ACCESS_CODE + "&user_from=" + UserFrom + "&user_to=" + UserTo +
                "&action=follow";
        Log.e("URL", url_request);
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                callback.setFollowing(data);
                button.setText("Following");
                Log.e("Donew", data);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Adapter row variant of follow. It also repeats the stored user id as userID next to
     * user_from.
     */
    public void follow_user(final Button button, final SearchUsersAdapter.ViewHolder callback, final String UserTo) {
        callback.followUIchanges("follow");
        String UserFrom = getUserId(PlatesApplication.getAppContext());
        String url_request = get.getUrlPut() + "follow.php?code=" + get.BUILD_ACCESS_CODE + "&user_from=" + UserFrom + "&user_to=" + UserTo +
                "&action=follow&userID=" + UserFrom;
        Log.e("URL", url_request);
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                callback.setFollowing(data);
                button.setText("Following");
                Log.e("Donew", data);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads follow suggestions for the stored user. A body that does not parse reaches parseJSON
     * as null, as in the search methods.
     */
    public void toFollow(final select_members_plates mCallback) {
        String UserID = getUserId(mCallback);
        String url_request = get.getUrlGet() + "get_toFollow.php?code=" + get.BUILD_ACCESS_CODE + "&userID=" + UserID;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            JSONArray mJsON;

            @Override
            public void onSuccess(String data) {
                Log.e("Data", data);
                try {
                    mJsON = new JSONArray(data);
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
     * Without an action parameter, editMembers returns the people who can be listed for this
     * plate. Here the parse and the callback share one try, so an unparseable body skips parseJSON
     * instead of passing null.
     */
    public void getPeopleICanShow(String plateId, final select_members_plates mCallback) {
        String UserID = getUserId(mCallback);
        String url_request = get.getUrlPut() + "editMembers.php?code=" + get.BUILD_ACCESS_CODE + "&plateID=" + plateId + "&userID=" + UserID;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            public JSONArray mJSON;

            @Override
            public void onSuccess(String data) {
                Log.e("RESP", data);
                try {
                    mJSON = new JSONArray(data);
                    mCallback.parseJSON(mJSON);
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
     * members goes into the URL exactly as the caller built it. On success the plate screen is
     * opened with the plate id before the member-selection screen finishes, so the user lands on
     * the plate. On a network error the dialog closes and a toast is shown, and the selection
     * screen stays open.
     */
    public void addPeopleToPlate(final String plateId, final Context mContext, String members, final select_members_plates mCall) {
        final ProgressDialog mprog = new ProgressDialog(mContext);
        mprog.setMessage("Please Wait");
        mprog.setCancelable(false);
        mprog.setCanceledOnTouchOutside(false);
        mprog.show();
        String UserID = getUserId(mContext);
        String url_request = get.getUrlPut() + "editMembers.php?code=" + get.BUILD_ACCESS_CODE + "&plateID=" + plateId + "&userID=" + UserID + "&action=yeah&members=" + members;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                mprog.dismiss();
                Toast.makeText(mContext, "Request sent , We will notify you once accepted", Toast.LENGTH_LONG).show();
                Intent mIntent = new Intent(mContext, plates_singleton.class);
                mIntent.putExtra("id", plateId);
                mContext.startActivity(mIntent);
                mCall.finish();
            }

            @Override
            public void onError() {
                mprog.dismiss();
                Toast.makeText(mContext, "Adding members failed, please check your network connection and try again", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sends action=del for the membership entry col_id on plate plateId, on behalf of the stored
     * user. A toast appears only on success; onError does nothing.
     */
    public void removeMemberPlate(String col_id, final Context mContext, String plateId) {
        final ProgressDialog mProg = new ProgressDialog(mContext);
        mProg.setMessage("Please wait");
        mProg.setCancelable(false);
        mProg.setCanceledOnTouchOutside(false);
        String UserID = getUserId(mContext);
        String url_request = get.getUrlPut() + "editMembers.php?code=" + get.BUILD_ACCESS_CODE + "&col_id=" + col_id + "&userID=" + UserID + "&action=del" + "&plateID=" + plateId;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                mProg.dismiss();
                Toast.makeText(mContext, "Members removed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * Unlike most calls here, the access code and every field travel in the POST body, leaving the
     * URL bare. Completion is signalled through the like-post callback with an empty string;
     * failures only close the dialog.
     */
    public void editAbout(final String about, final String profile_url, final Context context, final onLikePost mCall) {
        String url_request = get.getUrlPut() + "editAbout.php";
        final ProgressDialog mProg = new ProgressDialog(context);
        mProg.setMessage("Please Wait");
        mProg.setCancelable(false);
        mProg.setCanceledOnTouchOutside(false);
        mProg.show();
        Map<String, String> params = new HashMap<>();
        params.put("code", get.BUILD_ACCESS_CODE);
        params.put("about", about);
        params.put("userID", getUserId(context));
        params.put("url", profile_url);
        mPlatesVollety.makePostRequest(params, url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String str) {
                Log.e("URL+RES", url_request + "-" + str);
                mProg.dismiss();
                mCall.onSuccess("");
            }

            @Override
            public void onError() {
                mProg.dismiss();
            }
        });
    }

    /**
     * userID is the profile whose followers are listed, and userCur is the stored current user. An
     * unparseable body is logged and parseJSON is not called.
     */
    public void getFollowers(final String userID, final Context context, final followers mCallback) {
        String url_request = get.getUrlGet() + "getFollowersFollowing.php?code=" + get.BUILD_ACCESS_CODE + "&action=follower&userID=" + userID
                + "&userCur=" + getUserId(context);
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    mCallback.parseJSON(new JSONArray(data));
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
     * Same endpoint and parameters as getFollowers, with action=following.
     */
    public void getFollowing(final String userID, final Context context, final following mCallback) {
        String url_request = get.getUrlGet() + "getFollowersFollowing.php?code=" + get.BUILD_ACCESS_CODE + "&action=following&userID=" + userID
                + "&userCur=" + getUserId(context);
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    mCallback.parseJSON(new JSONArray(data));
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
     * Uses the search endpoint in inRequest mode to look up the users in inStringUsers, as built
     * by the caller, and gives the array to the member-selection screen.
     */
    public void inUser(String inStringUsers, final select_members_plates mCallback) {
        String url_request = get.getUrlGet() + "search.php?code=" + get.BUILD_ACCESS_CODE + "&token=" + "inRequest" + "&inMembers=" + inStringUsers;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                try {
                    mCallback.parseJSON(new JSONArray(data));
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
     * Only tells the server to end the session for the given id. The response is logged, and
     * nothing stored in SharedPrefs is cleared here.
     */
    public void logoutUser(String UserID) {
        String url_request = get.returnBase() + "login.php?code=" + get.BUILD_ACCESS_CODE + "&userID=" + UserID + "&logout=true";
        Log.e("URL", url_request);
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                Log.e("RESP", data);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The token parameter hides the token field. The new value is sent with the stored user id,
     * and the result is ignored.
     */
    public void updateToken(String token) {
        String url_request = get.returnBase() + "login.php?code=" + get.BUILD_ACCESS_CODE + "&userID=" + getUserId(PlatesApplication.getAppContext())
                + "&tokenRefreshed=true&token=" + token;
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError() {

            }
        });


    }

    /**
     * Used only by the email/password register overload and its callback.
     */
    private ProgressDialog mProgressDialog;

    /**
     * First step of password reset. The response must hold a true "update" flag. A missing key or
     * an unparseable body leaves isSuccess false and shows the not-registered message. On success
     * the reset screen is reopened with uicode 2, carrying the email forward.
     */
    public void initiateForgotProcedure(final Context mContext, String email) {
        final ProgressDialog mprogress = new ProgressDialog(mContext);
        mprogress.setMessage("Please wait");
        mprogress.setCancelable(false);
        mprogress.setCanceledOnTouchOutside(false);
        mprogress.show();
        String url_request = get.returnBase() + "forgot_password.php?code=" + get.BUILD_ACCESS_CODE + "&email=" + email + "&action=initiate";
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                mprogress.dismiss();
                Log.e("Fot", data);
                Boolean isSuccess = false;
                try {
                    isSuccess = new JSONObject(data).getBoolean("update");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isSuccess) {
                    Toast.makeText(mContext, "Email sent , please check your EmailID for instructions to reset your password", Toast.LENGTH_LONG).show();

                    Intent mForgotActivity = new Intent(mContext, forgot_password.class);
                    mForgotActivity.putExtra("uicode", 2);
                    mForgotActivity.putExtra("email", email);
                    mContext.startActivity(mForgotActivity);
                } else {
                    Toast.makeText(mContext, "Email entered is not registered with us or is a Gmail , Facebook authorised account without any password.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError() {
                mprogress.dismiss();
            }
        });
    }

    /**
     * Second reset step. A true isCorrect reopens the reset screen with uicode 3, carrying both
     * the email and the verified code that changePassword needs. A false flag, a missing flag or
     * an unparseable body all show the wrong-code toast.
     */
    public void codeCheck(final Context mContext, final String code, Boolean state, final String email) {
        final ProgressDialog mprogress = new ProgressDialog(mContext);
        mprogress.setMessage("Please wait");
        mprogress.setCancelable(false);
        mprogress.setCanceledOnTouchOutside(false);
        mprogress.show();
        String url_request = get.returnBase() + "forgot_password.php?codes=" + get.BUILD_ACCESS_CODE + "&email=" + email + "&code=" + code + "&action=checkCode";
        mPlatesVollety.makeRequest(url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                Log.e("Fotx", data);
                mprogress.dismiss();
                Boolean isCorrect = false;
                try {
                    isCorrect = new JSONObject(data).getBoolean("isCorrect");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isCorrect) {
                    Intent mForgotActivity = new Intent(mContext, forgot_password.class);
                    mForgotActivity.putExtra("code", code);
                    mForgotActivity.putExtra("uicode", 3);
                    mForgotActivity.putExtra("email", email);
                    mContext.startActivity(mForgotActivity);
                } else {
                    Toast.makeText(mContext, "Wrong code entered , Please enter the correct code", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError() {
                mprogress.dismiss();
            }
        });
    }

    /**
     * Final reset step. The email and code from the earlier steps are encoded into the URL. Any
     * successful response is reported as a changed password and opens the login screen; the body
     * is only logged.
     */
    public void changePassword(final Context mContext, String password, String email, String code) {
        final ProgressDialog mprogress = new ProgressDialog(mContext);
        mprogress.setMessage("Please wait");
        mprogress.setCancelable(false);
        mprogress.setCanceledOnTouchOutside(false);
        mprogress.show();
        String url_request = get.returnBase() + "forgot_password.php?" + "action=changePassword&email=" + Uri.encode(email) +
                "&code=" + Uri.encode(code);
        // The new password goes in the POST body, not in the URL that servers and proxies log.
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        mPlatesVollety.makePostRequest(params, url_request, new VolleyResponse() {
            @Override
            public void onSuccess(String data) {
                mprogress.dismiss();
                Log.e("FotRS", data);
                Toast.makeText(mContext, "Password changed successfully , Please login with your new password", Toast.LENGTH_LONG).show();
                Intent mIntentLogin = new Intent(mContext, login.class);
                mContext.startActivity(mIntentLogin);
            }

            @Override
            public void onError() {
                mprogress.dismiss();
            }
        });
    }

    /**
     * Matches device contacts against people known to the server. A query for contact email rows,
     * sorted with real names before names containing @, is flattened into the comma-joined emails
     * buffer. The server's list is then filtered against that buffer, and the matches are stored
     * as a JSON array string under "knownPeople". Reading contacts requires Android's contacts
     * permission.
     */
    public void getKnownPeople() {
        emails = new StringBuffer();
        //Have the app finding known contacts emails
        //Get the ContentResolver
        ContentResolver cr = PlatesApplication.getAppContext().getContentResolver();
        String[] PROJECTION = new String[]
                {
                        ContactsContract.CommonDataKinds.Email._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Email.DATA,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID
                };

        //Create the email selection criteria
        String select = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";

        //Create the email sorting criteria: real names before names that look like e-mail addresses
        String sortOrder = "CASE WHEN " + ContactsContract.Contacts.DISPLAY_NAME + " NOT LIKE '%@%' THEN 1 ELSE 2 END, " +
                ContactsContract.Contacts.DISPLAY_NAME + ", " +
                ContactsContract.CommonDataKinds.Email.DATA + " COLLATE NOCASE";

        //Cursor to hold my emails
        Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, select, null, sortOrder);

        // Index 3 is Email.DATA in the PROJECTION order above. Contacts A and B produce the buffer
        // "A,B," with a trailing comma.
        if (emailCursor.moveToFirst()) {
            do {
                String email = emailCursor.getString(3);
                emails.append(email + ",");

            } while (emailCursor.moveToNext());
        }
        // Uses a fresh getUrl and platesVolley instead of this instance's fields, so the isSearch
        // flag set by the search methods does not apply to this request.
        String url = new getUrl().getUrlGet() + "getKnownPeople.php?code=alias";
        new platesVolley().makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("Rx", response);
                // Entries accepted before a parse error are kept. If none match, or the body is
                // unparseable, "[]" is stored.
                JSONArray jsonArray = new JSONArray();
                try {
                    JSONArray responseArray = new JSONArray(response);
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject singleObj = responseArray.getJSONObject(i);
                        String email = singleObj.getString("email");
                        if (emailPresent(email)) {
                            jsonArray.put(singleObj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPrefs sharedPrefs = new SharedPrefs();
                sharedPrefs.putData(PlatesApplication.getAppContext(), "knownPeople", jsonArray.toString());
                Log.e("Gets", sharedPrefs.getData(PlatesApplication.getAppContext(), "knownPeople"));
            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * A plain substring test on the joined buffer, with no split on commas. With the buffer "A,B,"
     * a server email "B" is present.
     */
    private boolean emailPresent(String email) {
        return emails.toString().contains(email);
    }

    /**
     * The emails parameter hides the contact buffer field. It is posted as given, with the access
     * code and the stored user id as sender. The toast uses the application context, so it can be
     * shown without an activity.
     */
    public void sendEmail(String emails) {
        getUrl getU = new getUrl();
        String from = getUserId(PlatesApplication.getAppContext());
        String url = getU.getUrlInvite() + "invitePerson.php";
        Map<String, String> params = new HashMap<>();
        params.put("code", getU.BUILD_ACCESS_CODE);
        params.put("from", from);
        params.put("emails", emails);
        Log.e("Map", params.toString());
        mPlatesVollety.makePostRequest(params, url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(PlatesApplication.getAppContext(), "Invite Sent", Toast.LENGTH_LONG).show();
                Log.e("Ressp", response);
            }

            @Override
            public void onError() {

            }
        });

    }
}
