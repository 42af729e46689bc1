/*
 * Tests the settings screen: the notification sound and vibration toggles, the recommended-posts
 * toggle, the change-password and change-name dialogs, reopening categories, the about dialog and
 * legal links, and log out. Tests click views and read the results from Robolectric shadows: the
 * latest dialog, the latest toast, the next started activity and the NotificationManager. push
 * hands a message bundle to the app's FirebaseMessagingService, and shown reads back the
 * notification posted under a fixed id. Effects on the server are checked on the Db.User returned
 * by signIn, and cached effects in SharedPrefs.
 */
package com.example.skmishra.plates;

import static com.example.skmishra.plates.AccountJobsTest.progressEnds;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.MainActivity;
import com.example.skmishra.plates.Activities.categories;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.settings;
import com.example.skmishra.plates.Dialog.getAbout;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Services.FirebaseMessagingService;
import com.telviro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plates.server.Db;

/** The settings screen, opened from the own profile. */
public class SettingsJobsTest extends AppTest {

    private settings open() {
        return launch(settings.class, new Intent(context, settings.class));
    }

    /**
     * Returns null when nothing is posted under that id; the log-out test relies on this.
     */
    private Notification shown() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1502);
    }

    /** A push carrying one notification, handed to the app's messaging service as Firebase does. */
    private Notification push() {
        // The bundle carries a hasPosts flag and a JSON array holding one follow entry, with every
        // value as a string.
        Bundle data = new Bundle();
        data.putString("hasPosts", "true");
        data.putString("notifications", "[{\"id\":\"7\",\"type\":\"1\",\"ref_id\":\"1\",\"user_from\":\"5\",\"users\":\"Full bob\","
                + "\"text\":\"<b>Full bob</b> started following you\",\"time\":\"17 Dec 2026\",\"following\":\"-1\",\"vidUrl\":\"\"}]");
        // The service is created through Robolectric's lifecycle. handleIntent with the c2dm
        // RECEIVE action runs the service's normal message handling, so the app itself builds the
        // notification.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data));
        // Gives back whatever the service posted, or null if it posted nothing.
        return shown();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Returns null while the row at that position has no view holder, for example before layout,
     * so a waitFor condition keeps polling instead of throwing.
     */
    private static String caption(feed screen, int position) {
        RecyclerView.ViewHolder row = ((RecyclerView) screen.findViewById(R.id.feedRv)).findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.descText)).getText().toString();
    }

    private static int rows(feed screen) {
        return ((RecyclerView) screen.findViewById(R.id.feedRv)).getAdapter().getItemCount();
    }

    @Test
    public void soundAndVibrationChooseHowANotificationAlerts() {
        signIn("asha");
        settings screen = open();
        // Both alert checkboxes start ticked for a fresh sign-in.
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_meat)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBox)).isChecked());

        // Clicking the cbSound row clears checkBox, so the row and the box are wired together.
        screen.findViewById(R.id.cbSound).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBox)).isChecked());
        // With sound off, the notification has no DEFAULT_SOUND bit, yet it still carries the 500
        // and 1000 ms vibration pattern.
        Notification vibrating = push();
        assertEquals(0, vibrating.defaults & Notification.DEFAULT_SOUND);
        assertArrayEquals(new long[]{500, 1000}, vibrating.vibrate);

        // Clearing checkbox_meat as well leaves defaults equal to DEFAULT_LIGHTS alone, and the
        // notification has no vibration pattern.
        screen.findViewById(R.id.checkbox_meat).performClick();
        Notification quiet = push();
        assertEquals(Notification.DEFAULT_LIGHTS, quiet.defaults);
        assertNull(quiet.vibrate);
    }

    @Test
    public void recommendedPostsAreLeftOutOfTheFeedWhenTurnedOff() {
        Db.User me = signIn("asha"), bob = user("bob");
        // One post from the signed-in user's own plate, and one from another user's plate filed
        // under a category, which the feed treats as recommended.
        post(plate(me, "Trips", ""), me, "Mine");
        post(plate(bob, "Alps", "Travel"), bob, "Recommended");

        settings screen = open();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBoxRecommendation)).isChecked());
        // Clicking recLabel clears the recommendation checkbox, and the feed launched afterwards
        // honours the setting.
        screen.findViewById(R.id.recLabel).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBoxRecommendation)).isChecked());
        feed home = launch(feed.class, new Intent(context, feed.class).putExtra("type", feed.FeedType.general));
        // With them on, the newer recommended post would come first.
        waitFor(() -> rows(home) == 1 && "Mine".equals(caption(home, 0)));
    }

    @Test
    public void changePasswordSetsTheNewOne() {
        // The seeded password is password1, as the failing-entries test also asserts.
        Db.User me = signIn("asha");
        open().findViewById(R.id.cpText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.editTextOld, "password1");
        type(dialog, R.id.editTextNew, "password22");
        type(dialog, R.id.editTextNewRe, "password22");
        // button7 submits the dialog. Success shows a toast, stores the new password on the Db
        // user and closes the dialog.
        dialog.findViewById(R.id.button7).performClick();
        waitFor(() -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("password22", me.password);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changePasswordRefusesUnmatchedShortOrWrongEntries() {
        Db.User me = signIn("asha");
        open().findViewById(R.id.cpText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.editTextOld, "password1");
        type(dialog, R.id.editTextNew, "password22");
        type(dialog, R.id.editTextNewRe, "password23");
        dialog.findViewById(R.id.button7).performClick();
        // A mismatch is caught at once, without a server answer, so the toast is read directly,
        // with no wait.
        assertEquals("Passwords entered dont match", ShadowToast.getTextOfLatestToast());

        // A matching pair of seven characters still draws the length toast at once.
        type(dialog, R.id.editTextNew, "seven77");
        type(dialog, R.id.editTextNewRe, "seven77");
        dialog.findViewById(R.id.button7).performClick();
        assertEquals("Please enter a password of atleast 7 characters", ShadowToast.getTextOfLatestToast());

        // A wrong old password passes the local checks, so only the server's answer produces this
        // toast. That is why the test waits, and afterwards the stored password is unchanged and
        // the dialog stays open for another try.
        type(dialog, R.id.editTextOld, "password9");
        type(dialog, R.id.editTextNew, "password22");
        type(dialog, R.id.editTextNewRe, "password22");
        dialog.findViewById(R.id.button7).performClick();
        waitFor(() -> "The old password you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("password1", me.password);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void nameAndPasswordChangesThatFailLeaveNoDialogOnScreen() throws Exception {
        signIn("asha");
        settings screen = open();
        // With the server down, both requests fail; progressEnds, shared with AccountJobsTest,
        // checks that no progress is left on screen after each.
        serverDown();
        screen.findViewById(R.id.cpText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.editTextOld, "password1");
        type(dialog, R.id.editTextNew, "password22");
        type(dialog, R.id.editTextNewRe, "password22");
        dialog.findViewById(R.id.button7).performClick();
        progressEnds(this);

        screen.findViewById(R.id.cpName).performClick();
        // The name dialog is submitted with the name it was prefilled with.
        ShadowDialog.getLatestDialog().findViewById(R.id.button8).performClick();
        progressEnds(this);
    }

    @Test
    public void changeNameStoresTheNewName() {
        Db.User me = signIn("asha");
        open().findViewById(R.id.cpName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens prefilled with the current full name.
        assertEquals("Full asha", ((EditText) dialog.findViewById(R.id.editText6)).getText().toString());
        type(dialog, R.id.editText6, "Asha Rao");
        dialog.findViewById(R.id.button8).performClick();
        waitFor(() -> "Name changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Asha Rao", me.full);
        // Besides the server copy, the cached userProfile JSON in SharedPrefs must carry the new
        // name.
        assertTrue(new SharedPrefs().getData(context, "userProfile").contains("\"full\":\"Asha Rao\""));
    }

    @Test
    public void categoriesOpenAgainAndTheTickGoesBack() {
        signIn("asha");
        // One plate filed under Travel leads the grid to show two entries, with Travel at position
        // 1.
        plate(user("bob"), "Alps", "Travel");
        open().findViewById(R.id.cpExplore).performClick();
        categories grid = follow(categories.class);
        RecyclerView list = grid.findViewById(R.id.comRV);
        // The wait also requires a view holder, because the adapter count can be reached before
        // the row views exist.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Travel", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text)).getText().toString());
        // Ticking finishes the grid and starts no other activity, which leaves settings
        // underneath.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wrapTick).performClick();
        assertTrue(grid.isFinishing());
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void aboutAndTheLegalPagesOpen() throws Exception {
        signIn("asha");
        settings screen = open();
        screenshot(screen, "settings");
        screen.findViewById(R.id.cpTextBio).performClick();
        // The bio row must open the app's getAbout dialog and show it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof getAbout && ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.cpTextPriv).performClick();
        // Legal pages open as ACTION_VIEW intents, checked by action and by data URI.
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("http://app.example/privacy-policy"), privacy.getData());
        screen.findViewById(R.id.cpTextTerms).performClick();
        assertEquals(Uri.parse("http://app.example/legal/terms-use"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void logOutFromSettingsRemovesTheShownNotifications() {
        signIn("asha");
        // A notification is posted first, so that its removal can be observed.
        assertTrue(push() != null);
        settings screen = open();
        screen.findViewById(R.id.cpLogU).performClick();
        // After log out nothing is posted under the notification id, and MainActivity is started.
        assertNull(shown());
        follow(MainActivity.class);
    }

    /** A plate filed under a category, as premier and discover plates are. */
    private static Db.Plate plate(Db.User owner, String name, String category) {
        // Only the category is added to the inherited plate; an empty string leaves it
        // uncategorised.
        Db.Plate p = plate(owner, name);
        p.category = category;
        return p;
    }
}
