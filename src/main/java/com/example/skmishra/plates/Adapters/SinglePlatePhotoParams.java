/*
 * Holds a plate's id, name and relationship value together; the constructor takes the relationship
 * before the name.
 */
package com.example.skmishra.plates.Adapters;

class SinglePlatePhotoParams {

    String plateID;
    String plateName;
    int relationship;

    public SinglePlatePhotoParams(String plateID, int relationship, String plateName) {
        this.plateID = plateID;
        this.plateName = plateName;
        this.relationship = relationship;
    }
}
