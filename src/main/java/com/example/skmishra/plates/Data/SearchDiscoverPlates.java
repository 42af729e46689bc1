package com.example.skmishra.plates.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One discover category: id, name, image (uid) and its plates. Passed as a Parcelable because the
 * discover list is cached in a Bundle. plates starts as an empty list so callers can add to it.
 */
public class SearchDiscoverPlates implements Parcelable {
    String id,name,uid;
    ArrayList<SinglePlateDiscover> plates = new ArrayList<>();

    public SearchDiscoverPlates(){

    }

    /**
     * Reads id, name, uid, then the plates list, the order writeToParcel writes them.
     */
    protected SearchDiscoverPlates(Parcel in) {
        id = in.readString();
        name = in.readString();
        uid = in.readString();
        plates = in.createTypedArrayList(SinglePlateDiscover.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeTypedList(plates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchDiscoverPlates> CREATOR = new Creator<SearchDiscoverPlates>() {
        @Override
        public SearchDiscoverPlates createFromParcel(Parcel in) {
            return new SearchDiscoverPlates(in);
        }

        @Override
        public SearchDiscoverPlates[] newArray(int size) {
            return new SearchDiscoverPlates[size];
        }
    };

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

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<SinglePlateDiscover> getPlates() {
        return plates;
    }

    public void setPlates(ArrayList<SinglePlateDiscover> plates) {
        this.plates = plates;
    }
}
