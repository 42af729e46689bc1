/*
 * Sends app analytics to two destinations: Mixpanel through its SDK, and the app's own backend
 * through a POST request. Callers pass an AnalyticEvent with optional properties. trackEvent
 * routes the event to the Mixpanel path or the backend path for each Platforms entry, in list
 * order. User identity comes from platesUser. setUserProperties pushes the user's id, name and
 * guided-reminder counts to the Mixpanel people profile. The object keeps no state of its own.
 */
package com.example.skmishra.plates.Managers

import com.example.skmishra.plates.Data.AnalyticEvent
import com.example.skmishra.plates.Data.AnalyticEventProperty
import com.example.skmishra.plates.Data.LegacyProperty
import com.example.skmishra.plates.Data.displayName
import com.example.skmishra.plates.Data.getUrl
import com.example.skmishra.plates.Interface.VolleyResponse
import com.example.skmishra.plates.Library.GuidedReminderManager
import com.example.skmishra.plates.Library.SharedPrefs
import com.example.skmishra.plates.Network.platesUser
import com.example.skmishra.plates.Network.platesVolley
import com.example.skmishra.plates.PlatesApplication
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONException
import org.json.JSONObject

object AnalyticsManager {
    /**
     * Destinations that trackEvent can send to; MixPanel receives the parameters, while Plates
     * sends only the event name.
     */
    enum class Platforms {
        MixPanel,
        Plates
    }

    private fun getUserID(): String {
        return platesUser().getUserId(PlatesApplication.getAppContext())
    }

    // Full name from the stored user profile, if present
    private fun getName(): String? {
        val profile = SharedPrefs().getData(PlatesApplication.getAppContext(), "userProfile")
        // A stored value of "alias" is treated as having no profile; text that is not a JSON
        // object, or lacks a "full" key, also yields null.
        if (profile == "alias") { return null }
        return try {
            val obj = JSONObject(profile)
            if (!obj.has("full")){ null } else {  obj.getString("full") }
        } catch (e: JSONException){
            null
        }
    }

    fun getMixPanel(): MixpanelAPI {
        return MixpanelAPI.getInstance(PlatesApplication.getAppContext(), "YOUR_MIXPANEL_TOKEN")
    }

    fun setUserProperties(){
        // Both the event stream and the people profile are tied to the same user id before any
        // profile fields are set.
        AnalyticsManager.getMixPanel().identify(getUserID())
        AnalyticsManager.getMixPanel().people.identify(getUserID())

        val guidedReminder = GuidedReminderManager.shared.getGuidedReminder()

        getName()?.let {
            getMixPanel().people.set("\$name", it)
        }
        // With no guided reminder stored, the profile gets 0 plates and false for uploads, rather
        // than leaving these fields unset.
        getMixPanel().people.set("Plates Created",  guidedReminder?.numberOfPlates ?: 0)
        getMixPanel().people.set("Upload made",  guidedReminder?.uploadCreated ?: false)
    }

    fun trackEvent(event: AnalyticEvent, parameters: Map<AnalyticEventProperty, Any> = mapOf(), platforms: List<Platforms> = listOf(Platforms.Plates, Platforms.MixPanel)) {
        // Entries are handled in list order; an empty list sends nothing, and a repeated entry
        // sends the event twice.
        platforms.forEach {
            when (it) {
                Platforms.Plates -> {
                    trackEventPlates(event)
                }
                Platforms.MixPanel  -> {
                    trackEventMixPanel(event, parameters)
                }
            }
        }
    }

    fun timeEvent(event: AnalyticEvent) {
        // Uses the same displayName that trackEventMixPanel sends, so the timer matches the later
        // track call for this event.
        getMixPanel().timeEvent(event.displayName)
    }

    private fun trackEventPlates(event: AnalyticEvent) {
        val user = platesUser()
        val urlBuilder = getUrl()

        // Create dictionary
        val params : MutableMap<String, String>  = HashMap()
        params["code"] = urlBuilder.BUILD_ACCESS_CODE
        params[LegacyProperty.UserID.property] = user.getUserId(PlatesApplication.getAppContext())
        // The event name is sent with a leading dot, so a displayName of X goes out as ".X".
        params[LegacyProperty.AppScreen.property] = ".${event.displayName}"
        params[LegacyProperty.AppScreenEvent.property] = "Event"

        val url = "${urlBuilder.urlPut}logEvent.php"
        // The response and error callbacks are empty, so the outcome of the request is not
        // observed.
        platesVolley().makePostRequest(params,url, object: VolleyResponse {
            override fun onSuccess(resp: String) { }
            override fun onError() { }
        })
    }

    private fun trackEventMixPanel(event: AnalyticEvent, parameters: Map<AnalyticEventProperty, Any>) {
        val analytics = JSONObject()

        parameters.forEach {
            // Keys are the properties' strings; if two properties share a string, only the last
            // value put remains.
            analytics.put(it.key.property, it.value)
        }

        getMixPanel().track(event.displayName, analytics)
    }


    // MARK: Functions to do plates and base analytics logic.
    fun trackEvent(event: AnalyticEvent) {
       // For a one-argument call, Kotlin picks this explicit overload over the default-argument
       // version; it sends to both platforms, Plates first.
       trackEvent(event, mapOf<AnalyticEventProperty, Any>(), listOf(Platforms.Plates, Platforms.MixPanel))
    }

    fun trackEvent(event: AnalyticEvent, map: Map<AnalyticEventProperty, Any>) {
        trackEvent(event, map, listOf(Platforms.Plates, Platforms.MixPanel))
    }
}
