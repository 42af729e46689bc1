/*
 * Small Parcelable record for a plate: name, id, display picture and three counters kept as
 * strings. The Parcel constructor reads the six values in the order writeToParcel writes them.
 * privacy and about are not written, so after unparceling they are null.
 */
package com.example.skmishra.plates.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class psuOwn implements Parcelable {
    private String privacy;
    private String about;

    /**
     * Rebuilds psuOwn objects and arrays from a Parcel by delegating to the protected Parcel
     * constructor.
     */
    public static final Creator<psuOwn> CREATOR = new Creator<psuOwn>() {
        @Override
        public psuOwn createFromParcel(Parcel in) {
            return new psuOwn(in);
        }

        @Override
        public psuOwn[] newArray(int size) {
            return new psuOwn[size];
        }
    };

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getStatImg() {
        return statImg;
    }

    public void setStatImg(String statImg) {
        this.statImg = statImg;
    }

    public String getStatMem() {
        return statMem;
    }

    public void setStatMem(String statMem) {
        this.statMem = statMem;
    }

    public String getStatFol() {
        return statFol;
    }

    public void setStatFol(String statFol) {
        this.statFol = statFol;
    }

    /**
     * The three counters start as "0" rather than null, so a new object reports zero images,
     * members and followers until set.
     */
    String statImg = "0";
    String statMem = "0";
    String statFol = "0";
    String name;
    String id;
    String display_pic;

    public String getName() {
        return name;
    }

    public String getDisplay_pic() {
        return display_pic;
    }

    public void setDisplay_pic(String display_pic) {
        this.display_pic = display_pic;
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

    /**
     * Leaves the counters at "0" and every other field null.
     */
    public psuOwn(){

    }

    /**
     * Order must match writeToParcel: name, id, display_pic, statImg, statMem, statFol.
     */
    protected psuOwn(Parcel in) {
        name = in.readString();
        id = in.readString();
        display_pic = in.readString();
        statImg = in.readString();
        statMem = in.readString();
        statFol = in.readString();
    }

    /**
     * Shows the six parceled fields, each on its own line; privacy and about are left out.
     */
    @Override
    public String toString() {
        return "\nname:"+name
                +"\nid:"+id
                +"\ndisplay_pic"+display_pic
                +"\nstatImg"+statImg
                +"\nstatMem"+statMem
                +"\nstatFol"+statFol
                ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is what the Parcel constructor relies on when it reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(display_pic);
        dest.writeString(statImg);
        dest.writeString(statMem);
        dest.writeString(statFol);
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
