/*
 * Robolectric tests that drive one post's screens against the in-process server whose data sits in
 * the static `Db` lists. Each test seeds users, plates, posts, comments and likes straight into
 * `Db`, opens a screen, taps through it, and then checks both the views and the `Db` rows the app
 * changed. The helpers open the general feed with a known post on top, pick entries from a card's
 * overflow menu, confirm dialogs, and read the text handed to a share chooser.
 * `latePicturesAreDropped` is also used by `ProfileJobsTest`. It holds the lock on `Db.class`
 * during a scroll so that picture answers land after list rows have been rebound to other
 * positions.
 */
package com.example.skmishra.plates;

import static com.example.skmishra.plates.AccountJobsTest.progressEnds;
import static com.example.skmishra.plates.FeedJobsTest.row;
import static com.example.skmishra.plates.FeedJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.comments_singleton;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.image_singleton;
import com.example.skmishra.plates.Activities.likers;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.telviro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;

import plates.server.Db;

/** One post: comments, the overflow menu, the photo screen. */
public class PostJobsTest extends AppTest {

    /**
     * Both first-run flags are stored before launch, then it waits until row 0 exists and shows
     * the caption. Tests pass the caption of the post they seeded last, because the feed lists
     * newest first; `deletingMyPost` relies on the same order when `Beach` moves up to row 0.
     */
    private feed homeFeed(String caption) {
        new SharedPrefs().putData(context, "completeNew", "true");
        new SharedPrefs().putData(context, "swipeInit", "true");
        feed screen = launch(feed.class, new Intent(context, feed.class).putExtra("type", feed.FeedType.general));
        waitFor(() -> row(screen, 0) != null && text(row(screen, 0), R.id.descText).equals(caption));
        return screen;
    }

    /** Opens the card's overflow menu and picks an entry. */
    private void menu(View card, int item) {
        // Item indexes follow the menu the card builds. For the signed-in user's own post, 0 edits
        // and 1 deletes. For someone else's post, 0 reports and 1 shares.
        card.findViewById(R.id.threeDots).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void confirm() {
        // Presses the positive button of whichever `AlertDialog` was shown last, so it must come
        // right after the step that raises the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The text a chooser started from the screen hands to the app picked. */
    private String sharedText(Activity screen) {
        // `getNextStartedActivity` takes the intent off the shadow's queue, so each call reads one
        // chooser. A second share needs a second start.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The row goes straight into `Db.comments` with a fresh id and the current time, so the app
     * only sees it on its next request to the server.
     */
    private static Db.Comment comment(Db.Post post, Db.User user, String text) {
        Db.Comment c = new Db.Comment();
        c.id = Db.nextId();
        c.post = post.id;
        c.user = user.id;
        c.text = text;
        c.created = System.currentTimeMillis();
        Db.comments.add(c);
        return c;
    }

    @Test
    public void commentsAreReadWrittenAndDeleted() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate garden = plate(bob, "Garden");
        subscribe(me, garden);
        post(garden, bob, "Rose");
        Db.Post tulip = post(garden, bob, "Tulip");
        // This seeded comment is why the card's counter reads "1" and why the comment screen
        // starts with one row.
        comment(tulip, bob, "Mine bloomed today");

        feed screen = homeFeed("Tulip");
        assertEquals("1", text(row(screen, 0), R.id.comText));
        row(screen, 0).findViewById(R.id.comWrap).performClick();
        comments_singleton comments = launch(comments_singleton.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = comments.findViewById(R.id.comRV);
        // The item count alone is not enough: the holder for position 0 stays null until the list
        // has laid it out.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        View bobs = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mine bloomed today", text(bobs, R.id.commentBody));
        // Bob wrote this comment on Bob's post, so the signed-in user gets no delete control on
        // it.
        assertEquals(View.GONE, bobs.findViewById(R.id.delete).getVisibility());

        ((EditText) comments.findViewById(R.id.editText5)).setText("So red & 100% #spring");
        ((ViewGroup) comments.findViewById(R.id.commentBar)).getChildAt(1).performClick();
        // Child 1 of `commentBar` is the send control. The new comment is appended at position 1,
        // after Bob's.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        View mine = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("So red & 100% #spring", text(mine, R.id.commentBody));
        assertEquals("Full ann", text(mine, R.id.nameBody));
        // Index 1 is the new comment because Bob's was added first. The text is stored exactly as
        // typed, with `&`, `%` and `#` kept.
        assertEquals("So red & 100% #spring", Db.comments.get(1).text);

        mine.findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Only Bob's comment remains after the confirmed delete.
        assertEquals(1, Db.comments.size());
        assertEquals("Comment deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likersScrolledWhileTheirPicturesLoadShowOnlyTheirOwn() throws Exception {
        signIn("ann");
        Db.User bob = user("bob");
        Db.Post rose = post(plate(bob, "Garden"), bob, "Rose");
        // Ten likers, each with a profile picture in the colour derived from their full name, so a
        // row's right picture can be told from the name it shows.
        for (int i = 0; i < 10; i++) {
            Db.User fan = user("fan" + i);
            fan.proPic = storedPhoto(color(fan.full));
            Db.Like like = new Db.Like();
            like.id = Db.nextId();
            like.post = rose.id;
            like.user = fan.id;
            Db.likes.add(like);
        }
        likers screen = launch(likers.class, new Intent(context, likers.class).putExtra("post_id", "" + rose.id));
        RecyclerView list = screen.findViewById(R.id.likersRv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The list is scrolled 150 px at a time. Likers rows are expected to clear their picture
        // when rebound, so any colour shown must be the row's own.
        latePicturesAreDropped(list, R.id.single_profile_image, 150, true, row -> color(text(row, R.id.singleUserRes)));
    }

    @Test
    public void commentsScrolledWhileTheirPicturesLoadShowOnlyTheirOwn() throws Exception {
        signIn("ann");
        Db.User bob = user("bob");
        Db.Post rose = post(plate(bob, "Garden"), bob, "Rose");
        // Ten comments by ten different users give ten rows whose pictures all differ.
        for (int i = 0; i < 10; i++) {
            Db.User fan = user("fan" + i);
            fan.proPic = storedPhoto(color(fan.full));
            comment(rose, fan, "Lovely");
        }
        comments_singleton comments = launch(comments_singleton.class,
                new Intent(context, comments_singleton.class).putExtra("post_id", String.valueOf(rose.id)));
        RecyclerView list = comments.findViewById(R.id.comRV);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        latePicturesAreDropped(list, R.id.profile_image, 150, true, row -> color(text(row, R.id.nameBody)));
    }

    /** A colour of its own for each name, as the picture of that user or plate. */
    static int color(String name) {
        // Red is the lowest byte of the name's hash, green the next byte, and blue is fixed at
        // `0x80`. The same name always yields the same opaque colour, so a test can compute a
        // row's expected picture from the name it displays.
        return Color.rgb(name.hashCode() & 0xff, (name.hashCode() >> 8) & 0xff, 0x80);
    }

    /**
     * Scrolls a list whose rows load pictures, and scrolls on while the server holds back what the
     * rows ask for: holders are then rebound (none kept aside for their old position) before the
     * pictures asked for their earlier rows reach them. A row may show its own picture, the
     * placeholder, or, where rows are not cleared when rebound, what it showed before; own gives
     * the colour of a row's own picture.
     */
    static void latePicturesAreDropped(RecyclerView list, int image, int step, boolean cleared, ToIntFunction<View> own) throws Exception {
        // Counts image requests that were queued and that finished their network dispatch, as
        // reported by Volley's request event listener on the app's queue.
        AtomicInteger asked = new AtomicInteger(), answered = new AtomicInteger();
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request instanceof ImageRequest) asked.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request instanceof ImageRequest) answered.incrementAndGet();
        });
        // With no view cache, holders scrolled off go straight to the recycled pool and come back
        // bound to other positions. That rebinding is what lets a late picture land on the wrong
        // row.
        list.setItemViewCacheSize(0);
        // Measure, then lay out at 150 px high, so that only a few rows are attached and every
        // scroll rebinds some of them.
        list.measure(0, 0);
        list.layout(0, 0, list.getWidth(), 150);
        // The first scroll binds new rows, which queue their picture requests.
        list.scrollBy(0, step);
        // Answered, but not yet handed to the rows: the main thread has not run since.
        while (answered.get() < asked.get()) Thread.sleep(10);
        // Remembers what each attached holder shows now. When rows are not cleared, a holder may
        // keep this old picture after rebinding.
        Map<RecyclerView.ViewHolder, Integer> before = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) before.put(list.getChildViewHolder(list.getChildAt(i)), pixel(list.getChildAt(i), image));
        // The placeholder colour is read at the same (20, 20) point that `pixel` reads, so the two
        // can be compared directly.
        int placeholder = BitmapFactory.decodeResource(list.getResources(), R.drawable.prop).getPixel(20, 20);
        // While the lock on `Db.class` is held, requests for the rows bound by the next scroll get
        // no answer. Only the answers already fetched can reach the views.
        synchronized (Db.class) {
            // Scrolling twice the step moves the held holders onto new positions before their
            // earlier answers are delivered.
            list.scrollBy(0, 2 * step);
            // Frames too: a layout waiting for one holds back what was posted after it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
                Integer shown = pixel(row, image);
                // No picture, or the placeholder, is always acceptable.
                if (shown == null || shown == placeholder) continue;
                // Without clearing, a holder that was not attached before, or that still shows its
                // earlier pixel, is left unchecked.
                if (!cleared && (!before.containsKey(holder) || shown.equals(before.get(holder)))) continue;
                // Any other colour must belong to the row itself; a colour from a row bound
                // earlier fails here.
                assertEquals(own.applyAsInt(row), shown.intValue());
            }
        }
    }

    /** The colour a row's picture shows, or null where it shows none. */
    private static Integer pixel(View row, int image) {
        // Returns null when the row has no such `ImageView` or its drawable is not a
        // `BitmapDrawable`. Otherwise it returns the colour at (20, 20).
        ImageView picture = row.findViewById(image);
        return picture == null || !(picture.getDrawable() instanceof BitmapDrawable) ? null
                : ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(20, 20);
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        Db.User me = signIn("ann");
        Db.Post rose = post(plate(me, "Garden"), me, "Rose");

        comments_singleton comments = launch(comments_singleton.class,
                new Intent(context, comments_singleton.class).putExtra("post_id", String.valueOf(rose.id)));
        // Waits for `messageNo` to become visible before tapping, so the tap does not race the
        // screen's first load.
        waitFor(() -> comments.findViewById(R.id.messageNo).getVisibility() == View.VISIBLE);
        ((ViewGroup) comments.findViewById(R.id.commentBar)).getChildAt(1).performClick();
        // Tapping send with an empty field only shows this toast; nothing is sent to the server.
        assertEquals("You cannot leave that blank!", ShadowToast.getTextOfLatestToast());
        assertTrue(Db.comments.isEmpty());
    }

    @Test
    public void editingMyCaption() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        Db.Post beach = post(trips, me, "Beach");
        Db.Post hills = post(trips, me, "Hills");

        feed screen = homeFeed("Hills");
        // Entry 0 on the user's own post opens the edit dialog, prefilled with the current
        // caption.
        menu(row(screen, 0), 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = edit.findViewById(R.id.input);
        assertEquals("Hills", input.getText().toString());
        input.setText("Green hills");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Edit successfully completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Green hills", text(row(screen, 0), R.id.descText));
        assertEquals("Green hills", hills.caption);
        // Only the edited post changes on the server; the other post in the same plate keeps its
        // caption.
        assertEquals("Beach", beach.caption);
        // Editing again starts from the new caption.
        menu(row(screen, 0), 0);
        assertEquals("Green hills", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void deletingMyPost() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        Db.Post beach = post(trips, me, "Beach");
        post(trips, me, "Hills");

        feed screen = homeFeed("Hills");
        // Entry 1 on the user's own post asks for confirmation before deleting.
        menu(row(screen, 0), 1);
        confirm();
        // Waits for both the server list and the feed adapter to drop to one, since they update
        // separately.
        waitFor(() -> Db.posts.size() == 1 && screen.<RecyclerView>findViewById(R.id.feedRv).getAdapter().getItemCount() == 1);
        assertEquals(beach, Db.posts.get(0));
        waitFor(() -> row(screen, 0) != null && text(row(screen, 0), R.id.descText).equals("Beach"));
    }

    @Test
    public void deletingAPostAndCommentingThatFailLeaveNoDialogOnScreen() throws Exception {
        Db.User me = signIn("ann");
        Db.Post rose = post(plate(me, "Garden"), me, "Rose");
        feed screen = homeFeed("Rose");
        comments_singleton comments = launch(comments_singleton.class,
                new Intent(context, comments_singleton.class).putExtra("post_id", String.valueOf(rose.id)));
        waitFor(() -> comments.findViewById(R.id.messageNo).getVisibility() == View.VISIBLE);
        // The server goes down only after both screens have loaded, so the delete and the comment
        // below are the only failing calls.
        serverDown();

        menu(row(screen, 0), 1);
        confirm();
        // `progressEnds`, shared with `AccountJobsTest`, is called after each failing action; per
        // the test's name, no progress dialog may stay on screen.
        progressEnds(this);
        ((EditText) comments.findViewById(R.id.editText5)).setText("Lovely");
        ((ViewGroup) comments.findViewById(R.id.commentBar)).getChildAt(1).performClick();
        progressEnds(this);
    }

    @Test
    public void sharingAPublicPostOpensTheChooser() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate garden = plate(bob, "Garden");
        subscribe(me, garden);
        post(garden, bob, "Rose");
        Db.Post tulip = post(garden, bob, "Tulip");

        feed screen = homeFeed("Tulip");
        menu(row(screen, 0), 1);
        // Entry 1 on a public post of another user goes straight to the chooser, with no dialog.
        // The link ends in the post id.
        assertEquals("Check this post on http://photoshare.example/photos/" + tulip.id, sharedText(screen));
    }

    @Test
    public void sharingAPrivatePostUnlocksItFirst() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate diary = plate(bob, "Diary");
        // A private plate the user is a member of: its posts reach the feed, but sharing one needs
        // a confirmation first.
        diary.privacy = "private";
        diary.members.add(me.id);
        post(diary, bob, "Monday");
        post(diary, bob, "Tuesday");

        feed screen = homeFeed("Tuesday");
        menu(row(screen, 0), 1);
        confirm();
        // The chooser starts only after the server answers, so the test waits for it before
        // reading.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String text = sharedText(screen);
        // The link carries the post id and a `key` query parameter. Only the key's shape is
        // checked, since its value comes from the server.
        assertTrue(text, text.matches("Check this post on http://photoshare.example/photos/\\d+\\?key=\\w+"));
    }

    @Test
    public void reportingAPostSaysSo() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate garden = plate(bob, "Garden");
        subscribe(me, garden);
        post(garden, bob, "Rose");
        post(garden, bob, "Tulip");

        feed screen = homeFeed("Tulip");
        menu(row(screen, 0), 0);
        // Reporting only shows this toast. The text, including its trailing space, must match
        // exactly.
        assertEquals("I will report it ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoScreenShowsThePostAndLikesIt() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate garden = plate(bob, "Garden");
        post(garden, bob, "Rose");
        Db.Post tulip = post(garden, bob, "Tulip");
        comment(tulip, bob, "Mine bloomed today");

        // An empty `vidUrl` marks the post as a photo; `worthyImage` carries the post's uid.
        Intent open = new Intent(context, image_singleton.class).putExtra("id", String.valueOf(tulip.id))
                .putExtra("worthyImage", tulip.uid).putExtra("vidUrl", "");
        image_singleton screen = launch(image_singleton.class, open);
        TextView caption = screen.findViewById(R.id.descText);
        waitFor(() -> caption.getText().toString().equals("Tulip"));
        assertEquals("Full bob", ((TextView) screen.findViewById(R.id.mainName)).getText().toString());
        assertEquals("Garden", ((TextView) screen.findViewById(R.id.textView22)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.comText)).getText().toString());
        screenshot(screen, "photo_screen");

        screen.findViewById(R.id.hrtIcoWrap).performClick();
        // The heart count changes at once, before the server has stored the like, which the next
        // line waits for.
        assertEquals("1", ((TextView) screen.findViewById(R.id.heartText)).getText().toString());
        waitFor(() -> Db.likes.size() == 1 && Db.likes.get(0).post == tulip.id);
        screen.findViewById(R.id.platesClickable).performClick();
        Intent plate = shadowOf(screen).getNextStartedActivity();
        // The plate screen receives the plate id as a string extra.
        assertEquals(String.valueOf(garden.id), plate.getStringExtra("id"));
    }

    @Test
    public void photoScreenPlaysAVideoPost() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        Db.Post clip = post(trips, me, "Clip");
        // Four bytes stand in for the video file; playback is served by `ShadowMediaPlayer`, not
        // decoded.
        clip.vid = Db.storeFile("clip.mp4", "video/mp4", new byte[]{0, 0, 0, 24});
        clip.width = 320;
        clip.height = 180;
        // Registers a 4000 ms duration with no preparation delay for the stored URL, so the player
        // can prepare that source under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, android.net.Uri.parse(clip.vid)),
                new ShadowMediaPlayer.MediaInfo(4000, 0));

        image_singleton screen = launch(image_singleton.class, new Intent(context, image_singleton.class)
                .putExtra("id", String.valueOf(clip.id)).putExtra("worthyImage", clip.uid).putExtra("vidUrl", clip.vid));
        View video = screen.findViewById(R.id.videoView);
        // The video counts as shown once its view is visible and the progress view is gone; the
        // still image stays hidden.
        waitFor(() -> video.getVisibility() == View.VISIBLE && screen.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.mainImageFeed).getVisibility());
        // It plays aloud, and the first tap mutes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.muteControlls).getVisibility());
        screen.findViewById(R.id.muteControlls).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.muted).getVisibility());
        screen.findViewById(R.id.muted).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.muteControlls).getVisibility());
        // A toggle back to sound must not have raised the mute failure toast.
        assertFalse("Unable to mute video".equals(ShadowToast.getTextOfLatestToast()));
    }
}
