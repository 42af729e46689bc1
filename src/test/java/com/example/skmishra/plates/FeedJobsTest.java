/*
 * Drives the feed and the screens its cards open against the in-process backend: paging and
 * refresh, empty and offline states, plate filtering, likes, subscriptions, swipes through a
 * plate's older posts, video, zoom, long captions and first-run nudges. Each test seeds users,
 * plates and posts in Db, starts the feed with homeFeed or follow, and waits on the RecyclerView's
 * rows, since every answer arrives on the main looper. The static helpers read cards and
 * synthesize gestures, and row returns null until a position is laid out, so callers check it
 * inside waitFor. Some tests call serverDown and PlatesServer.start between steps so that one
 * request fails and the next succeeds.
 */
package com.example.skmishra.plates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.feed_plate_select;
import com.example.skmishra.plates.Activities.likers;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.settings;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Fragments.fps_Following;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.telviro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import plates.server.Db;
import plates.server.PlatesServer;

/** The feed and what its cards do. */
public class FeedJobsTest extends AppTest {

    /** The home feed as MainActivity opens it, past the first-run nudges. */
    feed homeFeed() {
        // Marking both first-run flags done keeps the nudge overlays off the list;
        // firstRunNudgesShowOnce launches without setting them.
        new SharedPrefs().putData(context, "completeNew", "true");
        new SharedPrefs().putData(context, "swipeInit", "true");
        // FeedType.general selects the home feed, as opposed to one plate's feed or the liked
        // posts.
        return launch(feed.class, new Intent(context, feed.class).putExtra("type", feed.FeedType.general));
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.feedRv);
    }

    static View row(Activity screen, int position) {
        // findViewHolderForAdapterPosition finds only holders that are laid out, so null means the
        // position is off screen or not bound yet.
        RecyclerView.ViewHolder holder = list(screen).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View view, int id) {
        // Throws if the id is missing from the view or does not name a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the first card of the feed to show the caption. */
    void waitForCard(Activity screen, String caption) {
        // The descText null check covers rows without a caption view, such as a loading row.
        waitFor(() -> row(screen, 0) != null && row(screen, 0).findViewById(R.id.descText) != null
                && text(row(screen, 0), R.id.descText).equals(caption));
    }

    /** A horizontal fling (or a tap when dx is 0) on a card's photo, as the finger makes it. */
    static void touch(View view, float dx) {
        // All three events share down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // The move to the midpoint gives the gesture its direction before the up; for dx -300 the
        // finger goes from x 200 to 50 to -100 within 20 ms. With dx 0 only down and up are sent,
        // which reads as a tap.
        if (dx != 0) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
    }

    @Test
    public void homeFeedPagesAndRefreshes() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        // Twelve posts against a first page of ten leave two for the next page.
        for (int i = 1; i <= 12; i++) post(trips, me, "Day " + i);

        feed screen = homeFeed();
        waitForCard(screen, "Day 12");
        // Ten on the first page, newest first, so Day 12 leads.
        assertEquals(10, list(screen).getAdapter().getItemCount());
        assertEquals("Full ann", text(row(screen, 0), R.id.mainName));
        assertEquals("Trips", text(row(screen, 0), R.id.plateName));
        screenshot(screen, "feed_general");

        // Bringing the last loaded row into view asks for the next page, which adds the remaining
        // two.
        list(screen).scrollToPosition(9);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 12);

        post(trips, me, "Day 13");
        list(screen).scrollToPosition(0);
        // A refresh from the top replaces the list with a fresh first page, so the count drops
        // back to ten with Day 13 first.
        screen.onRefresh();
        waitForCard(screen, "Day 13");
        assertEquals(10, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void refreshWhileAnOlderPageLoadsShowsTheNewFeedOnly() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        for (int i = 1; i <= 12; i++) post(trips, me, "Day " + i);
        feed screen = homeFeed();
        waitForCard(screen, "Day 12");
        RecyclerView rows = list(screen);
        rows.scrollBy(0, 100000); // to the end, at once: a page is asked for
        assertEquals(11, rows.getAdapter().getItemCount()); // with its loading row
        post(trips, me, "Day 13");
        list(screen).scrollToPosition(0);
        screen.onRefresh();
        waitForCard(screen, "Day 13");
        Thread.sleep(300); // the older page has answered by now
        shadowOf(Looper.getMainLooper()).idle();
        // Still ten: the older page that answered after the refresh was not appended to the new
        // list.
        assertEquals(10, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void emptyFeedSaysSo() throws Exception {
        signIn("ann");
        feed screen = homeFeed();
        // With no posts the no-content message shows and the progress spinner is gone.
        waitFor(() -> screen.findViewById(R.id.messageNo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.feedProg).getVisibility());
    }

    @Test
    public void unreachableServerOffersRetry() throws Exception {
        Db.User me = signIn("ann");
        post(plate(me, "Trips"), me, "Day 1");
        // The feed starts with its base URL on a closed port, so its first request fails.
        serverDown();
        feed screen = homeFeed();
        waitFor(() -> screen.findViewById(R.id.noInternet).getVisibility() == View.VISIBLE);
        // Points the app back at the backend before the retry button is pressed.
        PlatesServer.start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRefresh).getVisibility());
        screen.findViewById(R.id.btnRefresh).performClick();
        waitForCard(screen, "Day 1");
        assertEquals(View.GONE, screen.findViewById(R.id.noInternet).getVisibility());
    }

    @Test
    public void feedFromCacheAfterAnUploadShowsNoUploadRow() throws Exception {
        Db.User me = signIn("ann");
        post(plate(me, "Trips"), me, "Day 1");
        PlatesApplication.setmArraylistBundles();
        // With an upload flagged as running, the feed holds an extra row besides the one post,
        // hence a count of two.
        UploadStatusIndicator.isCurrentlyUploading = true;
        feed during = homeFeed();
        waitFor(() -> list(during).getAdapter().getItemCount() == 2);
        UploadStatusIndicator.isCurrentlyUploading = false; // the upload ends
        // A new feed after the flag clears must not keep that extra row.
        feed after = homeFeed();
        waitForCard(after, "Day 1");
        // Only the post is left once its (empty) next page has answered.
        waitFor(() -> list(after).getAdapter().getItemCount() == 1);
    }

    @Test
    public void choosingAPlateShowsOnlyItsPosts() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips"), food = plate(me, "Food");
        post(trips, me, "Beach");
        post(food, me, "Soup");
        post(trips, me, "Hills");

        feed home = homeFeed();
        waitForCard(home, "Hills");
        // mainHandler opens the plate chooser, which is then started by follow.
        home.findViewById(R.id.mainHandler).performClick();
        feed_plate_select select = follow(feed_plate_select.class);
        // The owned-plates page is the pager's first child.
        RecyclerView owned = ((ViewPager) select.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.psuOwnRv);
        // Two owned plates; Food, added after Trips, comes first.
        waitFor(() -> owned.getAdapter() != null && owned.getAdapter().getItemCount() == 2);
        View foodRow = owned.findViewHolderForAdapterPosition(0).itemView;
        View tripsRow = owned.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Trips", text(tripsRow, R.id.plateName));
        // Tapping the plate's big image opens the feed of that plate alone.
        tripsRow.findViewById(R.id.singPlateBig).performClick();

        feed plateFeed = follow(feed.class);
        waitForCard(plateFeed, "Hills");
        // Beach and Hills of Trips, without Food's Soup.
        assertEquals(2, list(plateFeed).getAdapter().getItemCount());
        assertEquals("Trips", ((TextView) plateFeed.findViewById(R.id.headerTextFeed)).getText().toString());
        assertEquals(View.GONE, row(plateFeed, 0).findViewById(R.id.relativeLayout7).getVisibility());
        // foodRow was bound before the tap and is only read now.
        assertEquals("Food", text(foodRow, R.id.plateName));
    }

    @Test
    public void likedPostsOpenFromSettings() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate garden = plate(bob, "Garden");
        Db.Post rose = post(garden, bob, "Rose");
        post(garden, bob, "Tulip");
        Db.Post daisy = post(garden, bob, "Daisy");
        for (Db.Post p : new Db.Post[]{rose, daisy}) {
            Db.Like like = new Db.Like();
            like.id = Db.nextId();
            like.post = p.id;
            like.user = me.id;
            // Likes are written straight into Db, as if made earlier from another session.
            Db.likes.add(like);
        }

        settings screen = launch(settings.class, new Intent(context, settings.class));
        // cpPicL on settings opens the feed of liked posts.
        screen.findViewById(R.id.cpPicL).performClick();
        feed liked = follow(feed.class);
        waitForCard(liked, "Daisy");
        // Only the two liked posts, newest first, so Daisy leads; its count of 1 is the signed-in
        // user's like.
        assertEquals(2, list(liked).getAdapter().getItemCount());
        assertEquals("1", text(row(liked, 0), R.id.heartText));
    }

    @Test
    public void likingAndUnlikingAPost() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate garden = plate(bob, "Garden");
        // ann does not follow bob, so this subscription is what puts Garden's posts in her home
        // feed.
        subscribe(me, garden);
        Db.Post rose = post(garden, bob, "Rose");
        Db.Post tulip = post(garden, bob, "Tulip");

        feed screen = homeFeed();
        waitForCard(screen, "Tulip");
        View card = row(screen, 0);
        card.findViewById(R.id.hrtIcoWrap).performClick();
        // The count changes at once, before the backend has the like; Db is then polled for it.
        assertEquals("1", text(card, R.id.heartText));
        waitFor(() -> Db.likes.size() == 1);
        assertEquals(tulip.id, Db.likes.get(0).post);
        assertEquals(me.id, Db.likes.get(0).user);

        card.findViewById(R.id.hrtIcoWrap).performClick();
        assertEquals("0", text(card, R.id.heartText));
        waitFor(() -> Db.likes.isEmpty());
        // Unliking removes the like record; the posts themselves stay.
        assertTrue(Db.posts.contains(rose));
    }

    @Test
    public void likersOfAPostAreListed() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob"), cat = user("cat");
        Db.Plate garden = plate(bob, "Garden");
        subscribe(me, garden);
        post(garden, bob, "Rose");
        Db.Post tulip = post(garden, bob, "Tulip");
        for (Db.User u : new Db.User[]{bob, cat}) {
            Db.Like like = new Db.Like();
            like.id = Db.nextId();
            like.post = tulip.id;
            like.user = u.id;
            Db.likes.add(like);
        }

        feed screen = homeFeed();
        waitForCard(screen, "Tulip");
        assertEquals("2", text(row(screen, 0), R.id.heartText));
        // likeWrap opens the list of likers.
        row(screen, 0).findViewById(R.id.likeWrap).performClick();
        likers who = follow(likers.class);
        RecyclerView rows = who.findViewById(R.id.likersRv);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        // Latest liker first: cat, whose like was added second, leads.
        assertEquals("Full cat", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.singleUserRes));
        assertEquals("Full bob", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.singleUserRes));
    }

    @Test
    public void recommendedPostSubscribesToItsPlate() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        Db.Plate mine = plate(me, "Mine");
        Db.Plate travel = plate(bob, "Travel");
        // ann neither follows bob nor subscribes to Travel; with a category set, its post reaches
        // her feed as a recommended card.
        travel.category = "Places";
        post(mine, me, "My own");
        post(travel, bob, "Far away");

        feed screen = homeFeed();
        waitForCard(screen, "Far away");
        View card = row(screen, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.recommendedLayout).getVisibility());
        card.findViewById(R.id.recommendedButton).performClick();
        waitFor(() -> Db.subscriptions.size() == 1);
        assertEquals(travel.id, Db.subscriptions.get(0).plate);
        assertEquals(me.id, Db.subscriptions.get(0).user);
    }

    @Test
    public void plateActivityCardSubscribesThenUnsubscribes() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        ProfileJobsTest.follows(me, bob);
        Db.Plate kitchen = plate(bob, "Kitchen");
        post(kitchen, bob, "Bread");
        // Cellar, created after Kitchen's post, makes the plate-activity card the newest row, so
        // two rows: this card and Bread.
        plate(bob, "Cellar");

        feed screen = homeFeed();
        // Waits until the first row has its subscribe button.
        waitFor(() -> row(screen, 0) != null && row(screen, 0).findViewById(R.id.button10) != null);
        assertEquals(2, list(screen).getAdapter().getItemCount());
        View card = row(screen, 0);
        assertEquals("Full bob created Cellar", text(card, R.id.mainName));
        card.findViewById(R.id.mainImageFeed).performClick();
        // The plate screen's intent is read from the activity's started list, not launched, and it
        // carries the plate's name.
        Intent plate = shadowOf(screen).getNextStartedActivity();
        assertEquals(plates_singleton.class.getName(), plate.getComponent().getClassName());
        assertEquals("Cellar", plate.getStringExtra("name"));
        Button subscribe = card.findViewById(R.id.button10);
        assertEquals("Subscribe", subscribe.getText().toString());
        subscribe.performClick();
        // The label flips only once the backend holds the subscription.
        waitFor(() -> Db.subscriptions.size() == 1 && subscribe.getText().toString().equals("Subscribed"));
        subscribe.performClick();
        waitFor(() -> Db.subscriptions.isEmpty() && subscribe.getText().toString().equals("Subscribe"));
    }

    @Test
    public void swipingShowsOlderPostsOfTheSamePlate() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        for (int i = 1; i <= 4; i++) post(trips, me, "Day " + i);

        feed screen = homeFeed();
        waitForCard(screen, "Day 4");
        View photo = row(screen, 0).findViewById(R.id.relFeedMmain);
        touch(photo, -300);
        // The first left swipe past the loaded posts opens a waiting dialog while older posts
        // load, and the card stays on Day 4.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Day 4", text(row(screen, 0), R.id.descText));
        touch(photo, -300);
        waitForCard(screen, "Day 3");
        touch(photo, -300);
        touch(photo, -300);
        waitForCard(screen, "Day 1");
        // A fifth left swipe at Day 1, the oldest, leaves it in place, so one right swipe lands on
        // Day 2.
        touch(photo, -300);
        touch(photo, 300);
        waitForCard(screen, "Day 2");
        touch(photo, 300);
        touch(photo, 300);
        waitForCard(screen, "Day 4");
    }

    @Test
    public void videoPostPlaysAndMutes() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        post(trips, me, "Photo");
        Db.Post clip = post(trips, me, "Clip");
        // The bytes only give the backend a file to serve; ShadowMediaPlayer is told this URL's
        // media, a 4000 ms duration with no preparation delay, so playback can be prepared without
        // decoding.
        clip.vid = Db.storeFile("clip.mp4", "video/mp4", new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, android.net.Uri.parse(clip.vid)),
                new ShadowMediaPlayer.MediaInfo(4000, 0));

        feed screen = homeFeed();
        waitForCard(screen, "Clip");
        View card = row(screen, 0);
        // A tap on a video card starts playback; the spinner hides once the player is prepared.
        touch(card.findViewById(R.id.relFeedMmain), 0);
        waitFor(() -> card.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.mainImageFeed).getVisibility());
        // Mute and unmute switch between the muteControlls and muted views.
        card.findViewById(R.id.muteControlls).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.muted).getVisibility());
        card.findViewById(R.id.muted).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.muteControlls).getVisibility());
    }

    @Test
    public void photoZoomsAndLongCaptionOpens() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        post(trips, me, "Short one");
        StringBuilder story = new StringBuilder();
        for (int i = 1; i <= 40; i++) story.append("word").append(i).append(' ');
        // A 40-word caption is cut after word10 with "... more".
        post(trips, me, story.toString().trim());

        feed screen = homeFeed();
        waitFor(() -> row(screen, 0) != null && text(row(screen, 0), R.id.descText).contains("word10 ... more"));
        View card = row(screen, 0), zoomed = card.findViewById(R.id.mainImageFeedNoCrop);
        // A tap on a photo shows the uncropped view and hides the screen's footer.
        touch(card.findViewById(R.id.relFeedMmain), 0);
        assertEquals(View.VISIBLE, zoomed.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.footer).getVisibility());
        touch(zoomed, 0);
        // Idling a second lets delayed work posted by the tap run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, zoomed.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.footer).getVisibility());

        // Tapping the cut caption opens a dialog with the full text; deleteBtn closes it.
        card.findViewById(R.id.descText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(story.toString().trim(), ((TextView) dialog.findViewById(R.id.expandedCaptio)).getText().toString());
        dialog.findViewById(R.id.deleteBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Lets the backend answer what the screen asked for; the answers arrive on the main looper. */
    void settle() {
        long end = System.currentTimeMillis() + 500;
        // Pumps the looper for half a second so answers already in flight are applied; the
        // condition depends only on time, so it cannot time out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A left swipe past the posts loaded so far: it waits for more under a dialog. */
    void swipeForMore(View photo) {
        touch(photo, -300);
        // The dialog is taken right after the swipe; the wait then ends when it closes, whether
        // the load succeeded or failed.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
    }

    @Test
    public void failedSwipeLoadLetsTheNextOneRun() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        post(trips, me, "Day 1");
        post(trips, me, "Day 2");

        feed screen = homeFeed();
        waitForCard(screen, "Day 2");
        View photo = row(screen, 0).findViewById(R.id.relFeedMmain);
        // With the server down the first swipe's load fails; after the restart the next swipe must
        // load again, and one more left swipe shows Day 1.
        serverDown();
        swipeForMore(photo);
        PlatesServer.start();
        swipeForMore(photo);
        touch(photo, -300);
        waitForCard(screen, "Day 1");
    }

    @Test
    public void quickSwipesLoadEachOlderPostOnce() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        for (int i = 1; i <= 8; i++) post(trips, me, "Day " + i);

        feed screen = homeFeed();
        waitForCard(screen, "Day 8");
        View photo = row(screen, 0).findViewById(R.id.relFeedMmain);
        swipeForMore(photo);
        // After one load, three quick swipes step through already loaded posts from Day 8 to Day
        // 5.
        for (int i = 0; i < 3; i++) touch(photo, -300);
        assertEquals("Day 5", text(row(screen, 0), R.id.descText));
        for (int i = 4; i >= 1; i--) {
            // Each later step settles first so any page load can answer, then must move exactly
            // one post older; a repeated load would show a post twice or skip one.
            settle();
            touch(photo, -300);
            waitForCard(screen, "Day " + i);
        }
    }

    @Test
    public void swipingOnStopsTheVideoAndKeepsTheCaptionTappable() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        StringBuilder story = new StringBuilder();
        for (int i = 1; i <= 40; i++) story.append("word").append(i).append(' ');
        post(trips, me, story.toString().trim());
        post(trips, me, "Photo");
        Db.Post clip = post(trips, me, "Clip");
        clip.vid = Db.storeFile("clip.mp4", "video/mp4", new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, android.net.Uri.parse(clip.vid)),
                new ShadowMediaPlayer.MediaInfo(4000, 0));

        feed screen = homeFeed();
        waitForCard(screen, "Clip");
        View card = row(screen, 0), photo = card.findViewById(R.id.relFeedMmain);
        touch(photo, 0);
        waitFor(() -> card.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        card.findViewById(R.id.muteControlls).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Swiping on during playback must leave the card in photo mode, with the video and the
        // mute indicator hidden.
        swipeForMore(photo);
        touch(photo, -300);
        waitForCard(screen, "Photo");
        assertEquals(View.GONE, card.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.muted).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.mainImageFeed).getVisibility());

        // The long-caption post comes next; its cut caption must still open the full-text dialog
        // after the card held a video.
        touch(photo, -300);
        waitFor(() -> text(card, R.id.descText).startsWith("word1 word2"));
        card.findViewById(R.id.descText).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        full.findViewById(R.id.deleteBtn).performClick();

        touch(photo, 300);
        touch(photo, 300);
        waitForCard(screen, "Clip");
        // Back on the clip, a new tap plays it again and muting works afresh.
        touch(photo, 0);
        waitFor(() -> card.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        card.findViewById(R.id.muteControlls).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.muted).getVisibility());
    }

    @Test
    public void swipedToPostShowsOnlyItsAuthorsPicture() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        // A solid red picture for bob, so his avatar is recognizable by one pixel.
        bob.proPic = storedPhoto(Color.RED);
        Db.Plate trips = plate(me, "Trips");
        post(trips, me, "By ann");
        post(trips, bob, "By bob");

        feed screen = homeFeed();
        waitForCard(screen, "By bob");
        View card = row(screen, 0), photo = card.findViewById(R.id.relFeedMmain);
        swipeForMore(photo);
        touch(photo, -300);
        waitFor(() -> text(card, R.id.mainName).equals("Full ann"));
        // Back to bob's post, whose author's picture is asked for, and on again before it comes.
        touch(photo, 300);
        touch(photo, -300);
        // After settling, ann's card must not show bob's red picture, which was asked for while
        // his post was briefly shown.
        settle();
        assertEquals("Full ann", text(card, R.id.mainName));
        Bitmap avatar = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.profile_image)).getDrawable()).getBitmap();
        // The centre pixel is compared with opaque red.
        assertNotEquals(Color.RED, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    }

    @Test
    public void rowRefreshedWhileZoomedShowsItsCaptionAndFooter() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate trips = plate(me, "Trips");
        post(trips, me, "Day 1");

        feed screen = homeFeed();
        waitForCard(screen, "Day 1");
        // Settles first so the first card's loads have finished before the tap zooms it.
        settle();
        touch(row(screen, 0).findViewById(R.id.relFeedMmain), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, screen.findViewById(R.id.footer).getVisibility());
        post(trips, me, "Day 2");
        screen.onRefresh();
        waitForCard(screen, "Day 2");
        // The refreshed row shows its caption and the footer returns, so the zoom state is not
        // carried over.
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.captionWrap).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void plateMadePublicLosesItsLockOnRefresh() throws Exception {
        Db.User me = signIn("ann");
        Db.User bob = user("bob");
        ProfileJobsTest.follows(me, bob);
        Db.Plate cellar = plate(bob, "Cellar");
        // A private plate of a followed user shows a lock on its activity card.
        cellar.privacy = "private";

        feed screen = homeFeed();
        waitFor(() -> row(screen, 0) != null && row(screen, 0).findViewById(R.id.lockIcon) != null);
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.lockIcon).getVisibility());
        cellar.privacy = "public";
        screen.onRefresh();
        settle();
        // After the refresh the same card reflects the plate's new public state.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.lockIcon).getVisibility());
    }

    @Test
    public void followedPlatesListKeepsToTheServer() throws Exception {
        Db.User me = signIn("ann");
        Db.Plate garden = plate(user("bob"), "Garden");
        subscribe(me, garden);
        assertEquals(1, followedPlates());
        // Cleared on the backend only, so each opening of the chooser must read from the server.
        Db.subscriptions.clear();
        assertEquals(0, followedPlates());
        subscribe(me, garden);
        assertEquals(1, followedPlates());
    }

    /** Opens the plate chooser at its followed-plates tab: the rows shown once the server has answered. */
    int followedPlates() {
        // A new chooser is launched on each call; pager item 2 is the followed-plates tab.
        feed_plate_select select = launch(feed_plate_select.class, new Intent(context, feed_plate_select.class));
        ((ViewPager) select.findViewById(R.id.viewPager)).setCurrentItem(2);
        settle();
        View tab = null;
        // The tab's view is found through the fragment manager; if no such fragment exists, tab
        // stays null and the next line throws.
        for (Fragment f : select.getSupportFragmentManager().getFragments()) if (f instanceof fps_Following) tab = f.getView();
        RecyclerView plates = tab.findViewById(R.id.psFolRv);
        int rows = plates.getAdapter().getItemCount();
        // Every adapter row is laid out as a child, so the two counts agree.
        assertEquals(rows, plates.getChildCount());
        // The empty message shows only when there are no rows.
        assertEquals(rows == 0 ? View.VISIBLE : View.GONE, tab.findViewById(R.id.messageNo).getVisibility());
        return rows;
    }

    @Test
    public void firstRunNudgesShowOnce() throws Exception {
        Db.User me = signIn("ann");
        post(plate(me, "Trips"), me, "Day 1");

        Intent home = new Intent(context, feed.class).putExtra("type", feed.FeedType.general);
        // Launched without homeFeed's flags, so the first nudge shows.
        feed screen = launch(feed.class, home);
        View first = screen.findViewById(R.id.relFirstPls), second = screen.findViewById(R.id.relSecPls);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        assertEquals(View.GONE, first.getVisibility());
        // Dismissing the first nudge reveals the second.
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        assertEquals(View.GONE, second.getVisibility());

        feed again = launch(feed.class, home);
        assertEquals(View.GONE, again.findViewById(R.id.relFirstPls).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.relSecPls).getVisibility());
        // A second launch shows neither nudge, and swipeInit has been stored as "true" by the
        // nudges themselves.
        assertEquals("true", new SharedPrefs().getData(context, "swipeInit"));
    }
}
