/*
 * Drives the start, sign-up, log-in, password-reset, log-out and session flows through the real
 * activities under Robolectric, checking results in plates.server.Db and the stored preferences.
 * Each test seeds users or plates, opens a screen, types into fields and taps views found by their
 * label. It then waits for the next started activity or toast. The helpers share the application's
 * record of started activities: started only peeks at its head, and answerSignIn clears it. A test
 * must therefore clear stale entries before waiting for a later screen. The tests expect userID to
 * read "alias" whenever nobody is signed in.
 */
package com.example.skmishra.plates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.skmishra.plates.Activities.MainActivity;
import com.example.skmishra.plates.Activities.categories;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.forgot_password;
import com.example.skmishra.plates.Activities.getting_started;
import com.example.skmishra.plates.Activities.login;
import com.example.skmishra.plates.Activities.main_login;
import com.example.skmishra.plates.Activities.premier_plates;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Activities.register;
import com.example.skmishra.plates.Activities.settings;
import com.example.skmishra.plates.Activities.username;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.telviro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import plates.server.Db;

/** Start, account and session. */
public class AccountJobsTest extends AppTest {

    @Test
    public void introPagesGoOnWithNextAndSkipToTheLoginPage() throws Exception {
        getting_started intro = launch(getting_started.class, new Intent());
        ViewPager pager = intro.findViewById(R.id.viewPager);
        Fragment first = intro.getSupportFragmentManager().getFragments().get(0);
        assertEquals("A plate is a story", ((TextView) first.getView().findViewById(R.id.textView3)).getText().toString());

        // Next moves one page on; the skip link then jumps to the last page, index 4, where the
        // skip link and Next button are hidden.
        intro.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        loginPage(intro);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.GONE, intro.findViewById(R.id.textView25).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.btn_next).getVisibility());
        screenshot(intro, "getting_started_login");
    }

    @Test
    public void signUpWithEmailSignsInAndShowsTheCategories() {
        // One plate filed under Travel gives the category grid two rows, with Travel at position
        // 1.
        plate(user("bob"), "Alps", "Travel");
        getting_started intro = launch(getting_started.class, new Intent());
        loginPage(intro).getView().findViewById(R.id.textView6).performClick();
        register form = follow(register.class);
        type(form, R.id.full, "Ann Lee");
        type(form, R.id.editText9, "ann");
        type(form, R.id.editText, "ann@mail.test");
        type(form, R.id.pass, "secret12");
        type(form, R.id.passAgian, "secret12");
        click(form, "Sign up");

        waitFor(() -> started(categories.class));
        // Ann is at index 1 because bob, created for the seeded plate, is user 0.
        Db.User ann = Db.users.get(1);
        assertEquals("Ann Lee", ann.full);
        // The signed-in id is stored as its decimal string, and the token under security_token.
        assertEquals("" + ann.id, prefs("userID"));
        assertEquals(ann.token, prefs("security_token"));
        categories cats = follow(categories.class);
        RecyclerView grid = cats.findViewById(R.id.comRV);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Travel", ((TextView) row(grid, 1).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void signUpRefusesAnEmptyUsernameAndARegisteredEmail() {
        // The username is left empty first, so the form is refused with a toast before any
        // request; bob's email then makes the second attempt fail at the server.
        Db.User bob = user("bob");
        register form = launch(register.class, new Intent());
        type(form, R.id.full, "Bob Two");
        type(form, R.id.editText, bob.email);
        type(form, R.id.pass, "secret12");
        type(form, R.id.passAgian, "secret12");
        click(form, "Sign up");
        assertEquals("Please enter a username", ShadowToast.getTextOfLatestToast());

        type(form, R.id.editText9, "bob2");
        click(form, "Sign up");
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sign-up adds no user and signs no one in.
        assertEquals(1, Db.users.size());
        assertEquals("alias", prefs("userID"));
    }

    @Test
    public void choosingACategorySubscribesToItsPlatesAndGoesOnToTheFeed() {
        Db.User ann = signIn("ann");
        Db.Plate alps = plate(user("bob"), "Alps", "Travel");
        categories cats = launch(categories.class, new Intent());
        RecyclerView grid = cats.findViewById(R.id.comRV);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Tapping the Travel row opens the premier plates of that category.
        row(grid, 1).findViewById(R.id.singleCat).performClick();

        premier_plates premier = follow(premier_plates.class);
        RecyclerView list = premier.findViewById(R.id.Rvpremier);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TextView subscribe = row(list, 0).findViewById(R.id.Fbutton);
        assertEquals("Alps", ((TextView) row(list, 0).findViewById(R.id.textHeader)).getText().toString());
        assertEquals("Subscribe", subscribe.getText().toString());
        subscribe.performClick();
        // The button text flips only once the subscription request is answered.
        waitFor(() -> "Subscribed".equals(subscribe.getText().toString()));
        assertEquals(1, Db.subscriptions.size());
        assertEquals(ann.id, Db.subscriptions.get(0).user);
        assertEquals(alps.id, Db.subscriptions.get(0).plate);

        // Back returns to the categories screen; the tick on row 0 ends the choice and opens the
        // feed with the completeNew extra.
        premier.onBackPressed();
        row(grid, 0).findViewById(R.id.wrapTick).performClick();
        assertTrue(follow(feed.class).getIntent().hasExtra("completeNew"));
    }

    @Test
    public void logInRefusesAWrongPasswordThenOpensTheProfile() {
        Db.User bob = user("bob");
        getting_started intro = launch(getting_started.class, new Intent());
        loginPage(intro).getView().findViewById(R.id.textView5).performClick();
        login screen = follow(login.class);
        type(screen, R.id.editText, bob.email);
        type(screen, R.id.pass, "wrong-one");
        click(screen, "Log in");
        // A wrong password leaves the user signed out, so userID still reads "alias".
        waitFor(() -> "Incorrect username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alias", prefs("userID"));

        type(screen, R.id.pass, bob.password);
        click(screen, "Log in");
        waitFor(() -> started(profile.class));
        assertEquals("" + bob.id, prefs("userID"));
        assertEquals(bob.token, prefs("security_token"));
        follow(profile.class);
    }

    @Test
    public void googleSignInOfANewUserAsksForAUsernameThenShowsTheCategories() {
        getting_started intro = launch(getting_started.class, new Intent());
        // button3 on the login page starts the Google sign-in page, answered below with the
        // account's extras.
        loginPage(intro).getView().findViewById(R.id.button3).performClick();
        answerSignIn(intro, new Intent().putExtra("id", "g-7").putExtra("email", "cy@mail.test")
                .putExtra("displayName", "Cy Moss").putExtra("idToken", "google-token"));

        // A Google account with no matching user goes to the username step before the categories.
        waitFor(() -> started(username.class));
        username step = follow(username.class);
        click(step, "Continue");
        // An empty username is refused at once, with no request sent.
        assertEquals("Please enter a username", ShadowToast.getTextOfLatestToast());
        type(step, R.id.usernameText, "cy");
        click(step, "Continue");

        waitFor(() -> started(categories.class));
        // No user was seeded, so the Google sign-in created user 0.
        Db.User cy = Db.users.get(0);
        assertEquals("cy", cy.username);
        assertEquals("Cy Moss", cy.full);
        assertEquals("cy@mail.test", cy.email);
        assertEquals("google_auth", cy.oauthType);
        assertEquals("g-7", cy.oauthId);
        assertEquals("" + cy.id, prefs("userID"));
    }

    @Test
    public void facebookSignInOfAKnownUserOpensTheProfile() {
        Db.User dan = user("dan");
        getting_started intro = launch(getting_started.class, new Intent());
        // button4 starts the Facebook sign-in page; dan already exists, so this is a sign-in
        // rather than a sign-up.
        loginPage(intro).getView().findViewById(R.id.button4).performClick();
        answerSignIn(intro, new Intent().putExtra("access_token", "facebook-token").putExtra("id", "f-3")
                .putExtra("name", dan.full).putExtra("email", dan.email));

        waitFor(() -> started(profile.class));
        assertEquals("" + dan.id, prefs("userID"));
        // The stored security token is the Facebook access token from the answer.
        assertEquals("facebook-token", prefs("security_token"));
        assertEquals("facebook_auth", dan.oauthType);
        follow(profile.class);
    }

    @Test
    public void signInAnsweredAfterTheLoginPageIsGoneStillOpensTheProfile() {
        Db.User dan = user("dan");
        // A controller is built here so the activity can be destroyed while the request is
        // pending.
        ActivityController<getting_started> intro = Robolectric.buildActivity(getting_started.class, new Intent()).setup();
        loginPage(intro.get()).getView().findViewById(R.id.button4).performClick();
        answerSignIn(intro.get(), new Intent().putExtra("access_token", "facebook-token").putExtra("id", "f-3")
                .putExtra("name", dan.full).putExtra("email", dan.email));
        // The user leaves the login page before the server answers.
        intro.pause().stop().destroy();

        // The profile must still open, so handling the answer cannot depend on the login page
        // being alive.
        waitFor(() -> started(profile.class));
        assertEquals("" + dan.id, prefs("userID"));
    }

    @Test
    public void forgotPasswordMailsACodeChecksItAndSetsTheNewPassword() {
        Db.User bob = user("bob");
        login screen = launch(login.class, new Intent());
        click(screen, "Forgot your password?");
        forgot_password askEmail = follow(forgot_password.class);
        // An empty email is refused before any request.
        click(askEmail, "Next");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        type(askEmail, R.id.editText10, bob.email);
        click(askEmail, "Next");

        // Each step opens a new forgot_password screen: email, then code, then new password.
        waitFor(() -> started(forgot_password.class));
        assertEquals(6, bob.resetCode.length());
        forgot_password askCode = follow(forgot_password.class);
        // The "x" prefix makes the code wrong while keeping the real one in it.
        type(askCode, R.id.editText11, "x" + bob.resetCode);
        click(askCode, "Next");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Wrong code"));
        type(askCode, R.id.editText11, bob.resetCode);
        click(askCode, "Next");

        waitFor(() -> started(forgot_password.class));
        forgot_password askPassword = follow(forgot_password.class);
        click(askPassword, "Next");
        assertEquals("Please enter a password of atleast 7 characters", ShadowToast.getTextOfLatestToast());
        // The &, = and % characters check that the password survives form encoding unchanged.
        type(askPassword, R.id.editText24, "new&secret=1%");
        type(askPassword, R.id.editText12, "new&secret=1%");
        click(askPassword, "Next");
        waitFor(() -> started(login.class));
        assertEquals("new&secret=1%", bob.password);
        // The reset code is cleared once it has been used.
        assertEquals("", bob.resetCode);
    }

    @Test
    public void aPasswordWithUrlCharactersSignsUpLogsInAndIsChanged() {
        signUpAnn("p&ss=1%");
        waitFor(() -> started(categories.class));
        // Removes the categories intent, or started(profile.class) would keep peeking at it and
        // never turn true.
        shadowOf((Application) context).clearNextStartedActivities();
        Db.User ann = Db.users.get(0);
        assertEquals("p&ss=1%", ann.password);

        login screen = launch(login.class, new Intent());
        type(screen, R.id.editText, ann.email);
        type(screen, R.id.pass, "p&ss=1%");
        click(screen, "Log in");
        waitFor(() -> started(profile.class));

        // cpText opens the change-password dialog, and button7 submits it.
        launch(settings.class, new Intent()).findViewById(R.id.cpText).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.editTextOld)).setText("p&ss=1%");
        ((EditText) change.findViewById(R.id.editTextNew)).setText("n+w=2%&x");
        ((EditText) change.findViewById(R.id.editTextNewRe)).setText("n+w=2%&x");
        change.findViewById(R.id.button7).performClick();
        waitFor(() -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("n+w=2%&x", ann.password);
    }

    @Test
    public void accountRequestsThatFailLeaveNoDialogOnScreen() throws Exception {
        // With the server down, each request below fails; progressEnds checks that its progress
        // dialog closes.
        serverDown();
        signUpAnn("secret12");
        progressEnds(this);
        assertEquals("Registration failed, please check your network connection and try again", ShadowToast.getTextOfLatestToast());

        login screen = launch(login.class, new Intent());
        type(screen, R.id.editText, "ann@mail.test");
        type(screen, R.id.pass, "secret12");
        click(screen, "Log in");
        progressEnds(this);

        // Each forgot_password step is opened directly, with the uicode and extras the earlier
        // step would pass.
        forgot_password askEmail = launch(forgot_password.class, new Intent().putExtra("uicode", 1));
        type(askEmail, R.id.editText10, "ann@mail.test");
        click(askEmail, "Next");
        progressEnds(this);
        forgot_password askCode = launch(forgot_password.class, new Intent().putExtra("uicode", 2).putExtra("email", "ann@mail.test"));
        type(askCode, R.id.editText11, "123456");
        click(askCode, "Next");
        progressEnds(this);
        forgot_password askPassword = launch(forgot_password.class,
                new Intent().putExtra("uicode", 3).putExtra("email", "ann@mail.test").putExtra("code", "123456"));
        type(askPassword, R.id.editText24, "newsecret");
        type(askPassword, R.id.editText12, "newsecret");
        click(askPassword, "Next");
        progressEnds(this);
    }

    /** Waits for the progress dialog of a request (started by a tap, maybe through a dialog's button) to go when it fails. */
    static void progressEnds(AppTest test) {
        // Runs the main looper for 100 ms so a dialog posted by the tap, or by a dialog's button,
        // is showing before the latest one is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog shown = ShadowDialog.getLatestDialog();
        // The latest dialog being a ProgressDialog shows that a request was started.
        assertTrue(shown instanceof ProgressDialog);
        test.waitFor(() -> !shown.isShowing());
    }

    @Test
    public void logOutFromSettingsGoesBackToGettingStarted() {
        Db.User ann = signIn("ann");
        settings screen = launch(settings.class, new Intent());
        screen.findViewById(R.id.cpLogU).performClick();
        // Log-out goes through MainActivity on its way to getting_started.
        follow(MainActivity.class);
        follow(getting_started.class);
        assertEquals("alias", prefs("userID"));
        // The server marks ann logged out only when the log-out request arrives, so this waits.
        waitFor(() -> !ann.loggedIn);
    }

    @Test
    public void aSignedInUserWhoStartsTheAppLandsOnTheFeed() {
        signIn("ann");
        // The package's launcher intent starts the app as the system would.
        launch(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        follow(feed.class);
    }

    @Test
    public void eachStartOfTheAppCountsASessionOnlyWhileSignedIn() {
        PlatesApplication app = (PlatesApplication) context;
        // Calling onCreate directly stands for a start of the app; this one is signed out and adds
        // nothing.
        app.onCreate();
        assertEquals(0, new SharedPrefs().getDataInt(context, "sessionCounter"));
        signIn("ann");
        app.onCreate();
        app.onCreate();
        // Only the two starts made while signed in are counted.
        assertEquals(2, new SharedPrefs().getDataInt(context, "sessionCounter"));
    }

    /** Skips the intro pages to the last one, the login page, and returns it. */
    private main_login loginPage(getting_started intro) {
        // The skip link jumps to the last page.
        intro.findViewById(R.id.textView25).performClick();
        // Lets the page change run before looking for the fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The login fragment must exist and have a view before its buttons can be tapped.
        waitFor(() -> intro.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof main_login && f.getView() != null));
        for (Fragment f : intro.getSupportFragmentManager().getFragments()) if (f instanceof main_login) return (main_login) f;
        // Reached only if no main_login fragment is found after the wait.
        throw new AssertionError();
    }

    /** Answers the sign-in page that the login page started with the account the service hands back. */
    private void answerSignIn(Activity intro, Intent account) {
        // The login page started the sign-in page for a result, and its intent is needed to send
        // that result back.
        Intent page = shadowOf(intro).getNextStartedActivityForResult().intent;
        // Clears the sign-in page, so later started checks see the screen that follows it.
        shadowOf((Application) context).clearNextStartedActivities();
        // Delivers RESULT_OK with the account extras, as the sign-in page would.
        shadowOf(intro).receiveResult(page, Activity.RESULT_OK, account);
    }

    private boolean started(Class<? extends Activity> type) {
        // Peeking does not remove the entry, so this is true only while the oldest unconsumed
        // started activity is of this type.
        Intent next = shadowOf((Application) context).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    private String prefs(String key) {
        return new SharedPrefs().getData(context, key);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The search matches labels containing the text, ignoring case, so views without a click
        // listener are dropped and the first clickable match is tapped; with no match get(0)
        // throws.
        found.removeIf(v -> !v.hasOnClickListeners());
        found.get(0).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 makes the list bind its view holders; only rows
        // that fit are found, and others return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A plate filed under a category, as premier and discover plates are. */
    private static Db.Plate plate(Db.User owner, String name, String category) {
        // Adds the category to the plate made by the two-argument overload.
        Db.Plate p = plate(owner, name);
        p.category = category;
        return p;
    }

    /** Ann signs up on the register screen with the password. */
    private void signUpAnn(String password) {
        // Fills the same fields as the sign-up test, varying only the password.
        register form = launch(register.class, new Intent());
        type(form, R.id.full, "Ann Lee");
        type(form, R.id.editText9, "ann");
        type(form, R.id.editText, "ann@mail.test");
        type(form, R.id.pass, password);
        type(form, R.id.passAgian, password);
        click(form, "Sign up");
    }
}
