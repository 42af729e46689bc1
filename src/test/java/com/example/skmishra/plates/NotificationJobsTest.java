/*
 * Drives the notifications screen end to end under Robolectric. Each test seeds the in-memory Db
 * with users, plates and notifications, opens the screen as the footer does, and waits on the two
 * tab lists. It then clicks rows and checks both the shown text and the changed Db records. The
 * helpers find a tab fragment by class, then its RecyclerView, a bound row and that row's text, so
 * tests address rows by adapter position. Wait with rows or waitFor before calling row, because
 * row gives null for any position not yet laid out.
 */
package com.example.skmishra.plates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.image_singleton;
import com.example.skmishra.plates.Activities.notifications;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Data.AnalyticEventValues;
import com.example.skmishra.plates.Fragments.not_main;
import com.example.skmishra.plates.Fragments.not_others;
import com.telviro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import plates.server.Db;
import plates.server.PlatesServer;

/** The notifications screen, its two lists and the answers to requests. */
public class NotificationJobsTest extends AppTest {

    /** The notifications screen as the footer's bell opens it. */
    private notifications open() {
        // The "source" extra carries the footer's value from AnalyticEventValues, so every test
        // opens the screen through the same path.
        return launch(notifications.class, new Intent(context, notifications.class)
                .putExtra("source", AnalyticEventValues.NotificationSource.Footer.getValue()));
    }

    private static Fragment tab(notifications screen, Class<? extends Fragment> type) {
        // Returns the first fragment of the requested class that the activity's fragment manager
        // holds. If that tab is not attached, the test fails with an AssertionError naming the
        // class.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static RecyclerView list(notifications screen, Class<? extends Fragment> type) {
        // Both tabs use the same R.id.notRv, so the fragment passed in decides which list is
        // returned. getView is only non-null once the fragment has created its view.
        return tab(screen, type).getView().findViewById(R.id.notRv);
    }

    private static View row(notifications screen, Class<? extends Fragment> type, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, such as
        // before the first layout or after scrolling away. Here that null is passed on to the
        // caller instead of throwing.
        RecyclerView.ViewHolder holder = list(screen, type).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row) {
        // The assertions compare against text with the <b> tags gone, so what is compared is the
        // plain string of what the TextView shows.
        return ((TextView) row.findViewById(R.id.textNot)).getText().toString();
    }

    /** Waits for a list to show the given number of rows. */
    private void rows(notifications screen, Class<? extends Fragment> type, int count) {
        // The adapter count alone is not enough, because rows can be counted before they are
        // bound. Waiting until row count - 1 is bound makes every lower row readable. With count 0
        // there is no row to wait for, so only the count is checked.
        waitFor(() -> list(screen, type).getAdapter().getItemCount() == count && (count == 0 || row(screen, type, count - 1) != null));
    }

    /** Declines the request of a row: its Decline button, then Yes in the question. */
    private void decline(notifications screen, int position) {
        // textView15 is the Decline button of the row. Clicking it only opens a question and does
        // not decline anything yet.
        row(screen, not_main.class, position).findViewById(R.id.textView15).performClick();
        // getLatestDialog returns the most recently shown dialog, which here must be the question
        // the click just opened.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // BUTTON_POSITIVE is the Yes that actually sends the decline.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bothListsShowAndRefresh() throws Exception {
        Db.User me = signIn("asha"), bob = user("bob");
        // The follow note and the post note both come from bob, so the two lists can be told apart
        // by which notes they show.
        note(me, 1, me.id, bob, "<b>Full bob</b> started following you");
        Db.Plate trips = plate(bob, "Trips");
        note(me, 6, trips.id, bob, "<b>Full bob</b> posted in <b>Trips</b>");

        notifications screen = open();
        // The main tab holds both notes, while the others tab holds only the post note.
        rows(screen, not_main.class, 2);
        rows(screen, not_others.class, 1);
        // The note added later sits at row 0, so the post note comes before the follow note.
        assertEquals("Full bob posted in Trips", text(row(screen, not_main.class, 0)));
        assertEquals("Full bob started following you", text(row(screen, not_main.class, 1)));
        assertEquals("Full bob posted in Trips", text(row(screen, not_others.class, 0)));
        screenshot(screen, "notifications");

        Db.User mia = user("mia");
        // Mia's notes are added after the screen loaded, so they only appear once each tab
        // refreshes.
        note(me, 1, me.id, mia, "<b>Full mia</b> started following you");
        note(me, 6, trips.id, mia, "<b>Full mia</b> posted in <b>Trips</b>");
        ((not_main) tab(screen, not_main.class)).onRefresh();
        // After refresh the main tab has bob's two notes plus mia's two, which makes 4 rows with
        // mia's newest first.
        rows(screen, not_main.class, 4);
        assertEquals("Full mia posted in Trips", text(row(screen, not_main.class, 0)));
        assertEquals("Full mia started following you", text(row(screen, not_main.class, 1)));
        ((not_others) tab(screen, not_others.class)).onRefresh();
        // Refreshing the other tab adds only mia's post note, bringing it from 1 row to 2.
        rows(screen, not_others.class, 2);
        assertEquals("Full mia posted in Trips", text(row(screen, not_others.class, 0)));
    }

    @Test
    public void retryAfterAFailedLoadShowsBothLists() throws Exception {
        Db.User me = signIn("asha"), bob = user("bob");
        note(me, 1, me.id, bob, "<b>Full bob</b> started following you");
        note(me, 6, plate(bob, "Trips").id, bob, "<b>Full bob</b> posted in <b>Trips</b>");
        // The server goes down before the screen opens, so the first load of both tabs fails.
        serverDown();

        notifications screen = open();
        List<Class<? extends Fragment>> tabs = Arrays.asList(not_main.class, not_others.class);
        for (Class<? extends Fragment> type : tabs) {
            // Each tab must show its own noInternet view, since each loads on its own.
            waitFor(() -> tab(screen, type).getView().findViewById(R.id.noInternet).getVisibility() == View.VISIBLE);
        }
        PlatesServer.start();
        // Each tab has its own btnRefresh, so both are clicked to retry both loads.
        for (Class<? extends Fragment> type : tabs) tab(screen, type).getView().findViewById(R.id.btnRefresh).performClick();
        rows(screen, not_main.class, 2);
        rows(screen, not_others.class, 1);
        for (Class<? extends Fragment> type : tabs) {
            // After a successful retry, the notSwipe layout holding the list is visible again in
            // each tab.
            assertEquals(View.VISIBLE, tab(screen, type).getView().findViewById(R.id.notSwipe).getVisibility());
        }
    }

    @Test
    public void tappingALikeOpensThePost() {
        Db.User me = signIn("asha"), bob = user("bob");
        Db.Plate trips = plate(me, "Trips");
        Db.Post post = new Db.Post();
        // The post is put straight into Db.posts, with an id from Db.nextId, so the like note can
        // point at it.
        post.id = Db.nextId();
        post.plate = trips.id;
        post.user = me.id;
        post.caption = "Lake at dawn";
        post.created = System.currentTimeMillis();
        Db.posts.add(post);
        note(me, 3, post.id, bob, "<b>Full bob</b> liked your post in <b>Trips</b>");

        notifications screen = open();
        rows(screen, not_main.class, 1);
        // notClick is the tappable area of the row. Tapping a like note starts image_singleton,
        // which follow then picks up.
        row(screen, not_main.class, 0).findViewById(R.id.notClick).performClick();
        image_singleton photo = follow(image_singleton.class);
        // The photo screen loads on its own, so the test waits until the caption shows in
        // descText.
        waitFor(() -> "Lake at dawn".equals(((TextView) photo.findViewById(R.id.descText)).getText().toString()));
    }

    @Test
    public void invitationsToCurateAreAcceptedAndDeclined() throws Exception {
        Db.User me = signIn("asha"), bob = user("bob");
        Db.Plate trips = plate(bob, "Trips"), food = plate(bob, "Food");
        for (Db.Plate p : new Db.Plate[]{trips, food}) {
            // Adding me to each plate's invited list makes the invitations real, so the server can
            // accept or decline them.
            p.invited.add(me.id);
            note(me, 0, p.id, bob, "<b>Full bob</b> invited you to curate <b>" + p.name + "</b>");
        }

        notifications screen = open();
        rows(screen, not_main.class, 2);
        screenshot(screen, "notifications_invitations");
        // Food's invitation was noted last, so it is row 0. textView14 is the Accept button.
        row(screen, not_main.class, 0).findViewById(R.id.textView14).performClick();
        waitFor(() -> "Request Successfully accepted".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting makes me a member of Food and opens that plate's screen, whose header then
        // shows "Food".
        assertTrue(food.members.contains(me.id));
        plates_singleton plate = follow(plates_singleton.class);
        waitFor(() -> "Food".equals(((TextView) plate.findViewById(R.id.textHeader)).getText().toString()));

        // Only the Trips invitation is left, at row 0.
        rows(screen, not_main.class, 1);
        decline(screen, 0);
        waitFor(() -> "Request Successfully Declined".equals(ShadowToast.getTextOfLatestToast()));
        // Declining removes me from invited without making me a member, and the row leaves the
        // list.
        assertTrue(trips.invited.isEmpty());
        assertFalse(trips.members.contains(me.id));
        rows(screen, not_main.class, 0);
    }

    @Test
    public void subscribeRequestsToAProtectedPlateAreAcceptedAndDeclined() {
        Db.User me = signIn("asha"), bob = user("bob"), mia = user("mia");
        Db.Plate trips = plate(me, "Trips");
        trips.privacy = "apr";
        Db.Subscription[] asked = new Db.Subscription[2];
        Db.User[] askers = {bob, mia};
        for (int i = 0; i < 2; i++) {
            asked[i] = new Db.Subscription();
            asked[i].id = Db.nextId();
            asked[i].plate = trips.id;
            asked[i].user = askers[i].id;
            asked[i].status = "2";
            Db.subscriptions.add(asked[i]);
            // Each asker gets a subscription record and a matching note, so every row corresponds
            // to one record.
            note(me, 10, trips.id, askers[i], "<b>" + askers[i].full + "</b> wants to subscribe to your plate <b>Trips</b>");
        }

        notifications screen = open();
        rows(screen, not_main.class, 2);
        // Mia's note was added last, so row 0 is her request.
        row(screen, not_main.class, 0).findViewById(R.id.textView14).performClick();
        waitFor(() -> "Request Successfully accepted".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting row 0 changes the status of mia's record, asked[1], to "1".
        assertEquals("1", asked[1].status);

        rows(screen, not_main.class, 1);
        decline(screen, 0);
        waitFor(() -> "Request Successfully Declined".equals(ShadowToast.getTextOfLatestToast()));
        // Declining bob's remaining request deletes his subscription record outright, leaving only
        // mia's.
        assertFalse(Db.subscriptions.contains(asked[0]));
        assertEquals(1, Db.subscriptions.size());
    }

    @Test
    public void requestsToContributeAreAcceptedAndDeclined() {
        Db.User me = signIn("asha"), bob = user("bob"), mia = user("mia");
        Db.Plate trips = plate(me, "Trips");
        for (Db.User asker : new Db.User[]{bob, mia}) {
            trips.memberRequests.add(asker.id);
            // Each asker's id goes into memberRequests, next to a note for that request.
            note(me, 8, trips.id, asker, "<b>" + asker.full + "</b> wants to contribute to your plate <b>Trips</b>");
        }

        notifications screen = open();
        rows(screen, not_main.class, 2);
        // Row 0 is mia's request, since her note was added last.
        row(screen, not_main.class, 0).findViewById(R.id.textView14).performClick();
        waitFor(() -> "Request Successfully accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(trips.members.contains(mia.id));

        rows(screen, not_main.class, 1);
        decline(screen, 0);
        waitFor(() -> "Request Successfully Declined".equals(ShadowToast.getTextOfLatestToast()));
        // Declining bob's request neither makes him a member nor leaves his id in memberRequests.
        assertFalse(trips.members.contains(bob.id));
        assertTrue(trips.memberRequests.isEmpty());
    }

    @Test
    public void aRequestAcceptedWhileTheListScrollsTakesOnlyItsOwnRow() {
        Db.User me = signIn("asha"), bob = user("bob");
        // Twenty plain notes come first, so the request note added after them is row 0 of 21.
        for (int i = 0; i < 20; i++) note(me, 1, me.id, bob, "Note " + i);
        Db.Plate trips = plate(me, "Trips");
        trips.memberRequests.add(bob.id);
        note(me, 8, trips.id, bob, "Full bob wants to contribute to your plate Trips");

        notifications screen = open();
        RecyclerView list = list(screen, not_main.class);
        waitFor(() -> list.getAdapter().getItemCount() == 21 && row(screen, not_main.class, 0) != null);
        // The server is slow: the answer comes after the list was scrolled down.
        synchronized (Db.class) {
            row(screen, not_main.class, 0).findViewById(R.id.textView14).performClick();
            // Twenty scrolls of 200 pixels move the list well past row 0 before the answer
            // arrives, so the removal must find the request's own row rather than whatever sits at
            // a bound position.
            for (int i = 0; i < 20; i++) list.scrollBy(0, 200);
        }
        waitFor(() -> "Request Successfully accepted".equals(ShadowToast.getTextOfLatestToast()));
        list.scrollToPosition(0);
        waitFor(() -> row(screen, not_main.class, 0) != null);
        // 21 rows minus the accepted request leaves 20.
        assertEquals(20, list.getAdapter().getItemCount());
        // With the request gone, the newest plain note, "Note 19", is at the top.
        assertEquals("Note 19", text(row(screen, not_main.class, 0)));
    }

    @Test
    public void notificationsScrolledWhileTheirPicturesLoadShowOnlyTheirOwn() throws Exception {
        Db.User me = signIn("asha");
        for (int i = 0; i < 12; i++) {
            Db.User fan = user("fan" + i);
            // Each fan's picture is a stored photo in a colour derived from the fan's name by
            // PostJobsTest.color. That lets a row's picture be checked against the name in its
            // text.
            fan.proPic = storedPhoto(PostJobsTest.color(fan.full));
            note(me, 1, me.id, fan, fan.full + " started following you");
        }
        notifications screen = open();
        RecyclerView list = list(screen, not_main.class);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The expected colour for a row comes from the name left after removing the " started
        // following you" suffix from its text.
        PostJobsTest.latePicturesAreDropped(list, R.id.profile_image, 150, true, row -> PostJobsTest.color(text(row).replace(" started following you", "")));
    }

    @Test
    public void aGuidanceReminderIsListedAndOpensThePicker() {
        Db.User me = signIn("asha");
        // The reminder note is made with a target id of 0 and is sent by me.
        note(me, 12, 0, me, "Create your first plate");

        notifications screen = open();
        // The reminder is listed in the others tab, not in the main one.
        rows(screen, not_others.class, 1);
        assertEquals("Create your first plate", text(row(screen, not_others.class, 0)));
        row(screen, not_others.class, 0).findViewById(R.id.notClick).performClick();

        // The phone asks for the storage permission first; the user allows it.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // Tapping the reminder first asks for READ_EXTERNAL_STORAGE before any picker starts.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // The grant is recorded in the shadow application, so any later permission check by the
        // screen sees it.
        shadowOf((Application) context).grantPermissions(asked);
        // The result is not delivered by Robolectric itself, so the test calls
        // onRequestPermissionsResult with two granted results.
        screen.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the screen starts a GET_CONTENT picker for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
