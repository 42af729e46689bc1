/*
 * Backend replacement (see PlatesServer) for feed, posts, comments, likes, notifications and
 * the answers to requests, categories. Ids grow with time
 * across all kinds, so lists run newest first by id and page by the cursors the app sends back; an
 * empty page ends a list. Invitations by e-mail are Accounts' and Plates'.
 */
package plates.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import plates.server.PlatesServer.Request;

final class Posts {
    /** Rows a page (the scripts are named "...Lim10"). */
    private static final int PAGE = 10;
    /** The viewer of rows made for no one in particular (the app sends no user id): the app then asks getSingleImage.php for the details. */
    static final int ANYONE = Integer.MIN_VALUE;
    /** Notification types of the "others" tab: plate news and reminders rather than someone acting on the user. */
    private static final List<Integer> OTHERS = List.of(6, 12, 13, 14);

    private Posts() {
    }

    static void register() {
        PlatesServer.script("get/getGeneralPosts.php", Posts::generalFeed);
        PlatesServer.script("get/getGenLatPost.php", Posts::generalFeed);
        PlatesServer.script("get/getGenOldPostsLim10.php", Posts::generalFeed);
        PlatesServer.script("get/getPlatesPosts.php", Posts::plateFeed);
        PlatesServer.script("get/getSingLatPost.php", Posts::plateFeed);
        PlatesServer.script("get/getOldPostsLim10.php", Posts::plateFeed);
        PlatesServer.script("get/getAccountShared.php", Posts::accountShared);
        PlatesServer.script("get/getLastThree.php", Posts::lastThree);
        PlatesServer.script("get/getSingleImage.php", Posts::singleImage);
        PlatesServer.script("get/getGridPS.php", Posts::gridPS);
        PlatesServer.script("get/getGridProfile.php", Posts::gridProfile);
        PlatesServer.script("get/getGridProfileFollowing.php", Posts::gridProfileFollowing);
        PlatesServer.script("get/getLikersSingleton.php", Posts::likers);
        PlatesServer.script("get/getCommentsSingleton.php", Posts::comments);
        PlatesServer.script("get/getVideoWidth.php", Posts::videoWidth);
        PlatesServer.script("get/getPremierPlates.php", Posts::premierPlates);
        PlatesServer.script("put/likeOperate.php", Posts::likeOperate);
        PlatesServer.script("put/insertComment.php", Posts::insertComment);
        PlatesServer.script("put/deleteComment.php", Posts::deleteComment);
        PlatesServer.script("put/deletePosts.php", Posts::deletePost);
        PlatesServer.script("put/editPost.php", Posts::editPost);
        PlatesServer.script("put/unlockPrivateSharables.php", Posts::unlock);
        PlatesServer.script("get/getNotifications.php", Posts::notifications);
        PlatesServer.script("create_plates.php", Posts::answerInvitation);
        PlatesServer.script("put/plate_follow.php", Posts::answerSubscription);
        PlatesServer.script("put/invitePlateMembership.php", Posts::answerContribution);
        PlatesServer.script("get/discover.php", Posts::discover);
    }

    /** platesPosts.getFeedPosts (general, first page), getFeedPostsNew (getGenLatPost.php, newer than lastID), getFeedPostsOld (getGenOldPostsLim10.php, older than postID): the home feed. */
    private static Object generalFeed(Request r) throws JSONException {
        int viewer = r.id("userID");
        boolean recommended = Boolean.parseBoolean(r.get("turn_recommended"));
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Post p : Db.posts) {
            Db.Plate plate = Db.plate(p.plate);
            // Premier posts: those of public plates filed under a category (see premierPlates) that the viewer has no part in.
            boolean premier = !inPlate(plate, viewer);
            if (premier && !(recommended && !plate.category.isEmpty() && plate.privacy.equals("public"))) continue;
            rows.add(post(p, viewer).put("premier", premier ? "1" : "0").put("nextPosts", new JSONArray()));
        }
        // Activity cards: plates created by people the viewer follows (with a first curator: "created, joined"), and their subscriptions.
        for (Db.Plate plate : Db.plates) {
            if (plate.owner == viewer || Accounts.followId(viewer, plate.owner).equals("-1")) continue;
            Db.User member = plate.members.isEmpty() ? null : Db.user(plate.members.iterator().next());
            JSONObject card = card(member == null ? "2" : "4", plate.id, plate.owner, plate, plate.created, viewer);
            rows.add(member == null ? card : card.put("memberName", member.full));
        }
        for (Db.Subscription s : Db.subscriptions) {
            Db.Plate plate = Db.plate(s.plate);
            if (plate != null && s.status.equals("1") && s.user != viewer && !Accounts.followId(viewer, s.user).equals("-1"))
                rows.add(card("5", s.id, s.user, plate, s.created, viewer));
        }
        return r.has("lastID") ? newer(rows, "indexId", r.id("lastID"), false) : older(rows, "indexId", r.id("postID"));
    }

    /** platesPosts.getFeedPosts (getPlatesPosts.php, single-plate feed), getFeedPostsNew (getSingLatPost.php, newer than lastID), getFeedPostsOld (getOldPostsLim10.php, older than postID). */
    private static Object plateFeed(Request r) throws JSONException {
        List<JSONObject> rows = platePosts(r.has("plateID") ? r.id("plateID") : r.id("platesID"), r.id("userID"));
        return r.has("lastID") ? newer(rows, "indexId", r.id("lastID"), false) : older(rows, "indexId", r.id("postID"));
    }

    /** platesPosts.getFeedPosts (action=getLikedPosts) and getFeedPostsOld (getLikedLoadMore, older than the likeID in limit): the posts a user liked (getFol is Accounts'). */
    private static Object accountShared(Request r) throws JSONException {
        String action = r.get("action", "");
        if (!action.equals("getLikedPosts") && !action.equals("getLikedLoadMore")) return null;
        int user = r.id("userID");
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Like like : Db.likes) {
            Db.Post p = Db.post(like.post);
            if (like.user == user && p != null) rows.add(post(p, user).put("likeID", str(like.id)));
        }
        return older(rows, "likeID", action.equals("getLikedLoadMore") ? r.id("limit") : -1);
    }

    /** FeedPostsViewHolder.requestForMorePostsCurrentPlateID: the next three posts of the plate below postID, for the horizontal swipe. */
    private static Object lastThree(Request r) throws JSONException {
        return older(platePosts(r.id("platesID"), ANYONE), "id", Math.max(r.id("postID"), 0), 3);
    }

    /** platesPosts.getPhotoSingleton (platesID = the post id): one post with the viewer's details, for image_singleton and FeedPostsViewHolder.fetchExtraDetailsServer. */
    private static Object singleImage(Request r) throws JSONException {
        Db.Post p = Db.post(r.id("platesID"));
        if (p == null) return new JSONObject();
        return post(p, r.id("userID")).put("plateID", str(p.plate)).put("mainImgurl", p.uid);
    }

    /** platesPosts.getPhotosPS (a plate's photo grid) and getPhotosPSLoadMore (token=loadMore: newer than lim; loadScroll: older); plateID is the packed "id-ownType-owner" key. */
    private static Object gridPS(Request r) throws JSONException {
        List<JSONObject> rows = platePosts(r.id("plateID"), ANYONE);
        String token = r.get("token", "");
        return token.equals("loadMore") ? newer(rows, "id", r.id("lim"), false) : older(rows, "id", token.equals("loadScroll") ? r.id("lim") : -1);
    }

    /**
     * platesPosts.getPhotosProfileGridOwn (token=getGridOwn) and getPhotosProfileLoadOwn (scrollLoadDownS / scrollLoadUpS
     * by limit): plates a user owns; getPhotosProfileGridMem (getGridFol) and getPhotosProfileLoadMem (scrollLoadDownF /
     * scrollLoadUpF): plates the user curates; getProfileStats (tokenStats): the profile's counters.
     */
    private static Object gridProfile(Request r) throws JSONException {
        int user = r.id("userID");
        String token = r.get("token", "");
        if (token.equals("tokenStats")) return Db.user(user) == null ? new JSONObject() : Accounts.stats(Db.user(user));
        boolean own = token.equals("getGridOwn") || token.endsWith("S");
        List<JSONObject> rows = plateRows(p -> own ? p.owner == user : p.owner != user && p.members.contains(user), r.id("ownID"));
        return token.startsWith("scrollLoadUp") ? newer(rows, "id", r.id("limit"), !own)
                : older(rows, "id", token.startsWith("scrollLoadDown") ? r.id("limit") : -1);
    }

    /** platesPosts.getPhotosProfileGridFol (token=getPlates) and getPhotosProfileLoadFol (gpfLoadMore: newer than limit; scrollLoadDownF: older): plates a user subscribes to. */
    private static Object gridProfileFollowing(Request r) throws JSONException {
        int user = r.id("userID");
        String token = r.get("token", "");
        List<JSONObject> rows = plateRows(p -> p.status(user).equals("1"), r.id("ownID"));
        return token.equals("gpfLoadMore") ? newer(rows, "id", r.id("limit"), true)
                : older(rows, "id", token.equals("scrollLoadDownF") ? r.id("limit") : -1);
    }

    /** platesPosts.getLikers (token=getLikers) and getLikersLoadMore (loadUp: newer than lim_id; down: older): who liked a post, newest first; id is the like's id. */
    private static Object likers(Request r) throws JSONException {
        int viewer = r.id("userID");
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Like like : Db.likes) {
            Db.User u = Db.user(like.user);
            if (like.post == r.id("postID") && u != null) rows.add(Accounts.row(u, viewer).put("userID", str(u.id)).put("id", str(like.id)));
        }
        String token = r.get("token", "");
        return token.equals("loadUp") ? newer(rows, "id", r.id("lim_id"), true) : older(rows, "id", token.equals("down") ? r.id("lim_id") : -1);
    }

    /** platesPosts.getComments (token=getComments) and getCommentsLoad (getCommentsDown / getCommentsUp by ids): a post's comments oldest first; the post screen's getComments (getCommentsL3): the last three. */
    private static Object comments(Request r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Comment c : Db.comments) {
            Db.User u = Db.user(c.user);
            if (c.post == r.id("postID") && u != null)
                rows.add(new JSONObject().put("id", str(c.id)).put("userID", str(u.id)).put("name", u.full)
                        .put("pro_pic", u.proPic).put("body", c.text).put("time", Db.date(c.created)));
        }
        String token = r.get("token", "");
        if (token.equals("getCommentsUp")) return older(rows, "id", r.id("ids"));
        if (token.equals("getCommentsL3")) return new JSONArray(rows.subList(Math.max(0, rows.size() - 3), rows.size()));
        int cursor = token.equals("getCommentsDown") ? r.id("ids") : 0;
        JSONArray page = new JSONArray();
        for (JSONObject row : rows) if (row.optInt("id") > cursor && page.length() < PAGE) page.put(row);
        return page;
    }

    /** image_singleton.getHeightWidth, before a video post plays: the size of the video at vid. */
    private static Object videoWidth(Request r) throws JSONException {
        for (Db.Post p : Db.posts)
            if (!p.vid.isEmpty() && p.vid.equals(r.get("vid"))) return new JSONObject().put("height", str(p.height)).put("width", str(p.width));
        return new JSONObject();
    }

    /** platesPosts.likePost: the same call likes and unlikes a post; a like notifies the post's author (type 3). */
    private static Object likeOperate(Request r) throws JSONException {
        int user = r.id("userID");
        Db.Post p = Db.post(r.id("postID"));
        Db.Plate plate = p == null ? null : Db.plate(p.plate);
        if (plate == null || Db.user(user) == null) return new JSONObject().put("token", "none");
        Db.Like like = like(p.id, user);
        if (like != null) {
            Db.likes.remove(like);
            Db.notifications.removeIf(n -> n.type == 3 && n.refId == p.id && n.userFrom == user);
        } else {
            Db.Like added = new Db.Like();
            added.id = Db.nextId();
            added.post = p.id;
            added.user = user;
            Db.likes.add(added);
            if (p.user != user) Accounts.tell(p.user, 3, p.id, user, " liked your post in ", plate).vidUrl = p.vid;
        }
        return new JSONObject().put("token", like == null ? "liked" : "unliked");
    }

    /** platesPosts.insertComment: stores a comment ("-" stands for a space in body) and notifies the post's author (type 4). */
    private static Object insertComment(Request r) throws JSONException {
        int user = r.id("userID");
        Db.Post p = Db.post(r.id("postID"));
        Db.Plate plate = p == null ? null : Db.plate(p.plate);
        if (plate == null || Db.user(user) == null || r.get("body", "").isEmpty()) return new JSONObject();
        Db.Comment c = new Db.Comment();
        c.id = Db.nextId();
        c.post = p.id;
        c.user = user;
        c.text = r.text("body", "");
        c.created = System.currentTimeMillis();
        Db.comments.add(c);
        if (p.user != user) Accounts.tell(p.user, 4, p.id, user, " commented on your post in ", plate).vidUrl = p.vid;
        return new JSONObject().put("id", str(c.id)).put("time", Db.date(c.created));
    }

    /** platesPosts.deleteComment: the comment's author, or whoever may edit the post, deletes it. */
    private static Object deleteComment(Request r) throws JSONException {
        int user = r.id("userID");
        Db.Comment c = null;
        for (Db.Comment each : Db.comments) if (each.id == r.id("commentID")) c = each;
        Db.Post p = c == null ? null : Db.post(c.post);
        boolean done = c != null && (c.user == user || p != null && mayEdit(p, user)) && Db.comments.remove(c);
        return new JSONObject().put("success", done);
    }

    /** platesPosts.deletePost: the author or the plate's owner deletes a post with its likes, comments and their notifications. */
    private static Object deletePost(Request r) throws JSONException {
        Db.Post p = Db.post(r.id("postID"));
        boolean done = p != null && mayEdit(p, r.id("userID")) && Db.posts.remove(p);
        if (done) {
            Db.likes.removeIf(l -> l.post == p.id);
            Db.comments.removeIf(c -> c.post == p.id);
            Db.notifications.removeIf(n -> (n.type == 3 || n.type == 4) && n.refId == p.id);
        }
        return new JSONObject().put("success", done);
    }

    /** platesPosts.editPost (POST, newCap): the author or the plate's owner sets a new caption. */
    private static Object editPost(Request r) throws JSONException {
        Db.Post p = Db.post(r.id("postID"));
        boolean done = p != null && r.has("newCap") && mayEdit(p, r.id("userID"));
        if (done) p.caption = r.get("newCap");
        return new JSONObject().put("success", done);
    }

    /**
     * platesPosts.unlockPrivatePostForSharing and image_singleton's share (postID): a link that opens the post;
     * plates_singleton.embedPlate (embedShare=true): an embed link of the plate. Only for those who see it; without
     * finalUrl the app says it could not share. The key is derived, so the link's host can check it without more state.
     */
    private static Object unlock(Request r) throws JSONException {
        int user = r.id("userID");
        boolean embed = r.has("embedShare");
        Db.Post p = embed ? null : Db.post(r.id("postID"));
        Db.Plate plate = embed ? Db.plate(r.id("plateID")) : p == null ? null : Db.plate(p.plate);
        if (plate == null || !inPlate(plate, user) && (p == null || p.user != user)) return new JSONObject();
        return new JSONObject().put("finalUrl", p == null
                ? "http://sharehost.example/embed/" + plate.id + "?key=" + Integer.toHexString(Objects.hash(plate.id, plate.owner, plate.created))
                : "http://photoshare.example/photos/" + p.id + "?key=" + Integer.toHexString(Objects.hash(p.id, p.user, p.created)));
    }

    /**
     * platesNotifications.getNotifications (showAll), getNotificationsOthers (others), getSwipeNots (requestNew, newer than
     * lim) and getSwipeNotsOthers (otherNew): a tab's notifications, which are seen once listed. With no flag,
     * NotificationUtills.fetchNotificationWeb and NotificationService's poll: the unseen ones, the same text until that changes.
     */
    private static Object notifications(Request r) throws JSONException {
        int user = r.id("userID");
        boolean others = r.has("others") || r.has("otherNew"), poll = !others && !r.has("showAll") && !r.has("requestNew");
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Notification n : Db.notifications) {
            if (n.to != user || others && !OTHERS.contains(n.type) || poll && n.seen) continue;
            rows.add(Accounts.notification(n, user));
            n.seen |= !poll;
        }
        if (r.has("requestNew") || r.has("otherNew")) return newer(rows, "id", r.id("lim"), true);
        return new JSONArray(newestFirst(rows, "id"));
    }

    /** platesNotifications.acceptInvitation / rejectInvitation (create_plates.php, action=accept|reject): the answer to an invitation to curate (type 0); who invited hears of an acceptance (type 5). */
    private static Object answerInvitation(Request r) throws JSONException {
        String action = r.get("action", "");
        if (!action.equals("accept") && !action.equals("reject")) return null;
        int user = r.id("userID");
        Db.Plate plate = Db.plate(r.id("plateID"));
        List<Db.Notification> invitations = plate == null ? List.of() : answered(user, 0, plate.id, -1);
        boolean done = plate != null && (plate.invited.remove(user) | !invitations.isEmpty()) && Db.user(user) != null;
        if (done && action.equals("accept") && plate.owner != user && plate.members.add(user)) {
            for (Db.Notification n : invitations) if (n.userFrom != user) Accounts.tell(n.userFrom, 5, plate.id, user, " accepted your invitation to curate ", plate);
        }
        return new JSONObject().put("success", done);
    }

    /** platesNotifications.acceptFollowRequest / rejectFollowRequest (plateFollowRequest, plateFollowRequestReject): the owner (user_to) answers user_from's request to subscribe (type 10); an acceptance is told (type 11). */
    private static Object answerSubscription(Request r) throws JSONException {
        String action = r.get("action", "");
        if (!action.equals("plateFollowRequest") && !action.equals("plateFollowRequestReject")) return null;
        int owner = r.id("user_to"), user = r.id("user_from");
        Db.Plate plate = Db.plate(r.id("plateID"));
        Db.Subscription request = plate == null || plate.owner != owner ? null : plate.subscription(user);
        if (request == null || !request.status.equals("2")) return new JSONObject().put("success", false);
        answered(owner, 10, plate.id, user);
        if (action.equals("plateFollowRequestReject")) Db.subscriptions.remove(request);
        else {
            request.status = "1";
            Accounts.tell(user, 11, plate.id, owner, " accepted your request to subscribe to ", plate);
        }
        return new JSONObject().put("success", true);
    }

    /** platesNotifications.acceptMemberRequest / rejectMemberRequest: the owner (user_to) answers user_from's request to contribute (type 8); an acceptance makes a curator and is told (type 9). */
    private static Object answerContribution(Request r) throws JSONException {
        String action = r.get("action", "");
        if (!action.equals("acceptMemberRequest") && !action.equals("rejectMemberRequest")) return null;
        int owner = r.id("user_to"), user = r.id("user_from");
        Db.Plate plate = Db.plate(r.id("plateID"));
        if (plate == null || plate.owner != owner || !plate.memberRequests.remove(user)) return new JSONObject().put("success", false);
        answered(owner, 8, plate.id, user);
        if (action.equals("acceptMemberRequest") && plate.members.add(user)) Accounts.tell(user, 9, plate.id, owner, " accepted your request to contribute to ", plate);
        return new JSONObject().put("success", true);
    }

    /**
     * categories.makeRequest (action=getCats), platesDiscover.getDiscoverPlates (getCatsDiscover: with their plates) and
     * platesPlates.getPremierPlates (getCatPlates by catID): premier plates are the public and protected ones filed under
     * a category (Db.Plate.category); a category's id is that of its first plate.
     */
    private static Object premierPlates(Request r) throws JSONException {
        Map<String, List<Db.Plate>> categories = new LinkedHashMap<>();
        for (Db.Plate p : Db.plates)
            if (!p.category.isEmpty() && !p.privacy.equals("private")) categories.computeIfAbsent(p.category, c -> new ArrayList<>()).add(p);
        String action = r.get("action", "");
        // getCatPlates sends no user id: the viewer is then the user whose token is the access code.
        int viewer = r.id("userID");
        for (Db.User u : Db.users) if (viewer < 0 && !u.token.isEmpty() && u.token.equals(r.get("code"))) viewer = u.id;
        JSONArray answer = new JSONArray();
        for (List<Db.Plate> plates : categories.values()) {
            Db.Plate first = plates.get(0);
            if (action.equals("getCatPlates") && first.id != r.id("catID")) continue;
            JSONArray rows = new JSONArray();
            for (Db.Plate p : plates)
                rows.put(new JSONObject().put("plates_id", str(p.id)).put("name", p.name).put("display_pic", p.cover)
                        .put("about", p.about).put("platesFollowingStatus", p.status(viewer))
                        .put("stats", new JSONObject().put("countFollowers", str(p.followerCount()))
                                .put("countImages", str(p.postCount())).put("countMembers", str(p.memberCount()))));
            if (action.equals("getCatPlates")) return rows;
            answer.put(new JSONObject().put("id", str(first.id)).put("name", first.category).put("uid", first.cover).put("plates", rows));
        }
        return action.equals("getCatPlates") || action.equals("getCats") || action.equals("getCatsDiscover") ? answer : null;
    }

    /** platesDiscover.getDiscoverComplete (request=getAll), getOldPosts (fetchOld) and getNewPosts (fetchNew) by oldID: posts of public plates (no screen reads them yet). */
    private static Object discover(Request r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Post p : Db.posts) if (Db.plate(p.plate).privacy.equals("public")) rows.add(post(p, ANYONE));
        String request = r.get("request", "");
        return request.equals("fetchNew") ? newer(rows, "id", r.id("oldID"), false) : older(rows, "id", request.equals("fetchOld") ? r.id("oldID") : -1);
    }

    /** Removes the notifications of a request now answered (from = -1: whoever sent them) and returns them. */
    private static List<Db.Notification> answered(int to, int type, int plate, int from) {
        List<Db.Notification> found = new ArrayList<>();
        for (Db.Notification n : Db.notifications) if (n.to == to && n.type == type && n.refId == plate && (from < 0 || n.userFrom == from)) found.add(n);
        Db.notifications.removeAll(found);
        return found;
    }

    /** A post row; the details that depend on the viewer are left out for ANYONE. */
    static JSONObject post(Db.Post p, int viewer) throws JSONException {
        Db.Plate plate = Db.plate(p.plate);
        JSONObject row = new JSONObject().put("type", "1").put("id", str(p.id)).put("indexId", str(p.id))
                .put("uid", p.uid).put("vid", p.vid).put("videoWidth", p.width).put("videoHeight", p.height)
                .put("caption", p.caption).put("user_id", str(p.user)).put("plates_id", str(p.plate))
                .put("date", Db.date(p.created)).put("plateName", plate.name).put("platePrivacy", plate.privacy)
                .put("privacy", plate.privacy).put("premier", "0")
                .put("likeCount", str(count(Db.likes, l -> l.post == p.id)))
                .put("commentCount", str(count(Db.comments, c -> c.post == p.id)));
        if (viewer == ANYONE) return row;
        Db.User author = Db.user(p.user);
        return row.put("authorName", author == null ? "" : author.full).put("authorPic", author == null ? "" : author.proPic)
                .put("pojo", like(p.id, viewer) != null).put("owner", mayEdit(p, viewer))
                .put("following", Accounts.followId(viewer, p.user)).put("platesFollowingStatus", plate.status(viewer));
    }

    /** A feed card row: an act of a user on a plate, shown in the home feed. */
    private static JSONObject card(String type, int index, int actor, Db.Plate p, long created, int viewer) throws JSONException {
        Db.User u = Db.user(actor);
        String status = p.status(viewer);
        return new JSONObject().put("type", type).put("id", str(index)).put("indexId", str(index)).put("user_id", str(actor))
                .put("authorName", u == null ? "" : u.full).put("authorPic", u == null ? "" : u.proPic)
                .put("following", Accounts.followId(viewer, actor)).put("date", Db.date(created)).put("caption", "")
                .put("plates_id", str(p.id)).put("plateName", p.name).put("uid", p.cover).put("about", p.about)
                .put("privacy", p.privacy).put("canRequest", p.canRequest ? "1" : "0").put("ref_id", str(p.owner))
                .put("members", p.memberIds()).put("memberCount", p.memberCount()).put("followerCount", str(p.followerCount()))
                .put("imageCount", str(p.postCount()))
                .put("platesFollowing", status.equals("1")).put("platesFollowingStatus", status)
                .put("memberRequest", p.memberRequests.contains(viewer) ? "2" : "0");
    }

    /** Profile plate rows of the plates that pass the test, each with its latest posts; id and plates_id are the plate id. */
    private static List<JSONObject> plateRows(Predicate<Db.Plate> test, int viewer) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Plate p : Db.plates) {
            if (!test.test(p)) continue;
            List<Db.Post> latest = new ArrayList<>();
            for (Db.Post x : Db.posts) if (x.plate == p.id) latest.add(0, x);
            JSONArray images = new JSONArray();
            for (Db.Post x : latest.subList(0, Math.min(6, latest.size())))
                images.put(new JSONObject().put("id", str(x.id)).put("uid", x.uid).put("vid", x.vid));
            String status = p.status(viewer);
            rows.add(new JSONObject().put("id", str(p.id)).put("plates_id", str(p.id))
                    .put("name", p.name).put("display_pic", p.cover).put("owner", str(p.owner)).put("privacy", p.privacy)
                    .put("members", p.memberIds()).put("followerCount", str(p.followerCount()))
                    .put("following", String.valueOf(status.equals("1"))).put("followingStatus", status).put("images", images));
        }
        return rows;
    }

    /** The post rows of a plate's posts. */
    private static List<JSONObject> platePosts(int plate, int viewer) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Post p : Db.posts) if (p.plate == plate) rows.add(post(p, viewer));
        return rows;
    }

    /** The rows, newest first by key: the page below the cursor, or the first page without one. */
    static JSONArray older(List<JSONObject> rows, String key, int cursor) {
        return older(rows, key, cursor, PAGE);
    }

    private static JSONArray older(List<JSONObject> rows, String key, int cursor, int size) {
        JSONArray page = new JSONArray();
        for (JSONObject row : newestFirst(rows, key)) if ((cursor < 0 || row.optInt(key) < cursor) && page.length() < size) page.put(row);
        return page;
    }

    /** All the rows above the cursor, newest first; oldest first for callers that put each row on top in turn. */
    private static JSONArray newer(List<JSONObject> rows, String key, int cursor, boolean oneByOne) {
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject row : newestFirst(rows, key)) if (cursor >= 0 && row.optInt(key) > cursor) page.add(row);
        if (oneByOne) Collections.reverse(page);
        return new JSONArray(page);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, String key) {
        rows.sort(Comparator.comparingInt((JSONObject row) -> row.optInt(key)).reversed());
        return rows;
    }

    /** The user owns, curates or subscribes to the plate. */
    private static boolean inPlate(Db.Plate p, int user) {
        return p.isMember(user) || p.status(user).equals("1");
    }

    private static Db.Like like(int post, int user) {
        for (Db.Like l : Db.likes) if (l.post == post && l.user == user) return l;
        return null;
    }

    /** The author or the plate's owner may edit and delete a post. */
    private static boolean mayEdit(Db.Post p, int user) {
        Db.Plate plate = Db.plate(p.plate);
        return p.user == user || plate != null && plate.owner == user;
    }

    private static <T> int count(List<T> rows, Predicate<T> test) {
        return (int) rows.stream().filter(test).count();
    }

    private static String str(int value) {
        return String.valueOf(value);
    }
}
