package com.example.skmishra.plates;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.skmishra.plates.Activities.MainActivity;
import com.example.skmishra.plates.Activities.getting_started;

import org.junit.Test;

/**
 * The start: the app from its launcher, as a phone starts it. A user who has not signed in
 * lands on getting_started; the screen it lands on is saved as target/screens/start.png.
 */
public class StartTest extends AppTest {

    @Test
    public void signedOutUserLandsOnGettingStarted() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch(MainActivity.class, launcher);
        getting_started screen = follow(getting_started.class);
        assertTrue(screenshot(screen, "start").length() > 0);
    }
}
