/*
 * A plain holder for one liker row: six strings and an in-memory picture. Each field is null until
 * its setter runs, and no value is checked or derived here.
 */
package com.example.skmishra.plates.Data;

import android.graphics.Bitmap;

/**
 * One liker of a post. id is the like id (the paging cursor), userID the liker's user id.
 */
public class likeData {
    /**
     * following is text rather than a boolean, and this class gives its values no meaning. pro_pic
     * is the picture reference, and username is separate from the display name.
     */
    String name,userID,pro_pic,id,username,following;
    /**
     * A picture already held in memory for this row, kept apart from the pro_pic string. It stays
     * null until setTempPhoto is called.
     */
    Bitmap tempPhoto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPro_pic() {
        return pro_pic;
    }

    public void setPro_pic(String pro_pic) {
        this.pro_pic = pro_pic;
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
