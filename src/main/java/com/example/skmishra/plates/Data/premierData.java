package com.example.skmishra.plates.Data;

import java.util.ArrayList;

/**
 * A plate of a premier category. following holds its "platesFollowingStatus" ("1" subscribed) and
 * stats one countArr with the plate's follower, image and member counts.
 */
public class premierData {
    String id,plateName,about,displayPic,following;
    ArrayList<countArr> stats;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getDisplayPic() {
        return displayPic;
    }

    public void setDisplayPic(String displayPic) {
        this.displayPic = displayPic;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public void setStats(ArrayList<countArr> stats) {
        this.stats = stats;
    }
}
