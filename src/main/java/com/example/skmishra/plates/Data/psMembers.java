/*
 * A plain holder for one user row: five strings and an in-memory picture, each null until set.
 * psFollowers and searchUsers extend it and add paging and search fields on top of these.
 */
package com.example.skmishra.plates.Data;

import android.graphics.Bitmap;

/**
 * A user row of a plate's curators or of a user's followers/following.
 */
public class psMembers {
    /**
     * The fields are package-private, so subclasses in Data read them directly. following is text
     * whose meaning is left to the caller.
     */
    String name,id,username,profilePicture,following;
    /**
     * A picture already decoded for this row, separate from the profilePicture string. It stays
     * null until setTempPhoto is called.
     */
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
}
