/*
 * Describes a notification channel by its name, id and description, plus a notification number.
 */
package com.example.skmishra.plates.Data

data class PlatesNotificationChannel(val name:String,val id:String, val description:String,val notificationId: Int)
