package com.example.skmishra.plates.Constants;

/*
        This is a class to save all the constants used throughout the app.
 */
public class Constants {

    // This is the padding at the top which is applied to activities
    // so that they don't run into the notification bar/action bar.
    public static Integer topPaddingUniversal = 14;
}
