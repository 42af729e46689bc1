package com.example.skmishra.plates.Data

// Possible values that custom properties can take
enum class AnalyticEventValues {
  /**
   * The semicolon ends an empty entry list so the nested enums can follow; this enum has no values
   * of its own.
   */
  ;

  // Provider values
  enum class Provider(val value: String) {
    Facebook("facebook"),
    Google("google"),
    Plates("plates")
  }
  // Result values
  enum class Result(val value: String) {
    Accepted("accepted"),
    Rejected("rejected")
  }
  // When a user taps the rows in the Edit
  enum class PlatesEdit(val value: String) {
    Cover("cover"),
    Details("details"),
    /**
     * This is the only value here that contains a space.
     */
    AddCurator("add curator"),
    Privacy("privacy")
  }
  // Where the user tapped from to get to the plate images
  enum class SingleListSource(val value: String) {
    GridImage("platesGridImage"),
    PlatesList("platesList"),
    FeedPlateSelect("feedPlateSelect"),
    /**
     * This carries the same string as NotificationSource.Notification.
     */
    Notification("pushNotifications")
  }
  enum class NotificationSource(val value: String) {
    Footer("footer"),
    Notification("pushNotifications")
  }
}
