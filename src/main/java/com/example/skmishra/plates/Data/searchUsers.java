package com.example.skmishra.plates.Data;

/**
 * A user row of the search and member-picker lists. following is the viewer's follow id for this
 * user or "-1". status is the "statusAdded" of the edit-members search ("1" member, "0" invited)
 * and stays null elsewhere. type 2 marks the invite row that ends a result list.
 */
public class searchUsers extends psMembers {
    String status;
    int type;
    boolean photoLoaded;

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

    public void setPhotoLoaded(boolean photoLoaded) {
        this.photoLoaded = photoLoaded;
    }
}
