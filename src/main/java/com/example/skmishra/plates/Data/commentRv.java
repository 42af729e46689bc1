/*
 * A plain holder for one comment's six strings, set and read through getters and setters. Each
 * field starts null, and nothing is checked or derived.
 */
package com.example.skmishra.plates.Data;

/**
 * One comment row of a post: author name, body, time, author id, comment id and author picture.
 */
public class commentRv {
    /**
     * Time is kept as text, so it is shown in whatever form it was set. The fields are
     * package-private, so other classes in Data can also reach them directly.
     */
    String name,body,time,userID,id,profilePhoto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
