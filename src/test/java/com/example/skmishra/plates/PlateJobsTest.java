/*
 * Drives the plate screens the way a user would under Robolectric, then checks both the screens
 * and the records in Db's lists. Before each test, setup pauses frame drawing, serves test-written
 * photos through a fake media store and clears static state the app keeps. After each test, any
 * Volley requests still pending are cancelled. Helpers work in a fixed order: photo writes a JPEG
 * whose index in the shared photos list is its media row id, and pick returns that URI to the
 * picker the screen opened. Next then finds the screen the app asked for among started intents and
 * launches it, and waitFor advances phone time by one frame per poll so asynchronous answers and
 * layout can land.
 */
package com.example.skmishra.plates;

import static com.example.skmishra.plates.AccountJobsTest.progressEnds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.ShowOut;
import com.example.skmishra.plates.Activities.create_plates;
import com.example.skmishra.plates.Activities.edit_plates;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Activities.select_members_plates;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Fragments.plates_singleton_images;
import com.android.volley.RequestQueue;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import plates.server.Db;

/** The plate jobs, tried as a new user would, from the screens that start them. */
public class PlateJobsTest extends AppTest {

    @Before
    public void phone() {
        // Granted before any screen starts, so screens that read from the media store already hold
        // the permission.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Frames (layout, animations such as endless spinners) run as the phone's time passes, not on every idle.
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Emptying the list restarts row ids at 0. Because photo names files by the list's size,
        // this test's photo0.jpg overwrites the previous test's file.
        photos.clear();
        // What the app keeps in statics outlives a test, as it outlives a screen.
        PlatesApplication.selectedPhotos = new ArrayList<>();
        plates_singleton_images.platesPhotos = new ArrayList<>();
        // Reset so a test that ended mid-upload does not leave the flag set for the next one.
        UploadStatusIndicator.isCurrentlyUploading = false;
    }

    /** Requests still under way when a test ends are dropped, so their answers don't reach the next test. */
    @After
    public void dropRequests() throws Exception {
        cancelRequests();
    }

    /**
     * Static so it can be called without a test instance. It reads the private static field sQueue
     * of platesVolley by reflection and, when the field is still null, cancels nothing.
     */
    static void cancelRequests() throws Exception {
        // If the field is renamed, getDeclaredField throws NoSuchFieldException and the test fails
        // during teardown.
        Field queue = platesVolley.class.getDeclaredField("sQueue");
        queue.setAccessible(true);
        // The filter accepts every request, so the whole queue is cancelled, whichever screen sent
        // each request.
        if (queue.get(null) != null) ((RequestQueue) queue.get(null)).cancelAll(request -> true);
    }

    /** Waits as AppTest does, letting a frame's time pass on the phone each round. */
    @Override
    protected void waitFor(BooleanSupplier condition) {
        // Every poll first advances the main looper by 16 ms, about one 60 Hz frame, and only then
        // checks the condition. Frames are paused, so lists would never lay out without this. A
        // condition that becomes true on the fifth poll has let 80 ms of phone time pass.
        super.waitFor(() -> {
            later(16);
            return condition.getAsBoolean();
        });
    }

    /** Lets time pass on the phone (delayed work and frames run). */
    static void later(long millis) {
        // Advances the main looper's clock and runs every task due within that span, including
        // delayed posts and paused-choreographer frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Follows the whole creation path: empty profile, picker, ShowOut confirmation, the form, then
     * the new plate's screen.
     */
    @Test
    public void createPlateWithCover() throws Exception {
        Db.User ann = signIn("ann");
        profile own = launch(profile.class, new Intent());
        // The empty-profile view only exists once the profile has loaded; clicking earlier would
        // dereference null.
        waitFor(() -> own.findViewById(R.id.noContentView) != null);
        own.findViewById(R.id.noContentView).performClick();
        // The photo must be written before pick, because the app reads the returned URI back
        // through MediaStoreProvider.
        pick(own, photo(context, 0xff3366cc));
        next(this, ShowOut.class).done(null);
        create_plates create = next(this, create_plates.class);
        ((EditText) create.findViewById(R.id.editText2)).setText("Trips");
        ((EditText) create.findViewById(R.id.editText3)).setText("Where we went");
        // savePlate is a click handler, so it is called directly with a null view.
        create.savePlate(null);
        plates_singleton plate = next(this, plates_singleton.class);
        assertEquals("Trips", text(plate, R.id.textHeader));
        assertEquals(ann.id, Db.plates.get(0).owner);
        // The picked file ends in .jpg, so this checks the name the save produced, not the picked
        // file's name.
        assertTrue(Db.plates.get(0).cover.endsWith(".jpeg"));
        screenshot(plate, "plate_created");
    }

    /**
     * Takes the same path as createPlateWithCover but saves with both fields left empty.
     */
    @Test
    public void plateWithoutNameIsRefused() throws Exception {
        signIn("ann");
        profile own = launch(profile.class, new Intent());
        waitFor(() -> own.findViewById(R.id.noContentView) != null);
        own.findViewById(R.id.noContentView).performClick();
        pick(own, photo(context, 0xff3366cc));
        next(this, ShowOut.class).done(null);
        create_plates create = next(this, create_plates.class);
        create.savePlate(null);
        // The toast is compared verbatim, including its trailing space.
        assertEquals("Please chose a name for your plate ", ShadowToast.getTextOfLatestToast());
        assertTrue(Db.plates.isEmpty());
    }

    /**
     * The curator list shows the owner as well as birds.members, so adding cara gives a count of
     * 2.
     */
    @Test
    public void plateShowsPhotosCuratorsAndSubscribers() throws Exception {
        Db.User olga = user("olga");
        Db.Plate birds = plate(olga, "Birds", "public");
        birds.members.add(user("cara").id);
        post(birds, olga, "");
        post(birds, olga, "");
        subscribe(signIn("sam"), birds);
        plates_singleton screen = open(birds);
        // Only the photo count is waited on. The other counters are asserted straight after, so
        // they must be filled by the same point.
        waitFor(() -> "2".equals(text(screen, R.id.numImages)));
        assertEquals("2", text(screen, R.id.numMembers));
        assertEquals("1", text(screen, R.id.numFolls));
        assertEquals("Subscribed", text(screen, R.id.Fbutton));
        // Row counts are waited on separately, because the lists fill after the counters.
        waitFor(() -> rows(screen, R.id.gvImages) == 2 && rows(screen, R.id.psMemRv) == 2 && rows(screen, R.id.psFolRv) == 1);
        screenshot(screen, "plate_tabs");
    }

    /**
     * Twelve photos on birds make a first page of ten. The remaining two must load after the user
     * visits fish and comes back, and fish's list must not receive them.
     */
    @Test
    public void olderPhotosLoadOnAPlateReturnedToFromAnother() {
        Db.User olga = user("olga");
        Db.Plate birds = plate(olga, "Birds", "public"), fish = plate(olga, "Fish", "public");
        for (int i = 0; i < 12; i++) post(birds, olga, "");
        post(fish, olga, "");
        signIn("sam");
        // Built through a controller rather than launch, so the test can drive pause, stop,
        // restart and resume itself.
        ActivityController<plates_singleton> first = Robolectric.buildActivity(plates_singleton.class,
                new Intent().putExtra("id", String.valueOf(birds.id))).setup();
        waitFor(() -> rows(first.get(), R.id.gvImages) == 10);
        // Pausing and stopping first mimics the screen being covered by the fish screen.
        first.pause().stop();
        plates_singleton other = open(fish);
        waitFor(() -> rows(other, R.id.gvImages) == 1);
        other.onBackPressed();
        first.restart().resume();
        RecyclerView grid = first.get().findViewById(R.id.gvImages);
        // Scrolling by a distance larger than any content reaches the end of the grid, which is
        // what asks for the next page.
        grid.scrollBy(0, 100000);
        waitFor(() -> rows(first.get(), R.id.gvImages) == 12);
        // Fish still shows only its own photo, so the second page went to the screen that asked
        // for it.
        assertEquals(1, rows(other, R.id.gvImages));
    }

    /**
     * The first tap adds a subscription with sam as its user; the second removes it.
     */
    @Test
    public void subscribeAndUnsubscribe() {
        Db.Plate birds = plate(user("olga"), "Birds", "public");
        Db.User sam = signIn("sam");
        plates_singleton screen = open(birds);
        screen.findViewById(R.id.Fbutton).performClick();
        waitFor(() -> "Subscribed".equals(text(screen, R.id.Fbutton)));
        assertEquals(sam.id, Db.subscriptions.get(0).user);
        screen.findViewById(R.id.Fbutton).performClick();
        waitFor(() -> "Subscribe".equals(text(screen, R.id.Fbutton)));
        assertTrue(Db.subscriptions.isEmpty());
    }

    /**
     * Privacy "apr" shows the lock. A tap stores a subscription whose status is "2" and changes
     * the button to text padded with spaces.
     */
    @Test
    public void subscribingToProtectedPlateSendsRequest() {
        Db.Plate birds = plate(user("olga"), "Birds", "apr");
        signIn("sam");
        plates_singleton screen = open(birds);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.displayLock).getVisibility());
        screen.findViewById(R.id.Fbutton).performClick();
        waitFor(() -> " Request Sent ".equals(text(screen, R.id.Fbutton)));
        assertEquals("2", Db.subscriptions.get(0).status);
    }

    /**
     * A non-member on a public plate sees greenAdd. Confirming the dialog puts sam into
     * birds.memberRequests.
     */
    @Test
    public void askToContribute() {
        Db.Plate birds = plate(user("olga"), "Birds", "public");
        Db.User sam = signIn("sam");
        plates_singleton screen = open(birds);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.greenAdd).getVisibility());
        screen.findViewById(R.id.greenAdd).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Request Sent".equals(text(screen, R.id.textEvReq)));
        assertTrue(birds.memberRequests.contains(sam.id));
    }

    /**
     * Selecting the first search result and saving puts cara into birds.invited, not into
     * birds.members.
     */
    @Test
    public void inviteCurator() {
        Db.User cara = user("cara");
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        select_members_plates members = curators(birds);
        ((EditText) members.findViewById(R.id.edSearch)).setText("cara");
        tap(this, members, R.id.mainSelectPlatesSearch, 0, R.id.singleRelSmall);
        members.findViewById(R.id.selSave).performClick();
        next(this, plates_singleton.class);
        assertEquals("Request sent , We will notify you once accepted", ShadowToast.getTextOfLatestToast());
        assertTrue(birds.invited.contains(cara.id));
    }

    @Test
    public void aNewCuratorSearchTakesTheOldResultsAway() throws Exception {
        user("cara");
        select_members_plates members = curators(plate(signIn("olga"), "Birds", "public"));
        EditText search = members.findViewById(R.id.edSearch);
        search.setText("cara");
        // The row must exist first, so the later wait for null shows it was taken away rather than
        // never shown.
        waitFor(() -> holder(members, R.id.mainSelectPlatesSearch, 0) != null);
        serverDown(); // the next answer is slow to come
        // The server is already down when the second query is typed, so the old rows must go
        // before any answer to it arrives.
        search.setText("carl");
        // No row of the old results is left to tap (it would read the emptied list).
        waitFor(() -> holder(members, R.id.mainSelectPlatesSearch, 0) == null);
    }

    /**
     * The prompt is read before any choice is made, so the test can later check that the header
     * returns to it.
     */
    @Test
    public void aChosenCuratorIsLeftOutAgain() {
        user("cara");
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        select_members_plates members = curators(birds);
        String prompt = text(members, R.id.headerTextSt);
        EditText search = members.findViewById(R.id.edSearch);
        search.setText("cara");
        tap(this, members, R.id.mainSelectPlatesSearch, 0, R.id.singleRelSmall);
        assertEquals("1 members selected", text(members, R.id.headerTextSt));
        // Found again and tapped once more: no longer chosen.
        search.setText("cara");
        // Waits for the second search's results, two rows here, so the tap lands on freshly bound
        // rows.
        waitFor(() -> rows(members, R.id.mainSelectPlatesSearch) == 2);
        tap(this, members, R.id.mainSelectPlatesSearch, 0, R.id.singleRelSmall);
        // Tapping the same person again deselects them: the header shows the prompt again and the
        // selected list is empty.
        assertEquals(prompt, text(members, R.id.headerTextSt));
        assertEquals(0, rows(members, R.id.mainSelectPlates));
    }

    /**
     * Position 1 is cara, because position 0 holds the owner.
     */
    @Test
    public void longPressOnACuratorOpensOneChoice() {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        birds.members.add(user("cara").id);
        plates_singleton screen = open(birds);
        waitFor(() -> holder(screen, R.id.psMemRv, 1) != null);
        View row = holder(screen, R.id.psMemRv, 1).findViewById(R.id.singleRelSmall);
        // ShadowDialog keeps dialogs from earlier in the test, so the count is taken first and
        // compared as a difference.
        int shown = ShadowDialog.getShownDialogs().size();
        long down = SystemClock.uptimeMillis();
        // A real touch sequence is used instead of performLongClick, so the long press is detected
        // from timing. The down event is at (5, 5) in the row.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances phone time 100 ms past the platform's long-press timeout, so the pending
        // long-press check has fired before the up event.
        later(ViewConfiguration.getLongPressTimeout() + 100);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        later(100);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Ten curators and ten subscribers each get a profile picture coloured from their full name,
     * so every picture can be matched to its row's text.
     */
    @Test
    public void curatorsAndSubscribersScrolledWhileTheirPicturesLoadShowOnlyTheirOwn() throws Exception {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        for (int i = 0; i < 10; i++) {
            Db.User curator = user("cur" + i), fan = user("fan" + i);
            curator.proPic = storedPhoto(PostJobsTest.color(curator.full));
            fan.proPic = storedPhoto(PostJobsTest.color(fan.full));
            birds.members.add(curator.id);
            subscribe(fan, birds);
        }
        plates_singleton screen = open(birds);
        // Eleven curator rows means the owner plus the ten added; subscribers show only the ten.
        waitFor(() -> rows(screen, R.id.psMemRv) == 11 && rows(screen, R.id.psFolRv) == 10);
        // Each list is handed to PostJobsTest.latePicturesAreDropped with the row image id, 150,
        // true, and a mapping from a row's shown name to its expected colour.
        for (int list : new int[]{R.id.psMemRv, R.id.psFolRv})
            PostJobsTest.latePicturesAreDropped(screen.findViewById(list), R.id.single_profile_image, 150, true,
                    row -> PostJobsTest.color(((TextView) row.findViewById(R.id.singleUserRes)).getText().toString()));
    }

    /**
     * Tapping cara's row opens a list dialog. Item 1 removes her, which is confirmed by the toast
     * and an empty birds.members.
     */
    @Test
    public void removeCurator() {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        birds.members.add(user("cara").id);
        plates_singleton screen = open(birds);
        tap(this, screen, R.id.psMemRv, 1, R.id.singleRelSmall);
        item(1);
        waitFor(() -> "Members removed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(birds.members.isEmpty());
    }

    /**
     * Signed in as a member, cara sees "Curator" on the button. Confirming leaves the plate, and
     * the button turns to "Follow".
     */
    @Test
    public void curatorLeavesPlate() {
        Db.Plate birds = plate(user("olga"), "Birds", "public");
        birds.members.add(signIn("cara").id);
        plates_singleton screen = open(birds);
        assertEquals("Curator", text(screen, R.id.Fbutton));
        screen.findViewById(R.id.Fbutton).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Follow".equals(text(screen, R.id.Fbutton)));
        assertTrue(birds.members.isEmpty());
    }

    /**
     * The names use & and %, so the check covers text that must survive the round trip unchanged.
     */
    @Test
    public void editNameAboutAndLinkRightAfterCreating() {
        Db.User olga = signIn("olga");
        Db.Plate birds = plate(olga, "Birds", "public");
        edit_plates edit;
        // The server is slow: the menu is opened before the plate's stats have come back.
        synchronized (Db.class) {
            // The intent carries every plate field, so the screen can be used without waiting for
            // a fetch.
            plates_singleton screen = launch(plates_singleton.class, new Intent().putExtra("id", "" + birds.id)
                    .putExtra("name", "Birds").putExtra("about", "").putExtra("owner", "" + olga.id).putExtra("privacy", "public")
                    .putExtra("members", "").putExtra("following", "0").putExtra("canRequest", "0").putExtra("memberRequest", "0"));
            menu(screen, 1);
            edit = next(this, edit_plates.class);
        }
        ((EditText) edit.findViewById(R.id.editText6)).setText("Sea & shore birds");
        ((EditText) edit.findViewById(R.id.editText8)).setText("Gulls, terns & 100% more");
        ((EditText) edit.findViewById(R.id.urlEdit)).setText("http://birds.org");
        edit.findViewById(R.id.editSave).performClick();
        plates_singleton edited = next(this, plates_singleton.class);
        waitFor(() -> "Sea & shore birds".equals(text(edited, R.id.textHeader)));
        assertEquals("Gulls, terns & 100% more", birds.about);
        assertEquals("http://birds.org", birds.url);
    }

    /**
     * Menu item 0 opens the picker. After ShowOut, the plate screen is started again with a toast,
     * and the cover is stored with a .jpeg name.
     */
    @Test
    public void changeCover() throws Exception {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        plates_singleton screen = open(birds);
        menu(screen, 0);
        pick(screen, photo(context, 0xff22aa44));
        next(this, ShowOut.class).done(null);
        next(this, plates_singleton.class);
        assertEquals("Your new plate cover was updated", ShadowToast.getTextOfLatestToast());
        assertTrue(birds.cover.endsWith(".jpeg"));
    }

    /**
     * Menu item 5, then list item 1 and a confirmation, makes the plate private. That also drops
     * its subscriptions and hides the subscriber counter on the reopened screen.
     */
    @Test
    public void makePlatePrivate() {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        subscribe(user("sam"), birds);
        plates_singleton screen = open(birds);
        menu(screen, 5);
        item(1);
        button(DialogInterface.BUTTON_POSITIVE);
        plates_singleton reopened = next(this, plates_singleton.class);
        assertEquals("private", birds.privacy);
        assertTrue(Db.subscriptions.isEmpty());
        waitFor(() -> "Birds".equals(text(reopened, R.id.textHeader)));
        assertEquals(View.GONE, reopened.findViewById(R.id.relStatFols).getVisibility());
    }

    /**
     * Menu item 9 clears canRequest and restarts the plate screen.
     */
    @Test
    public void stopRequestsToContribute() {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        plates_singleton screen = open(birds);
        menu(screen, 9);
        next(this, plates_singleton.class);
        assertEquals("Request completed", ShadowToast.getTextOfLatestToast());
        assertFalse(birds.canRequest);
    }

    /**
     * Menu item 6, once confirmed, removes both the plate and its post and sends the user to the
     * feed.
     */
    @Test
    public void deletePlate() {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        post(birds, Db.user(birds.owner), "");
        plates_singleton screen = open(birds);
        menu(screen, 6);
        button(DialogInterface.BUTTON_POSITIVE);
        next(this, feed.class);
        assertEquals("Plate successfully deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(Db.plates.isEmpty() && Db.posts.isEmpty());
    }

    /**
     * The server is down for every action in turn. Each action is followed by progressEnds, and
     * then by its failure toast where one is shown.
     */
    @Test
    public void ownersRequestsThatFailLeaveNoDialogOnScreen() throws Exception {
        user("cara");
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        plates_singleton screen = open(birds);
        menu(screen, 4);
        select_members_plates members = next(this, select_members_plates.class);
        ((EditText) members.findViewById(R.id.edSearch)).setText("cara");
        tap(this, members, R.id.mainSelectPlatesSearch, 0, R.id.singleRelSmall);
        // Taken down only after the search and choice, so the search works and only the save
        // fails.
        serverDown();
        members.findViewById(R.id.selSave).performClick();
        progressEnds(this);
        assertEquals("Adding members failed, please check your network connection and try again", ShadowToast.getTextOfLatestToast());

        menu(screen, 1);
        edit_plates edit = next(this, edit_plates.class);
        ((EditText) edit.findViewById(R.id.editText6)).setText("Sea birds");
        edit.findViewById(R.id.editSave).performClick();
        progressEnds(this);
        assertEquals("Plate edit failed, please check your network connection and try again", ShadowToast.getTextOfLatestToast());

        menu(screen, 0);
        pick(screen, photo(context, 0xff22aa44));
        next(this, ShowOut.class).done(null);
        progressEnds(this);
        assertEquals("Cover upload failed, please check your network connection and try again", ShadowToast.getTextOfLatestToast());

        // The privacy change asserts no toast, only progressEnds.
        menu(screen, 5);
        item(1);
        button(DialogInterface.BUTTON_POSITIVE);
        progressEnds(this);

        menu(screen, 6);
        button(DialogInterface.BUTTON_POSITIVE);
        progressEnds(this);
        assertEquals("There was an error in deleting the plate", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sam is a curator of fish and a stranger to birds. Fish is opened first, so both screens stay
     * alive while the server is down.
     */
    @Test
    public void subscribingAndLeavingThatFailLeaveNoDialogOnScreen() throws Exception {
        Db.User olga = user("olga");
        Db.Plate birds = plate(olga, "Birds", "public"), fish = plate(olga, "Fish", "public");
        fish.members.add(signIn("sam").id);
        plates_singleton curated = open(fish), screen = open(birds);
        serverDown();
        screen.findViewById(R.id.Fbutton).performClick();
        progressEnds(this);
        // The screen counts the subscription as made, so the next tap unsubscribes.
        screen.findViewById(R.id.Fbutton).performClick();
        progressEnds(this);
        // Leaving fish also goes through a confirmation dialog before its request fails.
        curated.findViewById(R.id.Fbutton).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        progressEnds(this);
    }

    /**
     * Menu item 7 starts a chooser, and the actual share intent is wrapped inside it as
     * EXTRA_INTENT.
     */
    @Test
    public void sharePlateLink() {
        Db.Plate birds = plate(signIn("olga"), "Birds", "public");
        plates_singleton screen = open(birds);
        menu(screen, 7);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Follow this plate on http://sharehost.example/plates/" + birds.id, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Menu item 8 with confirmation puts an iframe snippet with the plate's embed URL on the
     * clipboard. The copy waits for an answer, hence waitFor.
     */
    @Test
    public void embedPrivatePlateCopiesCode() {
        Db.Plate birds = plate(signIn("olga"), "Birds", "private");
        plates_singleton screen = open(birds);
        menu(screen, 8);
        button(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.hasPrimaryClip());
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code, code.startsWith("<iframe") && code.contains("http://sharehost.example/embed/" + birds.id));
    }

    /**
     * The plate is removed before launch, so the fetch finds nothing: the screen finishes and
     * shows a toast.
     */
    @Test
    public void deletedPlateSaysSoAndCloses() {
        Db.Plate birds = plate(user("olga"), "Birds", "public");
        signIn("sam");
        Db.plates.remove(birds); // deleted since its notification was sent
        plates_singleton screen = launch(plates_singleton.class, new Intent().putExtra("id", String.valueOf(birds.id)));
        waitFor(screen::isFinishing);
        assertEquals("Unable to load the plate. Please try again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * For a non-member, a private plate sends the user to the feed. The null ViewPager adapter
     * shows the tabs were never set up.
     */
    @Test
    public void nonMemberDeepLinkToPrivatePlateGoesToTheFeed() {
        Db.Plate birds = plate(user("olga"), "Birds", "private");
        signIn("sam");
        // The deep link carries only the plate id: the plate is fetched.
        plates_singleton fetched = launch(plates_singleton.class, new Intent().putExtra("deepLink", birds.id));
        waitFor(fetched::isFinishing);
        assertEquals(feed.class.getName(), shadowOf(fetched).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ((androidx.viewpager.widget.ViewPager) fetched.findViewById(R.id.viewPager)).getAdapter());
        // With the plate's fields in the intent the check runs at once; the screen ends too.
        plates_singleton given = launch(plates_singleton.class, new Intent().putExtra("deepLink", birds.id).putExtra("name", "Birds")
                .putExtra("about", "").putExtra("owner", "" + birds.owner).putExtra("privacy", "private").putExtra("members", "" + birds.owner)
                .putExtra("following", "0").putExtra("canRequest", "0").putExtra("memberRequest", "0"));
        // Asserted with no wait: with the fields given, the check runs while the screen is
        // created.
        assertTrue(given.isFinishing());
    }

    /**
     * State "0" in "following" must read as not subscribed, and a tap must subscribe.
     */
    @Test
    public void subscribeFromTheNotSubscribedStateZero() {
        Db.Plate birds = plate(user("olga"), "Birds", "public");
        Db.User sam = signIn("sam");
        // As a feed card opens it, with the plate's fields and the viewer's state "0".
        plates_singleton screen = launch(plates_singleton.class, new Intent().putExtra("id", "" + birds.id).putExtra("name", "Birds")
                .putExtra("about", "").putExtra("owner", "" + birds.owner).putExtra("privacy", "public").putExtra("members", "" + birds.owner)
                .putExtra("following", "0").putExtra("canRequest", "0").putExtra("memberRequest", "0"));
        assertEquals("Subscribe", text(screen, R.id.Fbutton));
        screen.findViewById(R.id.Fbutton).performClick();
        waitFor(() -> "Subscribed".equals(text(screen, R.id.Fbutton)));
        assertEquals(sam.id, Db.subscriptions.get(0).user);
    }

    /**
     * The server goes down after the menu but before confirming, so the progress dialog appears
     * and then must go away with a toast.
     */
    @Test
    public void embedWithoutNetworkSaysSo() throws Exception {
        Db.Plate birds = plate(signIn("olga"), "Birds", "private");
        plates_singleton screen = open(birds);
        menu(screen, 8);
        serverDown();
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("Embed code could not be created, please check your network connection and try again", ShadowToast.getTextOfLatestToast());
    }

    // ---- the backend's state, as other users would have made it ----

    private static Db.Plate plate(Db.User owner, String name, String privacy) {
        // Builds on the two-argument plate and sets about to "About " plus the name. Privacy
        // values used here are "public", "apr" and "private".
        Db.Plate plate = plate(owner, name);
        plate.about = "About " + name;
        plate.privacy = privacy;
        return plate;
    }

    // ---- the plate's screen, as a search result or a notification opens it ----

    private plates_singleton open(Db.Plate plate) {
        // Only the id is passed, so the screen has to fetch everything. Returning once the header
        // matches and numImages is non-empty means both the plate fields and its stats have
        // arrived.
        plates_singleton screen = launch(plates_singleton.class, new Intent().putExtra("id", String.valueOf(plate.id)));
        waitFor(() -> plate.name.equals(text(screen, R.id.textHeader)) && !text(screen, R.id.numImages).isEmpty());
        return screen;
    }

    /** Chooses an item of the plate's own menu. */
    private void menu(plates_singleton screen, int which) {
        // The overflow opens a list dialog. Indices used by the tests: 0 cover, 1 edit, 4
        // curators, 5 privacy, 6 delete, 7 share, 8 embed, 9 stop requests.
        screen.findViewById(R.id.overFlow).performClick();
        item(which);
    }

    static String text(Activity activity, int id) {
        // Throws NullPointerException if the view is absent, because findViewById returns null.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The plate's screen, then its menu's curator picker. */
    private select_members_plates curators(Db.Plate plate) {
        // Curators are picked from menu item 4.
        menu(open(plate), 4);
        return next(this, select_members_plates.class);
    }

    static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Returns 0 while the list or its adapter is missing, so waits can poll before the screen
        // is built. It counts adapter items, not views that have been laid out.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The view of a list's row, once the list has laid it out; null before. */
    static View holder(Activity activity, int list, int position) {
        // Null until the list has laid out that position, which needs frames and therefore phone
        // time to pass.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Waits for a list's row and taps a view in it. */
    static void tap(AppTest test, Activity activity, int list, int position, int view) {
        // Looks the row up again after waiting, because the waited-for view is not kept.
        test.waitFor(() -> holder(activity, list, position) != null);
        holder(activity, list, position).findViewById(view).performClick();
    }

    /** Taps an item of the dialog on top. */
    static void item(int which) {
        // Handles both AndroidX and platform AlertDialog, because either may be the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        // The view passed is null, and both the position and the id are the same index.
        list.performItemClick(null, which, which);
    }

    /** Taps a button of the dialog on top. */
    static void button(int which) {
        // Casts to either AlertDialog kind, like item. Any other dialog type fails the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
    }

    // ---- the phone's part: photos in its media store and the system picker's answer ----

    static final List<File> photos = new ArrayList<>();

    /** A photo in the phone's media store: a JPEG of one colour with a white band at its top. */
    static Uri photo(Context context, int color) throws Exception {
        // The bitmap is 800 by 600. Clipping to the top 100 pixels makes the second fill white
        // only there. For example, 0xff3366cc leaves the lower 500 rows blue and the top band
        // white.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.clipRect(0, 0, 800, 100);
        canvas.drawColor(0xffffffff);
        // Named after the list's size before adding, so the first photo is photo0.jpg with row id
        // 0.
        File file = new File(context.getCacheDir(), "photo" + photos.size() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photos.add(file);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photos.size() - 1));
    }

    /** Answers the system picker that the activity started with the given images. */
    static void pick(Activity activity, Uri... images) {
        // Takes the activity's next start-for-result request and fails unless it is an
        // ACTION_GET_CONTENT picker.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Needs at least one image, or images[0] throws. The first image is the data URI, and is
        // also the clip's first item when there are several.
        Intent data = new Intent().setData(images[0]);
        if (images.length > 1) {
            ClipData clip = ClipData.newRawUri("photos", images[0]);
            for (int i = 1; i < images.length; i++) clip.addItem(new ClipData.Item(images[i]));
            data.setClipData(clip);
        }
        // The original request intent is passed back so the result reaches the activity as the
        // answer to that request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Waits for the app to start a screen of the expected class (passing over others, such as choosers) and starts it. */
    static <T extends Activity> T next(AppTest test, Class<T> expected) {
        // The app's start request is only recorded, so the test launches the screen itself from
        // the found intent.
        return test.launch(expected, started(test, expected));
    }

    /** Waits for the app to ask for a screen of the expected class; its intent. */
    static Intent started(AppTest test, Class<? extends Activity> expected) {
        // A one-element array, because the lambda cannot assign a captured local.
        Intent[] found = new Intent[1];
        test.waitFor(() -> {
            Intent started;
            // Drains the application's started intents until a match. Intents without a component
            // or of another class are discarded, and later ones stay queued for the next call.
            while (found[0] == null && (started = shadowOf((Application) test.context).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(expected.getName())) found[0] = started;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The phone's media store: serves the photos the test wrote, by row id. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private static File file(Uri uri) {
            String id = uri.getLastPathSegment();
            if (!uri.getPath().startsWith("/external/images/media/") || id == null || !id.matches("\\d+")) return null;
            int row = Integer.parseInt(id);
            return row < photos.size() ? photos.get(row) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Unknown URIs get a null cursor. Known ones get a single row holding only the _ID
            // column, parsed again from the last segment.
            if (file(uri) == null) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            cursor.addRow(new Object[]{Long.parseLong(uri.getLastPathSegment())});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only rows backed by a written file report a type, always image/jpeg.
            return file(uri) == null ? null : "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode argument is not consulted: the file is always opened read-only.
            File file = file(uri);
            if (file == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only serves files, so inserting returns null.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is removed, so zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is changed, so zero rows are reported.
            return 0;
        }
    }
}
