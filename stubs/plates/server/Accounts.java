/*
 * Backend replacement (see PlatesServer) for accounts and people: sign-up,
 * log-in, password reset, profiles, following, user search, plate curators, invitations by e-mail,
 * the account settings and the app's analytics events, over the users, follows and plates in Db.
 */
package plates.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Locale;

import plates.server.PlatesServer.Request;

final class Accounts {
    private static final SecureRandom random = new SecureRandom();

    private Accounts() {
    }

    static void register() {
        PlatesServer.script("put/register.php", Accounts::signUp);
        PlatesServer.script("login.php", Accounts::login);
        PlatesServer.script("forgot_password.php", Accounts::forgotPassword);
        PlatesServer.script("get/get_profile.php", Accounts::profile);
        PlatesServer.script("put/follow.php", Accounts::follow);
        PlatesServer.script("get/getFollowersFollowing.php", Accounts::followersFollowing);
        PlatesServer.script("get/getAccountShared.php", Accounts::followed);
        PlatesServer.script("get/search.php", Accounts::search);
        PlatesServer.script("get/get_toFollow.php", Accounts::toFollow);
        PlatesServer.script("put/editMembers.php", Accounts::editMembers);
        PlatesServer.script("get/getKnownPeople.php", Accounts::knownPeople);
        PlatesServer.script("invite/invitePerson.php", Accounts::invitePerson);
        PlatesServer.script("get/getInitialInviteEmail.php", Accounts::initialInvites);
        PlatesServer.script("put/editAbout.php", Accounts::editAbout);
        PlatesServer.script("put/editName.php", Accounts::editName);
        PlatesServer.script("put/editPassword.php", Accounts::editPassword);
        PlatesServer.script("put/editPlatePrivacy.php", Accounts::editPlatePrivacy);
        PlatesServer.script("put/logEvent.php", Accounts::logEvent);
    }

    /** put/register.php: sign-up by e-mail (platesUser.register) or, with oType, after Google/Facebook sign-in. */
    static Object signUp(Request r) throws JSONException {
        String email = r.get("email", "").trim(), username = r.get("username", "").trim(), oauth = r.get("oType", "");
        String password = password(r.get("password", ""));
        String fault = email.isEmpty() || username.isEmpty() ? "Please fill in every field"
                : Db.userByEmail(email) != null ? "This email is already registered"
                : byUsername(username) != null ? "This username is already taken"
                : oauth.isEmpty() && password.isEmpty() ? "Please choose a password" : null;
        if (fault != null) {
            return new JSONObject().put("state", false).put("message", fault).put("sess_id", "-1").put("security_token", "");
        }
        Db.User u = new Db.User();
        u.id = Db.nextId();
        u.email = email;
        u.username = username;
        u.full = r.text("full", username).trim();
        u.password = oauth.isEmpty() ? password : "";
        u.oauthType = oauth;
        u.oauthId = r.get("oId", "");
        Db.users.add(u);
        signIn(u, oauth.isEmpty() ? null : r.get("token", ""), r);
        // Invitations sent to this address before it had an account become the user's own.
        for (Db.Notification n : Db.notifications.toArray(new Db.Notification[0])) {
            if (n.to == 0 && n.email.equalsIgnoreCase(email)) {
                n.to = u.id;
                notify(n.userFrom, 5, 0, u.id, bold(u.full) + " joined plates from your invitation");
            }
        }
        return new JSONObject().put("state", true).put("message", "Welcome to plates")
                .put("sess_id", String.valueOf(u.id)).put("security_token", u.token);
    }

    /**
     * login.php: e-mail log-in (platesUser.initiate_login), Google/Facebook log-in by e-mail with method
     * (initiate_login_oauth), log-out (logoutUser, logout) and a new FCM token (updateToken, tokenRefreshed).
     */
    static Object login(Request r) throws JSONException {
        if (r.has("logout") || r.has("tokenRefreshed")) {
            Db.User u = Db.user(r.id("userID"));
            if (u != null && r.has("logout")) {
                u.loggedIn = false;
                u.token = u.firebaseToken = "";
            } else if (u != null) {
                u.firebaseToken = fcm(r.get("token"));
            }
            return new JSONObject().put("success", u != null);
        }
        Db.User u = Db.userByEmail(r.get("email", ""));
        if (r.has("method")) {
            String token = r.get("token", "");
            boolean error = !r.get("method").matches("google_auth|facebook_auth") || token.isEmpty() || token.equals("null");
            JSONObject answer = new JSONObject().put("error", error).put("state", !error && u != null);
            if (error || u == null) return answer;
            if (u.oauthType.isEmpty()) u.oauthType = r.get("method");
            signIn(u, token, r);
            return answer.put("sess_id", u.id);
        }
        if (u == null || u.password.isEmpty() || !u.password.equals(password(r.get("password", "")))) {
            return new JSONObject().put("state", false);
        }
        signIn(u, null, r);
        return new JSONObject().put("state", true).put("sess_id", u.id).put("security_token", u.token).put("name", u.full);
    }

    /**
     * forgot_password.php: a reset code for the e-mail (platesUser.initiateForgotProcedure, action=initiate), its
     * check (codeCheck, action=checkCode: the typed code comes as code) and the new password (changePassword).
     */
    static Object forgotPassword(Request r) throws JSONException {
        Db.User u = Db.userByEmail(r.get("email", ""));
        boolean codeRight = u != null && !u.resetCode.isEmpty() && u.resetCode.equals(r.get("code", "").trim());
        switch (r.get("action", "")) {
            case "initiate":
                boolean hasPassword = u != null && !u.password.isEmpty();
                if (hasPassword) u.resetCode = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
                return new JSONObject().put("update", hasPassword);
            case "checkCode":
                return new JSONObject().put("isCorrect", codeRight);
            case "changePassword":
                String password = password(r.get("password", ""));
                boolean done = codeRight && !password.isEmpty();
                if (done) {
                    u.password = password;
                    u.resetCode = "";
                }
                return new JSONObject().put("success", done);
            default:
                return null;
        }
    }

    /** get/get_profile.php: a user's profile header (platesUser.get_user_profile). */
    static Object profile(Request r) throws JSONException {
        Db.User u = Db.user(r.id("personID"));
        if (u == null) return new JSONObject();
        return stats(u).put("full", u.full).put("pro_pic", u.proPic);
    }

    /** The profile counters and texts, as get_profile.php and getGridProfile.php?token=tokenStats answer them. */
    static JSONObject stats(Db.User u) throws JSONException {
        int plates = 0;
        for (Db.Plate p : Db.plates) if (p.isMember(u.id)) plates++;
        return new JSONObject().put("plateCount", String.valueOf(plates)).put("followerCount", String.valueOf(followerCount(u.id)))
                .put("username", u.username).put("about", u.about).put("url", u.website);
    }

    /**
     * put/follow.php: follow a user (platesUser.follow_user, action=follow; answers the follow id as plain text and
     * tells the user, type 1) or unfollow (unfollow_user, action=unfollow, by that follow id).
     */
    static Object follow(Request r) throws JSONException {
        int from = r.id("user_from");
        if ("unfollow".equals(r.get("action"))) {
            int id = r.id("followID");
            for (Db.Follow f : Db.follows) {
                if (f.id == id && f.from == from) {
                    Db.follows.remove(f);
                    Db.notifications.removeIf(n -> n.type == 1 && n.to == f.to && n.userFrom == from);
                    return new JSONObject().put("success", true);
                }
            }
            return new JSONObject().put("success", false);
        }
        Db.User follower = Db.user(from), followed = Db.user(r.id("user_to"));
        if (follower == null || followed == null || follower == followed) return "-1";
        String existing = followId(from, followed.id);
        if (!existing.equals("-1")) return existing;
        Db.Follow f = new Db.Follow();
        f.id = Db.nextId();
        f.from = from;
        f.to = followed.id;
        Db.follows.add(f);
        notify(followed.id, 1, followed.id, from, bold(follower.full) + " started following you");
        return String.valueOf(f.id);
    }

    /**
     * get/getFollowersFollowing.php: a user's followers (platesUser.getFollowers, action=follower) or the users
     * they follow (getFollowing, action=following), newest first, as the viewer userCur sees them.
     */
    static Object followersFollowing(Request r) throws JSONException {
        return follows(r.id("userID"), "follower".equals(r.get("action")), r.id("userCur"));
    }

    /** get/getAccountShared.php?action=getFol: the users I follow (platesOptions.getFollowing); other actions are Posts'. */
    static Object followed(Request r) throws JSONException {
        return "getFol".equals(r.get("action")) ? follows(r.id("userID"), false, r.id("userID")) : null;
    }

    private static JSONArray follows(int user, boolean followers, int viewer) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = Db.follows.size() - 1; i >= 0; i--) {
            Db.Follow f = Db.follows.get(i);
            if ((followers ? f.to : f.from) == user) rows.put(row(Db.user(followers ? f.from : f.to), viewer));
        }
        return rows;
    }

    /**
     * get/search.php: users by name or username (platesUser.search_user, token=users; with editMemPlates each
     * row also has statusAdded for that plate: "1" curator, "0" invited, "-1" neither) and users by a comma list of
     * ids (inUser, token=inRequest). token=plates is answered by Plates.
     */
    static Object search(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        if ("inRequest".equals(r.get("token"))) {
            for (String id : r.get("inMembers", "").split(",")) {
                Db.User u = Db.user(Db.leadingInt(id.trim()));
                if (u != null) rows.put(row(u, -1));
            }
            return rows;
        }
        if (!"users".equals(r.get("token"))) return null;
        String q = r.get("q", "").trim().toLowerCase(Locale.ROOT), name = r.text("q", "").trim().toLowerCase(Locale.ROOT);
        int viewer = r.id("userID");
        Db.Plate plate = Db.plate(r.id("editMemPlates"));
        for (Db.User u : Db.users) {
            if (q.isEmpty() || u.id == viewer || !(u.username.toLowerCase(Locale.ROOT).contains(q)
                    || u.full.toLowerCase(Locale.ROOT).contains(name))) continue;
            JSONObject row = row(u, viewer);
            if (r.has("editMemPlates")) {
                row.put("statusAdded", plate != null && plate.isMember(u.id) ? "1"
                        : plate != null && plate.invited.contains(u.id) ? "0" : "-1");
            }
            rows.put(row);
        }
        return rows;
    }

    /** get/get_toFollow.php: people the user does not follow yet, most followed first (platesUser.toFollow). */
    static Object toFollow(Request r) throws JSONException {
        int user = r.id("userID");
        JSONArray rows = new JSONArray();
        Db.users.stream().filter(u -> u.id != user && followId(user, u.id).equals("-1"))
                .sorted(Comparator.comparingInt((Db.User u) -> followerCount(u.id)).reversed())
                .forEach(u -> rows.put(row(u, user)));
        return rows;
    }

    /**
     * put/editMembers.php: invite curators to a plate (platesUser.addPeopleToPlate, action=yeah: each invitee gets
     * a type-0 notification and stays in Plate.invited until they answer), remove a curator (removeMemberPlate,
     * action=del, col_id = the curator's user id; owner only) and, without an action, the acting user's followers who
     * could still be invited (getPeopleICanShow).
     */
    static Object editMembers(Request r) throws JSONException {
        Db.Plate p = Db.plate(r.id("plateID"));
        int user = r.id("userID");
        String action = r.get("action", "");
        if (action.isEmpty()) {
            JSONArray rows = new JSONArray();
            for (Db.Follow f : Db.follows) {
                if (p != null && f.to == user && !p.isMember(f.from) && !p.invited.contains(f.from)) {
                    rows.put(row(Db.user(f.from), user));
                }
            }
            return rows;
        }
        boolean done = false;
        if (p != null && action.equals("yeah") && p.isMember(user) && Db.user(user) != null) {
            for (String id : r.get("members", "").split(",")) {
                Db.User u = Db.user(Db.leadingInt(id.trim()));
                if (u != null && Plates.inviteCurator(p, u.id, user)) done = true;
            }
        } else if (p != null && action.equals("del") && p.owner == user) {
            int member = r.id("col_id");
            done = p.members.remove(member) | p.invited.remove(member);
        }
        return new JSONObject().put("success", done);
    }

    /** get/getKnownPeople.php: every user's e-mail, for matching with the phone's contacts (platesUser.getKnownPeople). */
    static Object knownPeople(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Db.User u : Db.users) rows.put(row(u, -1).put("email", u.email));
        return rows;
    }

    /**
     * invite/invitePerson.php: invitations to join plates by e-mail (platesUser.sendEmail). No mail can be sent:
     * each address without an account keeps a type-7 notification (to = 0) that becomes its own at sign-up.
     */
    static Object invitePerson(Request r) throws JSONException {
        Db.User from = Db.user(r.id("from"));
        for (String address : r.get("emails", "").split(",")) {
            String email = address.trim();
            if (from == null || email.isEmpty() || Db.userByEmail(email) != null || Db.notifications.stream()
                    .anyMatch(n -> n.type == 7 && n.refId == 0 && n.userFrom == from.id && n.email.equalsIgnoreCase(email))) continue;
            notify(0, 7, 0, from.id, bold(from.full) + " invited you to plates").email = email;
        }
        return new JSONObject().put("success", from != null);
    }

    /** get/getInitialInviteEmail.php: the invitations sent to a new account's e-mail (NotificationUtills.fetchNotificationWebInitEmail). */
    static Object initialInvites(Request r) throws JSONException {
        String email = r.get("email", "").trim();
        JSONArray rows = new JSONArray();
        for (Db.Notification n : Db.notifications) {
            if (!email.isEmpty() && n.email.equalsIgnoreCase(email)) rows.put(notification(n, r.id("userID")));
        }
        return rows;
    }

    /** put/editAbout.php: the bio and website on the profile (platesUser.editAbout). */
    static Object editAbout(Request r) throws JSONException {
        Db.User u = Db.user(r.id("userID"));
        if (u != null) {
            u.about = r.get("about", "").trim();
            u.website = r.get("url", "").trim();
        }
        return new JSONObject().put("success", u != null);
    }

    /** put/editName.php: the display name (platesOptions.changeName). */
    static Object editName(Request r) throws JSONException {
        Db.User u = Db.user(r.id("userID"));
        String full = r.text("name", "").trim();
        if (u != null && !full.isEmpty()) u.full = full;
        return new JSONObject().put("success", u != null && !full.isEmpty());
    }

    /** put/editPassword.php?action=change: a new password, given the old one (platesOptions.changePassword). */
    static Object editPassword(Request r) throws JSONException {
        Db.User u = Db.user(r.id("userID"));
        String newPassword = password(r.get("newp", ""));
        if (u == null || u.password.isEmpty() || !u.password.equals(password(r.get("oldp", "")))) {
            return new JSONObject().put("success", false).put("message", "The old password you entered is incorrect");
        }
        if (newPassword.isEmpty()) return new JSONObject().put("success", false).put("message", "Please enter a new password");
        u.password = newPassword;
        return new JSONObject().put("success", true);
    }

    /**
     * put/editPlatePrivacy.php: a plate's privacy, public, private or apr (platesOptions.editPlatePrivacy; owner
     * only); delF=1 removes its subscribers.
     */
    static Object editPlatePrivacy(Request r) throws JSONException {
        Db.Plate p = Db.plate(r.id("plateID"));
        String privacy = r.get("privacy", "");
        boolean done = p != null && p.owner == r.id("userID") && privacy.matches("public|private|apr");
        if (done) {
            p.privacy = privacy;
            if ("1".equals(r.get("delF"))) Db.subscriptions.removeIf(s -> s.plate == p.id);
        }
        return new JSONObject().put("success", done);
    }

    /** put/logEvent.php: an analytics event of the app (AnalyticsManager.trackEventPlates), kept as it comes. */
    static Object logEvent(Request r) throws JSONException {
        Db.Event e = new Db.Event();
        e.user = r.id("userID");
        e.screen = r.get("appScreen", "");
        e.event = r.get("appScreenEvent", "");
        e.created = System.currentTimeMillis();
        Db.events.add(e);
        return new JSONObject().put("success", true);
    }

    /** A user as the viewer sees them; following is the viewer's follow id or "-1". */
    static JSONObject row(Db.User u, int viewer) {
        try {
            return new JSONObject().put("id", String.valueOf(u.id)).put("full", u.full).put("username", u.username)
                    .put("pro_pic", u.proPic).put("following", followId(viewer, u.id));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A notification as the app lists it. */
    static JSONObject notification(Db.Notification n, int viewer) throws JSONException {
        Db.User from = Db.user(n.userFrom);
        JSONObject row = new JSONObject().put("id", String.valueOf(n.id)).put("type", String.valueOf(n.type))
                .put("ref_id", String.valueOf(n.refId)).put("user_from", String.valueOf(n.userFrom))
                .put("users", from == null ? "" : from.full).put("text", n.text).put("time", Db.date(n.created))
                .put("following", followId(viewer, n.userFrom)).put("plateName", n.plateName).put("vidUrl", n.vidUrl);
        return from == null || from.proPic.isEmpty() ? row : row.put("photoUrl", from.proPic);
    }

    /** The id of from's follow of to, or "-1". */
    static String followId(int from, int to) {
        for (Db.Follow f : Db.follows) if (f.from == from && f.to == to) return String.valueOf(f.id);
        return "-1";
    }

    /** Tells a user of another's act on a plate (or on a post in it): "<from> <what> <plate>". */
    static Db.Notification tell(int to, int type, int refId, int from, String what, Db.Plate plate) {
        Db.User u = Db.user(from);
        Db.Notification n = notify(to, type, refId, from, bold(u == null ? "" : u.full) + what + bold(plate.name));
        n.plateName = plate.name;
        return n;
    }

    static Db.Notification notify(int to, int type, int refId, int from, String text) {
        Db.Notification n = new Db.Notification();
        n.id = Db.nextId();
        n.to = to;
        n.type = type;
        n.refId = refId;
        n.userFrom = from;
        n.text = text;
        n.created = System.currentTimeMillis();
        Db.notifications.add(n);
        return n;
    }

    static String bold(String text) {
        return "<b>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</b>";
    }

    private static Db.User byUsername(String username) {
        for (Db.User u : Db.users) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    /** Logs a user in: the server's own token for e-mail users, the provider's for Google/Facebook ones. */
    private static void signIn(Db.User u, String providerToken, Request r) {
        if (providerToken != null) u.token = providerToken;
        else if (u.token.isEmpty()) u.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        u.firebaseToken = fcm(r.get("firebase_token"));
        u.loggedIn = true;
    }

    private static int followerCount(int user) {
        return (int) Db.follows.stream().filter(f -> f.to == user).count();
    }

    /** The app strips whitespace from passwords at sign-up and log-in, so every stored one is kept the same way. */
    private static String password(String value) {
        return value.replaceAll("\\s+", "");
    }

    /** The FCM token, or "" where the app sends "alias" for none. */
    private static String fcm(String token) {
        return token == null || token.equals("alias") ? "" : token;
    }
}
