/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed device token is passed to
 * FCMTokenManager, and each data message becomes a local notification through NotificationUtills.
 * The payload's hasPosts flag picks the route: true shows the embedded "notifications" list
 * directly, false fetches the list from the server instead.
 */
package com.example.skmishra.plates.Services;

import android.util.Log;

import com.example.skmishra.plates.Library.FCMTokenManager;
import com.example.skmishra.plates.PlatesApplication;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private JSONArray notifications;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i("Token Update", "onNewToken");
        FCMTokenManager.shared.updateDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.e("FCM Received", "On to for notification");

        NotificationUtills notificationUtills = new NotificationUtills(PlatesApplication.getAppContext());
        JSONObject output = new JSONObject(message.getData());
        boolean hasData = false;
        try {
            // Data payload values arrive as strings, and org.json's getBoolean also accepts the
            // text "true" or "false". A missing or unreadable hasPosts flag ends handling with no
            // notification.
            hasData = output.getBoolean("hasPosts");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (hasData) {
            try {
                notifications = new JSONArray(output.getString("notifications"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                notificationUtills.middleInterface(notifications);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ShowingNotifications", "--");
            notificationUtills.fetchNotificationWeb();
        }
    }
}
