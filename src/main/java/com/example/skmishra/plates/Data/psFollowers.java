package com.example.skmishra.plates.Data;

import android.graphics.Bitmap;

/**
 * A subscriber of a plate. indexId is the paging cursor for older subscribers.
 */
public class psFollowers {
    String name,id,username,profilePicture,following,indexId;
    Bitmap tempPhoto;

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

    public Bitmap getTempPhoto() {
        return tempPhoto;
    }

    public void setTempPhoto(Bitmap tempPhoto) {
        this.tempPhoto = tempPhoto;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }
}
