package com.example.skmishra.plates.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.skmishra.plates.Library.SharedPrefs;

/**
 * Hears a notification being swiped away (its delete intent, carrying its type). The dismissed
 * notifications are then taken as seen: the stored pending list "allNots" is cleared, as opening
 * them does.
 */
public class DeleteNotReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Notification dismissed", "type " + intent.getIntExtra("type", -1));
        new SharedPrefs().removeData(context, "allNots");
    }
}
