/*
 * Exercises what the app does away from its own screens: notification fetches after sign-in,
 * pushes, launch and polling, the messaging token, the heart-beat service, reminders, analytics,
 * the review prompt and memory trimming. Each test seeds the in-process backend through the
 * AppTest helpers and calls the app's services, activities or application callbacks directly. It
 * then uses waitFor to pump the main looper until a notification, preference or backend record
 * appears. Notifications are read back by id from Robolectric's shadow NotificationManager, and
 * their expected text carries none of the backend's <b> markup.
 */
package com.example.skmishra.plates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.example.skmishra.plates.Activities.MainActivity;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Activities.settings;
import com.example.skmishra.plates.Data.GuidedReminder;
import com.example.skmishra.plates.Dialog.reviewPrompt;
import com.example.skmishra.plates.Library.GuidedReminderManager;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Managers.CameraPurpose;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Services.FirebaseMessagingService;
import com.example.skmishra.plates.Services.GCMHeartBeat;
import com.example.skmishra.plates.Services.NotificationService;
import com.telviro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import plates.server.Db;

/** What the app does without a screen of its own. */
public class BackgroundJobsTest extends AppTest {

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    /** The notification the app shows under the given id, once it is there. */
    private Notification shown(int id, String text) {
        // Polls because fetches answer asynchronously. The text is matched as well as the id
        // because id 1502 first holds a single entry and later a count summary, so a stale
        // notification under that id would otherwise pass.
        waitFor(() -> shadowOf(manager()).getNotification(id) != null && text.equals(text(shadowOf(manager()).getNotification(id))));
        return shadowOf(manager()).getNotification(id);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into the string "null" instead of throwing, so such
        // a notification simply fails the match; trim makes the comparison ignore surrounding
        // whitespace.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).trim();
    }

    /**
     * Signs in with one notification waiting, lets the sign-in's own fetch show it, then clears the shade and
     * adds a second one: a later fetch shows both (the app's summary), which the sign-in's fetch could not have.
     */
    private Db.User signInThenOneMore() {
        Db.User bob = user("bob");
        Db.User me = user("asha");
        note(me, 1, me.id, bob, "<b>Full bob</b> started following you");
        // Stores the session as the app's log-in does; here that alone is what starts the first
        // fetch.
        new platesUser().initiateUser(me.full, me.id, me.token, context);
        shown(1502, "Full bob started following you");
        // Clearing the shade makes the next wait succeed only on a notification posted after this
        // point.
        manager().cancelAll();
        // The second note comes from a third user, so a fetch from now on should report two
        // entries.
        note(me, 1, me.id, user("mia"), "<b>Full mia</b> started following you");
        return me;
    }

    /** Hands a data message to the app's messaging service, as Firebase does when a push arrives. */
    private void push(Bundle data) {
        // Built through Robolectric so the service has its context attached before handleIntent
        // runs.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // The bundle's extras become the message's data, as for a push received through Firebase's
        // receive action.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data));
    }

    @Test
    public void aPushWithoutEntriesFetchesThemFromTheServer() {
        // hasPosts "false" means the push carries no entries, so the app must ask the backend,
        // whose two stored notes yield the summary.
        signInThenOneMore();
        Bundle data = new Bundle();
        data.putString("hasPosts", "false");
        push(data);
        shown(1502, "2 notifications");
    }

    @Test
    public void aPushWithEntriesShowsThemAndOpensWhatTheyReferTo() {
        signIn("asha");
        Bundle data = new Bundle();
        data.putString("hasPosts", "true");
        // Entries travel inside the push as a JSON string with every field a string. The signed-in
        // user has no notes on the backend, so the notification can only come from this payload.
        data.putString("notifications", "[{\"id\":\"7\",\"type\":\"1\",\"ref_id\":\"1\",\"user_from\":\"5\",\"users\":\"Full bob\","
                + "\"text\":\"<b>Full bob</b> started following you\",\"time\":\"17 Dec 2026\",\"following\":\"-1\",\"vidUrl\":\"\"}]");
        push(data);
        Notification n = shown(1502, "Full bob started following you");
        // The saved intent of the content intent shows what a tap opens: the profile of user_from,
        // named with the users field.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(profile.class.getName(), tap.getComponent().getClassName());
        assertEquals("5", tap.getStringExtra("id"));
        assertEquals("Full bob", tap.getStringExtra("full"));
    }

    @Test
    public void aNewTokenIsSentToTheServer() {
        Db.User me = signIn("asha");
        // Only the service callback is invoked; the token must then reach the backend's record for
        // the signed-in user and be kept under fcmTokenKey.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onNewToken("token-2");
        waitFor(() -> "token-2".equals(me.firebaseToken));
        assertEquals("token-2", new SharedPrefs().getData(context, "fcmTokenKey"));
    }

    @Test
    public void notificationsAreFetchedWhenTheAppStarts() {
        signInThenOneMore();
        // The launcher intent starts MainActivity as the home screen would; its start-up fetch is
        // what posts the two-entry summary.
        launch(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shown(1502, "2 notifications");
    }

    @Test
    public void theStartedPollingServiceShowsNewNotificationsUntilDestroyed() throws Exception {
        Db.User me = signInThenOneMore();
        // create() alone, with no start command, is enough for the service to begin polling.
        ServiceController<NotificationService> polling = Robolectric.buildService(NotificationService.class).create();
        shown(1502, "2 notifications");
        polling.destroy();
        manager().cancelAll();
        // Added after destroy, so only a poller that is still running could report it.
        note(me, 1, me.id, user("kim"), "<b>Full kim</b> started following you");
        // Past the time of its next poll (every 15 s), nothing more is shown.
        for (long end = System.currentTimeMillis() + 16000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Pumps the looper for 16 s of wall time, past one 15 s poll interval; a live poller
            // would post under 1502 again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(manager()).getNotification(1502));
    }

    @Test
    public void aBlockedEntryBeforeAShownOneLeavesLaterFetchesWorking() {
        Db.User me = signInThenOneMore(), kim = user("kim");
        Db.Plate trips = plate(kim, "Trips");
        // The user's block list of plates' new-post notifications, as the app reads it (no screen of this version writes it).
        new SharedPrefs().putData(context, "blockedNots", "" + trips.id);
        // A new-post note for the blocked plate; the fetch below still reports two, so this entry
        // is left out of the count.
        note(me, 6, trips.id, kim, "<b>Full kim</b> posted in <b>Trips</b>");
        Bundle data = new Bundle();
        data.putString("hasPosts", "false");
        push(data);
        shown(1502, "2 notifications");
        manager().cancelAll();
        note(me, 1, me.id, kim, "<b>Full kim</b> started following you");
        push(data);
        // Three, not two or four: the new follow note counts and the blocked one still does not,
        // so the earlier skip did not stop later fetches.
        shown(1502, "3 notifications");
    }

    @Test
    public void theHeartBeatServiceIsStartedAtLaunchAndAgainWhenStopped() {
        launch(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Each check consumes one entry from Robolectric's queue of started services, so every
        // waitFor needs a fresh start request.
        waitFor(() -> startedService(GCMHeartBeat.class));
        // Creating the service itself must lead to another start request.
        ServiceController<GCMHeartBeat> heartBeat = Robolectric.buildService(GCMHeartBeat.class).create();
        waitFor(() -> startedService(GCMHeartBeat.class));
        // Destroying it must request a restart.
        heartBeat.destroy();
        waitFor(() -> startedService(GCMHeartBeat.class));
    }

    private boolean startedService(Class<?> type) {
        Intent started = shadowOf((Application) context).getNextStartedService();
        return started != null && started.getComponent().getClassName().equals(type.getName());
    }

    @Test
    public void dismissingANotificationForgetsTheStoredOnes() throws Exception {
        Db.User bob = user("bob"), me = user("asha");
        note(me, 1, me.id, bob, "<b>Full bob</b> started following you");
        new platesUser().initiateUser(me.full, me.id, me.token, context);
        Notification n = shown(1502, "Full bob started following you");
        // The shown entries are also kept in preferences under allNots.
        assertTrue(new SharedPrefs().getData(context, "allNots").contains("Full bob"));
        // Fires the delete intent as dismissing the notification would.
        n.deleteIntent.send();
        // After dismissal the stored value is the literal "alias", not an empty string.
        waitFor(() -> new SharedPrefs().getData(context, "allNots").equals("alias"));
    }

    @Test
    public void aSignedInLaunchRemindsAUserWithoutPlatesToCreateOne() {
        signIn("asha");
        // What the own profile records when it finds no plates.
        GuidedReminderManager.Companion.getShared().updateGuidedReminderPerson(new GuidedReminder(0, false, new Date()));
        launch(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The reminder appears under its own id 1000, apart from the fetched notifications at
        // 1502.
        Notification n = shown(1000, context.getString(R.string.guide_no_plate_description));
        assertEquals(context.getString(R.string.guide_no_plate_title), n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(feed.class.getName(), tap.getComponent().getClassName());
        // A tap opens the feed with CameraPurpose.CreatePlate under showPicker.
        assertEquals(CameraPurpose.CreatePlate, tap.getSerializableExtra("showPicker"));
    }

    @Test
    public void analyticsEventsGoToMixpanelAndTheServer() {
        Db.User me = signIn("asha");
        launch(settings.class, new Intent());
        // Both sinks are checked: the backend's event carries the screen as ".Settings", while
        // Mixpanel's queued event is named "Settings".
        waitFor(() -> Db.events.stream().anyMatch(e -> e.user == me.id && e.screen.equals(".Settings") && e.event.equals("Event")));
        waitFor(() -> mixpanelHas("Settings"));
    }

    /** Whether Mixpanel's queue of events (its database, flushed later) holds an event of that name. */
    private boolean mixpanelHas(String event) {
        // Before any event is queued the database file may not exist, and opening a missing file
        // read-only would throw.
        if (!context.getDatabasePath("mixpanel").exists()) return false;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT data FROM events", null)) {
            while (rows.moveToNext()) if (rows.getString(0).contains("\"event\":\"" + event + "\"")) return true;
            return false;
        }
    }

    @Test
    public void theFifthSessionAsksForAReviewOnce() {
        signIn("asha");
        PlatesApplication app = (PlatesApplication) context;
        // Five onCreate calls count five sessions; the counter reads 6 afterwards, one more than
        // these calls.
        for (int i = 0; i < 5; i++) app.onCreate();
        feed home = launch(feed.class, new Intent(context, feed.class).putExtra("type", feed.FeedType.general));
        // The prompt is shown while the feed starts, so it is the latest dialog.
        reviewPrompt prompt = (reviewPrompt) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Accepting asks to view the store page for this package.
        prompt.findViewById(R.id.acceptButton).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()), store.getData());
        assertEquals(6, new SharedPrefs().getDataInt(context, "sessionCounter"));

        launch(feed.class, new Intent(context, feed.class).putExtra("type", feed.FeedType.general));
        // After a second feed launch the latest dialog is still the first prompt, so no new prompt
        // was shown.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowMemoryTrimsGlidesCache() {
        LruBitmapPool pool = (LruBitmapPool) Glide.get(context).getBitmapPool();
        // Puts one bitmap into Glide's pool so the trim has something to evict.
        pool.put(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertTrue(pool.getCurrentSize() > 0);
        ((PlatesApplication) context).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        // TRIM_MEMORY_COMPLETE passed to the application must empty the pool fully.
        assertEquals(0, pool.getCurrentSize());
    }
}
