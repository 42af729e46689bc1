/*
 * Tests the photo-upload flow as a new user meets it. Photos are picked from the feed, from a
 * plate's add button or from an image shared into the app. A plate is chosen in
 * plate_select_upload, and the photos are edited, rotated or deleted in psu_upload before posting.
 * Results are checked in Db.posts and the feed. Picking, screen hops and taps come from
 * PlateJobsTest helpers, and the media store is that class's MediaStoreProvider. Two subclasses
 * here replace it to delay reads or to return no rows. Static app state (the selected-photo lists
 * and the upload flag) is reset before each test, and requests still pending are cancelled after
 * it. The waitFor override advances time on every poll, which drives the paused Choreographer
 * frames.
 */
package com.example.skmishra.plates;

import static com.example.skmishra.plates.PlateJobsTest.later;
import static com.example.skmishra.plates.PlateJobsTest.holder;
import static com.example.skmishra.plates.PlateJobsTest.next;
import static com.example.skmishra.plates.PlateJobsTest.photo;
import static com.example.skmishra.plates.PlateJobsTest.pick;
import static com.example.skmishra.plates.PlateJobsTest.tap;
import static com.example.skmishra.plates.PlateJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.skmishra.plates.Activities.ShowOut;
import com.example.skmishra.plates.Activities.create_plates;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.plate_select_upload;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.psu_upload;
import com.example.skmishra.plates.Activities.select_image_camera;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Fragments.plates_singleton_images;
import com.telviro.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import plates.server.Db;

/** The upload jobs and creating a plate on the way, tried as a new user would. */
public class UploadJobsTest extends AppTest {

    @Before
    public void phone() {
        // Granting storage read access up front keeps permission prompts out of the pick flow.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Frames (layout, animations such as endless spinners) run as the phone's time passes, not on every idle.
        ShadowChoreographer.setPaused(true);
        // Registers the test media store under the "media" authority, so media content URIs
        // resolve to it.
        Robolectric.setupContentProvider(PlateJobsTest.MediaStoreProvider.class, "media");
        // These lists and the flag are static and outlive activities and tests, so each test
        // starts with nothing selected and no upload under way.
        PlateJobsTest.photos.clear();
        PlatesApplication.selectedPhotos = new ArrayList<>();
        plates_singleton_images.platesPhotos = new ArrayList<>();
        UploadStatusIndicator.isCurrentlyUploading = false;
    }

    @After
    public void dropRequests() throws Exception {
        // Cancels requests still in flight so that their answers cannot land in the next test.
        PlateJobsTest.cancelRequests();
    }

    @Test
    public void uploadPhotosChoosingThePlateAndWatchTheFeed() throws Exception {
        Db.User ann = signIn("ann");
        Db.Plate trips = plate(ann, "Trips");
        feed home = launch(feed.class, new Intent().putExtra("type", feed.FeedType.general));
        // psu is the feed's upload handler, called directly with a null view.
        home.psu(null);
        pick(home, photo(context, 0xff3366cc), photo(context, 0xffcc6633));
        plate_select_upload choose = next(this, plate_select_upload.class);
        // Row 0 of psuOwnRv is the create entry (inviteRel), so row 1 is the first own plate.
        tap(this, choose, R.id.psuOwnRv, 1, R.id.singleRelSmall);
        psu_upload upload = next(this, psu_upload.class);
        assertEquals("Trips", text(upload, R.id.textView11));
        ((EditText) upload.findViewById(R.id.editText4)).setText("Beach");
        upload.findViewById(R.id.psuPost).performClick();
        // The feed that posting started is rebuilt from the recorded intent under a controller, so
        // the test can pause, stop and restart it.
        ActivityController<feed> shownFeed = Robolectric.buildActivity(feed.class, PlateJobsTest.started(this, feed.class)).setup();
        feed shown = shownFeed.get();
        waitFor(() -> holder(shown, R.id.feedRv, 0) != null);
        // Row 0 is the upload's status card, and it reads Preparing before any photo is sent.
        assertEquals("Preparing", rowText(holder(shown, R.id.feedRv, 0), R.id.uploadStatus));
        // Away to the profile while the upload runs, then back.
        shown.takeMeToProfile(null);
        // Stopping the feed and then letting 500 ms pass lets the upload finish while the feed is
        // in the background.
        shownFeed.pause().stop();
        later(500);
        // Each of the two photos becomes its own post.
        waitFor(() -> Db.posts.size() == 2);
        shownFeed.restart().resume();
        // After the restart the feed holds the two posts and no status card, swipe refresh is
        // enabled again and the empty message stays hidden.
        waitFor(() -> PlateJobsTest.rows(shown, R.id.feedRv) == 2);
        assertTrue(shown.findViewById(R.id.swipe_refresh_layout_feed_post).isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.messageNo).getVisibility());
        // The first post went to the chosen plate and carries the typed caption.
        assertEquals(trips.id, Db.posts.get(0).plate);
        assertEquals("Beach", Db.posts.get(0).caption);
        screenshot(shown, "uploaded");
    }

    @Test
    public void aFailedUploadIsNoLongerShownAsUnderWay() throws Exception {
        Db.User ann = signIn("ann");
        plate(ann, "Trips");
        feed home = launch(feed.class, new Intent().putExtra("type", feed.FeedType.general));
        home.psu(null);
        pick(home, photo(context, 0xff3366cc));
        plate_select_upload choose = next(this, plate_select_upload.class);
        tap(this, choose, R.id.psuOwnRv, 1, R.id.singleRelSmall);
        next(this, psu_upload.class).findViewById(R.id.psuPost).performClick();
        // The feed must be showing the status card before the server goes down, so the failure
        // happens mid-upload.
        feed shown = Robolectric.buildActivity(feed.class, PlateJobsTest.started(this, feed.class)).setup().get();
        waitFor(() -> holder(shown, R.id.feedRv, 0) != null);
        serverDown();
        later(500);
        // The app no longer counts an upload under way, and a feed opened next (from the cache) shows no upload's status.
        waitFor(() -> !UploadStatusIndicator.isCurrentlyUploading);
        feed next = launch(feed.class, new Intent().putExtra("type", feed.FeedType.general));
        assertEquals(0, ((RecyclerView) next.findViewById(R.id.feedRv)).getAdapter().getItemCount());
        // The failed upload left no post on the server.
        assertTrue(Db.posts.isEmpty());
    }

    @Test
    public void dropOneRotateAnotherAndUploadIntoPlate() throws Exception {
        Db.Plate trips = plate(signIn("ann"), "Trips");
        addToPlate(trips, photo(context, 0xff3366cc), photo(context, 0xffcc6633));
        ActivityController<psu_upload> upload = Robolectric.buildActivity(psu_upload.class, PlateJobsTest.started(this, psu_upload.class)).setup();
        // Deleting card 0 leaves one photo, which moves to position 0 and is edited next.
        tap(this, upload.get(), R.id.selectedPhotosRecyclerView, 0, R.id.deleteButton);
        tap(this, upload.get(), R.id.selectedPhotosRecyclerView, 0, R.id.editButton);
        // Afterwards the remaining photo must be taller than wide.
        rotateInEditor(upload);
        upload.get().findViewById(R.id.psuPost).performClick();
        later(500);
        waitFor(() -> Db.posts.size() == 1);
        Db.Post post = Db.posts.get(0);
        assertEquals(trips.id, post.plate);
        // The photo left, turned: it is now taller than wide.
        assertTrue(post.height > post.width);
    }

    @Test
    public void deleteTappedTwiceBeforeTheListIsLaidOutAgainDropsOnePhoto() throws Exception {
        Db.Plate trips = plate(signIn("ann"), "Trips");
        addToPlate(trips, photo(context, 0xff3366cc), photo(context, 0xffcc6633), photo(context, 0xff33cc66));
        psu_upload upload = next(this, psu_upload.class);
        waitFor(() -> holder(upload, R.id.selectedPhotosRecyclerView, 0) != null);
        // The same delete view is clicked twice with no layout in between; of three photos, only
        // one may go, leaving two.
        View delete = holder(upload, R.id.selectedPhotosRecyclerView, 0).findViewById(R.id.deleteButton);
        delete.performClick();
        delete.performClick();
        assertEquals(2, PlatesApplication.selectedPhotos.size());
    }

    @Test
    public void platesToUploadToScrolledShowTheirOwnPicturesAndLocks() throws Exception {
        Db.User ann = signIn("ann"), bob = user("bob");
        for (int i = 0; i < 10; i++) {
            // Every third own plate (i = 0, 3, 6, 9) is private, so there are four locks among ten
            // plates.
            Db.Plate mine = plate(ann, "Mine " + i), his = plate(bob, "His " + i);
            mine.cover = storedPhoto(PostJobsTest.color(mine.name));
            mine.privacy = i % 3 == 0 ? "private" : "public";
            his.cover = storedPhoto(PostJobsTest.color(his.name));
            // Membership puts the other user's plates into psuMemRv.
            his.members.add(ann.id);
        }
        feed home = launch(feed.class, new Intent().putExtra("type", feed.FeedType.general));
        home.psu(null);
        pick(home, photo(context, 0xff3366cc));
        plate_select_upload choose = next(this, plate_select_upload.class);
        // 11 own rows are the create entry plus ten plates, and the member list has 10 rows.
        waitFor(() -> PlateJobsTest.rows(choose, R.id.psuOwnRv) == 11 && PlateJobsTest.rows(choose, R.id.psuMemRv) == 10);
        RecyclerView own = choose.findViewById(R.id.psuOwnRv), member = choose.findViewById(R.id.psuMemRv);
        for (RecyclerView list : new RecyclerView[]{own, member})
            PostJobsTest.latePicturesAreDropped(list, R.id.single_profile_image, 150, true, row -> PostJobsTest.color(rowText(row, R.id.singleUserRes)));
        // Only rows that are laid out are checked. A row with no lockIcon, such as the create
        // entry, returns null and is skipped.
        for (int i = 0; i < own.getChildCount(); i++) {
            View lock = own.getChildAt(i).findViewById(R.id.lockIcon);
            // charAt(5) is the digit after "Mine ". For "Mine 6" it gives 6, and 6 % 3 == 0, so
            // that row's lock must be visible.
            int plate = rowText(own.getChildAt(i), R.id.singleUserRes).charAt(5) - '0';
            if (lock != null) assertEquals(plate % 3 == 0 ? View.VISIBLE : View.GONE, lock.getVisibility());
        }
    }

    @Test
    public void shareImageIntoTheApp() throws Exception {
        Db.User ann = signIn("ann");
        Db.Plate trips = plate(ann, "Trips");
        Uri image = photo(context, 0xff3366cc);
        // An ACTION_SEND with EXTRA_STREAM lands on ShowOut, which adds the photo to
        // selectedPhotos.
        ShowOut shared = launch(ShowOut.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image));
        waitFor(() -> PlatesApplication.selectedPhotos.size() == 1);
        // done is the editor's finish handler, called directly with a null view.
        shared.done(null);
        plate_select_upload choose = next(this, plate_select_upload.class);
        tap(this, choose, R.id.psuOwnRv, 1, R.id.singleRelSmall);
        next(this, psu_upload.class).findViewById(R.id.psuPost).performClick();
        later(500);
        waitFor(() -> Db.posts.size() == 1);
        assertEquals(trips.id, Db.posts.get(0).plate);
    }

    @Test
    public void newUserCreatesPlateWhileUploading() throws Exception {
        Db.User ann = signIn("ann");
        feed home = launch(feed.class, new Intent().putExtra("type", feed.FeedType.general));
        home.psu(null);
        pick(home, photo(context, 0xff3366cc), photo(context, 0xffcc6633));
        plate_select_upload choose = next(this, plate_select_upload.class);
        // Tapping inviteRel in row 0 leads to create_plates instead of choosing a plate.
        tap(this, choose, R.id.psuOwnRv, 0, R.id.inviteRel);
        create_plates create = next(this, create_plates.class);
        ((EditText) create.findViewById(R.id.editText2)).setText("Trips");
        ((EditText) create.findViewById(R.id.editText3)).setText("Where we went");
        // Saving opens the new plate's plates_singleton, owned by the signed-in user, and the
        // chooser finishes.
        create.savePlate(null);
        next(this, plates_singleton.class);
        assertEquals(ann.id, Db.plates.get(0).owner);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void editTappedBeforeTheSharedPhotoHasLoaded() throws Exception {
        signIn("ann");
        // A latch with a count of one holds every read off the main thread until the test counts
        // it down.
        SlowMediaStore.loads = new CountDownLatch(1);
        // Registering again under "media" replaces the store set in phone for this test.
        Robolectric.setupContentProvider(SlowMediaStore.class, "media");
        Glide.tearDown(); // what earlier tests loaded of the same photo is forgotten: it is read from the store
        ShowOut shared = launch(ShowOut.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, photo(context, 0xff3366cc)));
        // Tapping ri before the photo has loaded must not break the screen; after the load, a
        // second tap must show the crop view.
        shared.findViewById(R.id.ri).performClick();
        SlowMediaStore.loads.countDown();
        waitFor(() -> PlatesApplication.selectedPhotos.size() == 1);
        shared.findViewById(R.id.ri).performClick();
        assertEquals(View.VISIBLE, shared.findViewById(R.id.cropImageViewAct).getVisibility());
    }

    @Test
    public void photoWithoutAMediaRowIsStillSelected() throws Exception {
        signIn("ann");
        // The store answers queries with no rows but still opens the photo file.
        Robolectric.setupContentProvider(NoRowsMediaStore.class, "media");
        feed home = launch(feed.class, new Intent().putExtra("type", feed.FeedType.general));
        home.psu(null);
        pick(home, photo(context, 0xff3366cc));
        next(this, plate_select_upload.class);
        // The photo is still selected even though the query found no row for it.
        assertEquals(1, PlatesApplication.selectedPhotos.size());
    }

    @Test
    public void photoThatCannotBeReadIsRefused() throws Exception {
        signIn("ann");
        Uri broken = photo(context, 0xff3366cc);
        // The file behind the first photo is overwritten with text, so the photo cannot be
        // decoded.
        java.nio.file.Files.write(PlateJobsTest.photos.get(0).toPath(), "not a photo".getBytes());
        feed home = launch(feed.class, new Intent().putExtra("type", feed.FeedType.general));
        home.psu(null);
        pick(home, broken);
        // The expected toast text comes from select_image_camera.getFileInvalidError, so the test
        // follows any change to the message.
        waitFor(() -> select_image_camera.getFileInvalidError().equals(ShadowToast.getTextOfLatestToast()));
        // The picker opens again for another photo.
        pick(home, photo(context, 0xffcc6633));
        // A readable second pick moves on to the plate chooser.
        next(this, plate_select_upload.class);
    }

    @Test
    public void editingACardOtherThanTheSelectedOneReloadsIt() throws Exception {
        Db.Plate trips = plate(signIn("ann"), "Trips");
        addToPlate(trips, photo(context, 0xff3366cc), photo(context, 0xffcc6633));
        ActivityController<psu_upload> upload = Robolectric.buildActivity(psu_upload.class, PlateJobsTest.started(this, psu_upload.class)).setup();
        // The header reads "1 of 2 selected" before the test edits the card at position 1, which
        // is not the selected one.
        waitFor(() -> "1 of 2 selected".equals(text(upload.get(), R.id.headerPls)));
        tap(this, upload.get(), R.id.selectedPhotosRecyclerView, 1, R.id.editButton);
        rotateInEditor(upload);
        // The second card now shows the photo turned: taller than wide.
        waitFor(() -> {
            // The holder can be null until layout, so it is polled. The card's image params
            // turning taller than wide shows it was reloaded with the rotated photo.
            View card = holder(upload.get(), R.id.selectedPhotosRecyclerView, 1);
            View image = card == null ? null : card.findViewById(R.id.singleSelectedImageView);
            return image != null && image.getLayoutParams().height > image.getLayoutParams().width;
        });
    }

    /** A media store that lets the photo loader (off the main thread) read only once loads is counted down. */
    public static class SlowMediaStore extends PlateJobsTest.MediaStoreProvider {
        /**
         * Static, because Robolectric creates the provider instance and the test sets the latch
         * before registering it.
         */
        static CountDownLatch loads;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Only threads other than the main one wait, so reads on the main thread, and the
                // test itself, never block on the latch.
                if (Looper.myLooper() != Looper.getMainLooper()) loads.await();
            } catch (InterruptedException e) {
                // An interrupted wait is reported as a missing file for that URI.
                throw new FileNotFoundException(uri.toString());
            }
            return super.openFile(uri, mode);
        }
    }

    /** A media store whose query finds no row for a photo it still serves. */
    public static class NoRowsMediaStore extends PlateJobsTest.MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A cursor with only an _ID column and no rows.
            return new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        }
    }

    @Override
    protected void waitFor(BooleanSupplier condition) {
        // Each poll first lets 16 ms pass. With Choreographer paused in phone, frames run only as
        // time passes, so without this, layout and animations would not move on during a wait.
        super.waitFor(() -> {
            later(16);
            return condition.getAsBoolean();
        });
    }

    private static String rowText(View row, int id) {
        // TextView is written out in full because it is not imported in this file.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The plate's owner taps its add button and picks the photos. */
    private void addToPlate(Db.Plate plate, Uri... photos) {
        // The plate opens by its id as a string. The test waits until the header shows the plate's
        // name before tapping Addbutton and picking.
        plates_singleton screen = launch(plates_singleton.class, new Intent().putExtra("id", "" + plate.id));
        waitFor(() -> plate.name.equals(text(screen, R.id.textHeader)));
        screen.findViewById(R.id.Addbutton).performClick();
        pick(screen, photos);
    }

    /** The editor that the upload screen opened rotates the photo once and is done. */
    private void rotateInEditor(ActivityController<psu_upload> upload) {
        // The upload screen is paused while the editor is in front and resumed after it finishes,
        // so it can reload the edited photo.
        upload.pause();
        ShowOut edit = next(this, ShowOut.class);
        edit.findViewById(R.id.ri).performClick();
        CropImageView crop = edit.findViewById(R.id.cropImageViewAct);
        // Rotating needs a loaded image, so the test waits until the crop view can produce a
        // cropped bitmap.
        waitFor(() -> crop.getCroppedImage() != null);
        edit.findViewById(R.id.rotate).performClick();
        // done saves the edit. The test waits for the editor to finish before resuming the upload
        // screen.
        edit.done(null);
        waitFor(edit::isFinishing);
        upload.resume();
    }
}
