package com.example.skmishra.plates.Managers

/*
    Source
    One of the sources for analytics for finding where the user are from
 */

enum class Source(val property: String) {
    /**
     * Each source carries a lowercase string in property. Unknown covers unidentified origins.
     */
    Footer("footer"),
    Profile("profile"),
    PlatesSingleton("platesSingleton"),
    Notification("notification"),
    Unknown("unknown")
}
