package com.example.skmishra.plates.Data;

/**
 * A subscriber of a plate: a user row as psMembers, with indexId, the paging cursor for older
 * subscribers.
 */
public class psFollowers extends psMembers {
    String indexId;

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }
}
