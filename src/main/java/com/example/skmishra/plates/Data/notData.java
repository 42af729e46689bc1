/*
 * Holds one notification entry and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same ten fields in the same order:
 * user_from, extra_data, user_image, extra_image, time, type, id, following, users and refID.
 * CREATOR calls that constructor. plateName and vidUrl are not in the parcel, so an object rebuilt
 * from a Parcel has both null even if the sender had set them.
 */
package com.example.skmishra.plates.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class notData implements Parcelable {
    String user_from,extra_data,user_image,extra_image,id,users,refID,following,time;
    private   String plateName,vidUrl;
    /**
     * An int, so an unset type reads as 0 rather than null.
     */
    int type;
    /**
     * Leaves every field unset until setters fill it.
     */
    public notData(){

    }
    /**
     * Retrieving data from Parcel object
     * This constructor is invoked by the method createFromParcel(Parcel source) of
     * the object CREATOR
     * **/
    protected notData(Parcel in){
        this.user_from = in.readString();
        this.extra_data = in.readString();
        this.user_image = in.readString();
        this.extra_image = in.readString();
        // time is read before type and id, matching the write order rather than the field
        // declaration order; moving either read shifts every later value.
        this.time = in.readString();
        this.type = in.readInt();
        this.id = in.readString();
        this.following = in.readString();
        this.users = in.readString();
        this.refID = in.readString();
    }
    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getRefID() {
        return refID;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_from() {
        return user_from;
    }

    public void setUser_from(String user_from) {
        this.user_from = user_from;
    }


    public String getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getExtra_image() {
        return extra_image;
    }

    public void setExtra_image(String extra_image) {
        this.extra_image = extra_image;
    }

    /**
     * Includes only four fields, so two notifications that differ in id or type can print the same
     * text.
     */
    @Override
    public String toString() {
        return "name:"+user_from+"\nimage_user:"+user_image+"\nextra_data:"+extra_data+"\nextra_image:"+extra_image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_from);
        dest.writeString(extra_data);
        dest.writeString(user_image);
        dest.writeString(extra_image);
        dest.writeString(time);
        // type is written as an int, so readInt must take it at this exact position.
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(following);
        dest.writeString(users);
        dest.writeString(refID);
    }
    /**
     * This field is needed for Android to be able to
     * create new objects, individually or as arrays
     * **/
    public static final Parcelable.Creator<notData> CREATOR = new Parcelable.Creator<notData>() {
        @Override
        public notData createFromParcel(Parcel source) {
            return new notData(source);
        }

        @Override
        public notData[] newArray(int size) {
            return new notData[size];
        }
    };

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }


    /**
     * vidUrl, like plateName, is lost when the object goes through a Parcel.
     */
    public String getVidUrl() {
        return vidUrl;
    }

    public void setVidUrl(String vidUrl) {
        this.vidUrl = vidUrl;
    }
}
