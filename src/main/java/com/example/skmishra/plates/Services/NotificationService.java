/*
 * Polls a server every 15 seconds for the current user's notifications and shows them through
 * NotificationUtills. onCreate builds one Timer whose task sends a request through a shared
 * platesVolley and turns the returned JSON array into a grouped notification or a single detailed
 * one. onDestroy and onTaskRemoved both ask the system to start the service again, and
 * onStartCommand returns sticky so a killed service is recreated.
 */
package com.example.skmishra.plates.Services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.PlatesApplication;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service
{
    @Override
    public void onDestroy ()
    {
        Log.e("Attempt to kill made", "Refused");
        // This instance's timer stops polling; the restart below brings its own.
        mainTimer.cancel();
        this.startService(new Intent(PlatesApplication.getAppContext(), com.example.skmishra.plates.Services.NotificationService.class));
        super.onDestroy();
    }

    /**
     * Runs when the app's task is swiped away. The timer is not cancelled here: if this instance
     * is still alive, startService only delivers onStartCommand again, so no second timer is
     * created.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        Log.e("Attempt to kill made", "Refused");
        this.startService(new Intent(PlatesApplication.getAppContext(), com.example.skmishra.plates.Services.NotificationService.class));
    }

    /**
     * Shared between onCreate and every timer tick, so all polls go through one platesVolley
     * instance.
     */
    private platesVolley mPlatesVolley;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    SharedPrefs mShared;
    /**
     * Kept as a field so onDestroy can cancel the polling thread.
     */
    private Timer mainTimer;
    @Override
    public void onCreate() {
        Log.e("Attempt tokill-started","Yes Maybe");
         mPlatesVolley =new platesVolley();
         final NotificationUtills mNotifications =new NotificationUtills(this);
         platesUser mPlatesUser =new platesUser();
             mPlatesVolley.isNots =true;
            mShared= new SharedPrefs();
        mainTimer =new Timer();
        // An initial delay of 0 and a fixed rate of 15000 ms make the first poll run at once, then
        // one every 15 seconds, on the Timer's own background thread.
        mainTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                getUrl url =new getUrl();
                // No request is sent while the stored user id equals "alias"; the timer still
                // ticks.
                if(!mPlatesUser.getUserId(NotificationService.this).equals("alias")) {

                    // The URL carries the build access code and the user id; the result arrives
                    // later through the VolleyResponse callbacks.
                    mPlatesVolley.makeRequest(
                            url.getUrlGet() + "getNotifications.php?code=" + url.BUILD_ACCESS_CODE + "&userID=" + mPlatesUser.getUserId(NotificationService.this), new VolleyResponse() {
                                @Override
                                public void onSuccess(String response) {

                                    Log.e("resp", response);
                                    // Starts empty so that a parse failure leaves length 0 and
                                    // nothing is shown.
                                    JSONArray resp = new JSONArray();
                                    try {
                                        resp = mNotifications.getMainArray(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Log.e("Recieved", resp + "");
                                    if (resp.length() > 0) {
                                        // With two or more entries, one combined notification is
                                        // built with type -1 and placeholder intent arguments.
                                        if (resp.length() > 1) {

                                            final PendingIntent mIntent = mNotifications.getPendingIntent(-1, "0", "0", null, "");
                                            mNotifications.buildNotification(true, mIntent, resp, NotificationUtills.notificationServerChannel, -1);

                                        } else {
                                            try {
                                                JSONObject notification = resp.getJSONObject(0);
                                                // A single entry must have type, ref_id, user_from
                                                // and vidUrl; if any is missing, a JSONException is
                                                // thrown and no notification appears.
                                                final PendingIntent mIntent = mNotifications.getPendingIntent(notification.getInt("type"), notification.getString("ref_id"), notification.getString("user_from"), notification,notification.getString("vidUrl") );
                                                mNotifications.buildNotification(false, mIntent, resp, NotificationUtills.notificationServerChannel, notification.getInt("type"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                            }
                                        }
                                    }

                                }

                                // Failures are ignored; the next tick 15 seconds later simply
                                // tries again.
                                @Override
                                public void onError() {

                                }
                            }
                    );
                }


            }


         },0,15000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

}
