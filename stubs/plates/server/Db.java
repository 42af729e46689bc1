/*
 * The in-memory state of the backend replacement (see PlatesServer): users, plates, posts and
 * the rest, kept in lists and reset between tests. Scripts run one at a time (PlatesServer holds
 * the Db lock while a script answers), so the state needs no further locking.
 */
package plates.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Db {
    /** Uploaded files are served back below the base at this path. */
    public static final String FILES = "files/";

    public static final class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static final class User {
        public int id;
        public String email, username, full, password, about = "", website = "", proPic = "";
        public String oauthType = "", oauthId = "", token = "", firebaseToken = "";
        public boolean loggedIn;
        /** The code of a password reset under way (forgot_password.php); no mail can be sent, so tests read it here. */
        public String resetCode = "";
    }

    /** A user following another user. */
    public static final class Follow {
        public int id, from, to;
    }

    public static final class Plate {
        public int id, owner;
        public String name, about = "", url = "", privacy = "public", cover = "", category = "";
        public boolean canRequest = true;
        public final Set<Integer> members = new LinkedHashSet<>();
        /** Users invited to curate (put/editMembers.php, type-0 notification), until they accept or decline. */
        public final Set<Integer> invited = new LinkedHashSet<>();
        /** Users asking to contribute (type-8 notification to the owner), until the owner answers. */
        public final Set<Integer> memberRequests = new LinkedHashSet<>();
        public long created;

        /** The owner or a curator. */
        public boolean isMember(int user) {
            return owner == user || members.contains(user);
        }

        /** The owner, then the curators: the comma list of ids that the app reads as a plate's members. */
        public String memberIds() {
            StringBuilder ids = new StringBuilder(String.valueOf(owner));
            for (int member : members) ids.append(',').append(member);
            return ids.toString();
        }

        public int memberCount() {
            return members.size() + 1;
        }

        public int postCount() {
            return (int) posts.stream().filter(p -> p.plate == id).count();
        }

        /** Subscribers whose subscription holds ("1"). */
        public int followerCount() {
            return (int) subscriptions.stream().filter(s -> s.plate == id && s.status.equals("1")).count();
        }

        public Subscription subscription(int user) {
            for (Subscription s : subscriptions) if (s.plate == id && s.user == user) return s;
            return null;
        }

        /** The viewer's subscription as the app reads it: "1" subscribed, "2" asked to, "0" locked (private), "-1" neither. */
        public String status(int viewer) {
            Subscription s = subscription(viewer);
            if (s != null) return s.status;
            return privacy.equals("private") && !isMember(viewer) ? "0" : "-1";
        }
    }

    /** A user subscribed to a plate ("1") or asking to be ("2"). */
    public static final class Subscription {
        public int id, plate, user;
        public String status = "1";
        /** When it was made (the feed's "X followed P" cards show it). */
        public long created = System.currentTimeMillis();
    }

    public static final class Post {
        public int id, plate, user, width, height;
        public String uid = "", vid = "", caption = "";
        public long created;
    }

    public static final class Like {
        public int id, post, user;
    }

    public static final class Comment {
        public int id, post, user;
        public String text;
        public long created;
    }

    public static final class Notification {
        public int id, to, type, refId, userFrom;
        public String text = "", vidUrl = "", plateName = "";
        /** For an invitation sent to an e-mail address with no account yet (to = 0). */
        public String email = "";
        public boolean seen;
        public long created;
    }

    /** An analytics event the app logged (put/logEvent.php): appScreen is "." and the event's name. */
    public static final class Event {
        public int user;
        public String screen, event;
        public long created;
    }

    public static final List<User> users = new ArrayList<>();
    public static final List<Follow> follows = new ArrayList<>();
    public static final List<Plate> plates = new ArrayList<>();
    public static final List<Subscription> subscriptions = new ArrayList<>();
    public static final List<Post> posts = new ArrayList<>();
    public static final List<Like> likes = new ArrayList<>();
    public static final List<Comment> comments = new ArrayList<>();
    public static final List<Notification> notifications = new ArrayList<>();
    public static final List<Event> events = new ArrayList<>();
    private static final Map<String, StoredFile> files = new HashMap<>();
    private static int lastId;

    private Db() {
    }

    /** Forgets everything (tests start from an empty server). */
    public static synchronized void reset() {
        users.clear();
        follows.clear();
        plates.clear();
        subscriptions.clear();
        posts.clear();
        likes.clear();
        comments.clear();
        notifications.clear();
        events.clear();
        files.clear();
        lastId = 0;
    }

    /** Ids are unique across all kinds, decimal and free of '-', as the app needs. */
    public static int nextId() {
        return ++lastId;
    }

    /** Stores an uploaded file and returns the URL it is served at. */
    public static String storeFile(String name, String contentType, byte[] data) {
        String stored = nextId() + "_" + name.replaceAll("[^A-Za-z0-9._]", "_");
        files.put(stored, new StoredFile(contentType, data));
        return PlatesServer.base() + FILES + stored;
    }

    static StoredFile file(String name) {
        synchronized (Db.class) {
            return files.get(name);
        }
    }

    /** The leading decimal number of a value ("12-private-3" gives 12), or -1. */
    public static int leadingInt(String value) {
        if (value == null) return -1;
        int end = 0;
        while (end < value.length() && Character.isDigit(value.charAt(end))) end++;
        return end == 0 ? -1 : Integer.parseInt(value.substring(0, Math.min(end, 9)));
    }

    public static User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public static User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public static Plate plate(int id) {
        for (Plate p : plates) if (p.id == id) return p;
        return null;
    }

    public static Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    /** The display form of a time, as the app shows it verbatim. */
    public static String date(long millis) {
        return new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(millis));
    }
}
