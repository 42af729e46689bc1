/*
 * Models one feed post, with its plate and author details, as read from JSON by Gson, where each
 * @SerializedName gives the JSON key a field maps to. The same object is a Parcelable:
 * writeToParcel flattens every field into a Parcel, and the Parcel constructor reads them back in
 * the identical order. CREATOR ties the two together for Android and for the nested nextPosts
 * list. Four fields without Gson annotations, upMem, hasNextPostListEnded, isUidPreview and
 * pristineToggle, hold client-side state that still survives parceling.
 */
package com.example.skmishra.plates.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class mainFeedData implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("caption")
    private String caption;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("plates_id")
    private String platesId;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("ref_id")
    private String refId;
    @Expose
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("vid")
    private String vid;
    /**
     * Integer rather than int so a post without video dimensions keeps null instead of 0; the
     * parcel code stores a presence byte before the value for the same reason.
     */
    @Expose
    @SerializedName("videoHeight")
    private Integer videoHeight;
    @Expose
    @SerializedName("videoWidth")
    private Integer videoWidth;
    @Expose
    @SerializedName("premier")
    private String premier;
    @Expose
    @SerializedName("plateName")
    private String plateName;
    /**
     * Boolean so that absent stays distinct from false; in the parcel it takes one byte, 0 for
     * null, 1 for true, 2 for false.
     */
    @Expose
    @SerializedName("owner")
    private Boolean owner;
    @Expose
    @SerializedName("about")
    private String about;
    @Expose
    @SerializedName("privacy")
    private String privacy;
    @Expose
    @SerializedName("canRequest")
    private String canRequest;
    @Expose
    @SerializedName("authorName")
    private String authorName;
    @Expose
    @SerializedName("authorPic")
    private String authorPic;
    @Expose
    @SerializedName("following")
    private String following;
    @Expose
    @SerializedName("pojo")
    private Boolean pojo;
    /**
     * platesFollowingStatus is a string while platesFollowing below is a nullable Boolean; they
     * come from separate JSON keys and neither is derived from the other here.
     */
    @Expose
    @SerializedName("platesFollowingStatus")
    private String platesFollowingStatus;
    @Expose
    @SerializedName("members")
    private String members;
    @Expose
    @SerializedName("memberRequest")
    private String memberRequest;
    /**
     * Counts arrive as strings from JSON, so callers must parse them before arithmetic, and a
     * missing key leaves null.
     */
    @Expose
    @SerializedName("commentCount")
    private String commentCount;
    @Expose
    @SerializedName("likeCount")
    private String likeCount;
    @Expose
    @SerializedName("followerCount")
    private String followerCount;
    @Expose
    @SerializedName("imageCount")
    private String imageCount;
    @Expose
    @SerializedName("indexId")
    private String indexId;
    @Expose
    @SerializedName("platePrivacy")
    private String platePrivacy;
    @Expose
    @SerializedName("platesFollowing")
    private Boolean platesFollowing;
    /**
     * Unlike the string counts, memberCount is a nullable Integer, encoded in the parcel with a
     * presence byte like the video dimensions.
     */
    @Expose
    @SerializedName("memberCount")
    private Integer memberCount;
    /**
     * Nested posts of the same type; stays null unless the JSON supplies a nextPosts key.
     */
    @Expose
    @SerializedName("nextPosts")
    private List<mainFeedData> nextPosts = null;
    /**
     * Has no getter or setter; it is read and written as a public field.
     */
    @Expose
    @SerializedName("likeID")
    public String likeID;
    @Expose
    @SerializedName("memberName")
    private String memberName;
    /**
     * Has no JSON key annotation; it is set through setUpMem or the parcel and travels as a plain
     * int, default 0.
     */
    private int upMem;
    /**
     * Has no JSON key annotation; false until setHasNextPostListEnded is called, and preserved
     * across parceling as one byte.
     */
    private boolean hasNextPostListEnded;
    //Marks whether the uid of this data is only a preview.
    public boolean isUidPreview = false;

    //Temporary flag used to pick the alternate tween. It is not a permanent data member.
    private boolean pristineToggle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatesId() {
        return platesId;
    }

    public void setPlatesId(String platesId) {
        this.platesId = platesId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * May return null when the post has no video height.
     */
    public Integer getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(Integer videoHeight) {
        this.videoHeight = videoHeight;
    }

    public Integer getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(Integer videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getPremier() {
        return premier;
    }

    public void setPremier(String premier) {
        this.premier = premier;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    /**
     * May return null; callers unboxing into a boolean must check first or get a
     * NullPointerException.
     */
    public Boolean getOwner() {
        return owner;
    }

    public void setOwner(Boolean owner) {
        this.owner = owner;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getCanRequest() {
        return canRequest;
    }

    public void setCanRequest(String canRequest) {
        this.canRequest = canRequest;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public void setAuthorPic(String authorPic) {
        this.authorPic = authorPic;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public Boolean getPojo() {
        return pojo;
    }

    public void setPojo(Boolean pojo) {
        this.pojo = pojo;
    }

    public String getPlatesFollowingStatus() {
        return platesFollowingStatus;
    }

    public void setPlatesFollowingStatus(String platesFollowingStatus) {
        this.platesFollowingStatus = platesFollowingStatus;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMemberRequest() {
        return memberRequest;
    }

    public void setMemberRequest(String memberRequest) {
        this.memberRequest = memberRequest;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getPlatePrivacy() {
        return platePrivacy;
    }

    public void setPlatePrivacy(String platePrivacy) {
        this.platePrivacy = platePrivacy;
    }

    /**
     * May return null, since platesFollowing is a Boolean that can be missing from JSON or
     * parceled as null.
     */
    public Boolean getPlatesFollowing() {
        return platesFollowing;
    }

    public void setPlatesFollowing(Boolean platesFollowing) {
        this.platesFollowing = platesFollowing;
    }

    /**
     * May return null; unboxing into an int without a check throws.
     */
    public Integer getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this post's nested
     * list; it may be null.
     */
    public List<mainFeedData> getNextPosts() {
        return nextPosts;
    }

    /**
     * Keeps the given reference rather than a copy.
     */
    public void setNextPosts(List<mainFeedData> nextPosts) {
        this.nextPosts = nextPosts;
    }

    public int getUpMem() {
        return upMem;
    }

    public void setUpMem(int upMem) {
        this.upMem = upMem;
    }

    /**
     * Defaults to false and is kept across parceling in the third-to-last byte.
     */
    public boolean getPristineToggle() {
        return pristineToggle;
    }

    public void setPristineToggle(boolean pristineToggle) {
        this.pristineToggle = pristineToggle;
    }

    public boolean getHasNextPostListEnded() {
        return hasNextPostListEnded;
    }

    public void setHasNextPostListEnded(boolean hasNextPostListEnded) {
        this.hasNextPostListEnded = hasNextPostListEnded;
    }

    /**
     * memberName is the last string in the parcel, written just before upMem.
     */
    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any field added must be written
     * and read at the same position, or every later value shifts to the wrong field.
     */
    protected mainFeedData(Parcel in) {
        id = in.readString();
        uid = in.readString();
        caption = in.readString();
        userId = in.readString();
        platesId = in.readString();
        date = in.readString();
        type = in.readString();
        refId = in.readString();
        groupId = in.readString();
        vid = in.readString();
        // A presence byte of 0 means the writer had null and no int follows; any other value means
        // an int follows.
        if (in.readByte() == 0) {
            videoHeight = null;
        } else {
            videoHeight = in.readInt();
        }
        if (in.readByte() == 0) {
            videoWidth = null;
        } else {
            videoWidth = in.readInt();
        }
        // Strings need no presence byte because Parcel writeString and readString already carry
        // null.
        premier = in.readString();
        plateName = in.readString();
        // Boolean decoding: 0 gives null, 1 gives true, and any other byte gives false; for
        // example owner false was written as 2, and 2 == 1 is false, so false comes back.
        byte tmpOwner = in.readByte();
        owner = tmpOwner == 0 ? null : tmpOwner == 1;
        about = in.readString();
        privacy = in.readString();
        canRequest = in.readString();
        authorName = in.readString();
        authorPic = in.readString();
        following = in.readString();
        byte tmpPojo = in.readByte();
        pojo = tmpPojo == 0 ? null : tmpPojo == 1;
        platesFollowingStatus = in.readString();
        members = in.readString();
        memberRequest = in.readString();
        commentCount = in.readString();
        likeCount = in.readString();
        followerCount = in.readString();
        imageCount = in.readString();
        indexId = in.readString();
        platePrivacy = in.readString();
        byte tmpPlatesFollowing = in.readByte();
        platesFollowing = tmpPlatesFollowing == 0 ? null : tmpPlatesFollowing == 1;
        if (in.readByte() == 0) {
            memberCount = null;
        } else {
            memberCount = in.readInt();
        }
        // Rebuilds the nested list by calling CREATOR for each entry, so nested posts are read
        // recursively with this same constructor; a list written as null comes back null.
        nextPosts = in.createTypedArrayList(mainFeedData.CREATOR);
        likeID = in.readString();
        memberName = in.readString();
        upMem = in.readInt();
        // The last three primitive booleans use 1 for true and 0 for false, with no null case.
        pristineToggle = in.readByte() != 0;
        hasNextPostListEnded = in.readByte() != 0;
        isUidPreview = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(caption);
        dest.writeString(userId);
        dest.writeString(platesId);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeString(refId);
        dest.writeString(groupId);
        dest.writeString(vid);
        // Writes a presence byte before nullable Integers so the reader knows whether an int
        // follows.
        if (videoHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(videoHeight);
        }
        if (videoWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(videoWidth);
        }
        dest.writeString(premier);
        dest.writeString(plateName);
        // Three-state byte for the nullable Boolean, matched by the decoder in the Parcel
        // constructor.
        dest.writeByte((byte) (owner == null ? 0 : owner ? 1 : 2));
        dest.writeString(about);
        dest.writeString(privacy);
        dest.writeString(canRequest);
        dest.writeString(authorName);
        dest.writeString(authorPic);
        dest.writeString(following);
        dest.writeByte((byte) (pojo == null ? 0 : pojo ? 1 : 2));
        dest.writeString(platesFollowingStatus);
        dest.writeString(members);
        dest.writeString(memberRequest);
        dest.writeString(commentCount);
        dest.writeString(likeCount);
        dest.writeString(followerCount);
        dest.writeString(imageCount);
        dest.writeString(indexId);
        dest.writeString(platePrivacy);
        dest.writeByte((byte) (platesFollowing == null ? 0 : platesFollowing ? 1 : 2));
        if (memberCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(memberCount);
        }
        // Each nested post is written through its own writeToParcel, so a deep nextPosts chain is
        // flattened recursively into this same Parcel.
        dest.writeTypedList(nextPosts);
        dest.writeString(likeID);
        dest.writeString(memberName);
        dest.writeInt(upMem);
        dest.writeByte((byte) (pristineToggle ? 1 : 0));
        dest.writeByte((byte) (hasNextPostListEnded ? 1 : 0));
        dest.writeByte((byte) (isUidPreview ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a post from a Parcel, and the Parcel constructor also passes it
     * to createTypedArrayList for nextPosts.
     */
    public static final Creator<mainFeedData> CREATOR = new Creator<mainFeedData>() {
        @Override
        public mainFeedData createFromParcel(Parcel in) {
            return new mainFeedData(in);
        }

        @Override
        public mainFeedData[] newArray(int size) {
            return new mainFeedData[size];
        }
    };
}
