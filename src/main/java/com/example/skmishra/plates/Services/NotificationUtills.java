/*
 * Builds and posts the app's activity notifications from JSON entries that come either from a push
 * payload (middleInterface) or from the server (fetchNotificationWeb,
 * fetchNotificationWebInitEmail). Fetched responses first pass through getMainArray, which drops
 * blocked entries, skips a response equal to the cached one and merges with the list cached under
 * "allNots". The entries then go to getPendingIntent, which picks the screen opened on tap, and to
 * buildNotification, which posts one notification, as an inbox summary when there are several
 * entries. Each call here passes notificationServerChannel, so every post reuses one notification
 * ID and replaces the previous one.
 */
package com.example.skmishra.plates.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.image_singleton;
import com.example.skmishra.plates.Activities.notifications;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Data.PlatesNotificationChannel;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Library.PhotoOperations;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.checkVersion;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.example.skmishra.plates.Reciever.DeleteNotReceiver;
import com.telviro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtills {

    Context mContext;
    SharedPrefs mShared;
    private final platesVolley mPlatesVolley;

    /**
     * Static, so every instance shares one channel definition; buildNotification creates it on
     * Android O and later, where creating an existing channel ID again only updates its name and
     * description.
     */
    public static PlatesNotificationChannel notificationServerChannel = new PlatesNotificationChannel("User Activity", "plates_notification_channel", "Notifications for new posts or when someone subscribes, likes or comments on your content", 1502);

    /**
     * Codes compared with each entry's numeric "type" field; getPendingIntent maps them to
     * screens, and canShow compares the string "6", the value of type_newPlatesPosts.
     */
    public static final int type_sendPlatesInvitation = 0;
    public static final int type_userFollow = 1;
    public static final int type_platesFollow = 2;
    public static final int type_Like = 3;
    public static final int type_Comment = 4;
    public static final int type_inviteAccepted = 5;
    public static final int type_newPlatesPosts = 6;
    public static final int type_platesInvitationEmail = 7;

    public static final int type_requestPlateJoin = 8;
    public static final int type_requestPlateJoinAccepted = 9;

    public static final int type_requestPlateFollowApr = 10;
    public static final int type_requestPlateFollowAprAccepted = 11;

    public static final int type_remindPlatesCreation = 12;
    public static final int type_remindPlatesPostCreation = 13;
    public static final int type_remindNewPlatePostCreation = 14;

    public NotificationUtills(Context mContext) {
        this.mContext = mContext;
        mPlatesVolley = new platesVolley();
    }

    /**
     * Posts one notification from storeAll. With limitNot true, every showable entry becomes a
     * line of an inbox summary; otherwise only entry 0 is used, and nothing is posted if canShow
     * rejects it. With a photo, the post happens later in the image request's callback, so this
     * method returns before the notification exists; with no photo, it posts at once. type is only
     * forwarded to the delete intent. Every exception is caught and printed, so a failure gives no
     * notification and no error to the caller.
     */
    public void buildNotification(Boolean limitNot, PendingIntent mPending, JSONArray storeAll, PlatesNotificationChannel mChannel, int type) {
        mShared = new SharedPrefs();
        String imageUrl = null;
        String notTitle = null;
        JSONObject obj = null;

        try {
            try {
                // Only entry 0's photoUrl and title are read, even in summary mode; if this read
                // fails, obj stays null and the single-entry branch below ends in the outer catch.
                obj = storeAll.getJSONObject(0);
                if (obj.has("photoUrl")) {
                    imageUrl = obj.getString("photoUrl");
                }
                if (obj.has("title")) {
                    notTitle = obj.getString("title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NotificationChannel channel;

            NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. IMPORTANCE_HIGH lets the notification pop up on
            // screen, while lights, vibration and badge are turned off at channel level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = new NotificationChannel(mChannel.getId(), mChannel.getName(), NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(mChannel.getDescription());
                channel.enableLights(false);
                channel.setLightColor(Color.RED);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                mManager.createNotificationChannel(channel);
            }

            Notification.Builder mBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(mContext, mChannel.getId())
                    : new Notification.Builder(mContext);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.ic_not);
            if (checkVersion.isLollipopAPI21()) {
                mBuilder.setColor(Color.parseColor("#90c4c0"));
            }
            mBuilder.setContentTitle("Plates");
            // Both the "vibrate" and "sound" preferences on gives the default sound and vibration;
            // one on gives the default sound or a custom vibration; both off gives default lights
            // only. These builder settings apply before Android O; from O, the channel's settings
            // govern.
            if(mShared.getDataBoolean(mContext,"vibrate") && mShared.getDataBoolean(mContext,"sound")){
                mBuilder.setPriority(Notification.PRIORITY_MAX);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else if(mShared.getDataBoolean(mContext,"vibrate") == true || mShared.getDataBoolean(mContext,"sound") == true) {
                Log.e("mContext Is Ehre","Only "+mShared.getDataBoolean(mContext,"vibrate")+"S:"+mShared.getDataBoolean(mContext,"sound"));
                if(mShared.getDataBoolean(mContext,"sound")){mBuilder.setDefaults(Notification.DEFAULT_SOUND);}
                if(mShared.getDataBoolean(mContext,"vibrate")){
                    Log.e("How COuld","");
                    // Pattern: wait 500 ms, then vibrate for 1000 ms.
                    long[] ms = { 500, 1000};
                    mBuilder.setVibrate(ms);
                }
                mBuilder.setPriority(Notification.PRIORITY_MAX);
            }else if(mShared.getDataBoolean(mContext,"vibrate") == false && mShared.getDataBoolean(mContext,"sound") == false){
                Log.e("mContext is Ehre","Nooo");
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS).setPriority(Notification.PRIORITY_MAX);
            }

            Notification.InboxStyle mNInbox = null;
            // An entry that fails to parse is neither added as a line nor counted as hidden, so it
            // still counts toward the shown total.
            if (limitNot) {
                mNInbox = new Notification.InboxStyle();
                int hidden = 0;
                // hidden counts entries hidden by canShow, and the shown count is the length minus hidden.
                // For example, 5 entries with 2 blocked give "3 notifications". The text is
                // rewritten on every pass, so the value left after the last pass is what shows.
                for (int i = 0; i < storeAll.length(); i++) {
                    try {
                        JSONObject objs = storeAll.getJSONObject(i);
                        if(canShow(objs)){
                            mNInbox.addLine(Html.fromHtml(objs.getString("text")));
                        }else{
                            hidden++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mBuilder.setContentText(storeAll.length()-hidden +" notifications ");
                    mNInbox.setBigContentTitle(storeAll.length()-hidden + " notifications");
                }
            } else {
                try {
                   // The entry's text, rendered from HTML, serves as both the content text and the
                   // ticker.
                   if(canShow(obj)){
                       mBuilder.setContentText(Html.fromHtml(obj.getString("text")));
                       mBuilder.setTicker(Html.fromHtml(obj.getString("text")));
                   }else{
                       Log.e("I did recieve", "But asked not to");
                       return;
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The post happens only in onSuccess; the inbox style is copied to a final local so
            // the anonymous callback can capture it, and the title is not applied on this path.
            if (imageUrl != null) {
                Log.e("ord", "ddthis");
                final Notification.InboxStyle finalMNinbox = mNInbox;
                mPlatesVolley.makeImageRequest(imageUrl, new VolleyRespImage() {
                    @Override
                    public void onSuccess(Bitmap response) {
                        PhotoOperations mPhotoOperation = new PhotoOperations();
                        // The photo is center-cropped to a square of getHeightFactor pixels per
                        // side, then cut to a circle for the large icon.
                        int heightFactor = getHeightFactor();
                        Bitmap scaledBitmap = mPhotoOperation.scaleCenterCrop(response, heightFactor, heightFactor);
                        Bitmap roundedBitmap = mPhotoOperation.getCircleBitmap(scaledBitmap);
                        mBuilder.setLargeIcon(roundedBitmap);
                        mBuilder.setContentIntent(mPending);
                        if (limitNot) {
                            mBuilder.setStyle(finalMNinbox);
                        }
                        mBuilder.setDeleteIntent(getDeleteIntent(type));
                        mManager.notify(mChannel.getNotificationId(), mBuilder.build());
                    }
                });
            } else {
                // With no photo, the packaged icon is the large icon, and entry 0's title, when
                // present, replaces "Plates".
                if (limitNot) {
                    mBuilder.setStyle(mNInbox);
                }
                Log.e("Case", storeAll.toString());
                if (notTitle != null) {
                    mBuilder.setContentTitle(notTitle);
                }
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_not_fil));
                mBuilder.setContentIntent(mPending);
                mBuilder.setDeleteIntent(getDeleteIntent(type));
                mManager.notify(mChannel.getNotificationId(), mBuilder.build());
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only type-"6" (new posts) entries can be blocked: their ref_id is looked up in the
     * comma-separated "blockedNots" preference, and getString also turns a numeric 6 into "6". For
     * example, with "12,40" saved, ref_id "40" gives false and "41" gives true. Every other type
     * returns true. Throws JSONException if "type" is missing, or if "ref_id" is missing on a
     * type-6 entry.
     */
    public Boolean canShow(JSONObject obj) throws JSONException {
        mShared = new SharedPrefs();
        if(obj.getString("type").equals("6")){
            String savedNots = mShared.getData(mContext,"blockedNots");
            String[] separated = savedNots.split(",");
            for(int i = 0; i<separated.length; i++){
                if(separated[i].equals(obj.getString("ref_id"))){
                    return false;
                }
            }
           return true;
        }
        return true;
    }

    /**
     * Picks the activity opened on tap: invitations and any unlisted type, including the -1 used
     * for summaries, open the notifications screen; new posts open a single-plate feed; likes and
     * comments open the single image view; follows open the sender's profile; creation reminders
     * open the general feed with a picker purpose. Types 1, 2 and 6 read obj, so it must not be
     * null for them.
     */
    public PendingIntent getPendingIntent(int type, String id, String userFrom, JSONObject obj, String vidUrl) {
        Intent intent;
        String url = null;
        String plateId = "";
        String platesName = "";

        if (type == type_sendPlatesInvitation) {
            Log.e("ID", String.valueOf(id));
            intent = new Intent(mContext, notifications.class);
            intent.putExtra("source", AnalyticEventValues.NotificationSource.Notification.getValue());
            intent.putExtra("id", id);
        } else if (type == type_newPlatesPosts) {
            try {
                platesName = obj.getString("plateName");
                plateId = obj.getString("ref_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            intent = new Intent(mContext, feed.class);
            intent.putExtra("plate_id", plateId);
            intent.putExtra("plate_name", platesName);
            intent.putExtra("type", feed.FeedType.singleList);
            intent.putExtra("source", AnalyticEventValues.SingleListSource.Notification.getValue());

        } else if (type == type_Like || type == type_Comment) {
            intent = new Intent(mContext, image_singleton.class);
            intent.putExtra("id", id);
            intent.putExtra("vidUrl", vidUrl);
        } else if (type == type_userFollow || type == type_platesFollow) {

            try {
                if (obj.has("photoUrl")) {
                    url = obj.getString("photoUrl");
                    url = url.replace("thumb","medium");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            intent = new Intent(mContext, profile.class);
            intent.putExtra("id", userFrom);

            try {
                // Only the first name of the comma-separated users list is passed as "full"; if
                // users or following is missing, the extras after it are skipped, but the profile
                // still opens.
                intent.putExtra("full", obj.getString("users").split(",")[0]);
                intent.putExtra("following", obj.getString("following"));
                if (url != null) {
                    intent.putExtra("imgUrl", url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == type_remindNewPlatePostCreation || type == type_remindPlatesPostCreation || type == type_remindPlatesCreation) {
            intent = new Intent(mContext, feed.class);
            intent.putExtra("type", feed.FeedType.general);
            if (type == type_remindPlatesCreation) {
                intent.putExtra("showPicker", CameraPurpose.CreatePlate);
            } else {
                intent.putExtra("showPicker", CameraPurpose.PlateSelectUpload);
            }
        } else {
            intent = new Intent(mContext, notifications.class);
            intent.putExtra("source", AnalyticEventValues.NotificationSource.Notification.getValue());
        }
        intent.putExtra("fromNot",true);
        // With request code 0 and FLAG_CANCEL_CURRENT, an earlier pending intent for the same
        // activity is cancelled and replaced, so only the newest tap target for that screen stays
        // valid.
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Handles entries taken from the push payload, which bypass getMainArray's caching and
     * blocking filter for summaries. More than one entry gives a summary that opens the
     * notifications screen; a single entry uses its own type, ref_id, user_from and vidUrl. vidUrl
     * is read outside the try, so a single entry without it throws JSONException to the caller.
     */
    public void middleInterface(JSONArray array) throws JSONException {

        if (array.length() > 1) {
            PendingIntent mPending = getPendingIntent(-1, "0", "0", null, "");
            buildNotification(true, mPending, array, notificationServerChannel,-1);
        } else {
            JSONObject obj = null;
            // -199 matches no type code, so an entry with a missing or non-numeric "type" falls
            // back to the notifications screen.
            int type = -199;
            String notId = null;
            String userFrom = null;
            try {
                obj = array.getJSONObject(0);
                type = obj.getInt("type");
                notId = obj.getString("ref_id");
                userFrom = obj.getString("user_from");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PendingIntent mPending = getPendingIntent(type, notId, userFrom, obj, obj.getString("vidUrl"));
            buildNotification(false, mPending, array, notificationServerChannel,type);
        }
    }

    /**
     * Same flow as fetchNotificationWeb, but queries getInitialInviteEmail for the given address,
     * encoded with Uri.encode, and passes an empty vidUrl for a single entry.
     */
    public void fetchNotificationWebInitEmail(String addr) {
        getUrl mUrl = new getUrl();
        platesUser mUser = new platesUser();

        String url = mUrl.getUrlGet() + "getInitialInviteEmail.php?code=" + mUrl.BUILD_ACCESS_CODE + "&userID=" + mUser.getUserId(mContext) + "&email=" + Uri.encode(addr);

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                JSONArray mainArray = new JSONArray();
                try {
                    mainArray = getMainArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("Recieved", mainArray + "");

                // An empty array, whether from nothing new, all entries blocked or a parse
                // failure, posts nothing.
                if (mainArray.length() > 0) {
                    if (mainArray.length() > 1) {
                        PendingIntent mPending = getPendingIntent(-1, "0", "0", null, "");
                        buildNotification(true, mPending, mainArray, notificationServerChannel,-1);
                    } else {
                        try {
                            JSONObject obj = mainArray.getJSONObject(0);
                            PendingIntent mPending = getPendingIntent(obj.getInt("type"), obj.getString("ref_id"), obj.getString("user_from"), obj, "");
                            buildNotification(false, mPending, mainArray, notificationServerChannel,obj.getInt("type"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onError() {}
        });
    }

    /**
     * Fetches the user's notifications from getNotifications, filters and merges them through
     * getMainArray, then posts a summary for several entries or a typed notification for one.
     * Request errors are ignored.
     */
    public void fetchNotificationWeb() {
        getUrl mUrl = new getUrl();
        platesUser mUser = new platesUser();

        String url = mUrl.getUrlGet() + "getNotifications.php?code=" + mUrl.BUILD_ACCESS_CODE + "&userID=" + mUser.getUserId(mContext);

        mPlatesVolley.makeRequest(url, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                JSONArray mainArray = new JSONArray();
                try {
                    mainArray = getMainArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("Recieved", mainArray + "");

                if (mainArray.length() > 0) {
                    if (mainArray.length() > 1) {
                        PendingIntent mPending = getPendingIntent(-1, "0", "0", null, "");
                        buildNotification(true, mPending, mainArray, notificationServerChannel,-1);
                    } else {
                        try {
                            JSONObject obj = mainArray.getJSONObject(0);
                            // Here a single entry must carry vidUrl; without it the JSONException
                            // is caught and nothing is posted.
                            PendingIntent mPending = getPendingIntent(obj.getInt("type"), obj.getString("ref_id"), obj.getString("user_from"), obj, obj.getString("vidUrl"));
                            buildNotification(false, mPending, mainArray, notificationServerChannel,obj.getInt("type"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Large-icon side in pixels, a fixed fraction of the default display's width: a
     * 1080-pixel-wide screen gives 127.99…, which truncates to 127.
     */
    public int getHeightFactor() {
        WindowManager wm = (WindowManager) PlatesApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = wm.getDefaultDisplay();
        Point mPoint = new Point();
        mDisplay.getSize(mPoint);
        int width = mPoint.x;
        int height = mPoint.y;
        double widthConstant = 0.11851851851;
        double newWidth = width * widthConstant;
        return (int) newWidth;
    }

    /**
     * Filters a server response and merges it with the list cached under "allNots". It returns an
     * empty array, leaving the cache unchanged, when canShow blocks every entry or when the
     * response text equals the cached text, so an unchanged list raises no new notification. When
     * the cache holds "alias", the whole response is cached and returned, blocked entries
     * included. Otherwise the merged list is stored and returned. Throws JSONException if the
     * response or the cache is not a JSON array, or if an entry lacks type, ref_id or a field
     * copied on a match.
     */
    public JSONArray getMainArray(String response) throws JSONException {

        SharedPrefs mSharedPrefs = new SharedPrefs();

        JSONArray newArray = new JSONArray(response);
        JSONArray finalArray = new JSONArray();

        int hidden = 0;
        for(int i = 0; i<newArray.length(); i++){
            JSONObject obj = newArray.getJSONObject(i);
            if(!canShow(obj)){
                hidden++;
            }
        }
        if(hidden == newArray.length()){
            return new JSONArray();
        }

        if(newArray.length() == 0){
            return new JSONArray();
        }

        String jsonString = mSharedPrefs.getData(mContext, "allNots");

        if (jsonString.equals(response)) {
            return new JSONArray();
        } else if (jsonString.equals("alias")) {
            mSharedPrefs.putData(mContext, "allNots", newArray.toString());
            Log.e("Cameszzz", newArray.toString());
            return newArray;
        }

        JSONArray jsonArray = new JSONArray(jsonString);
        Boolean hasItemDeleted = false;

        // Each new entry that matches a stored one by type and ref_id refreshes the stored one's
        // fields, and the result is appended in the response's order. Unmatched new entries are
        // kept only if canShow allows them.
        for (int i = 0; i < newArray.length(); i++) {

            // isHidden is a field used as per-entry loop state, so it is reset for each response
            // entry.
            isHidden = false;
            JSONObject newObj = newArray.getJSONObject(i);

            if(!canShow(newArray.getJSONObject(i))){
                isHidden = true;
            }

            Boolean hasBeenFound = false;
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObj = jsonArray.getJSONObject(j);
                if (jsonObj.getString("type").equals(newObj.getString("type"))
                        && jsonObj.getString("ref_id").equals(newObj.getString("ref_id"))) {
                    jsonObj.put("time", newObj.getString("time"));
                    jsonObj.put("users", newObj.getString("users"));
                    jsonObj.put("user_from", newObj.getString("user_from"));
                    if (newObj.has("photoUrl")) {
                        jsonObj.put("photoUrl", newObj.getString("photoUrl"));
                    }
                    if (newObj.has("title")) {
                        jsonObj.put("title", newObj.getString("title"));
                    }
                    if (newObj.has("vidUrl")) {
                        jsonObj.put("vidUrl", newObj.getString("vidUrl"));
                    } else {
                        // Matched entries always get vidUrl, as "" when absent, so single-entry
                        // reads of vidUrl find it.
                        jsonObj.put("vidUrl", "");
                    }
                    jsonObj.put("text", newObj.getString("text"));
                    finalArray.put(jsonObj);
                    hasBeenFound = true;
                    // Removing the matched stored entry keeps it from being appended again with
                    // the leftovers below.
                    jsonArray = RemoveJSONArray(jsonArray, j);
                    Log.e("CAmxex", jsonArray.toString());
                }
            }
            if (!hasBeenFound) {
                if(!isHidden){
                    finalArray.put(newObj);
                }
            }
        }

        // Cached entries the response lacks are kept after the response's entries. For example,
        // cache [A(type 3, ref 9), B(type 1, ref 4)] and response [A'(type 3, ref 9), C(type 6,
        // ref 7)] give [A updated from A', C if not blocked, B].
        if (jsonArray.length() > 0) {
            for (int t = 0; t < jsonArray.length(); t++) {
                finalArray.put(jsonArray.getJSONObject(t));
            }
        }

        mSharedPrefs.putData(mContext, "allNots", finalArray.toString());
        return finalArray;
    }

    /**
     * Builds a new array without the element at pos and leaves the input as it was; a pos outside
     * 0 to length-1 copies every element.
     */
    public static JSONArray RemoveJSONArray(JSONArray jarray, int pos) {

        JSONArray Njarray = new JSONArray();
        try {
            for (int i = 0; i < jarray.length(); i++) {
                if (i != pos)
                    Njarray.put(jarray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Njarray;
    }

    private PendingIntent deleteIntent;
    private boolean isHidden;

    /**
     * Broadcast sent to DeleteNotReceiver when the notification is dismissed. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its type extra, so the receiver
     * gets the latest type.
     */
    public PendingIntent getDeleteIntent(int type) {
        Intent intent = new Intent(mContext, DeleteNotReceiver.class);
        intent.putExtra("type", type);
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
