package com.example.skmishra.plates.Data;

import android.graphics.Bitmap;

/**
 * A user row of the search and member-picker lists. following is the viewer's follow id for this
 * user or "-1". status is the "statusAdded" of the edit-members search ("1" member, "0" invited)
 * and stays null elsewhere. type 2 marks the invite row that ends a result list.
 */
public class searchUsers {
    String name,id,username,profilePicture,following,status;
    int type;
    Bitmap tempPhoto;
    boolean bools;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getTempPhoto() {
        return tempPhoto;
    }

    public void setTempPhoto(Bitmap tempPhoto) {
        this.tempPhoto = tempPhoto;
    }

    public void setBools(boolean bools) {
        this.bools = bools;
    }
}
