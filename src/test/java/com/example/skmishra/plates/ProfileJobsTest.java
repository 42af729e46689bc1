/*
 * Robolectric tests of the profile screens and the people around them: own and other users'
 * profiles, follow lists, plate tabs, profile edits, footer navigation and contact invites. They
 * use the same `Db`-backed server as `PostJobsTest`: data is seeded straight into `Db`, screens
 * are launched, and results are checked in views, toasts, started intents and `Db` rows. The
 * helpers count the rows in a profile tab's list inside the `ViewPager`, lay lists out at a fixed
 * size so children exist, read the text a share chooser hands on, and wait for a started screen of
 * a given class. Picture loading is checked through `PostJobsTest.latePicturesAreDropped`, and
 * photo picking through `PlateJobsTest`'s media provider helpers.
 */
package com.example.skmishra.plates;

import static com.example.skmishra.plates.AccountJobsTest.progressEnds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Activities.ShowOut;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.followers;
import com.example.skmishra.plates.Activities.following;
import com.example.skmishra.plates.Activities.initial_invite;
import com.example.skmishra.plates.Activities.known_people_interface;
import com.example.skmishra.plates.Activities.notifications;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Activities.search;
import com.example.skmishra.plates.Activities.searchDiscover;
import com.android.volley.RequestQueue;
import com.telviro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import plates.server.Db;
import plates.server.PlatesServer;

/** Profiles and people. */
public class ProfileJobsTest extends AppTest {

    @Test
    public void ownProfileShowsItsPlatesInEachTabAndAsksToShareOnce() throws Exception {
        Db.User ann = signIn("ann"), bob = user("bob");
        plate(ann, "Holidays");
        // Ann is a member of Bob's `Kitchen` and subscribes to his `Garden`, so each tab of her
        // profile has something to list.
        plate(bob, "Kitchen").members.add(ann.id);
        subscribe(ann, plate(bob, "Garden"));

        profile own = launch(profile.class, new Intent());
        waitFor(() -> rows(own, 0) == 2 && rows(own, 1) == 1 && rows(own, 2) == 1);
        assertEquals("Full ann", text(own, R.id.textHeader));
        assertEquals("ann", text(own, R.id.textView17));
        // Only the one plate Ann made plus the one she belongs to are counted; the subscription is
        // not.
        assertEquals("2", text(own, R.id.numPlates));
        assertEquals("Edit your profile", text(own, R.id.button5));
        // The first visit asks to tell people, with the link of the username once it is known.
        assertTrue(shared(own).endsWith("http://sharelink.example/ann"));
        screenshot(own, "profile_own");
    }

    @Test
    public void olderPlatesLoadAfterAFailedPageAndRefresh() throws Exception {
        Db.User ann = signIn("ann");
        // Twelve plates do not all come in the first page; the rest arrive only when the list is
        // scrolled to its end.
        for (int i = 1; i <= 12; i++) plate(ann, "Plate " + i);

        profile own = launch(profile.class, new Intent());
        waitFor(() -> rows(own, 0) == 11);
        View tab = ((ViewPager) own.findViewById(R.id.viewPager)).getChildAt(0);
        RecyclerView plates = tab.findViewById(R.id.gvImagesP);
        // With the server down, the scroll to the end and the refresh both fail, which the test
        // sees through `noInternet` becoming visible.
        serverDown();
        toBottom(plates);
        own.onRefresh();
        waitFor(() -> tab.findViewById(R.id.noInternet).getVisibility() == View.VISIBLE);
        PlatesServer.start();
        toBottom(plates);
        // After the server restarts, scrolling to the end again must still fetch the older plates;
        // the failed page does not stop paging.
        waitFor(() -> rows(own, 0) == 13);
    }

    /** Scrolls a list down to its end, as the finger does. */
    private void toBottom(RecyclerView list) {
        // Lays the list out first, so it has children to scroll before the `scrollBy` calls.
        layout(list);
        list.scrollBy(0, -1);
        list.scrollBy(0, 100000);
        waitFor(() -> true);
    }

    @Test
    public void anotherUsersProfileIsFollowedAndUnfollowed() throws Exception {
        Db.User ann = signIn("ann"), bob = user("bob");
        plate(bob, "Kitchen");

        // An extra `following` of "-1" opens another user's profile; the button then starts at
        // `Follow`.
        profile his = launch(profile.class, new Intent().putExtra("id", "" + bob.id).putExtra("following", "-1"));
        waitFor(() -> rows(his, 0) == 1 && "bob".equals(text(his, R.id.textView17)));
        assertEquals("Full bob", text(his, R.id.textHeader));
        assertEquals("Follow", text(his, R.id.button5));

        his.findViewById(R.id.button5).performClick();
        waitFor(() -> "Following".equals(text(his, R.id.button5)));
        // One follow row from Ann is stored once the button reads `Following`.
        assertEquals(1, Db.follows.size());
        assertEquals(ann.id, Db.follows.get(0).from);
        screenshot(his, "profile_other");

        // Unfollowing asks first; only the positive answer removes the row.
        his.findViewById(R.id.button5).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Follow".equals(text(his, R.id.button5)));
        assertTrue(Db.follows.isEmpty());
    }

    @Test
    public void followersAndFollowingAreListedAndOpenProfiles() {
        Db.User ann = signIn("ann"), bob = user("bob"), carl = user("carl");
        // Bob gets two followers, and Carl follows only Bob, so Carl's following list has one row.
        follows(ann, bob);
        follows(carl, bob);

        profile his = launch(profile.class, new Intent().putExtra("id", "" + bob.id));
        ((View) his.findViewById(R.id.numFols).getParent()).performClick();
        followers list = follow(followers.class);
        RecyclerView rows = list.findViewById(R.id.folRV);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        layout(rows);
        // Row 0 is Carl, the later follower. Tapping it opens a dialog whose first entry opens his
        // profile.
        rows.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        profile carls = follow(profile.class);
        waitFor(() -> "carl".equals(text(carls, R.id.textView17)));

        // Calls the handler directly with a null view, as the layout's click would, to open the
        // list of people Carl follows.
        carls.takeMeToFollowing(null);
        following hers = follow(following.class);
        RecyclerView followed = hers.findViewById(R.id.folRV);
        waitFor(() -> followed.getAdapter().getItemCount() == 1);
    }

    @Test
    public void scrolledPlateCardsShowTheirOwnPhotosAndLocks() {
        signIn("ann");
        Db.User bob = user("bob");
        for (int i = 0; i < 8; i++) {
            Db.Plate p = plate(bob, "Plate " + i);
            // One plate in four is private, with no posts; each `i % 4 == 1` plate gets six posts
            // and the rest get one each.
            if (i % 4 == 0) p.privacy = "apr";
            else for (int j = 0; j < (i % 4 == 1 ? 6 : 1); j++) post(p, bob, "");
        }
        profile his = launch(profile.class, new Intent().putExtra("id", "" + bob.id));
        waitFor(() -> rows(his, 0) == 8);
        RecyclerView list = ((ViewPager) his.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.gvImagesP);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 700);
        // Six scrolls of 500 px down, then six back up, so recycled cards are rebound at many
        // positions in both directions.
        for (int step = 0; step < 12; step++) {
            list.scrollBy(0, step < 6 ? 500 : -500);
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                if (card.findViewById(R.id.name) == null) continue; // the row shown while more plates load
                // Newest first: the plate at position n is "Plate " + (7 - n).
                int plate = 7 - list.getChildAdapterPosition(card);
                RecyclerView photos = card.findViewById(R.id.rv);
                assertEquals("Plate " + plate, text(card, R.id.name));
                assertEquals(plate % 4 == 0 ? View.VISIBLE : View.GONE, card.findViewById(R.id.lockUI).getVisibility());
                // Worked cases: plate 4 gives 0 photos and a visible lock, plate 5 gives 6 photos,
                // plate 6 gives 4. In each case the lock stays hidden unless the plate number is a
                // multiple of four.
                assertEquals(plate % 4 == 0 ? 0 : plate % 4 == 1 ? 6 : 4, photos.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void plateCardsScrolledWhileTheirCoversLoadShowNoOtherCover() throws Exception {
        signIn("ann");
        Db.User bob = user("bob");
        // Each plate's cover is a photo in the colour of its name, so a card's expected cover
        // follows from the name it shows.
        for (int i = 0; i < 10; i++) plate(bob, "Plate " + i).cover = storedPhoto(PostJobsTest.color("Plate " + i));
        profile his = launch(profile.class, new Intent().putExtra("id", "" + bob.id));
        waitFor(() -> rows(his, 0) == 10);
        RecyclerView list = ((ViewPager) his.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.gvImagesP);
        // `cleared` is false: a rebound card may keep the cover it showed before, but it must
        // never show a different plate's cover.
        PostJobsTest.latePicturesAreDropped(list, R.id.platesDis, 300, false, card -> PostJobsTest.color(text(card, R.id.name)));
    }

    @Test
    public void aboutTextAndWebsiteAreChanged() {
        Db.User ann = signIn("ann");
        profile own = launch(profile.class, new Intent());
        waitFor(() -> "ann".equals(text(own, R.id.textView17)));
        own.findViewById(R.id.button5).performClick();

        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editText6)).setText("I cook");
        ((EditText) edit.findViewById(R.id.urle)).setText("Not a site");
        // A website that is not a URL is refused locally with this toast, and the dialog stays
        // open.
        edit.findViewById(R.id.button8).performClick();
        assertEquals("Please enter a valid website address", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.urle)).setText("http://ann.example");
        edit.findViewById(R.id.button8).performClick();
        // A valid save closes this profile and starts a fresh one, which must show the new about
        // text.
        waitFor(() -> own.isFinishing());
        assertEquals("I cook", ann.about);
        assertEquals("http://ann.example", ann.website);
        profile again = follow(profile.class);
        waitFor(() -> "I cook".equals(text(again, R.id.textView18)));
    }

    @Test
    public void profilePhotoIsChanged() throws Exception {
        Db.User ann = signIn("ann");
        // Reading external storage is granted and a fake media provider is registered under
        // `media`, so the picker can list the one coloured photo added below.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PlateJobsTest.MediaStoreProvider.class, "media");
        PlateJobsTest.photos.clear();
        Uri photo = PlateJobsTest.photo(context, 0xff3366cc);

        profile own = launch(profile.class, new Intent());
        own.findViewById(R.id.profile_image).performClick();
        PlateJobsTest.pick(own, photo);
        // The picked photo goes through the `ShowOut` crop screen; calling `done` with a null view
        // stands in for its button.
        ShowOut crop = next(ShowOut.class);
        crop.done(null);
        waitFor(() -> "Your profile picture was updated".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ann.proPic.endsWith(".jpeg"));
        Intent again = next(profile.class).getIntent();
        // The profile restarted after the upload carries the `onlyOwnerProfile` extra.
        assertTrue(again.hasExtra("onlyOwnerProfile"));
    }

    @Test
    public void profileChangesThatFailLeaveNoDialogOnScreen() throws Exception {
        signIn("ann");
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PlateJobsTest.MediaStoreProvider.class, "media");
        PlateJobsTest.photos.clear();
        Uri photo = PlateJobsTest.photo(context, 0xff3366cc);
        profile own = launch(profile.class, new Intent());
        waitFor(() -> "ann".equals(text(own, R.id.textView17)));
        // The server goes down after the profile has loaded, so only the upload and the save below
        // fail.
        serverDown();

        own.findViewById(R.id.profile_image).performClick();
        PlateJobsTest.pick(own, photo);
        next(ShowOut.class).done(null);
        progressEnds(this);
        assertEquals("Profile picture upload failed, please check your network connection and try again", ShadowToast.getTextOfLatestToast());

        own.findViewById(R.id.button5).performClick();
        // Saving the edit dialog unchanged still calls the server, which fails; `progressEnds`
        // then checks that no progress dialog remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.button8).performClick();
        progressEnds(this);
    }

    @Test
    public void myProfileIsShared() {
        signIn("ann");
        profile own = launch(profile.class, new Intent());
        waitFor(() -> "ann".equals(text(own, R.id.textView17)));
        // Takes the first visit's chooser off the queue, so `shared` reads the one started by the
        // overflow tap.
        shadowOf(own).getNextStartedActivity(); // the first visit's prompt
        own.findViewById(R.id.overFlows).performClick();
        assertEquals("Find me on plates http://sharelink.example/ann", shared(own));
    }

    @Test
    public void footerMovesBetweenTheMainScreens() throws Exception {
        signIn("ann");
        searchDiscover discover = launch(searchDiscover.class, new Intent());
        // Each footer tap starts the screen of its target; `footer` consumes that started intent.
        assertEquals(feed.class, footer(discover, R.id.home));
        assertEquals(notifications.class, footer(discover, R.id.not));
        assertEquals(profile.class, footer(discover, R.id.textView));

        search find = launch(search.class, new Intent());
        assertEquals(feed.class, footer(find, R.id.home));
        notifications alerts = launch(notifications.class, new Intent().putExtra("source", "footer"));
        assertEquals(searchDiscover.class, footer(alerts, R.id.search_ico));
    }

    @Test
    public void contactsAreInvitedToAPlate() {
        Db.Plate kitchen = plate(signIn("ann"), "Kitchen");
        // Each contact row follows the column order set in `inviteTo`: `_id`, `display_name`,
        // `photo_id`, `data1` (the email) and `contact_id`.
        initial_invite invite = inviteTo(kitchen, new Object[][]{{1L, "Dora", 0L, "dora@mail.test", 1L}, {2L, "Eve", 0L, "eve@mail.test", 2L}});
        RecyclerView rows = invite.findViewById(R.id.Rvinvite);
        layout(rows);
        // Two contacts give three rows, because the first row is a header; row 2 is therefore Eve.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.getChildAt(2).findViewById(R.id.relInvite).performClick();
        invite.proceedToEmail(null);
        assertEquals("Invite Sent", ShadowToast.getTextOfLatestToast());
        waitFor(() -> Db.notifications.stream().anyMatch(n -> n.email.equals("eve@mail.test") && n.refId == kitchen.id));
        // Exactly one invite was stored, for the chosen contact only.
        assertEquals(1, Db.notifications.size());
    }

    @Test
    public void profileReusedForAnotherUserFollowsThem() {
        Db.User ann = signIn("ann"), bob = user("bob");
        // The controller is kept so that the same activity can receive a new intent without being
        // relaunched.
        org.robolectric.android.controller.ActivityController<profile> screen = Robolectric.buildActivity(profile.class, new Intent()).setup();
        profile shown = screen.get();
        waitFor(() -> "ann".equals(text(shown, R.id.textView17)));
        shadowOf(shown).getNextStartedActivity(); // the first visit's prompt
        // The reused screen now shows Bob, so following must target Bob rather than the signed-in
        // user it first showed.
        screen.newIntent(new Intent().putExtra("id", "" + bob.id).putExtra("following", "-1"));
        waitFor(() -> "bob".equals(text(shown, R.id.textView17)));
        shown.findViewById(R.id.button5).performClick();
        waitFor(() -> "Following".equals(text(shown, R.id.button5)));
        assertEquals(ann.id, Db.follows.get(0).from);
        assertEquals(bob.id, Db.follows.get(0).to);
    }

    @Test
    public void profileLeftBeforeItsPlatesArriveIsClosedQuietly() throws Exception {
        Db.User ann = signIn("ann"), bob = user("bob");
        plate(bob, "Kitchen");
        plate(ann, "Holidays").members.add(bob.id);
        subscribe(bob, plate(ann, "Garden"));
        // Every queued request is tracked until Volley reports it finished, whatever its outcome.
        Set<Object> open = ConcurrentHashMap.newKeySet();
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(request);
        });
        // The server is slow: the plates of all three tabs come after the profile is left.
        synchronized (Db.class) {
            // The whole lifecycle, from setup to destroy, runs inside the lock, so all three tabs'
            // requests are still waiting when the screen is gone.
            Robolectric.buildActivity(profile.class, new Intent().putExtra("id", "" + bob.id).putExtra("following", "-1"))
                    .setup().pause().stop().destroy();
        }
        // Passes once every request has finished after the lock is released, with the left screen
        // throwing nothing as the answers arrive.
        waitFor(open::isEmpty);
    }

    @Test
    public void contactSearchKeepsItsFilterAndDropsOldResults() {
        initial_invite invite = inviteTo(plate(signIn("ann"), "Kitchen"), new Object[][]{{1L, "Dora", 0L, "dora@mail.test", 1L},
                {2L, "Eve", 0L, "eve@mail.test", 2L}, {3L, "Finn", 0L, "finn@other.test", 3L}});
        RecyclerView rows = invite.findViewById(R.id.Rvinvite);
        EditText search = invite.findViewById(R.id.editText13);

        // "mail.t" matches the two addresses on `mail.test`.
        search.setText("mail.t");
        assertEquals(2, rows.getAdapter().getItemCount());
        // Deleting one character leaves "mail.", which still matches the same two, so the filter
        // is reapplied on the edited text.
        search.getText().delete(5, 6); // "mail."
        assertEquals(2, rows.getAdapter().getItemCount());
        search.setText("");
        assertEquals(4, rows.getAdapter().getItemCount()); // its first row is the header
        // A new query replaces the earlier results rather than adding to them.
        search.setText("finn");
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void noKnownPeopleHidesTheSpinner() {
        signIn("ann");
        // A stored empty list of known people must still end the loading state.
        new com.example.skmishra.plates.Library.SharedPrefs().putData(context, "knownPeople", "[]");
        known_people_interface screen = launch(known_people_interface.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.comProg).getVisibility());
    }

    // ---- helpers ----

    static void follows(Db.User from, Db.User to) {
        // Adds the follow straight to `Db.follows` with a fresh id; the app sees it on its next
        // request.
        Db.Follow f = new Db.Follow();
        f.id = Db.nextId();
        f.from = from.id;
        f.to = to.id;
        Db.follows.add(f);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The invite screen of the plate, opened from it, on a phone whose contacts are the rows given. */
    private initial_invite inviteTo(Db.Plate plate, Object[][] contacts) {
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The cursor is served for the email content URI, so the invite screen reads these rows as
        // the phone's contacts.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_id", "display_name", "photo_id", "data1", "contact_id"));
        cursor.setResults(contacts);
        shadowOf(context.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Email.CONTENT_URI, cursor);
        // The extras open the invite screen as reached from a plate, naming that plate and passing
        // its id as a string.
        return launch(initial_invite.class, new Intent().putExtra("comesFromPlateInvite", "true")
                .putExtra("plateName", plate.name).putExtra("typeEd", "" + plate.id));
    }

    /** The rows that a profile tab lists. */
    private static int rows(profile screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // Answers -1 while the tab page or its adapter does not exist yet, so `waitFor` conditions
        // stay false rather than throwing.
        if (pager.getChildCount() <= tab) return -1;
        RecyclerView list = pager.getChildAt(tab).findViewById(R.id.gvImagesP);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The text that the share chooser started by the screen hands on. */
    private String shared(Activity screen) {
        Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda keep the intent it took off the queue, since a
        // lambda cannot assign a local variable.
        waitFor(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        return ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void layout(RecyclerView list) {
        // Measure, then lay out at a full phone size, so the list creates children that can be
        // clicked or scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps a footer entry and answers the class of the screen it starts. */
    private static Class<?> footer(Activity screen, int icon) throws ClassNotFoundException {
        ((View) screen.findViewById(icon).getParent()).performClick();
        // The icon's parent view takes the click, and the started component's class name is turned
        // back into a `Class` for comparison.
        return Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the app to start a screen of the class and starts it, passing over others. */
    private <T extends Activity> T next(Class<T> expected) {
        Intent[] found = new Intent[1];
        // Polls the application's started intents. Intents for other classes are taken off the
        // queue and dropped; the first match is launched and returned.
        waitFor(() -> {
            Intent started = shadowOf((Application) context).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(expected.getName())) found[0] = started;
            return found[0] != null;
        });
        return launch(expected, found[0]);
    }
}
