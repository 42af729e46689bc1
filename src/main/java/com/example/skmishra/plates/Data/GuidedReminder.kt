/*
 * Holds the progress state that the guidance logic stores as JSON and reads back.
 */
package com.example.skmishra.plates.Data

import java.util.Date

data class GuidedReminder(
    val numberOfPlates:Int,
    val uploadCreated:Boolean,
    val expectedNextUploadDate:Date)
