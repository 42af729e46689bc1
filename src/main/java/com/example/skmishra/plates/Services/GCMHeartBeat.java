/*
 * Background service that, when created, sends an explicit broadcast to HeartBeatReciever and
 * stores "push" under the "dynamic" shared-preference key. When it is destroyed or its task is
 * removed, it broadcasts the "Thwarted" action, and it asks to be restarted as sticky.
 */
package com.example.skmishra.plates.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.PlatesApplication;
import com.example.skmishra.plates.Reciever.HeartBeatReciever;

public class GCMHeartBeat extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("This is the service", "started");
        SharedPrefs mSharedPref = new SharedPrefs();
        PlatesApplication.getAppContext().sendBroadcast(new Intent(PlatesApplication.getAppContext(), HeartBeatReciever.class));
        mSharedPref.putData(PlatesApplication.getAppContext(), "dynamic", "push");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("killing gcm", "will start it");
        Intent broadcastIntent = new Intent("Thwarted");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("killing gcm", "will start it");
        Intent broadcastIntent = new Intent("Thwarted");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, so onCreate and its
        // broadcast run again.
        return START_STICKY;
    }
}
