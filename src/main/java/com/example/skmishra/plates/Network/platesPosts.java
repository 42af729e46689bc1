/*
 * Builds query-string URLs for the post, like, comment, photo-grid and profile endpoints, sends
 * each through mplatesVolley, and routes the reply to the screen or callback the caller passes in.
 * Every URL starts from getUrl's get or put base plus the access code, and most also carry the
 * signed-in user's ID read through platesUser. Success handlers either forward the raw body or
 * parse it into a JSONArray or JSONObject for the screen's parseJSON, addJSON or setter; parse
 * failures are only printed. Paged methods take a direction token: "up" merges rows straight into
 * the screen, while any other value hands the raw body to a separate load-more callback. The
 * recommendation flag is read from shared preferences once per instance and added to general-feed
 * URLs.
 */
package com.example.skmishra.plates.Network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.example.skmishra.plates.Activities.comments_singleton;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.image_singleton;
import com.example.skmishra.plates.Activities.likers;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.commentRv;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Fragments.plates_profile_following;
import com.example.skmishra.plates.Fragments.plates_profile_mem;
import com.example.skmishra.plates.Fragments.plates_profile_own;
import com.example.skmishra.plates.Fragments.plates_singleton_images;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Interface.commentsPostsLoadMore;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.Interface.platesPostFeedLoadMoreInterface;
import com.example.skmishra.plates.Interface.platesPostsInterface;
import com.example.skmishra.plates.Interface.profileLoadMoreDown;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.PlatesApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class platesPosts {

    private final String TAG = "PlatesPosts";
    /**
     * The URL source, request sender, user lookup and preferences helper are created per instance
     * and used by every request method below.
     */
    private final getUrl mUrl = new getUrl();
    private final platesVolley mplatesVolley = new platesVolley();
    private final platesUser mPlatesUser = new platesUser();
    private final SharedPrefs mShared = new SharedPrefs();
    /**
     * Read once, when the instance is built, so a later change to the "recommendation" preference
     * only reaches general-feed URLs built by a new platesPosts.
     */
    private final boolean recommended = mShared.getDataBoolean(PlatesApplication.getAppContext(), "recommendation");

    public platesPosts()
    {

    }

    /**
     * Fetches the page older than lastID for the given feed and passes the raw body to
     * onCompletedOldPosts. The general feed also sends the recommendation flag, the single list
     * sends platesID as plateID, and the liked-posts feed sends lastID as its limit parameter
     * rather than as a post ID.
     */
    public void getFeedPostsOld(String lastID, String platesID, Context mContext, feed.FeedType feedType, final platesPostFeedLoadMoreInterface mCallback)
    {
        String url = "";
        if(feedType == feed.FeedType.general)
        {
            url = mUrl.getUrlGet()  + "getGenOldPostsLim10.php?code="+mUrl.BUILD_ACCESS_CODE+"&userID=" + mPlatesUser.getUserId(mContext) + "&postID=" + lastID;
            url = url + "&turn_recommended=" + recommended;
        }
        else if(feedType == feed.FeedType.singleList)
        {
           url = mUrl.getUrlGet() + "getOldPostsLim10.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + lastID  + "&plateID=" + platesID +
               "&userID=" + mPlatesUser.getUserId(mContext);
        }
        else
        {
            if(feedType == feed.FeedType.userLikedPosts)
            {
                url = mUrl.getUrlGet() + "getAccountShared.php?code=" + mUrl.BUILD_ACCESS_CODE + "&userID=" + mPlatesUser.getUserId(mContext) +
                        "&action=getLikedLoadMore&limit=" + lastID;
            }
        }
        Log.e(TAG, url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                mCallback.onCompletedOldPosts(responseBody);

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Fetches posts newer than lastID for the general or single-list feed and hands the raw body
     * to onCompletedLatestPosts. Here the single list sends the plate as platesID, where the
     * older-page request names it plateID.
     */
    public void getFeedPostsNew(String lastID, String platesID, feed.FeedType feedType, Context mContext, final platesPostsInterface mCallback)
    {
        String url = "";
        if(feedType == feed.FeedType.general)
        {
            url = mUrl.getUrlGet()  + "getGenLatPost.php?code="+mUrl.BUILD_ACCESS_CODE+"&lastID=" + lastID +
                    "&userID=" + mPlatesUser.getUserId(mContext);
            url = url + "&turn_recommended=" + recommended;
        }
        else if(feedType == feed.FeedType.singleList)
        {
            url = mUrl.getUrlGet()  + "getSingLatPost.php?code="+mUrl.BUILD_ACCESS_CODE +"&platesID=" + platesID + "&lastID=" + lastID +
                    "&userID=" + mPlatesUser.getUserId(mContext);
        }




        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                mCallback.onCompletedLatestPosts(responseBody);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads the first page of a feed into the feed activity, which also serves as the Context for
     * the user-ID lookup. The body is parsed as a JSONArray for parseJSON, and a request error is
     * passed on to the activity's onError.
     */
    public void getFeedPosts(final feed mContext, String platesID, feed.FeedType feedType)
    {

        String url = null;
        if(feedType == feed.FeedType.general)
        {
            url = mUrl.getUrlGet()  + "getGeneralPosts.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + mPlatesUser.getUserId(mContext);
            url = url + "&turn_recommended=" + recommended;
        }
        else
        {
            if(feedType == feed.FeedType.singleList)
            {
                url = mUrl.getUrlGet()  + "getPlatesPosts.php?code="+mUrl.BUILD_ACCESS_CODE +"&platesID=" + platesID + "&userID=" +
                        mPlatesUser.getUserId(mContext) ;
            }
            else if(feedType == feed.FeedType.userLikedPosts)
            {
                url = mUrl.getUrlGet() + "getAccountShared.php?code=" + mUrl.BUILD_ACCESS_CODE + "&userID=" + mPlatesUser.getUserId(mContext) +
                        "&action=getLikedPosts";
            }

        }


        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A body that is not a JSON array is only printed: neither parseJSON nor
                    // onError is called.
                    mContext.parseJSON(new JSONArray(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                mContext.onError();
            }
        });



    }

    /**
     * Sends the like request for this user and post on the put base and passes the server's raw
     * reply to the callback, which decides what it means.
     */
    public void likePost(String postID, Context mContext, final onLikePost mCallback)
    {
        String url = mUrl.getUrlPut() + "likeOperate.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" +
                mPlatesUser.getUserId(mContext) + "&postID=" + postID;
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                mCallback.onSuccess(responseBody);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Wraps the delete request in a blocking progress dialog that is dismissed on both success and
     * error, while the callback runs only on success.
     */
    public void deletePost(String postID, Context mContext, final onDeletePost mCallback)
    {
        String url = mUrl.getUrlPut() + "deletePosts.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID  +
                "&userID=" + mPlatesUser.getUserId(mContext);
        // Runs before the request is sent, so it happens whether or not the delete later succeeds.
        PlatesApplication.setmArraylistBundles();
        // The dialog is shown on mContext, so it must be a context that can display a window, such
        // as an activity.
        final ProgressDialog mProg = new ProgressDialog(mContext);
        mProg.setMessage("Please Wait");
        // Neither the back button nor a touch outside closes the dialog, so it stays until one of
        // the two handlers below dismisses it.
        mProg.setCancelable(false);
        mProg.setCanceledOnTouchOutside(false);
        mProg.show();
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                // Dismissed first so the callback runs with the dialog already closed.
                mProg.dismiss();
                mCallback.onSuccess(responseBody);

            }

            @Override
            public void onError() {
                mProg.dismiss();
            }
        });

    }

    /**
     * Loads the initial likers list; token=getLikers selects it, and the JSON array goes to the
     * likers screen's parseJSON.
     */
    public void getLikers(String postID, Context mContext, final likers mCalls)
    {
        String url = mUrl.getUrlGet()  + "getLikersSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID + "&token=getLikers" +
                "&userID=" + mPlatesUser.getUserId(mContext);
        Log.e("URL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("RESP", responseBody);
                try {
                    mCalls.parseJSON(new JSONArray(responseBody));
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
     * Pages the likers list from the lim_id anchor. For example, token "up" with lastID "40"
     * builds a URL ending in token=loadUp, the user ID and lim_id=40, and the rows are merged into
     * the screen with addJSON(array, true); any other token sends token=down instead.
     */
    public void getLikersLoadMore(String postID, Context mContext, final likers mCalls, final String lastID, final String token, final commentsPostsLoadMore loadMore)
    {
        String url;
        // The token is compared exactly with "up", so a null token throws before any request is
        // made.
        if(token.equals("up"))
        {
            url = mUrl.getUrlGet()  + "getLikersSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID +
                    "&token=loadUp&userID=" + mPlatesUser.getUserId(mContext) + "&lim_id=" + lastID;

        }
        else
        {
            url = mUrl.getUrlGet()  + "getLikersSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID + "&token=down" +
                    "&userID=" + mPlatesUser.getUserId(mContext) + "&lim_id=" + lastID;


        }

        Log.e("URL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("RESP", responseBody);
                try {
                    // The token is checked again in the callback; it is final so the anonymous
                    // class can read it.
                    if(token.equals("up"))
                    {
                        mCalls.addJSON(new JSONArray(responseBody), true);
                    }

                    else
                    {
                        // The down page is handed over as the raw body, so only the up branch can
                        // raise the JSONException caught below.
                        loadMore.onLoadMore(responseBody);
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
     * Loads the first comments for a post into comments_singleton, parsing the body as a JSONArray
     * for its parseJSON.
     */
    public void getComments(String postID, Context mContext, final comments_singleton mCalls)
    {
        String url = mUrl.getUrlGet()  + "getCommentsSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID + "&token=getComments" +
                "&userID=" + mPlatesUser.getUserId(mContext);
        Log.e("URL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("RESP", url + "");
                try {
                    mCalls.parseJSON(new JSONArray(responseBody));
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
     * Follows the same up/down split as likers paging, but sends the anchor as ids and uses the
     * getCommentsUp and getCommentsDown tokens. A null type throws before any request is made.
     */
    public void getCommentsLoad(String postID, Context mContext, final comments_singleton mCalls, final String type, String ids, final commentsPostsLoadMore mCom)
    {
        String url;
        if(type.equals("up"))
        {
            url = mUrl.getUrlGet()  + "getCommentsSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID + "&token=getCommentsUp" +
                    "&userID=" + mPlatesUser.getUserId(mContext) + "&ids=" + ids;
        }
        else
        {
            url = mUrl.getUrlGet()  + "getCommentsSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID + "&token=getCommentsDown" +
                    "&userID=" + mPlatesUser.getUserId(mContext) + "&ids=" + ids;
        }

        Log.e("URL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    if(type.equals("up")) {
                        mCalls.addJSON(new JSONArray(responseBody), true);
                    }
                    else
                    {
                        mCom.onLoadMore(responseBody);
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
     * Overload for image_singleton: level3 selects the getCommentsL3 token, otherwise the same
     * getComments token the comments screen sends. level3 is a Boolean, so passing null fails on
     * unboxing.
     */
    public void getComments(String postID, Context mContext, final image_singleton mCalls, Boolean level3)
    {
        String url;
        if(level3)
        {
            url = mUrl.getUrlGet()  + "getCommentsSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID + "&token=getCommentsL3" +
                    "&userID=" + mPlatesUser.getUserId(mContext);
        }
        else
        {
            url = mUrl.getUrlGet()  + "getCommentsSingleton.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID + "&token=getComments" +
                    "&userID=" + mPlatesUser.getUserId(mContext);
        }

        Log.e("URL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    mCalls.parseJSON(new JSONArray(responseBody));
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
     * Sends a new comment and, on success, builds a commentRv the screen can show at once from the
     * server's id and time plus the name and photo in the stored profile. The comments activity
     * serves as the dialog's context, the user-ID context and the preferences context.
     */
    public void insertComment(String body, String postID, final comments_singleton mCallback)
    {

        final ProgressDialog progress = new ProgressDialog(mCallback);
        progress.setMessage("Please wait");
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        final commentRv mCom = new commentRv();
        // Keeps the text as typed so the local comment shows it rather than the encoded form.
        final String mBody = body;
        // Spaces become hyphens before encoding, so "nice plate" is sent as nice-plate.
        body = body.replace(" ", "-");
        // Uri.encode escapes reserved characters, so an & or = typed in the comment is sent as an
        // escape sequence and stays inside the body parameter.
        body = Uri.encode(body);
        final platesUser mUser = new platesUser();
        String url = mUrl.getUrlPut() + "insertComment.php?code="+mUrl.BUILD_ACCESS_CODE +"&postID=" + postID +
                "&body=" + body + "&userID=" + mUser.getUserId(mCallback) + "&token=insert";

        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("URL", url + "--+");
                progress.dismiss();
                // A missing key stops filling mCom at that field, but commentCallback below still
                // runs with whatever fields were set.
                try {
                    JSONObject obj = new JSONObject(responseBody);
                    mCom.setId(obj.getString("id"));
                    mCom.setTime(obj.getString("time"));
                    // The stored userProfile value is a JSON string that this code reads for its
                    // full and pro_pic keys.
                    String data = new SharedPrefs().getData(mCallback, "userProfile");
                    JSONObject userProfile = new JSONObject(data);
                    String name = userProfile.getString("full");
                    mCom.setUserID(mPlatesUser.getUserId(mCallback));
                    mCom.setName(name);
                    mCom.setBody(mBody);
                    mCom.setProfilePhoto(userProfile.getString("pro_pic"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mCallback.commentCallback(mCom);

            }

            @Override
            public void onError() {
                progress.dismiss();
            }
        });
    }


    /**
     * Loads the first photo grid of a plate; this request carries no user ID.
     */
    public void getPhotosPS(String plateID, final plates_singleton_images mCallback)
    {
        String url = mUrl.getUrlGet()  + "getGridPS.php?code="+mUrl.BUILD_ACCESS_CODE +"&plateID=" + plateID;
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    mCallback.parseJSON(new JSONArray(responseBody));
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
     * Pages a plate's photo grid from limID: "up" sends loadMore and merges with addJSON(array,
     * true, 0), while any other token sends loadScroll and gives the raw body to mCM.
     */
    public void getPhotosPSLoadMore(String limID, String plateID, final plates_singleton_images mCallback, final String token, final profileLoadMoreDown mCM)
    {
        String url;
        if(token.equals("up"))
        {
            url = mUrl.getUrlGet()  + "getGridPS.php?code="+mUrl.BUILD_ACCESS_CODE +"&plateID=" + plateID + "&token=loadMore&lim=" + limID;

        }
        else
            url = mUrl.getUrlGet()  + "getGridPS.php?code="+mUrl.BUILD_ACCESS_CODE +"&plateID=" + plateID + "&token=loadScroll&lim=" + limID;


        Log.e("URL-D", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    if(token.equals("up")) {
                        mCallback.addJSON(new JSONArray(responseBody), true, 0);
                    }
                    else
                    {
                        mCM.onSuccess(responseBody);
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
     * userID names the profile being viewed, and ownID is the signed-in user read from the
     * application context, so the grid calls need no caller Context. Request errors reach the
     * fragment's onError.
     */
    public void getPhotosProfileGridOwn(String userID, final plates_profile_own mCallback)
    {
        String url = mUrl.getUrlGet()  + "getGridProfile.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID
                + "&token=getGridOwn&ownID=" + mPlatesUser.getUserId(PlatesApplication.getAppContext());
        Log.e("UL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    mCallback.parseJSON(new JSONArray(responseBody));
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
     * Same request as the own grid except for the getGridFol token, feeding plates_profile_mem.
     */
    public void getPhotosProfileGridMem(String userID, final plates_profile_mem mCallback)
    {
        String url = mUrl.getUrlGet()  + "getGridProfile.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID
                + "&token=getGridFol&ownID=" + mPlatesUser.getUserId(PlatesApplication.getAppContext());
        Log.e("UL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    mCallback.parseJSON(new JSONArray(responseBody));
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
     * Uses the following-grid endpoint with the getPlates token, and errors go to the fragment's
     * onError.
     */
    public void getPhotosProfileGridFol(String userID, final plates_profile_following mCallback)
    {
        String url = mUrl.getUrlGet()  + "getGridProfileFollowing.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID
        + "&token=getPlates&ownID=" +  mPlatesUser.getUserId(PlatesApplication.getAppContext());
        Log.e("UL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    mCallback.parseJSON(new JSONArray(responseBody));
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
     * Pages the own-profile grid from lim: "up" sends scrollLoadUpS and merges rows into the
     * fragment, while any other token sends scrollLoadDownS and passes the raw body to mCM.
     */
    public void getPhotosProfileLoadOwn(String userID, String lim, final plates_profile_own mCallback, final String token, final profileLoadMoreDown mCM)
    {
        String url;
        if(token.equals("up"))
        url = mUrl.getUrlGet()  + "getGridProfile.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID + "&limit=" + lim + "&token=scrollLoadUpS&ownID=" + mPlatesUser.getUserId(PlatesApplication.getAppContext());
        else
            url = mUrl.getUrlGet()  + "getGridProfile.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID + "&limit=" + lim + "&token=scrollLoadDownS&ownID=" + mPlatesUser.getUserId(PlatesApplication.getAppContext());
        Log.e("UL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    if(token.equals("up"))
                    mCallback.addJSON(new JSONArray(responseBody), true);
                    else
                        mCM.onSuccess(responseBody);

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
     * Same paging as the own grid, but with the scrollLoadUpF and scrollLoadDownF tokens and the
     * plates_profile_mem fragment.
     */
    public void getPhotosProfileLoadMem(String userID, String lim, final plates_profile_mem mCallback, final String token, final profileLoadMoreDown mCM)
    {
        String url;
        if(token.equals("up"))
        url = mUrl.getUrlGet()  + "getGridProfile.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID + "&limit=" + lim + "&token=scrollLoadUpF&ownID=" +  mPlatesUser.getUserId(PlatesApplication.getAppContext());
        else
            url = mUrl.getUrlGet()  + "getGridProfile.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID + "&limit=" + lim + "&token=scrollLoadDownF&ownID=" +  mPlatesUser.getUserId(PlatesApplication.getAppContext());
        Log.e("UL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    if(token.equals("up"))
                    mCallback.addJSON(new JSONArray(responseBody), true);
                    else
                        mCM.onSuccess(responseBody);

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
     * Pages the following grid on its own endpoint: "up" sends gpfLoadMore, while any other token
     * sends scrollLoadDownF, the same down token the mem grid uses.
     */
    public void getPhotosProfileLoadFol(String userID, String lim, final plates_profile_following mCallback, final String token, final profileLoadMoreDown mCM)
    {
        String url;
        if(token.equals("up"))
        url = mUrl.getUrlGet()  + "getGridProfileFollowing.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID + "&limit=" + lim + "&token=gpfLoadMore&ownID=" + mPlatesUser.getUserId(PlatesApplication.getAppContext());
        else
            url = mUrl.getUrlGet()  + "getGridProfileFollowing.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID + "&limit=" + lim + "&token=scrollLoadDownF&ownID=" + mPlatesUser.getUserId(PlatesApplication.getAppContext());
        Log.e("UL", url);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    if(token.equals("up"))
                    mCallback.addJSON(new JSONArray(responseBody), true);
                    else
                        mCM.onSuccess(responseBody);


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
     * Parses the body as a single JSONObject rather than an array and hands it to setStats; the
     * profile activity is the Context for ownID.
     */
    public void getProfileStats(String userID, final profile mCallback)
    {
        String url = mUrl.getUrlGet()  + "getGridProfile.php?code="+mUrl.BUILD_ACCESS_CODE +"&userID=" + userID
                + "&token=tokenStats&ownID=" + mPlatesUser.getUserId(mCallback);
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    mCallback.setStats(new JSONObject(responseBody));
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
     * Passes the caller's VolleyResponse straight to the request, so it receives the raw body and
     * errors unchanged; the id is sent as platesID.
     */
    public void getPhotoSingleton(String id, final VolleyResponse response)
    {
        String url = mUrl.getUrlGet() + "getSingleImage.php?code="+mUrl.BUILD_ACCESS_CODE +"&platesID=" + id + "&userID=" +
                mPlatesUser.getUserId(PlatesApplication.getAppContext());
        mplatesVolley.makeRequest(url, response);
    }

    /**
     * Takes the user ID from the application context, so no activity is needed, and reports the
     * raw reply through the onDeletePost callback.
     */
    public void deleteComment(String commentID, final onDeletePost mCallback)
    {
        String url = mUrl.getUrlPut()  + "deleteComment.php?code="+mUrl.BUILD_ACCESS_CODE
                + "&userID=" + mPlatesUser.getUserId(PlatesApplication.getAppContext()) + "&commentID=" + commentID;
        mplatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                mCallback.onSuccess(responseBody);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Unlike the other methods, sends its fields as a map through makePostRequest, so the caption
     * is neither placed in the URL nor escaped here.
     */
    public void editPost(String post, String caption, final onDeletePost mCallback)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", mUrl.BUILD_ACCESS_CODE);
        map.put("userID", mPlatesUser.getUserId(PlatesApplication.getAppContext()));
        map.put("postID", post);
        map.put("newCap", caption);
        String url = mUrl.getUrlPut() + "editPost.php";
        mplatesVolley.makePostRequest(map, url, new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
               mCallback.onSuccess(responseBody);
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Builds its own getUrl and reads userID straight from shared preferences rather than through
     * platesUser. A request error, a reply that is not JSON, or a reply without finalUrl all end
     * in response.onError.
     */
    public void unlockPrivatePostForSharing(String post, String plate, final VolleyResponse response)
    {
        getUrl url = new getUrl();
        SharedPrefs prefs = new SharedPrefs();
        mplatesVolley.makeRequest(url.getUrlPut() + "unlockPrivateSharables.php?code=" + url.BUILD_ACCESS_CODE + "&plateID=" + plate + "&postID=" + post
        + "&userID=" + prefs.getData(PlatesApplication.getAppContext(), "userID"), new VolleyResponse() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    String finalLink = object.getString("finalUrl");
                    // Only the link string is passed on, so the caller's onSuccess gets the URL
                    // rather than the JSON body.
                    response.onSuccess(finalLink);
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.onError();
                }

            }

            @Override
            public void onError() {
                response.onError();
            }
        });
    }
}
