/*
 * Holds one plate entry as five strings and lets it travel between Android components as a
 * Parcelable. writeToParcel writes name, about, display_pic, plates_id and following in that
 * order. The Parcel constructor reads them back in the same order, and CREATOR calls it to rebuild
 * the object or to size arrays.
 */
package com.example.skmishra.plates.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class SinglePlateDiscover implements Parcelable{
    String name,about,display_pic,plates_id,following;

    /**
     * Reads must follow the exact order of writeToParcel; swapping two reads silently moves values
     * between fields, since every field is a string.
     */
    public SinglePlateDiscover(Parcel in){
        this.name = in.readString();
        this.about = in.readString();
        this.display_pic = in.readString();
        this.plates_id = in.readString();
        this.following = in.readString();
    }
    /**
     * Leaves all five fields null until setters fill them.
     */
    public SinglePlateDiscover(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(about);
        dest.writeString(display_pic);
        dest.writeString(plates_id);
        dest.writeString(following);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    public static final Parcelable.Creator<SinglePlateDiscover> CREATOR=new Parcelable.Creator<SinglePlateDiscover>(){

        @Override
        public SinglePlateDiscover createFromParcel(Parcel source) {
            return new SinglePlateDiscover(source);
        }

        @Override
        public SinglePlateDiscover[] newArray(int size) {
            return new SinglePlateDiscover[size];
        }};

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

    public String getDisplay_pic() {
        return display_pic;
    }

    public void setDisplay_pic(String display_pic) {
        this.display_pic = display_pic;
    }

    public String getPlates_id() {
        return plates_id;
    }

    public void setPlates_id(String plates_id) {
        this.plates_id = plates_id;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }
}
