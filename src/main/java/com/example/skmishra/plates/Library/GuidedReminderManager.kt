/*
 * Stores one GuidedReminder in shared preferences as a Gson JSON string, and from it picks at most
 * one guidance notification. showNextGuidance reads the saved record and chooses a notification
 * type by checking the plate count first, then the upload flag, then the next expected date.
 * showNotification then builds a pending intent and a JSON body with a title and text, posts the
 * notification on one fixed channel, and logs an analytics event. A record must first be saved
 * with updateGuidedReminderPerson, or no guidance appears.
 */
package com.example.skmishra.plates.Library

import android.app.PendingIntent
import android.content.Context
import android.util.Log
import com.example.skmishra.plates.Data.AnalyticEvent
import com.example.skmishra.plates.Data.AnalyticEventProperty
import com.example.skmishra.plates.Data.GuidedReminder
import com.example.skmishra.plates.Data.PlatesNotificationChannel
import com.example.skmishra.plates.Managers.AnalyticsManager
import com.example.skmishra.plates.PlatesApplication
import com.example.skmishra.plates.Services.NotificationUtills
import com.google.gson.GsonBuilder
import com.telviro.R
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class GuidedReminderManager {
    companion object {
        /**
         * Captured once, when the companion is first used, so the application context must already
         * exist at that moment; every method here reads it.
         */
        var context: Context = PlatesApplication.getAppContext()
        val shared = GuidedReminderManager()
    }
    private val guidedReminderKey = "guidedReminderKey"
    /**
     * Every guidance notification uses this single channel, with notification number 1000.
     */
    private val guidanceNotificationChannel = PlatesNotificationChannel("Plates Guide", "plates_recommended_channel","Notification guiding you towards the next recommended step to use Plates to it's full potential ", 1000)

    /**
     * Overwrites any earlier record under the same key; the message goes to standard output, not
     * to the Android log.
     */
    fun updateGuidedReminderPerson(reminder: GuidedReminder){
        val gson = GsonBuilder().create()
        val jsonString = gson.toJson(reminder)
        SharedPrefs().putData(context, guidedReminderKey, jsonString)
        val message = "Updated guidance : $reminder"
        System.out.print(message)
    }

    fun removeGuidance(){
        SharedPrefs().removeData(context, guidedReminderKey)
    }

    fun getGuidedReminder(): GuidedReminder? {
        val jsonString = SharedPrefs().getData(context, guidedReminderKey)
        // The value "alias" is read as nothing stored; any other string is parsed by Gson into a
        // GuidedReminder.
        return if(jsonString == "alias"){
            null
        }else{
            GsonBuilder().create().fromJson<GuidedReminder>(jsonString,
                GuidedReminder::class.java)
        }
    }

    /**
     * Checks run in priority order, and each call shows at most one notification; with no saved
     * record it does nothing.
     */
    fun showNextGuidance(){
        val currentGuide = getGuidedReminder()
        currentGuide?.let {
            Log.d("Guidance","Current guidance: ${currentGuide}")
            // A zero plate count wins over every other field: numberOfPlates 0 with uploadCreated
            // true still asks the user to create plates.
            if (currentGuide.numberOfPlates == 0){
                showNotification(NotificationUtills.type_remindPlatesCreation)
                return
            }
            else if ( !currentGuide.uploadCreated){
                showNotification(NotificationUtills.type_remindNewPlatePostCreation)
                return
            }
            else{
                val today = Date()
                // Reached only when plates exist and an upload was made. It fires only when now is
                // strictly after expectedNextUploadDate, so yesterday's date notifies, while a
                // date equal to now or later shows nothing.
                if ( today.compareTo(currentGuide.expectedNextUploadDate) > 0){
                    showNotification(NotificationUtills.type_remindPlatesPostCreation)
                    return
                }
            }

        }
    }



    /**
     * The analytics event carries the same type number the notification used, sent as its string
     * form.
     */
    private fun showNotification(type:Int){
        val notificationUtils = NotificationUtills(context)
        val pendingIntent = notificationUtils.getPendingIntent(
            type,
            null,
            null,
            null,
            null
        )

        notificationUtils.buildNotification(
            false,
            pendingIntent,
            getNotificationBodyJson(type),
            guidanceNotificationChannel,
            type
        )
        AnalyticsManager.trackEvent(
            AnalyticEvent.Guidance,
            mapOf(AnalyticEventProperty.Type to type.toString())
        )
    }

    /**
     * Returns a one-element array whose object holds a title and text from resources for the three
     * known types; any other type gets an object with only the type field.
     */
    private fun getNotificationBodyJson(notificationType:Int): JSONArray {
        val notificationJson = JSONArray()
        val notification = JSONObject()
        when(notificationType){
            NotificationUtills.type_remindPlatesCreation -> {
                notification.put(
                    "title",
                    context.resources.getString(R.string.guide_no_plate_title)
                )
                notification.put(
                    "text",
                    context.resources.getString(R.string.guide_no_plate_description)
                )
            }
            NotificationUtills.type_remindPlatesPostCreation -> {
                notification.put(
                    "title",
                    context.resources.getString(R.string.guide_no_plate_upload_title)
                )
                notification.put(
                    "text",
                    context.resources.getString(R.string.guide_no_plate_upload_description)
                )
            }
            NotificationUtills.type_remindNewPlatePostCreation -> {
                notification.put(
                    "title",
                    context.resources.getString(R.string.guide_no_new_plate_upload_title)
                )
                notification.put(
                    "text",
                    context.resources.getString(R.string.guide_no_new_plate_upload_description)
                )
            }
        }

        // Set for every type after the when, so each body records which reminder kind it belongs
        // to.
        notification.put("type", notificationType)
        notificationJson.put(notification)
        return notificationJson
    }
}
