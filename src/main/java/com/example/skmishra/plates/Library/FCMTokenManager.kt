/*
 * Keeps the latest device push token in shared preferences behind one shared instance. When a
 * different token arrives, it is saved, and then passed to platesUser's updateToken unless the
 * stored user id is "alias". Every read and write goes through the application context, so that
 * context must exist before any call.
 */
package com.example.skmishra.plates.Library

import android.util.Log
import com.example.skmishra.plates.Data.LegacyProperty
import com.example.skmishra.plates.Network.platesUser
import com.example.skmishra.plates.PlatesApplication

class FCMTokenManager {
    companion object {
        @JvmField
        var shared = FCMTokenManager()
    }

    private val fcmTokenKey = "fcmTokenKey"
    fun getCurrentToken(): String {
        val context = PlatesApplication.getAppContext()
        return SharedPrefs().getData(context, fcmTokenKey)
    }

    private fun setDeviceToken(token:String){
        val context = PlatesApplication.getAppContext()
        return SharedPrefs().putData(context,  fcmTokenKey, token)
    }

    fun updateDeviceToken(token: String){
        // Returns early when the token is unchanged, so repeated callbacks with the same token
        // cause no write and no update call.
        if ( token == getCurrentToken()) return
        Log.i("FCM Token Manager","Updating token to ${token}")
        setDeviceToken(token)
        val userID = SharedPrefs().getData(PlatesApplication.getAppContext(), LegacyProperty.UserID.property)
        // The new token is already saved at this point, so it stays stored even when the update
        // call is skipped.
        if (userID == "alias"){
            return
        }
        val platesUser = platesUser()
        platesUser.updateToken (token)
    }
}
