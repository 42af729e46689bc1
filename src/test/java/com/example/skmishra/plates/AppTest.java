package com.example.skmishra.plates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;


import com.example.skmishra.plates.Library.GuidedReminderManager;
import com.android.volley.RequestQueue;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.sessions.SessionLifecycleService;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import plates.server.Db;
import plates.server.PlatesServer;

/**
 * Base of the job tests: the backend replacement runs in-process and starts empty, the app's
 * preferences are cleared, and screens are started as the phone would start them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Robolectric starts no manifest providers: do the host's part for Firebase and Picasso.
        if (FirebaseApp.getApps(context).isEmpty()) {
            // The host binds Firebase's session service for its client (Robolectric would hand it a null binder).
            shadowOf((Application) context).setComponentNameAndServiceForBindService(
                    new ComponentName(context, SessionLifecycleService.class),
                    Robolectric.setupService(SessionLifecycleService.class).onBind(new Intent()));
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.telviro.firebaseinitprovider");
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telviro.com.squareup.picasso");
        // As in a new process, the reminder manager (a static holder) uses this Application.
        GuidedReminderManager.Companion.setContext(context);
        Db.reset();
        PlatesServer.start();
    }

    /**
     * From here on the app's requests fail as with no network: its base URL points at a closed
     * loopback port. PlatesServer.start() points it back at the backend.
     */
    protected static void serverDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("plates.base.url", "http://127.0.0.1:" + socket.getLocalPort() + "/Plates/");
        }
    }

    /** A user of the backend, not signed in on the phone. */
    protected Db.User user(String username) {
        Db.User u = new Db.User();
        u.id = Db.nextId();
        u.username = username;
        u.full = "Full " + username;
        u.email = username + "@mail.test";
        u.password = "password1";
        u.token = "token" + u.id;
        u.loggedIn = true;
        Db.users.add(u);
        return u;
    }

    /** A user signed in on the phone, stored as the app's own log-in stores a session. */
    protected Db.User signIn(String username) {
        Db.User u = user(username);
        new platesUser().initiateUser(u.full, u.id, u.token, context);
        return u;
    }

    // ---- the backend's state, as other users would have made it ----

    /** A PNG stored on the backend, as an upload stores it; returns its URL. */
    protected static String storedPhoto(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Db.storeFile("photo.png", "image/png", png.toByteArray());
    }

    protected static Db.Plate plate(Db.User owner, String name) {
        Db.Plate p = new Db.Plate();
        p.id = Db.nextId();
        p.owner = owner.id;
        p.name = name;
        p.cover = storedPhoto(Color.rgb(200, 120, 40));
        p.created = System.currentTimeMillis();
        Db.plates.add(p);
        return p;
    }

    /** A photo post of a plate. */
    protected static Db.Post post(Db.Plate plate, Db.User author, String caption) {
        Db.Post p = new Db.Post();
        p.id = Db.nextId();
        p.plate = plate.id;
        p.user = author.id;
        p.caption = caption;
        p.uid = storedPhoto(Color.rgb(40, 120, 200));
        p.width = 60;
        p.height = 40;
        p.created = System.currentTimeMillis();
        Db.posts.add(p);
        return p;
    }

    protected static void subscribe(Db.User user, Db.Plate plate) {
        Db.Subscription s = new Db.Subscription();
        s.id = Db.nextId();
        s.plate = plate.id;
        s.user = user.id;
        Db.subscriptions.add(s);
    }

    /** A notification the backend holds for a user, as its scripts write them. */
    protected static Db.Notification note(Db.User to, int type, int refId, Db.User from, String text) {
        Db.Notification n = new Db.Notification();
        n.id = Db.nextId();
        n.to = to.id;
        n.type = type;
        n.refId = refId;
        n.userFrom = from.id;
        n.text = text;
        n.created = System.currentTimeMillis();
        Db.notifications.add(n);
        return n;
    }

    /** Starts an activity and brings it to the resumed state. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the app last asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf((android.app.Application) context).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started");
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + expected.getName());
        }
        return launch(expected, next);
    }

    /** The queue that the app's requests go through; its events tell what was asked and answered. */
    protected static RequestQueue requestQueue() throws Exception {
        Method getQueue = platesVolley.class.getDeclaredMethod("getQueue");
        getQueue.setAccessible(true);
        return (RequestQueue) getQueue.invoke(null);
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on it). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    protected File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
