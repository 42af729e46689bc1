/*
 * Backend replacement (see PlatesServer) for plates, uploads, photos and videos
 * (get/getPremierPlates.php is Posts'). Plate members (Db.Plate.members) are the curators; the owner is
 * kept apart and listed first wherever the app reads a plate's members.
 */
package plates.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Plates {
    private Plates() {
    }

    static void register() {
        PlatesServer.script("create_plates.php", Plates::createPlates);
        PlatesServer.script("invite/invitePersonPlate.php", Plates::invite);
        PlatesServer.script("houseKeeping.php", Plates::houseKeeping);
        PlatesServer.script("get/search.php", Plates::search);
        PlatesServer.script("put/plate_follow.php", Plates::subscribe);
        PlatesServer.script("get/get_platesInfo.php", Plates::info);
        PlatesServer.script("get/getUserPlates.php", Plates::userPlates);
        PlatesServer.script("upload_psu_multiple.php", Plates::upload);
        PlatesServer.script("upload_psu.php", Plates::inform);
        PlatesServer.script("get/get_plates.php", Plates::details);
        PlatesServer.script("put/editPlates.php", Plates::edit);
        PlatesServer.script("put/removeMember.php", Plates::leave);
        PlatesServer.script("put/deletePlate.php", Plates::delete);
        PlatesServer.script("put/invitePlateMembership.php", Plates::requestToContribute);
        PlatesServer.script("put/editRequestInvite.php", Plates::editRequestInvite);
        PlatesServer.script("photo_upload.php", Plates::profilePhoto);
    }

    /** platesPlates.create_plates (create_new) and platesPhotos.uploadNewCover (upload_new_plate_cover); accept/reject are Posts'. */
    private static Object createPlates(PlatesServer.Request r) {
        if ("create_new".equals(r.get("action"))) {
            Db.User owner = Db.user(r.id("owner"));
            if (owner == null) return "no such user";
            Db.Plate plate = new Db.Plate();
            plate.id = Db.nextId();
            plate.owner = owner.id;
            plate.name = r.get("name", "");
            plate.about = r.get("about", "");
            plate.url = r.get("url", "");
            plate.privacy = r.get("privacy", "public");
            plate.canRequest = "1".equals(r.get("canRequest"));
            plate.cover = storeImage("cover", r.get("image_file"));
            plate.created = System.currentTimeMillis();
            Db.plates.add(plate);
            return String.valueOf(plate.id);
        }
        if ("upload_new_plate_cover".equals(r.get("action"))) {
            Db.Plate plate = Db.plate(r.id("plateID"));
            if (plate == null || plate.owner != r.id("userID")) return "not allowed";
            plate.cover = storeImage("cover", r.get("image_file"));
            return plate.cover;
        }
        return null;
    }

    /** platesPlates.invitePlates: invites e-mail addresses to curate a plate (type 0; by address until that account exists). */
    private static Object invite(PlatesServer.Request r) {
        Db.Plate plate = Db.plate(r.id("plateID"));
        int from = r.id("from");
        if (plate == null || !plate.isMember(from)) return "not allowed";
        int sent = 0;
        for (String email : r.get("emails", "").split(",")) {
            email = email.trim();
            if (email.isEmpty()) continue;
            Db.User user = Db.userByEmail(email);
            if (user == null) Accounts.tell(0, 0, plate.id, from, " invited you to curate ", plate).email = email;
            else if (!inviteCurator(plate, user.id, from)) continue;
            sent++;
        }
        return String.valueOf(sent);
    }

    /** platesPlates.houseKeeping after a plate is created: the app always sends members=alias (none to invite), so only the owner is checked. */
    private static Object houseKeeping(PlatesServer.Request r) {
        Db.Plate plate = Db.plate(r.id("platesID"));
        return plate == null || plate.owner != r.id("owner") ? "not allowed" : "ok";
    }

    /** platesPlates.search_plates (token=plates); the other tokens are Accounts'. */
    private static Object search(PlatesServer.Request r) throws JSONException {
        if (!"plates".equals(r.get("token"))) return null;
        String q = r.text("q", "").trim().toLowerCase();
        JSONArray answer = new JSONArray();
        for (Db.Plate plate : newestFirst(Db.plates)) {
            if (plate.name.toLowerCase().contains(q) || plate.about.toLowerCase().contains(q)) {
                answer.put(plateJson(plate, r.id("userID")));
            }
        }
        return answer;
    }

    /** platesPlates.platesFollow / platesUnFollow (plateFollow, plateUnfollow); the owner's answers to requests are Posts'. */
    private static Object subscribe(PlatesServer.Request r) {
        Db.Plate plate = Db.plate(r.id("plateID"));
        int user = r.id("user_from");
        if ("plateFollow".equals(r.get("action"))) {
            if (plate == null || Db.user(user) == null) return "no such plate";
            Db.Subscription old = plate.subscription(user);
            if (old != null) return old.status;
            if (plate.isMember(user) || "private".equals(plate.privacy)) return "not allowed";
            Db.Subscription s = new Db.Subscription();
            s.id = Db.nextId();
            s.plate = plate.id;
            s.user = user;
            // A protected plate takes a request that its owner accepts or declines.
            s.status = "apr".equals(plate.privacy) ? "2" : "1";
            Db.subscriptions.add(s);
            if (s.status.equals("2")) {
                Accounts.tell(plate.owner, 10, plate.id, user, " wants to subscribe to your plate ", plate);
            } else {
                Accounts.tell(plate.owner, 2, plate.id, user, " subscribed to your plate ", plate);
            }
            return s.status;
        }
        if ("plateUnfollow".equals(r.get("action"))) {
            if (plate == null) return "no such plate";
            Db.subscriptions.removeIf(s -> s.plate == plate.id && s.user == user);
            Db.notifications.removeIf(n -> n.type == 10 && n.refId == plate.id && n.userFrom == user);
            return "-1";
        }
        return null;
    }

    /** platesPlates.getMembers (get_members), getFollowers / getFollowersOld (get_foll, get_foll_old) and getPlateStats (count). */
    private static Object info(PlatesServer.Request r) throws JSONException {
        Db.Plate plate = Db.plate(r.id("plateID"));
        String token = r.get("token", "");
        if (plate == null) return token.equals("count") ? new JSONObject() : new JSONArray();
        int viewer = r.id("userID");
        if (token.equals("count")) {
            return new JSONObject().put("countImages", plate.postCount()).put("countMembers", plate.memberCount())
                    .put("countFollowers", plate.followerCount()).put("url", plate.url);
        }
        if (token.equals("get_members")) {
            JSONArray answer = new JSONArray().put(Accounts.row(Db.user(plate.owner), viewer));
            for (int member : plate.members) answer.put(Accounts.row(Db.user(member), viewer));
            return answer;
        }
        // Subscribers, newest first; an older page starts below the indexId of the last row shown.
        List<JSONObject> rows = new ArrayList<>();
        for (Db.Subscription s : Db.subscriptions) {
            if (s.plate == plate.id && s.status.equals("1")) rows.add(Accounts.row(Db.user(s.user), viewer).put("indexId", String.valueOf(s.id)));
        }
        return Posts.older(rows, "indexId", token.equals("get_foll_old") ? r.id("indexId") : -1);
    }

    /** platesPlates.getOwnedPlates / getMemPlates / getFollowedPlates (token=owned|cont|follow, with or without source=getStats). */
    private static Object userPlates(PlatesServer.Request r) throws JSONException {
        int user = r.id("userID");
        String token = r.get("token", "");
        JSONArray answer = new JSONArray();
        for (Db.Plate plate : newestFirst(Db.plates)) {
            if (token.equals("owned") && plate.owner == user || token.equals("cont") && plate.members.contains(user)
                    || token.equals("follow") && plate.status(user).equals("1")) {
                answer.put(plateJson(plate, user));
            }
        }
        return answer;
    }

    /** platesPlates.uploadMediaFiles: each uploaded photo or video becomes a post of the plate; answers the new posts. */
    private static Object upload(PlatesServer.Request r) throws JSONException {
        Db.Plate plate = Db.plate(r.id("plate_id"));
        int user = r.id("userID");
        JSONArray answer = new JSONArray();
        if (plate == null || !plate.isMember(user)) return answer;
        JSONArray captions;
        try {
            captions = new JSONArray(r.get("captions", "[]"));
        } catch (JSONException e) {
            captions = new JSONArray();
        }
        for (int i = 0; i < r.files.size(); i++) {
            PlatesServer.Upload file = r.files.get(i);
            String type = contentType(file.data, file.contentType);
            Db.Post post = new Db.Post();
            post.id = Db.nextId();
            post.plate = plate.id;
            post.user = user;
            post.caption = captions.optString(i, "");
            String url = Db.storeFile((type.startsWith("video/") ? "video." : "post.") + type.substring(type.indexOf('/') + 1), type, file.data);
            if (type.startsWith("video/")) post.vid = url;
            else post.uid = url;
            int[] size = type.startsWith("video/") ? videoSize(file.data) : imageSize(file.data);
            post.width = size[0];
            post.height = size[1];
            post.created = System.currentTimeMillis();
            Db.posts.add(post);
            answer.put(Posts.post(post, user));
        }
        return answer;
    }

    /** platesPlates.informEveryone (action=inform): tells the plate's curators and subscribers of the latest posts (type 6). */
    private static Object inform(PlatesServer.Request r) {
        Db.Plate plate = Db.plate(r.id("plate_id"));
        if (plate == null || !"inform".equals(r.get("action"))) return "no such plate";
        // The latest upload: the newest run of posts in the plate by one author.
        List<Db.Post> posts = new ArrayList<>();
        for (Db.Post post : newestFirst(Db.posts)) {
            if (post.plate != plate.id) continue;
            if (!posts.isEmpty() && post.user != posts.get(0).user) break;
            posts.add(post);
        }
        if (posts.isEmpty()) return "0";
        int author = posts.get(0).user;
        Set<Integer> audience = new HashSet<>(plate.members);
        audience.add(plate.owner);
        for (Db.Subscription s : Db.subscriptions) if (s.plate == plate.id && s.status.equals("1")) audience.add(s.user);
        audience.remove(author);
        String what = posts.size() == 1 ? " added a new post to " : " added " + posts.size() + " new posts to ";
        for (int to : audience) Accounts.tell(to, 6, plate.id, author, what, plate);
        return String.valueOf(audience.size());
    }

    /** platesPlates.getPlates (both overloads): the plate as the viewer sees it, in a one-element array. */
    private static Object details(PlatesServer.Request r) throws JSONException {
        Db.Plate plate = Db.plate(r.id("plateID"));
        JSONArray answer = new JSONArray();
        if (plate != null) answer.put(plateJson(plate, r.id("userID")));
        return answer;
    }

    /** platesPlates.edit_plates: name, about and url; "alias" leaves a field unchanged, '-' stands for a space and '[' for "//". */
    private static Object edit(PlatesServer.Request r) {
        Db.Plate plate = Db.plate(r.id("plateID"));
        if (plate == null || plate.owner != r.id("userID")) return "not allowed";
        String name = r.text("name", "alias"), about = r.text("about", "alias"), url = r.get("url", "alias");
        if (!name.equals("alias")) plate.name = name;
        if (!about.equals("alias")) plate.about = about;
        if (!url.equals("alias")) plate.url = url.replace("[", "//");
        return "ok";
    }

    /** platesPlates.exitGroup: a curator leaves the plate. */
    private static Object leave(PlatesServer.Request r) {
        Db.Plate plate = Db.plate(r.id("plateID"));
        if (plate == null) return "no such plate";
        return plate.members.remove(r.id("userID")) ? "ok" : "not a member";
    }

    /** platesPlates.deletePlate: the owner deletes the plate with its posts, their likes and comments, and what refers to them. */
    private static Object delete(PlatesServer.Request r) throws JSONException {
        Db.Plate plate = Db.plate(r.id("platesID"));
        if (plate == null || plate.owner != r.id("userID")) return new JSONObject().put("success", false);
        Set<Integer> gone = new HashSet<>();
        gone.add(plate.id);
        for (Db.Post post : Db.posts) if (post.plate == plate.id) gone.add(post.id);
        Db.plates.remove(plate);
        Db.posts.removeIf(post -> gone.contains(post.id));
        Db.likes.removeIf(like -> gone.contains(like.post));
        Db.comments.removeIf(comment -> gone.contains(comment.post));
        Db.subscriptions.removeIf(s -> s.plate == plate.id);
        Db.notifications.removeIf(n -> n.type != 1 && gone.contains(n.refId));
        return new JSONObject().put("success", true);
    }

    /** platesPlates.initiatePlateMemberRequest (initiateInvite): asks the owner to let the viewer contribute (type 8); the owner's answers are Posts'. */
    private static Object requestToContribute(PlatesServer.Request r) {
        if (!"initiateInvite".equals(r.get("action"))) return null;
        Db.Plate plate = Db.plate(r.id("plateID"));
        int user = r.id("user_from");
        if (plate == null || Db.user(user) == null || !plate.canRequest || plate.isMember(user)) return "not allowed";
        if (plate.memberRequests.add(user)) Accounts.tell(plate.owner, 8, plate.id, user, " wants to contribute to your plate ", plate);
        return "2";
    }

    /** platesPlates.enableDisableRequestInvite: the owner allows ("1") or stops ("0") requests to contribute. */
    private static Object editRequestInvite(PlatesServer.Request r) {
        Db.Plate plate = Db.plate(r.id("plateID"));
        if (plate == null || plate.owner != r.id("userID")) return "not allowed";
        plate.canRequest = "1".equals(r.get("canRequest"));
        return plate.canRequest ? "1" : "0";
    }

    /** platesPhotos.uploadPersonalProfileImage (upload_profile): the user's new profile picture. */
    private static Object profilePhoto(PlatesServer.Request r) {
        Db.User user = Db.user(r.id("userID"));
        if (user == null || !"upload_profile".equals(r.get("action"))) return "not allowed";
        user.proPic = storeImage("profile", r.get("image_file"));
        return user.proPic;
    }

    // ---- helpers ----

    /** Invites a user to curate the plate (a type-0 notification), unless they are in it or invited already. */
    static boolean inviteCurator(Db.Plate plate, int user, int from) {
        if (plate.isMember(user) || !plate.invited.add(user)) return false;
        Accounts.tell(user, 0, plate.id, from, " invited you to curate ", plate);
        return true;
    }

    private static <T> List<T> newestFirst(List<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    /** A plate as search, details and the user's plate lists read it. */
    private static JSONObject plateJson(Db.Plate plate, int viewer) throws JSONException {
        return new JSONObject().put("id", String.valueOf(plate.id)).put("name", plate.name).put("about", plate.about)
                .put("owner", String.valueOf(plate.owner)).put("privacy", plate.privacy).put("members", plate.memberIds())
                .put("following", plate.status(viewer)).put("display_pic", plate.cover)
                .put("canRequest", plate.canRequest ? "1" : "0")
                .put("memberRequest", plate.memberRequests.contains(viewer) ? "2" : "0")
                .put("imageCount", String.valueOf(plate.postCount())).put("memberCount", String.valueOf(plate.memberCount()))
                .put("followerCount", String.valueOf(plate.followerCount()));
    }

    /** Decodes an image sent as Base64 text and stores it; "" when there is none. */
    private static String storeImage(String name, String base64) {
        if (base64 == null || base64.isEmpty()) return "";
        byte[] data = Base64.getMimeDecoder().decode(base64.replace('-', '+').replace('_', '/'));
        if (data.length == 0) return "";
        String type = contentType(data, "image/jpeg");
        return Db.storeFile(name + "." + type.substring(type.indexOf('/') + 1), type, data);
    }

    /** The type the bytes show (PNG, JPEG, GIF, MP4/3GP), else the given one. */
    private static String contentType(byte[] d, String given) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') return d[8] == '3' ? "video/3gpp" : "video/mp4";
        return given == null || given.isEmpty() ? "application/octet-stream" : given;
    }

    /** Width and height from a PNG, GIF or JPEG header; {0, 0} when unknown. */
    private static int[] imageSize(byte[] d) {
        String type = contentType(d, "");
        if (type.equals("image/png") && d.length >= 24) return new int[]{int32(d, 16), int32(d, 20)};
        if (type.equals("image/gif") && d.length >= 10) {
            return new int[]{(d[6] & 0xff) | (d[7] & 0xff) << 8, (d[8] & 0xff) | (d[9] & 0xff) << 8};
        }
        if (type.equals("image/jpeg")) {
            int i = 2;
            while (i + 9 < d.length && (d[i] & 0xff) == 0xff) {
                int marker = d[i + 1] & 0xff;
                // Start-of-frame markers carry the size; C4 (tables), C8 and CC are not frames.
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    return new int[]{(d[i + 7] & 0xff) << 8 | (d[i + 8] & 0xff), (d[i + 5] & 0xff) << 8 | (d[i + 6] & 0xff)};
                }
                i += 2 + ((d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff));
            }
        }
        return new int[]{0, 0};
    }

    /** Width and height of an MP4/3GP video's first visual track (its "tkhd" box), turned when the track is rotated. */
    private static int[] videoSize(byte[] d) {
        for (int i = 4; i + 100 < d.length; i++) {
            if (d[i] != 't' || d[i + 1] != 'k' || d[i + 2] != 'h' || d[i + 3] != 'd') continue;
            int at = i + 8 + (d[i + 4] == 1 ? 32 : 20);
            int width = int32(d, at + 52) >>> 16, height = int32(d, at + 56) >>> 16;
            if (width == 0 || height == 0) continue;
            // The matrix starts 16 bytes on; a first value of 0 means a quarter turn.
            return int32(d, at + 16) == 0 ? new int[]{height, width} : new int[]{width, height};
        }
        return new int[]{0, 0};
    }

    private static int int32(byte[] d, int at) {
        return (d[at] & 0xff) << 24 | (d[at + 1] & 0xff) << 16 | (d[at + 2] & 0xff) << 8 | (d[at + 3] & 0xff);
    }
}
