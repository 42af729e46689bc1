/*
 * A plain holder for one plate search result: ten strings and an in-memory picture. Each is null
 * until its setter runs. Nothing here checks, converts or derives a value, so callers read the raw
 * strings and decide what they mean.
 */
package com.example.skmishra.plates.Data;

import android.graphics.Bitmap;

/**
 * A plate row of the plate search. owner is the owner's user id, members the comma-separated
 * curator ids, following the viewer's plate status and memberRequestStatus "2" when the viewer
 * asked to contribute (null when the server sent none).
 */
public class searchPlates {
    /**
     * members is one string, not a list. A caller testing whether a user curates must split it on
     * commas: "4,17,23" gives three ids, and a single curator has no comma. canRequest and
     * privacy, like the rest, are kept as text.
     */
    String name,about,id,displayPicture,members,owner,following,canRequest,memberRequestStatus,privacy;
    /**
     * A picture already decoded for the row, kept apart from the displayPicture string. It stays
     * null until setTempPhoto is called.
     */
    Bitmap tempPhoto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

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

    public String getCanRequest() {
        return canRequest;
    }

    public void setCanRequest(String canRequest) {
        this.canRequest = canRequest;
    }

    public String getMemberRequestStatus() {
        return memberRequestStatus;
    }

    public void setMemberRequestStatus(String memberRequestStatus) {
        this.memberRequestStatus = memberRequestStatus;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public Bitmap getTempPhoto() {
        return tempPhoto;
    }

    public void setTempPhoto(Bitmap tempPhoto) {
        this.tempPhoto = tempPhoto;
    }
}
