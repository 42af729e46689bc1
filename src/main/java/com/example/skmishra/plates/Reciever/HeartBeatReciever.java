package com.example.skmishra.plates.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.skmishra.plates.Services.GCMHeartBeat;

/**
 * Keeps GCMHeartBeat running: each broadcast to it, from the app's start or from the service's
 * "Thwarted" when it is stopped, starts the service.
 */
public class HeartBeatReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, GCMHeartBeat.class));
    }
}
