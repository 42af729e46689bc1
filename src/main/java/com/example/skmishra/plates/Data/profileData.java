/*
 * Plate profile model that Gson fills from JSON and that can be passed between Android components
 * as a Parcelable. Gson maps each annotated field from its JSON key. The Parcel constructor must
 * read values in exactly the order writeToParcel writes them. Only name, display, folCount, owner,
 * members, the relationship int, tokenId, following and id travel through a Parcel. After
 * unparceling, images, privacy, followingStatus and createPlateTemplate hold their initial values.
 */
package com.example.skmishra.plates.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class profileData implements Parcelable {

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("display_pic")
    String display;

    /**
     * Starts as an empty list, so getImages returns a non-null list on a fresh object until
     * setImages replaces it.
     */
    @Expose
    @SerializedName("images")
    ArrayList<PlateUploads> images = new ArrayList<>();

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("owner")
    String owner;

    @Expose
    @SerializedName("privacy")
    private String privacy;


    @Expose
    @SerializedName("following")
    String following;

    /**
     * Follower count is kept as text, as received, not as a number.
     */
    @Expose
    @SerializedName("followerCount")
    String folCount;

    @Expose
    @SerializedName("members")
    String members;

    @Expose
    @SerializedName("followingStatus")
    private String followingStatus;

    @Expose
    @SerializedName("tokenId")
    private String tokenId;

    /**
     * Has no Gson annotations and is set through its setter or a Parcel; it is an int, the same
     * type as the status numbers in PlateRelationshipCurrentUser.
     */
    private int plateRelationshipStatusCurrentUser;

    /**
     * Read from the JSON key isSampleProp and false until set, so getCreatePlateTemplate is
     * non-null on a fresh object.
     */
    @Expose
    @SerializedName("isSampleProp")
    Boolean createPlateTemplate = false;

    /**
     * Keeps every field initializer, so images is empty and createPlateTemplate is false until the
     * fields are set.
     */
    public profileData(){

    }

    /**
     * Reads in the same order writeToParcel writes: name, display, folCount, owner, members,
     * relationship int, tokenId, following, id; reordering either side shifts every value after
     * the change.
     */
    public profileData(Parcel in) {
        name = in.readString();
        display = in.readString();
        folCount = in.readString();
        owner = in.readString();
        members = in.readString();
        plateRelationshipStatusCurrentUser = in.readInt();
        tokenId = in.readString();
        following = in.readString();
        id = in.readString();
    }



    public Boolean getCreatePlateTemplate() {
        return createPlateTemplate;
    }

    public void setCreatePlateTemplate(Boolean createPlateTemplate) {
        this.createPlateTemplate = createPlateTemplate;
    }

    public String getFollowingStatus() {
        return followingStatus;
    }

    public void setFollowingStatus(String followingStatus) {
        this.followingStatus = followingStatus;
    }

    /**
     * Android uses this to rebuild profileData objects and arrays from a Parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<profileData> CREATOR = new Creator<profileData>() {
        @Override
        public profileData createFromParcel(Parcel in) {
            return new profileData(in);
        }

        @Override
        public profileData[] newArray(int size) {
            return new profileData[size];
        }
    };

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getFolCount() {
        return folCount;
    }

    public void setFolCount(String folCount) {
        this.folCount = folCount;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<PlateUploads> getImages() {
        return images;
    }

    public void setImages(ArrayList<PlateUploads> images) {
        this.images = images;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    /**
     * Prints only name, display, images and id, each on its own line.
     */
    @Override
    public String toString() {
        return "\nname:"+name+
                "\ndisplay:"+display
                +"\nphotos:"+images
                +"\nid:"+id
                ;
    }





    /**
     * Status numbers are 0 for Owner, 1 for Curator and 2 for General, each read through the
     * public status field.
     */
    public static enum PlateRelationshipCurrentUser{
        Owner(0),
        Curator(1),
        General(2);

        public int status;

        PlateRelationshipCurrentUser(int status) {
            this.status = status;
        }
    }

    public int getPlateRelationshipStatusCurrentUser() {
        return plateRelationshipStatusCurrentUser;
    }

    public void setPlateRelationshipStatusCurrentUser(int plateRelationshipStatusCurrentUser) {
        this.plateRelationshipStatusCurrentUser = plateRelationshipStatusCurrentUser;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the contract the Parcel constructor reads back; adding a field
     * means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(display);
        dest.writeString(folCount);
        dest.writeString(owner);
        dest.writeString(members);
        dest.writeInt(plateRelationshipStatusCurrentUser);
        dest.writeString(tokenId);
        dest.writeString(following);
        dest.writeString(id);
    }
}
