/*
 * Pairs each case with a fixed string, and UserID's string is read as a preferences key.
 */
package com.example.skmishra.plates.Data

enum class LegacyProperty(val property: String){
    UserID("userID"),
    AppScreen("appScreen"),
    AppScreenEvent("appScreenEvent")
}
